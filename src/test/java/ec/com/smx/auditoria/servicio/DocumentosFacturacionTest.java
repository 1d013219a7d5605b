/*
 * Seeds one authorization, one user, two billing concepts and six documents, mostly in area 8801,
 * with their relations and annexes. Generation then runs as a scheduled job through generar, and
 * the zip named in the job's progress row is opened to check file names and XML values. One test
 * selects a document that fails validation, one uses a filter that matches nothing, and one checks
 * the sales-document report.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.prueba.DatosPrueba;
import ec.com.smx.facturacion.dto.DocumentoDTO;
import ec.com.smx.framework.common.util.dto.RangeValue;
import ec.com.smx.framework.security.dto.UserDto;
import ec.com.smx.stp.commons.util.calendarizacion.UtilCalendarizacion;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SRI XML files of invoicing documents with their zip (facturación path), run as the scheduler
 * runs it, and the sales-document report, on documents of work area 8801 that this test makes.
 */
public class DocumentosFacturacionTest {

	private static final String SISTEMA = "AUDFACINT";
	private static final int AREA = 8801;
	/**
	 * Used as CODIGOAUTORIZACION and linked to each document. Its number 8801880188 comes back in
	 * the report.
	 */
	private static final int AUTORIZACION = 8801;
	private static final String USUARIO = "USRFAC88";

	@BeforeClass
	public static void documentos() throws Exception {
		DatosPrueba.ejecutar("MERGE INTO SSAUDTAUTORIZACION (CODIGOCOMPANIA, CODIGOAUTORIZACION, NUMEROAUTORIZACION, SYSTEMID, ESTADO, ESTADOTIC, FECHADESDE, FECHACADUCIDAD) "
				+ "KEY (CODIGOCOMPANIA, CODIGOAUTORIZACION) VALUES (1, ?, '8801880188', ?, 'VIG', 1100, ?, ?)", AUTORIZACION, SISTEMA,
				Timestamp.valueOf("2026-01-01 00:00:00"), Timestamp.valueOf("2027-01-01 00:00:00"));
		DatosPrueba.ejecutar("MERGE INTO FRMTUSUARIO (USERID, USERNAME, USERCOMPLETENAME) KEY (USERID) VALUES (?, 'fac88', 'USUARIO FACTURACION 88')", USUARIO);
		// Concept 880101 has OBJETOIVA '1' and is used by the article lines, which come out as
		// gravaIVA S. Concept 880102 has '0' and is used by the service lines.
		DatosPrueba.ejecutar("MERGE INTO FACTCONCEPTOFACTURACION (CODIGOCONCEPTO, OBJETOIVA) KEY (CODIGOCONCEPTO) VALUES (880101, '1'), (880102, '0')");
		// Invoice 101 in area 8801. Its total is 100.00 + 9.60 IVA (12% of the 80.00 taxed base) =
		// 109.60.
		documento(880101, AREA, "02", "001-001-000000101", "109.60");
		// An invoice in area 8802 stored with a null VALORTOTAL.
		documento(880102, 8802, "02", "001-001-000000102", null);
		documento(880103, AREA, "04", "001-001-000000103", "22.40");
		// Guide 104 is type 06 with total 0.00.
		documento(880104, AREA, "06", "001-001-000000104", "0.00");
		documento(880105, AREA, "03", "001-001-000000105", "100.00");
		documento(880106, AREA, "04", "001-001-000000106", "11.20");
		// The annex gives credit note 103 the description DEVOLUCION ARTICULO UNO.
		DatosPrueba.ejecutar("MERGE INTO FACTANEXODETALLEDOCUMENTO (CODIGOANEXO, CODIGOCOMPANIA, CODIGODOCUMENTO, CODIGODETALLE, DESCRIPCIONREFERENCIA) "
				+ "KEY (CODIGOANEXO) VALUES (880103, 1, 880103, 1, 'DEVOLUCION ARTICULO UNO')");
		// Credit note 103 and guide 104 point back to invoice 101. The invoice names the guide in
		// guiaRemision, and both name 001-001-000000101 as the document they support.
		DatosPrueba.ejecutar("MERGE INTO FACTDOCUMENTORELACION (CODIGOCOMPANIA, CODIGOORIGEN, CODIGORELACION) KEY (CODIGOCOMPANIA, CODIGOORIGEN, CODIGORELACION) "
				+ "VALUES (1, 880101, 880103), (1, 880101, 880104)");
		// Transport data needed by the guide document.
		DatosPrueba.ejecutar("UPDATE FACTDOCUMENTO SET PUNTOPARTIDA = 'BODEGA NORTE', PUNTOLLEGADA = 'AV. SUR 1', RAZONSOCIALTRANSPORTISTA = 'TRANSPORTES UNO', "
				+ "NUMDOCUMENTOTRANSPORTISTA = '1790000000001', MOTIVOTRASLADO = 'VENTA', DOCUNIIMPFORUNIEXP = '', FECHAINICIOTRASLADO = ?, "
				+ "FECHATERMINACIONTRASLADO = ?, PLACA = 'PBA1234', NUMDOCUMENTODESTINATARIO = '1710000001', RAZONSOCIALDESTINATARIO = 'CLIENTE UNO' "
				+ "WHERE CODIGOCOMPANIA = 1 AND CODIGODOCUMENTO = 880104", Timestamp.valueOf("2026-03-10 00:00:00"), Timestamp.valueOf("2026-03-11 00:00:00"));
		// Characters that must come out escaped as &amp;, &lt; and &gt; in the XML.
		DatosPrueba.ejecutar("UPDATE FACTDOCUMENTO SET NOMBRECLIENTE = 'CLIENTE & HIJOS <CIA>' WHERE CODIGOCOMPANIA = 1 AND CODIGODOCUMENTO = 880101");
		// Credit note 106 supports an external document. Its authorization is expected to appear
		// as numAutDocSustento.
		DatosPrueba.ejecutar("UPDATE FACTDOCUMENTO SET NUMDOCEXTREL = '002-001-000000999', AUTDOCRELACION = '1234567890', FECHADOCRELACION = ? "
				+ "WHERE CODIGOCOMPANIA = 1 AND CODIGODOCUMENTO = 880106", Timestamp.valueOf("2026-02-20 00:00:00"));
	}

