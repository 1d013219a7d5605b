<?xml version="1.0" encoding="UTF-8"?>
<!-- The counters of a store's SMXNUTCA file (<local> with one <puntoemision> per counter, as
	PuntoEmisionPRC builds it) as an HTML table, with the state of each emission point and its
	comparison with the controller's file. Parameter puntoventa: 1 for points of sale. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:param name="puntoventa" select="'1'"/>
	<xsl:template match="/local">
		<html>
			<body>
				<table border="1">
					<tr><th>Caja</th><th>Punto SRI</th><th>Documento</th><th>Contador</th><th>Estado</th><th>Origen</th><th>Comparativo</th></tr>
					<xsl:for-each select="puntoemision">
						<tr>
							<td><xsl:value-of select="codigosmx"/></td>
							<td><xsl:value-of select="codigosri"/></td>
							<td><xsl:value-of select="documento"/></td>
							<td><xsl:value-of select="contador"/></td>
							<td><xsl:value-of select="estadolabel"/></td>
							<td><xsl:value-of select="origen"/></td>
							<td><xsl:value-of select="estadocom"/></td>
						</tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
