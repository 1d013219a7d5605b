package ec.com.smx.auditoria.prueba;

import ec.com.smx.archivos4690.controlador.ControladorTiendaFtp;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;

import ec.com.smx.auditoria.dto.LogAuditoriaContenidoDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.servicio.ServicioS;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.tlog.gestor.prc.IfgBdPRC;
import ec.com.smx.tlog.ifg.BaseDatosIfg;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.hibernate.Session;

/**
 * Rows that the tests make in the module's database: the corporate data of a store, and any row
 * given as a parameterized statement.
 */
public class DatosPrueba {

	private static final File CARPETA_CONTROLADOR = new File("target/pruebas/controlador");
	private static ControladorTiendaFtp controlador;
	private static int puertoControlador;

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
	 * The stores' controller stand-in, started once for all the tests on a free port of 127.0.0.1.
	 */
	public static synchronized ControladorTiendaFtp controlador() throws Exception {
		if (controlador == null) {
			try (ServerSocket libre = new ServerSocket(0)) {
				puertoControlador = libre.getLocalPort();
			}
			new File("target/pruebas/logs").mkdirs();
			controlador = new ControladorTiendaFtp(puertoControlador, CARPETA_CONTROLADOR);
			controlador.iniciar();
		}
		return controlador;
	}

	/**
	 * The connections open on the controller stand-in, once it has ended those whose client quit
	 * (it ends them a moment later): at most the given number, or more when some stay open.
	 */
	public static int conexionesControlador(int maximo) throws Exception {
		for (int intento = 0; intento < 40 && controlador().conexionesAbiertas() > maximo; intento++) {
			Thread.sleep(50);
		}
		return controlador().conexionesAbiertas();
	}

	/**
	 * The folder of a store on its controller.
	 */
	public static File carpetaTienda(int codigo) {
		return new File(CARPETA_CONTROLADOR, String.valueOf(codigo));
	}

	/**
	 * A store of company 1 whose local, work area and configuration have the same code; its
	 * controller is the stand-in, with the folders ADX_IDT1 and ADX_UDT1, and it transmits to its
	 * points of sale.
	 */
	public static void tienda(int codigo) throws Exception {
		ejecutar("MERGE INTO CORTDIVISIONGEOPOLITICA KEY (CODIGODIVGEOPOL) VALUES ('UIO', 'QUITO')");
		ejecutar("MERGE INTO CORTESTABLECIMIENTO KEY (CODIGOESTABLECIMIENTO) VALUES (1)");
		ejecutar("MERGE INTO CORTESTABLECIMIENTOCIUDAD KEY (CODIGOESTABLECIMIENTOCIUDAD) VALUES (1, 'UIO', 1)");
		ejecutar("MERGE INTO CORTLOCAL KEY (CODIGOCOMPANIA, CODIGOLOCAL) VALUES (1, ?, 'ACT', 1)", codigo);
		ejecutar("MERGE INTO CORTAREATRABAJO KEY (CODIGOCOMPANIA, CODIGOAREATRABAJO) VALUES (1, ?, ?, ?, 'TIE', 'ACT', ?)",
				codigo, "TIENDA " + codigo, "DIRECCION " + codigo, codigo);
		controlador().agregarTienda(codigo, "tienda" + codigo, "clave" + codigo);
		new File(carpetaTienda(codigo), "ADX_IDT1").mkdirs();
		new File(carpetaTienda(codigo), "ADX_UDT1").mkdirs();
		ejecutar("MERGE INTO CORTCONFIGURACIONLOCAL (CODIGOCOMPANIA, CODIGOLOCAL, IPCONTROLADOR, PUERTOFTP, USUARIOFTP, PASSWORDFTP, TRANSMITEPUNTOVENTA) "
				+ "KEY (CODIGOCOMPANIA, CODIGOLOCAL) VALUES (1, ?, '127.0.0.1', ?, ?, ?, '1')", codigo, puertoControlador, "tienda" + codigo, "clave" + codigo);
	}

