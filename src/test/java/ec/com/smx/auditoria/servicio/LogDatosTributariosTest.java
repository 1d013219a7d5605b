/*
 * Tests transProcesarLogDatosTributarios. For each detail, which stands for one store area, it
 * writes the SRI data to target/pruebas/temporales/SMXDATSR<area>.DAT and, when transmitting, to
 * ADX_IDT1/SMXDATSR.DAT in the store's folder; it also saves the header and its details. The
 * overload without a flag and the TRUE flag transmit, FALSE only writes the local file, and null
 * raises AuditoriaException and rolls the transaction back. Each test uses its own area and system
 * "TRI"+area, so rows and files of different tests never share keys. prepararTienda must run
 * before processing, and cabeceraGuardada and detalleGuardado only after it, since they read the
 * log code the processing set.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.LogDatosTributariosDTO;
import ec.com.smx.auditoria.dto.LogDatosTributariosDetalleDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

/**
 * SRI tax-data file sent to the stores: the file SMXDATSR.DAT written for each store and sent to
 * its controller, with the header and detail rows of the transmission log.
 */
public class LogDatosTributariosTest {

	/** A store code of the range of these tests that no test configures. */
	private static final int AREA_SIN_CONFIGURACION = 3199;

	@Test
	public void enviaElArchivoAlControladorYGuardaElLog() throws Exception {
		int area = 3101;
		String sistema = "TRI" + area;
		prepararTienda(area, sistema);
		// Deletes the remote file first so the read below sees only what this run sent.
		File remoto = new File(DatosPrueba.carpetaTienda(area), "ADX_IDT1/SMXDATSR.DAT");
		remoto.delete();
		// Seeds an active header with log code 0 for this system; the loop further down expects
		// it, like every header of the system, to be "INA" after processing.
		DatosPrueba.ejecutar("MERGE INTO SSAUDTLOGDATOSTRIBUTARIOS (CODIGOCOMPANIA, CODIGOSISTEMA, CODIGOLOG, ESTADO) "
				+ "KEY (CODIGOCOMPANIA, CODIGOSISTEMA, CODIGOLOG) VALUES (1, ?, 0, 'ACT')", sistema);
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		LogDatosTributariosDTO log = cabecera(sistema, detalle(area));
		// The overload without a flag is expected to transmit, since the remote file is read next.
		servicio.transProcesarLogDatosTributarios(log);

		// One field per line, each ended by CRLF. Dates come out as dd/MM/yyyy (2024-01-15 gives
		// "15/01/2024"), 12.0f gives "12.0", SRI code 7 is padded to "007", and the document types
		// 04 and 02 seeded by prepararTienda appear in ascending code order as "02FACTURA:04NOTA
		// DE CREDITO:".
		String contenido = leer(remoto);
		assertTrue(contenido.endsWith("\r\n"));
		assertEquals(Arrays.asList("1790016919001", "SUPERMERCADOS DE PRUEBA S.A.", "AV. MATRIZ 1", "AV. LOCAL " + area,
				"1112223334", "15/01/2024", "31/12/2025", "CONTRIBUYENTE ESPECIAL", "5368", "12.0", "007",
				"02FACTURA:04NOTA DE CREDITO:", "SUPERMERCADO"), Arrays.asList(contenido.split("\r\n")));
		// The local copy must hold byte for byte the same text as the transmitted one.
		assertEquals(contenido, leer(new File("target/pruebas/temporales/SMXDATSR" + area + ".DAT")));

		LogDatosTributariosDTO busqueda = new LogDatosTributariosDTO();
		busqueda.getId().setCodigoCompania(1);
		busqueda.getId().setCodigoSistema(sistema);
		// A page of ten is enough to hold the seeded header and the new one.
		busqueda.setFirstResult(0);
		busqueda.setMaxResults(10);
		SearchResultDTO<LogDatosTributariosDTO> pagina = servicio.findPagedLogDatosTributarios(busqueda);
		LogDatosTributariosDTO guardada = null;
		for (LogDatosTributariosDTO cabecera : pagina.getResults()) {
			assertEquals("la cabecera activa anterior queda inactiva", "INA", cabecera.getEstado());
			if (cabecera.getId().getCodigoLog().equals(log.getId().getCodigoLog())) {
				guardada = cabecera;
			}
		}
		// usuarioRegistro is taken from the header's userId "USR31" set in cabecera; guardada
		// stays null, and this line fails, if the new header was not found.
		assertEquals("USR31", guardada.getUsuarioRegistro());

		LogDatosTributariosDetalleDTO detalle = detalleGuardado(servicio, log).iterator().next();
		// A transmitted detail is stored as "TRA" with estadoTIC 1112.
		assertEquals("TRA", detalle.getEstado());
		assertEquals(Integer.valueOf(1112), detalle.getEstadoTIC());
		assertEquals("02FACTURA:04NOTA DE CREDITO:", detalle.getDenominacionDocumento());
		assertEquals("USR31", detalle.getUsuarioRegistro());
	}

