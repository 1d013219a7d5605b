/*
 * Builds store 5001 with ProcesoLocalTest.tienda, adds an authorization with state 'EXP' valid
 * through 2024, and writes journals and a TLOG for 5/11/24 into the store's RESPALDO folder as
 * archives. The class then runs, in order, the daily processing for ProcesoLocalTest.DIA, the load
 * of processed journals and the load of credit notes not yet created. Each test picks headers of
 * that day, by filter or by terminal and transaction, generates the SRI XML as a scheduled job,
 * and opens the resulting zip.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.common.util.dto.RangeValue;
import ec.com.smx.stp.commons.util.calendarizacion.UtilCalendarizacion;
import ec.com.smx.tlog.commons.factory.TLogFactory;
import ec.com.smx.tlog.commons.util.ArchivoUtil;
import ec.com.smx.tlog.dto.HeaderDTO;
import ec.com.smx.tlog.dto.NotaVentaDTO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SRI XML files of point-of-sale documents with their zip, run as the scheduler runs it, on the
 * documents of store 5001 on ProcesoLocalTest.DIA that the daily processing, the journal contents
 * and the credit notes leave behind.
 */
public class DocumentosPuntoVentaTest {

	private static final int LOCAL = 5001;
	/**
	 * Written on the journal DOC lines and expected back as numeroAutorizacion, with
	 * fechaAutorizacion taken from FECHADESDE.
	 */
	private static final String AUTORIZACION = "5001500150";

	@BeforeClass
	public static void procesarLocal() throws Exception {
		ProcesoLocalTest.tienda(LOCAL);
		DatosPrueba.ejecutar("MERGE INTO SSAUDTAUTORIZACION (CODIGOCOMPANIA, CODIGOAUTORIZACION, NUMEROAUTORIZACION, SYSTEMID, ESTADO, ESTADOTIC, FECHADESDE, FECHACADUCIDAD) "
				+ "KEY (CODIGOCOMPANIA, CODIGOAUTORIZACION) VALUES (1, 5001, ?, 'AUDPUNTOVENTA', 'EXP', 1100, ?, ?)", AUTORIZACION,
				Timestamp.valueOf("2024-01-01 00:00:00"), Timestamp.valueOf("2025-01-01 00:00:00"));
		// Client line reused by every journal record.
		String cliente = "CLI 1712345678;JUAN PEREZ\n";
		// terminal 7: an invoice and its credit note; 3: a sales note; 4: an invoice printed without its authorization;
		// 5: an invoice whose journal did not arrive
		File journal7 = archivo("EJB05007", "*** 5/11/24 09:30 0" + LOCAL + " 07 0045 0007\nDOC 01;001-002-000000123;" + AUTORIZACION + "\n" + cliente
				+ "ITM 7861;ARROZ 2KG;2;1.50;\nITM 7862;ACEITE 1L;1;3.00;I\nTOT 6.00;3.00;3.00;0.36;6.36\n"
				+ "*** 5/11/24 09:45 0" + LOCAL + " 07 0046 8888\nDOC 04;001-002-000000050;" + AUTORIZACION + "\nREF 01;001-002-000000123\n" + cliente
				+ "ITM 7862;ACEITE 1L;-1;3.00;I\nTOT -3.00;0.00;-3.00;-0.36;-3.36\n");
		File journal3 = archivo("EJB05003", "*** 5/11/24 11:00 0" + LOCAL + " 03 0020 0005\nDOC 02;001-003-000000010;" + AUTORIZACION + "\n" + cliente
				+ "ITM 7861;ARROZ 2KG;1;1.50;\nTOT 1.50;1.50;0.00;0.00;1.50\n");
		// This invoice's DOC line has an empty authorization field.
		File journal4 = archivo("EJB05004", "*** 5/11/24 12:00 0" + LOCAL + " 04 0012 0009\nDOC 01;001-004-000000001;\n" + cliente
				+ "ITM 7861;ARROZ 2KG;1;1.50;\nTOT 1.50;1.50;0.00;0.00;1.50\n");
		// the last header (terminal 0) replaces invoice 123 with 125, for another buyer
		File tlog = archivo("TLOGD241105." + LOCAL, "7;45;7;0930;0;NV;001-002-000000123;1712345678;\n7;46;8888;0945;3.36;NC;001-002-000000050;1712345678;001-002-000000123\n"
				+ "3;20;5;1100;0;NV;001-003-000000010;1712345678;\n4;12;9;1200;0;NV;001-004-000000001;1712345678;\n5;30;5;1300;0;NV;001-005-000000002;1712345678;\n"
				+ "0;48;7;1015;0;NV;001-010-000000125;1790011223001;001-002-000000123\n");
		String respaldo = DatosPrueba.carpetaTienda(LOCAL) + "/RESPALDO/";
		ArchivoUtil.comprimirArchivos(new File[] { tlog }, respaldo + "TLOG241105." + LOCAL);
		// Only journals 7, 3 and 4 go into the EJ archive, so transaction 5/30 stays without a
		// journal.
		ArchivoUtil.comprimirArchivos(new File[] { journal7, journal3, journal4 }, respaldo + "EJ241105.ZIP");

		AuditoriaFactory.getTareaProgramadaService().procesarLocalesRangoFecha(ProcesoLocalTest.DIA, ProcesoLocalTest.DIA);
		AuditoriaFactory.getTareaProgramadaService().cargarJournalsProcesados();
		AuditoriaFactory.getTareaProgramadaService().cargarNotasCreditoNoCreadas(ProcesoLocalTest.DIA, ProcesoLocalTest.DIA);
	}

