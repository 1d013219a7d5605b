package ec.com.smx.auditoria.prueba;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;

import java.sql.PreparedStatement;

import org.hibernate.Session;

/**
 * Rows that the tests make in the module's database: the corporate data of a store, and any row
 * given as a parameterized statement.
 */
public class DatosPrueba {

	public static void ejecutar(String sql, Object... valores) throws Exception {
		try (Session session = AuditoriaFactory.getSessionFactory().openSession()) {
			session.doWork(conexion -> {
				try (PreparedStatement sentencia = conexion.prepareStatement(sql)) {
					for (int i = 0; i < valores.length; i++) {
						sentencia.setObject(i + 1, valores[i]);
					}
					sentencia.executeUpdate();
				}
			});
		}
	}

	/**
	 * A store of company 1 whose local, work area and configuration have the same code.
	 */
	public static void tienda(int codigo) throws Exception {
		ejecutar("MERGE INTO CORTDIVISIONGEOPOLITICA KEY (CODIGODIVGEOPOL) VALUES ('UIO', 'QUITO')");
		ejecutar("MERGE INTO CORTESTABLECIMIENTO KEY (CODIGOESTABLECIMIENTO) VALUES (1)");
		ejecutar("MERGE INTO CORTESTABLECIMIENTOCIUDAD KEY (CODIGOESTABLECIMIENTOCIUDAD) VALUES (1, 'UIO', 1)");
		ejecutar("MERGE INTO CORTLOCAL KEY (CODIGOCOMPANIA, CODIGOLOCAL) VALUES (1, ?, 'ACT', 1)", codigo);
		ejecutar("MERGE INTO CORTAREATRABAJO KEY (CODIGOCOMPANIA, CODIGOAREATRABAJO) VALUES (1, ?, ?, ?, 'TIE', 'ACT', ?)",
				codigo, "TIENDA " + codigo, "DIRECCION " + codigo, codigo);
		ejecutar("MERGE INTO CORTCONFIGURACIONLOCAL (CODIGOCOMPANIA, CODIGOLOCAL, TRANSMITEPUNTOVENTA) KEY (CODIGOCOMPANIA, CODIGOLOCAL) VALUES (1, ?, '0')", codigo);
	}
}