	@Test
	public void controladorQueNoRespondeDejaElDetalleEnErrorYElLocalSinConfiguracionSinDetalle() throws Exception {
		int area = 3141;
		String sistema = "TRI" + area;
		prepararTienda(area, sistema);
		int puertoCerrado;
		// Port 0 makes the OS pick a free port, and the socket closes at the end of the try, so
		// nothing listens there when the store's FTP port is pointed at it.
		try (ServerSocket libre = new ServerSocket(0)) {
			puertoCerrado = libre.getLocalPort();
		}
		DatosPrueba.ejecutar("UPDATE CORTCONFIGURACIONLOCAL SET PUERTOFTP = ? WHERE CODIGOCOMPANIA = 1 AND CODIGOLOCAL = ?", puertoCerrado, area);
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		// The second detail is for an area that no test configures, to show it is skipped rather
		// than failing the run.
		LogDatosTributariosDTO log = cabecera(sistema, detalle(area), detalle(AREA_SIN_CONFIGURACION));
		servicio.transProcesarLogDatosTributarios(log, Boolean.TRUE);

		Collection<LogDatosTributariosDetalleDTO> detalles = detalleGuardado(servicio, log);
		// Only the store whose transmission failed gets a detail row, in "ERR"; the unconfigured
		// area gets neither a row nor a local file, while the failing store's local file is still
		// written.
		assertEquals(1, detalles.size());
		LogDatosTributariosDetalleDTO detalle = detalles.iterator().next();
		assertEquals(Integer.valueOf(area), detalle.getId().getCodigoAreaTrabajo());
		assertEquals("ERR", detalle.getEstado());
		assertEquals("INA", cabeceraGuardada(servicio, log).getEstado());
		assertTrue(new File("target/pruebas/temporales/SMXDATSR" + area + ".DAT").isFile());
		assertFalse(new File("target/pruebas/temporales/SMXDATSR" + AREA_SIN_CONFIGURACION + ".DAT").exists());
	}

	@Test
	public void sinTransmitirSoloEscribeElArchivoLocal() throws Exception {
		int area = 3171;
		String sistema = "TRI" + area;
		prepararTienda(area, sistema);
		File remoto = new File(DatosPrueba.carpetaTienda(area), "ADX_IDT1/SMXDATSR.DAT");
		remoto.delete();
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		LogDatosTributariosDTO log = cabecera(sistema, detalle(area));
		// FALSE keeps the remote file absent, yet the local file is written and the detail is
		// still stored as "TRA".
		servicio.transProcesarLogDatosTributarios(log, Boolean.FALSE);

		assertFalse(remoto.exists());
		assertTrue(new File("target/pruebas/temporales/SMXDATSR" + area + ".DAT").isFile());
		assertEquals("TRA", detalleGuardado(servicio, log).iterator().next().getEstado());
	}

	@Test
	public void sinIndicadorDeTransmisionDevuelveLaCabeceraAActivaYNoGuardaNada() throws Exception {
		int area = 3191;
		String sistema = "TRI" + area;
		prepararTienda(area, sistema);
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		LogDatosTributariosDTO log = cabecera(sistema, detalle(area));
		// A null flag must raise AuditoriaException; the test then expects the DTO it holds to
		// show estado "ACT" and a null userId, although cabecera set "USR31", and no header to be
		// saved.
		try {
			servicio.transProcesarLogDatosTributarios(log, null);
			fail("el indicador nulo aborta el proceso");
		} catch (AuditoriaException e) {
			// esperado
		}
		assertEquals("ACT", log.getEstado());
		assertNull(log.getUserId());
		assertNull("la transaccion se deshace", cabeceraGuardada(servicio, log));
	}

