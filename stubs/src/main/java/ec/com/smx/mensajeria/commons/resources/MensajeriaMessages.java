/*
 * Stand-in for the mail (mensajeria) module (outside module, not published): reads the module's
 * property bundle ec.com.smx.mensajeria.commons.resources.MENSAJERIAAplicacion from the classpath,
 * in the variant of the current environment (as the auditoria module does: CONSOLA _con,
 * DESARROLLO _des, PRUEBAS _pru, PRODUCCION _pro).
 */
package ec.com.smx.mensajeria.commons.resources;

import ec.com.smx.framework.common.util.EnvironmentUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MensajeriaMessages {
	private static final String BUNDLE_NAME = "ec.com.smx.mensajeria.commons.resources.MENSAJERIAAplicacion";
	private static ResourceBundle resourceBundle = null;

	static {
		try {
			String ambiente = EnvironmentUtil.getCurrentEnvironment();
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, Arrays.asList("CONSOLA", "DESARROLLO", "PRUEBAS", "PRODUCCION").contains(ambiente)
					? new Locale(ambiente.substring(0, 3).toLowerCase()) : new Locale(""));
		} catch (MissingResourceException e) {
			// Without the bundle file every key answers "!key!".
		}
	}

	private MensajeriaMessages() {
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
