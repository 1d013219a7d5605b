/*
 * Stand-in for the tlog module (outside module, not published): turns POS journal files and
 * journal records into XML. The journal file is in the plain form documented in
 * ec.com.smx.tlog.servicio.TLogSImpl (the 4690 journal parser is not rebuilt).
 */
package ec.com.smx.tlog.commons.util;

import ec.com.smx.framework.common.util.TransformerUtil;
import ec.com.smx.tlog.dto.HeaderDTO;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.output.XMLOutputter;

public class JournalUtil {

	// Element names of the fields of each journal line kind; the ITM fields make one <detalle>.
	private static final Map<String, String[]> CAMPOS = new HashMap<String, String[]>();

	static {
		CAMPOS.put("DOC", new String[] { "coddoc", "numero", "aut" });
		CAMPOS.put("REF", new String[] { "coddocmod", "numdocmod" });
		CAMPOS.put("CLI", new String[] { "ruc", "cliente" });
		CAMPOS.put("ITM", new String[] { "codigo", "descripcion", "cantidad", "precio", "imp" });
		CAMPOS.put("TOT", new String[] { "subtot", "tar0", "tar12", "iva", "total" });
	}

	/**
	 * The journal file as the XML <journal>(<registro><cabecera/>...</registro>)*</journal>, also
	 * written beside it as its name + ".XML": { path of that XML file, the XML }.
	 */
	public String[] journalToXmlFinal(String rutaArchivo) {
		Element journal = new Element("journal");
		Element registro = null;
		try {
			for (String linea : Files.readAllLines(Paths.get(rutaArchivo), StandardCharsets.ISO_8859_1)) {
				String[] campos = linea.length() > 4 ? CAMPOS.get(linea.substring(0, 3)) : null;
				if (linea.startsWith("*** ")) {
					registro = new Element("registro").addContent(new Element("cabecera").setText(linea.substring(4).trim()));
					journal.addContent(registro);
				} else if (registro != null && campos != null) {
					String[] valores = linea.substring(4).split(";", -1);
					Element destino = linea.startsWith("ITM") ? new Element("detalle") : registro;
					for (int i = 0; i < campos.length; i++) {
						destino.addContent(new Element(campos[i]).setText(i < valores.length ? valores[i].trim() : ""));
					}
					if (destino != registro) {
						registro.addContent(destino);
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException("No se pudo leer el journal " + rutaArchivo, e);
		}
		String xml = new XMLOutputter().outputString(new Document(journal));
		ArchivoUtil.crearArchivo(xml, rutaArchivo + ".XML");
		return new String[] { rutaArchivo + ".XML", xml };
	}

	/**
	 * The first <registro> of the content (a journal record selected by the journal template) in
	 * the form of the SRI templates' input, one element per line:
	 * <journal><registros><registro><contenido/> (the document number) <cliente/><ruc/><subtot/>
	 * <tar0/><tar12/><iva/><total/><est/><pemi/><sec/><coddoc/><coddocmod/><numdocmod/> (of a
	 * credit note's REF line) <femi/> (d/MM/yy as in the journal: the header's date, or the
	 * record's when there is no header) <aut/><cont/>(<detalle><codigo/><descripcion/><imp/>
	 * <precio/><cantidad/></detalle>)*</registro></registros></journal>.
	 * "" when the content has no record.
	 */
	public String registroJournalToXml(String contenido, HeaderDTO headerDTO) {
		Iterator<?> registros = TransformerUtil.stringToXML(contenido).getDescendants(new ElementFilter("registro"));
		if (!registros.hasNext()) {
			return "";
		}
		Element registro = (Element) registros.next();
		String[] numero = (texto(registro, "numero") + "--").split("-", -1);
		String femi = headerDTO != null ? new SimpleDateFormat("d/MM/yy").format(headerDTO.getFechaTransaccion())
				: texto(registro, "cabecera").split(" ")[0];
		StringBuilder xml = new StringBuilder("<journal>\n<registros>\n<registro>\n");
		linea(xml, "contenido", texto(registro, "numero"));
		for (String campo : new String[] { "cliente", "ruc", "subtot", "tar0", "tar12", "iva", "total" }) {
			linea(xml, campo, texto(registro, campo));
		}
		linea(xml, "est", numero[0]);
		linea(xml, "pemi", numero[1]);
		linea(xml, "sec", numero[2]);
		for (String campo : new String[] { "coddoc", "coddocmod", "numdocmod" }) {
			linea(xml, campo, texto(registro, campo));
		}
		linea(xml, "femi", femi);
		linea(xml, "aut", texto(registro, "aut"));
		xml.append("<cont/>\n");
		for (Object detalle : registro.getChildren("detalle")) {
			xml.append("<detalle>\n");
			for (String campo : new String[] { "codigo", "descripcion", "imp", "precio", "cantidad" }) {
				linea(xml, campo, texto((Element) detalle, campo));
			}
			xml.append("</detalle>\n");
		}
		return xml.append("</registro>\n</registros>\n</journal>").toString();
	}

	/**
	 * One <factura><numero/><cabecera/><ruc/><cliente/><total/></factura> per <registro> of the
	 * content (the journal records selected by the journal search template), "" when none.
	 */
	public String consultaJournalToXml(String contenido) {
		StringBuilder facturas = new StringBuilder();
		Iterator<?> registros = TransformerUtil.stringToXML(contenido).getDescendants(new ElementFilter("registro"));
		while (registros.hasNext()) {
			Element registro = (Element) registros.next();
			facturas.append("<factura>");
			for (String campo : new String[] { "numero", "cabecera", "ruc", "cliente", "total" }) {
				linea(facturas, campo, texto(registro, campo));
			}
			facturas.append("</factura>");
		}
		return facturas.toString();
	}

	private static String texto(Element elemento, String hijo) {
		return Objects.toString(elemento.getChildTextTrim(hijo), "");
	}

	private static void linea(StringBuilder xml, String nombre, String valor) {
		xml.append('<').append(nombre).append('>').append(new XMLOutputter().escapeElementEntities(valor)).append("</").append(nombre).append(">\n");
	}
}
