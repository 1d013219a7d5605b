/*
 * Stand-in for the export generator module (outside module, not published): reads the module's
 * property bundle ec.com.smx.generadorexportacion.recurso.GENERADOREXPORTACIONAplicacion from the
 * classpath.
 */
package ec.com.smx.generadorexportacion.recurso;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class GeneradorExportacionMessages {
	private static final String BUNDLE_NAME = "ec.com.smx.generadorexportacion.recurso.GENERADOREXPORTACIONAplicacion";
	private static ResourceBundle resourceBundle = null;

	static {
		try {
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException e) {
			// Without the bundle file every key answers "!key!".
		}
	}

	private GeneradorExportacionMessages() {
	}

	/**
	 * The value of the key, or the key wrapped in exclamation marks ("!key!") when the key or the
	 * bundle is missing.
	 */
	public static String getString(String key) {
		try {
			if (resourceBundle != null) {
				return resourceBundle.getString(key);
			}
		} catch (MissingResourceException e) {
			// falls through to the "!key!" answer
		}
		return new StringBuilder(String.valueOf('!')).append(key).append('!').toString();
	}
}
