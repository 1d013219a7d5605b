/*
 * Stand-in for the facturacion module (outside module, not published): reads the module's property
 * bundle (e.g. the document state codes "codigo.estado.documento.*").
 */
package ec.com.smx.facturacion.commons.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class FacturacionMessages {

	private static final String BUNDLE_NAME = "ec.com.smx.facturacion.commons.resources.facturacion";
	private static ResourceBundle resourceBundle = null;

	static {
		try {
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ROOT);
		} catch (MissingResourceException e) {
			// Without the bundle file every key answers "!key!".
			resourceBundle = null;
		}
	}

	public static String getString(final String key) {
		if (resourceBundle != null) {
			try {
				return resourceBundle.getString(key);
			} catch (MissingResourceException e) {
				// falls through to the missing-key answer
			}
		}
		return new StringBuilder(String.valueOf('!')).append(key).append('!').toString();
	}
}
