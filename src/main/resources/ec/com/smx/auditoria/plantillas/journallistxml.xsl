<?xml version="1.0" encoding="UTF-8"?>
<!-- Journal search: the records of a stored journal (<journal> with one <registro> per receipt) that
	carry a document and whose number, buyer RUC and buyer name contain the parameters numero, ruc
	and cliente (an empty parameter matches every record), as <journal>(<registro/>)*</journal> for
	JournalUtil.consultaJournalToXml. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:param name="numero"/>
	<xsl:param name="ruc"/>
	<xsl:param name="cliente"/>
	<xsl:template match="/">
		<journal>
			<xsl:copy-of select="journal/registro[numero != '' and contains(numero, $numero) and contains(ruc, $ruc) and contains(cliente, $cliente)]"/>
		</journal>
	</xsl:template>
</xsl:stylesheet>
