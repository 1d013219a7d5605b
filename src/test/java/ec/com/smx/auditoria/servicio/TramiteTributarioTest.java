/*
 * Runs each kind of trámite through the audit service on a system id of its own, "TRA" plus a
 * short name. Setup writes rows straight into the tables: the TR document type and SRI
 * establishment, emission points with their TR counters, authorizations numbered "111111" plus
 * their code, and authorization counters; operations go through the service after drawing an id
 * from a sequence. Type 6 is scheduled with crearTramiteTributario and waited for, while the
 * others run with transCrearTramiteTributarioEnLinea, which must return true. Each test then reads
 * back the single trámite of its type and checks its XML and the states it left on authorizations,
 * points and operations.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.OperacionPuntoEmisionDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoDTO;
import ec.com.smx.auditoria.dto.TipoTramiteDTO;
import ec.com.smx.auditoria.dto.TramiteTributarioDTO;
import ec.com.smx.auditoria.dto.TramiteTributarioDetalleDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;
import ec.com.smx.framework.factory.FrameworkFactory;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.stp.commons.util.calendarizacion.UtilCalendarizacion;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.hibernate.Session;
import org.junit.Test;

/**
 * Tax procedures: each trámite type on an authorization, emission points and operations of a
 * system of its own (a new one on every run), and the errors the code gives when what it needs is
 * missing. Authorization codes and areas are those of this test (1800-1899).
 */
public class TramiteTributarioTest {

	/**
	 * User passed to every trámite call and recorded on each operation the helpers build.
	 */
	private static final String USUARIO = "USR18";

	/**
	 * Type 6 on area 1806: authorization 1806 is REG with a REG detail, and point 001 is PRI with
	 * an inclusion at counter 1. The expected number 1111111806 is "111111" plus 1806, the
	 * establishment 006 is 1806 % 100 = 6 in three digits, and the initial sequence 1 is the
	 * inclusion's counter. Afterwards the authorization must be VIG with its detail APL, the point
	 * INC and the operation APR.
	 */
	@Test
	public void solicitudDeAutorizacionProgramadaIncluyeLosPuntosYAplicaLaAutorizacion() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		String sistema = sistema("SOL");
		establecimiento(sistema, 1806);
		puntoEmision(sistema, 1806, "001", "PRI", "1");
		autorizacion(1806, sistema, "REG", null, 1806, "REG");
		OperacionPuntoEmisionDTO inclusion = operacion(servicio, sistema, 1806, "001", "I", 1L);

		// esperarTareas waits for the scheduled tasks, so the checks below run after them.
		servicio.crearTramiteTributario(tipoTramite(6), USUARIO, null, sistemaDto(sistema));
		UtilCalendarizacion.esperarTareas();

