/*
 * Stand-in for the facturacion module (outside module, not published): reads the module's property
 * bundle (e.g. the document state codes "codigo.estado.documento.*").
 */
package ec.com.smx.facturacion.commons.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class FacturacionMessages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("ec.com.smx.facturacion.commons.resources.facturacion");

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