	@Test
	public void facturasDelDiaEnXmlValidadosYSuZipConLogYAvance() throws Exception {
		HeaderDTO filtro = filtro();
		NotaVentaDTO facturas = new NotaVentaDTO();
		// A LIKE pattern on the document number: only numbers under 001-002 are kept.
		facturas.setNumeroDocumento("001-002-%");
		filtro.setNotasVenta(new HashSet<NotaVentaDTO>(Arrays.asList(facturas)));

		AvanceProcesoDTO avance = generar(filtro, new ArrayList<HeaderDTO>(), "T", "02");

		assertEquals(Integer.valueOf(100), avance.getPorcentajeAvance());
		Map<String, String> archivos = DatosPrueba.zip(avance.getLeyenda());
		// The name carries store, two-digit terminal and four-digit transaction.
		assertEquals("[factura_" + LOCAL + "_07_0045.xml]", archivos.keySet().toString());
		String factura = archivos.get("factura_" + LOCAL + "_07_0045.xml");
		assertTrue(factura, factura.contains("<ptoEmi>002</ptoEmi><secuencial>000000123</secuencial>")
				&& factura.contains("<numeroAutorizacion>" + AUTORIZACION + "</numeroAutorizacion><fechaAutorizacion>01/01/2024</fechaAutorizacion>")
				&& factura.contains("<fechaEmision>05/11/2024</fechaEmision><dirEstablecimiento>DIRECCION " + LOCAL + "</dirEstablecimiento>")
				&& factura.contains("<valorIVA>0.36</valorIVA><importeTotal>6.36</importeTotal>")
				&& factura.contains("<descripcion>ACEITE 1L</descripcion><cantidad>1</cantidad><precioUnitario>3.00</precioUnitario><gravaIVA>S</gravaIVA>"));
		// The log is expected to list document 123 and then the zip path reported in the progress
		// row.
		assertTrue(DatosPrueba.contenidosLog(LOCAL).contains("<numero>001-002-000000123</numero></documento></documentos><zip>" + avance.getLeyenda() + "</zip>"));
	}

	@Test
	public void notaDeCreditoNotaDeVentaYFacturaDeReemplazo() throws Exception {
		String nota = DatosPrueba.zip(generar(filtro(), seleccion(7, 46), "S", "04").getLeyenda()).get("notacredito_" + LOCAL + "_07_0046.xml");
		assertTrue(nota, nota.contains("<codDocModificado>01</codDocModificado><numDocModificado>001-002-000000123</numDocModificado>"
				+ "<fechaEmisionDocSustento>05/11/2024</fechaEmisionDocSustento><numAutDocSustento>" + AUTORIZACION + "</numAutDocSustento>")
				&& nota.contains("<valorModificacion>3.36</valorModificacion>"));

		String notaVenta = DatosPrueba.zip(generar(filtro(), seleccion(3, 20), "S", "03").getLeyenda()).get("notaventa_" + LOCAL + "_03_0020.xml");
		assertTrue(notaVenta, notaVenta.contains("<codDoc>02</codDoc><estab>001</estab><ptoEmi>003</ptoEmi><secuencial>000000010</secuencial>"));

		// written from the journal record of the invoice it replaces, under that invoice's terminal and transaction
		String reemplazo = DatosPrueba.zip(generar(filtro(), seleccion(0, 48), "S", "02").getLeyenda()).get("factura_" + LOCAL + "_07_0045.xml");
		assertTrue(reemplazo, reemplazo.contains("<ptoEmi>010</ptoEmi><secuencial>000000125</secuencial>")
				&& reemplazo.contains("<identificacionComprador>1790011223001</identificacionComprador>"));
	}

