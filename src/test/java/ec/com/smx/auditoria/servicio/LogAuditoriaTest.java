/*
 * Tests audit logs and the formats used to display them. The first test creates a log with one XML
 * content row, finds the log again by its unique content id and then finds its content by the
 * generated log code. The second test runs the scheduled format load, applies the stored XSL of
 * type 23 to a sample authorization XML, and deletes that format.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.LogAuditoriaContenidoDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.dto.TipoLogFormatoDTO;
import ec.com.smx.framework.common.util.TransformerUtil;

import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

/**
 * Audit logs and their presentation formats.
 */
public class LogAuditoriaTest {

	@Test
	public void creaLogConSuContenidoYLoBusca() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		LogAuditoriaDTO log = new LogAuditoriaDTO();
		log.getId().setCodigoCompania(1);
		log.setCodigoTipoLog(14);
		log.setSystemId("AUDPUNTOVENTA");
		// nanoTime makes the content id differ between runs, so the search below returns this log
		// and no earlier one.
		log.setIdContenido("LOG-" + System.nanoTime());
		log.setUsuarioRegistro("USR1");
		log.setFechaRegistro(new Date());
		log.setContenidos(new HashSet<LogAuditoriaContenidoDTO>());
		LogAuditoriaContenidoDTO contenido = new LogAuditoriaContenidoDTO();
		contenido.getId().setCodigoCompania(1);
		contenido.setXmlDatos("<parametros/>".getBytes());
		log.getContenidos().add(contenido);
		// The assertion below reads the log code from this same DTO, so the service is expected to
		// set the generated key on the object passed in.
		servicio.transCrearLogAuditoria(log);

		LogAuditoriaDTO busqueda = new LogAuditoriaDTO();
		busqueda.setIdContenido(log.getIdContenido());
		LogAuditoriaDTO leido = servicio.findLogAuditoriaPaginadas(busqueda, null).getResults().iterator().next();
		assertEquals(log.getId().getCodigoLogAuditoria(), leido.getId().getCodigoLogAuditoria());
		LogAuditoriaContenidoDTO contenidoBusqueda = new LogAuditoriaContenidoDTO();
		contenidoBusqueda.getId().setCodigoLogAuditoria(leido.getId().getCodigoLogAuditoria());
		// The content search sets only the log code; the stored bytes must come back as exactly
		// "<parametros/>".
		assertEquals("<parametros/>", new String(servicio.findLogAuditoriaContenido(contenidoBusqueda).iterator().next().getXmlDatos()));
	}

	@Test
	public void cargaElFormatoDeBajaUnaVezYLoElimina() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		TipoLogFormatoDTO formato = new TipoLogFormatoDTO();
		formato.getId().setCodigoCompania(1);
		formato.getId().setCodigoTipoLog(23);
		formato.getId().setSystemId("AUDFACINT");

		// The load runs twice so the second run meets the formats the first one stored; the test
		// then reads only the first match.
		AuditoriaFactory.getTareaProgramadaService().cargarFormatosLogAuditoria();
		AuditoriaFactory.getTareaProgramadaService().cargarFormatosLogAuditoria();
		TipoLogFormatoDTO guardado = servicio.findFormatoTipoLog(formato).iterator().next();
		// The stored XSL bytes are decoded as UTF-8 and applied to a sample authorization; the
		// resulting HTML must carry both the authorization number and the BAJA state.
		String html = TransformerUtil.xmlToString(TransformerUtil.transformar(
				TransformerUtil.stringToXML("<autorizacion><numaut>1234567890</numaut><local><codigo>5</codigo><estado>BAJA</estado></local></autorizacion>"),
				TransformerUtil.stringToXML(new String(guardado.getXslPresentacion(), "UTF-8"))));
		assertTrue(html, html.contains("1234567890") && html.contains("BAJA"));

		// After the delete, the same key search must return an empty collection.
		servicio.transEliminarTipoLogFormato(formato);
		assertTrue(servicio.findFormatoTipoLog(formato).isEmpty());
	}
}
