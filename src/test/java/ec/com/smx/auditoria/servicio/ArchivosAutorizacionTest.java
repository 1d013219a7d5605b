/*
 * Tests four service operations on stores prepared through TiendasAutorizacion: generating
 * authorization files, backing up a store's files and counters, backing up for a baja, and saving
 * a backup directly. Some of the stores are passed through sinControlador or sinIfg. Each batch
 * call is followed by UtilCalendarizacion.esperarTareas, so the checks see finished work. The
 * checks cover the state of each detail, the files in the authorization folder, the contents of
 * each IFG database, the counters and final counters, the audit logs and the progress value. They
 * also cover the controller connections and IFG connections still open afterwards, compared with a
 * count taken before the call.
 */
package ec.com.smx.auditoria.servicio;

import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.autorizacion;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.avance;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.carpetaAutorizaciones;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.configuracion;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.consultarIfg;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.contadorFinal;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.detalle;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.leer;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.log;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.parametro;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.punto;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.sinControlador;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.sinCerrar;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.sinIfg;
import static ec.com.smx.auditoria.servicio.TiendasAutorizacion.tienda;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;
import ec.com.smx.stp.commons.util.calendarizacion.UtilCalendarizacion;
import ec.com.smx.tlog.gestor.prc.IfgBdPRC;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

/**
 * Generating the authorization files and backing up a store's data for an authorization, on
 * stores whose controller and IFG database answer or not.
 */
public class ArchivosAutorizacionTest {

	@Test
	public void generaLosArchivosYActualizaLaIfgDeCadaLocal() throws Exception {
		tienda(1301);
		tienda(1302);
		sinControlador(1302);
		tienda(1303);
		sinIfg(1303);
		tienda(1305);
		for (File respaldo : new File(DatosPrueba.carpetaTienda(1305), "IFGRESP").listFiles()) {
			respaldo.delete();
		}
		int codigo = autorizacion("REG", null, "REG", 1301, 1302, 1303, 1305);
		AvanceProcesoDTO avance = avance();
		// The open-connection count is taken before the run, so afterwards the test can show the
		// generation left none of its own open on the controller.
		int conexiones = DatosPrueba.controlador().conexionesAbiertas();

		AuditoriaFactory.getAuditoriaService().generarArchivosAutorizacion(leer(codigo), avance, "USR13");
		// Waits for the scheduled work to finish, since the detail states and files are only
		// checked afterwards.
		UtilCalendarizacion.esperarTareas();
		// conexionesControlador polls up to 40 times, 50 ms apart (about 2 s), because the
		// controller ends closed sessions a moment later.
		assertTrue(DatosPrueba.conexionesControlador(conexiones) <= conexiones);
		assertEquals(0, sinCerrar(IfgBdPRC.obtenerUrlIfg(configuracion(1301))));

		AutorizacionDTO autorizacion = leer(codigo);
		// The authorization is GEN even though three of its four stores ended in ERG. A per-store
		// failure does not stop the rest.
		assertEquals("GEN", autorizacion.getEstado());
		assertEquals("GEN", detalle(codigo, 1301).getEstado());
		assertEquals("USR13", detalle(codigo, 1301).getUsuarioModificacion());
		assertEquals("ERG", detalle(codigo, 1302).getEstado());
		assertEquals("ERG", detalle(codigo, 1303).getEstado());
		assertEquals("ERG", detalle(codigo, 1305).getEstado());
		assertEquals("AUT. ANTERIOR", consultarIfg(IfgBdPRC.obtenerUrlIfg(configuracion(1305)), "SELECT Descripcion FROM LineasEncabezado WHERE Numlinea = 7"));
		File carpeta = new File(carpetaAutorizaciones(), autorizacion.getNombreCarpeta() + "/1301");
		// The content is compared byte for byte, trailing newline included.
		assertEquals("001,03,120\n001,04,7\n002,03,300\n", new String(Files.readAllBytes(new File(carpeta, "SMXNUTCA.DAT").toPath())));
		assertTrue(new File(carpeta, "SMXEQCAJ.DAT").isFile());
		String ifg = IfgBdPRC.obtenerUrlIfg(configuracion(1301));
		assertEquals(String.valueOf(codigo), consultarIfg(ifg, "SELECT Descripcion FROM LineasEncabezado WHERE Numlinea = 7"));
		assertNull(consultarIfg(ifg, "SELECT Descripcion FROM EncabezadoXFactura"));
		assertEquals("1520", consultarIfg(ifg, "SELECT max(numFactura) FROM FacturaAutonumerico"));
		assertTrue(log(codigo, 7).contains("<numaut>" + codigo + "</numaut>"));
		// The type 7 log names store 1301 but not 1302, so stores that failed are left out of it.
		// The log text is the failure message.
		assertTrue(log(codigo, 7), log(codigo, 7).contains("<codigo>1301</codigo>") && !log(codigo, 7).contains("<codigo>1302</codigo>"));
		LogAuditoriaDTO generacion = new LogAuditoriaDTO();
		generacion.setIdContenido(String.valueOf(codigo));
		generacion.setCodigoTipoLog(7);
		generacion.setUsuarioRegistro("USR13");
		// Exactly one type 7 log is recorded for this authorization and user.
		assertEquals(1, AuditoriaFactory.getAuditoriaService().findLogAuditoriaPaginadas(generacion, null).getResults().size());
		assertEquals(Integer.valueOf(100), TiendasAutorizacion.avance(avance).getPorcentajeAvance());
	}

