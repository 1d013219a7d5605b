/*
 * Tests of the audit service from AuditoriaFactory for SRI establishments and emission-point
 * users. The first test saves one establishment of area 702 several times and, after each save,
 * counts the type-22 audit logs whose content id is that area. From those counts it pins down
 * which saves write a log. The second test upserts an emission point for area 703, saves a user on
 * it and reads the user back with the point joined. The helper establecimiento builds both the
 * DTOs that are saved and the search template.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.dto.UsuarioPuntoEmisionDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;

import org.junit.Test;

/**
 * SRI establishments, audited when new or when esActivo changes, and users of an emission
 * point.
 */
public class EstablecimientoUsuarioTest {

	@Test
	public void auditaEstablecimientoNuevoYCambioDeEstado() throws Exception {
		int area = 702;
		// Prepares the store rows for area 702 through DatosPrueba before any establishment is
		// saved for it.
		DatosPrueba.tienda(area);
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		// Two saves that keep esActivo at "1" and change only the SRI code from 10 to 11. The test
		// expects one log after them: the new establishment is logged, the code change alone is
		// not.
		servicio.transGuardarEstablecimientoSRI(establecimiento(area, "1", 10));
		servicio.transGuardarEstablecimientoSRI(establecimiento(area, "1", 11));
		assertEquals(1, logsTipo22(servicio, area));
		// Switching esActivo from "1" to "0" is expected to add the second type-22 log.
		servicio.transGuardarEstablecimientoSRI(establecimiento(area, "0", 11));
		assertEquals(2, logsTipo22(servicio, area));
		// The Simple variant changes esActivo back to "1" and the code to 12, yet the count stays
		// at 2, so this path writes no log; the reads below show it still stored both values.
		servicio.transGuardarEstablecimientoSRISimple(establecimiento(area, "1", 12));
		assertEquals(2, logsTipo22(servicio, area));

		// With null activo and code, the helper also leaves usuarioRegistro null, so only the
		// company, system and area keys narrow the search.
		EstablecimientoSRIDTO leido = servicio.findEstablecimientoSRI(establecimiento(area, null, null), null).iterator().next();
		assertEquals("1", leido.getEsActivo());
		assertEquals(Integer.valueOf(12), leido.getCodigoInternoSRI());
	}

	@Test
	public void guardaUsuarioYLoLeeConSuPuntoDeEmision() throws Exception {
		// MERGE with KEY updates the row when those four key columns already match, so reruns do
		// not fail; its CODIGOCAJA '12' is what the last assertion reads back through the user.
		DatosPrueba.ejecutar("MERGE INTO SSAUDTPUNTOEMISION (CODIGOCOMPANIA, SYSTEMID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, CODIGOCAJA, ESTADO, ESTADOTIC, ORIGEN, ORIGENTIC) "
				+ "KEY (CODIGOCOMPANIA, SYSTEMID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION) VALUES (1, 'AUDPUNTOVENTA', 703, '005', '12', 'INC', 1101, 'POS', 1102)");
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		UsuarioPuntoEmisionDTO usuario = usuario();
		// Only estado is set; the test expects the service to fill estadoTIC (1109 on read).
		usuario.setEstado("ACT");
		servicio.transGuardarUsuarioPuntoEmision(usuario);

		// A fresh template with no estado, so the search matches on the user's key alone.
		UsuarioPuntoEmisionDTO leido = servicio.findUsuarioPuntoEmision(usuario(), null).getResults().iterator().next();

		assertEquals(Integer.valueOf(1109), leido.getEstadoTIC());
		assertEquals("12", leido.getPuntoEmision().getCodigoCaja());
	}

	/**
	 * A null activo doubles as the marker of a search template: usuarioRegistro is then left null
	 * too.
	 */
	private static EstablecimientoSRIDTO establecimiento(int area, String activo, Integer codigoSRI) {
		EstablecimientoSRIDTO establecimiento = new EstablecimientoSRIDTO();
		establecimiento.getId().setCodigoCompania(1);
		establecimiento.getId().setSystemIdAuditoria("AUDPUNTOVENTA");
		establecimiento.getId().setCodigoAreaTrabajo(area);
		establecimiento.setEsActivo(activo);
		establecimiento.setCodigoInternoSRI(codigoSRI);
		establecimiento.setUsuarioRegistro(activo == null ? null : "USR1");
		return establecimiento;
	}

	/**
	 * Counts logs of type 22 whose idContenido is the area as text, e.g. 702 becomes "702", using
	 * the count of the paged result rather than loading rows.
	 */
	private static int logsTipo22(ServicioS servicio, int area) throws Exception {
		LogAuditoriaDTO log = new LogAuditoriaDTO();
		log.setCodigoTipoLog(22);
		log.setIdContenido(String.valueOf(area));
		return servicio.findLogAuditoriaPaginadas(log, null).getCountResults();
	}

	/**
	 * The key matches the point '005' of area 703 upserted by the MERGE above, with user CAJERO1.
	 */
	private static UsuarioPuntoEmisionDTO usuario() {
		UsuarioPuntoEmisionDTO usuario = new UsuarioPuntoEmisionDTO();
		usuario.getId().setCodigoCompania(1);
		usuario.getId().setSystemId("AUDPUNTOVENTA");
		usuario.getId().setCodigoAreaTrabajo(703);
		usuario.getId().setCodigoPuntoEmision("005");
		usuario.getId().setUsuarioPuntoEmision("CAJERO1");
		return usuario;
	}
}
