/*
 * Stand-in for the tlog module (outside module, not published): the TLog service behind
 * TLogFactory.getTLogService(), on the module's database (tables of tlog/esquema, mappings of
 * tlog/mapeo) and the stores' day folders (ArchivoUtil.obtenerRutaArchivo). The TLOG and journal
 * parsers of that module are not rebuilt: it reads these plain text files (ISO-8859-1, one item a
 * line, fields separated by ";"; blank lines and lines starting with # are skipped).
 *
 * TLOG file, TLOGD<yyMMdd>.<store> (on the controller's backup folder as it is, or zipped as
 * TLOG<yyMMdd>.<store>): one POS transaction of the store and day a line,
 *   <terminal>;<transaction>;<operator>;<HHmm>;<grossNeg>[;NV|NC;<number>;<buyer RUC>;<reference>]
 * Each line is a header; NV adds its sales document (reference: the number it replaces). NC is a
 * credit note (reference: the number of the sales document it refers to); the TLOG load does not
 * make it: transCargarNotasCredito makes it from the TLOG file left in the day folder.
 *
 * Journal file, one a terminal and day, <journal prefix><month 1-9, A-C><dd><terminal, 3 digits>
 * (in the controller's journals folder; all of a day zipped as <journal prefix><yyMMdd>.ZIP in its
 * backup folder): the receipts as printed, each opened by its header line, then its lines
 *   *** <d/MM/yy> <HH:mm> 0<store> <terminal, 2 digits> <transaction, 4> <operator, 4>
 *   DOC <SRI document type>;<establishment-emission point-sequential>;<authorization>
 *   REF <SRI type of the document modified>;<its number>           (credit notes)
 *   CLI <buyer RUC>;<buyer name>
 *   ITM <code>;<description>;<quantity>;<unit price>;<I when it bears VAT>   (one an item)
 *   TOT <subtotal>;<base 0%>;<base with VAT>;<VAT>;<total>
 * (any other line is skipped). JournalUtil.journalToXmlFinal turns it into <journal>(<registro>
 * <cabecera/><coddoc/><numero/><aut/>[<coddocmod/><numdocmod/>]<ruc/><cliente/>(<detalle><codigo/>
 * <descripcion/><cantidad/><precio/><imp/></detalle>)*<subtot/><tar0/><tar12/><iva/><total/>
 * </registro>)*</journal>, written beside it as <name>.XML.
 *
 * Exception file, <exception prefix><yyMMdd> on the controller's backup folder: one exception a
 * line, <terminal>;<transaction>;<operator>;<HHmm>;<code>;<description>; turned into <excepciones>
 * (<excepcion><terminal/><transaccion/><operador/><hora/><codigo/><descripcion/></excepcion>)*
 * </excepciones>, written beside it under the exception file name of the bundle.
 *
 * IFG invoices come from the store's IFG database (URL of IfgBdPRC.obtenerUrlIfg; invoices in
 * FacturaAutonumerico, the emission point in EncabezadoFijo.NumSM), numbered
 * <SRI code, 3 digits>-<NumSM>-<numFactura, 9 digits>, and are kept a day as the XML <facturas>
 * (<factura><numero/><fecha/></factura>)*</facturas> of a file row of type IFG, terminal 0. The
 * older and historic IFG loads read the same tables.
 *
 * Bookkeeping: transCargarProcesoLocal makes, for each store and the day, the processing row and a
 * pending detail per process type, leaving rows that exist; each load marks its detail processed
 * with what it loaded (a failure is a TLogException, and the caller records the error). The
 * journal load also keeps on the processing row the SRI authorization printed on the store's
 * documents that day (the first DOC line that has one). The
 * journal and exception file rows are saved with their name and no content: the callers fill it
 * from the XML files (cargarJournalsProcesados, cargarExceptionsProcesados).
 */