	@Test
	public void reiniciaLosContadoresDeLaIfgDeCadaLocal() throws Exception {
		tienda(1304);
		tienda(1306);
		int codigo = autorizacion("REG", null, "REG", 1304, 1306);
		// Parameter 6 is read first and restored in finally, so other tests see its old value even
		// when generation throws.
		String reiniciar = parametro(6);
		parametro(6, "1");
		try {
			AuditoriaFactory.getAuditoriaService().generarArchivosAutorizacion(leer(codigo), avance(), "USR13");
			UtilCalendarizacion.esperarTareas();
		} finally {
			parametro(6, reiniciar);
		}

		for (int area : new int[] { 1304, 1306 }) {
			assertEquals("GEN", detalle(codigo, area).getEstado());
			String ifg = IfgBdPRC.obtenerUrlIfg(configuracion(area));
			assertEquals(String.valueOf(codigo), consultarIfg(ifg, "SELECT Descripcion FROM LineasEncabezado WHERE Numlinea = 7"));
			// With parameter 6 at 1, FacturaAutonumerico is left with no rows, so the max is null.
			assertNull(consultarIfg(ifg, "SELECT max(numFactura) FROM FacturaAutonumerico"));
			try (Connection conexion = DriverManager.getConnection(ifg)) {
				// A row inserted with only fecha is expected to get numFactura 1, which shows
				// numbering starts over.
				conexion.createStatement().execute("INSERT INTO FacturaAutonumerico (fecha) VALUES (CURRENT_TIMESTAMP)");
			}
			assertEquals("1", consultarIfg(ifg, "SELECT numFactura FROM FacturaAutonumerico"));
		}
	}

