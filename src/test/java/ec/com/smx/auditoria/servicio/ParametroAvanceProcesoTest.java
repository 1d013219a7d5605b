/*
 * Tests parameters and progress rows saved and read back through the audit service. Parameters of
 * system AUDPUNTOVENTA are saved under two codes, and one is found by its code alone. A new
 * progress row gets its code from an increasing sequence, and saving the returned DTO again
 * updates that same row.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.dto.ParametroDTO;

import java.util.Collection;

import org.junit.Test;

/**
 * Parameters and progress rows saved and read back through AuditoriaFactory.
 */
public class ParametroAvanceProcesoTest {

	@Test
	public void guardaYBuscaParametroPorSuId() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		// Two codes are saved so the search for 901 must filter by code and return exactly one
		// row.
		servicio.transGuardarParametro(parametro(901, "valor 901"));
		servicio.transGuardarParametro(parametro(902, "valor 902"));

		// A null value makes the helper's DTO a template that matches on the key fields only.
		Collection<ParametroDTO> encontrados = servicio.findParametro(parametro(901, null));

		assertEquals(1, encontrados.size());
		assertEquals("valor 901", encontrados.iterator().next().getValorParametro());
	}

	@Test
	public void avanceNuevoTomaSuIdDeLaSecuenciaYSeActualiza() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		AvanceProcesoDTO avance = new AvanceProcesoDTO();
		avance.setPorcentajeAvance(10);
		avance.setLeyenda("inicio");
		// The returned DTO carries the generated codigoProceso, so it replaces the local one; the
		// update below then targets the same row.
		avance = servicio.transGuardarAvanceProceso(avance);
		Long codigo = avance.getId().getCodigoProceso();
		assertNotNull(codigo);
		// A second new row must get a larger code than the first.
		assertTrue(servicio.transGuardarAvanceProceso(nuevoAvance(0)).getId().getCodigoProceso() > codigo);

		avance.setPorcentajeAvance(100);
		avance.setLeyenda("fin");
		servicio.transGuardarAvanceProceso(avance);
		AvanceProcesoDTO busqueda = new AvanceProcesoDTO();
		busqueda.getId().setCodigoProceso(codigo);
		// findAvanceProceso returns a single DTO looked up by the process code.
		AvanceProcesoDTO leido = servicio.findAvanceProceso(busqueda);

		assertEquals(Integer.valueOf(100), leido.getPorcentajeAvance());
		assertEquals("fin", leido.getLeyenda());
	}

	private static ParametroDTO parametro(int codigo, String valor) {
		ParametroDTO parametro = new ParametroDTO();
		parametro.getId().setCodigoCompania(1);
		parametro.getId().setSystemId("AUDPUNTOVENTA");
		parametro.getId().setCodigoParametro(codigo);
		parametro.setValorParametro(valor);
		return parametro;
	}

	private static AvanceProcesoDTO nuevoAvance(int porcentaje) {
		AvanceProcesoDTO avance = new AvanceProcesoDTO();
		avance.setPorcentajeAvance(porcentaje);
		return avance;
	}
}
