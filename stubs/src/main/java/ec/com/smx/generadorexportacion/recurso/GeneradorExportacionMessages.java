/*
 * Stand-in for the export generator module (outside module, not published): reads the module's
 * property bundle ec.com.smx.generadorexportacion.recurso.GENERADOREXPORTACIONAplicacion from the
 * classpath.
 */
package ec.com.smx.generadorexportacion.recurso;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class GeneradorExportacionMessages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("ec.com.smx.generadorexportacion.recurso.GENERADOREXPORTACIONAplicacion");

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
