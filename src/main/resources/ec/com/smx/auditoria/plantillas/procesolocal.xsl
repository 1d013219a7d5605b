<?xml version="1.0" encoding="UTF-8"?>
<!-- Mail body of the stores' daily processing: the pending or failed process details
	(<procesos><proceso><local/><fecha/><tipo/><estado/><mensaje/></proceso>*</procesos>, from the
	TLog service) as an HTML table; mail = SI adds the heading of the mail. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:param name="mail"/>
	<xsl:template match="/procesos">
		<html>
			<body>
				<xsl:if test="$mail = 'SI'">
					<p>Procesos de locales pendientes o con error</p>
				</xsl:if>
				<table border="1">
					<tr><th>Local</th><th>Fecha</th><th>Proceso</th><th>Estado</th><th>Mensaje</th></tr>
					<xsl:for-each select="proceso">
						<tr>
							<td><xsl:value-of select="local"/></td>
							<td><xsl:value-of select="fecha"/></td>
							<td><xsl:value-of select="tipo"/></td>
							<td><xsl:value-of select="estado"/></td>
							<td><xsl:value-of select="mensaje"/></td>
						</tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
