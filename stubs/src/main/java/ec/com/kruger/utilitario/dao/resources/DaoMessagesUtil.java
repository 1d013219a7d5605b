/*
 * Stand-in for the DAO utilities (outside module, not published): reads the module's property
 * bundle from the classpath.
 */
package ec.com.kruger.utilitario.dao.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DaoMessagesUtil {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("ec.com.kruger.utilitario.dao.resources.DAOUtilitario");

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
