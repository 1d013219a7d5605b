/*
 * Tests what later store jobs do with the results of one day's processing. Before any test, store
 * 4801 is set up with ProcesoLocalTest.tienda and archivos, given an emission point, and processed
 * for ProcesoLocalTest.DIA. Each test then runs one follow-up job and checks what it stored or
 * wrote. Stored contents are read from ProcesoLocalArchivo rows keyed by store, date and type. The
 * search and printing tests load the journals themselves and wait for scheduled tasks before
 * reading their output files.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.stp.commons.util.calendarizacion.UtilCalendarizacion;
import ec.com.smx.tlog.commons.factory.TLogFactory;
import ec.com.smx.tlog.dto.HeaderDTO;
import ec.com.smx.tlog.dto.NotaCreditoDTO;
import ec.com.smx.tlog.dto.ProcesoLocalArchivoDTO;
import ec.com.smx.tlog.gestor.prc.IfgBdPRC;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the daily processing leaves behind, used by the other store jobs: historic IFG invoices,
 * journal and exception contents, credit notes, the journal search, an invoice's XML from the
 * controller's journal and batch printing. One store is processed for ProcesoLocalTest.DIA before
 * the tests.
 */
public class ProcesoLocalArchivoTest {

	private static final int LOCAL = 4801;
	/**
	 * Set once in setup and used for the IFG connection URL and for the journal loads.
	 */
	private static ConfiguracionLocalDTO configuracion;

	@BeforeClass
	public static void procesarLocal() throws Exception {
		// tienda clears earlier rows and folders of the store and gives its IFG database invoices
		// 35 and 36 on 2024-11-04 and 37 on DIA.
		configuracion = ProcesoLocalTest.tienda(LOCAL);
		ProcesoLocalTest.archivos(LOCAL);
		// Emission point '2' with cash register '7', the terminal whose journal archivos writes.
		DatosPrueba.ejecutar("MERGE INTO SSAUDTPUNTOEMISION (CODIGOCOMPANIA, SYSTEMID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION, CODIGOCAJA, ESTADO, ESTADOTIC, ORIGEN, ORIGENTIC) "
				+ "KEY (CODIGOCOMPANIA, SYSTEMID, CODIGOAREATRABAJO, CODIGOPUNTOEMISION) VALUES (1, 'AUDPUNTOVENTA', ?, '2', '7', 'INC', 1101, 'POS', 1102)", LOCAL);
		AuditoriaFactory.getTareaProgramadaService().procesarLocalesRangoFecha(ProcesoLocalTest.DIA, ProcesoLocalTest.DIA);
	}

	@Test
	public void cargaFacturasIfgHistoricas() throws Exception {
		AuditoriaFactory.getTareaProgramadaService().procesarLocalesHistoricoIFG();
		// The historic load must store invoice 36 of 2024-11-04 as "-050-000000036", the number
		// padded to nine digits.
		assertTrue(contenido("2024-11-04", "IFG").contains("-050-000000036"));

		// Adds invoice 38 for the same day straight into the store's IFG database, then reloads
		// that one store with explicit host, database name and credentials.
		try (Connection ifg = DriverManager.getConnection(IfgBdPRC.obtenerUrlIfg(configuracion))) {
			ifg.createStatement().execute("INSERT INTO FacturaAutonumerico (numFactura, fecha) VALUES (38, '2024-11-04 20:00:00')");
		}
		AuditoriaFactory.getTareaProgramadaService().procesarHistoricoIFGPorLocal(LOCAL, "2024-11-04", "127.0.0.1", "IFG" + LOCAL, "sa", "sa");

		assertTrue(contenido("2024-11-04", "IFG").contains("-050-000000038"));
		// Picks the log files named ifghistorico…4801.log and reads the last one listed.
		File[] logs = new File("target/pruebas/logs").listFiles((carpeta, nombre) -> nombre.startsWith("ifghistorico") && nombre.endsWith(LOCAL + ".log"));
		assertTrue(ProcesoLocalTest.leer(logs[logs.length - 1]).contains("IFG cargados con exito local: " + LOCAL));
	}

	@Test
	public void cargaElContenidoDeJournalsYExcepciones() throws Exception {
		AuditoriaFactory.getTareaProgramadaService().cargarJournalsProcesados();
		AuditoriaFactory.getTareaProgramadaService().cargarExceptionsProcesados();

		// After both loads, the journal content of DIA holds sale 123 and the exception content
		// holds the line-void text.
		assertTrue(contenido(ProcesoLocalTest.DIA, "JOURNAL").contains("<numero>001-002-000000123</numero>"));
		assertTrue(contenido(ProcesoLocalTest.DIA, "EXCEPTION").contains("ANULACION DE LINEA"));
	}

