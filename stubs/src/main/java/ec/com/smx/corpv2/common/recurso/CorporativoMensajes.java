/*
 * Stand-in for the corpv2 module (outside module, not published): single instance that reads the
 * module's properties bundle from the classpath.
 */
package ec.com.smx.corpv2.common.recurso;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CorporativoMensajes {

	private static final String BUNDLE_NAME = "ec.com.smx.corpv2.common.recurso.CORPV2Aplicacion";
	private static final CorporativoMensajes INSTANCIA = new CorporativoMensajes();

	private final ResourceBundle resourceBundle;

	private CorporativoMensajes() {
		ResourceBundle bundle;
		try {
			bundle = ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException e) {
			// Without the bundle file every key answers "!key!".
			bundle = null;
		}
		resourceBundle = bundle;
	}

	public static CorporativoMensajes getInstancia() {
		return INSTANCIA;
	}

	public String getString(String key) {
		try {
			if (resourceBundle != null) {
				return resourceBundle.getString(key);
			}
		} catch (MissingResourceException e) {
			// a missing key falls through to "!key!"
		}
		return '!' + key + '!';
	}
}
