package ec.com.smx.auditoria.servicio;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaContenidoDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.tlog.gestor.prc.IfgBdPRC;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Stores, controller files, IFG databases and point-of-sale authorizations (system AUDPUNTOVENTA)
 * for the tests of the authorization files, on the work areas 1300-1699.
 */
final class TiendasAutorizacion {

	static final String SISTEMA = "AUDPUNTOVENTA";

	private TiendasAutorizacion() {
	}

	/**
	 * A store whose controller has the counter file (invoices 120 and credit notes 7 of point 001,
	 * invoices 300 of point 002), the emission point file (points 001, 002 and 004) and this year's
	 * IFG backup, and whose IFG database has the emission point 050, invoices up to 1520 (its
	 * numbering goes on after them, as on a store's server) and the authorization on header line 7.
	 * In the module its points 1, 2 and 3 are included and existing, and it has no counters.
	 */
	static ConfiguracionLocalDTO tienda(int area) throws Exception {
		ConfiguracionLocalDTO tienda = DatosPrueba.tiendaIfg(area, "(numFactura) VALUES (1519), (1520)");
		archivo(area, "ADX_UDT1/SMXNUTCA.DAT", "001,03,120\n001,04,7\n002,03,300\n");
		archivo(area, "ADX_IDT1/SMXEQCAJ.DAT", "1,001\n2,002\n4,004\n");
		archivo(area, "IFGRESP/IFGRESP" + new SimpleDateFormat("yyyy").format(new Date()), "respaldo");
		try (Connection ifg = DriverManager.getConnection(IfgBdPRC.obtenerUrlIfg(tienda))) {
			for (String tabla : new String[] { "LineasEncabezado", "EncabezadoXFactura" }) {
				ifg.createStatement().execute("DELETE FROM " + tabla);
			}
			ifg.createStatement().execute("ALTER TABLE FacturaAutonumerico ALTER COLUMN numFactura RESTART WITH 1521");
			ifg.createStatement().execute("INSERT INTO LineasEncabezado VALUES (7, 'AUT. ANTERIOR')");
			ifg.createStatement().execute("INSERT INTO EncabezadoXFactura VALUES (1520, 7, 'AUT. ANTERIOR')");
		}
		DatosPrueba.ejecutar("DELETE FROM SSAUDTPUNTOEMISION WHERE CODIGOCOMPANIA = 1 AND SYSTEMID = ? AND CODIGOAREATRABAJO = ?", SISTEMA, area);
		DatosPrueba.ejecutar("DELETE FROM SSAUDTCONTADORFISCAL WHERE CODIGOCOMPANIA = 1 AND SYSID = ? AND CODIGOAREATRABAJO = ?", SISTEMA, area);
		for (String punto : new String[] { "1", "2", "3" }) {
			DatosPrueba.ejecutar("INSERT INTO SSAUDTPUNTOEMISION (CODIGOCOMPANIA, SYSTEMID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, CODIGOCAJA, ESTADO, ESTADOTIC, "
					+ "ORIGEN, ORIGENTIC, ESTADOCOMPARATIVO, ESTADOCOMPARATIVOTIC) VALUES (1, ?, ?, ?, ?, 'INC', 1101, 'POS', 1102, 'EXS', 1108)", SISTEMA, area, punto, punto);
		}
		return tienda;
	}

	/**
	 * The store's controller stops answering: its configuration points at a closed port.
	 */
	static void sinControlador(int area) throws Exception {
		int puerto;
		try (ServerSocket libre = new ServerSocket(0)) {
			puerto = libre.getLocalPort();
		}
		DatosPrueba.ejecutar("UPDATE CORTCONFIGURACIONLOCAL SET PUERTOFTP = ? WHERE CODIGOCOMPANIA = 1 AND CODIGOLOCAL = ?", puerto, area);
	}

	/**
	 * The store's IFG database stops answering: its configuration names a database that does not
	 * exist.
	 */
	static void sinIfg(int area) throws Exception {
		DatosPrueba.ejecutar("UPDATE CORTCONFIGURACIONLOCAL SET NOMBREBDDIFG = ? WHERE CODIGOCOMPANIA = 1 AND CODIGOLOCAL = ?", "NOEXISTE" + area, area);
	}

