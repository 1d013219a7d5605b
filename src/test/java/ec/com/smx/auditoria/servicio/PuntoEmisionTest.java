/*
 * Drives the audit service through the life of an emission point on a store seeded by DatosPrueba:
 * inclusion, a refused duplicate register, exclusion and its cancellation, then a cancelled
 * inclusion with nothing to cancel. After each service call the test reads the point back by area
 * and code, and reads the controller's SMXEQCAJ.DAT, whose lines are the cash register, a comma
 * and the point code. The builders produce the DTOs the service takes. The readers return the
 * first match of a search and throw NoSuchElementException when nothing matches.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.OperacionPuntoEmisionDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

/**
 * Emission points: included, excluded and cancelled, with the SMXEQCAJ file sent to the
 * store's controller.
 */
public class PuntoEmisionTest {

	@Test
	public void incluyeExcluyeYCancelaConElArchivoEnElControlador() throws Exception {
		int area = 1101;
		DatosPrueba.tienda(area);
		DatosPrueba.establecimiento(area);
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		// Including point 002 on cash register 10 writes the single line "10,002" plus CRLF to the
		// controller file, and its fiscal counter starts at 0 even though the inclusion operation
		// carries 1.
		assertTrue(servicio.transIncluirPuntoEmision(puntoEmision(area, "002", "10"), Arrays.asList(operacion(area, "002", 1L))));
		assertEquals("10,002\\r\\n", archivo(area));
		assertEquals(Long.valueOf(0), contador(servicio, area, "002").getContador());
		// Point 003 on the same register 10 is refused through a false return rather than an
		// exception.
		assertFalse("caja repetida", servicio.transIncluirPuntoEmision(puntoEmision(area, "003", "10"), Arrays.asList(operacion(area, "003", 1L))));

		// The counters are keyed by document type; the 15 given for "02" is the value later found
		// on the cancelled exclusion operation, while "03" goes in empty.
		HashMap<String, String> contadores = new HashMap<String, String>();
		contadores.put("02", "15");
		contadores.put("03", "");
		// Excluding moves the point to PRE and removes its line, which leaves the file empty.
		assertTrue(servicio.transExcluirPuntoEmision(area, "002", contadores, "USR2", "AUDPUNTOVENTA"));
		assertEquals("PRE", leer(servicio, area, "002").getEstado());
		assertEquals("", archivo(area));

		// Cancelling the exclusion puts the point back in INC, rewrites its line and marks the
		// exclusion operation ANU with its counter of 15 kept.
		assertTrue(servicio.transCancelarExcluirPuntoEmision(area, "002", "USR2", "AUDPUNTOVENTA"));
		assertEquals("INC", leer(servicio, area, "002").getEstado());
		assertEquals("10,002\\r\\n", archivo(area));
		OperacionPuntoEmisionDTO exclusion = new OperacionPuntoEmisionDTO();
		exclusion.setCodigoAreaTrabajo(area);
		exclusion.setTipoOperacion("E");
		// Takes the first exclusion operation of the area, so the area is expected to have only
		// the one written above.
		OperacionPuntoEmisionDTO anulada = servicio.findOperacionPuntoEmision(exclusion, null).iterator().next();
		assertEquals("ANU", anulada.getEstado());
		assertEquals(Long.valueOf(15), anulada.getContador());
	}

	@Test
	public void cancelarInclusionSinOperacionPendienteNoCambiaNada() throws Exception {
		int area = 1901;
		DatosPrueba.tienda(area);
		DatosPrueba.establecimiento(area);
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		// Saved straight as INC with no inclusion operation behind it, so there is no pending
		// inclusion for the cancel to undo.
		PuntoEmisionDTO incluido = puntoEmision(area, "004", "4");
		incluido.setEstado("INC");
		servicio.transGuardarPuntoEmision(incluido);

		// The cancel must throw, and the point must still be INC afterwards.
		try {
			servicio.transCancelarIncluirPuntoEmision(area, "004", "USR2", "AUDPUNTOVENTA");
			fail("no hay operacion de inclusion que cancelar");
		} catch (Exception e) {
			// esperado
		}
		assertEquals("INC", leer(servicio, area, "004").getEstado());
	}

	/**
	 * A new point in state PRI, origin POS, for company 1 and system AUDPUNTOVENTA, registered by
	 * USR1.
	 */
	private static PuntoEmisionDTO puntoEmision(int area, String codigo, String caja) {
		PuntoEmisionDTO puntoEmision = new PuntoEmisionDTO();
		puntoEmision.getId().setCodigoCompania(1);
		puntoEmision.getId().setSystemId("AUDPUNTOVENTA");
		puntoEmision.getId().setCodigoAreaTrabajo(area);
		puntoEmision.getId().setCodigoPuntoEmision(codigo);
		puntoEmision.setCodigoCaja(caja);
		puntoEmision.setEstado("PRI");
		puntoEmision.setEstadoTIC(1101);
		puntoEmision.setOrigen("POS");
		puntoEmision.setOrigenTIC(1102);
		puntoEmision.setUsuarioRegistro("USR1");
		puntoEmision.setFechaRegistro(new Date());
		return puntoEmision;
	}

	/**
	 * An inclusion operation (type I, state REG) of document type 02 with the given counter.
	 */
	private static OperacionPuntoEmisionDTO operacion(int area, String puntoEmision, Long contador) {
		OperacionPuntoEmisionDTO operacion = new OperacionPuntoEmisionDTO();
		operacion.getId().setCodigoCompania(1);
		operacion.setSystemId("AUDPUNTOVENTA");
		operacion.setCodigoAreaTrabajo(area);
		operacion.setCodigoPuntoEmision(puntoEmision);
		operacion.setCodigoTipoDocumentoSmx("02");
		operacion.setTipoOperacion("I");
		operacion.setContador(contador);
		operacion.setEstado("REG");
		operacion.setUsuarioRegistro("USR1");
		operacion.setFechaRegistro(new Date());
		return operacion;
	}

	/**
	 * Filters on area and point code only, with no system set.
	 */
	private static PuntoEmisionDTO leer(ServicioS servicio, int area, String codigo) throws Exception {
		PuntoEmisionDTO busqueda = new PuntoEmisionDTO();
		busqueda.getId().setCodigoAreaTrabajo(area);
		busqueda.getId().setCodigoPuntoEmision(codigo);
		return servicio.findPuntoEmision(busqueda, null).iterator().next();
	}

	private static ContadorFiscalDTO contador(ServicioS servicio, int area, String puntoEmision) throws Exception {
		ContadorFiscalDTO busqueda = new ContadorFiscalDTO();
		busqueda.getId().setCodigoAreaTrabajo(area);
		busqueda.getId().setCodigoPuntoEmision(puntoEmision);
		return servicio.findContadorFiscal(busqueda, null).iterator().next();
	}

	/**
	 * CRLF becomes the four visible characters backslash, r, backslash, n, so the expected strings
	 * above spell the line ending out and a bare LF fails to match.
	 */
	private static String archivo(int area) throws Exception {
		File archivo = new File(DatosPrueba.carpetaTienda(area), "ADX_IDT1/SMXEQCAJ.DAT");
		return new String(Files.readAllBytes(archivo.toPath()), "UTF-8").replace("\r\n", "\\r\\n");
	}
}