		TramiteTributarioDTO tramite = tramite(servicio, sistema, 6);
		assertEquals(Integer.valueOf(1806), tramite.getCodigoAutorizacion());
		assertTrue(documento(tramite).contains("<numeroAutorizacion>1111111806</numeroAutorizacion>"));
		assertTrue(documento(tramite).contains("<detalle><tipoDocumento>01</tipoDocumento><establecimiento>006</establecimiento>"
				+ "<puntoEmision>001</puntoEmision><secuencialInicial>1</secuencialInicial></detalle>"));
		assertEquals(Integer.valueOf(1806), detalle(servicio, tramite).getCodigoAreaTrabajo());
		assertEquals("VIG", autorizacion(servicio, 1806).getEstado());
		assertEquals("APL", ((AutorizacionDetalleDTO) autorizacion(servicio, 1806).getDetalles().iterator().next()).getEstado());
		assertEquals("INC", puntoEmision(servicio, sistema, "001").getEstado());
		assertEquals("APR", operacion(servicio, inclusion).getEstado());
	}

	/**
	 * Type 9 on area 1809 with authorization RBA: point 001 is INC, point 002 still PRI, and the
	 * authorization counter of 001 has CONTADORFINAL 300 and CONTADORFINALBAJA 320. The XML must
	 * carry 320, the CONTADORFINALBAJA value, not 300. The authorization must become BAJ, the
	 * included point EXC, the pending one ANU and the SRI establishment inactive ("0").
	 */
	@Test
	public void bajaDeAutorizacionExcluyeLosPuntosEInactivaElEstablecimiento() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		String sistema = sistema("BAJ");
		establecimiento(sistema, 1809);
		puntoEmision(sistema, 1809, "001", "INC", "1");
		puntoEmision(sistema, 1809, "002", "PRI", "1");
		autorizacion(1809, sistema, "RBA", null, 1809, "APL");
		contadorAutorizacion(sistema, 1809, "001", 1809, 300L, 320L);

		assertTrue(servicio.transCrearTramiteTributarioEnLinea(tipoTramite(9), USUARIO, null, sistemaDto(sistema)));

		TramiteTributarioDTO tramite = tramite(servicio, sistema, 9);
		assertTrue(documento(tramite).contains("<detalle><tipoDocumento>01</tipoDocumento><establecimiento>009</establecimiento>"
				+ "<puntoEmision>001</puntoEmision><secuencialFinal>320</secuencialFinal></detalle>"));
		assertEquals(Integer.valueOf(1809), detalle(servicio, tramite).getCodigoAreaTrabajo());
		assertEquals("BAJ", autorizacion(servicio, 1809).getEstado());
		assertEquals("EXC", puntoEmision(servicio, sistema, "001").getEstado());
		assertEquals("ANU", puntoEmision(servicio, sistema, "002").getEstado());
		// Found by system alone; this system has one establishment.
		EstablecimientoSRIDTO establecimiento = new EstablecimientoSRIDTO();
		establecimiento.getId().setSystemIdAuditoria(sistema);
		assertEquals("0", servicio.findEstablecimientoSRI(establecimiento, null).iterator().next().getEsActivo());
	}

	/**
	 * Type 8: authorization 1808 is VGN and names 1870, an EXP authorization with no detail, as
	 * its predecessor. With the counter of point 001 ending at 150, the renewal XML must give 150
	 * as the old final sequence and 150 + 1 = 151 as the new initial one, and 1808 must become
	 * VIG.
	 */
	@Test
	public void renovacionContinuaLosContadoresYSeRegenera() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		String sistema = sistema("REN");
		establecimiento(sistema, 1808);
		puntoEmision(sistema, 1808, "001", "INC", "1");
		autorizacion(1870, sistema, "EXP", null, 0, null);
		autorizacion(1808, sistema, "VGN", 1870, 1808, "APL");
		contadorAutorizacion(sistema, 1808, "001", 1808, 150L, 0L);

		assertTrue(servicio.transCrearTramiteTributarioEnLinea(tipoTramite(8), USUARIO, null, sistemaDto(sistema)));

		TramiteTributarioDTO tramite = tramite(servicio, sistema, 8);
		assertEquals(Integer.valueOf(1808), tramite.getCodigoAutorizacion());
		assertTrue(documento(tramite).contains("<autorizacionAnterior>1111111870</autorizacionAnterior><autorizacionNueva>1111111808</autorizacionNueva>"));
		assertTrue(documento(tramite).contains("<secuencialFinalAnterior>150</secuencialFinalAnterior><secuencialInicialNuevo>151</secuencialInicialNuevo>"));
		assertEquals("VIG", autorizacion(servicio, 1808).getEstado());

		// A recharge at 151 is registered after the trámite; regenerating must keep 151 in the new
		// XML, set the authorization counter's initial value to 151 and approve the recharge.
		OperacionPuntoEmisionDTO recarga = operacion(servicio, sistema, 1808, "001", "R", 151L);
		TramiteTributarioDTO regenerado = servicio.transReGenerarTramiteRenovacion(tramite, USUARIO);
		assertTrue(new String(regenerado.getContenidoXml(), "UTF-8").contains("<secuencialInicialNuevo>151</secuencialInicialNuevo>"));
		AutorizacionContadorFiscalDTO contador = new AutorizacionContadorFiscalDTO();
		contador.getId().setSystemId(sistema);
		contador.getId().setCodigoAutorizacion(1808);
		assertEquals(Long.valueOf(151), servicio.findAutorizacionContadorFiscal(contador, null).iterator().next().getContadorInicial());
		assertEquals("APR", operacion(servicio, recarga).getEstado());
	}

	/**
	 * Types 10 and 11 on one system: point 001 PRI with an inclusion at 1, point 002 PRE with an
	 * exclusion at 77. The inclusion trámite approves only the inclusion and stores its own code
	 * on it; the exclusion stays REG until trámite 11 approves it, turns point 002 EXC and writes
	 * 77 as its final sequence.
	 */
	@Test
	public void inclusionYExclusionApruebanSusOperacionesYLasLiganAlTramite() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		String sistema = sistema("INC");
		establecimiento(sistema, 1810);
		puntoEmision(sistema, 1810, "001", "PRI", "1");
		puntoEmision(sistema, 1810, "002", "PRE", "1");
		autorizacion(1810, sistema, "VIG", null, 1810, "APL");
		OperacionPuntoEmisionDTO inclusion = operacion(servicio, sistema, 1810, "001", "I", 1L);
		OperacionPuntoEmisionDTO exclusion = operacion(servicio, sistema, 1810, "002", "E", 77L);

		assertTrue(servicio.transCrearTramiteTributarioEnLinea(tipoTramite(10), USUARIO, null, sistemaDto(sistema)));
		TramiteTributarioDTO tramiteInclusion = tramite(servicio, sistema, 10);
		assertTrue(documento(tramiteInclusion).contains("<numeroAutorizacion>1111111810</numeroAutorizacion>"));
		assertTrue(documento(tramiteInclusion).contains("<puntoEmision>001</puntoEmision><secuencialInicial>1</secuencialInicial>"));
		assertEquals(Integer.valueOf(1810), detalle(servicio, tramiteInclusion).getCodigoAreaTrabajo());
		assertEquals("INC", puntoEmision(servicio, sistema, "001").getEstado());
		assertEquals("APR", operacion(servicio, inclusion).getEstado());
		assertEquals(tramiteInclusion.getId().getCodigoTramite(), operacion(servicio, inclusion).getCodigoTramite());
		assertEquals("REG", operacion(servicio, exclusion).getEstado());

		assertTrue(servicio.transCrearTramiteTributarioEnLinea(tipoTramite(11), USUARIO, null, sistemaDto(sistema)));
		TramiteTributarioDTO tramiteExclusion = tramite(servicio, sistema, 11);
		assertTrue(documento(tramiteExclusion).contains("<puntoEmision>002</puntoEmision><secuencialFinal>77</secuencialFinal>"));
		assertEquals("EXC", puntoEmision(servicio, sistema, "002").getEstado());
		assertEquals("APR", operacion(servicio, exclusion).getEstado());
		assertEquals(tramiteExclusion.getId().getCodigoTramite(), operacion(servicio, exclusion).getCodigoTramite());
	}

	/**
	 * Type 50 on area 1850, whose establishment prints as 050 (1850 % 100). The first recharge is
	 * REG and sets the point's TR counter to "0", taken from the operation's npPermiteEmision.
	 * Registering the same recharge again leaves one recharge row, now ANU; a third registration
	 * follows. A GEN trámite of type 10 is then saved, since type 50 is among those the error test
	 * shows failing without an authorization or earlier trámite. The new trámite must carry the
	 * authorization number and sequence 500, and the approved operation must point at it.
	 */
	@Test
	public void recargaDeDocumentosRegistraAnulaYApruebaLaRecarga() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		String sistema = sistema("REC");
		establecimiento(sistema, 1850);
		puntoEmision(sistema, 1850, "001", "INC", "1");
		autorizacion(1850, sistema, "VIG", null, 1850, "APL");

		servicio.transRegistrarRecargaDocumento(Arrays.asList(recarga(sistema, 1850, "001", 500L)));
		assertEquals("REG", recargas(servicio, sistema).iterator().next().getEstado());
		ContadorFiscalDTO contador = new ContadorFiscalDTO();
		contador.getId().setSystemId(sistema);
		assertEquals("0", servicio.findContadorFiscal(contador, null).iterator().next().getPermiteEmision());
		servicio.transRegistrarRecargaDocumento(Arrays.asList(recarga(sistema, 1850, "001", 500L)));
		assertEquals("ANU", recargas(servicio, sistema).iterator().next().getEstado());
		assertEquals(1, recargas(servicio, sistema).size());
		servicio.transRegistrarRecargaDocumento(Arrays.asList(recarga(sistema, 1850, "001", 500L)));

		TramiteTributarioDTO anterior = new TramiteTributarioDTO();
		anterior.getId().setCodigoCompania(1);
		anterior.setSystemId(sistema);
		anterior.setCodigoTipoTramite(10);
		anterior.setEstadoTramite("GEN");
		anterior.setFechaRegistro(new Date());
		assertTrue(servicio.transGuardarTramiteTributario(anterior).getId().getCodigoTramite() != null);
		assertTrue(servicio.transCrearTramiteTributarioEnLinea(tipoTramite(50), USUARIO, null, sistemaDto(sistema)));

		TramiteTributarioDTO tramite = tramite(servicio, sistema, 50);
		assertTrue(documento(tramite).contains("<numeroAutorizacion>1111111850</numeroAutorizacion>"));
		assertTrue(documento(tramite).contains("<establecimiento>050</establecimiento><puntoEmision>001</puntoEmision><secuencialInicial>500</secuencialInicial>"));
		OperacionPuntoEmisionDTO aprobada = new OperacionPuntoEmisionDTO();
		aprobada.setSystemId(sistema);
		aprobada.setEstado("APR");
		assertEquals(tramite.getId().getCodigoTramite(), servicio.findOperacionPuntoEmision(aprobada, null).iterator().next().getCodigoTramite());
	}

	/**
	 * An unknown type 99 still returns true and saves no trámite for the system.
	 */
	@Test
	public void tipoDesconocidoNoGuardaNadaYDevuelveVerdadero() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		String sistema = sistema("DES");
		assertTrue(servicio.transCrearTramiteTributarioEnLinea(tipoTramite(99), USUARIO, null, sistemaDto(sistema)));
		assertEquals(Integer.valueOf(0), servicio.findTramiteTributario(busqueda(sistema, null), null).getCountResults());
	}

	/**
	 * With only the establishment, and no authorization, points or earlier trámite, each of types
	 * 6, 8, 9 and 50 must throw AuditoriaException, and none may leave a trámite behind.
	 */
	@Test
	public void sinAutorizacionOTramiteAnteriorEsErrorYNoGuardaNada() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		String sistema = sistema("ERR");
		establecimiento(sistema, 1899);
		for (int tipo : new int[] { 6, 8, 9, 50 }) {
			try {
				servicio.transCrearTramiteTributarioEnLinea(tipoTramite(tipo), USUARIO, null, sistemaDto(sistema));
				fail("el tramite " + tipo + " no tiene autorizacion o tramite anterior");
			} catch (AuditoriaException e) {
				// esperado
			}
		}
		assertEquals(Integer.valueOf(0), servicio.findTramiteTributario(busqueda(sistema, null), null).getCountResults());
	}

	/**
	 * A system of its own for each test, in the systems table, so that the searches by system see
	 * only its rows.
	 */
	private static String sistema(String nombre) throws Exception {
		// MERGE on SYSTEMID accepts a row that already exists, so repeated calls with the same
		// name succeed.
		DatosPrueba.ejecutar("MERGE INTO FRMTSISTEMA (SYSTEMID, SYSTEMNAME) KEY (SYSTEMID) VALUES (?, ?)", "TRA" + nombre, nombre);
		return "TRA" + nombre;
	}

	/**
	 * Read through the framework's multicompany service, so the row written by sistema must exist
	 * first.
	 */
	private static SystemDto sistemaDto(String systemId) throws Exception {
		return FrameworkFactory.getMultiCompanyService().getSystemById(systemId);
	}

	/**
	 * Document type TR (fiscal, SRI 01) active for the system, its parameter 6 ("0": the counters
	 * go on) and the active SRI establishment of the area.
	 */
	private static void establecimiento(String sistema, int area) throws Exception {
		// The TR type is shared by every system, so it is merged; the rows that follow belong to
		// one system and are inserted.
		DatosPrueba.ejecutar("MERGE INTO SSAUDTTIPODOCUMENTO (CODIGOCOMPANIA, CODIGOTIPODOCUMENTOSMX, CODIGOTIPODOCUMENTOSRI, DESCRIPCIONTIPODOCUMENTO, TIPO, TIPOTIC) "
				+ "KEY (CODIGOCOMPANIA, CODIGOTIPODOCUMENTOSMX) VALUES (1, 'TR', '01', 'FACTURA TR', '001', 1111)");
		DatosPrueba.ejecutar("INSERT INTO SSAUDTTIPODOCUMENTOSISTEMA (CODIGOCOMPANIA, CODIGOTIPODOCUMENTOSMX, SYSTEMID, ESTADO, ESTADOTIC) VALUES (1, 'TR', ?, 'ACT', 1110)", sistema);
		DatosPrueba.ejecutar("INSERT INTO SSAUDTPARAMETRO (CODIGOPARAMETRO, CODIGOCOMPANIA, SYSTEMID, VALORPARAMETRO) VALUES (6, 1, ?, '0')", sistema);
		// CODIGOINTERNOSRI is the area modulo 100; 1806 gives 6, which the trámite XML shows as
		// 006.
		DatosPrueba.ejecutar("INSERT INTO SSAUDTESTABLECIMIENTOSRI (CODIGOCOMPANIA, SYSTEMIDAUDITORIA, CODIGOAREATRABAJO, CODIGOINTERNOSRI, ESACTIVO) VALUES (1, ?, ?, ?, '1')",
				sistema, area, area % 100);
	}

	/**
	 * An emission point of the area in the given state, with its fiscal counter of type TR.
	 */
	private static void puntoEmision(String sistema, int area, String punto, String estado, String permiteEmision) throws Exception {
		// The cash register code is the point code.
		DatosPrueba.ejecutar("INSERT INTO SSAUDTPUNTOEMISION (CODIGOCOMPANIA, SYSTEMID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, CODIGOCAJA, ESTADO, ESTADOTIC, ORIGEN, ORIGENTIC) "
				+ "VALUES (1, ?, ?, ?, ?, ?, 1101, 'POS', 1102)", sistema, area, punto, punto, estado);
		// Each point's TR counter starts at 0, with PERMITEEMISION "1" or "0" as given.
		DatosPrueba.ejecutar("INSERT INTO SSAUDTCONTADORFISCAL (CODIGOCOMPANIA, SYSID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, CODIGOTIPODOCUMENTOSMX, CONTADOR, PERMITEEMISION) "
				+ "VALUES (1, ?, ?, ?, 'TR', 0, ?)", sistema, area, punto, permiteEmision);
	}

	/**
	 * An authorization of the system (its code is rewritten on every run), numbered 111111 + code,
	 * with its detail for the area (none when the area is 0).
	 */
	private static void autorizacion(int codigo, String sistema, String estado, Integer anterior, int area, String estadoDetalle) throws Exception {
		// A null predecessor is stored as null; the renewal test is the one caller that names one
		// (1870).
		DatosPrueba.ejecutar("MERGE INTO SSAUDTAUTORIZACION (CODIGOCOMPANIA, CODIGOAUTORIZACION, NUMEROAUTORIZACION, SYSTEMID, ESTADO, ESTADOTIC, CODIGOAUTORIZACIONANTERIOR) "
				+ "KEY (CODIGOCOMPANIA, CODIGOAUTORIZACION) VALUES (1, ?, ?, ?, ?, 1100, ?)", codigo, "111111" + codigo, sistema, estado, anterior);
		// Area 0 skips the detail, as for the expired 1870 in the renewal test.
		if (area != 0) {
			DatosPrueba.ejecutar("MERGE INTO SSAUDTAUTORIZACIONDETALLE (CODIGOCOMPANIA, CODIGOAUTORIZACION, CODIGOAREATRABAJO, ESTADO, ESTADOTIC) "
					+ "KEY (CODIGOCOMPANIA, CODIGOAUTORIZACION, CODIGOAREATRABAJO) VALUES (1, ?, ?, ?, 1106)", codigo, area, estadoDetalle);
		}
	}

	/**
	 * One TR authorization counter with CONTADORINICIAL 0 and the two final values as given, e.g.
	 * 300 and 320 in the withdrawal test.
	 */
	private static void contadorAutorizacion(String sistema, int area, String punto, int autorizacion, Long contadorFinal, Long contadorFinalBaja) throws Exception {
		DatosPrueba.ejecutar("INSERT INTO SSAUDTAUTORIZACIONCONTADORFISCAL (CODIGOCOMPANIA, SYSTEMID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, CODIGOTIPODOCUMENTOSMX, "
				+ "CODIGOAUTORIZACION, CONTADORFINAL, CONTADORFINALBAJA, CONTADORINICIAL) VALUES (1, ?, ?, ?, 'TR', ?, ?, ?, 0)",
				sistema, area, punto, autorizacion, contadorFinal, contadorFinalBaja);
	}

	/**
	 * A registered operation of the emission point, saved as the front end saves it, with a code of
	 * the operations' sequence.
	 */
	private static OperacionPuntoEmisionDTO operacion(ServicioS servicio, String sistema, int area, String punto, String tipo, Long contador) throws Exception {
		// Starts from a recharge, then overrides its type, system and TIC below.
		OperacionPuntoEmisionDTO operacion = recarga(sistema, area, punto, contador);
		try (Session session = AuditoriaFactory.getSessionFactory().openSession()) {
			// The id comes from SECAUDOPERACION in a session of its own and stays on the returned
			// DTO, which is how operacion(servicio, operacion) finds the row again.
			operacion.getId().setCodigoOperacion(((Number) session.createNativeQuery("VALUES NEXT VALUE FOR SECAUDOPERACION").uniqueResult()).longValue());
		}
		operacion.setTipoOperacion(tipo);
		operacion.setSystemId(sistema);
		operacion.setEstadoTIC(1103);
		servicio.transGuardarOperacionPuntoEmision(operacion);
		return operacion;
	}

	/**
	 * A recharge of documents of type TR for the emission point, asking that it no longer emits.
	 */
	private static OperacionPuntoEmisionDTO recarga(String sistema, int area, String punto, Long contador) {
		// No operation code is set here; the recharges passed to transRegistrarRecargaDocumento go
		// without one.
		OperacionPuntoEmisionDTO operacion = new OperacionPuntoEmisionDTO();
		operacion.getId().setCodigoCompania(1);
		operacion.setCodigoAreaTrabajo(area);
		operacion.setCodigoPuntoEmision(punto);
		operacion.setCodigoTipoDocumentoSmx("TR");
		operacion.setTipoOperacion("R");
		operacion.setContador(contador);
		operacion.setEstado("REG");
		// This "0" is what the recharge test later reads back as the TR counter's PERMITEEMISION.
		operacion.setNpPermiteEmision("0");
		operacion.setUsuarioRegistro(USUARIO);
		operacion.setFechaRegistro(new Date());
		// The nested point and document type carry key fields only: company, system, area and
		// point for the point, code TR for the type.
		operacion.setPuntoEmision(new PuntoEmisionDTO());
		operacion.getPuntoEmision().getId().setCodigoCompania(1);
		operacion.getPuntoEmision().getId().setSystemId(sistema);
		operacion.getPuntoEmision().getId().setCodigoAreaTrabajo(area);
		operacion.getPuntoEmision().getId().setCodigoPuntoEmision(punto);
		operacion.setTipoDocumento(new TipoDocumentoDTO());
		operacion.getTipoDocumento().getId().setCodigoTipoDocumentoSmx("TR");
		return operacion;
	}

	/**
	 * Only company 1 and the type code are set.
	 */
	private static TipoTramiteDTO tipoTramite(int tipo) {
		TipoTramiteDTO tipoTramite = new TipoTramiteDTO();
		tipoTramite.getId().setCodigoCompania(1);
		tipoTramite.getId().setCodigoTipoTramite(tipo);
		return tipoTramite;
	}

	/**
	 * The tests pass a null type when they count the system's trámites without one.
	 */
	private static TramiteTributarioDTO busqueda(String sistema, Integer tipo) {
		TramiteTributarioDTO busqueda = new TramiteTributarioDTO();
		busqueda.setSystemId(sistema);
		busqueda.setCodigoTipoTramite(tipo);
		return busqueda;
	}

	/**
	 * The one trámite of the type that the system has.
	 */
	private static TramiteTributarioDTO tramite(ServicioS servicio, String sistema, int tipo) throws Exception {
		// Exactly one must exist, so a second trámite of the same type on the system fails the
		// test.
		Collection<TramiteTributarioDTO> tramites = servicio.findTramiteTributario(busqueda(sistema, tipo), null).getResults();
		assertEquals(1, tramites.size());
		return tramites.iterator().next();
	}

	/**
	 * Decodes the stored XML as UTF-8 for the substring checks.
	 */
	private static String documento(TramiteTributarioDTO tramite) throws Exception {
		return new String(tramite.getContenidoXml(), "UTF-8");
	}

	/**
	 * The one detail of the trámite, found by its code.
	 */
	private static TramiteTributarioDetalleDTO detalle(ServicioS servicio, TramiteTributarioDTO tramite) throws Exception {
		TramiteTributarioDetalleDTO busqueda = new TramiteTributarioDetalleDTO();
		busqueda.getId().setCodigoTramite(tramite.getId().getCodigoTramite());
		Collection<TramiteTributarioDetalleDTO> detalles = servicio.findDetalleTramiteTributario(busqueda, null);
		assertEquals(1, detalles.size());
		return detalles.iterator().next();
	}

	private static AutorizacionDTO autorizacion(ServicioS servicio, int codigo) throws Exception {
		// Found by code alone, taking the first match.
		AutorizacionDTO busqueda = new AutorizacionDTO();
		busqueda.getId().setCodigoAutorizacion(codigo);
		return servicio.findAutorizaciones(busqueda, null).iterator().next();
	}

	private static PuntoEmisionDTO puntoEmision(ServicioS servicio, String sistema, String punto) throws Exception {
		// Searched by system and point code without area; each test's system has a single area.
		PuntoEmisionDTO busqueda = new PuntoEmisionDTO();
		busqueda.getId().setSystemId(sistema);
		busqueda.getId().setCodigoPuntoEmision(punto);
		return servicio.findPuntoEmision(busqueda, null).iterator().next();
	}

	private static OperacionPuntoEmisionDTO operacion(ServicioS servicio, OperacionPuntoEmisionDTO operacion) throws Exception {
		// Found by the operation code drawn from the sequence in operacion.
		OperacionPuntoEmisionDTO busqueda = new OperacionPuntoEmisionDTO();
		busqueda.getId().setCodigoOperacion(operacion.getId().getCodigoOperacion());
		return servicio.findOperacionPuntoEmision(busqueda, null).iterator().next();
	}

	private static Collection<OperacionPuntoEmisionDTO> recargas(ServicioS servicio, String sistema) throws Exception {
		// Every recharge (type R) of the system, in any state.
		OperacionPuntoEmisionDTO busqueda = new OperacionPuntoEmisionDTO();
		busqueda.setSystemId(sistema);
		busqueda.setTipoOperacion("R");
		return servicio.findOperacionPuntoEmision(busqueda, null);
	}
}
