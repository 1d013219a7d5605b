/*
 * Tests how the service builds the connection to the audit application. It checks the URL made
 * from the company, the system, the token and an extra parameter. It checks that an unknown system
 * code or a missing token is refused with AuditoriaException. It checks that a connection is
 * rebuilt from a request map only when a token is present.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.util.ConexionAuditoriaBO;
import ec.com.smx.auditoria.commons.util.ParametroConexionAuditoriaBO;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Connection to the audit application: built from the system's address, the three codes and
 * the default parameters, and rebuilt from a request map.
 */
public class ConexionAuditoriaTest {

	@Test
	public void construyeLaUrlDelSistemaDeAuditoria() throws Exception {
		ParametroConexionAuditoriaBO ruc = new ParametroConexionAuditoriaBO("rucCliente");
		ruc.addValor("1790000000001");
		// The parameter keeps the duplicate value, yet the expected URL names rucCliente once.
		ruc.addValor("1790000000001");

		ConexionAuditoriaBO conexion = AuditoriaFactory.getAuditoriaService().transConstruirConexionBO("1", "AUDPUNTOVENTA", null, "tk", ruc);

		// The base address and the codes come first, then the token. The extra parameter follows
		// after a second &, and every pair ends with &.
		assertEquals("http://127.0.0.1/auditoria?codigoCompania=1&codigoSistema=AUDPUNTOVENTA&token=tk&&rucCliente=1790000000001&",
				conexion.getUrlConexion());
	}

	@Test
	public void rechazaSistemaDesconocidoYTokenFaltante() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		// Each pair is a system code and a token: an unknown code with a token, and AUDITORIA with
		// no token. Both must throw.
		for (String[] datos : new String[][] { { "NOEXISTE", "tk" }, { "AUDITORIA", null } }) {
			try {
				servicio.transConstruirConexionBO("1", "AUDPUNTOVENTA", datos[0], datos[1]);
				fail("debia rechazar " + datos[0] + " " + datos[1]);
			} catch (AuditoriaException e) {
				// esperado
			}
		}
	}

	@Test
	public void reconstruyeDesdeElRequestSoloSiEsValida() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		UserDto usuario = new UserDto();
		Map<String, String[]> request = new HashMap<String, String[]>();
		// codigoCompania has two values, and the rebuilt connection is expected to take the first,
		// 1.
		request.put("codigoCompania", new String[] { "1", "2" });
		request.put("codigoSistema", new String[] { "AUDPUNTOVENTA" });

		// With no token in the map the result is null, not an exception.
		assertNull(servicio.transReconstruirConexionBO(usuario, request));
		request.put("token", new String[] { "tk" });
		ConexionAuditoriaBO conexion = servicio.transReconstruirConexionBO(usuario, request);
		assertEquals("1", conexion.getCodigoCompania());
		assertEquals(usuario, conexion.getUserDto());
	}
}
