<?xml version="1.0" encoding="UTF-8"?>
<!-- The POS operators of a store (EAMOPERA, as XmlConverterUtil.convertEamoperaToXml writes it:
	<local> with one <usuario> per operator) as an HTML table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/local">
		<html>
			<body>
				<table border="1">
					<tr><th>Operador</th><th>Nombre</th><th>Opciones</th></tr>
					<xsl:for-each select="usuario">
						<tr>
							<td><xsl:value-of select="operator"/></td>
							<td><xsl:value-of select="name"/></td>
							<td><xsl:value-of select="options"/></td>
						</tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
