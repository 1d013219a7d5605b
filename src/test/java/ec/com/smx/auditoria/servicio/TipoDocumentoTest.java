/*
 * Creates a document type for AUDPUNTOVENTA on a work area that has one included emission point,
 * checks what creation leaves behind, excludes the type again and checks that, then expects a
 * second creation of the same code to fail. Creation must give the point a fiscal counter at 0
 * that allows emission, one audit log of type 16 for the area and an ACT link to the system.
 * Exclusion must turn the link INA, add one log of type 17 and leave two point operations for the
 * type on the area.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.dto.OperacionPuntoEmisionDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoSistemaDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;

import org.junit.Test;

/**
 * Document types: created and given to a system and to its emission points, then taken out
 * of them.
 */
public class TipoDocumentoTest {

	@Test
	public void incluyeElTipoEnLosPuntosDeEmisionYLoExcluye() throws Exception {
		int area = 2001;
		// The type code is built from the area, here T2001.
		String codigo = "T" + area;
		DatosPrueba.tienda(area);
		DatosPrueba.establecimiento(area);
		// MERGE on the key lets the point row be written again without a duplicate-key error; it
		// is point 001 on register 1, already INC.
		DatosPrueba.ejecutar("MERGE INTO SSAUDTPUNTOEMISION (CODIGOCOMPANIA, SYSTEMID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, CODIGOCAJA, ESTADO, ESTADOTIC, ORIGEN, ORIGENTIC) "
				+ "KEY (CODIGOCOMPANIA, SYSTEMID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION) VALUES (1, 'AUDPUNTOVENTA', ?, '001', '1', 'INC', 1101, 'POS', 1102)", area);
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		TipoDocumentoDTO tipo = new TipoDocumentoDTO();
		tipo.getId().setCodigoCompania(1);
		tipo.getId().setCodigoTipoDocumentoSmx(codigo);
		tipo.setCodigoTipoDocumentoSri("99");
		tipo.setDescripcionTipoDocumento("COMPROBANTE " + codigo);
		tipo.setTipo("001");
		tipo.setNpIdSistema("AUDPUNTOVENTA");
		tipo.setUsuarioRegistro("USR1");

		servicio.transCrearIncluirTipoDocumento(tipo);

		ContadorFiscalDTO contador = servicio.findContadorFiscal(contador(area, codigo), null).iterator().next();
		assertEquals(Long.valueOf(0), contador.getContador());
		assertEquals("1", contador.getPermiteEmision());
		assertEquals(1, logs(servicio, area, 16));
		TipoDocumentoSistemaDTO sistema = new TipoDocumentoSistemaDTO();
		sistema.getId().setCodigoCompania(1);
		sistema.getId().setCodigoTipoDocumentoSmx(codigo);
		sistema.getId().setSystemId("AUDPUNTOVENTA");
		assertEquals("ACT", servicio.findTipoDocumentoSistema(sistema, null).iterator().next().getEstado());

		sistema.setEstado("INA");
		// With this flag set the exclusion is asked to act on the emission points too; the checks
		// below expect a type-17 log and two operations for the type.
		sistema.setNpIncluirExcluirPuntoEmision(true);
		sistema.setUsuarioModificacion("USR2");
		servicio.transExcluirTipoDocumentoSistema(sistema);

		assertEquals("INA", servicio.findTipoDocumentoSistema(sistema, null).iterator().next().getEstado());
		assertEquals(1, logs(servicio, area, 17));
		OperacionPuntoEmisionDTO operacion = new OperacionPuntoEmisionDTO();
		operacion.setCodigoAreaTrabajo(area);
		operacion.setCodigoTipoDocumentoSmx(codigo);
		assertEquals(2, servicio.findOperacionPuntoEmision(operacion, null).size());

		// The code T2001 exists now, so creating it again must raise AuditoriaException.
		try {
			servicio.transCrearIncluirTipoDocumento(tipo);
			fail("el tipo de documento ya existe");
		} catch (AuditoriaException e) {
			// esperado
		}
	}

	private static ContadorFiscalDTO contador(int area, String codigo) {
		ContadorFiscalDTO contador = new ContadorFiscalDTO();
		contador.getId().setCodigoAreaTrabajo(area);
		contador.getId().setCodigoTipoDocumentoSmx(codigo);
		return contador;
	}

	/**
	 * Counts the logs of one type whose content id is the area, using the paged search's total
	 * rather than its page.
	 */
	private static int logs(ServicioS servicio, int area, int tipoLog) throws Exception {
		LogAuditoriaDTO log = new LogAuditoriaDTO();
		log.setCodigoTipoLog(tipoLog);
		log.setIdContenido(String.valueOf(area));
		return servicio.findLogAuditoriaPaginadas(log, null).getCountResults();
	}
}
