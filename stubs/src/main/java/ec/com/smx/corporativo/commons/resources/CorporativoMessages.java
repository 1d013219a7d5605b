/*
 * Stand-in for the corporativo module (outside module, not published): reads the module's
 * properties bundle from the classpath.
 */
package ec.com.smx.corporativo.commons.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CorporativoMessages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("ec.com.smx.corporativo.commons.resources.CORPORATIVOAplicacion");

	/**
	 * The value of the key, or the key wrapped in exclamation marks ("!key!") when it is missing.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