	@Test
	public void respaldaLosArchivosYContadoresDeCadaLocal() throws Exception {
		tienda(1311);
		// Four lines for points 001, 002 and 004. The last line has a blank counter.
		TiendasAutorizacion.archivo(1311, "ADX_UDT1/SMXNUTCA.DAT", "001,03,120\n001,04,7\n002,03,300\n004,04,      \n");
		tienda(1312);
		sinControlador(1312);
		int codigo = autorizacion("REG", null, "REG", 1311, 1312);
		AvanceProcesoDTO avance = avance();

		AuditoriaFactory.getAuditoriaService().respaldarArchivosAutorizacion(leer(codigo), avance, "USR14");
		UtilCalendarizacion.esperarTareas();
		assertEquals(0, sinCerrar(IfgBdPRC.obtenerUrlIfg(configuracion(1311))));

		AutorizacionDTO autorizacion = leer(codigo);
		assertEquals("PEN", autorizacion.getEstado());
		assertEquals("RES", detalle(codigo, 1311).getEstado());
		assertEquals("ERB", detalle(codigo, 1312).getEstado());
		File carpeta = new File(carpetaAutorizaciones(), autorizacion.getNombreCarpeta() + "/1311");
		// SMXEQCAJ.DAT is expected to hold one line per distinct point of the input, in order: the
		// four input lines give three lines, since 001 appears twice.
		assertEquals("1,001\n2,002\n4,004\n", new String(Files.readAllBytes(new File(carpeta, "SMXEQCAJ.DAT").toPath())));
		assertTrue(new File(carpeta, "SMXNUTCA.DAT").isFile());
		assertEquals("EXS", punto(1311, "1").getEstadoComparativo());
		// Point 3, absent from the file, is expected to be ANU. Point 4, present with a blank
		// counter, is expected to be INC with counter 0.
		assertEquals("ANU", punto(1311, "3").getEstado());
		assertEquals("INC", punto(1311, "4").getEstado());
		// Point 50 comes from the IFG. Its final counter of document 02 is 1520, the same number
		// the generation test reads as the highest numFactura.
		assertEquals("IFG", punto(1311, "50").getOrigen());
		// The 120 and the 7 given for point 001 in the file are expected to end up as the counter
		// of document 02 and the final counter of document 04.
		assertEquals(Long.valueOf(120), contador(1311, "1", "02"));
		assertEquals(Long.valueOf(7), contadorFinal(codigo, 1311, "1", "04").getContadorFinal());
		assertEquals(Long.valueOf(1520), contadorFinal(codigo, 1311, "50", "02").getContadorFinal());
		assertEquals(Long.valueOf(0), contador(1311, "4", "04"));
		assertTrue(log(codigo, 15), log(codigo, 15).contains("<codigo>1311</codigo>"));
		assertEquals(Integer.valueOf(100), TiendasAutorizacion.avance(avance).getPorcentajeAvance());
	}

	@Test
	public void respaldoDeUnLocalSinIfgQuedaEnError() throws Exception {
		tienda(1314);
		sinIfg(1314);
		int codigo = autorizacion("REG", "SINIFG", "REG", 1314);
		int conexiones = DatosPrueba.controlador().conexionesAbiertas();

		// Backs up one store directly, without esperarTareas. The store passed through sinIfg must
		// end in ERB, leave no extra controller connection and still have point 3 annulled.
		AuditoriaFactory.getAuditoriaService().transRespaldarArchivosAutorizacionLocal(leer(codigo), detalle(codigo, 1314), "USR14");

		assertEquals("ERB", detalle(codigo, 1314).getEstado());
		assertTrue(DatosPrueba.conexionesControlador(conexiones) <= conexiones);
		assertEquals("ANU", punto(1314, "3").getEstado());
	}

	@Test
	public void respaldaLaBajaDeLosLocalesActivos() throws Exception {
		tienda(1311);
		tienda(1312);
		sinControlador(1312);
		tienda(1316);
		sinIfg(1316);
		// Store 1313's establishment is merged as inactive ('0'). The assertion on it below
		// expects its estadoBaja to stay null, so the baja skips it.
		DatosPrueba.ejecutar("MERGE INTO SSAUDTESTABLECIMIENTOSRI (CODIGOCOMPANIA, SYSTEMIDAUDITORIA, CODIGOAREATRABAJO, CODIGOINTERNOSRI, ESACTIVO) "
				+ "KEY (CODIGOCOMPANIA, SYSTEMIDAUDITORIA, CODIGOAREATRABAJO) VALUES (1, 'AUDPUNTOVENTA', 1313, 313, '0')");
		// The authorization is VGN and its details APL, the states from which a baja backup is
		// run.
		int codigo = autorizacion("VGN", null, "APL", 1311, 1312, 1313, 1316);
		AvanceProcesoDTO avance = avance();
		int conexiones = DatosPrueba.controlador().conexionesAbiertas();

		AuditoriaFactory.getAuditoriaService().respaldarArchivosAutorizacionBaja(leer(codigo), avance, "USR14");
		UtilCalendarizacion.esperarTareas();
		assertTrue(DatosPrueba.conexionesControlador(conexiones) <= conexiones);
		assertEquals(0, sinCerrar(IfgBdPRC.obtenerUrlIfg(configuracion(1311))));

		AutorizacionDTO autorizacion = leer(codigo);
		assertEquals("RBA", autorizacion.getEstado());
		assertEquals("BAJ", detalle(codigo, 1311).getEstadoBaja());
		assertEquals("BER", detalle(codigo, 1312).getEstadoBaja());
		assertNull(detalle(codigo, 1313).getEstadoBaja());
		assertEquals("BER", detalle(codigo, 1316).getEstadoBaja());
		assertEquals("ANU", punto(1311, "3").getEstado());
		assertTrue(new File(carpetaAutorizaciones(), autorizacion.getNombreCarpetaBaja() + "/1311/SMXNUTCA.DAT").isFile());
		// The 300 of point 002 in the file becomes the baja final counter of point 2, document 02,
		// and point 50 gets 1520 from the IFG.
		assertEquals(Long.valueOf(300), contadorFinal(codigo, 1311, "2", "02").getContadorFinalBaja());
		assertEquals(Long.valueOf(1520), contadorFinal(codigo, 1311, "50", "02").getContadorFinalBaja());
		assertTrue(log(codigo, 23), log(codigo, 23).contains("<codigo>1311</codigo>"));
		// Running the per-store baja again on 1312, whose controller is set aside, must throw
		// AuditoriaException and leave its estadoBaja at BER.
		try {
			AuditoriaFactory.getAuditoriaService().transRespaldarArchivosAutorizacionLocalBaja(autorizacion, detalle(codigo, 1312), "USR14");
			fail("el controlador del local no responde");
		} catch (AuditoriaException e) {
			assertEquals("BER", detalle(codigo, 1312).getEstadoBaja());
		}
	}

