/*
 * Turns batches of sales documents into SRI-format XML files, checks each against an XSD when the
 * document type has one, writes them into a temporary directory named by timestamp, zips them,
 * stores an audit log and reports progress. generarXmlDocumento reads point-of-sale headers and
 * their stored journal XML and transforms twice: first with a journal template, then with the
 * document template. generarXmlDocumentoFacturacion instead builds a one-record journal string
 * from each billing document and transforms it once. Both follow the same order: choose the
 * template by type, open the log text, reload the batch when tipo is "T", read company data, loop
 * over the documents, then close the log, save it, compress and report 100. Any error stops the
 * run, saves the progress object and returns null.
 */
package ec.com.smx.auditoria.gestor.prc;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.commons.util.XmlConverterUtil;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaContenidoDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CompaniaDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.id.LocalID;
import ec.com.smx.corporativo.commons.factory.CorporativoFactory;
import ec.com.smx.facturacion.commons.exception.FacturacionException;
import ec.com.smx.facturacion.commons.factory.FacturacionFactory;
import ec.com.smx.facturacion.dto.AnexoDetalleDocumentoDTO;
import ec.com.smx.facturacion.dto.ConceptoFacturacionDTO;
import ec.com.smx.facturacion.dto.DetalleDocumentoDTO;
import ec.com.smx.facturacion.dto.DocumentoDTO;
import ec.com.smx.facturacion.dto.DocumentoRelacionDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.common.util.StringUtil;
import ec.com.smx.framework.common.util.TransformerUtil;
import ec.com.smx.framework.factory.FrameworkFactory;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.tlog.commons.exception.TLogException;
import ec.com.smx.tlog.commons.factory.TLogFactory;
import ec.com.smx.tlog.commons.util.ArchivoUtil;
import ec.com.smx.tlog.commons.util.JournalUtil;
import ec.com.smx.tlog.commons.util.TLogConstantes;
import ec.com.smx.tlog.dto.HeaderDTO;
import ec.com.smx.tlog.dto.NotaCreditoDTO;
import ec.com.smx.tlog.dto.NotaVentaDTO;
import ec.com.smx.tlog.dto.ProcesoLocalArchivoDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDTO;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.xml.transform.TransformerException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jdom.Document;

/**
 * Keeps no per-run state of its own. Each generation call builds its caches, log text and file
 * array as locals, so the only thing shared across calls is the injected service.
 */
public class DocumentosXMLPRC {

	/**
	 * Used for every authorization lookup in both methods and, in the billing path, for the
	 * company lookup, so it must be set before either method runs.
	 */
	private ServicioGImpl	servicioGImpl;

	public DocumentosXMLPRC(ServicioGImpl servicioGImpl) {
		this.servicioGImpl = servicioGImpl;
	}

	public ServicioGImpl getServicioGImpl() {
		return servicioGImpl;
	}

	public void setServicioGImpl(ServicioGImpl servicioGImpl) {
		this.servicioGImpl = servicioGImpl;
	}

