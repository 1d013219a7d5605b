<?xml version="1.0" encoding="UTF-8"?>
<!-- Mail body of the stores' daily processing when no process is pending or failed (the input is
	<vacio/>); fecha is the process date. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:param name="fecha"/>
	<xsl:template match="/">
		<html>
			<body>
				<p>El proceso de locales del <xsl:value-of select="$fecha"/> termino sin errores.</p>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
