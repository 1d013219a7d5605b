/*
 * Stand-in for the framework module (outside module, not published): text helpers.
 */
package ec.com.smx.framework.common.util;

public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Fills the text on the left with the given character up to the given length, e.g.
	 * ("123", 6, '0') gives "000123". Text already that long or longer is returned as it is; null
	 * gives null.
	 */
	public static String leftFiller(String texto, int longitud, char relleno) {
		if (texto == null) {
			return null;
		}
		StringBuilder resultado = new StringBuilder(Math.max(longitud, texto.length()));
		for (int i = texto.length(); i < longitud; i++) {
			resultado.append(relleno);
		}
		return resultado.append(texto).toString();
	}
}
