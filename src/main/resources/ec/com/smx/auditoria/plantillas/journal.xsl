<?xml version="1.0" encoding="UTF-8"?>
<!-- Selects from a journal (<journal> with one <registro> per receipt, as JournalUtil.journalToXmlFinal
	writes it) the first record of filtro: its receipt header (d/MM/yy HH:mm 0<store> tt tttt oooo)
	or its document number. The result, <journal><registros><registro/></registros></journal>, goes
	to JournalUtil.registroJournalToXml. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:param name="filtro"/>
	<xsl:template match="/">
		<journal>
			<registros>
				<xsl:copy-of select="(journal/registro[normalize-space(cabecera) = $filtro or normalize-space(numero) = $filtro])[1]"/>
			</registros>
		</journal>
	</xsl:template>
</xsl:stylesheet>