	/**
	 * Metodo que ejecuta una transformacion de los archivos registros de notas
	 * de venta a xml utilizado para la autorizacion del sri y genera un archivo
	 * zip con todos los archivos.
	 */
	@SuppressWarnings("unchecked")
	public String generarXmlDocumento(HeaderDTO headerDTO,
			Collection<HeaderDTO> headerCol, AvanceProcesoDTO avanceProcesoDTO,
			String tipo, String tipoDocumento, String usuario)
			throws AuditoriaException, TLogException {
		// These stay empty strings when tipoDocumento matches none of the three constants below,
		// and prefijoArchivo then also shapes every file name and the zip name.
		String contenidoXSL = "";
		String prefijoArchivo = "";
		String tipoDocumentoLabel = "";
		// Platform separator, appended so that directorioBase ends in a separator and file names
		// can be concatenated straight onto it.
		String separadorDirectorios = System.getProperty("file.separator");
		String directorioBase = AuditoriaMessages
				.getString("ec.com.smx.auditoria.archivos.temporales.path");
		// The 14-digit timestamp, to the second, names both the run directory and the zip file, so
		// two runs started in the same second share both names.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat dateFormatyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateFormatddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
		String fecha = dateFormat.format(ConverterUtil.getCurrentDate());

		// Each run writes into its own subdirectory, base path plus timestamp, which is created
		// here before any file is written.
		directorioBase += fecha + separadorDirectorios;
		ArchivoUtil.asegurarDirectorio(directorioBase);

		Integer porcentajeAvance = 0;
		// The journal template is applied first to the whole stored journal of a terminal and day,
		// with the filter parameter, to pick out a single transaction's record.
		String contenidoXSLJournal = TransformerUtil
				.obtenerPlantillaHTML(AuditoriaMessages
						.getString("ec.com.smx.auditoria.plantilla.journal"));
		// Stays null for sale notes, so only invoices and credit notes are validated against an
		// XSD later in the loop.
		String pathXSD = null;

		if (tipoDocumento.equals(TLogConstantes.documentoNotaVenta)) {
			contenidoXSL = TransformerUtil
					.obtenerPlantillaHTML(AuditoriaMessages
							.getString("ec.com.smx.auditoria.xml.notaventasri"));
			prefijoArchivo = "notaventa_";
			tipoDocumentoLabel = "NOTA DE VENTA";
		} else if (tipoDocumento.equals(TLogConstantes.documentoFactura)) {
			contenidoXSL = TransformerUtil
					.obtenerPlantillaHTML(AuditoriaMessages
							.getString("ec.com.smx.auditoria.xml.facturasri"));
			pathXSD = AuditoriaMessages
					.getString("ec.com.smx.auditoria.plantilla.xsd.factura");
			prefijoArchivo = "factura_";
			tipoDocumentoLabel = "FACTURA";
		} else if (tipoDocumento.equals(TLogConstantes.documentoNotaCredito)) {
			contenidoXSL = TransformerUtil
					.obtenerPlantillaHTML(AuditoriaMessages
							.getString("ec.com.smx.auditoria.xml.notacreditosri"));
			pathXSD = AuditoriaMessages
					.getString("ec.com.smx.auditoria.plantilla.xsd.notaCredito");
			prefijoArchivo = "notacredito_";
			tipoDocumentoLabel = "NOTA DE CREDITO";
		}

		// Generamos el log de auditoria
		String contenidoLog = "<contenido>";

		// headerDTO must carry a transaction date range and a local code even when tipo is not
		// "T", because the log header reads the range's top value and the local from it.
		contenidoLog += "<fecha>"
				+ dateFormatyyyyMMdd.format(headerDTO
						.getNpRangoFechaTransaccion().getTopValue())
				+ "</fecha>";
		contenidoLog += "<local>" + headerDTO.getCodigoLocal().toString()
				+ "</local>";
		contenidoLog += "<tipo>" + tipoDocumentoLabel + "</tipo>";
		contenidoLog += "<documentos>";
		// Log de auditoria objeto
		LogAuditoriaDTO logAuditoriaDTO = new LogAuditoriaDTO();

		// The log object is filled now but saved only after the loop. Its content row is attached
		// at the end, so an early return leaves no audit log at all.
		logAuditoriaDTO.getId().setCodigoCompania(
				AuditoriaConstantes.codigoCompania);
		logAuditoriaDTO.setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		logAuditoriaDTO
				.setCodigoTipoLog(AuditoriaConstantes.logGenerarXmlDocs);
		logAuditoriaDTO.setUsuarioRegistro(usuario);
		logAuditoriaDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		logAuditoriaDTO.setIdContenido(headerDTO.getCodigoLocal().toString());
		logAuditoriaDTO.setContenidos(new HashSet<LogAuditoriaContenidoDTO>());

		// With "T", the caller's collection is discarded and every header matching headerDTO is
		// fetched. Paging is cleared first so the query is not limited to one page. With any other
		// value, headerCol is used as passed.
		if (tipo.equals("T")) {
			headerDTO.setFirstResult(null);
			headerDTO.setMaxResults(null);

			headerCol = (ArrayList<HeaderDTO>) TLogFactory.getTLogService()
					.findHeader(headerDTO, null).getResults();

		}

		String versionSistema = "";
		String contribuyenteEspecial = AuditoriaMessages
				.getString("ec.com.smx.auditoria.compania.contribuyenteEspecial");
		String razonSocial = AuditoriaMessages
				.getString("ec.com.smx.auditoria.compania.razonsocial");
		String rucSMX = AuditoriaMessages
				.getString("ec.com.smx.auditoria.compania.ruc");
		String direccion = AuditoriaMessages
				.getString("ec.com.smx.auditoria.compania.direccion");
		String direccionEstablecimiento = "";

		// Any exception while reading the system or company ends the run: progress is set to 100
		// with an error legend, saved, and null is returned before any file or log is written.
		try {
			// Version del sistema, se cambia los puntos por guiones bajos
			SystemDto systemDto = FrameworkFactory.getMultiCompanyService()
					.getSystemById(AuditoriaConstantes.sistemaPuntoVenta);
			versionSistema = systemDto.getSystemVersion();
			versionSistema = versionSistema != null ? XmlConverterUtil
					.rightPad(versionSistema.replaceAll("\\.", "_"), 4, "0")
					: "";

			// Obtenemos datos generales del sistema para generar los
			// documentos
			CompaniaDTO companiaDTO = CorporativoFactory.getParametrosService()
					.findCompaniaById(AuditoriaConstantes.codigoCompania);

			// contribuyenteEspecial is replaced only by a non-blank company value, and razonSocial
			// and direccion only by non-null ones, upper-cased. rucSMX is taken from the company
			// unconditionally.
			if (companiaDTO.getResolucionContribuyenteEspecial() != null
					&& !companiaDTO.getResolucionContribuyenteEspecial().trim()
							.equals(""))
				contribuyenteEspecial = companiaDTO
						.getResolucionContribuyenteEspecial();

			razonSocial = companiaDTO.getRazonSocialCompania() != null ? companiaDTO
					.getRazonSocialCompania().toUpperCase()
					: razonSocial;

			rucSMX = companiaDTO.getNumeroRuc();
			direccion = companiaDTO.getDireccionMatriz() != null ? companiaDTO
					.getDireccionMatriz().toUpperCase() : direccion;

			// The establishment address comes from the work area of the header's local. It stays
			// an empty string when no area is found or its address is blank.
			LocalID localID = new LocalID();
			localID.setCodigoCompania(companiaDTO.getId().getCodigoCompania());
			localID.setCodigoLocal(headerDTO.getCodigoLocal());

			AreaTrabajoDTO areaTrabajoDTO = CorporativoFactory
					.getParametrosService().findAreaTrabajoByLocal(localID);

			if (areaTrabajoDTO != null
					&& areaTrabajoDTO.getDireccionAreaTrabajo() != null
					&& !areaTrabajoDTO.getDireccionAreaTrabajo().trim()
							.equals(""))
				direccionEstablecimiento = areaTrabajoDTO
						.getDireccionAreaTrabajo();

		} catch (Exception e) {
			AuditoriaLogger.LOG.error(e.getMessage());
			avanceProcesoDTO.setPorcentajeAvance(100);
			avanceProcesoDTO.setLeyenda("Error: Al obtener el sistema y la compania.");
			AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(
					avanceProcesoDTO);
			return null;
		}

		// Sized for every header, but i counts only written files and is the next free slot, so
		// headers that yield no file leave trailing slots null when the array reaches the
		// compressor.
		File[] archivos = new File[headerCol.size()];
		int i             = 0;
		// Holds the supporting-document date for credit notes and is reset at the start of each
		// credit note's handling.
		Date ultimaFecha  = null;

		// These survive across iterations as a journal cache. contenidoXML holds the last journal
		// loaded, and codigoTerminal, fechaTransaccion and codigoLocal are its key. terminal is
		// also kept from the previous header.
		String contenidoXML         = "";		
		String terminal             = null;
		Double codigoTerminal       = null;
		Date fechaTransaccion       = null;
		Integer codigoLocal         = null;
		// Cached together with procesoLocalActual, which is keyed only by processing date, so
		// headers of the same day reuse one authorization.
		AutorizacionDTO autorizacionDTO = null;
		ProcesoLocalDTO procesoLocalActual = null;

		for (HeaderDTO header : headerCol) {

			HeaderDTO headerJournal = null;
			// A fresh map per header keeps parameters such as the credit-note support values or
			// puntoemision from leaking into the next document.
			HashMap<String, String> parametros = new HashMap<String, String>();
			// The version sent to the templates comes from this message property, not from the
			// system version read above.
			parametros.put("versionSistema", AuditoriaMessages
					.getString("version.archivos.xml.sri"));
			parametros.put("razonSocial", razonSocial);
			parametros.put("rucSMX", rucSMX);
			parametros.put("direccion", direccion);
			parametros.put("direccionEstablecimiento", direccionEstablecimiento);
			String cadena = "";
			String transaccion = "";

			// A terminal of 0 marks a header whose journal data lives under another header. It is
			// found by matching a sale-note number to the first note's getReemplazaA value. The
			// filter, terminal, transaction and journal come from the found header, while the
			// emission point, sequential and buyer RUC come from this header's own note. When the
			// search finds nothing, cadena and transaccion stay empty and the cached journal is
			// left as it was.
			if (header.getTerminal().equals(new Double(0))) {

				HeaderDTO headerBusqueda = new HeaderDTO();
				NotaVentaDTO notaVentaDTO = new NotaVentaDTO();
				
				headerBusqueda.setCodigoLocal(header.getCodigoLocal());
				// toArray()[0] requires at least one sale note, and which note counts as first
				// depends on the set's iteration order.
				notaVentaDTO.setNumeroDocumento(((NotaVentaDTO) (header
						.getNotasVenta().toArray()[0])).getReemplazaA());
				headerBusqueda.setNotasVenta(new HashSet<NotaVentaDTO>());
				headerBusqueda.getNotasVenta().add(notaVentaDTO);

				SearchResultDTO<HeaderDTO> result = TLogFactory.getTLogService().findHeader(
						headerBusqueda, null);

				if (result.getResults().size() > 0) {

					headerBusqueda = (HeaderDTO) (result.getResults().toArray()[0]);
					headerJournal = headerBusqueda;
					// Terminal and transaction are left-padded with '0' to 2 and 4 characters, so
					// terminal 7 and transaction 42 become 07 and 0042. They reappear in the file
					// name.
					terminal = String.valueOf(headerBusqueda.getTerminal().intValue());
					terminal = XmlConverterUtil.leftPad(terminal, 2, "0");
					transaccion = String.valueOf(headerBusqueda.getNumeroTransaccion().intValue());
					transaccion = XmlConverterUtil.leftPad(transaccion, 4, "0");
					
					SimpleDateFormat formatddMMyy = new SimpleDateFormat("d/MM/yy");
					String operador = String.valueOf(headerBusqueda.getOperador().intValue());
					operador = XmlConverterUtil.leftPad(operador, 4, "0");
					
					// The filter the journal template matches on is the date as d/MM/yy, hour and
					// minute from the first four characters of horaTransaccion, then "0" plus the
					// local, terminal, transaction and operator. For example, hora 1435, local 12,
					// terminal 07, transaction 0042 and operator 0003 give "... 14:35 012 07 0042
					// 0003". horaTransaccion needs at least four characters.
					cadena = 
							formatddMMyy.format(headerBusqueda.getFechaTransaccion()) + " "
							+ headerBusqueda.getHoraTransaccion().substring(0, 2) + ":"
							+ headerBusqueda.getHoraTransaccion().substring(2, 4) + " 0"
							+ headerBusqueda.getCodigoLocal() + " " + terminal + " " + transaccion + " "
							+ operador;

					// The journal file is read only when the terminal, date or local differs from
					// the last successful load, so consecutive headers of one terminal and day
					// reuse it. A lookup that finds no file clears contenidoXML, so this header
					// is skipped, and the key, so the next header queries again.
					if (codigoTerminal == null
							|| !codigoTerminal.equals(headerBusqueda.getTerminal())
							|| fechaTransaccion == null || !fechaTransaccion.equals(headerBusqueda.getFechaTransaccion())
							|| codigoLocal == null || !codigoLocal.equals(headerBusqueda.getCodigoLocal())) {
						
						// The journal is looked up by company, local, processing date, journal
						// process type and terminal. Only the first stored file is used.
						ProcesoLocalArchivoDTO procesoLocalArchivoDTO = new ProcesoLocalArchivoDTO();
						procesoLocalArchivoDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
						procesoLocalArchivoDTO.getId().setCodigoLocal(headerBusqueda.getCodigoLocal());
						procesoLocalArchivoDTO.getId().setFechaProceso(headerBusqueda.getFechaTransaccion());
						procesoLocalArchivoDTO.getId().setTipoProceso(TLogConstantes.procesoTipoJournal);
						procesoLocalArchivoDTO.getId().setTerminal(headerBusqueda.getTerminal());
												
						Collection<ProcesoLocalArchivoDTO> archivosCol = TLogFactory.getTLogService().findProcesoLocalArchivoCol(
								procesoLocalArchivoDTO, null);

						if (archivosCol != null && archivosCol.size() > 0) {
							// The stored bytes become text with the platform default charset.
							contenidoXML = new String(((ProcesoLocalArchivoDTO) (archivosCol.toArray()[0]))
									.getContenidoArchivoXml());
							codigoTerminal = headerBusqueda.getTerminal();
							codigoLocal = headerBusqueda.getCodigoLocal();
							fechaTransaccion = headerBusqueda.getFechaTransaccion();
						} else {
							contenidoXML = "";
							codigoTerminal = null;
						}
					}
					
					// The emission point is characters 4–6 of the first sale note's number and the
					// sequential is everything from index 8. A sequential of 7 characters or fewer
					// is left-filled with '0' to 9 characters; longer ones are used unchanged.
					parametros.put(
							"puntoemision",
							((NotaVentaDTO) (header.getNotasVenta().toArray()[0]))
									.getNumeroDocumento().substring(4, 7));
					// substring(8) and substring(4, 7) assume a note number of at least eight
					// characters.
					String secuencialFactura = ((NotaVentaDTO) (header
							.getNotasVenta().toArray()[0])).getNumeroDocumento()
							.substring(8);
					
					if (secuencialFactura.length() <= 7)
						secuencialFactura = StringUtil.leftFiller(
								secuencialFactura, 9, '0');

					parametros.put("secuencial", secuencialFactura);
					parametros.put("rucComprador",((NotaVentaDTO) (header.getNotasVenta().toArray()[0])).getNumeroRuc());
				}
			} else {

				// For an ordinary header, the header itself feeds the journal conversion.
				// puntoemision, secuencial and rucComprador are not set in this branch, so the
				// templates receive none of them.
				headerJournal = header;

				// Same cache rule as the terminal-0 branch: the journal is queried only when
				// terminal, date or local differs from the last successful load, and a miss clears
				// both the content and the key.
				if (codigoTerminal == null || !codigoTerminal.equals(header.getTerminal())
						|| fechaTransaccion == null || !fechaTransaccion.equals(header.getFechaTransaccion())
						|| codigoLocal == null || !codigoLocal.equals(header.getCodigoLocal())) {
					
					ProcesoLocalArchivoDTO procesoLocalArchivoDTO = new ProcesoLocalArchivoDTO();
					procesoLocalArchivoDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
					procesoLocalArchivoDTO.getId().setCodigoLocal(header.getCodigoLocal());
					procesoLocalArchivoDTO.getId().setFechaProceso(header.getFechaTransaccion());
					procesoLocalArchivoDTO.getId().setTipoProceso(TLogConstantes.procesoTipoJournal);
					procesoLocalArchivoDTO.getId().setTerminal(header.getTerminal());
					
					Collection<ProcesoLocalArchivoDTO> archivosCol = TLogFactory.getTLogService()
							.findProcesoLocalArchivoCol(procesoLocalArchivoDTO,	null);

					if (archivosCol != null && archivosCol.size() > 0) {
						contenidoXML = new String(
								((ProcesoLocalArchivoDTO) (archivosCol
										.toArray()[0])).getContenidoArchivoXml());
						codigoTerminal = header.getTerminal();
						codigoLocal = header.getCodigoLocal();
						fechaTransaccion = header.getFechaTransaccion();
					} else {
						contenidoXML = "";
						codigoTerminal = null;
					}
				}
				terminal = String.valueOf(header.getTerminal().intValue());
				terminal = XmlConverterUtil.leftPad(terminal, 2, "0");
				transaccion = String.valueOf(header.getNumeroTransaccion().intValue());
				transaccion = XmlConverterUtil.leftPad(transaccion, 4,"0");
				SimpleDateFormat formatddMMyy = new SimpleDateFormat("d/MM/yy");
				String operador = String.valueOf(header.getOperador().intValue());
				operador = XmlConverterUtil.leftPad(operador, 4, "0");
				
				cadena = 
						formatddMMyy.format(header.getFechaTransaccion()) + " "
						+ header.getHoraTransaccion().substring(0, 2) + ":"
						+ header.getHoraTransaccion().substring(2, 4) + " 0"
						+ header.getCodigoLocal() + " " + terminal + " " + transaccion + " "
						+ operador;
			}

			// Consultamos el codigo de autorizacion
			if (procesoLocalActual == null || !procesoLocalActual.getId().getFechaProceso().equals(header.getFechaTransaccion())) {
				
				// The authorization is re-read only when the processing date changes. The
				// comparison ignores the local. If no process record exists, the search object
				// itself stays cached with that date, so later headers of the same day keep a null
				// authorization without querying again.
				procesoLocalActual = new ProcesoLocalDTO();
				procesoLocalActual.getId().setCodigoLocal(header.getCodigoLocal());
				procesoLocalActual.getId().setFechaProceso(header.getFechaTransaccion());
				Collection<ProcesoLocalDTO> archivosCol = TLogFactory.getTLogService()
						.findProcesoLocal(procesoLocalActual);
	
				if (archivosCol != null && archivosCol.size() > 0) {
	
					procesoLocalActual = (ProcesoLocalDTO) archivosCol
							.toArray()[0];
	
					if (procesoLocalActual.getNumeroAutorizacion() != null
							&& !procesoLocalActual.getNumeroAutorizacion()
									.equals("")) {
	
						autorizacionDTO = new AutorizacionDTO();
						autorizacionDTO
								.setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
						autorizacionDTO
								.setNumeroAutorizacion(procesoLocalActual
										.getNumeroAutorizacion());
						// iterator().next() requires at least one matching authorization; an empty
						// result throws NoSuchElementException and ends the run.
						autorizacionDTO = servicioGImpl
								.findAutorizaciones(autorizacionDTO, null)
								.iterator().next();
	
					} else {
						autorizacionDTO = null;
					}
	
				} else {
	
					autorizacionDTO = null;
				}				
			}

			// Expiry and authorization-start dates are passed only when an authorization was
			// found. Otherwise the templates get neither parameter and only an empty info line is
			// logged.
			if (autorizacionDTO != null) {
				parametros.put("caducidad",
						dateFormatddMMyyyy.format(autorizacionDTO
								.getFechaCaducidad()));
				parametros.put("fechaAutorizacion",
						dateFormatddMMyyyy.format(autorizacionDTO
								.getFechaDesde()));
			} else
				AuditoriaLogger.LOG.info("");

			SimpleDateFormat formatddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");

			// A header with no journal content produces no file, no log entry and no progress
			// update, yet still counts in headerCol.size() for the percentages.
			if (contenidoXML != null && !contenidoXML.equals("")) {

					Document docXML = TransformerUtil.stringToXML(contenidoXML);
					Document docXSL = TransformerUtil.stringToXML(contenidoXSLJournal);

					parametros.put("filtro", cadena);
					
					// The rate property is turned into a multiplier, so a property of 12 gives 1 +
					// 12/100 = 1.12, passed as the string "1.12".
					Double porcentajeIVA = new Double(1 + Double.valueOf(AuditoriaMessages
							.getString("ec.com.smx.auditoria.puntoventa.porcentajeIVA"))/ 100);

					AuditoriaLogger.LOG.info(":.porcentajeIVA: {}",porcentajeIVA);

					parametros.put("porcentajeIVA", porcentajeIVA.toString());

					try {
						
						// The first transform extracts this transaction from the journal using
						// cadena. JournalUtil then rebuilds the record with data from
						// headerJournal, which is the found header for terminal 0 and the header
						// itself otherwise.
						Document result = TransformerUtil.transformar(docXML, docXSL, parametros);
						String contenidoXMLMod = TransformerUtil.xmlToString(result);
						JournalUtil journalUtil = new JournalUtil();

						contenidoXMLMod = journalUtil.registroJournalToXml(contenidoXMLMod,	headerJournal);

						if (tipoDocumento.equals(TLogConstantes.documentoNotaCredito)) {

							AuditoriaLogger.LOG.info("Nota de credito:");

							// Takes the first line containing <aut> and strips both tags, so a
							// line holding only "<aut>123</aut>" yields "123". Any other text on
							// that line is kept. The value stays empty if no such line exists.
							String numeroAutorizacionRelacion = "";
							StringTokenizer tokens = new StringTokenizer(contenidoXMLMod, "\n");

							while (tokens.hasMoreTokens()) {

								String in = tokens.nextToken();

								if (in.contains("<aut>")) {
									numeroAutorizacionRelacion = in.replaceAll("<aut>", "");
									numeroAutorizacionRelacion = numeroAutorizacionRelacion.replaceAll("</aut>", "");
									break;
								}
							}

							// The support date defaults to the credit note's own date. When the
							// referenced sale note has a different date, the date switches to that
							// note's, and the authorization number becomes that day's process
							// number if it is non-empty.
							ultimaFecha = header.getFechaTransaccion();
							
							if (((NotaCreditoDTO) (header.getNotasCredito().toArray()[0])).getNotaVentaReferencia() != null) {
								
								HeaderDTO headerReferencia = ((NotaCreditoDTO) (header.getNotasCredito().toArray()[0])).getNotaVentaReferencia().getHeader();								
								
								if (!ultimaFecha.equals(headerReferencia.getFechaTransaccion())) {
									
									ProcesoLocalDTO procesoLocalDTO = new ProcesoLocalDTO();
									procesoLocalDTO.getId().setCodigoCompania(TLogConstantes.codigoCompania);
									procesoLocalDTO.getId().setCodigoLocal(headerReferencia.getCodigoLocal());
									procesoLocalDTO.getId().setFechaProceso(headerReferencia.getFechaTransaccion());
	
									// toArray()[0] requires a process record for the referenced
									// note's local and date, or the run ends with an exception.
									procesoLocalDTO = (ProcesoLocalDTO) TLogFactory.getTLogService().findProcesoLocal(procesoLocalDTO).toArray()[0];
	
									if (procesoLocalDTO.getNumeroAutorizacion() != null && !procesoLocalDTO.getNumeroAutorizacion().equals(""))
										numeroAutorizacionRelacion = procesoLocalDTO.getNumeroAutorizacion();
	
									ultimaFecha = headerReferencia.getFechaTransaccion();
								}
							}
							
							parametros.put("numAutDocSustento",	numeroAutorizacionRelacion);
							parametros.put("fechaEmisionDocSustento", formatddMMyyyy.format(ultimaFecha));

							// Drops a minus sign that directly follows any '>', so a negative
							// amount written as "<total>-5.00" becomes "<total>5.00" before the
							// document template sees it.
							contenidoXMLMod = contenidoXMLMod.replaceAll(">-", ">");
						}

						// The special-taxpayer resolution is passed only when the intermediate XML
						// contains an empty self-closing cont element.
						if (contenidoXMLMod.contains("<cont/>"))
							parametros.put("contribuyenteEspecial",	contribuyenteEspecial);

						// Second pass: the converted record is transformed with the template of
						// the chosen document type to produce the final document.
						docXSL = TransformerUtil.stringToXML(contenidoXSL);
						docXML = TransformerUtil.stringToXML(contenidoXMLMod);

						result = TransformerUtil.transformar(docXML, docXSL, parametros);

						String contenido = TransformerUtil.xmlToString(result);

						// A validation failure aborts the whole run. Files already written stay on
						// disk, no zip or audit log is made, and the legend shows i + 1 over the
						// batch size, where i counts written files rather than headers.
						if (pathXSD != null) {
							try {
								XmlConverterUtil.validaDocumentoXML(contenido,pathXSD);
							} catch (AuditoriaException e) {

								AuditoriaLogger.LOG.info("Error XML: {}", e.getMessage());

								avanceProcesoDTO.setPorcentajeAvance(100);
								avanceProcesoDTO
										.setLeyenda("Error: validando el documento "
												+ (i + 1)
												+ "/"
												+ headerCol.size());

								AuditoriaFactory.getAuditoriaService()
										.transGuardarAvanceProceso(avanceProcesoDTO);

								return null;
							}
						}

						// Names follow prefix_local_terminal_transaction.xml, for example
						// factura_12_07_0042.xml. For a terminal-0 header, terminal and
						// transaction come from the found header.
						String ruta = directorioBase + prefijoArchivo
								+ header.getCodigoLocal().toString() + "_"
								+ terminal + "_" + transaccion + ".xml";
						ArchivoUtil.crearArchivo(contenido, ruta);

						// Each written file adds one entry holding the filter string, the path and
						// the note or credit-note number, which come from the first element of the
						// header's set.
						contenidoLog += "<documento>";
						contenidoLog += "<id>" + cadena + "</id>";
						contenidoLog += "<ruta>" + ruta + "</ruta>";
						
						if (tipoDocumento.equals(TLogConstantes.documentoNotaCredito))
							contenidoLog += "<numero>" + ((NotaCreditoDTO) (header.getNotasCredito().toArray()[0])).getNumeroNota()	+ "</numero>";
						else
							contenidoLog += "<numero>" + ((NotaVentaDTO) (header.getNotasVenta().toArray()[0])).getNumeroDocumento() + "</numero>";
						
						contenidoLog += "</documento>";

						// The file is recorded only after it has been written, so the zip lists
						// exactly the files produced so far, in batch order.
						archivos[i] = new File(ruta);

						i += 1;
						// Integer division runs before rounding, so 1 of 3 gives 100 / 3 = 33. A
						// result of 100 is held at 99 so that only the final step after zipping
						// reports completion.
						porcentajeAvance = Math
								.round((100 * i) / headerCol.size());

						if (porcentajeAvance.equals(100))
							porcentajeAvance = porcentajeAvance - 1;

						avanceProcesoDTO
								.setPorcentajeAvance(porcentajeAvance);
						avanceProcesoDTO
								.setLeyenda("Generando el XML del documento "
										+ i + "/" + headerCol.size());

						AuditoriaFactory.getAuditoriaService()
								.transGuardarAvanceProceso(avanceProcesoDTO);

					} catch (TransformerException e) {
						// Only transformer errors are wrapped. Other exceptions from the services
						// or file helpers propagate unchanged and leave the progress as last
						// saved.
						throw new AuditoriaException(e);
					}
			}
		}

		// The zip path is written into the log before the zip exists, since the log is saved first
		// and the files are compressed afterwards.
		contenidoLog += "</documentos>";
		contenidoLog += "<zip>" + directorioBase + prefijoArchivo + fecha
				+ ".zip" + "</zip>";
		contenidoLog += "</contenido>";

		// Registramos el log de auditoria
		LogAuditoriaContenidoDTO logAuditoriaContenidoDTO = new LogAuditoriaContenidoDTO();

		// The content row is added to the log's contenidos set so the log and its XML text are
		// stored by a single call.
		logAuditoriaContenidoDTO.getId().setCodigoCompania(
				AuditoriaConstantes.codigoCompania);
		logAuditoriaContenidoDTO.getId().setCodigoLogAuditoria(
				logAuditoriaDTO.getId().getCodigoLogAuditoria());
		// The log text becomes bytes with the platform default charset.
		logAuditoriaContenidoDTO.setXmlDatos(contenidoLog.getBytes());

		logAuditoriaDTO.getContenidos().add(logAuditoriaContenidoDTO);

		AuditoriaFactory.getAuditoriaService().transCrearLogAuditoria(
				logAuditoriaDTO);

		// Every slot of archivos is handed to the compressor, including unwritten trailing slots
		// when some headers produced no file.
		ArchivoUtil.comprimirArchivos(archivos, directorioBase
				+ prefijoArchivo + fecha + ".zip");

		// Success is reported as 100 with the zip path as the legend, and the same path is
		// returned.
		avanceProcesoDTO.setPorcentajeAvance(100);
		avanceProcesoDTO.setLeyenda(directorioBase + prefijoArchivo + fecha
				+ ".zip");

		AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(
				avanceProcesoDTO);

		return directorioBase + prefijoArchivo + fecha + ".zip";
	}

