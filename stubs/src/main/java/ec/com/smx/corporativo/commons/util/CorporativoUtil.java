/*
 * Stand-in for the corporativo module (outside module, not published): common helpers.
 */
package ec.com.smx.corporativo.commons.util;

import java.text.SimpleDateFormat;

public class CorporativoUtil {

	private CorporativoUtil() {
	}

	/**
	 * A new year-month-day format ("yyyy-MM-dd") on every call, since SimpleDateFormat is not
	 * thread-safe.
	 */
	public static SimpleDateFormat getYMDDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}
}
