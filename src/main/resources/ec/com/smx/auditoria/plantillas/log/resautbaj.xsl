<?xml version="1.0" encoding="UTF-8"?>
<!-- Presentation of an audit log of type 23 (activation or "baja" of an authorization): the
	<autorizacion> content that AutorizacionPRC.generarLogTributario writes, as an HTML table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/autorizacion">
		<html>
			<body>
				<table border="1">
					<tr><th>Autorizaci&#243;n</th><td><xsl:value-of select="numaut"/></td></tr>
					<tr><th>Desde</th><td><xsl:value-of select="desde"/></td></tr>
					<tr><th>Caducidad</th><td><xsl:value-of select="caducidad"/></td></tr>
					<tr><th>Baja</th><td><xsl:value-of select="baja"/></td></tr>
				</table>
				<table border="1">
					<tr><th>Local</th><th>Estado</th></tr>
					<xsl:for-each select="local">
						<tr><td><xsl:value-of select="codigo"/></td><td><xsl:value-of select="estado"/></td></tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