	@SuppressWarnings({ "unchecked" })
	public String generarXmlDocumentoFacturacion(DocumentoDTO documentoDTO,
			Collection<DocumentoDTO> documentoCol,
			AvanceProcesoDTO avanceProcesoDTO, String tipo,
			String tipoDocumento, String usuario) throws AuditoriaException,
			FacturacionException {
		// i counts written documents. It is the next slot in archivos and the numerator of the
		// progress percentage.
		int i;
		String contenidoXSL = "";
		String prefijoArchivo = "";
		String tipoDocumentoLabel = "";
		String separadorDirectorios = System.getProperty("file.separator");
		String directorioBase = AuditoriaMessages
				.getString("ec.com.smx.auditoria.archivos.temporales.path");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat dateFormatyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		String fecha = dateFormat.format(ConverterUtil.getCurrentDate());

		directorioBase += fecha + separadorDirectorios;
		ArchivoUtil.asegurarDirectorio(directorioBase);

		Integer porcentajeAvance = 0;
		String pathXSD = null;

		// Same selection as the point-of-sale method, plus the remission guide, which has its own
		// template and XSD. Only sale notes skip validation.
		if (tipoDocumento.equals(TLogConstantes.documentoNotaVenta)) {
			contenidoXSL = TransformerUtil
					.obtenerPlantillaHTML(AuditoriaMessages
							.getString("ec.com.smx.auditoria.xml.notaventasri"));
			prefijoArchivo = "notaventa_";
			tipoDocumentoLabel = "NOTA DE VENTA";
		} else if (tipoDocumento.equals(TLogConstantes.documentoFactura)) {
			contenidoXSL = TransformerUtil
					.obtenerPlantillaHTML(AuditoriaMessages
							.getString("ec.com.smx.auditoria.xml.facturasri"));
			pathXSD = AuditoriaMessages
					.getString("ec.com.smx.auditoria.plantilla.xsd.factura");
			prefijoArchivo = "factura_";
			tipoDocumentoLabel = "FACTURA";
		} else if (tipoDocumento.equals(TLogConstantes.documentoNotaCredito)) {
			contenidoXSL = TransformerUtil
					.obtenerPlantillaHTML(AuditoriaMessages
							.getString("ec.com.smx.auditoria.xml.notacreditosri"));
			pathXSD = AuditoriaMessages
					.getString("ec.com.smx.auditoria.plantilla.xsd.notaCredito");
			prefijoArchivo = "notacredito_";
			tipoDocumentoLabel = "NOTA DE CREDITO";
		} else if (tipoDocumento.equals(TLogConstantes.documentoGuiaRemision)) {
			contenidoXSL = TransformerUtil
					.obtenerPlantillaHTML(AuditoriaMessages
							.getString("ec.com.smx.auditoria.xml.guiaremisionsri"));
			pathXSD = AuditoriaMessages
					.getString("ec.com.smx.auditoria.plantilla.xsd.guiaRemision");
			prefijoArchivo = "guiaremision_";
			tipoDocumentoLabel = "GUIA DE REMISION";
		}

		// Generamos el log de auditoria
		String contenidoLog = "<contenido>";

		// documentoDTO must carry an emission date range and a work area code, because the log
		// header reads both even when tipo is not "T".
		contenidoLog += "<fecha>"
				+ dateFormatyyyyMMdd.format(documentoDTO
						.getNpRangoFechaEmision().getTopValue()) + "</fecha>";
		contenidoLog += "<local>"
				+ documentoDTO.getCodigoAreaTrabajo().toString() + "</local>";
		contenidoLog += "<tipo>" + tipoDocumentoLabel + "</tipo>";
		contenidoLog += "<documentos>";
		// Log de auditoria objeto
		LogAuditoriaDTO logAuditoriaDTO = new LogAuditoriaDTO();

		logAuditoriaDTO.getId().setCodigoCompania(
				AuditoriaConstantes.codigoCompania);
		// systemId is left unset here and taken from the first document inside the loop.
		logAuditoriaDTO
				.setCodigoTipoLog(AuditoriaConstantes.logGenerarXmlDocs);
		logAuditoriaDTO.setUsuarioRegistro(usuario);
		logAuditoriaDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		logAuditoriaDTO.setIdContenido(documentoDTO.getCodigoAreaTrabajo()
				.toString());
		logAuditoriaDTO.setContenidos(new HashSet<LogAuditoriaContenidoDTO>());

		// With "T", the batch is replaced by every document matching documentoDTO; otherwise
		// documentoCol is used as passed.
		if (tipo.equals("T"))
			documentoCol = FacturacionFactory.getFacturacionService()
					.transObtenerDocumentoByObject(documentoDTO, null);

		String versionSistema = "";
		String contribuyenteEspecial = AuditoriaMessages
				.getString("ec.com.smx.auditoria.compania.contribuyenteEspecial");
		String razonSocial = AuditoriaMessages
				.getString("ec.com.smx.auditoria.compania.razonsocial");
		String rucSMX = AuditoriaMessages
				.getString("ec.com.smx.auditoria.compania.ruc");
		String direccion = AuditoriaMessages
				.getString("ec.com.smx.auditoria.compania.direccion");

		// The system comes from documentoDTO's systemId and the company from the filter's company
		// code through the injected service. Any failure ends the run with an error legend and
		// null.
		try {

			// Version del sistema, se cambia los puntos por guiones bajos
			SystemDto systemDto = FrameworkFactory.getMultiCompanyService()
					.getSystemById(documentoDTO.getSystemId());
			versionSistema = systemDto.getSystemVersion();
			versionSistema = versionSistema != null ? XmlConverterUtil
					.rightPad(versionSistema.replaceAll("\\.", "_"), 4, "0")
					: "";

			// Obtenemos datos generales del sistema para generar los
			// documentos
			CompaniaDTO companiaDTO = this.getServicioGImpl()
					.getTablasReferenciaG()
					.findCompaniaById(
							documentoDTO.getId().getCodigoCompania());

			if (companiaDTO.getResolucionContribuyenteEspecial() != null
					&& !companiaDTO.getResolucionContribuyenteEspecial().trim()
							.equals(""))
				contribuyenteEspecial = companiaDTO
						.getResolucionContribuyenteEspecial();

			razonSocial = companiaDTO.getRazonSocialCompania() != null ? companiaDTO
					.getRazonSocialCompania().toUpperCase()
					: razonSocial;
			rucSMX = companiaDTO.getNumeroRuc();
			direccion = companiaDTO.getDireccionMatriz() != null ? companiaDTO
					.getDireccionMatriz().toUpperCase() : direccion;
		} catch (Exception e) {
			AuditoriaLogger.LOG.error(e.getMessage());

			avanceProcesoDTO.setPorcentajeAvance(100);
			avanceProcesoDTO
					.setLeyenda("Error: Al obtener el sistema y la compania.");
			AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(
					avanceProcesoDTO);
			return null;
		}

		File[] archivos = new File[documentoCol.size()];
		i = 0;
		AutorizacionDTO autorizacionDTO = null;

		for (DocumentoDTO documento : documentoCol) {

			// The log takes its system id from the first document, so all documents in the batch
			// are logged under that system.
			if (logAuditoriaDTO.getSystemId() == null)
				logAuditoriaDTO.setSystemId(documento.getSystemId());

			HashMap<String, String> parametros = new HashMap<String, String>();
			parametros.put("versionSistema", AuditoriaMessages
					.getString("version.archivos.xml.sri"));
			parametros.put("razonSocial", razonSocial);
			parametros.put("rucSMX", rucSMX);
			parametros.put("direccion", direccion);
			// Unlike the point-of-sale path, the special-taxpayer value is passed to every
			// document's transform.
			parametros.put("contribuyenteEspecial", contribuyenteEspecial);

			String contenidoXML         = "";
			// Each document is reloaded by company and document code so that all of its fields are
			// read from the service rather than from the batch entry.
			DocumentoDTO documentoBusqueda = new DocumentoDTO();

			documentoBusqueda.getId().setCodigoCompania(
					documento.getId().getCodigoCompania());
			documentoBusqueda.getId().setCodigoDocumento(
					documento.getId().getCodigoDocumento());

			// The detail query is keyed by the same document, and its search object carries an
			// empty concept and a list with one empty annex.
			DetalleDocumentoDTO detalleDocumentoDTO = new DetalleDocumentoDTO();
			detalleDocumentoDTO.getId().setCodigoDocumento(
					documentoBusqueda.getId().getCodigoDocumento());
			detalleDocumentoDTO.getId().setCodigoCompania(
					documentoBusqueda.getId().getCodigoCompania());
			detalleDocumentoDTO.setConcepto(new ConceptoFacturacionDTO());
			detalleDocumentoDTO.setAnexos(new ArrayList<AnexoDetalleDocumentoDTO>());
			
			AnexoDetalleDocumentoDTO anexo = new AnexoDetalleDocumentoDTO();
			detalleDocumentoDTO.getAnexos().add(anexo);

			Collection<DocumentoDTO> resultado = FacturacionFactory.getFacturacionService()
					.transObtenerDocumentoByObject(documentoBusqueda, null);

			Collection<DetalleDocumentoDTO> detalles = FacturacionFactory
					.getFacturacionService().transObtenerDetDocumentoByObject(
							detalleDocumentoDTO);
			
		
			SimpleDateFormat formatddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");

			/* Obtenemos el objeto documento con todos sus detalles */
			if (resultado.size() > 0) {
				
				// The first match replaces the search object and receives the details. When the
				// reload finds nothing, documentoBusqueda stays key-only and none of these
				// parameters are set.
				documentoBusqueda = (DocumentoDTO) (resultado.toArray()[0]);
				documentoBusqueda.setDetalles(new ArrayList<DetalleDocumentoDTO>(detalles));
				parametros.put("filtro", documentoBusqueda.getNumeroDocumento());
				// The document's own IVA percentage is used here, in float arithmetic and then
				// widened, so 12 gives 1.12f, which prints as 1.1200000047683716.
				Double porcentajeIVA = new Double(1 + documentoBusqueda.getPorcentajeIVA().floatValue() / 100);
						
				AuditoriaLogger.LOG.info(":.porcentajeIVA: {}", porcentajeIVA);

				parametros.put("porcentajeIVA", porcentajeIVA.toString());
				parametros.put("calculaIVA", "N");
				parametros.put("aplicaFormatoFecha", "N");
				parametros.put("aplicaBaseNoObjetoIVA", "S");
				parametros.put("aplicaMotivo", "S");
			}

			// Consultamos el codigo de autorizacion
			if (autorizacionDTO == null || !autorizacionDTO.getId().getCodigoAutorizacion().equals(
							documentoBusqueda.getCodigoAutorizacion())) {

				// The authorization is re-read only when the document's authorization code differs
				// from the cached one's. The result must be non-empty, and its id must have a code
				// for the next comparison.
				autorizacionDTO = new AutorizacionDTO();
				autorizacionDTO.getId().setCodigoCompania(
						documentoBusqueda.getId().getCodigoCompania());
				autorizacionDTO.getId().setCodigoAutorizacion(
						documentoBusqueda.getCodigoAutorizacion());
				autorizacionDTO = servicioGImpl
						.findAutorizaciones(autorizacionDTO, null).iterator()
						.next();
			}

			// Each document is turned into a one-record journal so it can use the same SRI
			// templates as the point-of-sale files. Names, addresses and descriptions are escaped
			// for XML, and a null value appears as the text "null".
			contenidoXML = "<journal>";

			contenidoXML += "<registros>\n";
			contenidoXML += "<registro>\n";
			contenidoXML += "<contenido>\n";
			contenidoXML += documentoBusqueda.getNumeroDocumento();
			contenidoXML += "</contenido>\n";
			contenidoXML += "<cliente>" + StringEscapeUtils.escapeXml(documentoBusqueda.getNombreCliente())
					+ "</cliente>\n";
			contenidoXML += "<ruc>"
					+ documentoBusqueda.getNumDocumentoCliente()
					+ "</ruc> \n";
			contenidoXML += "<subtot>" + documentoBusqueda.getSubTotal()
					+ "</subtot> \n";
			contenidoXML += "<baseNoObjetoIVA>"
					+ documentoBusqueda.getBaseNoObjetoIVA()
					+ "</baseNoObjetoIVA> \n";
			contenidoXML += "<tar0>" + documentoBusqueda.getSubTotal0()
					+ "</tar0> \n";
			contenidoXML += "<tar12>" + documentoBusqueda.getSubTotalIVA()
					+ "</tar12> \n";
			contenidoXML += "<iva>" + documentoBusqueda.getValorIVA()
					+ "</iva> \n";
			contenidoXML += "<total>" + documentoBusqueda.getValorTotal()
					+ "</total> \n";
			// est is the text before the first '-' of the document number, so "001-002-000000123"
			// gives "001". The emission point is left-padded with '0' to 3 characters and the
			// sequential to 7.
			contenidoXML += "<est>"
					+ documentoBusqueda.getNumeroDocumento().split("-")[0]
					+ "</est> \n";
			contenidoXML += "<pemi>"
					+ XmlConverterUtil.leftPad(documentoBusqueda
							.getCodigoPuntoEmision(), 3, "0")
					+ "</pemi> \n";
			contenidoXML += "<sec>"
					+ XmlConverterUtil.leftPad(documentoBusqueda
							.getNpSecuencial().toString(), 7, "0")
					+ "</sec> \n";
			contenidoXML += "<coddoc>"
					+ documentoBusqueda.getCodigoTipoDocumento()
					+ "</coddoc> \n";

			// Both dates are always passed here, so autorizacionDTO must be non-null with both
			// dates set.
			parametros.put("fechaAutorizacion", formatddMMyyyy
					.format(autorizacionDTO.getFechaDesde()));
			parametros.put("caducidad", formatddMMyyyy
					.format(autorizacionDTO.getFechaCaducidad()));

			if (tipoDocumento.equals(TLogConstantes.documentoNotaCredito)) {

				// With an external related number, the stored relation authorization and date are
				// used. When they are missing, "000" and "00/00/0000" are used instead, and the
				// modified-document code is fixed at 1.
				if (documentoBusqueda.getNumDocExtRel() != null) {

					parametros
							.put("numAutDocSustento",
									documentoBusqueda.getAutDocRelacion() != null ? documentoBusqueda
											.getAutDocRelacion()
											: "000");
					parametros
							.put("fechaEmisionDocSustento", documentoBusqueda
									.getFechaDocRelacion() != null ? formatddMMyyyy
									.format(documentoBusqueda
											.getFechaDocRelacion())
									: "00/00/0000");

					contenidoXML += "<coddocmod>1</coddocmod> \n";
					contenidoXML += "<numdocmod>"
							+ documentoBusqueda.getNumDocExtRel()
							+ "</numdocmod> \n";
				} else {

					// Obtenemos la factura de referencia
					DocumentoDTO documentoRelacion = new DocumentoDTO();
					// Otherwise the referenced document is found through a relation where this
					// credit note is the relation side. Its origin is the referenced document, and
					// the first result is required.
					DocumentoRelacionDTO documentoRelacionDTO = new DocumentoRelacionDTO();

					documentoRelacionDTO.getId().setCodigoCompania(
							documentoBusqueda.getId().getCodigoCompania());
					documentoRelacionDTO.getId().setCodigoRelacion(
							documentoBusqueda.getId().getCodigoDocumento());
					documentoRelacionDTO.setOrigen(new DocumentoDTO());

					SearchResultDTO<DocumentoRelacionDTO> documentoReferenciaCol = (SearchResultDTO<DocumentoRelacionDTO>) FacturacionFactory
							.getFacturacionService()
							.transObtenerDocumentoRelacionByObjectPaged(documentoRelacionDTO, null);

					documentoRelacion = ((DocumentoRelacionDTO) (documentoReferenciaCol
							.getResults().toArray()[0])).getOrigen();

					// The current authorization number is reused when the referenced document
					// shares its authorization code. Otherwise that code is looked up separately.
					String numeroAutorizacionRelacion = autorizacionDTO.getNumeroAutorizacion();

					if (!autorizacionDTO.getId().getCodigoAutorizacion().equals(
							documentoRelacion.getCodigoAutorizacion())) {

						AutorizacionDTO autorizacionRelacion = new AutorizacionDTO();
						autorizacionRelacion.getId().setCodigoCompania(
								documentoRelacion.getId().getCodigoCompania());
						autorizacionRelacion.getId().setCodigoAutorizacion(
								documentoRelacion.getCodigoAutorizacion());
						autorizacionRelacion = servicioGImpl
								.findAutorizaciones(autorizacionRelacion, null)
								.iterator().next();

						numeroAutorizacionRelacion = autorizacionRelacion
								.getNumeroAutorizacion();
					}

					parametros.put("numAutDocSustento",
							numeroAutorizacionRelacion);
					parametros.put("fechaEmisionDocSustento", formatddMMyyyy
							.format(documentoRelacion
									.getFechaEmision()));

					// The referenced type maps to "1" for an invoice and "2" for a sale note, and
					// to an empty string for any other type.
					String tipoDocumentoSRI = "";

					if (documentoRelacion.getCodigoTipoDocumento()
							.equals(TLogConstantes.documentoFactura))
						tipoDocumentoSRI = "1";
					else if (documentoRelacion.getCodigoTipoDocumento()
							.equals(TLogConstantes.documentoNotaVenta))
						tipoDocumentoSRI = "2";

					contenidoXML += "<coddocmod>" + tipoDocumentoSRI
							+ "</coddocmod> \n";
					contenidoXML += "<numdocmod>"
							+ documentoRelacion.getNumeroDocumento()
							+ "</numdocmod> \n";
				}

			} else if (tipoDocumento.equals(TLogConstantes.documentoFactura)) {

				// Obtenemos la guia de remision relacionada a la factura
				DocumentoRelacionDTO documentoRelacionDTO = new DocumentoRelacionDTO();

				// Relations where this invoice is the origin are searched. Only the first one
				// whose related document is a remission guide is written, and guiaRemisionAsociada
				// is set to S.
				documentoRelacionDTO.getId().setCodigoCompania(
						documentoBusqueda.getId().getCodigoCompania());
				documentoRelacionDTO.getId().setCodigoOrigen(
						documentoBusqueda.getId().getCodigoDocumento());
				documentoRelacionDTO.setRelacion(new DocumentoDTO());

				SearchResultDTO<DocumentoRelacionDTO> documentoReferenciaCol = (SearchResultDTO<DocumentoRelacionDTO>) FacturacionFactory
						.getFacturacionService()
						.transObtenerDocumentoRelacionByObjectPaged(documentoRelacionDTO, null);

				if (documentoReferenciaCol != null
						&& documentoReferenciaCol.getResults() != null
						&& !documentoReferenciaCol.getResults().isEmpty()) {

					for (DocumentoRelacionDTO documentoRelacionDTO2 : documentoReferenciaCol
							.getResults()) {

						if (documentoRelacionDTO2
								.getRelacion()
								.getCodigoTipoDocumento()
								.equals(TLogConstantes.documentoGuiaRemision)) {

							parametros.put("guiaRemisionAsociada", "S");
							contenidoXML += "<guiaRemision>"
									+ documentoRelacionDTO2.getRelacion()
											.getNumeroDocumento()
									+ "</guiaRemision> \n";
							break;
						}
					}
				}
			} else if (tipoDocumento
					.equals(TLogConstantes.documentoGuiaRemision)) {

				// Transport fields come straight from the guide. The point of departure, carrier
				// name and reason are XML-escaped, while the carrier number, customs document and
				// plate are not.
				contenidoXML += "<dirPartida>"
						+ StringEscapeUtils.escapeXml(documentoBusqueda.getPuntoPartida())
						+ "</dirPartida> \n";
				contenidoXML += "<razonSocialTransportista>"
						+ StringEscapeUtils.escapeXml(documentoBusqueda.getRazonSocialTransportista())
						+ "</razonSocialTransportista> \n";
				contenidoXML += "<rucTransportista>"
						+ documentoBusqueda.getNumDocumentoTransportista()
						+ "</rucTransportista> \n";
				contenidoXML += "<motivoTraslado>"
						+ StringEscapeUtils.escapeXml(documentoBusqueda.getMotivoTraslado())
						+ "</motivoTraslado> \n";
				contenidoXML += "<docAduaneroUnico>"
						+ documentoBusqueda.getDocUniImpForUniExp()
						+ "</docAduaneroUnico> \n";
				contenidoXML += "<fechaIniTransporte>"
						+ formatddMMyyyy.format((Date) documentoBusqueda
								.getFechaInicioTraslado())
						+ "</fechaIniTransporte> \n";
				contenidoXML += "<fechaFinTransporte>"
						+ formatddMMyyyy.format((Date) documentoBusqueda
								.getFechaTerminacionTraslado())
						+ "</fechaFinTransporte> \n";

				contenidoXML += "<placa>"
						+ documentoBusqueda.getPlaca()
						+ "</placa> \n";

				// Obtenemos la factura  relacionada a la guia
				DocumentoDTO documentoRelacion = new DocumentoDTO();
				DocumentoRelacionDTO documentoRelacionDTO = new DocumentoRelacionDTO();

				documentoRelacionDTO.getId().setCodigoCompania(
						documentoBusqueda.getId().getCodigoCompania());
				documentoRelacionDTO.getId().setCodigoRelacion(
						documentoBusqueda.getId().getCodigoDocumento());
				documentoRelacionDTO.setOrigen(new DocumentoDTO());

				SearchResultDTO<DocumentoRelacionDTO> documentoReferenciaCol = (SearchResultDTO<DocumentoRelacionDTO>) FacturacionFactory
						.getFacturacionService()
						.transObtenerDocumentoRelacionByObjectPaged(
								documentoRelacionDTO, null);

				if (documentoReferenciaCol != null
						&& documentoReferenciaCol.getResults() != null
						&& !documentoReferenciaCol.getResults().isEmpty()) {

					// When an origin document is related, the recipient block uses the guide's own
					// recipient data and the related document as support, with its authorization
					// resolved the same way as for credit notes.
					documentoRelacion = ((DocumentoRelacionDTO) (documentoReferenciaCol
							.getResults().toArray()[0])).getOrigen();

					contenidoXML += "<destinatario>\n";
					contenidoXML += "<rucCedulaDestinatario>"
							+ documentoBusqueda.getNumDocumentoDestinatario()
							+ "</rucCedulaDestinatario>" + "\n";
					contenidoXML += "<razonSocialDestinatario>"
							+ StringEscapeUtils.escapeXml(documentoBusqueda.getRazonSocialDestinatario())
							+ "</razonSocialDestinatario>" + "\n";
					contenidoXML += "<dirDestinatario>"
							+ StringEscapeUtils.escapeXml(documentoBusqueda.getPuntoLlegada())
							+ "</dirDestinatario>" + "\n";
					String numeroAutorizacionRelacion = autorizacionDTO
							.getNumeroAutorizacion();

					if (!autorizacionDTO.getId().getCodigoAutorizacion()
							.equals(
									documentoRelacion.getCodigoAutorizacion())) {

						AutorizacionDTO autorizacionRelacion = new AutorizacionDTO();
						autorizacionRelacion.getId().setCodigoCompania(
								documentoRelacion.getId().getCodigoCompania());
						autorizacionRelacion.getId().setCodigoAutorizacion(
								documentoRelacion.getCodigoAutorizacion());
						autorizacionRelacion = servicioGImpl
								.findAutorizaciones(autorizacionRelacion, null)
								.iterator().next();

						numeroAutorizacionRelacion = autorizacionRelacion
								.getNumeroAutorizacion();
					}

					String tipoDocumentoSRI = "";

					if (documentoRelacion.getCodigoTipoDocumento().equals(TLogConstantes.documentoFactura))
						tipoDocumentoSRI = "1";
					else if (documentoRelacion.getCodigoTipoDocumento().equals(TLogConstantes.documentoNotaVenta))
						tipoDocumentoSRI = "2";

					contenidoXML += "<codDocSustento>"
							+ tipoDocumentoSRI
							+ "</codDocSustento> \n";
					contenidoXML += "<numDocSustento>"
							+ documentoRelacion.getNumeroDocumento()
							+ "</numDocSustento> \n";
					contenidoXML += "<numAutDocSustento>"
							+ numeroAutorizacionRelacion
							+ "</numAutDocSustento> \n";
					contenidoXML += "<fechaEmisionDocSustento>"
							+ formatddMMyyyy.format(documentoRelacion
									.getFechaEmision())
							+ "</fechaEmisionDocSustento> \n";
					contenidoXML += "</destinatario>\n";
				} else if (documentoBusqueda.getNumDocumentoCliente() == null
						|| "".equals(documentoBusqueda
								.getNumDocumentoCliente())) {
					// With no related document and an empty client number, the company itself is
					// the recipient and the support fields carry fixed placeholder values. With
					// neither condition, no recipient block is written.
					contenidoXML += "<destinatario>\n";
					contenidoXML += "<rucCedulaDestinatario>" + rucSMX
							+ "</rucCedulaDestinatario>" + "\n";
					contenidoXML += "<razonSocialDestinatario>"
							+ StringEscapeUtils.escapeXml(razonSocial)
							+ "</razonSocialDestinatario>" + "\n";
					contenidoXML += "<dirDestinatario>"
							+ StringEscapeUtils.escapeXml(documentoBusqueda.getPuntoLlegada())
							+ "</dirDestinatario>" + "\n";
					contenidoXML += "<codDocSustento>1</codDocSustento> \n";
					contenidoXML += "<numDocSustento>000-000-000000000"
							+ "</numDocSustento> \n";
					contenidoXML += "<numAutDocSustento>000"
							+ "</numAutDocSustento> \n";
					contenidoXML += "<fechaEmisionDocSustento>00/00/0000"
							+ "</fechaEmisionDocSustento> \n";
					contenidoXML += "</destinatario>\n";
				}
			}

			// Emission date, authorization number and special-taxpayer value are appended for
			// every document type.
			contenidoXML += "<femi>"
					+ formatddMMyyyy.format(documentoBusqueda.getFechaEmision())
					+ "</femi> \n";
			contenidoXML += "<aut>" + autorizacionDTO.getNumeroAutorizacion()
					+ "</aut> \n";
			contenidoXML += "<cont>" + contribuyenteEspecial + "</cont> \n";

			if (documentoBusqueda.getDetalles() != null
					&& documentoBusqueda.getDetalles().size() > 0) {
				// A line's description is the first annex's reference text for a credit note that
				// has annexes. Otherwise it is the article description when an internal or
				// external article code is non-empty, and the concept description in any other
				// case.
				for (DetalleDocumentoDTO detalleDocumentoAux : documentoBusqueda
						.getDetalles()) {

					contenidoXML += "<detalle>\n";
					contenidoXML += "<codigo>"
							+ detalleDocumentoAux.getId().getCodigoDetalle()
							+ "</codigo>" + "\n";

					String descripcion = "";

					if (tipoDocumento.equals(TLogConstantes.documentoNotaCredito)
							&& !detalleDocumentoAux.getAnexos().isEmpty()) {
						descripcion = ((AnexoDetalleDocumentoDTO) detalleDocumentoAux
								.getAnexos().iterator().next())
								.getDescripcionReferencia();
					} else if ((detalleDocumentoAux
							.getCodigoArticuloInterno() != null && !""
							.equals(detalleDocumentoAux
									.getCodigoArticuloInterno()))
							|| (detalleDocumentoAux
									.getCodigoArticuloExterno() != null && !"".equals(detalleDocumentoAux
									.getCodigoArticuloExterno()))) {
						descripcion = detalleDocumentoAux
								.getDescripcionArticulo();
					} else {
						descripcion = detalleDocumentoAux
								.getDescripcionConcepto();
					}

					contenidoXML += "<descripcion>" + StringEscapeUtils.escapeXml(descripcion)
							+ "</descripcion>" + "\n";

					String impuesto = "";

					// The tax mark is "I" only when the concept's objetoIVA equals "1", and empty
					// otherwise.
					if (detalleDocumentoAux.getConcepto().getObjetoIVA() != null
							&& detalleDocumentoAux.getConcepto().getObjetoIVA()
									.equals("1")) {
						impuesto = "I";
					}

					contenidoXML += "<imp>" + impuesto + "</imp>" + "\n";
					contenidoXML += "<precio>"
							+ detalleDocumentoAux.getValorUnitario()
							+ "</precio>" + "\n";
					contenidoXML += "<cantidad>"
							+ detalleDocumentoAux.getCantidad()
							+ "</cantidad>" + "\n";
					contenidoXML += "<numNotaDespacho>"
							+ detalleDocumentoAux.getNumeroNotaDespacho()
							+ "</numNotaDespacho> \n";
					contenidoXML += "</detalle>\n";
				}
			}
			contenidoXML += "</registro>\n";
			contenidoXML += "</registros>\n";
			contenidoXML += "</journal>\n";

			if (contenidoXML != null && !contenidoXML.equals("")) {

				try {

					// A single transform with the document template is enough here, since the
					// record was built directly in journal form instead of being extracted from a
					// stored journal.
					Document docXML = TransformerUtil.stringToXML(contenidoXML);
					Document docXSL = TransformerUtil.stringToXML(contenidoXSL);
					Document result = TransformerUtil.transformar(docXML, docXSL, parametros);
					String contenido = TransformerUtil.xmlToString(result);

					// Validamos que el xml cumpla con el esquema XSD
					if (pathXSD != null) {
						try {
							// A failure aborts the run exactly as in the point-of-sale path:
							// earlier files stay, and no zip or log is written.
							XmlConverterUtil.validaDocumentoXML(contenido,pathXSD);
						} catch (AuditoriaException e) {

							AuditoriaLogger.LOG.info("Error XML: {}", e.getMessage());

							avanceProcesoDTO.setPorcentajeAvance(100);
							avanceProcesoDTO
									.setLeyenda("Error: validando el documento "
											+ (i + 1)
											+ "/"
											+ documentoCol.size());

							AuditoriaFactory.getAuditoriaService()
									.transGuardarAvanceProceso(avanceProcesoDTO);

							return null;
						}

					}

					// Names follow prefix_area_point_sequential.xml, for example
					// factura_12_001_123.xml. The sequential is not padded here, unlike the sec
					// element.
					String ruta = directorioBase
							+ prefijoArchivo
							+ documentoBusqueda.getCodigoAreaTrabajo()
									.toString() + "_"
							+ documentoBusqueda.getCodigoPuntoEmision()
							+ "_"
							+ documentoBusqueda.getNpSecuencial().toString()
							+ ".xml";
					ArchivoUtil.crearArchivo(contenido, ruta);

					contenidoLog += "<documento>";
					// The log entry is identified by the document code instead of a filter string.
					contenidoLog += "<id>"
							+ documentoBusqueda.getId().getCodigoDocumento()
							+ "</id>";
					contenidoLog += "<ruta>" + ruta
							+ "</ruta>";
					contenidoLog += "<numero>"
							+ documentoBusqueda.getNumeroDocumento()
							+ "</numero>";
					contenidoLog += "</documento>";

					archivos[i] = new File(ruta);

					i += 1;
					// Same progress rule as above: truncated integer percentage, held at 99 until
					// the zip is done.
					porcentajeAvance = Math
							.round((100 * i) / documentoCol.size());

					if (porcentajeAvance.equals(100))
						porcentajeAvance = porcentajeAvance - 1;

					avanceProcesoDTO
							.setPorcentajeAvance(porcentajeAvance);
					avanceProcesoDTO.setLeyenda("Generando el XML del documento " + i + "/" + documentoCol.size());

					AuditoriaFactory.getAuditoriaService()
							.transGuardarAvanceProceso(avanceProcesoDTO);

				} catch (TransformerException e) {
					throw new AuditoriaException(e);
				}
			}
		}

		contenidoLog += "</documentos>";
		contenidoLog += "<zip>" + directorioBase + prefijoArchivo + fecha
				+ ".zip" + "</zip>";
		contenidoLog += "</contenido>";

		// Registramos el log de auditoria
		LogAuditoriaContenidoDTO logAuditoriaContenidoDTO = new LogAuditoriaContenidoDTO();

		logAuditoriaContenidoDTO.getId().setCodigoCompania(
				AuditoriaConstantes.codigoCompania);
		logAuditoriaContenidoDTO.getId().setCodigoLogAuditoria(
				logAuditoriaDTO.getId().getCodigoLogAuditoria());
		logAuditoriaContenidoDTO.setXmlDatos(contenidoLog.getBytes());

		logAuditoriaDTO.getContenidos().add(logAuditoriaContenidoDTO);

		AuditoriaFactory.getAuditoriaService().transCrearLogAuditoria(
				logAuditoriaDTO);

		// The zip is built only after the audit log has been saved, from the files listed in
		// archivos.
		ArchivoUtil.comprimirArchivos(archivos, directorioBase
				+ prefijoArchivo + fecha + ".zip");

		// The legend carries the zip path on success, matching the return value.
		avanceProcesoDTO.setPorcentajeAvance(100);
		avanceProcesoDTO.setLeyenda(directorioBase + prefijoArchivo + fecha
				+ ".zip");

		AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(
				avanceProcesoDTO);

		return directorioBase + prefijoArchivo + fecha + ".zip";
	}
}
