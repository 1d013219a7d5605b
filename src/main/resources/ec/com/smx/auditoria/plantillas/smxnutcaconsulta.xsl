<?xml version="1.0" encoding="UTF-8"?>
<!-- Fiscal counters of a store's emission points (<local> with one <puntoemision> per counter) as an
	HTML table. Parameters: puntoventa (1 for points of sale) and presentaGuiaRemision (S shows the
	column of remission guides' counters, document 06; N leaves those rows out). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:param name="puntoventa" select="'1'"/>
	<xsl:param name="presentaGuiaRemision" select="'N'"/>
	<xsl:template match="/local">
		<html>
			<body>
				<table border="1">
					<tr>
						<th><xsl:choose><xsl:when test="$puntoventa = '1'">Caja</xsl:when><xsl:otherwise>Punto de emisi&#243;n</xsl:otherwise></xsl:choose></th>
						<th>Punto SRI</th><th>Documento</th><th>Contador</th><th>Estado</th><th>Origen</th>
					</tr>
					<xsl:for-each select="puntoemision[$presentaGuiaRemision = 'S' or normalize-space(documento) != '06']">
						<tr>
							<td><xsl:value-of select="codigosmx"/></td>
							<td><xsl:value-of select="codigosri"/></td>
							<td><xsl:value-of select="documento"/></td>
							<td><xsl:value-of select="contador"/></td>
							<td><xsl:value-of select="estadolabel"/></td>
							<td><xsl:value-of select="origen"/></td>
						</tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
