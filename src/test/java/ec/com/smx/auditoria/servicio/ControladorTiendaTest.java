/*
 * Checks how a store's data is read from the store itself. Controller files are written into the
 * folder from DatosPrueba.carpetaTienda, and the store's IFG database comes from
 * DatosPrueba.tiendaIfg. The tests cover emission points, fiscal counters, the HTML queries, POS
 * operators, the failure when the logs folder is missing, and loading the store configuration from
 * the central Tienda table. After each IFG access the tests expect TiendasAutorizacion.sinCerrar
 * to report 0 for the URL that was used.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.tlog.gestor.prc.IfgBdPRC;
import ec.com.smx.tlog.ifg.BaseDatosIfg;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

/**
 * A store's emission points, counters and operators read live from its controller and its IFG
 * database, and the stores' configuration from the central table.
 */
public class ControladorTiendaTest {

	@Test
	public void sincronizaPuntosDeEmisionYContadoresDelControladorYLaIfg() throws Exception {
		int area = 2901;
		ConfiguracionLocalDTO tienda = tienda(area);
		// Each line of SMXEQCAJ pairs a cash register with an emission point: register 10 goes to
		// point 002. The lines end in CRLF here, while SMXNUTCA uses LF.
		archivo(area, "ADX_IDT1/SMXEQCAJ.DAT", "10,002\r\n11,003\r\n");
		// Each line of SMXNUTCA gives the point, a field and the counter value. Point 002 ends at
		// 1520, and 099 has no register in SMXEQCAJ.
		archivo(area, "ADX_UDT1/SMXNUTCA.DAT", "002,03,1520\n003,03,40\n099,03,5\n");
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		AuditoriaFactory.getTareaProgramadaService().cargarConfiguracionLocal();
		// The point 002 written as "002" in the files is later looked up as code "2".
		assertEquals(0, TiendasAutorizacion.sinCerrar(IfgBdPRC.obtenerUrlIfg(tienda)));

		assertEquals("EXS", puntoEmision(servicio, area, "2").getEstadoComparativo());
		assertEquals("10", puntoEmision(servicio, area, "2").getCodigoCaja());
		// Point 50 exists only in the IFG database built by tienda, so its origin is expected to
		// be IFG.
		assertEquals("IFG", puntoEmision(servicio, area, "50").getOrigen());

		// Copies the controller counters into the module, so point 2 is expected to read 1520 from
		// SMXNUTCA.
		servicio.transCargarContadoresFiscalesPuntoVenta(tienda);
		ContadorFiscalDTO contador = new ContadorFiscalDTO();
		contador.getId().setCodigoAreaTrabajo(area);
		contador.getId().setCodigoPuntoEmision("2");
		assertEquals(Long.valueOf(1520), servicio.findContadorFiscal(contador, null).iterator().next().getContador());

		String[] html = servicio.transConsultarPuntosEmision(filtro(area));
		assertEquals(0, TiendasAutorizacion.sinCerrar(IfgBdPRC.obtenerUrlIfg(tienda)));
		// The first page is expected to show both the controller counter 1520 and the IFG invoice
		// number 37 set up by tienda.
		assertTrue(html[0], html[0].contains("1520") && html[0].contains("37"));
		assertTrue(html[1], html[1].contains("1520"));

		// a store whose IFG points are not in the module yet: they are read from its IFG database
		ConfiguracionLocalDTO otra = tienda(area + 1);
		archivo(area + 1, "ADX_IDT1/SMXEQCAJ.DAT", "10,002\r\n");
		archivo(area + 1, "ADX_UDT1/SMXNUTCA.DAT", "002,03,1520\n");
		// The store at area + 1 was never loaded, yet the query alone is expected to leave IFG
		// point 50 stored for it.
		html = servicio.transConsultarPuntosEmision(filtro(area + 1));
		assertEquals(0, TiendasAutorizacion.sinCerrar(IfgBdPRC.obtenerUrlIfg(otra)));
		assertEquals("IFG", puntoEmision(servicio, area + 1, "50").getOrigen());
	}

	@Test
	public void consultaOperadoresYFallaSinArchivo() throws Exception {
		int area = 2991;
		tienda(area);
		// Operator record: the three fields "101,1234,7", then 20 zero fields, then the name as
		// the 24th field.
		StringBuilder operador = new StringBuilder("101,1234,7");
		for (int i = 0; i < 20; i++) {
			operador.append(",0");
		}
		archivo(area, "ADX_IDT1/EAMOPERA.DAT", operador.append(",JUAN PEREZ\n").toString());
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		String html = servicio.transConsultarUsuarioPos(filtro(area));
		assertTrue(html, html.contains("JUAN PEREZ") && html.contains("101"));

		// A record with only three fields is expected to be rejected as a damaged file.
		archivo(area, "ADX_IDT1/EAMOPERA.DAT", "101,1234,7\n");
		try {
			servicio.transConsultarUsuarioPos(filtro(area));
			fail("el archivo de operadores esta danado");
		} catch (AuditoriaException e) {
			// esperado
		}

		// With the file deleted, the query is expected to fail as well.
		new File(DatosPrueba.carpetaTienda(area), "ADX_IDT1/EAMOPERA.DAT").delete();
		try {
			servicio.transConsultarUsuarioPos(filtro(area));
			fail("el controlador no tiene el archivo de operadores");
		} catch (AuditoriaException e) {
			// esperado
		}
	}

