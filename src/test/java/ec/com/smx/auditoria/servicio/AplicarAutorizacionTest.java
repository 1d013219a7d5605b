/*
 * Tests one run of applying an authorization with no transmission, for a system id made fresh on
 * each run. The test first seeds rows through DatosPrueba.ejecutar: an establishment, an emission
 * point, two fiscal counters, parameter 6 and a VIG and a REG authorization. It then applies the
 * REG one through the service and checks the states, the saved final counters, the reset counter
 * and the HTML report. It goes on to apply a second REG authorization as a baja, and finally
 * applies one for a system with no counters. The helpers read rows back by authorization code and
 * take the first match, so a missing row fails the test with an exception.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;

import org.junit.Test;

/**
 * Applying an authorization without transmission, normal and "baja", and the report of the
 * final counters.
 */
public class AplicarAutorizacionTest {

	@Test
	public void aplicaGuardandoContadoresFinalesYDaDeBaja() throws Exception {
		// nanoTime modulo 100000 leaves at most five digits, so a value ending in 12345 gives
		// APL12345. Every row below is keyed by this system, so rows from earlier runs never match
		// the lookups.
		String sistema = "APL" + System.nanoTime() % 100000;
		int area = 1701;
		// MERGE with KEY updates the row that has the same company, system and area rather than
		// inserting a duplicate.
		DatosPrueba.ejecutar("MERGE INTO SSAUDTESTABLECIMIENTOSRI (CODIGOCOMPANIA, SYSTEMIDAUDITORIA, CODIGOAREATRABAJO, CODIGOINTERNOSRI, ESACTIVO) KEY (CODIGOCOMPANIA, SYSTEMIDAUDITORIA, CODIGOAREATRABAJO) VALUES (1, ?, ?, 17, '1')", sistema, area);
		DatosPrueba.ejecutar("MERGE INTO SSAUDTPUNTOEMISION (CODIGOCOMPANIA, SYSTEMID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, ESTADO, ESTADOTIC) KEY (CODIGOCOMPANIA, SYSTEMID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION) VALUES (1, ?, ?, '001', 'INC', 1101)", sistema, area);
		// Document 02 starts at 150 and permits emission, and document 04 starts at 0 and does
		// not. The snapshot checked later for 02 must carry this 150.
		contador(sistema, area, "02", 150L, "1");
		contador(sistema, area, "04", 0L, "0");
		// Parameter 6 is set to 1 for this system before applying. With that value the test
		// expects the 02 counter to read 0 after the apply.
		DatosPrueba.ejecutar("MERGE INTO SSAUDTPARAMETRO (CODIGOPARAMETRO, CODIGOCOMPANIA, SYSTEMID, VALORPARAMETRO) KEY (CODIGOPARAMETRO, CODIGOCOMPANIA, SYSTEMID) VALUES (6, 1, ?, '1')", sistema);
		// The VIG authorization is the one expected to become EXP once the REG one is applied.
		int vigente = autorizacion(sistema, "VIG", area);
		int nueva = autorizacion(sistema, "REG", area);
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		// The apply must report success as true, not just avoid throwing.
		assertTrue(servicio.transAplicarAutorizacionPredeterminado(leer(servicio, nueva), "USR1"));

		assertEquals("EXP", leer(servicio, vigente).getEstado());
		assertEquals("VGN", leer(servicio, nueva).getEstado());
		assertEquals("APL", detalle(servicio, nueva).getEstado());
		AutorizacionContadorFiscalDTO finales = new AutorizacionContadorFiscalDTO();
		finales.getId().setCodigoAutorizacion(nueva);
		finales.getId().setCodigoTipoDocumentoSmx("02");
		// iterator().next() throws if no snapshot was saved for document 02 of the new
		// authorization, which fails the test.
		AutorizacionContadorFiscalDTO snapshot = servicio.findAutorizacionContadorFiscal(finales, null).iterator().next();
		// The final value is the 150 held by the counter before the apply. The initial value is 1.
		assertEquals(Long.valueOf(150), snapshot.getContadorFinal());
		assertEquals(Long.valueOf(1), snapshot.getContadorInicial());
		ContadorFiscalDTO reiniciado = new ContadorFiscalDTO();
		reiniciado.getId().setSystemId(sistema);
		reiniciado.getId().setCodigoTipoDocumentoSmx("02");
		// The lookup is filtered only by system and document, so it finds the single 02 counter
		// seeded above.
		assertEquals(Long.valueOf(0), servicio.findContadorFiscal(reiniciado, null).iterator().next().getContador());
		String html = servicio.findHtmlContadoresFinales(detalle(servicio, nueva), false);
		// Passing html as the message shows the whole report when 150 is missing.
		assertTrue(html, html.contains("150"));

		int baja = autorizacion(sistema, "REG", area);
		// A new REG authorization is used for the baja, so its result does not depend on the one
		// applied above.
		assertTrue(servicio.transAplicarAutorizacionPredeterminadoBaja(leer(servicio, baja), "USR2"));
		assertEquals("RBA", leer(servicio, baja).getEstado());
		assertEquals("BAJ", detalle(servicio, baja).getEstadoBaja());

		AutorizacionDTO sinContadores = new AutorizacionDTO();
		sinContadores.setSystemId(sistema + "X");
		// An authorization for a system with no counters must yield false rather than throw.
		assertFalse(servicio.transAplicarAutorizacionPredeterminado(sinContadores, "USR1"));
	}