	static ConfiguracionLocalDTO configuracion(int area) throws Exception {
		ConfiguracionLocalDTO filtro = new ConfiguracionLocalDTO();
		filtro.getId().setCodigoLocal(area);
		return AuditoriaFactory.getAuditoriaService().findConfiguracionLocal(filtro).iterator().next();
	}

	static void archivo(int area, String nombre, String contenido) throws Exception {
		File archivo = new File(DatosPrueba.carpetaTienda(area), nombre);
		archivo.getParentFile().mkdirs();
		Files.write(archivo.toPath(), contenido.getBytes("ISO-8859-1"));
	}

	/**
	 * The local folder of the authorization files (archivos.autorizacion.path), with the initial
	 * counter file shipped with the module in its root.
	 */
	static File carpetaAutorizaciones() throws Exception {
		File carpeta = new File(AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path"));
		carpeta.mkdirs();
		String inicial = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision.inicial");
		try (InputStream archivo = TiendasAutorizacion.class.getResourceAsStream("/ec/com/smx/auditoria/archivos/" + inicial)) {
			Files.copy(archivo, new File(carpeta, inicial).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return carpeta;
	}

	/**
	 * Authorizations of these work areas left pending or in force by earlier runs are expired, so
	 * that the jobs that take the first pending or the first one in force take those of the test.
	 */
	static void expirarAnteriores() throws Exception {
		DatosPrueba.ejecutar("UPDATE SSAUDTAUTORIZACION SET ESTADO = 'EXP' WHERE SYSTEMID = ? AND ESTADO IN ('PEN', 'VGN', 'VIG') AND CODIGOAUTORIZACION IN "
				+ "(SELECT CODIGOAUTORIZACION FROM SSAUDTAUTORIZACIONDETALLE WHERE CODIGOAREATRABAJO BETWEEN 1300 AND 1699)", SISTEMA);
	}

	/**
	 * A point-of-sale authorization in the given state, with its folder, and one detail per work
	 * area in the given state.
	 */
	static int autorizacion(String estado, String carpeta, String estadoDetalle, int... areas) throws Exception {
		int codigo = 1300000000 + (int) (System.nanoTime() % 100000000);
		Timestamp ahora = new Timestamp(System.currentTimeMillis());
		DatosPrueba.ejecutar("INSERT INTO SSAUDTAUTORIZACION (CODIGOCOMPANIA, CODIGOAUTORIZACION, NUMEROAUTORIZACION, FECHACADUCIDAD, SYSTEMID, ESTADO, ESTADOTIC, "
				+ "FECHACAMBIO, USUARIOREGISTRO, FECHAREGISTRO, NOMBRECARPETA, FECHADESDE) VALUES (1, ?, ?, ?, ?, ?, 1100, ?, 'USR0', ?, ?, ?)",
				codigo, String.valueOf(codigo), new Timestamp(ahora.getTime() + 365L * 24 * 3600 * 1000), SISTEMA, estado, ahora, ahora, carpeta, ahora);
		for (int area : areas) {
			DatosPrueba.ejecutar("INSERT INTO SSAUDTAUTORIZACIONDETALLE (CODIGOCOMPANIA, CODIGOAUTORIZACION, CODIGOAREATRABAJO, ESTADO, ESTADOTIC) VALUES (1, ?, ?, ?, 1106)",
					codigo, area, estadoDetalle);
		}
		return codigo;
	}

	static AutorizacionDTO leer(int codigo) throws Exception {
		AutorizacionDTO autorizacion = new AutorizacionDTO();
		autorizacion.getId().setCodigoAutorizacion(codigo);
		return AuditoriaFactory.getAuditoriaService().findAutorizaciones(autorizacion, null).iterator().next();
	}

	static AutorizacionDetalleDTO detalle(int codigo, int area) throws Exception {
		AutorizacionDetalleDTO detalle = new AutorizacionDetalleDTO();
		detalle.getId().setCodigoAutorizacion(codigo);
		detalle.getId().setCodigoAreaTrabajo(area);
		return AuditoriaFactory.getAuditoriaService().findAutorizacionDetalle(detalle, null).iterator().next();
	}

	static PuntoEmisionDTO punto(int area, String codigo) throws Exception {
		PuntoEmisionDTO punto = new PuntoEmisionDTO();
		punto.getId().setSystemId(SISTEMA);
		punto.getId().setCodigoAreaTrabajo(area);
		punto.getId().setCodigoPuntoEmision(codigo);
		return AuditoriaFactory.getAuditoriaService().findPuntoEmision(punto, null).iterator().next();
	}

	/**
	 * The final counter of the authorization for a point and document type.
	 */
	static AutorizacionContadorFiscalDTO contadorFinal(int codigo, int area, String punto, String documento) throws Exception {
		AutorizacionContadorFiscalDTO contador = new AutorizacionContadorFiscalDTO();
		contador.getId().setCodigoAutorizacion(codigo);
		contador.getId().setCodigoAreaTrabajo(area);
		contador.getId().setCodigoPuntoEmision(punto);
		contador.getId().setCodigoTipoDocumentoSmx(documento);
		return AuditoriaFactory.getAuditoriaService().findAutorizacionContadorFiscal(contador, null).iterator().next();
	}

	/**
	 * The content of the last audit log of the given type written for the authorization.
	 */
	static String log(int codigo, int tipo) throws Exception {
		LogAuditoriaDTO busqueda = new LogAuditoriaDTO();
		busqueda.setIdContenido(String.valueOf(codigo));
		busqueda.setCodigoTipoLog(tipo);
		Long ultimo = null;
		for (LogAuditoriaDTO log : AuditoriaFactory.getAuditoriaService().findLogAuditoriaPaginadas(busqueda, null).getResults()) {
			if (ultimo == null || log.getId().getCodigoLogAuditoria() > ultimo) {
				ultimo = log.getId().getCodigoLogAuditoria();
			}
		}
		LogAuditoriaContenidoDTO contenido = new LogAuditoriaContenidoDTO();
		contenido.getId().setCodigoLogAuditoria(ultimo);
		return new String(AuditoriaFactory.getAuditoriaService().findLogAuditoriaContenido(contenido).iterator().next().getXmlDatos());
	}

	static AvanceProcesoDTO avance() throws Exception {
		AvanceProcesoDTO avance = new AvanceProcesoDTO();
		avance.setPorcentajeAvance(0);
		avance.setLeyenda("inicio");
		return AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avance);
	}

	static AvanceProcesoDTO avance(AvanceProcesoDTO avance) throws Exception {
		return AuditoriaFactory.getAuditoriaService().findAvanceProceso(avance);
	}

	/**
	 * The value of a point-of-sale parameter, null when it is missing.
	 */
	static String parametro(int codigo) throws Exception {
		String[] valor = new String[1];
		try (org.hibernate.Session session = AuditoriaFactory.getSessionFactory().openSession()) {
			session.doWork(conexion -> {
				try (PreparedStatement consulta = conexion.prepareStatement("SELECT VALORPARAMETRO FROM SSAUDTPARAMETRO WHERE CODIGOCOMPANIA = 1 AND SYSTEMID = ? AND CODIGOPARAMETRO = ?")) {
					consulta.setString(1, SISTEMA);
					consulta.setInt(2, codigo);
					ResultSet fila = consulta.executeQuery();
					valor[0] = fila.next() ? fila.getString(1) : null;
				}
			});
		}
		return valor[0];
	}

	static void parametro(int codigo, String valor) throws Exception {
		DatosPrueba.ejecutar("UPDATE SSAUDTPARAMETRO SET VALORPARAMETRO = ? WHERE CODIGOCOMPANIA = 1 AND SYSTEMID = ? AND CODIGOPARAMETRO = ?", valor, SISTEMA, codigo);
	}

	/**
	 * The connections that the jobs run since the last call left unclosed on an H2 database: those
	 * still open besides the one this opens, and those that H2 closed itself when they were dropped
	 * without being closed, as its trace file notes (the trace file is emptied).
	 */
	static int sinCerrar(String url) throws Exception {
		int abiertas = Integer.parseInt(consultarIfg(url, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) - 1;
		Matcher base = Pattern.compile("file:([^;]+)").matcher(url);
		base.find();
		File traza = new File(base.group(1) + ".trace.db");
		if (traza.isFile()) {
			abiertas += StringUtils.countMatches(new String(Files.readAllBytes(traza.toPath())), "not closed by the application");
			traza.delete();
		}
		return abiertas;
	}

	/**
	 * The first column of the first row of a query on an IFG database.
	 */
	static String consultarIfg(String url, String sql) throws Exception {
		try (Connection ifg = DriverManager.getConnection(url); ResultSet fila = ifg.createStatement().executeQuery(sql)) {
			return fila.next() ? fila.getString(1) : null;
		}
	}
}