	@Test
	public void guardaElRespaldoConSusPuntosDeEmision() throws Exception {
		tienda(1315);
		int codigo = autorizacion("REG", null, "REG", 1315);
		AutorizacionDetalleDTO detalle = detalle(codigo, 1315);
		detalle.setEstado("RES");
		PuntoEmisionDTO punto = punto(1315, "1");
		// Reading point 1 and changing its code to 9 gives a point that does not exist yet, so the
		// save must create it. It is read back under 9.
		punto.getId().setCodigoPuntoEmision("9");
		ContadorFiscalDTO contador = new ContadorFiscalDTO();
		contador.getId().setCodigoCompania(1);
		contador.getId().setSystemId(TiendasAutorizacion.SISTEMA);
		contador.getId().setCodigoAreaTrabajo(1315);
		contador.getId().setCodigoPuntoEmision("9");
		contador.getId().setCodigoTipoDocumentoSmx("02");
		contador.setContador(0L);
		AutorizacionContadorFiscalDTO contadorFinal = new AutorizacionContadorFiscalDTO();
		contadorFinal.getId().setCodigoCompania(1);
		contadorFinal.getId().setSystemId(TiendasAutorizacion.SISTEMA);
		contadorFinal.getId().setCodigoAreaTrabajo(1315);
		contadorFinal.getId().setCodigoPuntoEmision("9");
		contadorFinal.getId().setCodigoTipoDocumentoSmx("02");
		contadorFinal.getId().setCodigoAutorizacion(codigo);
		contadorFinal.setContadorFinal(45L);

		// One call saves the detail, the points, the counters and the final counters, and each is
		// then read back on its own.
		AuditoriaFactory.getAuditoriaService().transGuardarRespaldoAutorizacion(Collections.singletonList(detalle), new HashSet<PuntoEmisionDTO>(Collections.singleton(punto)),
				new ArrayList<ContadorFiscalDTO>(Collections.singleton(contador)), Collections.singletonList(contadorFinal));

		assertEquals("RES", detalle(codigo, 1315).getEstado());
		assertEquals("INC", punto(1315, "9").getEstado());
		assertEquals(Long.valueOf(0), contador(1315, "9", "02"));
		assertEquals(Long.valueOf(45), contadorFinal(codigo, 1315, "9", "02").getContadorFinal());
	}

	/**
	 * Reads a counter of SISTEMA by area, point and document. iterator().next() throws when there
	 * is none, which fails the calling test.
	 */
	private static Long contador(int area, String punto, String documento) throws Exception {
		ContadorFiscalDTO contador = new ContadorFiscalDTO();
		contador.getId().setSystemId(TiendasAutorizacion.SISTEMA);
		contador.getId().setCodigoAreaTrabajo(area);
		contador.getId().setCodigoPuntoEmision(punto);
		contador.getId().setCodigoTipoDocumentoSmx(documento);
		return AuditoriaFactory.getAuditoriaService().findContadorFiscal(contador, null).iterator().next().getContador();
	}
}
