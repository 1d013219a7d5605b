/*
 * Stand-in for the corporativo module (outside module, not published): dumps the keys and values of
 * a loaded properties bundle, to the console, as plain text or as an HTML table.
 */
package ec.com.smx.corporativo.commons.resources;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;

public class CorporativoPropertyFile {

	private CorporativoPropertyFile() {
	}

	public static void printProperties(ResourceBundle resourceBundle, Locale locale, String bundleName) {
		System.out.print(getStringProperties(resourceBundle, locale, bundleName));
	}

	/**
	 * One line with the bundle name and locale, then one "key=value" line per key, sorted by key.
	 */
	public static String getStringProperties(ResourceBundle resourceBundle, Locale locale, String bundleName) {
		String separador = System.lineSeparator();
		StringBuilder texto = new StringBuilder();
		texto.append(bundleName).append(" [").append(locale).append(']').append(separador);
		if (resourceBundle != null) {
			for (String key : new TreeSet<String>(resourceBundle.keySet())) {
				texto.append(key).append('=').append(resourceBundle.getString(key)).append(separador);
			}
		}
		return texto.toString();
	}

	/**
	 * A table captioned with the bundle name and locale, one row per key, sorted by key.
	 */
	public static String getHtmlProperties(ResourceBundle resourceBundle, Locale locale, String bundleName) {
		StringBuilder html = new StringBuilder();
		html.append("<table>");
		html.append("<caption>").append(escapeHtml(bundleName)).append(" [").append(escapeHtml(String.valueOf(locale)))
				.append("]</caption>");
		html.append("<tr><th>Clave</th><th>Valor</th></tr>");
		if (resourceBundle != null) {
			for (String key : new TreeSet<String>(resourceBundle.keySet())) {
				html.append("<tr><td>").append(escapeHtml(key)).append("</td><td>")
						.append(escapeHtml(resourceBundle.getString(key))).append("</td></tr>");
			}
		}
		html.append("</table>");
		return html.toString();
	}

	private static String escapeHtml(String valor) {
		if (valor == null) {
			return "";
		}
		StringBuilder texto = new StringBuilder(valor.length());
		for (char c : valor.toCharArray()) {
			switch (c) {
				case '<':
					texto.append("&lt;");
					break;
				case '>':
					texto.append("&gt;");
					break;
				case '&':
					texto.append("&amp;");
					break;
				case '"':
					texto.append("&quot;");
					break;
				default:
					texto.append(c);
			}
		}
		return texto.toString();
	}
}