	@Test
	public void cargaDePuntosDeEmisionSinCarpetaDeLogsFalla() throws Exception {
		// The logs path comes from AuditoriaMessages. mkdirs makes sure the folder exists so that
		// renameTo can move it aside.
		File logs = new File(AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.logs.path"));
		File apartada = new File(logs.getPath() + "-apartada");
		logs.mkdirs();
		assertTrue(logs.renameTo(apartada));
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		try {
			try {
				servicio.transCargarSmxEqCajLocales();
				fail("no hay carpeta de logs");
			} catch (AuditoriaException e) {
				// esperado
			}
			try {
				servicio.transCargarPuntoEmisionIFG();
				fail("no hay carpeta de logs");
			} catch (AuditoriaException e) {
				// esperado
			}
		} finally {
			// Restores the folder even when an assertion fails, so later tests still have it.
			apartada.renameTo(logs);
		}
	}

	@Test
	public void cargaLaConfiguracionDeLasTiendasDesdeLaTablaCentral() throws Exception {
		int area = 2881;
		String url = AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.url.tienda");
		// Builds the central database from ifg-central.sql at the configured URL. Emptying Tienda
		// afterwards leaves only the one store inserted here.
		BaseDatosIfg.crear(url, "ifg-central.sql");
		try (Connection central = DriverManager.getConnection(url)) {
			central.createStatement().execute("DELETE FROM Tienda");
			PreparedStatement tienda = central.prepareStatement("INSERT INTO Tienda VALUES (?, '127.0.0.1', '127.0.0.1', ?, '08:00', '20:30', ?, 'clave', '2121', ?, 'sa', 'sa')");
			tienda.setString(1, String.valueOf(area));
			// The second store-related column is 2881 % 1000 = 881, which later comes back as the
			// establishment's SRI internal code.
			tienda.setString(2, String.valueOf(area % 1000));
			tienda.setString(3, "tienda" + area);
			tienda.setString(4, "IFG" + area);
			tienda.executeUpdate();
		}
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		servicio.transCargarConfiguracionLocal();
		assertEquals(0, TiendasAutorizacion.sinCerrar(url));

		ConfiguracionLocalDTO configuracion = servicio.findConfiguracionLocal(filtro(area)).iterator().next();
		// 2121 is the value placed in the store row's FTP port position.
		assertEquals(Integer.valueOf(2121), configuracion.getPuertoFTP());
		EstablecimientoSRIDTO establecimiento = new EstablecimientoSRIDTO();
		establecimiento.getId().setCodigoAreaTrabajo(area);
		establecimiento.getId().setSystemIdAuditoria("AUDPUNTOVENTA");
		assertEquals(Integer.valueOf(area % 1000), servicio.findEstablecimientoSRI(establecimiento, null).iterator().next().getCodigoInternoSRI());
	}

	/**
	 * A store whose IFG database has the emission point 050 and 37 invoices.
	 */
	private static ConfiguracionLocalDTO tienda(int area) throws Exception {
		// The table clause gives the IFG database one invoice row with numFactura 37.
		return DatosPrueba.tiendaIfg(area, "(numFactura) VALUES (37)");
	}

	/**
	 * Filter on the store code only.
	 */
	private static ConfiguracionLocalDTO filtro(int area) {
		ConfiguracionLocalDTO filtro = new ConfiguracionLocalDTO();
		filtro.getId().setCodigoLocal(area);
		return filtro;
	}

	private static void archivo(int area, String nombre, String contenido) throws Exception {
		// Written as ISO-8859-1 bytes with the given line endings kept as they are.
		Files.write(new File(DatosPrueba.carpetaTienda(area), nombre).toPath(), contenido.getBytes("ISO-8859-1"));
	}

	private static PuntoEmisionDTO puntoEmision(ServicioS servicio, int area, String codigo) throws Exception {
		PuntoEmisionDTO busqueda = new PuntoEmisionDTO();
		busqueda.getId().setCodigoAreaTrabajo(area);
		busqueda.getId().setCodigoPuntoEmision(codigo);
		// Takes the first match. If the finder returns nothing, next() throws
		// NoSuchElementException.
		return servicio.findPuntoEmision(busqueda, null).iterator().next();
	}
}
