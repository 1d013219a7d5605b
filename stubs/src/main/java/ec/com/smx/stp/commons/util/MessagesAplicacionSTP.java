/*
 * Stand-in for the task scheduler (stp) module (outside module, not published): reads the module's
 * property bundle ec.com.smx.stp.commons.util.STPAplicacion from the classpath.
 */
package ec.com.smx.stp.commons.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessagesAplicacionSTP {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("ec.com.smx.stp.commons.util.STPAplicacion");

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