	/**
	 * Sets up the store, its SRI establishment and the document types 04 and 02 for this system;
	 * MERGE keeps reruns from colliding on those keys.
	 */
	private static void prepararTienda(int area, String sistema) throws Exception {
		DatosPrueba.tienda(area);
		DatosPrueba.establecimiento(area);
		for (String codigo : new String[] { "04", "02" }) {
			DatosPrueba.ejecutar("MERGE INTO SSAUDTTIPODOCUMENTOSISTEMA (CODIGOCOMPANIA, CODIGOTIPODOCUMENTOSMX, SYSTEMID, ESTADO, ESTADOTIC) "
					+ "KEY (CODIGOCOMPANIA, CODIGOTIPODOCUMENTOSMX, SYSTEMID) VALUES (1, ?, ?, 'ACT', 1110)", codigo, sistema);
		}
	}

	/**
	 * The details go into a new ArrayList, which, unlike the fixed-size Arrays.asList view, can
	 * grow or shrink.
	 */
	private static LogDatosTributariosDTO cabecera(String sistema, LogDatosTributariosDetalleDTO... detalles) {
		LogDatosTributariosDTO log = new LogDatosTributariosDTO();
		log.getId().setCodigoCompania(1);
		log.getId().setCodigoSistema(sistema);
		log.setObservacion("DATOS TRIBUTARIOS " + sistema);
		log.setUserId("USR31");
		log.setDetalles(new ArrayList<LogDatosTributariosDetalleDTO>(Arrays.asList(detalles)));
		return log;
	}

	/**
	 * These values are the ones the file assertion above expects to see, in this order, in the
	 * written file.
	 */
	private static LogDatosTributariosDetalleDTO detalle(int area) throws Exception {
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
		LogDatosTributariosDetalleDTO detalle = new LogDatosTributariosDetalleDTO();
		detalle.getId().setCodigoAreaTrabajo(area);
		detalle.setRuc("1790016919001");
		detalle.setRazonSocial("SUPERMERCADOS DE PRUEBA S.A.");
		detalle.setDireccionMatriz("AV. MATRIZ 1");
		detalle.setDireccionEstablecimiento("AV. LOCAL " + area);
		detalle.setNumeroAutorizacion("1112223334");
		detalle.setFechaAutorizacion(formato.parse("2024-01-15"));
		detalle.setFechaCaducidad(formato.parse("2025-12-31"));
		detalle.setClaseContribuyente("CONTRIBUYENTE ESPECIAL");
		detalle.setResolucionContribuyenteEspecial("5368");
		detalle.setPorcentajeIVA(12.0f);
		detalle.setCodigoInternoSRI(7);
		detalle.setTipoNegocio("SUPERMERCADO");
		return detalle;
	}

	/**
	 * Returns null when nothing matches, which the null-flag test uses to show the rollback.
	 */
	private static LogDatosTributariosDTO cabeceraGuardada(ServicioS servicio, LogDatosTributariosDTO log) throws Exception {
		LogDatosTributariosDTO busqueda = new LogDatosTributariosDTO();
		busqueda.getId().setCodigoCompania(1);
		busqueda.getId().setCodigoSistema(log.getId().getCodigoSistema());
		busqueda.getId().setCodigoLog(log.getId().getCodigoLog());
		Collection<LogDatosTributariosDTO> encontradas = servicio.findPagedLogDatosTributarios(busqueda).getResults();
		return encontradas.isEmpty() ? null : encontradas.iterator().next();
	}

	/**
	 * Matches on company, system and the log code read from the processed DTO.
	 */
	private static Collection<LogDatosTributariosDetalleDTO> detalleGuardado(ServicioS servicio, LogDatosTributariosDTO log) throws Exception {
		LogDatosTributariosDetalleDTO busqueda = new LogDatosTributariosDetalleDTO();
		busqueda.getId().setCodigoCompania(1);
		busqueda.getId().setCodigoSistema(log.getId().getCodigoSistema());
		busqueda.getId().setCodigoLog(log.getId().getCodigoLog());
		return servicio.findLogDatosTributariosDetalle(busqueda);
	}

	private static String leer(File archivo) throws Exception {
		return new String(Files.readAllBytes(archivo.toPath()), "UTF-8");
	}
}
