/*
 * Stand-in for the SQL Server of the stores' IFG databases, on this machine only: a JDBC driver for
 * the URLs jdbc:ifg:<H2 URL without jdbc:> (loaded through META-INF/services/java.sql.Driver). It
 * opens the H2 database and passes every statement on, but for SQL Server's
 * DBCC CHECKIDENT('<table>', reseed, <n>), which H2 does not know: that one restarts the identity
 * column of the table so that the next row gets n + 1, as SQL Server does on a table that has had
 * rows.
 */
package ec.com.smx.tlog.ifg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriverIfg implements Driver {

	private static final String PREFIJO = "jdbc:ifg:";
	private static final Pattern DBCC = Pattern.compile("DBCC CHECKIDENT\\('(\\w+)', *reseed, *(\\d+)\\)", Pattern.CASE_INSENSITIVE);

	static {
		try {
			DriverManager.registerDriver(new DriverIfg());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		return acceptsURL(url) ? envolver(DriverManager.getConnection("jdbc:" + url.substring(PREFIJO.length()), info), Connection.class) : null;
	}

	/**
	 * The connection or statement, with the DBCC CHECKIDENT it is given turned into H2's restart of
	 * the identity column; the statements the connection creates are wrapped the same way.
	 */
	private static <T> T envolver(T objetivo, Class<T> tipo) {
		return tipo.cast(Proxy.newProxyInstance(DriverIfg.class.getClassLoader(), new Class<?>[] { tipo }, (proxy, metodo, argumentos) -> {
			Matcher dbcc = argumentos != null && argumentos[0] instanceof String ? DBCC.matcher((String) argumentos[0]) : null;
			if (dbcc != null && dbcc.matches()) {
				Connection conexion = objetivo instanceof Statement ? ((Statement) objetivo).getConnection() : (Connection) objetivo;
				try (PreparedStatement identidad = conexion.prepareStatement(
						"SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE UPPER(TABLE_NAME) = UPPER(?) AND IS_IDENTITY = 'YES'")) {
					identidad.setString(1, dbcc.group(1));
					ResultSet columna = identidad.executeQuery();
					columna.next();
					argumentos[0] = "ALTER TABLE " + dbcc.group(1) + " ALTER COLUMN " + columna.getString(1) + " RESTART WITH " + (Long.parseLong(dbcc.group(2)) + 1);
				}
			}
			try {
				Object resultado = metodo.invoke(objetivo, argumentos);
				return metodo.getName().equals("createStatement") ? envolver((Statement) resultado, Statement.class) : resultado;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}));
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIJO);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
