/*
 * Stand-in for the framework module (outside module, not published): name of the environment the
 * application runs in (e.g. DESARROLLO, PRUEBAS, PRODUCCION, CONSOLA).
 */
package ec.com.smx.framework.common.util;

public class EnvironmentUtil {

	/**
	 * System property that holds the environment name, e.g. -Dec.com.smx.ambiente=DESARROLLO.
	 */
	private static final String PROPIEDAD_AMBIENTE = "ec.com.smx.ambiente";

	private EnvironmentUtil() {
	}

	/**
	 * The value of the system property ec.com.smx.ambiente as given, or "" when it is not set;
	 * never null.
	 */
	public static String getCurrentEnvironment() {
		return System.getProperty(PROPIEDAD_AMBIENTE, "");
	}
}