	@Test
	public void facturasEnXmlValidadosYSuZipConLogYAvance() throws Exception {
		// With type "T" and an empty list, the documents come from the filter. Only invoice 101 is
		// type 02 in area 8801 in March 2026.
		AvanceProcesoDTO avance = generar(filtro(AREA, "02"), new ArrayList<DocumentoDTO>(), "T", "02");

		assertEquals(Integer.valueOf(100), avance.getPorcentajeAvance());
		Map<String, String> archivos = DatosPrueba.zip(avance.getLeyenda());
		// The file name carries the area 8801, emission point '1' and sequence 101 of the
		// document.
		assertEquals("[factura_8801_1_101.xml]", archivos.keySet().toString());
		String factura = archivos.get("factura_8801_1_101.xml");
		assertTrue(factura, factura.contains("<secuencial>0000101</secuencial>") && factura.contains("<guiaRemision>001-001-000000104</guiaRemision>")
				&& factura.contains("<importeTotal>109.60</importeTotal>") && factura.contains("<gravaIVA>S</gravaIVA>")
				&& factura.contains("<razonSocialComprador>CLIENTE &amp; HIJOS &lt;CIA&gt;</razonSocialComprador>"));
		// The run's audit log is expected to record the same zip path that the progress row
		// reports.
		assertTrue(DatosPrueba.contenidosLog(AREA).contains("<zip>" + avance.getLeyenda() + "</zip>"));
	}

