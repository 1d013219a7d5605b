/*
 * Stand-in for the tlog module (outside module, not published): turns POS journal files and
 * journal records into XML.
 */
package ec.com.smx.tlog.commons.util;

import ec.com.smx.tlog.dto.HeaderDTO;

public class JournalUtil {

	public String[] journalToXmlFinal(String rutaArchivo) {
		throw new UnsupportedOperationException("JournalUtil.journalToXmlFinal: stand-in not written yet");
	}

	public String registroJournalToXml(String contenido, HeaderDTO headerDTO) {
		throw new UnsupportedOperationException("JournalUtil.registroJournalToXml: stand-in not written yet");
	}

	public String consultaJournalToXml(String contenido) {
		throw new UnsupportedOperationException("JournalUtil.consultaJournalToXml: stand-in not written yet");
	}
}