	@Test
	public void documentoQueNoCumpleElEsquemaDetieneLaCorrida() throws Exception {
		ArrayList<HeaderDTO> seleccion = seleccion(7, 45);
		seleccion.addAll(seleccion(4, 12));

		AvanceProcesoDTO avance = generar(filtro(), seleccion, "S", "02");

		assertEquals(Integer.valueOf(100), avance.getPorcentajeAvance());
		// The second selected document, 4/12 with no authorization, is expected to stop the run at
		// 2 of 2.
		assertEquals("Error: validando el documento 2/2", avance.getLeyenda());
	}

	@Test
	public void documentoSinJournalNoSeEscribe() throws Exception {
		ArrayList<HeaderDTO> seleccion = seleccion(7, 45);
		seleccion.addAll(seleccion(5, 30));

		AvanceProcesoDTO avance = generar(filtro(), seleccion, "S", "02");

		assertEquals(Integer.valueOf(100), avance.getPorcentajeAvance());
		// Header 5/30 has no journal, so only the invoice 0045 file is written.
		assertEquals("[factura_" + LOCAL + "_07_0045.xml]", DatosPrueba.zip(avance.getLeyenda()).keySet().toString());
	}

	@Test
	public void seleccionVaciaDaUnZipSinArchivos() throws Exception {
		AvanceProcesoDTO avance = generar(filtro(), new ArrayList<HeaderDTO>(), "S", "04");

		assertEquals(Integer.valueOf(100), avance.getPorcentajeAvance());
		// Even an empty selection is expected to report a .zip path.
		assertTrue(avance.getLeyenda(), avance.getLeyenda().endsWith(".zip") && DatosPrueba.zip(avance.getLeyenda()).isEmpty());
	}

	/**
	 * Schedules the job on a progress row of its own, waits for it and reads the progress back.
	 */
	private static AvanceProcesoDTO generar(HeaderDTO filtro, ArrayList<HeaderDTO> headers, String tipo, String tipoDocumento) throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		AvanceProcesoDTO avance = new AvanceProcesoDTO();
		avance.setPorcentajeAvance(0);
		avance.setLeyenda("inicio");
		avance = servicio.transGuardarAvanceProceso(avance);
		servicio.generarXmlDocumento(filtro, headers, avance, tipo, tipoDocumento, "USRPOS50");
		UtilCalendarizacion.esperarTareas();
		AvanceProcesoDTO busqueda = new AvanceProcesoDTO();
		busqueda.getId().setCodigoProceso(avance.getId().getCodigoProceso());
		return servicio.findAvanceProceso(busqueda);
	}

	/**
	 * The store's headers of the day.
	 */
	private static HeaderDTO filtro() {
		HeaderDTO filtro = new HeaderDTO();
		filtro.setCodigoLocal(LOCAL);
		RangeValue<Date> rango = new RangeValue<Date>();
		// The same day is used as both bounds of the transaction date range.
		rango.setBottomValue(ConverterUtil.parseStringToDate(ProcesoLocalTest.DIA));
		rango.setTopValue(ConverterUtil.parseStringToDate(ProcesoLocalTest.DIA));
		filtro.setNpRangoFechaTransaccion(rango);
		return filtro;
	}

	/**
	 * Terminal and transaction are doubles because the header setters take them. The list holds
	 * every matching header of the day and is empty when none match.
	 */
	private static ArrayList<HeaderDTO> seleccion(double terminal, double transaccion) throws Exception {
		HeaderDTO header = filtro();
		header.setTerminal(terminal);
		header.setNumeroTransaccion(transaccion);
		return new ArrayList<HeaderDTO>(TLogFactory.getTLogService().findHeader(header, null).getResults());
	}

	private static File archivo(String nombre, String contenido) throws Exception {
		File archivo = new File("target/pruebas/puntoventa", nombre);
		// Written as ISO-8859-1, with FileUtils creating the missing folders.
		FileUtils.writeStringToFile(archivo, contenido, StandardCharsets.ISO_8859_1);
		return archivo;
	}
}
