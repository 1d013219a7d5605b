/*
 * Stand-in for the stores' IFG databases and the central IFG database (SQL Server machines), on
 * this machine only: H2 databases in MSSQLServer mode. crear makes the database of a URL (its
 * IFEXISTS option dropped, so that the database is created) with the tables of the given script
 * (ifg-tienda.sql for a store, ifg-central.sql for the central one).
 */
package ec.com.smx.tlog.ifg;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.h2.tools.RunScript;

public class BaseDatosIfg {

	private BaseDatosIfg() {
	}

	public static void crear(String url, String script) throws SQLException {
		try (Connection conexion = DriverManager.getConnection(url.replace(";IFEXISTS=TRUE", ""));
				InputStreamReader sql = new InputStreamReader(BaseDatosIfg.class.getResourceAsStream("/ec/com/smx/tlog/ifg/" + script), StandardCharsets.UTF_8)) {
			RunScript.execute(conexion, sql);
		} catch (java.io.IOException e) {
			throw new SQLException(e);
		}
	}
}
