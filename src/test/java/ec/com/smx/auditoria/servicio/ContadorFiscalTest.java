/*
 * Checks fiscal counter issuing. A counter stored at 41 hands out 42 and then 43, and the stored
 * row keeps the last value. A counter that may not emit, one that does not exist and one whose key
 * lacks its system id are each rejected with AuditoriaException, and the stored value does not
 * change.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;

import org.junit.Test;

/**
 * Fiscal counters: the next number is issued in the database, and only for a counter that
 * exists and may emit.
 */
public class ContadorFiscalTest {

	/**
	 * Upsert template whose three parameters are emission point, current value and PERMITEEMISION.
	 * Company 1, system AUDPUNTOVENTA, area 701 and document type '1' are fixed to match the key
	 * that contador builds.
	 */
	private static final String CONTADOR = "MERGE INTO SSAUDTCONTADORFISCAL (CODIGOCOMPANIA, SYSID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, CODIGOTIPODOCUMENTOSMX, CONTADOR, PERMITEEMISION) KEY (CODIGOCOMPANIA, SYSID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, CODIGOTIPODOCUMENTOSMX) VALUES (1, 'AUDPUNTOVENTA', 701, ?, '1', ?, ?)";

	@Test
	public void entregaElSiguienteNumero() throws Exception {
		DatosPrueba.ejecutar(CONTADOR, "001", 41L, "1");
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		// Each call returns the incremented value, 41 + 1 = 42, and the next call gives 43.
		assertEquals(Long.valueOf(42), servicio.transObtenerValorContadorFiscal(contador("001")).getContador());
		assertEquals(Long.valueOf(43), servicio.transObtenerValorContadorFiscal(contador("001")).getContador());
		// Reads the row back through the finder to show that the increment was written, not only
		// returned.
		assertEquals(Long.valueOf(43), servicio.findContadorFiscal(contador("001"), null).iterator().next().getContador());
	}

	@Test
	public void rechazaContadorSinEmisionInexistenteOIncompleto() throws Exception {
		// Point 002 exists with value 10 but PERMITEEMISION '0'.
		DatosPrueba.ejecutar(CONTADOR, "002", 10L, "0");
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		ContadorFiscalDTO incompleto = contador("002");
		// Same key as point 002 but with a null system id, so the key is incomplete.
		incompleto.getId().setSystemId(null);

		// Three cases: emission not allowed (002), no row at all (099), and the incomplete key.
		for (ContadorFiscalDTO rechazado : new ContadorFiscalDTO[] { contador("002"), contador("099"), incompleto }) {
			try {
				servicio.transObtenerValorContadorFiscal(rechazado);
				// fail throws an AssertionError, which the AuditoriaException catch does not
				// swallow, so a call that is accepted fails the test.
				fail("debia rechazar " + rechazado.getId().getCodigoPuntoEmision());
			} catch (AuditoriaException e) {
				// esperado
			}
		}
		// Still 10, so none of the rejected calls advanced the counter.
		assertEquals(Long.valueOf(10), servicio.findContadorFiscal(contador("002"), null).iterator().next().getContador());
	}

	/**
	 * Builds the full five-part key that the CONTADOR rows use, varying only the emission point.
	 */
	private static ContadorFiscalDTO contador(String puntoEmision) {
		ContadorFiscalDTO contador = new ContadorFiscalDTO();
		contador.getId().setCodigoCompania(1);
		contador.getId().setSystemId("AUDPUNTOVENTA");
		contador.getId().setCodigoAreaTrabajo(701);
		contador.getId().setCodigoPuntoEmision(puntoEmision);
		contador.getId().setCodigoTipoDocumentoSmx("1");
		return contador;
	}
}
