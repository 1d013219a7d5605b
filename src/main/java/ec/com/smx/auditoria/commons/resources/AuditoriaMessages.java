/*
 * Loads the AUDITORIAAplicacion resource bundle once, at class load, picking its locale from the
 * current environment. It then serves keys from that bundle, and the print and export methods pass
 * the same bundle, locale and name to CorporativoPropertyFile.
 */
package ec.com.smx.auditoria.commons.resources;

import ec.com.smx.corporativo.commons.resources.CorporativoPropertyFile;
import ec.com.smx.framework.common.util.EnvironmentUtil;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Clase para la carga y manejo de archivos de propiedades
 */
public class AuditoriaMessages {
	private static String bundleName;
	private static ResourceBundle resourceBundle = null;
	private static Locale locale = null;
	
	static {
		bundleName = "ec.com.smx.auditoria.commons.resources.AUDITORIAAplicacion";
		// This empty locale is kept when the environment matches none of the four names below.
		locale = new Locale("");
		
		String env = EnvironmentUtil.getCurrentEnvironment();
		
		// Each environment maps to a short language code, so getBundle first looks for a suffixed
		// file such as AUDITORIAAplicacion_des.
		if (env.equals("CONSOLA")) {
			locale = new Locale("con");
		} else if (env.equals("DESARROLLO")) {
			locale = new Locale("des");
		} else if (env.equals("PRUEBAS")) {
			locale = new Locale("pru");
		} else if (env.equals("PRODUCCION")) {
			locale = new Locale("pro");
		}
		
		resourceBundle = ResourceBundle.getBundle(bundleName, locale);
	}

	public static String getString(final String key) {
		try {
			return resourceBundle.getString(key);

		} catch (MissingResourceException e) {

			// A missing key never throws: getString("x") returns "!x!".
			return new StringBuilder(String.valueOf('!')).append(key).append('!').toString();
		}
	}
	
	public static void printProperties() {
		CorporativoPropertyFile.printProperties(resourceBundle, locale, bundleName);
	}
	
	public static String getStringProperties() {
		return CorporativoPropertyFile.getStringProperties(resourceBundle, locale, bundleName);
	}
	
	public static String getHtmlProperties() {
		return CorporativoPropertyFile.getHtmlProperties(resourceBundle, locale, bundleName);
	}

}