	@Test
	public void creaLasNotasDeCreditoQueFaltan() throws Exception {
		// Before the job, the header of operator 8888 (the credit-note transaction in archivos'
		// TLOG) has no notes.
		assertTrue(devolucion().getNotasCredito().isEmpty());

		// The note created for DIA is 001-002-000000050 and references sale 001-002-000000123.
		AuditoriaFactory.getTareaProgramadaService().cargarNotasCreditoNoCreadas(ProcesoLocalTest.DIA, ProcesoLocalTest.DIA);

		NotaCreditoDTO nota = devolucion().getNotasCredito().iterator().next();
		assertEquals("001-002-000000050", nota.getNumeroNota());
		assertEquals("001-002-000000123", nota.getNotaVentaReferencia().getNumeroDocumento());
	}

	@Test
	public void buscaEnElJournal() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		// Loads the store's journals so the search has contents to read.
		servicio.cargarJournalsProcesados(configuracion);
		// A new progress row; the search must take it to 100 once the queued tasks finish.
		AvanceProcesoDTO avance = servicio.transGuardarAvanceProceso(new AvanceProcesoDTO());
		HashMap<String, String> parametros = new HashMap<String, String>();
		// "000000123" matches the sale but not credit note 000000050, which must be absent from
		// the result.
		parametros.put("numero", "000000123");
		String resultado = "target/pruebas/temporales/journal" + LOCAL + ".xml";

		servicio.consultarJournal(resultado, archivo(ProcesoLocalTest.DIA, "JOURNAL"), parametros, avance);
		// The result file and the progress are read only after the scheduled tasks have finished.
		UtilCalendarizacion.esperarTareas();

		String xml = ProcesoLocalTest.leer(new File(resultado));
		assertTrue(xml, xml.contains("<facturas><factura><numero>001-002-000000123</numero>"));
		assertFalse(xml.contains("000000050"));
		assertEquals(Integer.valueOf(100), servicio.findAvanceProceso(avance).getPorcentajeAvance());
	}

	@Test
	public void obtieneElXmlDeUnaFacturaDelJournalDelControlador() throws Exception {
		Calendar fecha = Calendar.getInstance();
		fecha.setTime(ConverterUtil.parseStringToDate(ProcesoLocalTest.DIA));

		String xml = AuditoriaFactory.getAuditoriaService().transObtenerXMLFactura("001-002-000000123", fecha, LOCAL);

		// The invoice's XML must contain its number as contenido and the authorization on a line
		// of its own.
		assertTrue(xml, xml.contains("<contenido>001-002-000000123</contenido>") && xml.contains("\n<aut>1234567890</aut>\n"));
	}

	@Test
	public void imprimeLasFacturasDelRango() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		servicio.cargarJournalsProcesados(configuracion);
		HeaderDTO header = new HeaderDTO();
		header.setCodigoLocal(LOCAL);

		// Prints the range 100 to 200: sale 123 falls in it and note 50 does not, so the printer
		// folder must hold exactly one file.
		servicio.imprimirFacturasBatch(header, 100, 200, "IMPRESORA" + LOCAL);
		UtilCalendarizacion.esperarTareas();

		File impresora = new File("target/pruebas/impresoras/IMPRESORA" + LOCAL);
		assertTrue(ProcesoLocalTest.leer(new File(impresora, "001-002-000000123.html")).contains("ARROZ 2KG"));
		assertEquals("solo la factura 123 esta en el rango", 1, impresora.list().length);
	}

	/**
	 * Key template for one store, date and process type.
	 */
	private static ProcesoLocalArchivoDTO archivo(String fecha, String tipo) {
		ProcesoLocalArchivoDTO archivo = new ProcesoLocalArchivoDTO();
		archivo.getId().setCodigoLocal(LOCAL);
		archivo.getId().setFechaProceso(ConverterUtil.parseStringToDate(fecha));
		archivo.getId().setTipoProceso(tipo);
		return archivo;
	}

	/**
	 * Decodes as UTF-8 the XML of the first row found.
	 */
	private static String contenido(String fecha, String tipo) throws Exception {
		Collection<ProcesoLocalArchivoDTO> archivos = TLogFactory.getTLogService().findProcesoLocalArchivoCol(archivo(fecha, tipo), null);
		return new String(archivos.iterator().next().getContenidoArchivoXml(), "UTF-8");
	}

	/**
	 * The store's header whose operator is 8888, the one holding the returned sale.
	 */
	private static HeaderDTO devolucion() throws Exception {
		HeaderDTO header = new HeaderDTO();
		header.setCodigoLocal(LOCAL);
		header.setOperador(8888d);
		return TLogFactory.getTLogService().findHeader(header, null).getResults().iterator().next();
	}
}