	/**
	 * The document types of company 1 (codes of TLogConstantes), and the SRI establishment of a
	 * store, active, for the point-of-sale system.
	 */
	public static void establecimiento(int codigo) throws Exception {
		for (String[] tipo : new String[][] { { "02", "01", "FACTURA" }, { "03", "02", "NOTA DE VENTA" }, { "04", "04", "NOTA DE CREDITO" }, { "06", "06", "GUIA DE REMISION" } }) {
			ejecutar("MERGE INTO SSAUDTTIPODOCUMENTO (CODIGOCOMPANIA, CODIGOTIPODOCUMENTOSMX, CODIGOTIPODOCUMENTOSRI, DESCRIPCIONTIPODOCUMENTO, TIPO, TIPOTIC) "
					+ "KEY (CODIGOCOMPANIA, CODIGOTIPODOCUMENTOSMX) VALUES (1, ?, ?, ?, '001', 1111)", (Object[]) tipo);
		}
		ejecutar("MERGE INTO SSAUDTESTABLECIMIENTOSRI (CODIGOCOMPANIA, SYSTEMIDAUDITORIA, CODIGOAREATRABAJO, CODIGOINTERNOSRI, ESACTIVO) "
				+ "KEY (CODIGOCOMPANIA, SYSTEMIDAUDITORIA, CODIGOAREATRABAJO) VALUES (1, 'AUDPUNTOVENTA', ?, ?, '1')", codigo, codigo % 1000);
	}

	/**
	 * A store (see tienda) with its SRI establishment and an IFG database on this machine, named
	 * IFG + code in its configuration, that holds the emission point 050 and the invoices given as
	 * the columns and values of an insert into FacturaAutonumerico.
	 */
	public static ConfiguracionLocalDTO tiendaIfg(int codigo, String facturas) throws Exception {
		tienda(codigo);
		establecimiento(codigo);
		ejecutar("UPDATE CORTCONFIGURACIONLOCAL SET IPSERVICIOCLIENTE = '127.0.0.1', NOMBREBDDIFG = ?, USUARIOIFG = 'sa', PASSWORDIFG = 'sa' WHERE CODIGOLOCAL = ?",
				"IFG" + codigo, codigo);
		ConfiguracionLocalDTO filtro = new ConfiguracionLocalDTO();
		filtro.getId().setCodigoLocal(codigo);
		ConfiguracionLocalDTO configuracion = AuditoriaFactory.getAuditoriaService().findConfiguracionLocal(filtro).iterator().next();
		String url = IfgBdPRC.obtenerUrlIfg(configuracion);
		BaseDatosIfg.crear(url, "ifg-tienda.sql");
		try (Connection ifg = DriverManager.getConnection(url)) {
			ifg.createStatement().execute("DELETE FROM EncabezadoFijo");
			ifg.createStatement().execute("INSERT INTO EncabezadoFijo VALUES ('050')");
			ifg.createStatement().execute("DELETE FROM FacturaAutonumerico");
			ifg.createStatement().execute("INSERT INTO FacturaAutonumerico " + facturas);
		}
		return configuracion;
	}

	/**
	 * The entries of a zip file and their text.
	 */
	public static Map<String, String> zip(String ruta) throws Exception {
		Map<String, String> archivos = new TreeMap<String, String>();
		try (ZipFile zip = new ZipFile(ruta)) {
			for (ZipEntry entrada : Collections.list(zip.entries())) {
				archivos.put(entrada.getName(), new String(zip.getInputStream(entrada).readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return archivos;
	}

	/**
	 * The contents of the XML-generation logs (type 3) of a work area.
	 */
	public static String contenidosLog(int area) throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		LogAuditoriaDTO log = new LogAuditoriaDTO();
		log.setCodigoTipoLog(3);
		log.setIdContenido(String.valueOf(area));
		StringBuilder contenidos = new StringBuilder();
		for (LogAuditoriaDTO encontrado : servicio.findLogAuditoriaPaginadas(log, null).getResults()) {
			LogAuditoriaContenidoDTO contenido = new LogAuditoriaContenidoDTO();
			contenido.getId().setCodigoLogAuditoria(encontrado.getId().getCodigoLogAuditoria());
			for (LogAuditoriaContenidoDTO leido : servicio.findLogAuditoriaContenido(contenido)) {
				contenidos.append(new String(leido.getXmlDatos()));
			}
		}
		return contenidos.toString();
	}
}
