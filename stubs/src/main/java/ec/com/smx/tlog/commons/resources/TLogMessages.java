/*
 * Stand-in for the tlog module (outside module, not published): reads the settings of the TLog
 * module from its property bundle on the classpath.
 */
package ec.com.smx.tlog.commons.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TLogMessages {

	private static final String BUNDLE_NAME = "ec.com.smx.tlog.commons.resources.TLOGAplicacion";

	private static ResourceBundle resourceBundle = null;

	static {
		try {
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException e) {
			// Without the bundle every key answers "!key!", as a missing key does.
			resourceBundle = null;
		}
	}

	public static String getString(final String key) {
		if (resourceBundle != null) {
			try {
				return resourceBundle.getString(key);
			} catch (MissingResourceException e) {
				// se devuelve la llave marcada
			}
		}
		return new StringBuilder(String.valueOf('!')).append(key).append('!').toString();
	}
}
