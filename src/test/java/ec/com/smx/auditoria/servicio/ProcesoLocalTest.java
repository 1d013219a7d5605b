package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.prueba.DatosPrueba;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.tlog.commons.exception.TLogException;
import ec.com.smx.tlog.commons.factory.TLogFactory;
import ec.com.smx.tlog.dto.HeaderDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDetalleDTO;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Daily store processing: TLOG, journal, exception and IFG loads from the store's controller
 * and IFG database, the mail report, and their error paths.
 */
public class ProcesoLocalTest {

	static final String DIA = "2024-11-05";

	@Test
	public void procesaElDiaDelLocalYEnviaElCorreo() throws Exception {
		int local = 4001;
		tienda(local);
		archivos(local);
		// the IFG database cannot be reached: the TLOG loads, the IFG load fails and, retried by
		// cargarFacturasIFGProceso, stops the day
		baseIfg(local, "NOEXISTE" + local);
		try {
			AuditoriaFactory.getTareaProgramadaService().procesarLocalesRangoFecha(DIA, DIA);
			fail("la base IFG del local no existe");
		} catch (AuditoriaException e) {
			assertEquals("ERROR CONEXION PC", detalle(local, "IFG").getMensaje());
		} finally {
			baseIfg(local, "IFG" + local);
		}
		assertEquals("PRO", detalle(local, "TLOG").getEstadoProceso());
		long inicio = System.currentTimeMillis();

		// the day again, without its TLOG and journal on the controller: they are not loaded again,
		// the IFG invoices are, and so is the exception file
		new File(DatosPrueba.carpetaTienda(local), "RESPALDO/TLOG241105." + local).delete();
		new File(DatosPrueba.carpetaTienda(local), "RESPALDO/EJ241105.ZIP").delete();
		AuditoriaFactory.getTareaProgramadaService().procesarLocalesRangoFecha(DIA, DIA);

		for (String tipo : new String[] { "TLOG", "JOURNAL", "IFG", "EXCEPTION" }) {
			assertEquals(tipo, "PRO", detalle(local, tipo).getEstadoProceso());
		}
		assertEquals("1 FACTURAS", detalle(local, "IFG").getMensaje());
		HeaderDTO header = new HeaderDTO();
		header.setCodigoLocal(local);
		assertEquals(3, TLogFactory.getTLogService().findHeader(header, null).getResults().size());
		String dia = "target/pruebas/tlog/2024/L" + local + "/20241105/";
		assertTrue(leer(new File(dia + "EJB05007.XML")).contains("<numero>001-002-000000123</numero>"));
		assertTrue(leer(new File(dia + "EXCEPCION.XML")).contains("ANULACION"));
		assertTrue(correo(inicio).contains("Asunto: PROCESO DE LOCALES DEL 2024-11-05 EXCEPTION"));

		// terminal 8 sold that day but left no journal
		AuditoriaFactory.getTareaProgramadaService().verificarJournalCompleto();
		assertEquals("JOURNAL INCOMPLETO TERMINALES [8]", detalle(local, "JOURNAL").getMensaje());
	}

	@Test
	public void localSinArchivosOConArchivoDanadoQuedaEnError() throws Exception {
		int sinArchivos = 4301;
		int danado = 4601;
		tienda(sinArchivos);
		tienda(danado);
		escribir(danado, "RESPALDO/TLOG241105." + danado, "no es un zip");
		long inicio = System.currentTimeMillis();

		AuditoriaFactory.getTareaProgramadaService().procesarLocalesRangoFecha(DIA, DIA);

		assertEquals("TLOG NO EXISTE", detalle(sinArchivos, "TLOG").getMensaje());
		assertEquals("TLOG NO EXISTE", detalle(sinArchivos, "IFG").getMensaje());
		assertEquals("JOURNAL NO EXISTE", detalle(sinArchivos, "JOURNAL").getMensaje());
		assertEquals("EXCEPTION NO EXISTE", detalle(sinArchivos, "EXCEPTION").getMensaje());
		assertEquals("ERR", detalle(sinArchivos, "TLOG").getEstadoProceso());
		assertEquals("ERROR TRANSMISION", detalle(danado, "TLOG").getMensaje());
		assertEquals("ERROR TRANSMISION TLOG", detalle(danado, "IFG").getMensaje());
		String correo = correo(inicio);
		assertTrue(correo, correo.contains("<td>" + sinArchivos + "</td>") && correo.contains("TLOG NO EXISTE"));

		try {
			AuditoriaFactory.getTareaProgramadaService().procesarLocalesRangoFecha("2024-11-06", DIA);
			fail("rango de fechas invertido");
		} catch (TLogException e) {
			assertTrue(TLogFactory.getTLogService().findProcesoLocalDetalleCol(detalle(sinArchivos, "2024-11-06", "TLOG"), null).isEmpty());
		}
	}

