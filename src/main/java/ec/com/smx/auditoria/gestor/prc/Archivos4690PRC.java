/*
 * Moves tax data between the audit database and each local's store controller and register. It
 * downloads 4690 keyed and comma-separated files over FTP, reads or rewrites the register's IFG
 * SQL Server database, and turns the findings into emission point, fiscal counter and
 * authorization-counter records. The authorization entry points load an authorization's details by
 * state, work through them one local at a time, save a progress percentage after each one, and
 * then move the authorization state forward and write a tax log. The per-local helpers return
 * three collections in an Object array, which callers merge and save together. The folder name
 * stored on the authorization ties the backup, generation, folder reload and transmission steps to
 * the same per-local paths.
 */
package ec.com.smx.auditoria.gestor.prc;

import com.enterprisedt.net.ftp.FTPException;
import ec.com.kruger.remote.shell.RemoteShellClient;
import ec.com.kruger.remote.shell.exception.RemoteUtilException;
import ec.com.kruger.utilitario.dao.commons.dto.OrderBy;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.kruger.utilitario.dao.commons.exception.HibernateDAOException;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearchParameter;
import ec.com.smx.archivos4690.baseobjects.Field;
import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;
import ec.com.smx.archivos4690.ftp.FtpManager;
import ec.com.smx.archivos4690.keyedfiles.KeyedToRecords;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AplicacionCache;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.commons.util.XmlConverterUtil;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleArchivoDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.LogDatosTributariosDTO;
import ec.com.smx.auditoria.dto.LogDatosTributariosDetalleDTO;
import ec.com.smx.auditoria.dto.ParametroDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoSistemaDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.EstablecimientoCiudadDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.EstablecimientoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.LocalDTO;
import ec.com.smx.corporativo.commons.exception.CorporativoException;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.common.util.TransformerUtil;
import ec.com.smx.tlog.commons.exception.TLogException;
import ec.com.smx.tlog.commons.factory.TLogFactory;
import ec.com.smx.tlog.commons.resources.TLogMessages;
import ec.com.smx.tlog.commons.util.ArchivoUtil;
import ec.com.smx.tlog.commons.util.JournalUtil;
import ec.com.smx.tlog.commons.util.TLogConstantes;
import ec.com.smx.tlog.dto.ProcesoLocalArchivoDTO;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.TransformerException;
import org.apache.commons.lang3.StringUtils;
import org.jdom.Document;

/**
 * Reads 4690 export files from the store controllers over FTP, loads sales point
 * data and consults the journal for invoices.
 * <p>
 * Drives the three authorization backup processes and reports per-detail progress through an
 * AvanceProcesoDTO saved to the database after every step.
 * <p>
 * Backs up a point of sale's authorization files over FTP into a local folder and records the
 * result. Punto emision, contador fiscal and autorizacion-contador data are gathered into sets and
 * saved together.
 * <p>
 * Sends authorization files to each local's controller by FTP and moves the detail and
 * authorization states forward according to the outcome.
 * <p>
 * Reconciles a work area's emission points and fiscal counters against two files fetched over FTP.
 * Emission point changes are saved as they are found. Counters and their authorizations are only
 * gathered and returned.
 * <p>
 * Works on the IFG SQL Server database and files of a 4690 register: it reads fiscal counters,
 * runs the remote backup, checks it over FTP and writes the new authorization.
 */
public class Archivos4690PRC implements AuditoriaLogger {

	//Inicia autoinyección
	private ServicioGImpl servicioGImpl;
	//Finaliza autoinyección

	// Constante para el separador de directorios
	/**
	 * Taken from the JVM so the per-local paths built below use the host's separator.
	 * The separator comes from the local JVM and is also used to build remote paths.
	 */
	private static final String SEPARADOR_DIRECTORIOS = System.getProperty("file.separator");

	/**
	 * Keeps the service facade that every lookup and save in this class goes through. The field
	 * and getServicioGImpl() are used interchangeably below, so a facade replaced through the
	 * setter is seen by both.
	 */
	public Archivos4690PRC(ServicioGImpl servicioGImpl) {
		this.servicioGImpl = servicioGImpl;
	}

	/**
	 * @return the servicioGImpl
	 */
	public ServicioGImpl getServicioGImpl() {
		return servicioGImpl;
	}

	/**
	 * @param servicioGImpl
	 *            the servicioGImpl to set
	 */
	public void setServicioGImpl(ServicioGImpl servicioGImpl) {
		this.servicioGImpl = servicioGImpl;
	}

	/**
	 * Renders a local's operators file as HTML. Only the first matching configuration is used. The
	 * file is downloaded to the temporary folder under a timestamped name, converted to XML record
	 * by record, transformed with the configured XSL template, and then the copy is deleted. Each
	 * caught checked exception is logged by message and rethrown wrapped in AuditoriaException.
	 */
	public String consultarUsuarioPos(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException {
		String html = null;
		try {
			Collection<ConfiguracionLocalDTO> configuracionLocalCol = servicioGImpl.getTablasReferenciaG()
					.findConfiguracionLocalList(configuracionLocalDTO);

			// With a null or empty lookup result the download is skipped and null is returned, so
			// callers must treat null as no configuration rather than as an empty page.
			if (configuracionLocalCol != null && configuracionLocalCol.size() > 0) {
				// The argument is replaced by the stored row, so the controller address, port,
				// user and password come from the database and not from the search criteria.
				configuracionLocalDTO = (ConfiguracionLocalDTO) configuracionLocalCol.toArray()[0];

				// All four values come from the audit messages bundle. The temporary path is
				// joined directly to the file name below, so its configured value is expected to
				// end with a separator.
				String pathTemporales = AuditoriaMessages
						.getString("ec.com.smx.auditoria.archivos.temporales.path");
				String nombreArchivoOperadores = AuditoriaMessages
						.getString("ec.com.smx.auditoria.archivo.operadores");
				String extensionArchivoPuntoVenta = AuditoriaMessages
						.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
				String rutaIbm4690 = AuditoriaMessages
						.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxidt");
				// Generamos el nombre para el archivo destino
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				// The 14-digit yyyyMMddHHmmss stamp separates copies made in different seconds.
				// Two calls within the same second build the same local name.
				String fecha = dateFormat.format(new Date());

				// The local copy is named base name + stamp + "." + extension, while the remote
				// file is read under its plain base name and the same extension.
				String nombreArchivoDestino = nombreArchivoOperadores + fecha + "." + extensionArchivoPuntoVenta;

				// Obtenemos los archivos de los locales
				FtpManager ftpManager = new FtpManager(configuracionLocalDTO.getIpControlador(),
						configuracionLocalDTO.getPuertoFTP(), 0,
						configuracionLocalDTO.getUsuarioFTP(), configuracionLocalDTO.getPasswordFTP());
				// connect() is called before the try, so the finally block closes only a session
				// that was opened, and it closes it even when getFile() fails.
				ftpManager.connect();
				try {
					// The arguments, by their use here, are local folder, local name, remote
					// folder and remote name. The copy is later opened as pathTemporales +
					// nombreArchivoDestino.
					ftpManager.getFile(pathTemporales, nombreArchivoDestino, rutaIbm4690,
							nombreArchivoOperadores + "." + extensionArchivoPuntoVenta);
				} finally {
					ftpManager.close();
				}

				// Plantilla para documentos xml-xsl
				KeyedToRecords keyedToRecords = new KeyedToRecords(nombreArchivoOperadores, pathTemporales
						+ nombreArchivoDestino);
				// The keyed operators file is converted into one XML string, which is the input of
				// the XSL step below.
				String contenidoXML = XmlConverterUtil.convertEamoperaToXml(keyedToRecords);
				// The reader is closed right after conversion, so the file is no longer held open
				// when the copy is deleted at the end of the block.
				keyedToRecords.close();

				// The data and the template are each parsed into a JDOM document, and the
				// transformed result is serialized back into the string that this method returns.
				Document docXML = TransformerUtil.stringToXML(contenidoXML);

				String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages
						.getString("ec.com.smx.auditoria.plantilla.eamoperadat"));

				// Obtener el documento xml de la plantilla xsl
				Document docXSL = TransformerUtil.stringToXML(contenidoXsl);

				// Transformacion a html
				Document result = TransformerUtil.transformar(docXML, docXSL);
				html = TransformerUtil.xmlToString(result);

				// Deletion is the last step of the success path and takes the same temporary path
				// and timestamped name as the download.
				File f = new File(pathTemporales + nombreArchivoDestino);
				f.delete();
			}
		} catch (IOException e) {
			// Every catch clause below follows the same pattern: it logs only the message and
			// wraps the original exception, so the cause can still be read from the
			// AuditoriaException.
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (FTPException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotValidException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotFoundException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotWellFormedException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (CorporativoException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (TransformerException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
		return html;
	}

	/**
	 * Reloads emission points from the SRI emission point file of one local, or of every
	 * configured local when the argument is null. Each file is fetched over FTP, read as
	 * "caja,puntoEmision" lines, and each line is matched to a stored point and saved at once.
	 * Per-local results go to a timestamped log file. An IO or FTP failure of one local is written
	 * there and the loop continues. A failed configuration lookup or an unopenable log file aborts
	 * the run with AuditoriaException.
	 */
	public void cargarSmxEqCajLocales(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException {

		// One format object serves every local's file name in the loop. The stamp is taken again
		// for each local, so each local gets its own name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String pathTemporales = AuditoriaMessages
				.getString("ec.com.smx.auditoria.archivos.temporales.path");
		String nombreArchivoPuntoEmisionSRI = AuditoriaMessages
				.getString("ec.com.smx.auditoria.archivo.puntoemisionsri");
		String extensionArchivoPuntoVenta = AuditoriaMessages
				.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
		String rutaIbm4690 = AuditoriaMessages
				.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxidt");

		PrintStream dOutput = null;
		try {
			FileOutputStream fOutStream = null;

			SimpleDateFormat formatoFechayyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
			// The report file is the logs path, the JVM separator, "puntoemisionPV", a 14-digit
			// stamp and ".log". A FileNotFoundException while opening it is handled by the outer
			// catch.
			fOutStream = new FileOutputStream(AuditoriaMessages
					.getString("ec.com.smx.auditoria.archivos.logs.path")
					+ SEPARADOR_DIRECTORIOS
					+ "puntoemisionPV"
					+ formatoFechayyyyMMddHHmmss.format(ConverterUtil.getCurrentDate()) + ".log");

			// dOutput is this run's report. The outer finally closes it on every exit, including a
			// NumberFormatException escaping the loop.
			dOutput = new PrintStream(fOutStream);

			Collection<ConfiguracionLocalDTO> configuracionLocalCol;

			// A given configuration is wrapped in a one-element list so both cases share the loop.
			// With null, a new empty DTO is passed to the lookup as the criteria.
			if (configuracionLocalDTO != null) {
				configuracionLocalCol = new ArrayList<ConfiguracionLocalDTO>();
				configuracionLocalCol.add(configuracionLocalDTO);
			} else {
				configuracionLocalDTO = new ConfiguracionLocalDTO();
				configuracionLocalCol = servicioGImpl.getTablasReferenciaG().findConfiguracionLocalList(
						configuracionLocalDTO);
			}

			// Locals are processed in sequence, each with its own FTP session. The per-local try
			// keeps one controller's IO or FTP failure from stopping the others.
			for (ConfiguracionLocalDTO configuracionLocalDTO2 : configuracionLocalCol) {
				try {
					LOG.info("Cargando local : {}", configuracionLocalDTO2.getId().getCodigoLocal());
					// Generamos el nombre para el archivo destino
					String fecha = dateFormat.format(new Date());
					String nombreArchivoDestino = nombreArchivoPuntoEmisionSRI + fecha + "." + extensionArchivoPuntoVenta;

					// Obtenemos los archivos de los locales
					FtpManager ftpManager = new FtpManager(configuracionLocalDTO2.getIpControlador(),
							configuracionLocalDTO2.getPuertoFTP(), 0,
							configuracionLocalDTO2.getUsuarioFTP(), configuracionLocalDTO2.getPasswordFTP());
					// The session is opened before the try and closed in its finally, so a failed
					// download still releases the connection before the IOException or
					// FTPException reaches the per-local catch.
					ftpManager.connect();
					try {
						ftpManager.getFile(pathTemporales, nombreArchivoDestino, rutaIbm4690, nombreArchivoPuntoEmisionSRI
								+ "." + extensionArchivoPuntoVenta);
					} finally {
						ftpManager.close();
					}
					// Cada linea tiene la forma caja,puntoEmision
					FileInputStream fstream = new FileInputStream(pathTemporales + nombreArchivoDestino);
					DataInputStream in = new DataInputStream(fstream);
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					String strLine;

					try {
						while ((strLine = br.readLine()) != null) {
							// Empty lines are skipped. A whitespace-only line is not empty here,
							// splits into one part, and is dropped by the length check below.
							if (strLine == null || strLine.equals("")) {
								continue;
							}
							String[] datos = strLine.split(",");
							// Only lines with exactly two comma-separated parts are used. A line
							// like " 3, 012" gives caja 3 and point 12 after trimming and Integer
							// parsing. A non-numeric part throws NumberFormatException, which no
							// catch in this method handles, so it ends the whole run.
							if (datos.length == 2) {
								PuntoEmisionDTO emisionBusqueda = new PuntoEmisionDTO();
								// The search key is company, work area (the local code), emission
								// point code and the point-of-sale system id. The first result is
								// treated as the stored point.
								emisionBusqueda.getId().setCodigoCompania(configuracionLocalDTO2.getId().getCodigoCompania());
								emisionBusqueda.getId().setCodigoAreaTrabajo(configuracionLocalDTO2.getId().getCodigoLocal());
								// Parsing through Integer drops leading zeros, so a file value
								// "012" is searched as "12".
								emisionBusqueda.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
								emisionBusqueda.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);

								Collection<PuntoEmisionDTO> emisionCol = servicioGImpl.getServicioP().findPuntoEmision(
										emisionBusqueda, null);

								if (emisionCol != null && emisionCol.size() > 0) {
									PuntoEmisionDTO puntoEmisionDTO = (PuntoEmisionDTO) emisionCol.toArray()[0];
									// Solo se actualizan los PE de origen punto de venta
									if (puntoEmisionDTO.getOrigen().equals(AuditoriaConstantes.origenPuntoVenta)) {
										puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
										puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
										// Incluido o en proceso de inclusion: se marca como existente
										if (puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido)
												|| puntoEmisionDTO.getEstado().equals(
														AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)) {
											// Only included points take the caja number from the
											// file. Excluded points keep their stored caja and
											// just receive the warning mark.
											puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());

											// The comparative state and its catalog type are set
											// together, because the save stores both. A stored
											// point in a state other than the four checked here is
											// not saved.
											puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
											puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
											servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
										} else if (puntoEmisionDTO.getEstado().equals(
												AuditoriaConstantes.puntoEmisionEstadoExcluido)
												|| puntoEmisionDTO.getEstado().equals(
														AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion)) {
											// Excluido o en proceso de exclusion: se marca con advertencia
											puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
											puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
											servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
										}
									}
								} else {
									// Guardar el punto de emision como nuevo
									PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();

									// The new point takes the local's company and code, the parsed
									// point and caja numbers, included state, point-of-sale origin
									// and existing comparative state, each with its catalog type.
									// Registration user and date are stamped with the default
									// user.
									puntoEmisionDTO.getId().setCodigoCompania(
											configuracionLocalDTO2.getId().getCodigoCompania());
									puntoEmisionDTO.getId().setCodigoAreaTrabajo(
											configuracionLocalDTO2.getId().getCodigoLocal());
									puntoEmisionDTO.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
									puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
									puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());
									puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
									puntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoPuntoEmision);
									puntoEmisionDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
									puntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
									puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
									puntoEmisionDTO.setOrigenTIC(AuditoriaConstantes.catalogoOrigenPuntoEmision);
									puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
									puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
									servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
								}
							}
						}
					} finally {
						// Closing the outer stream also closes the wrapped file stream. This
						// happens in the finally, before the delete, so the temporary copy is
						// deleted even when a save throws.
						in.close();
						File f = new File(pathTemporales + nombreArchivoDestino);
						f.delete();
					}

					// Debemos volver a cargar el cache en cada iteracion
					AplicacionCache.reiniciarCache();
					dOutput.println("Puntos de Emision cargados con exito local: "
							+ configuracionLocalDTO2.getId().getCodigoLocal() + "\n");

				} catch (IOException e) {
					// The failure is reported with the local's code and full stack trace into the
					// run log. The loop then moves on to the next configuration.
					LOG.error(e.getMessage());
					dOutput.println("Error al cargar los puntos de emision del local: "
							+ configuracionLocalDTO2.getId().getCodigoLocal() + "\n");
					e.printStackTrace(dOutput);
					dOutput.println("\n");
				} catch (FTPException e) {
					LOG.error(e.getMessage());
					dOutput.println("Error al cargar los puntos de emision del local: "
							+ configuracionLocalDTO2.getId().getCodigoLocal() + "\n");
					e.printStackTrace(dOutput);
					dOutput.println("\n");
				}
			}
		} catch (CorporativoException e) {
			// This covers the configuration lookup, and FileNotFoundException covers the report
			// file. Both abort the whole run and are rethrown wrapped.
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (FileNotFoundException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} finally {
			if (dOutput != null) {
				dOutput.close();
			}
		}
	}

	/**
	 * Searches the journal for every stored file of a process-local match. Each file's stored XML
	 * is transformed with the journal-list XSL and the given parameters, the result is sent to
	 * JournalUtil as a query, and every non-empty answer is appended inside one
	 * documentos/facturas wrapper. The combined XML is written to nombreArchivoXML. Progress is
	 * set to 100 on success, and also, before rethrowing, on a transformation or TLog failure.
	 */
	public void consultarJournal(String nombreArchivoXML, ProcesoLocalArchivoDTO procesoLocalArchivoDTO,
			HashMap<String, String> parametros, AvanceProcesoDTO avanceProcesoDTO) throws AuditoriaException {

		String contenidoXSLTemp;
		Document docXSLTemp;
		// The buffer stays empty when no file matches, and that empty result is what keeps the
		// output file from being created below.
		StringBuffer xmlDocumentos = new StringBuffer();

		Integer porcentajeAvance = 0;
		int contador = 0;

		try {
			// The process-local DTO is the search criteria. Each result carries its stored XML
			// content as a byte array.
			Collection<ProcesoLocalArchivoDTO> archivosCol = TLogFactory.getTLogService().findProcesoLocalArchivoCol(
					procesoLocalArchivoDTO, null);
			if (archivosCol != null && archivosCol.size() > 0) {

				// Obtenemos la plantilla para generar un xml especial para JOURNAL
				contenidoXSLTemp = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages
						.getString("ec.com.smx.auditoria.plantilla.journallistxml"));
				docXSLTemp = TransformerUtil.stringToXML(contenidoXSLTemp);

				// The wrapper is opened once before the loop and closed after it, so every partial
				// answer lands inside a single documentos/facturas element.
				xmlDocumentos.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				xmlDocumentos.append("<documentos>");
				xmlDocumentos.append("<facturas>");

				// Primero debemos transformar el xml en bruto a uno con el formato JOURNAL
				for (ProcesoLocalArchivoDTO archivo : archivosCol) {

					// new String(byte[]) decodes the stored content with the platform default
					// charset.
					String contenidoXMLTemp = new String(archivo.getContenidoArchivoXml());
					Document docXMLTemp = TransformerUtil.stringToXML(contenidoXMLTemp);
					// The caller's parameter map goes to the transformation of each file, so all
					// files are searched with the same parameter values.
					Document resultTemp = TransformerUtil.transformar(docXMLTemp, docXSLTemp, parametros);
					// The XML declaration is removed from each transformed text before that text
					// is used as the journal query.
					String busquedaParcial = TransformerUtil.xmlToString(resultTemp).replace(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

					// Consultamos si existen documentos a partir del archivo temporal
					JournalUtil journalUtil = new JournalUtil();
					String xmlParcial = journalUtil.consultaJournalToXml(busquedaParcial);
					if (xmlParcial != null && !xmlParcial.equals("")) {
						xmlDocumentos.append(xmlParcial);
					}
					contador++;
					// This is integer division before rounding. With 3 files, 100*1/3 gives 33 and
					// 100*2/3 gives 66, and the last file gives exactly 100.
					porcentajeAvance = (Math.round(100 * contador / archivosCol.size()));
					avanceProcesoDTO.setPorcentajeAvance(porcentajeAvance);
					avanceProcesoDTO.setLeyenda("Buscando en Journal " + contador + "/" + archivosCol.size());
					// Progress is saved after every file, so a long search reports each completed
					// file.
					AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
				}

				xmlDocumentos.append("</facturas>");
				xmlDocumentos.append("</documentos>");
			}

			// When no files matched, this string is empty and no file is written, but progress
			// still closes at 100.
			String contenidoXML = xmlDocumentos.toString();
			// Debemos guardar en un archivo xml el resultado
			if (contenidoXML != null && !contenidoXML.equals("")) {
				ArchivoUtil.crearArchivo(contenidoXML, nombreArchivoXML);
			}

			avanceProcesoDTO.setPorcentajeAvance(100);
			avanceProcesoDTO.setLeyenda("Proceso terminado");
			AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
		} catch (TransformerException e) {
			// Before rethrowing, progress is closed at 100 with an error legend, so a screen
			// polling the progress does not wait forever. The TLogException branch does the same.
			LOG.error(e.getMessage());
			avanceProcesoDTO.setPorcentajeAvance(100);
			avanceProcesoDTO.setLeyenda("Error: Al buscar en el Journal.");
			AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
			throw new AuditoriaException(e);
		} catch (TLogException e) {
			LOG.error(e.getMessage());
			avanceProcesoDTO.setPorcentajeAvance(100);
			avanceProcesoDTO.setLeyenda("Error: Al buscar en el Journal.");
			AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
			throw new AuditoriaException(e);
		}
	}

	/**
	 * Generates the authorization files of every detail in registered state, one local at a time
	 * over its controller's FTP, then marks the authorization as generated and writes the tax log.
	 * A local that fails is marked with the generation error state and the loop goes on. Progress
	 * is always closed at 100, even when no detail is found.
	 */
	public void generarArchivosAutorizacion(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO,
			String usuario) throws AuditoriaException {
		LOG.info(":.generarArchivosAutorizacion.");
		// The folder of the authorization is created once, as in the backup, and its name is saved
		// before any detail is processed.
		if (autorizacionDTO.getNombreCarpeta() == null) {
			// The 14-digit stamp becomes the folder name under the authorization base path. The
			// base is joined without adding a separator, so its configured value must already end
			// with one.
			SimpleDateFormat dateFormatyyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
			String nombreCarpeta = dateFormatyyyyMMddHHmmss.format(ConverterUtil.getCurrentDate());
			ArchivoUtil.asegurarDirectorio(AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path") + nombreCarpeta);
			autorizacionDTO.setNombreCarpeta(nombreCarpeta);
			autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			autorizacionDTO.setUsuarioModificacion(usuario);
			// Saving here stores the folder name before any FTP work, so
			// generarArchivosAutorizacionLocal and the later reload and transmission steps build
			// their paths under the same folder.
			AuditoriaFactory.getAuditoriaService().transGuardarAutorizacion(autorizacionDTO);
		}
		// Se obtienen los detalles pertenecientes a la autorizacion que se
		// encuentran en estado registrado
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		// Only registered details are selected, so details already generated or marked with an
		// error are not picked up by this call.
		String[] estados = { AuditoriaConstantes.autorizacionDetRegistrado };
		criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estado", ComparatorTypeEnum.IN_COMPARATOR, estados));
		AutorizacionDetalleDTO autorizacionDetalleDTO = new AutorizacionDetalleDTO();
		// The empty area, local and configuration objects are part of the criteria. Each returned
		// detail is then read through getAreaTrabajo().getLocal().getConfiguracionLocalDTO() for
		// its FTP settings.
		autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
		autorizacionDetalleDTO.getAreaTrabajo().setLocal(new LocalDTO());
		autorizacionDetalleDTO.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());
		autorizacionDetalleDTO.setEstadoDTO(new CatalogoValorDTO());
		autorizacionDetalleDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
		// Details are processed in ascending work-area code, which is also the order the progress
		// legend shows.
		autorizacionDetalleDTO.setOrderByField(OrderBy.orderAsc(new String[] { "id.codigoAreaTrabajo" }));
		Collection<AutorizacionDetalleDTO> detalleCol = AuditoriaFactory.getAuditoriaService().findAutorizacionDetalle(autorizacionDetalleDTO,
				criteriaSearch);

		if (detalleCol != null && detalleCol.size() > 0) {
			Integer porcentajeAvance = 0;
			int contador = 0;
			for (AutorizacionDetalleDTO detalleDTO : detalleCol) {
				contador++;
				// With 4 details the values are 25, 50, 75 and 100. The last one is lowered to 99
				// below, so 100 is written only after the authorization state and tax log are
				// saved.
				porcentajeAvance = Math.round((100 * contador) / detalleCol.size());
				// Evitar que el porcentaje de avance alcance el 100% y guarde
				// antes de que la transaccion realmente se termine
				if (porcentajeAvance.equals(100)) {
					porcentajeAvance = 99;
				}
				avanceProcesoDTO.setPorcentajeAvance(porcentajeAvance);
				// Se actualiza la leyenda para notificar al usuario el local en proceso
				avanceProcesoDTO.setLeyenda("Generando archivos del local " + detalleDTO.getId().getCodigoAreaTrabajo().toString());
				// Progress and the local's code are saved before that local's FTP work starts, so
				// the legend names the local currently being generated.
				AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);

				try {
					// The FTP data come from the local's configuration loaded with the detail.
					ConfiguracionLocalDTO configuracionLocalDTO = detalleDTO.getAreaTrabajo().getLocal().getConfiguracionLocalDTO();
					// A new FTP session is opened for each local with the controller address,
					// port, user and password from its configuration. The finally block closes it
					// whether generation succeeds or fails.
					FtpManager ftpManager = new FtpManager(configuracionLocalDTO.getIpControlador(), configuracionLocalDTO.getPuertoFTP(), 0,
							configuracionLocalDTO.getUsuarioFTP(), configuracionLocalDTO.getPasswordFTP());
					ftpManager.connect();
					try {
						// The text written into the IFG is the authorization number.
						generarArchivosAutorizacionLocal(ftpManager, autorizacionDTO, detalleDTO, usuario, autorizacionDTO.getNumeroAutorizacion());
					} finally {
						ftpManager.close();
					}
				} catch (Exception e) {
					// Any failure marks only this detail, and the loop goes on with the next local.
					LOG.info(new StringBuilder("Local con error ").append(detalleDTO.getId().getCodigoAreaTrabajo()).toString());
					LOG.error(e.getMessage());
					detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetErrorGeneracion);
					detalleDTO.setUsuarioModificacion(usuario);
					detalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
				}
				// Each detail is saved inside the loop whatever the outcome.
				AuditoriaFactory.getAuditoriaService().transGuardarAutorizacionDetalle(detalleDTO);
			}
			// actualizar el estado de la autorizacion
			autorizacionDTO.setUsuarioModificacion(usuario);
			autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionArchivosGenerados);
			// The authorization moves to files-generated once the loop ends, even if some or all
			// locals failed. Those details keep the generation error state.
			AuditoriaFactory.getAuditoriaService().transCrearActualizarAutorizacion(autorizacionDTO);

