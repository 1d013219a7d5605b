/*
 * Tests the life of one SRI authorization for a system id made fresh on each run. The test seeds
 * three establishments, one of them inactive. It then creates the authorization, tries the same
 * number again, updates it, marks a detail APL and writes a tax log. At each step it checks the
 * number of details and the count of audit logs of each type that the service records for the
 * system. The last check reads the XML of the type 8 log for the applied state and the
 * transmitting user.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

/**
 * SRI authorizations: a new one gets a detail per active establishment of its system; a
 * number already registered is refused; changes and the tax log.
 */
public class AutorizacionTest {

	@Test
	public void registraConUnDetallePorEstablecimientoActivoYRechazaElNumeroRepetido() throws Exception {
		String sistema = "AUT" + System.nanoTime() % 100000;
		for (int area : new int[] { 1, 2, 3 }) {
			DatosPrueba.ejecutar("MERGE INTO SSAUDTESTABLECIMIENTOSRI (CODIGOCOMPANIA, SYSTEMIDAUDITORIA, CODIGOAREATRABAJO, CODIGOINTERNOSRI, ESACTIVO) "
					+ "KEY (CODIGOCOMPANIA, SYSTEMIDAUDITORIA, CODIGOAREATRABAJO) VALUES (1, ?, ?, ?, ?)", sistema, area, area, area == 3 ? "0" : "1");
		}
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		assertTrue(servicio.transCrearActualizarAutorizacion(autorizacion(sistema)));
		// A second authorization with the same number is refused with false, not an exception.
		assertFalse(servicio.transCrearActualizarAutorizacion(autorizacion(sistema)));

		AutorizacionDTO busqueda = new AutorizacionDTO();
		busqueda.setSystemId(sistema);
		AutorizacionDTO guardada = servicio.findAutorizaciones(busqueda, null).iterator().next();
		AutorizacionDetalleDTO detalle = new AutorizacionDetalleDTO();
		detalle.getId().setCodigoAutorizacion(guardada.getId().getCodigoAutorizacion());
		// Two details, one for each active area, 1 and 2.
		assertEquals(2, servicio.findAutorizacionDetalle(detalle, null).size());
		assertEquals(1, logs(servicio, sistema, 5));

		guardada.setFechaCaducidad(Timestamp.valueOf("2027-12-31 00:00:00"));
		guardada.setUsuarioModificacion("USR2");
		// The same method updates the saved authorization because it already has its id. The
		// update must record one type 6 log, while creation recorded a type 5 log.
		assertTrue(servicio.transCrearActualizarAutorizacion(guardada));
		assertEquals(1, logs(servicio, sistema, 6));

		AutorizacionDetalleDTO aplicado = servicio.findAutorizacionDetalle(detalle, null).iterator().next();
		aplicado.setEstado("APL");
		servicio.transGuardarGeneracionAutorizacion(guardada, Collections.singletonList(aplicado));
		// The detail filter is reused with estado APL, so the authorization carries only applied
		// details when the tax log is made.
		detalle.setEstado("APL");
		guardada.setDetalles(new HashSet<AutorizacionDetalleDTO>(servicio.findAutorizacionDetalle(detalle, null)));
		guardada.setUsuarioTransmision("USR3");
		guardada.setFechaCambio(Timestamp.valueOf("2026-02-01 00:00:00"));
		servicio.transGenerarLogTributario(guardada, 8);

		// The first type 8 log for this system. Its content holds the XML bytes of the log.
		LogAuditoriaDTO transmision = logsDe(servicio, sistema, 8)[0];
		String xml = new String(((ec.com.smx.auditoria.dto.LogAuditoriaContenidoDTO) transmision.getContenidos().iterator().next()).getXmlDatos());
		assertTrue(xml, xml.contains("<estado>APLICADO</estado>"));
		assertEquals("USR3", transmision.getUsuarioRegistro());
	}

	private static AutorizacionDTO autorizacion(String sistema) {
		AutorizacionDTO autorizacion = new AutorizacionDTO();
		autorizacion.getId().setCodigoCompania(1);
		// The number is 99 followed by the digits after AUT, so system AUT4321 gives 994321. Both
		// calls with the same system repeat the number.
		autorizacion.setNumeroAutorizacion("99" + sistema.substring(3));
		autorizacion.setSystemId(sistema);
		autorizacion.setEstado("REG");
		autorizacion.setEstadoTIC(1100);
		autorizacion.setFechaDesde(Timestamp.valueOf("2026-01-01 00:00:00"));
		autorizacion.setFechaCaducidad(Timestamp.valueOf("2026-12-31 00:00:00"));
		autorizacion.setFechaRegistro(new Timestamp(System.currentTimeMillis()));
		autorizacion.setUsuarioRegistro("USR1");
		return autorizacion;
	}

	private static int logs(ServicioS servicio, String sistema, int tipoLog) throws Exception {
		return logsDe(servicio, sistema, tipoLog).length;
	}

	/**
	 * Logs are filtered by type and system only, and the full result list is returned as an array.
	 */
	private static LogAuditoriaDTO[] logsDe(ServicioS servicio, String sistema, int tipoLog) throws Exception {
		LogAuditoriaDTO log = new LogAuditoriaDTO();
		log.setCodigoTipoLog(tipoLog);
		log.setSystemId(sistema);
		return servicio.findLogAuditoriaPaginadas(log, null).getResults().toArray(new LogAuditoriaDTO[0]);
	}
}
