package ec.com.smx.auditoria.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Connection to the audit application: the URL built from the three codes and the default
 * parameters, and the connection read back from a request map.
 */
public class ConexionAuditoriaBOTest {

	@Test
	public void construyeUrlConCodigosYParametrosPorDefecto() {
		ParametroConexionAuditoriaBO ruc = new ParametroConexionAuditoriaBO("rucCliente");
		ruc.addValor("1790000000001");
		ruc.addValor("1790000000001");
		ConexionAuditoriaBO conexion = new ConexionAuditoriaBO("1", "AUDITORIA", "http://127.0.0.1/auditoria", "tk", ruc);

		assertEquals("http://127.0.0.1/auditoria?codigoCompania=1&codigoSistema=AUDITORIA&token=tk&&rucCliente=1790000000001&",
				conexion.getUrlConexion());
		assertEquals(Arrays.asList("1790000000001", "1790000000001"), conexion.obtenerValoresParametros("rucCliente"));
		assertTrue(conexion.esConexionValida());
	}

	@Test
	public void leeLaConexionDesdeElRequestYFaltaElToken() throws Exception {
		Map<String, String[]> request = new HashMap<String, String[]>();
		request.put("codigoCompania", new String[] { "1", "2" });
		request.put("codigoSistema", new String[] { "AUDITORIA" });
		ConexionAuditoriaBO conexion = new ConexionAuditoriaBO(request);

		assertEquals("1", conexion.getCodigoCompania());
		assertEquals("AUDITORIA", conexion.getCodigoSistemaOrigen());
		assertNull(conexion.getToken());
		assertNull(conexion.obtenerValoresParametros("token"));
		assertFalse(conexion.esConexionValida());
	}
}
