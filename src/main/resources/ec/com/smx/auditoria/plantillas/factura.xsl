<?xml version="1.0" encoding="UTF-8"?>
<!-- Printed invoice (batch printing): one journal record as JournalUtil.registroJournalToXml gives
	it (<journal><registros><registro> with the document, buyer, totals and <detalle> lines) as an
	HTML page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/">
		<xsl:for-each select="(//registro)[1]">
			<html>
				<body>
					<p>Factura <xsl:value-of select="contenido"/> del <xsl:value-of select="femi"/></p>
					<p>Autorizacion SRI <xsl:value-of select="aut"/></p>
					<p>Cliente <xsl:value-of select="cliente"/> RUC/CI <xsl:value-of select="ruc"/></p>
					<table border="1">
						<tr><th>Codigo</th><th>Descripcion</th><th>Cantidad</th><th>Precio</th><th>IVA</th></tr>
						<xsl:for-each select="detalle">
							<tr>
								<td><xsl:value-of select="codigo"/></td>
								<td><xsl:value-of select="descripcion"/></td>
								<td><xsl:value-of select="cantidad"/></td>
								<td><xsl:value-of select="precio"/></td>
								<td><xsl:value-of select="imp"/></td>
							</tr>
						</xsl:for-each>
					</table>
					<p>Subtotal <xsl:value-of select="subtot"/> IVA <xsl:value-of select="iva"/> Total <xsl:value-of select="total"/></p>
				</body>
			</html>
		</xsl:for-each>
	</xsl:template>
</xsl:stylesheet>
