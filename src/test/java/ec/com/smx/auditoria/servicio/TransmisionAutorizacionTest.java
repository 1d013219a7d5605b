/*
 * Integration tests that run the auditing service from AuditoriaFactory against data built by the
 * TiendasAutorizacion and DatosPrueba helpers, then read back the states of the authorization and
 * its store details, the counters, the emission points, the logs and the stores' controller files.
 * The backup tests write per-store files under the authorizations folder and rebuild the central
 * IFG database before the service loads the counters. The transmission tests change parameter 6,
 * and sometimes parameter 3, and restore them in finally blocks so later tests see the earlier
 * values.
 */
package ec.com.smx.auditoria.servicio;

import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.autorizacion;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.avance;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.carpetaAutorizaciones;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.contadorFinal;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.detalle;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.expirarAnteriores;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.leer;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.log;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.parametro;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.punto;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.sinControlador;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.tienda;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;
import ec.com.smx.stp.commons.util.calendarizacion.UtilCalendarizacion;
import ec.com.smx.tlog.ifg.BaseDatosIfg;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/**
 * Loading an authorization's counters from its backup folder and the central IFG backup, and
 * transmitting an authorization to the stores.
 */
public class TransmisionAutorizacionTest {

	/**
	 * Store 1321 has a full backup folder, while 1322 has only a two-field counters file and a
	 * detail that starts in ERG. The expected result is a VGN authorization, the earlier vigente
	 * authorization expired, 1321 applied and 1322 left in ERB. The expected 120 and 15 are the
	 * third fields of the lines "001,03,120" and "002,02,15". Point 4 appears in SMXEQCAJ.DAT but
	 * has no counters line, so it is expected as INC.
	 */
	@Test
	public void cargaLosContadoresDeLaCarpetaDeRespaldo() throws Exception {
		tienda(1321);
		tienda(1322);
		respaldoCentral();
		String carpeta = "CARGA1321";
		archivoRespaldo(carpeta, 1321, "SMXNUTCA.DAT", "001,03,120\n001,04,7\n002,02,15\n");
		archivoRespaldo(carpeta, 1321, "SMXEQCAJ.DAT", "1,001\n2,002\n4,004\n");
		archivoRespaldo(carpeta, 1322, "SMXNUTCA.DAT", "001,03\n");
		expirarAnteriores();
		int vigente = autorizacion("VIG", null, "APL", 1321);
		int codigo = autorizacion("PEN", carpeta, "GEN", 1321);
		DatosPrueba.ejecutar("INSERT INTO SSAUDTAUTORIZACIONDETALLE (CODIGOCOMPANIA, CODIGOAUTORIZACION, CODIGOAREATRABAJO, ESTADO, ESTADOTIC) VALUES (1, ?, 1322, 'ERG', 1106)", codigo);
		// The same progress object goes to the service and is read back at the end, where it must
		// report 100 percent.
		AvanceProcesoDTO avance = avance();

		AuditoriaFactory.getAuditoriaService().respaldarDatosArchivosCarpetaRespaldo(leer(codigo), avance, "USR15");
		// The service finishes its work in scheduled tasks, so the test waits for them before
		// checking anything. It then expects TiendasAutorizacion.sinCerrar to count zero for the
		// central backup URL.
		UtilCalendarizacion.esperarTareas();
		assertEquals(0, TiendasAutorizacion.sinCerrar(AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.url.respaldo")));

		assertEquals("VGN", leer(codigo).getEstado());
		assertEquals("EXP", leer(vigente).getEstado());
		assertEquals("APL", detalle(codigo, 1321).getEstado());
		assertEquals("ERB", detalle(codigo, 1322).getEstado());
		assertEquals(Long.valueOf(120), contadorFinal(codigo, 1321, "1", "02").getContadorFinal());
		assertEquals(Long.valueOf(15), contadorFinal(codigo, 1321, "2", "03").getContadorFinal());
		// The 900 comes from the central FacturaAutonumerico row, set on point 60, the last
		// emission point of the central header.
		assertEquals(Long.valueOf(900), contadorFinal(codigo, 1321, "60", "02").getContadorFinal());
		assertEquals("INC", punto(1321, "4").getEstado());
		assertEquals("IFG", punto(1321, "60").getOrigen());
		assertEquals("IFG", punto(1321, "59").getOrigen());
		// The log text is also the assertion message, so a failure shows the whole log.
		assertTrue(log(codigo, 15), log(codigo, 15).contains("<codigo>1322</codigo>"));
		assertEquals(Integer.valueOf(100), TiendasAutorizacion.avance(avance).getPorcentajeAvance());
	}

	/**
	 * The first run loads the 80 from the store's file and the 900 from the central backup. The
	 * second run has a non-numeric central emission point and must throw AuditoriaException,
	 * leaving the detail in ERB.
	 */
	@Test
	public void cargaLosContadoresDeUnLocal() throws Exception {
		tienda(1323);
		respaldoCentral();
		String carpeta = "CARGA1323";
		archivoRespaldo(carpeta, 1323, "SMXNUTCA.DAT", "001,03,80\n");
		int codigo = autorizacion("PEN", carpeta, "ERB", 1323);

		AuditoriaFactory.getAuditoriaService().transRespaldarDatosArchivosCarpetaRespaldoLocal(leer(codigo), detalle(codigo, 1323), "USR15");

		assertEquals("APL", detalle(codigo, 1323).getEstado());
		assertEquals(Long.valueOf(80), contadorFinal(codigo, 1323, "1", "02").getContadorFinal());
		assertEquals(Long.valueOf(900), contadorFinal(codigo, 1323, "60", "02").getContadorFinal());

		// A fresh authorization is needed because the first run already moved the earlier detail
		// to APL.
		codigo = autorizacion("PEN", carpeta, "ERB", 1323);
		try (Connection central = DriverManager.getConnection(AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.url.respaldo"))) {
			central.createStatement().execute("UPDATE EncabezadoFijo SET NumSM = 'S60'");
		}
		try {
			AuditoriaFactory.getAuditoriaService().transRespaldarDatosArchivosCarpetaRespaldoLocal(leer(codigo), detalle(codigo, 1323), "USR15");
			fail("el punto de emision del respaldo central no es un numero");
		} catch (AuditoriaException e) {
			assertEquals("ERB", detalle(codigo, 1323).getEstado());
		}
	}

	/**
	 * Scheduling only moves the authorization to PEN; the actual transmission runs through the
	 * scheduled-task service. Store 1332 has no controller, so it is expected in ERR. Store 1334's
	 * detail is already APL, so its controller keeps its original content.
	 */
	@Test
	public void programaYTransmiteLaAutorizacionALosLocales() throws Exception {
		File inicial = new File(carpetaAutorizaciones(), "SMXNUTCAINI.DAT");
		tienda(1331);
		tienda(1332);
		sinControlador(1332);
		tienda(1334);
		expirarAnteriores();
		int vigente = autorizacion("VIG", null, "APL", 1331);
		int codigo = autorizacion("REG", "TRANS1331", "RES", 1331, 1332, 1334);
		DatosPrueba.ejecutar("UPDATE SSAUDTAUTORIZACIONDETALLE SET ESTADO = 'APL' WHERE CODIGOAUTORIZACION = ? AND CODIGOAREATRABAJO = 1334", codigo);
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		// The old value of parameter 6 is saved so the finally block can put it back even if an
		// assertion fails.
		String reiniciar = parametro(6);
		parametro(6, "1");
		try {
			servicio.transProgramarTransmisionAutorizacion(leer(codigo), "USR16");
			assertEquals("PEN", leer(codigo).getEstado());

			AuditoriaFactory.getTareaProgramadaService().transmitirArchivosAutorizacion();
			UtilCalendarizacion.esperarTareas();

			AutorizacionDTO autorizacion = leer(codigo);
			assertEquals("VGN", autorizacion.getEstado());
			assertEquals("USR16", autorizacion.getUsuarioTransmision());
			assertNotNull(autorizacion.getFechaTransmision());
			assertEquals("EXP", leer(vigente).getEstado());
			assertEquals("APL", detalle(codigo, 1331).getEstado());
			assertEquals("ERR", detalle(codigo, 1332).getEstado());
			assertEquals(new String(Files.readAllBytes(inicial.toPath())), contenidoControlador(1331));
			// This is the content the tests expect in a store controller that received no
			// transmission.
			assertEquals("001,03,120\n001,04,7\n002,03,300\n", contenidoControlador(1334));
			assertTrue(log(codigo, 8), log(codigo, 8).contains("<codigo>1332</codigo>"));

			// Store 1332 is set up again so that a retry of just that detail can reach its
			// controller and apply the initial file.
			DatosPrueba.tienda(1332);
			servicio.transTransmitirArchivosAutorizacionLocal(autorizacion, detalle(codigo, 1332), "USR16");
			assertEquals("APL", detalle(codigo, 1332).getEstado());
			assertEquals(new String(Files.readAllBytes(inicial.toPath())), contenidoControlador(1332));
		} finally {
			parametro(6, reiniciar);
		}
	}

	/**
	 * Transmitting one store's detail directly sends only to that store; the other detail stays in
	 * RES. The authorization still becomes VGN, gets a transmission date and expires the earlier
	 * vigente one.
	 */
	@Test
	public void transmiteUnLocalDeLaAutorizacionComoLaEncuentraElLlamador() throws Exception {
		File inicial = new File(carpetaAutorizaciones(), "SMXNUTCAINI.DAT");
		tienda(1335);
		tienda(1336);
		expirarAnteriores();
		int vigente = autorizacion("VIG", null, "APL", 1335);
		int codigo = autorizacion("PEN", "TRANS1335", "RES", 1335, 1336);
		String reiniciar = parametro(6);
		parametro(6, "1");
		try {
			AuditoriaFactory.getAuditoriaService().transTransmitirArchivosAutorizacionLocal(leer(codigo), detalle(codigo, 1335), "USR16");
		} finally {
			parametro(6, reiniciar);
		}

		assertEquals("APL", detalle(codigo, 1335).getEstado());
		assertEquals("RES", detalle(codigo, 1336).getEstado());
		assertEquals("VGN", leer(codigo).getEstado());
		assertNotNull(leer(codigo).getFechaTransmision());
		assertEquals("EXP", leer(vigente).getEstado());
		assertTrue(log(codigo, 8), log(codigo, 8).contains("<codigo>1335</codigo>"));
		assertEquals(new String(Files.readAllBytes(inicial.toPath())), contenidoControlador(1335));
		assertEquals("001,03,120\n001,04,7\n002,03,300\n", contenidoControlador(1336));
	}

	/**
	 * With parameter 3 set to "true", the bulk transmission is expected to reach only store 987
	 * and leave 1337 in RES with its original file.
	 */
	@Test
	public void enModoDePruebaTransmiteSoloAlLocalDePrueba() throws Exception {
		File inicial = new File(carpetaAutorizaciones(), "SMXNUTCAINI.DAT");
		tienda(987);
		tienda(1337);
		expirarAnteriores();
		int codigo = autorizacion("PEN", "TRANS987", "RES", 987, 1337);
		String reiniciar = parametro(6);
		String prueba = parametro(3);
		parametro(6, "1");
		parametro(3, "true");
		try {
			AuditoriaFactory.getAuditoriaService().transTransmitirArchivosAutorizacion();
		} finally {
			parametro(6, reiniciar);
			parametro(3, prueba);
		}

		assertEquals("APL", detalle(codigo, 987).getEstado());
		assertEquals("RES", detalle(codigo, 1337).getEstado());
		assertEquals(new String(Files.readAllBytes(inicial.toPath())), contenidoControlador(987));
		assertEquals("001,03,120\n001,04,7\n002,03,300\n", contenidoControlador(1337));
	}

	/**
	 * The parameter 3 row is deleted rather than changed, and the test expects no transmission at
	 * all: the detail stays RES, the authorization stays PEN and the controller is untouched. The
	 * finally block inserts the row again with the saved value.
	 */
	@Test
	public void sinParametroDeTransmisionDePruebaNoTransmite() throws Exception {
		carpetaAutorizaciones();
		tienda(1333);
		int codigo = autorizacion("PEN", "TRANS1333", "RES", 1333);
		String prueba = parametro(3);
		DatosPrueba.ejecutar("DELETE FROM SSAUDTPARAMETRO WHERE CODIGOCOMPANIA = 1 AND SYSTEMID = ? AND CODIGOPARAMETRO = 3", TiendasAutorizacion.SISTEMA);
		try {
			AuditoriaFactory.getAuditoriaService().transTransmitirArchivosAutorizacionLocal(leer(codigo), detalle(codigo, 1333), "USR16");
		} finally {
			DatosPrueba.ejecutar("INSERT INTO SSAUDTPARAMETRO (CODIGOPARAMETRO, CODIGOCOMPANIA, SYSTEMID, DESCRIPCIONPARAMETRO, VALORPARAMETRO, ESCONFIGURABLE) "
					+ "VALUES (3, 1, ?, 'TRANSMISION DE PRUEBA', ?, '1')", TiendasAutorizacion.SISTEMA, prueba);
		}

		assertEquals("RES", detalle(codigo, 1333).getEstado());
		assertEquals("PEN", leer(codigo).getEstado());
		assertEquals("001,03,120\n001,04,7\n002,03,300\n", contenidoControlador(1333));
	}

	/**
	 * The central backup of the stores' IFG databases, with the emission points 059 and 060 (the
	 * last one read takes the counters) and invoices up to 900.
	 */
	private static void respaldoCentral() throws Exception {
		String url = AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.url.respaldo");
		// The database is created from the script first, then its two tables are emptied and
		// refilled so earlier runs leave no rows behind.
		BaseDatosIfg.crear(url, "ifg-central.sql");
		try (Connection central = DriverManager.getConnection(url)) {
			central.createStatement().execute("DELETE FROM EncabezadoFijo");
			central.createStatement().execute("INSERT INTO EncabezadoFijo VALUES ('059'), ('060')");
			central.createStatement().execute("DELETE FROM FacturaAutonumerico");
			central.createStatement().execute("INSERT INTO FacturaAutonumerico (numFactura) VALUES (900)");
		}
	}

	/**
	 * Writes a backup file at the path carpetaAutorizaciones/carpeta/area/nombre.
	 */
	private static void archivoRespaldo(String carpeta, int area, String nombre, String contenido) throws Exception {
		File archivo = new File(carpetaAutorizaciones(), carpeta + "/" + area + "/" + nombre);
		// The folder and store subfolders do not exist yet, so they are created before the write.
		archivo.getParentFile().mkdirs();
		Files.write(archivo.toPath(), contenido.getBytes("ISO-8859-1"));
	}

	/**
	 * Reads the store's controller counters file and decodes it with the platform default charset,
	 * which is the same way the initial file is read in the comparisons.
	 */
	private static String contenidoControlador(int area) throws Exception {
		return new String(Files.readAllBytes(new File(DatosPrueba.carpetaTienda(area), "ADX_UDT1/SMXNUTCA.DAT").toPath()));
	}
}