	/**
	 * A store (see DatosPrueba) of the point-of-sale system, with no processing rows, day folder or
	 * controller files left from an earlier run, and an IFG database with two invoices of DIA's eve
	 * and one of DIA.
	 */
	static ConfiguracionLocalDTO tienda(int local) throws Exception {
		for (String tabla : new String[] { "TLOTNOTAVENTA", "TLOTNOTACREDITO" }) {
			DatosPrueba.ejecutar("DELETE FROM " + tabla + " WHERE IDHEADER IN (SELECT IDHEADER FROM TLOTHEADER WHERE CODIGOLOCAL = ?)", local);
		}
		for (String tabla : new String[] { "TLOTHEADER", "TLOTPROCESOLOCAL", "TLOTPROCESOLOCALDETALLE", "TLOTPROCESOLOCALARCHIVO" }) {
			DatosPrueba.ejecutar("DELETE FROM " + tabla + " WHERE CODIGOLOCAL = ?", local);
		}
		FileUtils.deleteDirectory(new File("target/pruebas/tlog/2024/L" + local));
		FileUtils.deleteDirectory(new File(DatosPrueba.carpetaTienda(local), "RESPALDO"));
		return DatosPrueba.tiendaIfg(local, "(numFactura, fecha) VALUES (35, '2024-11-04 18:00:00'), (36, '2024-11-04 19:00:00'), (37, '2024-11-05 10:00:00')");
	}

	/**
	 * The store's files of DIA on its controller (plain forms of TLogSImpl): the zipped TLOG (a
	 * sale, its credit note, a sale of terminal 8), the zipped journal of terminal 7 and the
	 * exception file; and the journal of terminal 7 in the journals folder.
	 */
	static void archivos(int local) throws Exception {
		String journal = "*** 5/11/24 09:30 0" + local + " 07 0045 0007\nDOC 01;001-002-000000123;1234567890\nCLI 1712345678;JUAN PEREZ\n"
				+ "ITM 7861;ARROZ 2KG;2;1.50;0\nTOT 3.00;3.00;0.00;0.00;3.00\n"
				+ "*** 5/11/24 09:45 0" + local + " 07 0046 8888\nDOC 04;001-002-000000050;1234567890\nCLI 1712345678;JUAN PEREZ\n"
				+ "ITM 7861;ARROZ 2KG;-2;1.50;0\nTOT -3.00;-3.00;0.00;0.00;-3.00\n";
		zip(local, "RESPALDO/TLOG241105." + local, "TLOGD241105." + local, "7;45;7;0930;0;NV;001-002-000000123;1712345678;\n"
				+ "7;46;8888;0945;3.00;NC;001-002-000000050;1712345678;001-002-000000123\n8;12;9;1100;0;NV;001-003-000000010;;\n");
		zip(local, "RESPALDO/EJ241105.ZIP", "EJB05007", journal);
		escribir(local, "RESPALDO/EX241105", "7;47;7;1000;ANU;ANULACION DE LINEA\n");
		escribir(local, "JOURNALS/EJB05007", journal);
	}

	private static void baseIfg(int local, String nombre) throws Exception {
		DatosPrueba.ejecutar("UPDATE CORTCONFIGURACIONLOCAL SET NOMBREBDDIFG = ? WHERE CODIGOLOCAL = ?", nombre, local);
	}

	static ProcesoLocalDetalleDTO detalle(int local, String tipo) throws Exception {
		Collection<ProcesoLocalDetalleDTO> detalles = TLogFactory.getTLogService().findProcesoLocalDetalleCol(detalle(local, DIA, tipo), null);
		return detalles.iterator().next();
	}

	static String leer(File archivo) throws Exception {
		return new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8);
	}

	private static ProcesoLocalDetalleDTO detalle(int local, String fecha, String tipo) {
		ProcesoLocalDetalleDTO detalle = new ProcesoLocalDetalleDTO();
		detalle.getId().setCodigoLocal(local);
		detalle.getId().setFechaProceso(ConverterUtil.parseStringToDate(fecha));
		detalle.getId().setTipoProceso(tipo);
		return detalle;
	}

	/**
	 * The last mail written to the outbox since the given time.
	 */
	private static String correo(long desde) throws Exception {
		File ultimo = null;
		for (File correo : new File("target/pruebas/correo").listFiles()) {
			if (correo.lastModified() >= desde - 1000 && (ultimo == null || correo.getName().compareTo(ultimo.getName()) > 0)) {
				ultimo = correo;
			}
		}
		return leer(ultimo);
	}

	private static void escribir(int local, String nombre, String contenido) throws Exception {
		File archivo = new File(DatosPrueba.carpetaTienda(local), nombre);
		FileUtils.writeStringToFile(archivo, contenido, StandardCharsets.ISO_8859_1);
	}

	private static void zip(int local, String nombre, String entrada, String contenido) throws Exception {
		File archivo = new File(DatosPrueba.carpetaTienda(local), nombre);
		archivo.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archivo))) {
			zip.putNextEntry(new ZipEntry(entrada));
			zip.write(contenido.getBytes(StandardCharsets.ISO_8859_1));
		}
	}
}