	@Test
	public void cadaTipoDeDocumentoConSuPlantilla() throws Exception {
		Map<String, String> notas = DatosPrueba.zip(generar(filtro(AREA, "04"), new ArrayList<DocumentoDTO>(), "T", "04").getLeyenda());
		// Both credit notes of area 8801, 103 and 106, are written.
		assertEquals("[notacredito_8801_1_103.xml, notacredito_8801_1_106.xml]", notas.keySet().toString());
		assertTrue(notas.get("notacredito_8801_1_103.xml").contains("<numDocModificado>001-001-000000101</numDocModificado>"));
		assertTrue(notas.get("notacredito_8801_1_103.xml").contains("<descripcion>DEVOLUCION ARTICULO UNO</descripcion>"));
		assertTrue(notas.get("notacredito_8801_1_106.xml").contains("<numAutDocSustento>1234567890</numAutDocSustento>"));

		Map<String, String> guias = DatosPrueba.zip(generar(filtro(AREA, "06"), new ArrayList<DocumentoDTO>(), "T", "06").getLeyenda());
		assertTrue(guias.get("guiaremision_8801_1_104.xml").contains("<numDocSustento>001-001-000000101</numDocSustento>"));

		Map<String, String> notasVenta = DatosPrueba.zip(generar(filtro(AREA, "03"), new ArrayList<DocumentoDTO>(), "T", "03").getLeyenda());
		assertTrue(notasVenta.get("notaventa_8801_1_105.xml").contains("<codDoc>02</codDoc>"));
	}

	@Test
	public void documentoQueNoCumpleElEsquemaDetieneLaCorrida() throws Exception {
		ArrayList<DocumentoDTO> seleccion = new ArrayList<DocumentoDTO>();
		seleccion.add(documentoId(880101));
		seleccion.add(documentoId(880102));

		// With type "S" the two selected documents are processed. The second, 880102 with its null
		// total, is expected to end the run with an error, while the progress still reaches 100.
		AvanceProcesoDTO avance = generar(filtro(8802, "02"), seleccion, "S", "02");

		assertEquals(Integer.valueOf(100), avance.getPorcentajeAvance());
		assertEquals("Error: validando el documento 2/2", avance.getLeyenda());
	}

	@Test
	public void seleccionVaciaDaUnZipSinArchivos() throws Exception {
		// Area 8803 has no documents, yet a zip is still produced, with no entries.
		AvanceProcesoDTO avance = generar(filtro(8803, "02"), new ArrayList<DocumentoDTO>(), "T", "02");

		assertEquals(Integer.valueOf(100), avance.getPorcentajeAvance());
		assertTrue(DatosPrueba.zip(avance.getLeyenda()).isEmpty());
	}

	@Test
	public void reporteDeNotasDeCredito() throws Exception {
		// The full name contains & so that the report has to escape it.
		DatosPrueba.ejecutar("MERGE INTO FRMTUSUARIO KEY (USERID) VALUES ('REPORTE', 'reporte', 'USUARIO & REPORTE')");
		UserDto usuario = AuditoriaFactory.getSecurityService().getUserById("REPORTE");

		// Report of the credit notes in area 8801, answered as an XML string.
		String reporte = AuditoriaFactory.getAuditoriaService().findDocumentoHtml(filtro(AREA, "04"), usuario, "04");

		// The registrant appears as the username fac88. Credit note 103 lists its related invoice
		// as FAC - 001-001-000000101.
		assertTrue(reporte, reporte.startsWith("<reporteventas>") && reporte.contains("<usuario>USUARIO &amp; REPORTE</usuario>")
				&& reporte.contains("<tipoDoc> NOTAS DE CREDITO</tipoDoc>") && reporte.contains("<user>fac88</user>")
				&& reporte.contains("<aut>8801880188</aut>") && reporte.contains("<estado>Creado</estado>")
				&& reporte.contains("<tipo>FAC - </tipo><comprobante>001-001-000000101</comprobante>")
				&& reporte.contains("<numdoc>001-001-000000106</numdoc>"));
	}

