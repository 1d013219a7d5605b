/*
 * Stand-in for the corporativo module (outside module, not published): reads the module's
 * properties bundle from the classpath.
 */
package ec.com.smx.corporativo.commons.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CorporativoMessages {

	private static final String BUNDLE_NAME = "ec.com.smx.corporativo.commons.resources.CORPORATIVOAplicacion";
	private static final ResourceBundle RESOURCE_BUNDLE;

	static {
		ResourceBundle bundle;
		try {
			bundle = ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException e) {
			// Without the bundle file every key answers "!key!".
			bundle = null;
		}
		RESOURCE_BUNDLE = bundle;
	}

	private CorporativoMessages() {
	}

	public static String getString(String key) {
		try {
			if (RESOURCE_BUNDLE != null) {
				return RESOURCE_BUNDLE.getString(key);
			}
		} catch (MissingResourceException e) {
			// a missing key falls through to "!key!"
		}
		return '!' + key + '!';
	}
}
