/*
 * Stand-in for the tlog module (outside module, not published): reads the settings of the TLog
 * module from its property bundle on the classpath, in the variant of the current environment
 * (as the auditoria module does: CONSOLA _con, DESARROLLO _des, PRUEBAS _pru, PRODUCCION _pro).
 */
package ec.com.smx.tlog.commons.resources;

import ec.com.smx.framework.common.util.EnvironmentUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TLogMessages {

	private static final List<String> AMBIENTES = Arrays.asList("CONSOLA", "DESARROLLO", "PRUEBAS", "PRODUCCION");

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("ec.com.smx.tlog.commons.resources.TLOGAplicacion",
			AMBIENTES.contains(EnvironmentUtil.getCurrentEnvironment())
					? new Locale(EnvironmentUtil.getCurrentEnvironment().substring(0, 3).toLowerCase())
					: new Locale(""));

	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return new StringBuilder(String.valueOf('!')).append(key).append('!').toString();
		}
	}
}
