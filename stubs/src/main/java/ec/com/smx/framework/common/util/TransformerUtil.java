/*
 * Stand-in for the framework module (outside module, not published): XML helpers over jdom 1.x
 * documents; XSLT and serialisation go through JAXP.
 */
package ec.com.smx.framework.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.transform.JDOMResult;

public class TransformerUtil {

	private static final String DECLARACION_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	private static final Pattern ENCODING_DECLARADO = Pattern.compile("^\\s*<\\?xml[^>]*?encoding\\s*=\\s*[\"']([A-Za-z0-9._:\\-]+)[\"']");

	private TransformerUtil() {
	}

	/**
	 * The whole text of a file (an XSL template or any text file). The path is looked up first on
	 * the file system, then as a classpath resource. Null when there is no such file or resource.
	 * The bytes are decoded with the encoding named in an XML declaration at the start of the
	 * content, otherwise as UTF-8; a leading byte order mark is dropped.
	 */
	public static String obtenerPlantillaHTML(String ruta) {
		if (ruta == null) {
			return null;
		}
		try {
			byte[] contenido;
			File archivo = new File(ruta);
			if (archivo.isFile()) {
				contenido = Files.readAllBytes(archivo.toPath());
			} else {
				ClassLoader cargador = Thread.currentThread().getContextClassLoader();
				if (cargador == null) {
					cargador = TransformerUtil.class.getClassLoader();
				}
				String recurso = ruta.startsWith("/") ? ruta.substring(1) : ruta;
				InputStream entrada = cargador.getResourceAsStream(recurso);
				if (entrada == null) {
					return null;
				}
				try {
					contenido = entrada.readAllBytes();
				} finally {
					entrada.close();
				}
			}
			String texto = new String(contenido, charsetDe(contenido));
			// a byte order mark is not part of the text
			return texto.startsWith("\uFEFF") ? texto.substring(1) : texto;
		} catch (IOException e) {
			throw new UncheckedIOException("No se pudo leer " + ruta, e);
		}
	}

	/**
	 * The text parsed as an XML document. Text that is not well-formed XML (or null) throws
	 * IllegalArgumentException.
	 */
	public static Document stringToXML(String xml) {
		if (xml == null) {
			throw new IllegalArgumentException("No hay contenido XML");
		}
		try {
			return new SAXBuilder().build(new StringReader(xml));
		} catch (JDOMException e) {
			throw new IllegalArgumentException("El contenido no es un XML valido: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Applies the stylesheet docXSL to docXML.
	 */
	public static Document transformar(Document docXML, Document docXSL) throws TransformerException {
		return transformar(docXML, docXSL, null);
	}

	/**
	 * Applies the stylesheet docXSL to docXML with the given top-level xsl:param values (a null
	 * value leaves the stylesheet's default). The result must be one XML document (a single root
	 * element); any other result throws TransformerException.
	 */
	public static Document transformar(Document docXML, Document docXSL, HashMap<String, String> parametros) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer(fuente(docXSL));
		if (parametros != null) {
			for (Map.Entry<String, String> parametro : parametros.entrySet()) {
				if (parametro.getKey() != null && parametro.getValue() != null) {
					transformer.setParameter(parametro.getKey(), parametro.getValue());
				}
			}
		}
		JDOMResult resultado = new JDOMResult();
		transformer.transform(fuente(docXML), resultado);
		Document documento = resultado.getDocument();
		if (documento == null || !documento.hasRootElement()) {
			throw new TransformerException("El resultado de la transformacion no es un documento XML");
		}
		quitarDeclaracionesXml(documento);
		return documento;
	}

	/**
	 * The document as text: the declaration <?xml version="1.0" encoding="UTF-8"?> and a line
	 * break, then the content as it is (no indentation added, empty elements written as <a/>).
	 */
	public static String xmlToString(Document documento) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter salida = new StringWriter();
			salida.write(DECLARACION_XML);
			salida.write('\n');
			transformer.transform(fuente(documento), new StreamResult(salida));
			return salida.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException("No se pudo escribir el documento XML: " + e.getMessage(), e);
		}
	}

	/**
	 * The document as a JAXP source (its text, so the parser sees plain XML).
	 */
	private static Source fuente(Document documento) {
		String texto = new XMLOutputter(Format.getRawFormat()).outputString(documento);
		return new StreamSource(new StringReader(texto));
	}

	/**
	 * Drops the declarations of the reserved "xml" prefix that copied elements receive from the
	 * XSLT processor; they add nothing to the document.
	 */
	private static void quitarDeclaracionesXml(Document documento) {
		List<Element> elementos = new ArrayList<Element>();
		Iterator<?> descendientes = documento.getDescendants(new ElementFilter());
		while (descendientes.hasNext()) {
			elementos.add((Element) descendientes.next());
		}
		for (Element elemento : elementos) {
			for (Object adicional : new ArrayList<Object>(elemento.getAdditionalNamespaces())) {
				Namespace espacio = (Namespace) adicional;
				if (Namespace.XML_NAMESPACE.getURI().equals(espacio.getURI())) {
					elemento.removeNamespaceDeclaration(espacio);
				}
			}
		}
	}

	private static Charset charsetDe(byte[] contenido) {
		int desde = (contenido.length >= 3 && contenido[0] == (byte) 0xEF && contenido[1] == (byte) 0xBB && contenido[2] == (byte) 0xBF) ? 3 : 0;
		String inicio = new String(contenido, desde, Math.min(contenido.length - desde, 200), StandardCharsets.ISO_8859_1);
		Matcher encontrado = ENCODING_DECLARADO.matcher(inicio);
		if (encontrado.find()) {
			try {
				return Charset.forName(encontrado.group(1));
			} catch (IllegalArgumentException e) {
				// unknown encoding name: read as UTF-8
			}
		}
		return StandardCharsets.UTF_8;
	}
}