	/**
	 * Schedules the job on a progress row of its own, waits for it and reads the progress back.
	 */
	private static AvanceProcesoDTO generar(DocumentoDTO filtro, ArrayList<DocumentoDTO> documentos, String tipo, String tipoDocumento) throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();
		AvanceProcesoDTO avance = new AvanceProcesoDTO();
		avance.setPorcentajeAvance(0);
		avance.setLeyenda("inicio");
		// The saved copy carries the generated codigoProceso, which is later used to read back the
		// row the job updates.
		avance = servicio.transGuardarAvanceProceso(avance);
		servicio.generarXmlDocumentoFacturacion(filtro, documentos, avance, tipo, tipoDocumento, USUARIO);
		UtilCalendarizacion.esperarTareas();
		AvanceProcesoDTO busqueda = new AvanceProcesoDTO();
		busqueda.getId().setCodigoProceso(avance.getId().getCodigoProceso());
		return servicio.findAvanceProceso(busqueda);
	}

	/**
	 * Emission range covering all of March 2026, which includes the seeded date of 2026-03-10
	 * 10:30.
	 */
	private static DocumentoDTO filtro(int area, String tipoDocumento) {
		DocumentoDTO filtro = new DocumentoDTO();
		filtro.getId().setCodigoCompania(1);
		filtro.setSystemId(SISTEMA);
		filtro.setCodigoAreaTrabajo(area);
		filtro.setCodigoTipoDocumento(tipoDocumento);
		RangeValue<Date> rango = new RangeValue<Date>();
		rango.setBottomValue(Timestamp.valueOf("2026-03-01 00:00:00"));
		rango.setTopValue(Timestamp.valueOf("2026-03-31 23:59:59"));
		filtro.setNpRangoFechaEmision(rango);
		return filtro;
	}

	/**
	 * Only company and document code, enough to select one document.
	 */
	private static DocumentoDTO documentoId(long codigo) {
		DocumentoDTO documento = new DocumentoDTO();
		documento.getId().setCodigoCompania(1);
		documento.getId().setCodigoDocumento(codigo);
		return documento;
	}

	/**
	 * A document of company 1 with a taxed article line and an untaxed service line.
	 */
	private static void documento(long codigo, int area, String tipoDocumento, String numero, String total) throws Exception {
		// Every document shares emission point '1', state 1, the same client and the same amounts:
		// subtotal 100.00 = 20.00 at 0% + 80.00 taxed, IVA 9.60. Only the total varies, and a null
		// total is stored as SQL NULL.
		DatosPrueba.ejecutar("MERGE INTO FACTDOCUMENTO (CODIGOCOMPANIA, CODIGODOCUMENTO, SYSTEMID, CODIGOAREATRABAJO, CODIGOTIPODOCUMENTO, CODIGOPUNTOEMISION, "
				+ "CODIGOAUTORIZACION, NUMERODOCUMENTO, CODIGOESTADO, FECHAEMISION, NUMDOCUMENTOCLIENTE, NOMBRECLIENTE, PORCENTAJEIVA, SUBTOTAL, BASENOOBJETOIVA, "
				+ "SUBTOTAL0, SUBTOTALIVA, VALORDESCUENTO, VALORIVA, VALORTOTAL, USUARIOREGISTRO) KEY (CODIGOCOMPANIA, CODIGODOCUMENTO) "
				+ "VALUES (1, ?, ?, ?, ?, '1', ?, ?, 1, ?, '1710000001', 'CLIENTE UNO', 12, 100.00, 0.00, 20.00, 80.00, 0.00, 9.60, ?, ?)",
				codigo, SISTEMA, area, tipoDocumento, AUTORIZACION, numero, Timestamp.valueOf("2026-03-10 10:30:00"), total == null ? null : new BigDecimal(total), USUARIO);
		DatosPrueba.ejecutar("MERGE INTO FACTDETALLEDOCUMENTO (CODIGOCOMPANIA, CODIGODOCUMENTO, CODIGODETALLE, CANTIDAD, CODIGOARTICULOINTERNO, DESCRIPCIONARTICULO, "
				+ "DESCRIPCIONCONCEPTO, VALORUNITARIO, CODIGOCONCEPTO) KEY (CODIGOCOMPANIA, CODIGODOCUMENTO, CODIGODETALLE) "
				+ "VALUES (1, ?, 1, 2, 'A1', 'ARTICULO UNO', 'VENTA', 40.00, 880101), (1, ?, 2, 1, NULL, NULL, 'SERVICIO', 20.00, 880102)", codigo, codigo);
	}
}