			// Genero bitacora de log tributario con los detalles generados:
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
			// The criteria DTO from the first search, still carrying the authorization code, is
			// reused with the generated-state filter. The log therefore lists this authorization's
			// generated details, which can include some from an earlier run.
			criteriaSearch = new CriteriaSearch();
			estados = new String[] { AuditoriaConstantes.autorizacionDetArchivoGenerado };
			criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estado", ComparatorTypeEnum.IN_COMPARATOR, estados));
			autorizacionDTO.getDetalles().addAll(AuditoriaFactory.getAuditoriaService().findAutorizacionDetalle(autorizacionDetalleDTO, criteriaSearch));
			AuditoriaFactory.getAuditoriaService().transGenerarLogTributario(autorizacionDTO, AuditoriaConstantes.logGeneracionArchivosAutorizacion);
		}
		// Reached whether or not any detail was found, so the progress record always ends at 100
		// with the finished legend.
		avanceProcesoDTO.setPorcentajeAvance(100);
		avanceProcesoDTO.setLeyenda("Proceso terminado");
		AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
	}

	/**
	 * Generates the authorization files of one local: the controller's counter file and emission
	 * point file are copied into the local's folder of the authorization (where the backup-folder
	 * load reads them), the IFG database of the local is backed up and, once its backup is found on
	 * the controller, takes the new authorization text. The detail is marked generated only when
	 * every step ends; it is not saved here. Any failure reaches the caller.
	 */
	public void generarArchivosAutorizacionLocal(FtpManager ftpManager, AutorizacionDTO autorizacionDTO,
			AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario, String cadenaAutorizacion)
			throws AuditoriaException, IOException, FTPException {
		LOG.info(":.generarArchivosAutorizacionLocal.");
		// Both names are base name + "." + the shared point-of-sale extension. They keep these
		// names in the local folder, which is where respaldarDatosNUTCACarpetaRespaldo reads them.
		String extensionArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
		String nombreArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision") + "." + extensionArchivoPuntoVenta;
		String nombreArchivoPuntoVentaSRI = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemisionsri") + "." + extensionArchivoPuntoVenta;
		// The path is base path + folder name + separator + trimmed area code, e.g. base + stamp +
		// separator + "15". The folder reload and the transmission build the same path.
		String directorioLocal = new StringBuilder(AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path"))
				.append(autorizacionDTO.getNombreCarpeta())
				.append(SEPARADOR_DIRECTORIOS)
				.append(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo().toString().trim()).toString();
		// The per-local folder is ensured before any download, so getFile() has an existing
		// target.
		ArchivoUtil.asegurarDirectorio(directorioLocal);
		LOG.info(new StringBuilder(" Nombre carpeta ").append(directorioLocal).toString());

		//Descargo los archivos desde el ftp
		ftpManager.getFile(directorioLocal, nombreArchivoPuntoVenta,
				AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxudt"), nombreArchivoPuntoVenta);
		ftpManager.getFile(directorioLocal, nombreArchivoPuntoVentaSRI,
				AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxidt"), nombreArchivoPuntoVentaSRI);

		// The register database settings come from the same local configuration that supplied the
		// FTP session.
		ConfiguracionLocalDTO configuracionLocalDTO = autorizacionDetalleDTO.getAreaTrabajo().getLocal().getConfiguracionLocalDTO();
		try {
			//Se respalda la base IFG de la caja y se verifica el respaldo antes de modificarla
			respaldarBaseDatosIFG(configuracionLocalDTO);
			// The check looks for the year-stamped name built in verificarRespaldoIFG, so any
			// backup file named for the current year satisfies it.
			if (!verificarRespaldoIFG(ftpManager)) {
				throw new AuditoriaException("No existe el respaldo IFG del local " + autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
			}
			// The new authorization text is written only after the backup was found. A missing
			// backup throws AuditoriaException before the database is changed.
			actualizarIFG(configuracionLocalDTO, cadenaAutorizacion);
		} catch (RemoteUtilException e) {
			// Remote shell, driver and SQL failures are wrapped in AuditoriaException. IO and FTP
			// failures from the downloads pass through unwrapped, and the caller's catch of
			// Exception handles both.
			throw new AuditoriaException(e);
		} catch (ClassNotFoundException e) {
			throw new AuditoriaException(e);
		} catch (SQLException e) {
			throw new AuditoriaException(e);
		}
		// The state and audit fields are set only in memory. The caller saves the detail after
		// this returns.
		autorizacionDetalleDTO.setEstado(AuditoriaConstantes.autorizacionDetArchivoGenerado);
		autorizacionDetalleDTO.setUsuarioModificacion(usuario);
		autorizacionDetalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
	}

    /**
     * Backs up every registered detail of the authorization through the audit service's per-local
     * backup call, then sets the authorization to pending and logs the details that reached the
     * backed-up state. There is no try/catch around the per-local call, so an exception from it
     * propagates out of this method and ends the loop.
     */
    public void respaldarArchivosAutorizacion(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO,
			String usuario) throws AuditoriaException {
		LOG.info(":.respaldarArchivosAutorizacion.");
		SimpleDateFormat dateFormatyyyyMMddHHmmss;
		String directorioBase;
		String nombreCarpeta;
		String directorioDestino;

		// The folder is created only when the authorization has none yet, so a repeated run writes
		// into the same timestamped folder as before.
		if (autorizacionDTO.getNombreCarpeta() == null) {
			// Se crea el directorio para almacenar los archivos de respaldo de
			// la autorizacion
			dateFormatyyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
			directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
			nombreCarpeta = dateFormatyyyyMMddHHmmss.format(ConverterUtil.getCurrentDate());
			directorioDestino = directorioBase + nombreCarpeta;
			ArchivoUtil.asegurarDirectorio(directorioDestino);
			autorizacionDTO.setNombreCarpeta(nombreCarpeta);
			autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			autorizacionDTO.setUsuarioModificacion(usuario);
			
			// The folder name is saved before the loop, so the per-local call that receives this
			// same object builds its directory from it.
			AuditoriaFactory.getAuditoriaService().transGuardarAutorizacion(autorizacionDTO);
		}
		// Se obtienen los detalles pertenecientes a la autorizacion que se
		// encuentran en estado registrado
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		AutorizacionDetalleDTO autorizacionDetalleDTO = new AutorizacionDetalleDTO();
		String[] estados = { AuditoriaConstantes.autorizacionDetRegistrado };
		CriteriaSearchParameter criteriaSearchParameter = new CriteriaSearchParameter("estado", ComparatorTypeEnum.IN_COMPARATOR, estados);
		criteriaSearch.addCriteriaSearchParameter(criteriaSearchParameter);
		autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
		autorizacionDetalleDTO.getAreaTrabajo().setLocal(new LocalDTO());
		autorizacionDetalleDTO.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());
		autorizacionDetalleDTO.setEstadoDTO(new CatalogoValorDTO());
		autorizacionDetalleDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
		autorizacionDetalleDTO.setOrderByField(OrderBy.orderAsc(new String[] { "id.codigoAreaTrabajo" }));
		// Only registered details are selected. The state each detail has after the per-local call
		// decides whether it appears in the tax log below.
		Collection<AutorizacionDetalleDTO> detalleCol = AuditoriaFactory.getAuditoriaService().findAutorizacionDetalle(autorizacionDetalleDTO,
				criteriaSearch);

		if (detalleCol != null && detalleCol.size() > 0) {
			Integer porcentajeAvance = 0;
			int contador = 0;
			for (AutorizacionDetalleDTO detalleDTO : detalleCol) {

				contador++;
				// Integer division, e.g. 3 details give 33, 66 and 100, and the last value is
				// lowered to 99 just below.
				porcentajeAvance = Math.round((100 * contador) / detalleCol.size());
				// Evitar que el porcentaje de avance alcance el 100% y guarde
				// antes de que la transaccion realmente se termine
				if(porcentajeAvance.equals(100)){
					porcentajeAvance = 99;	
				}
				avanceProcesoDTO.setPorcentajeAvance(porcentajeAvance);
				
				// Se actualiza la leyenda para notificar al usuario el local en proceso
				avanceProcesoDTO.setLeyenda("Procesando archivos del local "+ detalleDTO.getId().getCodigoAreaTrabajo().toString());
				
				// Se actualiza el avance del proceso en BDD
				AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
				// Se invoca el servicio prc para respaldar los archivos del
				// detalle
				AuditoriaFactory.getAuditoriaService().transRespaldarArchivosAutorizacionLocal(autorizacionDTO, detalleDTO, usuario);

			}
			// actualizar el estado de la autorizacion
			autorizacionDTO.setUsuarioModificacion(usuario);
			autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			// The authorization becomes pending even if some locals ended in backup error, because
			// those are told apart only by their detail state.
			autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionPendiente);
			AuditoriaFactory.getAuditoriaService().transCrearActualizarAutorizacion(autorizacionDTO);

			// Genero bitacora de log tributario:
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
			// The criteria DTO with the authorization code is reused with the backed-up state, so
			// the log lists only the details that reached that state.
			estados = new String[] { AuditoriaConstantes.autorizacionDetRespaldado };
			criteriaSearchParameter = new CriteriaSearchParameter("estado", ComparatorTypeEnum.IN_COMPARATOR, estados);
			criteriaSearch = new CriteriaSearch();
			criteriaSearch.addCriteriaSearchParameter(criteriaSearchParameter);
			detalleCol = AuditoriaFactory.getAuditoriaService().findAutorizacionDetalle(autorizacionDetalleDTO, criteriaSearch);
			autorizacionDTO.getDetalles().addAll(detalleCol);
			AuditoriaFactory.getAuditoriaService().transGenerarLogTributario(autorizacionDTO, AuditoriaConstantes.logRespaldoArchivosAutorizacion);
		}
		// Progress closes at 100 here whether the detail list was empty or not.
		avanceProcesoDTO.setPorcentajeAvance(100);
		avanceProcesoDTO.setLeyenda("Proceso terminado");
		AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
	}
    
    /**
     * Metodo para realizar el respaldo de los archivos de autorizacion de baja
     * @param autorizacionDTO
     * @param avanceProcesoDTO
     * @param usuario
     * @throws AuditoriaException
     */
    public void respaldarArchivosAutorizacionBaja(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO,
			String usuario) throws AuditoriaException {
		LOG.info(":.respaldarArchivosAutorizacionBaja.");
		SimpleDateFormat dateFormatyyyyMMddHHmmss;
		String directorioBase;
		String nombreCarpeta;
		String directorioDestino;

		// The baja backup keeps its folder name in its own field and gets its own timestamped
		// folder, separate from the one used by backup and generation.
		if (autorizacionDTO.getNombreCarpetaBaja() == null) {
			// Se crea el directorio para almacenar los archivos de respaldo de
			// la autorizacion
			dateFormatyyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
			directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
			nombreCarpeta = dateFormatyyyyMMddHHmmss.format(ConverterUtil.getCurrentDate());
			directorioDestino = directorioBase + nombreCarpeta;
			ArchivoUtil.asegurarDirectorio(directorioDestino);
			autorizacionDTO.setNombreCarpetaBaja(nombreCarpeta);
			autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			autorizacionDTO.setUsuarioModificacion(usuario);
			AuditoriaFactory.getAuditoriaService().transGuardarAutorizacion(autorizacionDTO);
		}
		// Se obtienen los detalles pertenecientes a la autorizacion
		AutorizacionDetalleDTO autorizacionDetalleDTO = new AutorizacionDetalleDTO();
		autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
		autorizacionDetalleDTO.getAreaTrabajo().setLocal(new LocalDTO());
		autorizacionDetalleDTO.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());
		autorizacionDetalleDTO.setEstadoDTO(new CatalogoValorDTO());
		autorizacionDetalleDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());		
		
		// Se consideran los detalles sin importar el estado de baja en el que se encuentren
		Collection<AutorizacionDetalleDTO> detalleCol = AuditoriaFactory.getAuditoriaService().findAutorizacionDetalle(autorizacionDetalleDTO,
				null);

		if (detalleCol != null && detalleCol.size() > 0) {
			Integer porcentajeAvance = 0;
			int contador = 0;
			// This flag records whether any active local's per-local call returned normally. It
			// alone decides whether the authorization state and tax log change.
			Boolean actualizarAutorizacion = false;
			for (AutorizacionDetalleDTO detalleDTO : detalleCol) {
				contador++;
				// Integer division capped at 99, e.g. 2 details give 50 and then 99.
				porcentajeAvance = Math.round((100 * contador) / detalleCol.size());
				// Evitar que el porcentaje de avance alcance el 100% y guarde
				// antes de que la transaccion realmente se termine
				if(porcentajeAvance.equals(100)){
					porcentajeAvance = 99;	
				}
				// Solo se respaldan archivos cuyo local todavia este activo
				try {
					EstablecimientoSRIDTO establecimientoSRI = new EstablecimientoSRIDTO();
					establecimientoSRI.getId().setCodigoCompania(detalleDTO.getId().getCodigoCompania());
					establecimientoSRI.getId().setCodigoAreaTrabajo(detalleDTO.getId().getCodigoAreaTrabajo());				
					establecimientoSRI.getId().setSystemIdAuditoria(autorizacionDTO.getSystemId());
					Collection<EstablecimientoSRIDTO> estaSRIDTOCol = AuditoriaFactory.getAuditoriaService().findEstablecimientoSRI(establecimientoSRI, null);
					// Only the first SRI establishment row is checked. A local whose row is
					// missing or not active is skipped without any change to its detail.
					if(!estaSRIDTOCol.isEmpty() && estaSRIDTOCol.iterator().next().getEsActivo().equals(AuditoriaConstantes.activo)) {
						// Se invoca el servicio prc para respaldar los archivos del detalle
						AuditoriaFactory.getAuditoriaService().transRespaldarArchivosAutorizacionLocalBaja(autorizacionDTO, detalleDTO, usuario);
						// The flag is set only after the call returns, so a local whose call threw
						// does not count toward the state change.
						actualizarAutorizacion = true;
					}					
				}
				catch (Exception e) {		
					// Any failure, including one in the SRI lookup, marks only this detail with
					// the baja error state and saves it at once. The loop then continues with the
					// next local.
					detalleDTO.setEstadoBaja(AuditoriaConstantes.autorizacionDetBajaError);
					detalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
					detalleDTO.setUsuarioModificacion(usuario);
					AuditoriaFactory.getAuditoriaService().transGuardarAutorizacionDetalle(detalleDTO);
				}

				// Se actualiza la leyenda para notificar al usuario el local en proceso
				avanceProcesoDTO.setPorcentajeAvance(porcentajeAvance);
				avanceProcesoDTO.setLeyenda("Procesando archivos del local "+ detalleDTO.getId().getCodigoAreaTrabajo().toString());
				// Se actualiza el avance del proceso en BDD
				AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
			}
			// The authorization changes state and the tax log is written only when at least one
			// active local completed without an exception.
			if(actualizarAutorizacion) {
				// actualizar el estado de la autorizacion
				autorizacionDTO.setUsuarioModificacion(usuario);
				autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
				autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionRegistradoBaja);
				// The authorization moves to registered-baja only in this branch. Otherwise it
				// keeps its previous state.
				AuditoriaFactory.getAuditoriaService().transCrearActualizarAutorizacion(autorizacionDTO);

				// Genero bitacora de log tributario:
				autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
				// Solo se registra bitacora para los detalles en estado de respaldo baja
				autorizacionDetalleDTO.setEstadoBaja(AuditoriaConstantes.autorizacionDetBaja);
				// The criteria object now also carries estadoBaja, and no CriteriaSearch is
				// passed. The log therefore lists the authorization's details matched by that baja
				// value.
				detalleCol = AuditoriaFactory.getAuditoriaService().findAutorizacionDetalle(autorizacionDetalleDTO,null);
				autorizacionDTO.getDetalles().addAll(detalleCol);
				AuditoriaFactory.getAuditoriaService().transGenerarLogTributario(autorizacionDTO, AuditoriaConstantes.logActBajaAutorizacion);					
			}
		}
		avanceProcesoDTO.setPorcentajeAvance(100);
		avanceProcesoDTO.setLeyenda("Proceso terminado");
		AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
	}
	
	/**
	 * Rebuilds emission points and counters from files already in the authorization's folder,
	 * without contacting the controller. For each detail in generation error, generated or backup
	 * error state, it reads the local's copied files and then the register backup database's final
	 * counters. Each detail is saved with its collections in one service call, on success or
	 * failure. Afterwards the authorization becomes vigente no reportada, the first vigente
	 * authorization is expired, and the tax log lists the details selected at the start.
	 */
	public void respaldarDatosArchivosCarpetaRespaldo(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario) throws AuditoriaException{
		LOG.info(":.respaldarDatosArchivosCarpetaRespaldo.");		
		String directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");		
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		AutorizacionDetalleDTO autorizacionDetalleDTO = new AutorizacionDetalleDTO();
		// All three states are reloaded, so a local that failed in an earlier reload is tried
		// again on the next run.
		String[] estados = { AuditoriaConstantes.autorizacionDetErrorGeneracion, AuditoriaConstantes.autorizacionDetArchivoGenerado, AuditoriaConstantes.autorizacionDetErrorBackup};
		CriteriaSearchParameter criteriaSearchParameter = new CriteriaSearchParameter("estado", ComparatorTypeEnum.IN_COMPARATOR, estados);
		criteriaSearch.addCriteriaSearchParameter(criteriaSearchParameter);
		autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
		autorizacionDetalleDTO.getAreaTrabajo().setLocal(new LocalDTO());
		autorizacionDetalleDTO.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());
		autorizacionDetalleDTO.setEstadoDTO(new CatalogoValorDTO());
		autorizacionDetalleDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
		Collection<AutorizacionDetalleDTO> detalleCol = AuditoriaFactory.getAuditoriaService().findAutorizacionDetalle(autorizacionDetalleDTO,criteriaSearch);
		// These initial sets are replaced at the start of each detail, so they only matter when no
		// detail is found.
		Collection<PuntoEmisionDTO> puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();		
		
		if (detalleCol != null && detalleCol.size() > 0) {
			Integer porcentajeAvance = 0;
			int contadorPorcentaje = 0;		
			for (AutorizacionDetalleDTO detalleDTO : detalleCol) {
				// The sets are recreated for each detail, so each save carries only that local's
				// points and counters.
				puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
				contadorCol = new HashSet<ContadorFiscalDTO>();
				autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();
				
				//Se actualiza el ProgressBar (la barra del porcentaje de avance)
				contadorPorcentaje++;
				// Integer division capped at 99, e.g. 5 details give 20, 40, 60, 80 and then 99.
				porcentajeAvance = Math.round((100 * contadorPorcentaje) / detalleCol.size());
				// Evitar que el porcentaje de avance alcance el 100% y guarde
				// antes de que la transaccion realmente se termine
				if(porcentajeAvance.equals(100)){
					porcentajeAvance = 99;	
				}
				
				avanceProcesoDTO.setPorcentajeAvance(porcentajeAvance);
				// Se actualiza la leyenda para notificar al usuario el local en proceso
				avanceProcesoDTO.setLeyenda("Procesando archivos del local "+ detalleDTO.getId().getCodigoAreaTrabajo().toString());
				
				// Se actualiza el avance del proceso en BDD
				AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
				
				// This path has the same shape as in generarArchivosAutorizacionLocal, so the
				// files copied during generation are found here.
				String directorioLocal = directorioBase + autorizacionDTO.getNombreCarpeta() + SEPARADOR_DIRECTORIOS + detalleDTO.getId().getCodigoAreaTrabajo().toString().trim();
				try {
					//Primero se respaldan los datos NUTCA del local
					Object[] resultado = respaldarDatosNUTCACarpetaRespaldo(detalleDTO,directorioLocal);
					puntoEmisionCol.addAll((Collection)resultado[0]);
					contadorCol.addAll((Collection)resultado[1]);
					autorizacionContadorCol.addAll((Collection)resultado[2]);
					// The IFG backup results are merged into the same sets after the folder
					// results.
					resultado = cargarContadoresFinalesIFGRespaldo(detalleDTO);
					puntoEmisionCol.addAll((Collection)resultado[0]);
					contadorCol.addAll((Collection)resultado[1]);
					autorizacionContadorCol.addAll((Collection)resultado[2]);
					// The detail becomes applied when at least one counter was collected.
					// Otherwise it keeps its current state but is still saved below.
					if(contadorCol != null && !contadorCol.isEmpty()){
						// El detalle pasa a estado aplicado
						detalleDTO.setUsuarioModificacion(usuario);
						detalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
						detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetArchivoAplicado);
					}					 
					
				} catch(DocumentNotValidException e){
					// Whichever catch takes a failure, the detail gets the backup error state.
					// Results the first helper returned before a failure in the second stay in the
					// sets and are saved below.
					detalleDTO.setUsuarioModificacion(usuario);
					detalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
					detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetErrorBackup);
					LOG.error(e.getMessage());
				}catch(DocumentNotFoundException e){
					detalleDTO.setUsuarioModificacion(usuario);
					detalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
					detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetErrorBackup);
					LOG.error(e.getMessage());
				}catch(DocumentNotWellFormedException e){
					detalleDTO.setUsuarioModificacion(usuario);
					detalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
					detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetErrorBackup);
					LOG.error(e.getMessage());
				}catch(NumberFormatException e){
					detalleDTO.setUsuarioModificacion(usuario);
					detalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
					detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetErrorBackup);
					LOG.error(e.getMessage());
				}catch (Exception e) {
					detalleDTO.setUsuarioModificacion(usuario);
					detalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
					detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetErrorBackup);
					LOG.error(e.getMessage());
				}
				// Actualizo los detalles en BDD
				Collection<AutorizacionDetalleDTO> detalleColAux = new ArrayList<AutorizacionDetalleDTO>();
				detalleColAux.add(detalleDTO);
				// Each detail is saved in its own service call together with its sets, so a later
				// local's failure does not affect locals already saved.
				AuditoriaFactory.getAuditoriaService().transGuardarRespaldoAutorizacion(detalleColAux, puntoEmisionCol, contadorCol, autorizacionContadorCol);			
			}// Fin for detalles

			//se actualiza el estado de la autorizacion 
			autorizacionDTO.setUsuarioModificacion(usuario);
			autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			// The authorization becomes vigente no reportada after the loop, even if every detail
			// ended in backup error.
			autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionVigenteNoReportada);
			AuditoriaFactory.getAuditoriaService().transCrearActualizarAutorizacion(autorizacionDTO);
			
			//Invalidar Autorizacion anterior
			AutorizacionDTO autorizacionVigente = new AutorizacionDTO();
			autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionVigente);
			autorizacionVigente.setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			// Only the first vigente authorization of the point-of-sale system is expired. The
			// lookup runs after this authorization's own state has been changed.
			Collection<AutorizacionDTO> autorizacionColVig = servicioGImpl.getServicioP().findAutorizaciones(autorizacionVigente, null);
			if(autorizacionColVig!=null && autorizacionColVig.size()>0){
				autorizacionVigente = (AutorizacionDTO) autorizacionColVig.toArray()[0];
				autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionExpirada);
				getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionVigente);
			}
			
			// Genero bitacora de log tributario:
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
			// The log receives the detail objects selected at the start, which now carry the
			// states set in the loop.
			autorizacionDTO.getDetalles().addAll(detalleCol);
			// This log goes through AutorizacionPRC on the facade, not through the audit service
			// used for the progress saves.
			getServicioGImpl().getAutorizacionPRC().generarLogTributario(autorizacionDTO, AuditoriaConstantes.logRespaldoArchivosAutorizacion);	
		}
		avanceProcesoDTO.setPorcentajeAvance(100);
		avanceProcesoDTO.setLeyenda("Proceso terminado");
		AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
	}

	/**
	 * Reads a local's SRI and emission point files from a local folder and returns what they
	 * imply, without saving. Each SRI line "caja,punto" updates a stored point of point-of-sale
	 * origin or builds a new included one. The keyed emission point file then yields, for each
	 * record whose point is known, usable and not of servicio cliente origin, a fiscal counter of
	 * 0 and an authorization counter holding the file's counter. A missing file is skipped, so a
	 * folder with neither file returns three empty sets.
	 */
	private Object[] respaldarDatosNUTCACarpetaRespaldo(AutorizacionDetalleDTO autorizacionDetalleCriteria, String directorioLocal) throws AuditoriaException, DocumentNotValidException, 
	DocumentNotFoundException,
	DocumentNotWellFormedException,
	IOException{
		LOG.info(":.respaldarNUTCA.");
		Object[] resultado = new Object[3];
		Collection<PuntoEmisionDTO> puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();
		String nombreArchivoPuntoEmision = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision");
		String extensionArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
		String nombreArchivoPuntoEmisionSRI = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemisionsri");
		
		PuntoEmisionDTO puntoEmisionDTO = null;
		Collection<PuntoEmisionDTO> emisionCol = null;
		
		// The path uses the JVM separator read directly, which is the same value
		// SEPARADOR_DIRECTORIOS holds.
		File archivoEQCAJ = new File(directorioLocal + System.getProperty("file.separator")+nombreArchivoPuntoEmisionSRI+"."+extensionArchivoPuntoVenta);
		//leer el archivo 
		if(archivoEQCAJ.exists()){
			FileInputStream fstream = new FileInputStream(directorioLocal + System.getProperty("file.separator")+nombreArchivoPuntoEmisionSRI+"."+extensionArchivoPuntoVenta);
			  // Get the object of DataInputStream

			  DataInputStream in = new DataInputStream(fstream);
			  BufferedReader br = new BufferedReader(new InputStreamReader(in));
			  String strLine;
			  //Read File Line By Line
			  try {
				  while ((strLine = br.readLine()) != null)   {
					  // Empty lines and lines without exactly two comma-separated parts are
					  // ignored. A non-numeric part throws NumberFormatException to the caller.
					  if(strLine != null && !strLine.equals("")){
						  String datos[] = strLine.split(",");
						  if(datos.length == 2){
								  PuntoEmisionDTO emisionBusqueda = new PuntoEmisionDTO();
								  emisionBusqueda.getId().setCodigoCompania(autorizacionDetalleCriteria.getId().getCodigoCompania());
								  emisionBusqueda.getId().setCodigoAreaTrabajo(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo());
								  // Leading zeros are dropped by Integer parsing, e.g. "007" is
								  // searched and stored as "7".
								  emisionBusqueda.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
								  emisionBusqueda.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
								  emisionCol = servicioGImpl.getServicioP().findPuntoEmision(emisionBusqueda, null);
								  if(emisionCol != null && emisionCol.size()> 0){
									  puntoEmisionDTO = (PuntoEmisionDTO) emisionCol.toArray()[0];
									  //si existe el registro
									  if(puntoEmisionDTO.getOrigen().equals(AuditoriaConstantes.origenPuntoVenta)){
										  puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
										  puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
										  if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion))
										  { 
											  puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());
											  puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
											  puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
											  // The points are collected, not saved. The caller
											  // saves them together with the counters.
											  puntoEmisionCol.add(puntoEmisionDTO);
										  }
										  else if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoExcluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion))
										  {
											  puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
											  puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
											  puntoEmisionCol.add(puntoEmisionDTO);
										  }
									  }									  
								  }else{
									  // A point missing from the database is built as new and
									  // included with point-of-sale origin, and returned for the
									  // caller's combined save.
									  puntoEmisionDTO = new PuntoEmisionDTO();
									  puntoEmisionDTO.getId().setCodigoCompania(autorizacionDetalleCriteria.getId().getCodigoCompania());
									  puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo());
									  puntoEmisionDTO.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
									  puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);														
									  puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());
									  puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
									  puntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoPuntoEmision);
									  puntoEmisionDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
									  puntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
									  puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
									  puntoEmisionDTO.setOrigenTIC(AuditoriaConstantes.catalogoOrigenPuntoEmision);		
									  puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
									  puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
									  puntoEmisionCol.add(puntoEmisionDTO);									  
								  }

						  }
					  }
				  }
			  } finally {
			  	//Close the input stream
			  	in.close();
			  }
		}
		//Leer todos los contadores
		File archivoNUTCA = new File(directorioLocal + System.getProperty("file.separator")+nombreArchivoPuntoEmision+"."+extensionArchivoPuntoVenta);
		if(archivoNUTCA.exists()){
			// The map query covers every emission point of the area for the point-of-sale system,
			// whatever its origin or state.
			puntoEmisionDTO = new PuntoEmisionDTO();
			puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
			puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
			puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo());
			puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			HashMap<String,PuntoEmisionDTO> puntoEmisionMap = servicioGImpl.getServicioP().findPuntoEmisionHashMap(puntoEmisionDTO);
			// The map key is area code followed by point code, e.g. area 15 and point 3 give
			// "153". When the area has no stored points, or only one and it is of servicio cliente
			// origin, the points read from the SRI file are put into the map. This lets a local
			// with no stored point-of-sale points still get counters from this file.
			if((puntoEmisionMap.isEmpty() || (puntoEmisionMap.size()== 1 && ((PuntoEmisionDTO)puntoEmisionMap.values().toArray()[0]).getOrigen().equals(AuditoriaConstantes.origenServicioCliente))) 
					&& !puntoEmisionCol.isEmpty()){
				for (PuntoEmisionDTO puntoEmisionDTO2 : puntoEmisionCol) {
					puntoEmisionMap.put(puntoEmisionDTO2.getId().getCodigoAreaTrabajo().toString()+puntoEmisionDTO2.getId().getCodigoPuntoEmision().toString(), puntoEmisionDTO2);
				}
			}
			
			KeyedToRecords keyedToRecords;
			keyedToRecords = new KeyedToRecords(nombreArchivoPuntoEmision, directorioLocal + System.getProperty("file.separator")+nombreArchivoPuntoEmision+"."+extensionArchivoPuntoVenta);
			String codigoPuntoEmision;
			String codigoSuperMarket;
			String contador;
			String estado;
			// Records are read in batches. The loop ends when next() returns null or an empty
			// batch.
			Record rec[] = keyedToRecords.next();
			while(rec != null && rec.length > 0) 
			{
				for (int i = 0; i < rec.length; i++) 
				{
					// Field 0 of each record is the emission point code. It is trimmed before
					// parsing, so padded codes such as " 03" still parse.
					codigoPuntoEmision = ((Field)(rec[i].getFields().toArray())[0]).getValue().trim(); 
					// The lookup key uses the parsed point, e.g. area 15 and code "003" give
					// "153", matching the map keys built above.
					if(puntoEmisionMap.get(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo().toString()+ new Integer(codigoPuntoEmision)) !=null)
					{
						estado = puntoEmisionMap.get(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo().toString()+new Integer(codigoPuntoEmision).toString()).getEstado();
						// Records are skipped when their point is annulled, in inclusion process,
						// or of servicio cliente origin.
						if(!estado.equals(AuditoriaConstantes.puntoEmisionEstadoAnulado)
								&& !estado.equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)
								&& !puntoEmisionMap.get(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo().toString()+new Integer(codigoPuntoEmision).toString()).getOrigen().equals(AuditoriaConstantes.origenServicioCliente))
						{
							// In field 1, the type codes "02" and "03" are swapped before the
							// comparison. Every other code is compared as read.
							codigoSuperMarket = ((Field) rec[i].getFields().toArray()[1]).getValue();
							if(codigoSuperMarket.equals("02"))
								codigoSuperMarket = "03";
							else if(codigoSuperMarket.equals("03"))
								codigoSuperMarket = "02";						
							// This folder reload accepts the nota de venta type as well as factura
							// and nota de credito. The FTP backup methods below take only the
							// first two.
							if (codigoSuperMarket.equals(TLogConstantes.documentoFactura) || codigoSuperMarket.equals(TLogConstantes.documentoNotaCredito) || codigoSuperMarket.equals(TLogConstantes.documentoNotaVenta))
							{
								ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
								contadorFiscalDTO.getId().setCodigoCompania(autorizacionDetalleCriteria.getId().getCodigoCompania());
								contadorFiscalDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo());
								contadorFiscalDTO.getId().setCodigoPuntoEmision(String.valueOf(Integer.parseInt(codigoPuntoEmision)));
								contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(codigoSuperMarket);
								contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
								// Here the fiscal counter is registered at 0 with emission
								// allowed. The file's value goes only into the authorization
								// counter below.
								contadorFiscalDTO.setContador(0l);
								contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
								contadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
								contadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
								contadorCol.add(contadorFiscalDTO);
								
								// An empty or blank counter field is read as 0. Otherwise the value is
								// trimmed and parsed, for example " 1234" becomes 1234.
								contador = ((Field) rec[i].getFields().toArray()[2]).getValue().trim().equals("")?"0":((Field) rec[i].getFields().toArray()[2]).getValue();
								AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();																
								autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
								autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
								autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
								autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
								autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());								
								autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDetalleCriteria.getId().getCodigoAutorizacion());
								// A non-numeric counter throws NumberFormatException, which both
								// callers catch and turn into a backup error.
								autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador.trim()));
								autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
								autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
								autorizacionContadorCol.add(autorizacionContadorFiscalDTO);
							}
								
								
						}
						}
					
					
				}
				rec = keyedToRecords.next();
			}
		}
		
		// The slot order, points then counters then authorization counters, is what every caller's
		// casts rely on.
		resultado[0] = puntoEmisionCol;
		resultado[1] = contadorCol;
		resultado[2] = autorizacionContadorCol;		
		return resultado;
			
	}
	
	/**
	 * Single-local version of the folder reload. It finds the detail by id, reads the folder files
	 * and the register backup database, marks the detail applied when any counter was found, and
	 * saves detail and collections through ServicioGImpl. Any failure, including in the save, is
	 * rethrown as AuditoriaException with nothing logged to the tax log. When the detail is not
	 * found the method does nothing.
	 */
	public void respaldarDatosArchivosCarpetaRespaldoLocal(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario) throws  AuditoriaException{
		LOG.info(":.respaldarDatosArchivosCarpetaRespaldoLocal.");
		String directorioLocal = null;
		Collection<PuntoEmisionDTO> puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();				
		String path = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
			//obtengo el detalle de la autorizacoin por area de trabajo
			AutorizacionDetalleDTO autorizacionDetalleBusqueda = new AutorizacionDetalleDTO();
			// The search shares the argument's id object, so it matches this exact detail. Only
			// that id and the empty state object go into the search.
			autorizacionDetalleBusqueda.setId(autorizacionDetalleDTO.getId());	
			autorizacionDetalleBusqueda.setEstadoDTO(new CatalogoValorDTO());
			// These lines fill in the caller's detail object, not the search criteria.
			autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
			autorizacionDetalleDTO.getAreaTrabajo().setCodigoLocal(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
			autorizacionDetalleDTO.getAreaTrabajo().setLocal(new LocalDTO());
			autorizacionDetalleDTO.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());
			Collection<AutorizacionDetalleDTO> autorizacionDetalleCol = servicioGImpl.getServicioP().findAutorizacionDetalle(autorizacionDetalleBusqueda, null);
			
			if(autorizacionDetalleCol != null && autorizacionDetalleCol.size()> 0)//si existe el detalle de la autorizacion
			{
				// The first found detail is used for the path, the helpers and the state change.
				autorizacionDetalleBusqueda = (AutorizacionDetalleDTO) autorizacionDetalleCol.toArray()[0];
				
				// This is the same folder shape used by generation and by the loop version of the
				// reload.
				directorioLocal = path+autorizacionDTO.getNombreCarpeta()+SEPARADOR_DIRECTORIOS+autorizacionDetalleBusqueda.getId().getCodigoAreaTrabajo().toString().trim(); 
				try {
					//1.- cargar NUTCA
					
					Object[] resultado = respaldarDatosNUTCACarpetaRespaldo(autorizacionDetalleBusqueda, directorioLocal); 
					puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
					contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
					autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);	
					
					//3.- cargar Contadores Finales IFG
					
					resultado = cargarContadoresFinalesIFGRespaldo(autorizacionDetalleBusqueda);
					puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
					contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
					autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);					
					// The applied state is set only when a counter was collected. Otherwise the
					// detail is saved with its state unchanged.
					if(contadorCol != null && !contadorCol.isEmpty())
					{
						autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetArchivoAplicado);
						autorizacionDetalleBusqueda.setUsuarioModificacion(usuario);
						autorizacionDetalleBusqueda.setFechaModificacion(ConverterUtil.getCurrentDate());
					}
					//4.- actualizar o crear los registros necesearios en la BD					
					getServicioGImpl().guardarRespaldoAutorizacion(autorizacionDetalleCol, puntoEmisionCol, contadorCol, autorizacionContadorCol);
					
				} 
				catch (DocumentNotValidException e) {
					// Every failure is logged and wrapped. Because the throw leaves the method
					// here, the tax log below is skipped.
					LOG.error(e.getMessage());
					throw new AuditoriaException(e);
					
				} 
				catch (DocumentNotFoundException e) {
					LOG.error(e.getMessage());
					throw new AuditoriaException(e);
					
				} 
				catch (DocumentNotWellFormedException e) {
					LOG.error(e.getMessage());
					throw new AuditoriaException(e);
					
				}
				catch (Exception e) {
					LOG.error(e.getMessage());
					throw new AuditoriaException(e);
				}
				// The tax log receives only this detail, replacing any details the authorization
				// object carried before.
				autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
				autorizacionDTO.getDetalles().add(autorizacionDetalleBusqueda);
				getServicioGImpl().getAutorizacionPRC().generarLogTributario(autorizacionDTO, AuditoriaConstantes.logRespaldoArchivosAutorizacion);
			}
	}

	/**
	 * Backs up one detail over FTP. It finds the detail by id, ensures its folder, marks it backed
	 * up in memory, reconciles the controller's files through respaldarNUTCA, reads the register's
	 * IFG counters through respaldarIFG, and saves everything in one call. A failure in that block
	 * saves only the detail with the backup error state, and the tax log is still written. Only
	 * failures outside that block, such as the lookup or the log itself, are rethrown as
	 * AuditoriaException.
	 */
	public void respaldarArchivosAutorizacionLocal(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario) throws AuditoriaException
	{
		try
		{
			LOG.info(":.respaldarArchivosAutorizacionLocal.");
			Collection<PuntoEmisionDTO> puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
			Collection<ContadorFiscalDTO> contadorCol = new HashSet<ContadorFiscalDTO>();
			Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();
			String directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
			AutorizacionDetalleDTO autorizacionDetalleBusqueda = new AutorizacionDetalleDTO();
			autorizacionDetalleBusqueda.setId(autorizacionDetalleDTO.getId());
			autorizacionDetalleBusqueda.setEstadoDTO(new CatalogoValorDTO());
			autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
			autorizacionDetalleDTO.getAreaTrabajo().setCodigoLocal(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
			autorizacionDetalleDTO.getAreaTrabajo().setLocal(new LocalDTO());
			autorizacionDetalleDTO.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());
			// Only the id and an empty state object go into the search. The area, local and
			// configuration objects set just above go on the caller's detail.
			Collection<AutorizacionDetalleDTO> autorizacionDetalleCol = servicioGImpl.getServicioP().findAutorizacionDetalle(autorizacionDetalleBusqueda, null);
			if(autorizacionDetalleCol !=null && autorizacionDetalleCol.size()>0)
			{
				// Se toma el primer detalle encontrado
				autorizacionDetalleBusqueda = (AutorizacionDetalleDTO) autorizacionDetalleCol.toArray()[0];
				
				// Indexando el nombre de la carpeta donde se va a guardar la autorizacion
				String directorioLocal = new StringBuilder(directorioBase)
													.append(autorizacionDTO.getNombreCarpeta())
													.append(SEPARADOR_DIRECTORIOS)
													.append(autorizacionDetalleBusqueda.getId().getCodigoAreaTrabajo().toString().trim())
													.toString();
				// The folder is ensured before the download, because respaldarNUTCA writes both
				// files straight into it.
				ArchivoUtil.asegurarDirectorio(directorioLocal);
				LOG.info(new StringBuilder(" Nombre carpeta ").append(directorioLocal).toString());
				// The backed-up state is set before the FTP work, so the final save carries it.
				// Each error path overwrites it with the backup error state.
				autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetRespaldado);			
				autorizacionDetalleBusqueda.setUsuarioModificacion(usuario);
				autorizacionDetalleBusqueda.setFechaModificacion(ConverterUtil.getCurrentDate());
				
				FtpManager ftpManager = null;
				try
				{
					// The FTP settings are read from the found detail's local configuration, not
					// from the caller's object.
					ftpManager = new FtpManager(autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getIpControlador(), 
												autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPuertoFTP(), 
												0, 
												autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getUsuarioFTP(), 
												autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPasswordFTP());						
					ftpManager.connect();
					try {
						// respaldarNUTCA saves emission point changes as it goes, so those are
						// already written even if a later step fails.
						Object[] resultado = respaldarNUTCA(ftpManager, autorizacionDetalleBusqueda, directorioLocal);
						puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
						contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
						autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);

						// The IFG read uses the same local configuration and the authorization
						// code for the authorization counters.
						resultado = respaldarIFG(autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO(), autorizacionDTO);
						puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
						contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
						autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);
					} finally {
						ftpManager.close();
					}
					// This runs only after both helpers succeeded and the FTP session was closed.
					getServicioGImpl().guardarRespaldoAutorizacion(autorizacionDetalleCol, puntoEmisionCol, contadorCol, autorizacionContadorCol);
				}
				catch(IOException e)
				{
					// Every error path logs the folder and saves only the found detail with the
					// backup error state. The collected counters are not saved.
					LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
					LOG.error(e.getMessage());
					autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetErrorBackup);
					getServicioGImpl().getServicioP().guardarAutorizacionDetalle(autorizacionDetalleBusqueda);
				}
				catch (FTPException e)
				{
					LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
					LOG.error(e.getMessage());
					autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetErrorBackup);
					getServicioGImpl().getServicioP().guardarAutorizacionDetalle(autorizacionDetalleBusqueda);
				} 
				catch (DocumentNotValidException e)
				{
					LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
					LOG.error(e.getMessage());
					autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetErrorBackup);
					getServicioGImpl().getServicioP().guardarAutorizacionDetalle(autorizacionDetalleBusqueda);
				}
				catch (DocumentNotFoundException e)
				{
					LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
					LOG.error(e.getMessage());
					autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetErrorBackup);
					getServicioGImpl().getServicioP().guardarAutorizacionDetalle(autorizacionDetalleBusqueda);
				} 
				catch (DocumentNotWellFormedException e)
				{
					LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
					LOG.error(e.getMessage());
					autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetErrorBackup);
					getServicioGImpl().getServicioP().guardarAutorizacionDetalle(autorizacionDetalleBusqueda);
				}
				catch (Exception e) {
					LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
					LOG.error(e.getMessage());
					autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetErrorBackup);
					getServicioGImpl().getServicioP().guardarAutorizacionDetalle(autorizacionDetalleBusqueda);						
				}
			}
			// Reached both after success and after a handled failure, so each call adds one log
			// entry for this detail.
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
			autorizacionDTO.getDetalles().add(autorizacionDetalleBusqueda);
			getServicioGImpl().getAutorizacionPRC().generarLogTributario(autorizacionDTO, AuditoriaConstantes.logRespaldoArchivosAutorizacion);
		}
		catch (Exception e) 
		{
			// Wraps failures that escaped the inner handling, such as the lookup, the folder
			// creation or the tax log call.
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}

	/**
	 * Baja version of the per-local backup. Files go to the baja folder and the detail's
	 * estadoBaja is set. The baja helpers keep any final counter already stored for this
	 * authorization and record the baja counter next to it. Only this one detail is saved,
	 * together with the collected sets. Every failure is logged with the folder and rethrown
	 * unchanged, and nothing is saved in that case.
	 */
	public void respaldarArchivosAutorizacionLocalBaja(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario) throws Exception
	{

		LOG.info(":.respaldarArchivosAutorizacionLocal.");
		Collection<PuntoEmisionDTO> puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();
		String directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
		AutorizacionDetalleDTO autorizacionDetalleBusqueda = new AutorizacionDetalleDTO();
		autorizacionDetalleBusqueda.setId(autorizacionDetalleDTO.getId());
		autorizacionDetalleBusqueda.setEstadoDTO(new CatalogoValorDTO());
		Collection<AutorizacionDetalleDTO> autorizacionDetalleCol = servicioGImpl.getServicioP().findAutorizacionDetalle(autorizacionDetalleBusqueda, null);
		// The first found detail supplies the area code for the folder and the local configuration
		// for FTP and the database.
		autorizacionDetalleBusqueda = (AutorizacionDetalleDTO) autorizacionDetalleCol.toArray()[0];
		// The path uses the baja folder name, so baja copies of the files never replace the ones
		// in the backup folder.
		String directorioLocal = new StringBuilder(directorioBase)
			.append(autorizacionDTO.getNombreCarpetaBaja())
			.append(SEPARADOR_DIRECTORIOS)
			.append(autorizacionDetalleBusqueda.getId().getCodigoAreaTrabajo().toString().trim()).toString();
		ArchivoUtil.asegurarDirectorio(directorioLocal);
		LOG.info(new StringBuilder(" Nombre carpeta baja").append(directorioLocal).toString());
		// Only estadoBaja changes. The detail's main state is left as it was.
		autorizacionDetalleBusqueda.setEstadoBaja(AuditoriaConstantes.autorizacionDetBaja);			
		autorizacionDetalleBusqueda.setUsuarioModificacion(usuario);
		autorizacionDetalleBusqueda.setFechaModificacion(ConverterUtil.getCurrentDate());

		FtpManager ftpManager = null;
		try
		{
			ftpManager = new FtpManager(autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getIpControlador(),
				autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPuertoFTP(), 
				0, 
				autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getUsuarioFTP(), 
				autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPasswordFTP());						
			ftpManager.connect();
			try {
				// The baja helper reconciles emission points the same way as the normal backup,
				// and it also looks up the authorization counters already stored.
				Object[] resultado = respaldarNUTCABaja(ftpManager, autorizacionDetalleBusqueda, directorioLocal);
				puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
				contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
				autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);

				// The register's current maximum invoice becomes the baja final counter, while an
				// existing final counter is kept.
				resultado = respaldarIFGBaja(autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO(), autorizacionDTO);
				puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
				contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
				autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);
			} finally {
				ftpManager.close();
			}
			// A one-element list is saved, so only the found detail is written together with the
			// sets.
			Collection<AutorizacionDetalleDTO> autDetCol = new ArrayList<AutorizacionDetalleDTO>();
			autDetCol.add(autorizacionDetalleBusqueda);
			getServicioGImpl().guardarRespaldoAutorizacion(autDetCol, puntoEmisionCol, contadorCol, autorizacionContadorCol);
		}
		catch(IOException e)
		{
			// Every catch clause logs and rethrows the same exception, so the caller sees the
			// original type.
			LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
			LOG.error(e.getMessage());			
			throw e;
		}
		catch(FTPException e)
		{
			LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
			LOG.error(e.getMessage());
			throw e;
		}
		catch(DocumentNotValidException e)
		{
			LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
			LOG.error(e.getMessage());
			throw e;
		}
		catch(DocumentNotFoundException e)
		{
			LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
			LOG.error(e.getMessage());
			throw e;
		}
		catch(DocumentNotWellFormedException e)
		{
			LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
			LOG.error(e.getMessage());
			throw e;
		}
		catch(Exception e)
		{
			LOG.info(new StringBuilder("Local con error ").append(directorioLocal).toString());
			LOG.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Moves the authorization back to pending and saves it. transmitirArchivosAutorizacion selects
	 * pending authorizations, together with vigente no reportada ones.
	 */
	public void programarTransmisionAutorizacion(AutorizacionDTO autorizacionDTO, String usuario) throws AuditoriaException
	{
		LOG.info(":.programarTransmisionAutorizacion.");
		autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionPendiente);
		autorizacionDTO.setUsuarioModificacion(usuario);
		autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
		getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionDTO);
	}	

	/**
	 * Obtiene y envia los archivos de tipo 4690 y empaquetados para cada local.
	 * @throws AuditoriaException 
	 */
	public void transmitirArchivosAutorizacion() throws AuditoriaException{
		
		LOG.info(":.transmitirArchivosAutorizacion.");
		
		//Inicia la transmisión de archivos de autorización
		
		//Variable para identificar si modifica el estado la autorización asociada al archivo
		boolean actualizarAutorizacion = false;
		
		//Si esta en modo de transmisión pruebas
		ParametroDTO parametroDTO = new ParametroDTO();
		parametroDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroTransmisionPrueba);		
		// Nothing is transmitted unless the test-transmission parameter exists. Its value only
		// decides whether the local filter below is fixed.
		Collection<ParametroDTO> parametroCol = getServicioGImpl().findParametro(parametroDTO);
		
		if(parametroCol!=null && parametroCol.size()>0){
			
			parametroDTO = (ParametroDTO) parametroCol.toArray()[0];
			
			String directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
	
			CriteriaSearch criteriaSearch = new CriteriaSearch(); 
			
			AutorizacionDTO autorizacionDTO = new AutorizacionDTO();
			
			// Authorizations in pending or vigente no reportada state are selected.
			String [] estados = new String[2];
			estados[0] = AuditoriaConstantes.autorizacionPendiente;
			estados[1] = AuditoriaConstantes.autorizacionVigenteNoReportada;
			
			criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estado",ComparatorTypeEnum.IN_COMPARATOR,estados));
			
			autorizacionDTO.setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			
			AutorizacionDetalleDTO autorizacionDetalleDTO = new AutorizacionDetalleDTO();
			
			String [] estadosDetalle = new String[2];
			estadosDetalle[0] = AuditoriaConstantes.autorizacionDetRespaldado;
			estadosDetalle[1] = AuditoriaConstantes.autorizacionDetError;
			// The detail-state filter goes through the detalles.estado path of the authorization
			// search. Details already in error are included, so failed locals are retried on the
			// next run.
			criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("detalles.estado",ComparatorTypeEnum.IN_COMPARATOR,estadosDetalle));
			autorizacionDetalleDTO.setDetalles(new HashSet<AutorizacionDetalleArchivoDTO>());
			autorizacionDetalleDTO.getDetalles().add(new AutorizacionDetalleArchivoDTO());
			autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
			autorizacionDetalleDTO.getAreaTrabajo().setLocal(new LocalDTO());
			autorizacionDetalleDTO.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());		
			
			//Si es necesario transmitir por FTP archivos de prueba al local seteado
			if(parametroDTO.getValorParametro().equals("true")){
				autorizacionDetalleDTO.getAreaTrabajo().setCodigoLocal(987);
			}
			
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
			autorizacionDTO.getDetalles().add(autorizacionDetalleDTO);
			
			Collection<AutorizacionDTO> autorizacionCol = servicioGImpl.getServicioP().findAutorizaciones(autorizacionDTO,criteriaSearch);
			
			if((autorizacionCol!=null && autorizacionCol.size()>0)){
	
					// Only the first authorization found is transmitted in each call.
					autorizacionDTO = (AutorizacionDTO) autorizacionCol.toArray()[0];
					
					if(autorizacionDTO.getDetalles() !=null && autorizacionDTO.getDetalles().size()>0){							
						
						for(AutorizacionDetalleDTO detalleDTO : (Set<AutorizacionDetalleDTO>) autorizacionDTO.getDetalles()){
	
							// The local folder follows the same folder-name and area-code layout
							// as the backup and generation steps.
							String directorioLocal = directorioBase + autorizacionDTO.getNombreCarpeta() + SEPARADOR_DIRECTORIOS + detalleDTO.getId().getCodigoAreaTrabajo().toString().trim();
															
							try {						
								//Obtiene coneccion FTP de la autorización	
								FtpManager ftpManager = new FtpManager(detalleDTO.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getIpControlador(), detalleDTO.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPuertoFTP(), 0, detalleDTO.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getUsuarioFTP(), detalleDTO.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPasswordFTP());
								
								// One FTP session per detail, closed in the finally whether the
								// upload succeeds or fails.
								ftpManager.connect();
								try {
									transmitirNUTCAEAMTO(autorizacionDTO, ftpManager, detalleDTO,directorioLocal);

									// Success marks the detail applied, and any exception marks it
									// with the error state. Either way the detail is saved right
									// after its attempt.
									detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetArchivoAplicado);	

									actualizarAutorizacion = true;
								} finally {
									ftpManager.close();
								}
								
							} catch (IOException e) {
								detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetError);
								LOG.error(e.getMessage());
							} catch (FTPException e) {
								detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetError);
								LOG.error(e.getMessage());
							} catch (Exception e) {
								detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetError);
								LOG.error(e.getMessage());
							} 
							
							getServicioGImpl().getServicioP().guardarAutorizacionDetalle(detalleDTO);	
						}
					}
					
					// The authorization is promoted once, when at least one local succeeded and it
					// is not already vigente no reportada. A retry run on an authorization already
					// promoted only updates details.
					if(actualizarAutorizacion && !autorizacionDTO.getEstado().equals(AuditoriaConstantes.autorizacionVigenteNoReportada)){
						
						AutorizacionDTO autorizacionVigente = new AutorizacionDTO();
						
						autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionVigente);
						
						autorizacionVigente.setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
						
						// Only the first vigente authorization of the point-of-sale system is
						// expired before this one takes its place.
						Collection<AutorizacionDTO> autorizacionColVig = servicioGImpl.getServicioP().findAutorizaciones(autorizacionVigente,null);
						
						if((autorizacionColVig!=null && autorizacionColVig.size()>0)){
							
							autorizacionVigente = (AutorizacionDTO) autorizacionColVig.toArray()[0];
							autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionExpirada);
							
							getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionVigente);
						}	
						
						autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionVigenteNoReportada);
						autorizacionDTO.setFechaTransmision(ConverterUtil.getCurrentDate());
						autorizacionDTO.setFechaCambio(ConverterUtil.getCurrentDate());
						// The transmission user is copied from the last user who modified the
						// authorization, because this method has no user argument.
						autorizacionDTO.setUsuarioTransmision(autorizacionDTO.getUsuarioModificacion());
						
						getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionDTO);
					}
					
					//Obtiene todos los detalles para generar el log
					autorizacionDetalleDTO = new AutorizacionDetalleDTO();
					autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
					autorizacionDetalleDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
					autorizacionDetalleDTO.setEstadoDTO(new CatalogoValorDTO());
					
					Collection<AutorizacionDetalleDTO> detalleCol = getServicioGImpl().getServicioP().findAutorizacionDetalle(autorizacionDetalleDTO, null);
					
					autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
					autorizacionDTO.getDetalles().addAll(detalleCol);
					
					//Genera el log Tributario
					getServicioGImpl().getAutorizacionPRC().generarLogTributario(autorizacionDTO, AuditoriaConstantes.logTransmisionArchivosAutorizacion);					
			}
		}
	}	
		
	/**
	 * Transmite por FTP los archivos de autorización del local indicado en el detalle.
	 * @param autorizacionDTO
	 * @param autorizacionDetalleDTO
	 * @param usuario
	 * @throws AuditoriaException  
	 */	
	public void transmitirArchivosAutorizacionLocal(AutorizacionDTO autorizacionDTO,AutorizacionDetalleDTO autorizacionDetalleDTO,String usuario) throws AuditoriaException{
		
		LOG.info(":.transmitirArchivosAutorizacionLocal.");		
		
		//Inicia la transmisión de archivos de autorización
		
		//Variable para identificar si modifica el estado la autorización asociada al archivo
		boolean actualizarAutorizacion = false;
		
		//Si esta en modo de transmisión pruebas
		ParametroDTO parametroDTO = new ParametroDTO();
		parametroDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroTransmisionPrueba);		
		Collection<ParametroDTO> parametroCol = getServicioGImpl().findParametro(parametroDTO);
		
		if(parametroCol!=null && parametroCol.size()>0){
			
			parametroDTO = (ParametroDTO) parametroCol.toArray()[0];
			
			String directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
							
			AutorizacionDetalleDTO autorizacionDetalleBusqueda = new AutorizacionDetalleDTO();
			
			autorizacionDetalleBusqueda.setId(autorizacionDetalleDTO.getId());
			autorizacionDetalleBusqueda.setDetalles(new HashSet<AutorizacionDetalleArchivoDTO>());
			autorizacionDetalleBusqueda.getDetalles().add(new AutorizacionDetalleArchivoDTO());
			autorizacionDetalleBusqueda.setEstadoDTO(new CatalogoValorDTO());
			autorizacionDetalleBusqueda.setAreaTrabajo(new AreaTrabajoDTO());
			autorizacionDetalleBusqueda.getAreaTrabajo().setLocal(new LocalDTO());
			autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());		

			//Si es necesario transmitir por FTP archivos de prueba al local seteado	
			if(parametroDTO.getValorParametro().equals("true")){				
				autorizacionDetalleBusqueda.getAreaTrabajo().setCodigoLocal(987);					
			}
			else{
				autorizacionDetalleBusqueda.getAreaTrabajo().setCodigoLocal(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
			}	
			
			CriteriaSearch criteriaSearch = new CriteriaSearch(); 

			String [] estadosDetalle = new String[2];
			estadosDetalle[0] = AuditoriaConstantes.autorizacionDetRespaldado;
			estadosDetalle[1] = AuditoriaConstantes.autorizacionDetError;
			
			// Only details backed up or in error can be transmitted. A detail already applied is
			// not found, and the method then does nothing.
			criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estado",ComparatorTypeEnum.IN_COMPARATOR,estadosDetalle));
						
			Collection<AutorizacionDetalleDTO> autorizacionDetalleCol = servicioGImpl.getServicioP().findAutorizacionDetalle(autorizacionDetalleBusqueda,criteriaSearch);
			
			if(autorizacionDetalleCol!=null && autorizacionDetalleCol.size()>0){

					autorizacionDetalleBusqueda = (AutorizacionDetalleDTO) autorizacionDetalleCol.toArray()[0];
					
					// The folder path is built from the found detail's area code.
					String directorioLocal = directorioBase + autorizacionDTO.getNombreCarpeta() + SEPARADOR_DIRECTORIOS + autorizacionDetalleBusqueda.getId().getCodigoAreaTrabajo().toString().trim();
													
					autorizacionDetalleBusqueda.setUsuarioModificacion(usuario);
					autorizacionDetalleBusqueda.setFechaModificacion(ConverterUtil.getCurrentDate());
					
					try {						
						//Obtiene coneccion FTP de la autorización	
						FtpManager ftpManager = new FtpManager(autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getIpControlador(), autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPuertoFTP(), 0, autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getUsuarioFTP(), autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPasswordFTP());
						
						// The session is opened per call and closed in the finally after the
						// upload.
						ftpManager.connect();
						try {
							LOG.info("VERIFICA SI EXISTE EL RESPALDO IFG");							
							LOG.info("SI EXISTE");

							transmitirNUTCAEAMTO(autorizacionDTO, ftpManager,autorizacionDetalleBusqueda, directorioLocal);

							// Applied is set only when transmitirNUTCAEAMTO returned normally, and
							// only then is the promotion below allowed.
							autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetArchivoAplicado);	

							actualizarAutorizacion = true;
						} finally {
							ftpManager.close();
						}
						
					} catch (IOException e) {
						
						LOG.info("EXCEPCION1");
						autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetError);
						// The message is set on the caller's detail, not on the saved one, so the
						// caller can show why this local failed.
						autorizacionDetalleDTO.setNpMensajeTransmision("Error en los archivos");
						LOG.error(e.getMessage());
					} catch (FTPException e) {
						
						LOG.info("EXCEPCION2");
						autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetError);
						autorizacionDetalleDTO.setNpMensajeTransmision("Ocurrio un error al hacer el FTP del archivo NUTCA, verifique que no se este utilizando");
						LOG.error(e.getMessage());
					}
					catch (AuditoriaException e) {
						
						// An AuditoriaException raised inside the block is rethrown. The detail
						// update, the promotion and the tax log below are then skipped.
						LOG.info("EXCEPCION3");
						throw e;
					}					
					catch (Exception e) {
						
						LOG.info("EXCEPCION4");
						autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetError);
						autorizacionDetalleDTO.setNpMensajeTransmision("Excepcion no clasificada. Ver el log");
						LOG.error(e.getMessage());
					} 
					
					// The detail is updated with actualizar rather than guardar, as are the
					// authorizations below, unlike the batch version.
					getServicioGImpl().getServicioP().actualizarAutorizacionDetalle(autorizacionDetalleBusqueda);
					
					// Same promotion rule as the batch version. The current vigente authorization
					// is expired, and this one becomes vigente no reportada with a transmission
					// date.
					if(actualizarAutorizacion && !autorizacionDTO.getEstado().equals(AuditoriaConstantes.autorizacionVigenteNoReportada)){
						
						AutorizacionDTO autorizacionVigente = new AutorizacionDTO();
						
						autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionVigente);
						
						autorizacionVigente.setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
						
						Collection<AutorizacionDTO> autorizacionColVig = servicioGImpl.getServicioP().findAutorizaciones(autorizacionVigente,null);
						
						if((autorizacionColVig!=null && autorizacionColVig.size()>0)){
							
							autorizacionVigente = (AutorizacionDTO) autorizacionColVig.toArray()[0];
							autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionExpirada);
							
							getServicioGImpl().getServicioP().actualizarAutorizacion(autorizacionVigente);
						}	
						
						autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionVigenteNoReportada);
						autorizacionDTO.setFechaTransmision(ConverterUtil.getCurrentDate());
						autorizacionDTO.setUsuarioTransmision(autorizacionDTO.getUsuarioModificacion());
						
						getServicioGImpl().getServicioP().actualizarAutorizacion(autorizacionDTO);
					}
					
					//Limpia el detalle para solo generar log con el detalle transmitido
					autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
					// The details are replaced so the tax log covers only the local transmitted in
					// this call.
					autorizacionDTO.getDetalles().add(autorizacionDetalleBusqueda);
					
					//Genera el log Tributario
					getServicioGImpl().getAutorizacionPRC().generarLogTributario(autorizacionDTO, AuditoriaConstantes.logTransmisionArchivosAutorizacion);					
			}
		}
	}

	/**
	 * Downloads the controller's emission point and SRI files into the backup folder and
	 * reconciles the area's point-of-sale emission points in three passes. Stored points not
	 * already annulled are marked non-existent. Each "caja,punto" SRI line then marks its point
	 * existing or warning, or creates it. Points still non-existent are annulled. The keyed
	 * emission point file then gives invoice and credit note counters for usable points. Emission
	 * point changes are saved during the passes. Counters are only returned.
	 */
	public Object[] respaldarNUTCA(FtpManager ftpManager, AutorizacionDetalleDTO autorizacionDetalleDTO, String destino)
	throws AuditoriaException, IOException, FTPException, DocumentNotValidException, DocumentNotFoundException, DocumentNotWellFormedException {
		
		LOG.info(":.respaldarNUTCA.");
		
		Object[] response = new Object[3];
		
		//Declaro las colecciones donde voy a guardar la informacion recolectada de los archivos para saber que informacion debo de actualizar al final del proceso
		Collection<PuntoEmisionDTO> puntoEmisionDTOCollectionComparativo = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorFiscalDTOCollectionComparativo = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorFiscalDTOCollectionComparativo = new HashSet<AutorizacionContadorFiscalDTO>();
		
		//Nombres y rutas de los archivos de punto de emision del punto de venta
		String nombreArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision");
		String extensionArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
		String rutaArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxudt");
		String nombreArchivoPuntoVentaSRI = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemisionsri");
		String rutaArchivoPuntoVentaSRI = AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxidt");
		
		//Descargo los archivos desde el ftp
		ftpManager.getFile(destino, 
				nombreArchivoPuntoVenta+"."+extensionArchivoPuntoVenta, 
				rutaArchivoPuntoVenta, 
				nombreArchivoPuntoVenta+"."+extensionArchivoPuntoVenta);
		
		// Both files keep their remote names in the local folder, so they can be read back below
		// and later by the folder reload.
		ftpManager.getFile(destino, 
				nombreArchivoPuntoVentaSRI+"."+extensionArchivoPuntoVenta, 
				rutaArchivoPuntoVentaSRI, 
				nombreArchivoPuntoVentaSRI+"."+extensionArchivoPuntoVenta);
		
		//Busco los datos del punto de emision 
		PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
		puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
		puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
		puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
		puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
		
		// The first pass covers only point-of-sale origin, so servicio cliente points are never
		// marked or annulled by this method.
		Collection<PuntoEmisionDTO> puntoEmisionDTOCollection = servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null);

		//Si el punto de emision encontrado no esta anulado se marca como no existente
		for (PuntoEmisionDTO puntoEmisionDTODB : puntoEmisionDTOCollection) {
			// Points whose comparative state is already annulled are left alone, so a point
			// annulled in an earlier run stays annulled.
			if(!puntoEmisionDTODB.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompAnulado)) {
				puntoEmisionDTODB.setEstadoComparativo(AuditoriaConstantes.estadoCompNoExistente);
				servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTODB);
			}
		}

		//Leo el archivo de puntos de emision del SRI (caja,punto de emision)
		FileInputStream fstream = new FileInputStream(destino+System.getProperty("file.separator")+nombreArchivoPuntoVentaSRI+"."+extensionArchivoPuntoVenta);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		String[] datos;
		try {
			while ((strLine = br.readLine()) != null)   {
				LOG.info(new StringBuilder("strLine").append(strLine).toString());
				// Lines that are blank after trimming are skipped, and lines without exactly two
				// parts are ignored.
				if(strLine!=null && !strLine.trim().equals("")) {
					datos = strLine.split(",");
					if(datos.length == 2) {
						//Busco el punto de emision en la base de datos
						puntoEmisionDTO = new PuntoEmisionDTO();
						puntoEmisionDTO.getId().setCodigoCompania(autorizacionDetalleDTO.getId().getCodigoCompania());
						puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
						puntoEmisionDTO.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
						puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
						puntoEmisionDTOCollection = servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null);
						//Si el punto de emision existe en la base de datos
						if(puntoEmisionDTOCollection!=null && puntoEmisionDTOCollection.size()>0){
							LOG.info("eNCONTRO EL PTO");
							puntoEmisionDTO = (PuntoEmisionDTO)puntoEmisionDTOCollection.toArray()[0];
		    				// A matched point of another origin is left unchanged by this line.
		    				// Such a point was not marked in the first pass either.
		    				if(puntoEmisionDTO.getOrigen().equals(AuditoriaConstantes.origenPuntoVenta)){
			    				//Actualizo los datos de modificacion
			    				puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
			    				puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			    				// A matched point-of-sale point in any other state is not saved
			    				// here, so it keeps its non-existent mark from the first pass and
			    				// is annulled in the third.
			    				if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)){
			    					LOG.info("INCLUIDO");
			    					puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());
			    					puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
			    					puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
			    					puntoEmisionDTOCollectionComparativo.add(puntoEmisionDTO);
			    					// Each change is saved at once, so the third pass sees the new
			    					// comparative state when it queries the database.
			    					servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
			    				}else if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoExcluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion)){
			    					//Si esta excluido se marca como warning
			    					LOG.info("EXCLUIDO");
			    					puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
			    					puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
			    					puntoEmisionDTOCollectionComparativo.add(puntoEmisionDTO);
			    					servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
			    				}
		    				}
		    			}else{//Si no existe un punto de emision en la base de datos quiere decir es un punto que no se encuentra en smx
		    				LOG.info("NUEVO PUNTO");
		    				puntoEmisionDTO = new PuntoEmisionDTO();
		    				puntoEmisionDTO.getId().setCodigoCompania(autorizacionDetalleDTO.getId().getCodigoCompania());
		    				puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
		    				puntoEmisionDTO.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
		    				puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		    				puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());
		    				puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
		    				puntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoPuntoEmision);
		    				puntoEmisionDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
		    				puntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		    				puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
		    				puntoEmisionDTO.setOrigenTIC(AuditoriaConstantes.catalogoOrigenPuntoEmision);
		    				puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
		    				puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
		    				// A point found only in the file is created as included and existing
		    				// and saved at once, so the counter step below finds it in the map.
		    				puntoEmisionDTOCollectionComparativo.add(puntoEmisionDTO);
							servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
		    			}
					}
				}
			}//end while
		} finally {
			in.close();
		}
		//Los puntos de emision marcados como no existentes se anulan
		puntoEmisionDTO = new PuntoEmisionDTO();
		puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
		puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
		puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompNoExistente);
		// The query already filters for the non-existent comparative state, and the check repeats
		// it on each row before annulling. Annulment sets both the comparative state and the point
		// state.
		for (PuntoEmisionDTO puntoEmisionDTODB : servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null)) {
			if(puntoEmisionDTODB.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompNoExistente)) {
				puntoEmisionDTODB.setEstadoComparativo(AuditoriaConstantes.estadoCompAnulado);
				puntoEmisionDTODB.setEstado(AuditoriaConstantes.estadoAnulado);
				servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTODB);
			}
		}
		
		//Busco los puntos de emision del area de trabajo
		puntoEmisionDTO = new PuntoEmisionDTO();
		puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
		puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
		puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
		puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		
		//Recorro el archivo de puntos de emision del punto de venta
		HashMap<String, PuntoEmisionDTO> puntoEmisionDTOHashMap = servicioGImpl.getServicioP().findPuntoEmisionHashMap(puntoEmisionDTO);
		KeyedToRecords ktr = new KeyedToRecords(nombreArchivoPuntoVenta, destino+System.getProperty("file.separator")+nombreArchivoPuntoVenta+"."+extensionArchivoPuntoVenta);
		// The keyed file is read in batches until next() returns null or an empty batch.
		for(Record[] rec = ktr.next(); rec != null && rec.length > 0; rec = ktr.next()){
			for (int i=0; i<rec.length; i++){
				String codigoPuntoEmision = ((Field) rec[i].getFields().toArray()[0]).getValue().trim();
				// The code is trimmed and parsed, so " 003" looks up key area + "3". A non-numeric
				// code throws NumberFormatException to the caller.
				if(puntoEmisionDTOHashMap.get(new StringBuilder(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codigoPuntoEmision)).toString())!=null){
					//Solo se procesan los puntos no anulados, fuera de proceso de inclusion y cuyo origen no es servicio al cliente
					String estado = puntoEmisionDTOHashMap.get(new StringBuilder(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codigoPuntoEmision).toString()).toString()).getEstado();
					if(!estado.equals(AuditoriaConstantes.puntoEmisionEstadoAnulado) && !estado.equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion) && !puntoEmisionDTOHashMap.get(new StringBuilder(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codigoPuntoEmision).toString()).toString()).getOrigen().equals(AuditoriaConstantes.origenServicioCliente)){
						//Intercambio los codigos 02 y 03 del tipo de documento
						String codigoSuperMarket = ((Field) rec[i].getFields().toArray()[1]).getValue();
						// The type codes "02" and "03" are swapped before the comparison. Other
						// codes are compared unchanged.
						if(codigoSuperMarket.equals("02"))
							codigoSuperMarket = "03";
						else if(codigoSuperMarket.equals("03"))
							codigoSuperMarket = "02";
						
						//Solo facturas y notas de credito
						if(codigoSuperMarket.equals(TLogConstantes.documentoFactura) || codigoSuperMarket.equals(TLogConstantes.documentoNotaCredito)){
							// An empty or blank counter field counts as 0.
							String contador = ((Field) rec[i].getFields().toArray()[2]).getValue().trim().equals("")?"0":((Field) rec[i].getFields().toArray()[2]).getValue(); 
							ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
							contadorFiscalDTO.getId().setCodigoCompania(autorizacionDetalleDTO.getId().getCodigoCompania());
							contadorFiscalDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
							contadorFiscalDTO.getId().setCodigoPuntoEmision(String.valueOf(Integer.parseInt(codigoPuntoEmision)));
							contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(codigoSuperMarket);
							contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
							// Unlike the folder reload, the fiscal counter itself takes the file's
							// value, and the authorization counter gets the same value as its
							// final counter.
							contadorFiscalDTO.setContador(Long.parseLong(contador.trim()));
							contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
							contadorFiscalDTOCollectionComparativo.add(contadorFiscalDTO);
							
							//Registro la autorizacion del contador fiscal con el contador final
							AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
							autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
							autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
							autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
							autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
							autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
							autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDetalleDTO.getId().getCodigoAutorizacion());
							autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador.trim()));
							autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
							autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
							autorizacionContadorFiscalDTOCollectionComparativo.add(autorizacionContadorFiscalDTO);
						}
					}
					
				}
			}
		}
		
		//Colecciones a actualizar 
		response[0] = puntoEmisionDTOCollectionComparativo;
		// Slot order, points then counters then authorization counters, matches what the caller's
		// casts expect.
		response[1] = contadorFiscalDTOCollectionComparativo;
		response[2] = autorizacionContadorFiscalDTOCollectionComparativo;
		
		return response;

	}

	/**
	 * @param ftpManager
	 * @param autorizacionDetalleDTO
	 * @param directorioArchivosRespaldo
	 * @throws AuditoriaException
	 * @throws IOException
	 * @throws FTPException
	 * @throws DocumentNotValidException
	 * @throws DocumentNotFoundException
	 * @throws DocumentNotWellFormedException
	 */
	public Object[] respaldarNUTCABaja(FtpManager ftpManager, AutorizacionDetalleDTO autorizacionDetalleDTO, String directorioArchivosRespaldo) throws AuditoriaException, IOException, FTPException, DocumentNotValidException, DocumentNotFoundException, DocumentNotWellFormedException{
		LOG.info(":.respaldarNUTCABaja.");
		
		// This follows the same download and three reconciliation passes as respaldarNUTCA. The
		// difference is how authorization counters are built, which merges them with records
		// already stored.
		Object[] resultados = new Object[3];
		Collection<PuntoEmisionDTO> puntoEmisionDTOCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorFiscalDTOCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorFiscalDTOCol = new HashSet<AutorizacionContadorFiscalDTO>();
		
		String nombreArchivoPuntoEmision=AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision");
		String extensionArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
	   	String rutaArchivosIBM4690 = AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxudt");
		
	   	String nombreArchivoPuntoEmisionSRI = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemisionsri");
	   	String rutaArchivosIBM4690SRI = AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxidt");
	   	
	  
	   	// se realiza el traslado de archivos de la maquina remota a la maquina local
	   	ftpManager.getFile(directorioArchivosRespaldo, nombreArchivoPuntoEmision+"."+extensionArchivoPuntoVenta, rutaArchivosIBM4690, nombreArchivoPuntoEmision+"."+extensionArchivoPuntoVenta);
	    // Both files land in the baja folder under their remote names.
	    ftpManager.getFile(directorioArchivosRespaldo, nombreArchivoPuntoEmisionSRI+"."+extensionArchivoPuntoVenta, rutaArchivosIBM4690SRI, nombreArchivoPuntoEmisionSRI+"."+extensionArchivoPuntoVenta);
	    
	    
	    PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
	    
	    puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
	    puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
		puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
		puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
		Collection<PuntoEmisionDTO> puntoEmisionAuxDTOCol = servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null);
		
		// Se marcan los que no existen como no existentes
	   	for (PuntoEmisionDTO puntoEmisionAuxDTO : puntoEmisionAuxDTOCol) {
	   		// As in the normal backup, annulled points keep their comparative state and every
	   		// other point-of-sale point starts as non-existent.
	   		if(!puntoEmisionAuxDTO.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompAnulado)){
	   			puntoEmisionAuxDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompNoExistente);
				servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionAuxDTO);
	   		}
	   	}
	    
	    FileInputStream fstream = new FileInputStream(directorioArchivosRespaldo+System.getProperty("file.separator") + nombreArchivoPuntoEmisionSRI+"."+extensionArchivoPuntoVenta);
	  
	    DataInputStream in = new DataInputStream(fstream);
	    BufferedReader br = new BufferedReader(new InputStreamReader(in));
	    String strLine;
	    
	    try {
		    while ((strLine = br.readLine()) != null)   {
		        LOG.info(new StringBuilder("strLine")
					.append(strLine).toString());

		        // Lines that are blank after trimming are skipped, and only two-part lines are
		        // used.
		        if(strLine!=null && !strLine.trim().equals("")){
		        String datos[] = strLine.split(",");
		        if(datos.length==2){

		        	PuntoEmisionDTO puntoEmisionBusquedaDTO = new PuntoEmisionDTO();
		        	puntoEmisionBusquedaDTO.getId().setCodigoCompania(autorizacionDetalleDTO.getId().getCodigoCompania());
		        	puntoEmisionBusquedaDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
		        	puntoEmisionBusquedaDTO.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
		        	puntoEmisionBusquedaDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		        	puntoEmisionAuxDTOCol = servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionBusquedaDTO, null);
		        	// Si existe
		        	if(puntoEmisionAuxDTOCol !=null && puntoEmisionAuxDTOCol.size()>0){
		        		LOG.info("eNCONTRO EL PTO");
		        		puntoEmisionDTO = (PuntoEmisionDTO)puntoEmisionAuxDTOCol.toArray()[0];
			    		if(puntoEmisionDTO.getOrigen().equals(AuditoriaConstantes.origenPuntoVenta)){
			    			puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
			    			puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());

			    			// Si esta Incluido o Proceso Inclusion
			    			if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)){
			    				LOG.info("INCLUIDO");
			    				puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());
			    				puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
			    				puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
			    				puntoEmisionDTOCol.add(puntoEmisionDTO);
			    				servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
			    			}
			    			// Si esta Excluido o Proceso Exclusion
			    			else if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoExcluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion)){
			    				LOG.info("EXCLUIDO");
			    				puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
			    				puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
			    				puntoEmisionDTOCol.add(puntoEmisionDTO);
			    				servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
			    			}

			    		}
		        	// Si NO existe
		        	}else{
		        		LOG.info("NUEVO PUNTO");
		        		// A point missing from the database is created as included and existing
		        		// with point-of-sale origin and saved at once.
		        		puntoEmisionDTO = new PuntoEmisionDTO();

		        		puntoEmisionDTO.getId().setCodigoCompania(autorizacionDetalleDTO.getId().getCodigoCompania());
			        	puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
			        	puntoEmisionDTO.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
			        	puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			        	puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());
			        	puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
			        	puntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoPuntoEmision);
			        	puntoEmisionDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
			        	puntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
			        	puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
			        	puntoEmisionDTO.setOrigenTIC(AuditoriaConstantes.catalogoOrigenPuntoEmision);
			        	puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
			        	puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
			        	puntoEmisionDTOCol.add(puntoEmisionDTO);
			        	servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
		        	}
		        }

		        }
		    }
	    } finally {
	    	in.close();
	    }
	   
	   
	  
	   
	  
	   // Se actualizan con respecto al archivo los no encontrados como anulados 
	   puntoEmisionDTO = new PuntoEmisionDTO();
	   puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
	   puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
	   puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
	   puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompNoExistente);
	   // Points still marked non-existent after reading the SRI file are annulled, both the
	   // comparative state and the point state.
	   for (PuntoEmisionDTO puntoEmisionAnuladoDTO : servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null)) {
		  if(puntoEmisionAnuladoDTO.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompNoExistente)){
			  puntoEmisionAnuladoDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompAnulado);
			  puntoEmisionAnuladoDTO.setEstado(AuditoriaConstantes.estadoAnulado);
			  servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionAnuladoDTO);
		  }
	   }
	   
	   
	   puntoEmisionDTO = new PuntoEmisionDTO();
	   puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
	   puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
	   puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
	   puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
	   
	   // The map is loaded after the passes, keyed by area code + point code, so the keyed file's
	   // records are checked against the current state.
	   HashMap<String, PuntoEmisionDTO> map = servicioGImpl.getServicioP().findPuntoEmisionHashMap(puntoEmisionDTO);
	   
	   KeyedToRecords arch = new KeyedToRecords(nombreArchivoPuntoEmision, directorioArchivosRespaldo + System.getProperty("file.separator")+ nombreArchivoPuntoEmision + "."+extensionArchivoPuntoVenta );

	   String  codPuntoEmision;
	
	  
	   String codSupermarket = "";
	   String contador = "";
		   
	   ContadorFiscalDTO contadorFiscalDTO = null;
	 
	   
		   for (Record[] rec = arch.next(); rec != null && rec.length > 0; rec = arch.next()) {
			 
				
				for (int i = 0; i < rec.length; i++) {
				
						codPuntoEmision = ((Field) (rec[i].getFields().toArray())[0]).getValue().trim();
						
						
						
						// A record counts only when its parsed point exists in the map and is not
						// annulled, not in inclusion process, and not of servicio cliente origin.
						if (map.get(new StringBuilder(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codPuntoEmision)).toString()) != null){
							String estado = map.get(new StringBuilder(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codPuntoEmision).toString()).toString()).getEstado();
							
							if(!estado.equals(AuditoriaConstantes.puntoEmisionEstadoAnulado) 
									&&!estado.equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)
									&& !map.get(new StringBuilder(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codPuntoEmision).toString()).toString()).getOrigen().equals(AuditoriaConstantes.origenServicioCliente)){
									codSupermarket = ((Field) (rec[i].getFields().toArray())[1]).getValue();
									
									// The type codes "02" and "03" are swapped, and then only
									// factura and nota de credito are kept.
									if(codSupermarket.equals("02")){
										codSupermarket="03";
									}else if(codSupermarket.equals("03")){
										codSupermarket="02";
									}
									
									if(codSupermarket.equals(TLogConstantes.documentoFactura) || codSupermarket.equals(TLogConstantes.documentoNotaCredito)){
										
										// An empty or blank counter field is treated as 0.
										contador = ((Field) (rec[i].getFields().toArray())[2]).getValue().trim().equals("")?"0":((Field) (rec[i].getFields().toArray())[2]).getValue();
										
										
										
										contadorFiscalDTO = new ContadorFiscalDTO();
										contadorFiscalDTO.getId().setCodigoCompania(autorizacionDetalleDTO.getId().getCodigoCompania());
										contadorFiscalDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
										contadorFiscalDTO.getId().setCodigoPuntoEmision(String.valueOf(Integer.parseInt(codPuntoEmision)));
										contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(codSupermarket);
										contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
										// The fiscal counter takes the file value. A blank field
										// has already been turned into "0".
										contadorFiscalDTO.setContador(Long.parseLong(contador.trim()));
										contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
										
										contadorFiscalDTOCol.add(contadorFiscalDTO);
										
										
										AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
										autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
										autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
										autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
										autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
										autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
										autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDetalleDTO.getId().getCodigoAutorizacion());
										
										// The stored authorization counter for this authorization
										// is looked up first. With none stored, a file value of
										// 1500 gives a final counter of 1500 and a baja final of
										// 1500. With one stored, its final counter is kept and
										// only the baja final is set to 1500.
										Collection<AutorizacionContadorFiscalDTO> autorizacionContadorFiscalGuardadoCol = AuditoriaFactory.getAuditoriaService().findAutorizacionContadorFiscal(autorizacionContadorFiscalDTO, null);
								
										if (autorizacionContadorFiscalGuardadoCol.isEmpty()){
											
											autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador.trim()));
											autorizacionContadorFiscalDTO.setContadorFinalBaja(Long.parseLong(contador.trim()));
										}else{
											autorizacionContadorFiscalDTO = autorizacionContadorFiscalGuardadoCol.iterator().next();
											autorizacionContadorFiscalDTO.setContadorFinalBaja(Long.parseLong(contador.trim()));
										}
										
										// The registration user and date are stamped on both new
										// and existing records before they are returned for
										// saving.
										autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
										autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
										
										autorizacionContadorFiscalDTOCol.add(autorizacionContadorFiscalDTO);
										
									}
							
							}
						}
				}
				
			
				
			
			}
		
		
		resultados[0] = puntoEmisionDTOCol;
		resultados[1] = contadorFiscalDTOCol;
		resultados[2] = autorizacionContadorFiscalDTOCol;
		
		return resultados;
	}

	//Metodo para respaldar los contadores de la IFG.
	public Object[] respaldarIFG (ConfiguracionLocalDTO configuracionLocalDTO, AutorizacionDTO autorizacionDTO)throws AuditoriaException,ClassNotFoundException, SQLException {
		LOG.info(":.respaldarIFG.");
		Object[] resultado = new Object[3];
		Collection<PuntoEmisionDTO>puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO>contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO>autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();

		Connection con;
		String connectionUrl;
		// Loading the driver class registers it with DriverManager before the connection is
		// requested.
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");

		connectionUrl = ec.com.smx.tlog.gestor.prc.IfgBdPRC.obtenerUrlIfg(configuracionLocalDTO);
		con = DriverManager.getConnection(connectionUrl);

		if (con != null) {
			try {
				LOG.info("conectado-> {}", con.getCatalog());
				Statement stmt = null; 
				ResultSet rs = null;
				// The aggregate yields one row. On an empty table its value is null, and the
				// final-counter check below turns that into 0.
				String sql = "SELECT max(numFactura) tot FROM FacturaAutonumerico"; 
				stmt = con.createStatement(); 
				rs = stmt.executeQuery(sql);
				while (rs.next()){
					String contador = rs.getString("tot");
					PuntoEmisionDTO emisionBusqueda = new PuntoEmisionDTO();
					emisionBusqueda.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
					emisionBusqueda.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
					emisionBusqueda.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
					// The search is limited to servicio cliente origin, so point-of-sale points of
					// the same local are not considered here.
					emisionBusqueda.setOrigen(AuditoriaConstantes.origenServicioCliente);

					Collection<PuntoEmisionDTO>emisionCol = servicioGImpl.getServicioP().findPuntoEmision(emisionBusqueda, null);
					PuntoEmisionDTO puntoEmisionDTO;
					if (emisionCol == null || emisionCol.size() <= 0) {

						puntoEmisionDTO = new PuntoEmisionDTO();

						// The new point is filled and saved once per EncabezadoFijo row. With
						// several rows the same object is overwritten, and the last NumSM read is
						// the one the counters use.
						sql = "SELECT NumSM FROM EncabezadoFijo"; 
						stmt = con.createStatement(); 
						rs = stmt.executeQuery(sql);
						while(rs.next()){
							puntoEmisionDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
							puntoEmisionDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
							puntoEmisionDTO.getId().setCodigoPuntoEmision(new Integer(rs.getString("NumSM")).toString());
							puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
							puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
							puntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoPuntoEmision);
							puntoEmisionDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
							puntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
							puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
							puntoEmisionDTO.setOrigenTIC(AuditoriaConstantes.catalogoOrigenPuntoEmision);
							puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
							puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
							// The caja code is set to the same constant as the origin.
							puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

							puntoEmisionCol.add(puntoEmisionDTO);
							servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
						}

					} else {
						puntoEmisionDTO = (PuntoEmisionDTO) emisionCol.toArray()[0];
						// An existing point in any other state is neither saved nor returned, but
						// its code is still used for the counters below.
						if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido)) {
							puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
							puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());  
							puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
							puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
							puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
							puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

							puntoEmisionCol.add(puntoEmisionDTO);
							servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
						} else if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoExcluido)
									|| puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion)){
							puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
							puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
							puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
							puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

							puntoEmisionCol.add(puntoEmisionDTO);
							servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
						}
					}

					// The invoice counter is registered at 0 with emission allowed. The register's
					// maximum goes only into the authorization counter.
					ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
					contadorFiscalDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
					contadorFiscalDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
					contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
					contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoFactura);
					contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
					contadorFiscalDTO.setContador(0L);
					contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);

					contadorCol.add(contadorFiscalDTO);

					AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
					autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
					autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
					autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
					autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
					autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
					autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
					// A null or empty maximum becomes 0. Otherwise the text is parsed, e.g. "820"
					// gives 820.
					if(contador != null && !contador.equals("")){
						autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador));
					}else{
						autorizacionContadorFiscalDTO.setContadorFinal(0L);
					}
					autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
					autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
					autorizacionContadorCol.add(autorizacionContadorFiscalDTO);


					contadorFiscalDTO = new ContadorFiscalDTO();
					contadorFiscalDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
					contadorFiscalDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
					contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
					contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoNotaCredito);
					contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
					contadorFiscalDTO.setContador(0L);
					// The credit note counter is registered with emission not allowed and a final
					// counter of 0.
					contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorNo);

					contadorCol.add(contadorFiscalDTO);

					autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
					autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
					autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
					autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
					autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
					autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
					autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
					autorizacionContadorFiscalDTO.setContadorFinal(0L);
					autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
					autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
					autorizacionContadorCol.add(autorizacionContadorFiscalDTO);
				}
			} finally {
				// The connection is closed in the finally, and closing it also releases the
				// statements and result sets opened on it.
				con.close();
			}
		}
		// Slot order: points, counters, authorization counters.
		resultado[0] = puntoEmisionCol;
		resultado[1] = contadorCol;
		resultado[2] = autorizacionContadorCol;
		return resultado;
	}

	/**
	 * Lee de la base IFG de la caja el ultimo numero de factura y el punto de emision,
	 * registra o actualiza el punto de emision y arma los contadores fiscales y los
	 * contadores fiscales por autorizacion de factura y nota de credito.
	 * @param configuracionLocalDTO
	 * @param autorizacionDTO
	 * @return arreglo con los puntos de emision, los contadores fiscales y los contadores por autorizacion
	 */
	public Object[] respaldarIFGBaja( ConfiguracionLocalDTO configuracionLocalDTO,
									  AutorizacionDTO autorizacionDTO ) throws
													AuditoriaException,
													ClassNotFoundException,
													SQLException{
		LOG.info(":.respaldarIFG.");
		Object resultado[] = new Object[3];
		Collection<PuntoEmisionDTO> puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();

		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		String connectionUrl = ec.com.smx.tlog.gestor.prc.IfgBdPRC.obtenerUrlIfg(configuracionLocalDTO);
		Connection con = DriverManager.getConnection(connectionUrl);
		if (con!=null){
			try {
				LOG.info("conectado-> {}", con.getCatalog());

				Statement stmt = null;
				ResultSet rs = null;

				// The max() aggregate always returns exactly one row, so the outer loop body runs
				// once. On an empty table the value is null, which the check below turns into 0.
				String sql = "SELECT max(numFactura) tot FROM FacturaAutonumerico";
				stmt = con.createStatement();
				rs = stmt.executeQuery(sql);

				while (rs.next()){

					// Same flow as respaldarIFG up to the counters. The difference is that stored
					// authorization counters are looked up and kept.
					String contador = rs.getString("tot");
					PuntoEmisionDTO emisionBusqueda = new PuntoEmisionDTO();
					emisionBusqueda.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
					emisionBusqueda.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
					emisionBusqueda.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
					emisionBusqueda.setOrigen(AuditoriaConstantes.origenServicioCliente);
					Collection<PuntoEmisionDTO> emisionCol = servicioGImpl.getServicioP().findPuntoEmision(emisionBusqueda, null);

					PuntoEmisionDTO puntoEmisionDTO;
					// When no servicio cliente point is stored, one is built from EncabezadoFijo
					// and saved for each row read, so the last NumSM is the code used below.
					if( emisionCol==null || emisionCol.size() <= 0 ){

						puntoEmisionDTO = new PuntoEmisionDTO();
						sql = "SELECT NumSM FROM EncabezadoFijo";
						stmt = con.createStatement();
						rs = stmt.executeQuery(sql);

						while (rs.next()) {

							puntoEmisionDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
							puntoEmisionDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
							puntoEmisionDTO.getId().setCodigoPuntoEmision(new Integer(rs.getString("NumSM")).toString());
							puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
							puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
							puntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoPuntoEmision);
							puntoEmisionDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
							puntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
							puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
							puntoEmisionDTO.setOrigenTIC(AuditoriaConstantes.catalogoOrigenPuntoEmision);
							puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
							puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
							puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

							puntoEmisionCol.add(puntoEmisionDTO);

							servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);

						}
					}
					else{

						puntoEmisionDTO = (PuntoEmisionDTO)emisionCol.toArray()[0];

						// An existing point is refreshed and saved only when it is included,
						// excluded or in exclusion process. Any other state leaves it untouched.
						if (puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido)) {
							puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
							puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
							puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
							puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
							puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
							puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

							puntoEmisionCol.add(puntoEmisionDTO);
							servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
						} else if (puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoExcluido) ||
									 puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion)) {

							puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
							puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
							puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
							puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

							puntoEmisionCol.add(puntoEmisionDTO);
							servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
						}
					}



					ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
					contadorFiscalDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
					contadorFiscalDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
					contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
					contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoFactura);
					contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
					contadorFiscalDTO.setContador(0L);
					contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
					//No se asignan el origen ni el origenTIC
					contadorCol.add(contadorFiscalDTO);


					AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
					autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
					autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
					autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
					autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
					autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
					autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
					// For the invoice type, with no stored record a maximum of 820 gives final 820
					// and baja final 820, and a null maximum gives 0 and 0. With a stored record
					// its final counter is kept and only the baja final is set.
					Collection<AutorizacionContadorFiscalDTO> autContFisCol = AuditoriaFactory.getAuditoriaService().findAutorizacionContadorFiscal(autorizacionContadorFiscalDTO, null);

					if (autContFisCol.isEmpty()){
						if (contador!=null && !contador.equals("")){
							autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador));
							autorizacionContadorFiscalDTO.setContadorFinalBaja(Long.parseLong(contador));	
						}else{
							autorizacionContadorFiscalDTO.setContadorFinal(0L);
							autorizacionContadorFiscalDTO.setContadorFinalBaja(0L);
						}
					} else {
						autorizacionContadorFiscalDTO = autContFisCol.iterator().next();
						if (contador!=null && !contador.equals("")){
							autorizacionContadorFiscalDTO.setContadorFinalBaja(Long.parseLong(contador));
						}else{
							autorizacionContadorFiscalDTO.setContadorFinalBaja(0L);
						}
					}
					autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
					autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
					autorizacionContadorCol.add(autorizacionContadorFiscalDTO);




					contadorFiscalDTO = new ContadorFiscalDTO();
					contadorFiscalDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
					contadorFiscalDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
					contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
					contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoNotaCredito);
					contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
					contadorFiscalDTO.setContador(0L);
					contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorNo);
					//No se asignan el origen ni el origenTIC
					contadorCol.add(contadorFiscalDTO);


					autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
					autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
					autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
					autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
					autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
					autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
					autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
					// The credit note authorization counter is also looked up. Its baja final is
					// set to 0, and a new record gets 0 for both values.
					Collection<AutorizacionContadorFiscalDTO> autContFisOtroCol = AuditoriaFactory.getAuditoriaService().findAutorizacionContadorFiscal(autorizacionContadorFiscalDTO, null);

					if (autContFisOtroCol.isEmpty()){
						autorizacionContadorFiscalDTO.setContadorFinal(0L);
						autorizacionContadorFiscalDTO.setContadorFinalBaja(0L);
					} else {
						autorizacionContadorFiscalDTO = autContFisOtroCol.iterator().next();
						autorizacionContadorFiscalDTO.setContadorFinalBaja(0L);
					}
					autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
					autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
					autorizacionContadorCol.add(autorizacionContadorFiscalDTO);
				}
			} finally {
				// The connection is closed in the finally whether the reads succeed or a lookup
				// throws.
				con.close();
			}
		}

		resultado[0] = puntoEmisionCol;
		resultado[1] = contadorCol;
		resultado[2] = autorizacionContadorCol;

		return resultado;
	}


	/**
	 * Ejecuta la aplicacion de respaldo de la base de datos
	 * en la caja.
	 * @param configuracionLocalDTO
	 * @throws AuditoriaException
	 * @throws NumberFormatException
	 * @throws RemoteUtilException
	 */
	public void respaldarBaseDatosIFG(ConfiguracionLocalDTO configuracionLocalDTO) throws		AuditoriaException,
														NumberFormatException,
														RemoteUtilException{

		// Runs the configured IFG backup command through the remote shell, on the local's servicio
		// cliente IP and at the configured port. A non-numeric port property throws
		// NumberFormatException. generarArchivosAutorizacionLocal does not rely on this call
		// alone: it checks for the backup file over FTP before changing the database.
		LOG.info(":.respaldarBaseDatosIFG.");
		RemoteShellClient.getInstancia().conexionShellEnSegundoPlano(configuracionLocalDTO.getIpServicioCliente(),
				Integer.parseInt(AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.puerto.remoteshell")),
				AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.comando.remoteshell"));
	}

	/**
	 * Verifica que exista el respaldo de base de datos dentro de
	 * la caja.
	 * @param ftpManager
	 * @return true si existe el archivo de respaldo del anio actual
	 * @throws AuditoriaException
	 * @throws IOException
	 * @throws FTPException
	 */
	public boolean verificarRespaldoIFG( FtpManager ftpManager ) throws
												AuditoriaException,
												IOException,
												FTPException{

		LOG.info(":.verificarRespaldoIFG.");
		// The checked name is the backup folder, the JVM separator, the backup prefix and the
		// four-digit current year. The result therefore depends on the year only, not on the day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		return ftpManager.exists(
				AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.ifgrespaldo") + SEPARADOR_DIRECTORIOS
				+ AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.prefijo.archivorespaldo")
				+ dateFormat.format(ConverterUtil.getCurrentDate()) );
	}

	/**
	 * Antes de transmitir los archivos a la caja
	 * se valida segun un parametro si se deben
	 * reinicializar los contadores.
	 * @param autorizacionDTO
	 * @param ftpManager
	 * @throws AuditoriaException
	 * @throws IOException
	 * @throws FTPException
	 */
	public void transmitirNUTCAEAMTO(AutorizacionDTO autorizacionDTO,
									  FtpManager ftpManager,
									  AutorizacionDetalleDTO detalleDTO,
									  String directorioLocal )	throws
																				AuditoriaException,
																				IOException,
																				FTPException{

		// Uploads the initial emission point file to the controller's adxudt folder under the
		// standard emission point name, but only when the inicializar contadores parameter equals
		// valorSi. Otherwise the method returns without any FTP transfer. The first parameter
		// found is used.
		LOG.info(":.transmitirNUTCAEAMTO.");

		ParametroDTO parametroDTO = new ParametroDTO();
		parametroDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroInicializarContadores);
		parametroDTO = (ParametroDTO)getServicioGImpl().findParametro(parametroDTO).toArray()[0];

			//Solo ejecutar si requiere inicializar el contador de ifg
			if(parametroDTO.getValorParametro().equals(AuditoriaConstantes.valorSi)){
				//Se sube el archivo NUTCAEAMTO
				ftpManager.sendFile(
					AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path").substring(0,
						AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path").length()-1),
						AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision.inicial"),
						AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxudt"),
						AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision")
						+ "." + AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension"),
						SEPARADOR_DIRECTORIOS );
			}
	}

	/**
	 * Actualiza en la base IFG de la caja la linea de encabezado con
	 * la nueva autorizacion.
	 * @param configuracionLocalDTO
	 * @param cadenaAutorizacion
	 * @throws AuditoriaException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public void actualizarIFG(ConfiguracionLocalDTO configuracionLocalDTO, String cadenaAutorizacion)
	throws AuditoriaException, ClassNotFoundException, SQLException{

		// Writes the new authorization text into the register's IFG header. When inicializar
		// contadores is valorSi, it first clears FacturaAutonumerico and reseeds its identity.
		// Each time, the configured header line is updated and EncabezadoXFactura is emptied. The
		// connection is closed in the finally.
		LOG.info(":.actualizarIFG.");

		ParametroDTO parametroDTO = new ParametroDTO();
		parametroDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroLineaIfgAutorizacion);
		Collection<ParametroDTO> parametroCol =  getServicioGImpl().findParametro(parametroDTO);
		// Line 7 is the default when the parameter is absent. The trimmed value is concatenated
		// into the UPDATE below, so it must be plain numeric text.
		String lineaIFG = "7";
		// The first parameter found overrides the default line number, after trimming.
		if(parametroCol!=null && parametroCol.size() > 0 ){
			lineaIFG = ((ParametroDTO)parametroCol.toArray()[0]).getValorParametro().trim();			
		}

		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		String connectionUrl = ec.com.smx.tlog.gestor.prc.IfgBdPRC.obtenerUrlIfg(configuracionLocalDTO);

		Connection con = DriverManager.getConnection(connectionUrl);
		if (con!=null){
			try {
				LOG.info("conectado-> {}", con.getCatalog());

				Statement stmt = con.createStatement();

				parametroDTO = new ParametroDTO();
				parametroDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
				parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroInicializarContadores);
				parametroDTO = (ParametroDTO)getServicioGImpl().findParametro(parametroDTO).toArray()[0];

				//Se inicializa el contador
				if(parametroDTO.getValorParametro().equals(AuditoriaConstantes.valorSi)){
					// Deleting every row and reseeding the identity to 0 makes the next inserted
					// row take identity 1 in SQL Server, so numbering restarts.
					String sql = "DELETE FROM FacturaAutonumerico";
					stmt.executeUpdate(sql);

					//Se Inicializa el identity
					sql = "DBCC CHECKIDENT('FacturaAutonumerico', reseed, 0)";
					stmt.executeUpdate(sql);
				}

				// The authorization text is bound as a statement parameter. The line number is
				// placed in the SQL text.
				String sql = "UPDATE LineasEncabezado set Descripcion = ? WHERE Numlinea = " + lineaIFG;
				PreparedStatement pstmt = con.prepareStatement(sql);
				pstmt.setString(1, cadenaAutorizacion);
				pstmt.executeUpdate();

				// After the header line changes, every EncabezadoXFactura row is deleted in the
				// same connection.
				sql = "DELETE FROM EncabezadoXFactura";
				stmt.executeUpdate(sql);
			} finally {
				con.close();
			}
		}

	}

	/**
	 * Builds counters for a local from a copy of its register's IFG backup. A remote shell command
	 * on the tLOG servicio cliente host runs the configured SQL Server copy command on that
	 * local's backup folder. After a 6000 ms pause the method opens the database at the configured
	 * respaldo URL. It returns every EncabezadoFijo point, plus invoice, credit note and nota de
	 * venta counters at 0 for the last point read. Only the invoice authorization counter holds
	 * the maximum numFactura. Nothing is saved, and every caught failure is wrapped in
	 * AuditoriaException.
	 */
	public Object[] cargarContadoresFinalesIFGRespaldo(AutorizacionDetalleDTO detalleDTO)throws AuditoriaException {
		
		Object[] resultado = new Object[3];
		Collection<PuntoEmisionDTO>puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO>contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO>autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();
		try {
			// The command text is backup base + area code + separator + copy command + a space +
			// the same base, area code and separator, so the copy works inside that local's backup
			// folder.
			RemoteShellClient.getInstancia().conexionShell(TLogMessages.getString("ec.com.smx.tLOG.ip.serviciocliente"), Integer.parseInt(AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.puerto.remoteshell")),
										new StringBuilder(String.valueOf(TLogMessages.getString("ec.com.smx.tLOG.ifg.rutabase.respaldo"))).append(detalleDTO.getId().getCodigoAreaTrabajo()).append(TLogMessages.getString("ec.com.smx.tLOG.separador.directorio")).append(TLogMessages.getString("ec.com.smx.tLOG.comando.copiararchivos.sqlserver")).append(" ").append(TLogMessages.getString("ec.com.smx.tLOG.ifg.rutabase.respaldo")).append(detalleDTO.getId().getCodigoAreaTrabajo()).append(TLogMessages.getString("ec.com.smx.tLOG.separador.directorio")).toString());
			
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			String connectionUrl = AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.url.respaldo");
			
			//Cargo la información
			Thread.sleep(6000);
			Connection con = DriverManager.getConnection(connectionUrl);
			try {
				// Each row gets its own point; the counters below take the last one read.
				PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
				String sql = "SELECT NumSM FROM EncabezadoFijo"; 
				Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery(sql);
				// Each row produces its own point with servicio cliente origin, included state and
				// existing comparative state. None is saved here.
				while (rs.next()){			
					puntoEmisionDTO = new PuntoEmisionDTO();
					puntoEmisionDTO.getId().setCodigoCompania(detalleDTO.getId().getCodigoCompania());
					puntoEmisionDTO.getId().setCodigoAreaTrabajo(detalleDTO.getId().getCodigoAreaTrabajo());
					// Parsing through Integer drops leading zeros, so a NumSM of "007" is stored as
					// "7". A non-numeric value throws NumberFormatException, which is caught below and
					// reaches the caller.
					puntoEmisionDTO.getId().setCodigoPuntoEmision(new Integer(rs.getString("NumSM")).toString());
					puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
					puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
					puntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoPuntoEmision);
					puntoEmisionDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
					puntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
					puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
					puntoEmisionDTO.setOrigenTIC(AuditoriaConstantes.catalogoOrigenPuntoEmision);
					puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
					puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
					puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);
					puntoEmisionCol.add(puntoEmisionDTO);		
				}			

				//Busco el numFactura máximo de FacturaAutonumerico
				sql = "SELECT max(numFactura) tot FROM FacturaAutonumerico"; 
				// Executing a new query on the same Statement closes the previous ResultSet, which
				// has already been read to the end.
				rs = stmt.executeQuery(sql);
				// The counter starts at "0", and a null or empty maximum, as on an empty table,
				// resets it to "0", so the final counter is then 0.
				String contador = "0";
				while (rs.next()){
					contador = rs.getString("tot");
					if(contador==null||contador.equals("")){
						contador = "0";
					}
				}

				//Almaceno en memoria
				ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
				contadorFiscalDTO.getId().setCodigoCompania(detalleDTO.getId().getCodigoCompania());
				contadorFiscalDTO.getId().setCodigoAreaTrabajo(detalleDTO.getId().getCodigoAreaTrabajo());
				// The counters use the code of the last point read. With no EncabezadoFijo rows it
				// is the code of the empty DTO created before the loop.
				contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
				contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoFactura);
				contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
				contadorFiscalDTO.setContador(0L);
				contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
				contadorCol.add(contadorFiscalDTO);

				//Almaceno en memoria
				AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
				autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
				autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
				autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
				autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
				autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
				autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(detalleDTO.getId().getCodigoAutorizacion());
				autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador.trim()));	
				autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
				autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				autorizacionContadorCol.add(autorizacionContadorFiscalDTO);		

				//Almaceno en memoria
				contadorFiscalDTO = new ContadorFiscalDTO();
				contadorFiscalDTO.getId().setCodigoCompania(detalleDTO.getId().getCodigoCompania());
				contadorFiscalDTO.getId().setCodigoAreaTrabajo(detalleDTO.getId().getCodigoAreaTrabajo());
				contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
				contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoNotaCredito);
				contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
				contadorFiscalDTO.setContador(0L);
				// Credit note and nota de venta counters are registered with emission not allowed
				// and final counter 0. Only the invoice counter allows emission.
				contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorNo);
				contadorCol.add(contadorFiscalDTO);

				//Almaceno en memoria
				autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
				autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
				autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
				autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
				autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
				autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
				autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(detalleDTO.getId().getCodigoAutorizacion());
				autorizacionContadorFiscalDTO.setContadorFinal(0L);	
				autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
				autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				autorizacionContadorCol.add(autorizacionContadorFiscalDTO);		

				//Almaceno en memoria
				contadorFiscalDTO = new ContadorFiscalDTO();
				contadorFiscalDTO.getId().setCodigoCompania(detalleDTO.getId().getCodigoCompania());
				contadorFiscalDTO.getId().setCodigoAreaTrabajo(detalleDTO.getId().getCodigoAreaTrabajo());
				contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
				contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoNotaVenta);
				contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
				contadorFiscalDTO.setContador(0L);
				contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorNo);
				contadorCol.add(contadorFiscalDTO);

				//Almaceno en memoria
				autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
				autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
				autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
				autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
				autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
				autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
				autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(detalleDTO.getId().getCodigoAutorizacion());
				autorizacionContadorFiscalDTO.setContadorFinal(0L);	
				autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
				autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				autorizacionContadorCol.add(autorizacionContadorFiscalDTO);		
			} finally {
				// The connection is closed in the finally, before any exception is wrapped by the
				// catches below.
				con.close();
			}
		}catch (ClassNotFoundException e){
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}catch (SQLException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}catch (NumberFormatException e){
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (RemoteUtilException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (InterruptedException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
		resultado[0]=puntoEmisionCol;
		resultado[1]=contadorCol;
		resultado[2]=autorizacionContadorCol;
		return resultado;
	}

	/**
	 * Metodo que procesa la informacion de un log de datos tributarios. Permite
	 * cargar la informacion del archivo de Parametros del SRI.
	 * 
	 * @param logDatosTributariosDTO
	 * @param transmitirPorFtp
	 * @throws AuditoriaException
	 */
	public void procesarLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO,
			Boolean transmitirPorFtp) throws AuditoriaException {
		// Tracks whether the log was created in this call, so the failure path knows whether to
		// clear its user.
		Boolean nuevaTransmision = true;
		try {
			// The log is saved as INA while it is processed. Only the failure path below sets it
			// back to ACT.
			logDatosTributariosDTO.setEstado("INA");
			// A log without an id is a new transmission. Every ACT log is first set to INA, and
			// then this one is created.
			if (logDatosTributariosDTO.getId().getCodigoLog() == null) {
				LogDatosTributariosDTO logDatosBusqueda = new LogDatosTributariosDTO();
				logDatosBusqueda.setEstado("ACT");
				Collection<LogDatosTributariosDTO> logCol = getServicioGImpl().getDataGestor().findObjects(
						logDatosBusqueda);
				if (!logCol.isEmpty()) {
					for (LogDatosTributariosDTO tributariosDTO : logCol) {
						tributariosDTO.setEstado("INA");
						getServicioGImpl().getDataGestor().update(tributariosDTO);
					}
				}
				getServicioGImpl().getDataGestor().create(logDatosTributariosDTO);
			} else {
				// An existing log is updated in place, and a later failure keeps its user.
				nuevaTransmision = false;
				getServicioGImpl().getDataGestor().update(logDatosTributariosDTO);
			}

			// Generar la denominacion de tipos de documentos
			TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO = new TipoDocumentoSistemaDTO();
			tipoDocumentoSistemaDTO.getId().setCodigoCompania(
					logDatosTributariosDTO.getId().getCodigoCompania());
			tipoDocumentoSistemaDTO.getId().setSystemId(logDatosTributariosDTO.getId().getCodigoSistema());
			tipoDocumentoSistemaDTO.setEstado(AuditoriaConstantes.tipoDocumentoSistemaActivo);
			tipoDocumentoSistemaDTO.setTipoDocumento(new TipoDocumentoDTO());
			tipoDocumentoSistemaDTO.getTipoDocumento().setTipo(AuditoriaConstantes.tipoDocumentoFiscal);
			// The types are read in ascending code order, so the denomination string lists them in
			// that order.
			tipoDocumentoSistemaDTO.setOrderByField(OrderBy.orderAsc(new String[] { "id.codigoTipoDocumentoSmx" }));
			Collection<TipoDocumentoSistemaDTO> tiposDocumentoSistema = getServicioGImpl()
					.findTipoDocumentoSistema(tipoDocumentoSistemaDTO, null);
			StringBuilder denominacionDocumento = new StringBuilder();
			for (TipoDocumentoSistemaDTO tipoDocumentoSistema : tiposDocumentoSistema) {
				// Each fiscal type becomes a two-digit code + description + ":", e.g. code "1"
				// with description "Factura" gives "01Factura:". The pieces are joined with no
				// separator between entries.
				denominacionDocumento.append(StringUtils.leftPad(tipoDocumentoSistema.getTipoDocumento()
						.getId().getCodigoTipoDocumentoSmx(), 2, "0"));
				denominacionDocumento.append(tipoDocumentoSistema.getTipoDocumento()
						.getDescripcionTipoDocumento());
				denominacionDocumento.append(":");
			}
			// Procesar cada detalle del log de transmision
			for (LogDatosTributariosDetalleDTO detalleDTO : logDatosTributariosDTO.getDetalles()) {
				// Obtener la configuracion del local del detalle.
				ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
				configuracionLocalDTO.setLocal(new LocalDTO());
				configuracionLocalDTO.getLocal().setEstablecimientoCiudad(new EstablecimientoCiudadDTO());
				configuracionLocalDTO.getLocal().getEstablecimientoCiudad()
						.setEstablecimiento(new EstablecimientoDTO());
				// The local configuration is found by the detail's work-area code. A detail whose
				// local has no configuration is skipped and not saved.
				configuracionLocalDTO.getId().setCodigoLocal(detalleDTO.getId().getCodigoAreaTrabajo());
				Collection<ConfiguracionLocalDTO> configuracionCol = getServicioGImpl().getDataGestor()
						.findObjects(configuracionLocalDTO);
				if (!configuracionCol.isEmpty()) {
					configuracionLocalDTO = (ConfiguracionLocalDTO) configuracionCol.toArray()[0];

					// Crear el archivo y enviarlo por FTP
					detalleDTO.setDenominacionDocumento(denominacionDocumento.toString());
					// The parameters file is written to the temporary folder even when
					// transmitirPorFtp is false, and the detail is then saved with the valid
					// state.
					crearArchivoParametrosSRI(detalleDTO, configuracionLocalDTO.getLocal());
					detalleDTO.setUserId(logDatosTributariosDTO.getUserId());
					// The valid state is set before the upload. An IO or FTP failure below
					// replaces it with the error state.
					detalleDTO.setEstado(AuditoriaMessages.getString("estado.valido"));
					detalleDTO.setEstadoTIC(Integer.valueOf(AuditoriaMessages
							.getString("catalogo.estado.transmisiones.tic")));
					try {
						if (transmitirPorFtp) {
							FtpManager ftpManager = new FtpManager(configuracionLocalDTO.getIpControlador(),
									 configuracionLocalDTO.getPuertoFTP(),
									 0, 
									 configuracionLocalDTO.getUsuarioFTP(), 
									 configuracionLocalDTO.getPasswordFTP());
							ftpManager.connect();
							try {
								// The local file, named with the area code, is sent to adxidt
								// under the base name without the code, e.g. base + "15" +
								// extension locally becomes base + extension on the controller.
								ftpManager.sendFile(AuditoriaMessages
										.getString("ec.com.smx.auditoria.archivos.temporales.path"),
										AuditoriaMessages
												.getString("ec.com.smx.auditoria.archivo.datos.fiscales")
												+ detalleDTO.getId().getCodigoAreaTrabajo()
												+ "."
												+ AuditoriaMessages
														.getString("ec.com.smx.auditoria.archivo.puntoventa.extension"),
										AuditoriaMessages
												.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxidt"),
										AuditoriaMessages
												.getString("ec.com.smx.auditoria.archivo.datos.fiscales")
												+ "."
												+ AuditoriaMessages
														.getString("ec.com.smx.auditoria.archivo.puntoventa.extension"));
							} finally {
								ftpManager.close();
							}
						}
					} catch (IOException e) {
						// An upload failure is logged with the local code, the detail is marked
						// with the error state, and processing continues with the next detail.
						LOG.error("Error al copiar el archivo al servidor FTP del local:"
								+ detalleDTO.getId().getCodigoAreaTrabajo(), e);
						detalleDTO.setEstado(AuditoriaMessages.getString("estado.error"));
					} catch (FTPException e) {
						LOG.error("Error al copiar el archivo al servidor FTP del local:"
								+ detalleDTO.getId().getCodigoAreaTrabajo(), e);
						detalleDTO.setEstado(AuditoriaMessages.getString("estado.error"));
					}

					// Guardar la transmision en log de datos tributarios
					if (detalleDTO.getId().getCodigoLog() == null) {
						detalleDTO.getId().setCodigoLog(logDatosTributariosDTO.getId().getCodigoLog());
						detalleDTO.getId().setCodigoCompania(
								logDatosTributariosDTO.getId().getCodigoCompania());
						detalleDTO.getId().setCodigoSistema(
								logDatosTributariosDTO.getId().getCodigoSistema());
						getServicioGImpl().getDataGestor().create(detalleDTO);
					} else {
						getServicioGImpl().getDataGestor().update(detalleDTO);
					}
				}
			}
		} catch (Exception e) {
			// Any other failure puts the log back to ACT, clears the user of a new transmission,
			// saves it and rethrows. If that save itself fails, the original exception is the one
			// wrapped.
			try {
				logDatosTributariosDTO.setEstado("ACT");
				if (nuevaTransmision) {
					logDatosTributariosDTO.setUserId(null);
				}
				getServicioGImpl().getDataGestor().update(logDatosTributariosDTO);
			} catch (HibernateDAOException e1) {
				throw new AuditoriaException(e);
			}
			throw new AuditoriaException(e);
		}
	}

	/**
	 * Transmitir un log de datos tributarios por FTP.
	 * 
	 * @param logDatosTributariosDTO
	 * @throws AuditoriaException
	 */
	public void procesarLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO)
			throws AuditoriaException {
		// Same processing with FTP transmission turned on.
		procesarLogDatosTributarios(logDatosTributariosDTO, true);
	}

	/**
	 * Crea el archivo de parametros del SRI para el area de trabajo del detalle.
	 * 
	 * @throws AuditoriaException
	 */
	private void crearArchivoParametrosSRI(LogDatosTributariosDetalleDTO detalleDTO, LocalDTO local)
			throws AuditoriaException {
		// Writes thirteen CRLF-terminated lines in a fixed order: RUC, name, head-office and
		// establishment addresses, authorization number, authorization and expiry dates in
		// dd/MM/yyyy, taxpayer class, special-taxpayer resolution, VAT percentage, SRI internal
		// code, document denomination and business type.
		StringBuffer contenidoArchivo = new StringBuffer();
		DateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
		contenidoArchivo.append(detalleDTO.getRuc());
		String finLinea = "\r\n";
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(detalleDTO.getRazonSocial());
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(detalleDTO.getDireccionMatriz());
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(detalleDTO.getDireccionEstablecimiento());
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(detalleDTO.getNumeroAutorizacion());
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(formatoFecha.format(detalleDTO.getFechaAutorizacion()));
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(formatoFecha.format(detalleDTO.getFechaCaducidad()));
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(detalleDTO.getClaseContribuyente());
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(detalleDTO.getResolucionContribuyenteEspecial());
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(detalleDTO.getPorcentajeIVA());
		contenidoArchivo.append(finLinea);
		// The internal SRI code is left-padded with zeros to three characters, e.g. 7 gives "007".
		contenidoArchivo.append(StringUtils.leftPad(String.valueOf(detalleDTO.getCodigoInternoSRI()), 3, "0"));
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(detalleDTO.getDenominacionDocumento());
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(detalleDTO.getTipoNegocio());
		contenidoArchivo.append(finLinea);
		// The file is named temporary path + datos fiscales base + area code + "." + extension,
		// which is the exact name procesarLogDatosTributarios sends over FTP.
		ArchivoUtil
				.crearArchivo(
						contenidoArchivo.toString(),
						AuditoriaMessages
								.getString("ec.com.smx.auditoria.archivos.temporales.path")
								+ AuditoriaMessages
										.getString("ec.com.smx.auditoria.archivo.datos.fiscales")
								+ detalleDTO.getId().getCodigoAreaTrabajo()
								+ "."
								+ AuditoriaMessages
										.getString("ec.com.smx.auditoria.archivo.puntoventa.extension"));
	}
}