	/**
	 * All counters go to emission point 001. A second call with the same five key columns updates
	 * the same row.
	 */
	private static void contador(String sistema, int area, String documento, Long valor, String permite) throws Exception {
		DatosPrueba.ejecutar("MERGE INTO SSAUDTCONTADORFISCAL (CODIGOCOMPANIA, SYSID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, CODIGOTIPODOCUMENTOSMX, CONTADOR, PERMITEEMISION) "
				+ "KEY (CODIGOCOMPANIA, SYSID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, CODIGOTIPODOCUMENTOSMX) VALUES (1, ?, ?, '001', ?, ?, ?)", sistema, area, documento, valor, permite);
	}

	private static int autorizacion(String sistema, String estado, int area) throws Exception {
		// The code is nanoTime modulo 100000000, so it fits an int and has at most eight digits.
		// The authorization number is the same code as text.
		int codigo = (int) (System.nanoTime() % 100000000);
		DatosPrueba.ejecutar("INSERT INTO SSAUDTAUTORIZACION (CODIGOCOMPANIA, CODIGOAUTORIZACION, NUMEROAUTORIZACION, SYSTEMID, ESTADO, ESTADOTIC) VALUES (1, ?, ?, ?, ?, 1100)",
				codigo, String.valueOf(codigo), sistema, estado);
		// Each authorization gets exactly one detail, in REG, for the given area, so detalle()
		// finds that single row.
		DatosPrueba.ejecutar("INSERT INTO SSAUDTAUTORIZACIONDETALLE (CODIGOCOMPANIA, CODIGOAUTORIZACION, CODIGOAREATRABAJO, ESTADO, ESTADOTIC) VALUES (1, ?, ?, 'REG', 1106)", codigo, area);
		return codigo;
	}

	private static AutorizacionDTO leer(ServicioS servicio, int codigo) throws Exception {
		AutorizacionDTO autorizacion = new AutorizacionDTO();
		autorizacion.getId().setCodigoAutorizacion(codigo);
		return servicio.findAutorizaciones(autorizacion, null).iterator().next();
	}

	private static AutorizacionDetalleDTO detalle(ServicioS servicio, int codigo) throws Exception {
		AutorizacionDetalleDTO detalle = new AutorizacionDetalleDTO();
		detalle.getId().setCodigoAutorizacion(codigo);
		return servicio.findAutorizacionDetalle(detalle, null).iterator().next();
	}
}
