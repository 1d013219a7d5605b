/*
 * Checks company and work-area tax data. Updating a company writes an audit log of type 20 only
 * when a value changed, and that log holds the field name with its old and new values. Updating a
 * work area's address writes one log filed under its establishment and store, and the change can
 * be read back through the corporate lookups.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.LogAuditoriaContenidoDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CompaniaDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.id.LocalID;
import ec.com.smx.corporativo.commons.factory.CorporativoFactory;

import java.util.Arrays;

import org.junit.Test;

/**
 * Company and work-area tax data with their audit log of type 20, and the corporate lookups.
 */
public class DatosTributariosCompaniaTest {

	@Test
	public void auditaSoloLosValoresQueCambianYActualiza() throws Exception {
		String sistema = "AUDCOMPANIA";
		// Positional upsert of company 32, whose business name is 'ANTERIOR S.A.'.
		DatosPrueba.ejecutar("MERGE INTO CORTCOMPANIA KEY (CODIGOCOMPANIA) VALUES (32, '1790000000001', 'ANTERIOR S.A.', 'QUITO', 'ESPECIAL', '123')");
		CompaniaDTO compania = CorporativoFactory.getParametrosService().findCompaniaById(32);
		compania.setUserId("USR1");
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		servicio.transActualizarCompania(compania, sistema);
		// Saving the company unchanged is expected to write no log.
		assertEquals(0, logs(servicio, sistema).length);
		// Only the business name changes, so the log should name RAZON SOCIAL and not DIRECCION.
		compania.setRazonSocialCompania("NUEVA & CIA");
		servicio.transActualizarCompania(compania, sistema);

		LogAuditoriaDTO[] logs = logs(servicio, sistema);
		assertEquals(1, logs.length);
		// The first content of the only log. Its XML is kept as bytes and decoded with the
		// platform charset.
		String xml = new String(((LogAuditoriaContenidoDTO) logs[0].getContenidos().iterator().next()).getXmlDatos());
		assertTrue(xml, xml.contains("RAZON SOCIAL") && xml.contains("ANTERIOR S.A.") && xml.contains("NUEVA") && !xml.contains("DIRECCION"));
		assertEquals("NUEVA & CIA", CorporativoFactory.getParametrosService().findCompaniaById(32).getRazonSocialCompania());
	}

	@Test
	public void auditaDireccionDelAreaYLaBusca() throws Exception {
		int area = 3201;
		DatosPrueba.tienda(area);
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		// Searches work areas of types TIE and BOD in company 1 and keeps the one for the area.
		// get() throws if the area is missing.
		AreaTrabajoDTO areaTrabajo = servicio.findAreasTrabajo(1, Arrays.asList("TIE", "BOD")).stream()
				.filter(encontrada -> encontrada.getId().getCodigoAreaTrabajo() == area).findFirst().get();
		assertEquals("QUITO", areaTrabajo.getLocal().getEstablecimientoCiudad().getCiudad().getNombreDivGeoPol());
		areaTrabajo.setDireccionAreaTrabajo("AV. NUEVA");

		servicio.transActualizarAreaTrabajo(areaTrabajo, "AUDPUNTOVENTA");

		LogAuditoriaDTO log = new LogAuditoriaDTO();
		// The audit content id is built as "ESTABLECIMIENTO <area> - TIENDA <area>", for example
		// "ESTABLECIMIENTO 3201 - TIENDA 3201".
		log.setIdContenido("ESTABLECIMIENTO " + area + " - TIENDA " + area);
		assertEquals(Integer.valueOf(1), servicio.findLogAuditoriaPaginadas(log, null).getCountResults());
		LocalID local = new LocalID();
		local.setCodigoCompania(1);
		local.setCodigoLocal(area);
		assertEquals("AV. NUEVA", CorporativoFactory.getParametrosService().findAreaTrabajoByLocal(local).getDireccionAreaTrabajo());
		ConfiguracionLocalDTO configuracion = new ConfiguracionLocalDTO();
		configuracion.getId().setCodigoLocal(area);
		assertEquals(Integer.valueOf(area), servicio.findConfiguracionLocal(configuracion).iterator().next().getId().getCodigoLocal());
	}

	/**
	 * Returns the logs of type 20 for one system, taken from the results of the paged finder.
	 */
	private static LogAuditoriaDTO[] logs(ServicioS servicio, String sistema) throws Exception {
		LogAuditoriaDTO log = new LogAuditoriaDTO();
		log.setCodigoTipoLog(20);
		log.setSystemId(sistema);
		return servicio.findLogAuditoriaPaginadas(log, null).getResults().toArray(new LogAuditoriaDTO[0]);
	}
}