package ec.com.smx.tlog.servicio;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.hibernate.ConsultaPorEjemplo;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.common.util.TransformerUtil;
import ec.com.smx.tlog.commons.exception.TLogException;
import ec.com.smx.tlog.commons.resources.TLogMessages;
import ec.com.smx.tlog.commons.util.ArchivoUtil;
import ec.com.smx.tlog.commons.util.JournalUtil;
import ec.com.smx.tlog.commons.util.TLogConstantes;
import ec.com.smx.tlog.dto.HeaderDTO;
import ec.com.smx.tlog.dto.NotaCreditoDTO;
import ec.com.smx.tlog.dto.NotaVentaDTO;
import ec.com.smx.tlog.dto.ProcesoLocalArchivoDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDetalleDTO;
import ec.com.smx.tlog.gestor.prc.IfgBdPRC;
import ec.com.smx.tlog.impresion.Impresora;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TLogSImpl implements TLogS {

	private static final Logger LOG = LoggerFactory.getLogger(TLogSImpl.class);

	private static final String[] TIPOS = { TLogConstantes.procesoTipoTlog, TLogConstantes.procesoTipoJournal,
			TLogConstantes.procesoTipoIfg, TLogConstantes.procesoTipoException };

	// A non-empty <aut/> of a journal's XML (the authorization of a DOC line).
	private static final Pattern AUTORIZACION = Pattern.compile("<aut>([^<]+)</aut>");

	private final SessionFactory sessionFactory;

	public TLogSImpl(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public SearchResultDTO<HeaderDTO> findHeader(HeaderDTO headerDTO, CriteriaSearch criteriaSearch) {
		return ConsultaPorEjemplo.buscarPaginado(sesion(), headerDTO, criteriaSearch);
	}

	public Collection<ProcesoLocalDTO> findProcesoLocal(ProcesoLocalDTO procesoLocalDTO) {
		return ConsultaPorEjemplo.buscar(sesion(), procesoLocalDTO, null);
	}

	public Collection<ProcesoLocalArchivoDTO> findProcesoLocalArchivoCol(ProcesoLocalArchivoDTO procesoLocalArchivoDTO,
			CriteriaSearch criteriaSearch) {
		return ConsultaPorEjemplo.buscar(sesion(), procesoLocalArchivoDTO, criteriaSearch);
	}

	/**
	 * <procesos>(<proceso><local/><fecha/> (yyyy-MM-dd) <tipo/><estado/><mensaje/></proceso>)*
	 * </procesos>; "" when none matches.
	 */
	public String findProcesoLocalDetalle(ProcesoLocalDetalleDTO procesoLocalDetalleDTO, CriteriaSearch criteriaSearch) {
		Element procesos = new Element("procesos");
		for (ProcesoLocalDetalleDTO detalle : findProcesoLocalDetalleCol(procesoLocalDetalleDTO, criteriaSearch)) {
			procesos.addContent(elemento("proceso", new String[] { "local", "fecha", "tipo", "estado", "mensaje" }, detalle.getId().getCodigoLocal(),
					ConverterUtil.parseDateToString(detalle.getId().getFechaProceso()), detalle.getId().getTipoProceso(),
					detalle.getEstadoProceso(), detalle.getMensaje()));
		}
		return procesos.getContentSize() == 0 ? "" : new XMLOutputter().outputString(procesos);
	}

	public Collection<ProcesoLocalDetalleDTO> findProcesoLocalDetalleCol(ProcesoLocalDetalleDTO procesoLocalDetalleDTO,
			CriteriaSearch criteriaSearch) {
		return ConsultaPorEjemplo.buscar(sesion(), procesoLocalDetalleDTO, criteriaSearch);
	}

	public void transCargarProcesoLocal(Collection<ConfiguracionLocalDTO> localesCol, Date fechaProceso) {
		cargarProcesoLocal(localesCol, fechaProceso, TIPOS);
	}

	/**
	 * As transCargarProcesoLocal, without the TLOG detail (the TLOG is not loaded).
	 */
	public void transCargarProcesoLocalParcial(Collection<ConfiguracionLocalDTO> localesCol, Date fechaProceso) {
		cargarProcesoLocal(localesCol, fechaProceso, Arrays.copyOfRange(TIPOS, 1, TIPOS.length));
	}

	/**
	 * Loads the headers of the TLOG file, replacing those already loaded for the store and day.
	 */
	public void transCargarTLog(String rutaArchivo, ProcesoLocalDTO procesoLocalDTO) throws TLogException {
		Integer local = procesoLocalDTO.getId().getCodigoLocal();
		Date fecha = procesoLocalDTO.getId().getFechaProceso();
		List<String[]> lineas = leer(rutaArchivo);
		try {
			for (HeaderDTO anterior : ConsultaPorEjemplo.buscar(sesion(), header(local, fecha), null)) {
				sesion().delete(anterior);
			}
			for (String[] campos : lineas) {
				HeaderDTO header = header(local, fecha);
				header.setTerminal(Double.valueOf(campos[0]));
				header.setNumeroTransaccion(Double.valueOf(campos[1]));
				header.setOperador(Double.valueOf(campos[2]));
				header.setHoraTransaccion(campos[3]);
				header.setGrossNeg(Double.valueOf(campos[4]));
				header.setNotasVenta(new HashSet<NotaVentaDTO>());
				header.setNotasCredito(new HashSet<NotaCreditoDTO>());
				if ("NV".equals(campo(campos, 5))) {
					NotaVentaDTO notaVentaDTO = new NotaVentaDTO();
					notaVentaDTO.setHeader(header);
					notaVentaDTO.setNumeroDocumento(campo(campos, 6));
					notaVentaDTO.setNumeroRuc(campo(campos, 7));
					notaVentaDTO.setReemplazaA(campo(campos, 8));
					header.getNotasVenta().add(notaVentaDTO);
				}
				sesion().save(header);
			}
		} catch (RuntimeException e) {
			throw new TLogException("TLOG no valido " + rutaArchivo + ": " + e.getMessage(), e);
		}
		marcarProcesado(local, fecha, TLogConstantes.procesoTipoTlog, lineas.size() + " TRANSACCIONES");
	}

	/**
	 * Turns the store's journal files of the day found in the folder into XML files, with a file
	 * row each (terminal from the file name).
	 */
	public void transTransformarJournal(String directorio, ProcesoLocalDTO procesoLocalDTO) throws TLogException {
		Integer local = procesoLocalDTO.getId().getCodigoLocal();
		Date fecha = procesoLocalDTO.getId().getFechaProceso();
		Calendar dia = Calendar.getInstance();
		dia.setTime(fecha);
		String nombre = TLogMessages.getString("ec.com.smx.tLOG.archivos.journal.archivo.prefijo")
				+ Integer.toString(dia.get(Calendar.MONTH) + 1, 16).toUpperCase() + String.format("%02d", dia.get(Calendar.DAY_OF_MONTH));
		File[] journals = new File(directorio).listFiles((carpeta, archivo) -> archivo.matches(nombre + "\\d{3}"));
		if (journals == null || journals.length == 0) {
			throw new TLogException("No hay journals " + nombre + "<terminal> en " + directorio);
		}
		try {
			ProcesoLocalDTO proceso = (ProcesoLocalDTO) sesion().get(ProcesoLocalDTO.class, procesoLocalDTO.getId());
			for (File journal : journals) {
				String[] resultado = new JournalUtil().journalToXmlFinal(journal.getPath());
				guardarArchivo(local, fecha, TLogConstantes.procesoTipoJournal, Double.valueOf(journal.getName().substring(nombre.length())),
						new File(resultado[0]).getName(), null);
				Matcher autorizacion = AUTORIZACION.matcher(resultado[1]);
				if (proceso != null && proceso.getNumeroAutorizacion() == null && autorizacion.find()) {
					proceso.setNumeroAutorizacion(autorizacion.group(1));
				}
			}
		} catch (RuntimeException e) {
			throw new TLogException("Journal no valido en " + directorio + ": " + e.getMessage(), e);
		}
		marcarProcesado(local, fecha, TLogConstantes.procesoTipoJournal, journals.length + " JOURNALS");
	}

	public void transTransformarException(String rutaArchivo, ProcesoLocalDTO procesoLocalDTO) throws TLogException {
		Integer local = procesoLocalDTO.getId().getCodigoLocal();
		Date fecha = procesoLocalDTO.getId().getFechaProceso();
		Element excepciones = new Element("excepciones");
		List<String[]> lineas = leer(rutaArchivo);
		for (String[] campos : lineas) {
			excepciones.addContent(elemento("excepcion", new String[] { "terminal", "transaccion", "operador", "hora", "codigo", "descripcion" },
					(Object[]) Arrays.copyOf(campos, 6)));
		}
		String nombre = TLogMessages.getString("ec.com.smx.tLOG.archivos.exception.archivo.nombre");
		ArchivoUtil.crearArchivo(new XMLOutputter().outputString(excepciones), new File(new File(rutaArchivo).getParentFile(), nombre).getPath());
		guardarArchivo(local, fecha, TLogConstantes.procesoTipoException, 0d, nombre, null);
		marcarProcesado(local, fecha, TLogConstantes.procesoTipoException, lineas.size() + " EXCEPCIONES");
	}

	/**
	 * Sets to error, with the terminals missing, the processed journal details of a store and day
	 * whose journal files do not cover every terminal of its headers (terminal 0, of replacement
	 * headers, has no journal).
	 */
	public void transVerificarJournalCompleto() {
		ProcesoLocalDetalleDTO ejemplo = new ProcesoLocalDetalleDTO();
		ejemplo.getId().setTipoProceso(TLogConstantes.procesoTipoJournal);
		ejemplo.setEstadoProceso(TLogConstantes.estadoProcesado);
		for (ProcesoLocalDetalleDTO detalle : findProcesoLocalDetalleCol(ejemplo, null)) {
			Set<Integer> terminales = new TreeSet<Integer>();
			for (HeaderDTO header : ConsultaPorEjemplo.buscar(sesion(), header(detalle.getId().getCodigoLocal(), detalle.getId().getFechaProceso()), null)) {
				terminales.add(header.getTerminal().intValue());
			}
			terminales.remove(0);
			ProcesoLocalArchivoDTO archivo = archivo(detalle.getId().getCodigoLocal(), detalle.getId().getFechaProceso(), TLogConstantes.procesoTipoJournal, null);
			for (ProcesoLocalArchivoDTO journal : findProcesoLocalArchivoCol(archivo, null)) {
				terminales.remove(journal.getId().getTerminal().intValue());
			}
			if (!terminales.isEmpty()) {
				detalle.setEstadoProceso(TLogConstantes.estadoError);
				detalle.setMensaje("JOURNAL INCOMPLETO TERMINALES " + terminales);
				detalle.setFechaInicio(new Date());
			}
		}
	}

	public void transCargarFacturasIFG(ProcesoLocalDTO procesoLocalDTO, Date fechaCarga, ConfiguracionLocalDTO configuracionLocalDTO,
			Integer codigoInternoSRI) throws TLogException {
		int facturas = cargarFacturasIfg(configuracionLocalDTO, codigoInternoSRI, fechaCarga);
		marcarProcesado(configuracionLocalDTO.getId().getCodigoLocal(), fechaCarga, TLogConstantes.procesoTipoIfg, facturas + " FACTURAS");
	}

	/**
	 * Same load as transCargarFacturasIFG (the stand-in's IFG tables have one form only).
	 */
	public void transCargarFacturasIFGAnterior(ProcesoLocalDTO procesoLocalDTO, Date fechaCarga,
			ConfiguracionLocalDTO configuracionLocalDTO, Integer codigoInternoSRI) throws TLogException {
		transCargarFacturasIFG(procesoLocalDTO, fechaCarga, configuracionLocalDTO, codigoInternoSRI);
	}

	/**
	 * Loads the invoices of the day fecha (yyyy-MM-dd; every day when null or empty) from the IFG
	 * database given (server, database, user, password in place of the store's), without touching
	 * the details of the daily process.
	 */
	public void transCargarFacturasIFGHistorico(ConfiguracionLocalDTO configuracionLocalDTO, Integer codigoInternoSRI, String fecha,
			String ipServidor, String nombreBD, String usuarioBD, String passwordBD) throws TLogException {
		ConfiguracionLocalDTO origen = new ConfiguracionLocalDTO();
		origen.getId().setCodigoLocal(configuracionLocalDTO.getId().getCodigoLocal());
		origen.setIpServicioCliente(ipServidor);
		origen.setNombreBddIfg(nombreBD);
		origen.setUsuarioIfg(usuarioBD);
		origen.setPasswordIfg(passwordBD);
		cargarFacturasIfg(origen, codigoInternoSRI, fecha == null || fecha.isEmpty() ? null : ConverterUtil.parseStringToDate(fecha));
	}

	public void transCargarFacturasIFGHistoricoAnterior(ConfiguracionLocalDTO configuracionLocalDTO, Integer codigoInternoSRI,
			String fecha, String ipServidor, String nombreBD, String usuarioBD, String passwordBD) throws TLogException {
		transCargarFacturasIFGHistorico(configuracionLocalDTO, codigoInternoSRI, fecha, ipServidor, nombreBD, usuarioBD, passwordBD);
	}

	/**
	 * Makes the credit notes of the headers found that have none, from the NC line of their
	 * transaction in the TLOG file of their day folder, referring to the sales document of that
	 * number (none when it is not loaded).
	 */
	public void transCargarNotasCredito(HeaderDTO headerDTO) throws TLogException {
		for (HeaderDTO header : ConsultaPorEjemplo.buscar(sesion(), headerDTO, null)) {
			if (!header.getNotasCredito().isEmpty()) {
				continue;
			}
			String rutaTlog = ArchivoUtil.obtenerRutaArchivo(header.getFechaTransaccion(), header.getCodigoLocal().toString())
					+ TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo")
					+ new SimpleDateFormat("yyMMdd").format(header.getFechaTransaccion()) + "." + header.getCodigoLocal();
			for (String[] campos : leer(rutaTlog)) {
				if ("NC".equals(campo(campos, 5)) && Double.valueOf(campos[0]).equals(header.getTerminal())
						&& Double.valueOf(campos[1]).equals(header.getNumeroTransaccion())) {
					NotaCreditoDTO notaCreditoDTO = new NotaCreditoDTO();
					notaCreditoDTO.setNumeroNota(campo(campos, 6));
					NotaVentaDTO referencia = new NotaVentaDTO();
					referencia.setNumeroDocumento(campo(campos, 8));
					List<NotaVentaDTO> ventas = referencia.getNumeroDocumento() == null ? new ArrayList<NotaVentaDTO>()
							: ConsultaPorEjemplo.buscar(sesion(), referencia, null);
					notaCreditoDTO.setNotaVentaReferencia(ventas.isEmpty() ? null : ventas.get(0));
					header.getNotasCredito().add(notaCreditoDTO);
				}
			}
		}
	}

	public void transGuardarProcesoLocal(ProcesoLocalDTO procesoLocalDTO) {
		sesion().merge(procesoLocalDTO);
	}

	public void transGuardarProcesoLocalArchivo(ProcesoLocalArchivoDTO procesoLocalArchivoDTO) {
		sesion().merge(procesoLocalArchivoDTO);
	}

	public void transGuardarProcesoLocalDetalle(ProcesoLocalDetalleDTO procesoLocalDetalleDTO) {
		sesion().merge(procesoLocalDetalleDTO);
	}

	/**
	 * Prints, on the printer named (Impresora), the sales documents of the headers found whose
	 * sequential is in desde..hasta (a null bound is open): the journal record of each, selected by
	 * the journal template with its number as filtro, through the invoice template. A document
	 * whose journal content is not loaded is skipped.
	 */
	public void transImprimirFacturasBatchAsincrono(HeaderDTO headerDTO, String plantillaJournal, String plantillaFactura,
			Integer desde, Integer hasta, String nombreImpresora) throws TLogException {
		JournalUtil journalUtil = new JournalUtil();
		try {
			for (HeaderDTO header : ConsultaPorEjemplo.buscar(sesion(), headerDTO, null)) {
				for (NotaVentaDTO notaVentaDTO : header.getNotasVenta()) {
					String numero = notaVentaDTO.getNumeroDocumento();
					long secuencial = Long.parseLong(numero.substring(numero.lastIndexOf('-') + 1));
					if ((desde != null && secuencial < desde) || (hasta != null && secuencial > hasta)) {
						continue;
					}
					Collection<ProcesoLocalArchivoDTO> journal = findProcesoLocalArchivoCol(
							archivo(header.getCodigoLocal(), header.getFechaTransaccion(), TLogConstantes.procesoTipoJournal, header.getTerminal()), null);
					if (journal.isEmpty() || journal.iterator().next().getContenidoArchivoXml() == null) {
						LOG.warn("Sin journal cargado para imprimir {}", numero);
						continue;
					}
					HashMap<String, String> parametros = new HashMap<String, String>();
					parametros.put("filtro", numero);
					String registro = journalUtil.registroJournalToXml(TransformerUtil.xmlToString(TransformerUtil.transformar(
							TransformerUtil.stringToXML(new String(journal.iterator().next().getContenidoArchivoXml())),
							TransformerUtil.stringToXML(TransformerUtil.obtenerPlantillaHTML(plantillaJournal)), parametros)), header);
					if (!registro.isEmpty()) {
						Impresora.imprimir(nombreImpresora, numero, TransformerUtil.xmlToString(TransformerUtil.transformar(
								TransformerUtil.stringToXML(registro), TransformerUtil.stringToXML(TransformerUtil.obtenerPlantillaHTML(plantillaFactura)))));
					}
				}
			}
		} catch (TransformerException | RuntimeException e) {
			throw new TLogException("No se pudo imprimir en " + nombreImpresora + ": " + e.getMessage(), e);
		}
	}

	private Session sesion() {
		return sessionFactory.getCurrentSession();
	}

	private void cargarProcesoLocal(Collection<ConfiguracionLocalDTO> localesCol, Date fechaProceso, String[] tipos) {
		for (ConfiguracionLocalDTO configuracionLocalDTO : localesCol) {
			ProcesoLocalDTO procesoLocalDTO = new ProcesoLocalDTO();
			procesoLocalDTO.getId().setCodigoCompania(TLogConstantes.codigoCompania);
			procesoLocalDTO.getId().setCodigoLocal(configuracionLocalDTO.getId().getCodigoLocal());
			procesoLocalDTO.getId().setFechaProceso(fechaProceso);
			if (sesion().get(ProcesoLocalDTO.class, procesoLocalDTO.getId()) == null) {
				sesion().save(procesoLocalDTO);
			}
			for (String tipo : tipos) {
				ProcesoLocalDetalleDTO detalle = detalle(configuracionLocalDTO.getId().getCodigoLocal(), fechaProceso, tipo);
				if (sesion().get(ProcesoLocalDetalleDTO.class, detalle.getId()) == null) {
					detalle.setEstadoProceso(TLogConstantes.estadoPendiente);
					detalle.setFechaInicio(new Date());
					sesion().save(detalle);
				}
			}
		}
	}

	/**
	 * Reads the invoices of the day (of every day when null) from the IFG database of the
	 * configuration and keeps those of each day in its IFG file row; returns how many.
	 */
	private int cargarFacturasIfg(ConfiguracionLocalDTO configuracionLocalDTO, Integer codigoInternoSRI, Date dia) throws TLogException {
		Map<Date, Element> facturasPorDia = new TreeMap<Date, Element>();
		int total = 0;
		String sql = "SELECT numFactura, fecha FROM FacturaAutonumerico WHERE fecha IS NOT NULL" + (dia == null ? "" : " AND fecha >= ? AND fecha < ?")
				+ " ORDER BY numFactura";
		try (Connection conexion = DriverManager.getConnection(IfgBdPRC.obtenerUrlIfg(configuracionLocalDTO));
				ResultSet encabezado = conexion.createStatement().executeQuery("SELECT NumSM FROM EncabezadoFijo");
				PreparedStatement sentencia = conexion.prepareStatement(sql)) {
			String puntoEmision = encabezado.next() ? encabezado.getString(1).trim() : "";
			if (dia != null) {
				sentencia.setDate(1, new java.sql.Date(dia.getTime()));
				sentencia.setDate(2, new java.sql.Date(ConverterUtil.addDate(dia, 1).getTime()));
			}
			try (ResultSet facturas = sentencia.executeQuery()) {
				while (facturas.next()) {
					Timestamp fecha = facturas.getTimestamp(2);
					facturasPorDia.computeIfAbsent(java.sql.Date.valueOf(fecha.toLocalDateTime().toLocalDate()), f -> new Element("facturas"))
							.addContent(elemento("factura", new String[] { "numero", "fecha" },
									String.format("%03d-%s-%09d", codigoInternoSRI, puntoEmision, facturas.getInt(1)), fecha));
					total++;
				}
			}
		} catch (SQLException e) {
			throw new TLogException(e.getMessage(), e);
		}
		for (Map.Entry<Date, Element> facturas : facturasPorDia.entrySet()) {
			guardarArchivo(configuracionLocalDTO.getId().getCodigoLocal(), facturas.getKey(), TLogConstantes.procesoTipoIfg, 0d,
					configuracionLocalDTO.getNombreBddIfg(), new XMLOutputter().outputString(facturas.getValue()).getBytes(StandardCharsets.UTF_8));
		}
		return total;
	}

	private void marcarProcesado(Integer local, Date fecha, String tipo, String mensaje) {
		ProcesoLocalDetalleDTO detalle = detalle(local, fecha, tipo);
		detalle.setEstadoProceso(TLogConstantes.estadoProcesado);
		detalle.setFechaInicio(new Date());
		detalle.setMensaje(mensaje);
		sesion().merge(detalle);
	}

	private void guardarArchivo(Integer local, Date fecha, String tipo, Double terminal, String nombre, byte[] contenido) {
		ProcesoLocalArchivoDTO archivo = archivo(local, fecha, tipo, terminal);
		archivo.setNombreArchivo(nombre);
		archivo.setContenidoArchivoXml(contenido);
		sesion().merge(archivo);
	}

	private static ProcesoLocalDetalleDTO detalle(Integer local, Date fecha, String tipo) {
		ProcesoLocalDetalleDTO detalle = new ProcesoLocalDetalleDTO();
		detalle.getId().setCodigoCompania(TLogConstantes.codigoCompania);
		detalle.getId().setCodigoLocal(local);
		detalle.getId().setFechaProceso(fecha);
		detalle.getId().setTipoProceso(tipo);
		return detalle;
	}

	private static ProcesoLocalArchivoDTO archivo(Integer local, Date fecha, String tipo, Double terminal) {
		ProcesoLocalArchivoDTO archivo = new ProcesoLocalArchivoDTO();
		archivo.getId().setCodigoCompania(TLogConstantes.codigoCompania);
		archivo.getId().setCodigoLocal(local);
		archivo.getId().setFechaProceso(fecha);
		archivo.getId().setTipoProceso(tipo);
		archivo.getId().setTerminal(terminal);
		return archivo;
	}

	private static HeaderDTO header(Integer local, Date fecha) {
		HeaderDTO header = new HeaderDTO();
		header.setCodigoLocal(local);
		header.setFechaTransaccion(fecha);
		return header;
	}

	/**
	 * The lines of a plain file, split on ";" and trimmed (blank lines and # comments skipped).
	 */
	private static List<String[]> leer(String rutaArchivo) throws TLogException {
		List<String[]> lineas = new ArrayList<String[]>();
		try {
			for (String linea : Files.readAllLines(Paths.get(rutaArchivo), StandardCharsets.ISO_8859_1)) {
				if (!linea.trim().isEmpty() && !linea.startsWith("#")) {
					String[] campos = linea.split(";", -1);
					for (int i = 0; i < campos.length; i++) {
						campos[i] = campos[i].trim();
					}
					lineas.add(campos);
				}
			}
		} catch (IOException e) {
			throw new TLogException("No se pudo leer " + rutaArchivo, e);
		}
		return lineas;
	}

	private static String campo(String[] campos, int posicion) {
		return posicion < campos.length && !campos[posicion].isEmpty() ? campos[posicion] : null;
	}

	/**
	 * <nombre><hijo>valor</hijo>...</nombre>, a null value as an empty element.
	 */
	private static Element elemento(String nombre, String[] hijos, Object... valores) {
		Element elemento = new Element(nombre);
		for (int i = 0; i < hijos.length; i++) {
			elemento.addContent(new Element(hijos[i]).setText(valores[i] == null ? "" : valores[i].toString()));
		}
		return elemento;
	}
}
