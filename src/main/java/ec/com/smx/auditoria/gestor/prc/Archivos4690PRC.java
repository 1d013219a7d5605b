package ec.com.smx.auditoria.gestor.prc;

import com.enterprisedt.net.ftp.FTPException;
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
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.commons.exception.CorporativoException;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.common.util.TransformerUtil;
import ec.com.smx.tlog.commons.exception.TLogException;
import ec.com.smx.tlog.commons.factory.TLogFactory;
import ec.com.smx.tlog.commons.util.ArchivoUtil;
import ec.com.smx.tlog.commons.util.JournalUtil;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.xml.transform.TransformerException;
import org.jdom.Document;

/**
 * Reads 4690 export files from the store controllers over FTP, loads sales point
 * data and consults the journal for invoices.
 */
public class Archivos4690PRC implements AuditoriaLogger {

	private ServicioGImpl servicioGImpl;
	/**
	 * Platform separator used only to build the log file path. The temporary path is joined to
	 * file names without adding a separator.
	 */
	private static final String SEPARADOR_DIRECTORIOS = System.getProperty("file.separator");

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

	public String consultarUsuarioPos(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException {
		String html = null;
		try {
			Collection<ConfiguracionLocalDTO> configuracionLocalCol = servicioGImpl.getTablasReferenciaG()
					.findConfiguracionLocalList(configuracionLocalDTO);

			// Only the first matching store configuration is used. When none matches, no download
			// is done and null is returned.
			if (configuracionLocalCol != null && configuracionLocalCol.size() > 0) {
				configuracionLocalDTO = (ConfiguracionLocalDTO) configuracionLocalCol.toArray()[0];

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
				String fecha = dateFormat.format(new Date());

				// The timestamp in the local file name keeps repeated downloads of the same 4690
				// file from overwriting each other in the temporary directory. The remote name has
				// no timestamp.
				String nombreArchivoDestino = nombreArchivoOperadores + fecha + "." + extensionArchivoPuntoVenta;

				// Obtenemos los archivos de los locales
				FtpManager ftpManager = new FtpManager(configuracionLocalDTO.getIpControlador(),
						configuracionLocalDTO.getPuertoFTP(), 0,
						configuracionLocalDTO.getUsuarioFTP(), configuracionLocalDTO.getPasswordFTP());
				ftpManager.connect();
				ftpManager.getFile(pathTemporales, nombreArchivoDestino, rutaIbm4690,
						nombreArchivoOperadores + "." + extensionArchivoPuntoVenta);
				ftpManager.close();

				// Plantilla para documentos xml-xsl
				KeyedToRecords keyedToRecords = new KeyedToRecords(nombreArchivoOperadores, pathTemporales
						+ nombreArchivoDestino);
				String contenidoXML = XmlConverterUtil.convertEamoperaToXml(keyedToRecords);
				// The keyed file is closed before the temporary copy is deleted below.
				keyedToRecords.close();

				Document docXML = TransformerUtil.stringToXML(contenidoXML);

				String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages
						.getString("ec.com.smx.auditoria.plantilla.eamoperadat"));

				// Obtener el documento xml de la plantilla xsl
				Document docXSL = TransformerUtil.stringToXML(contenidoXsl);

				// Transformacion a html
				Document result = TransformerUtil.transformar(docXML, docXSL);
				html = TransformerUtil.xmlToString(result);

				// The temporary copy is deleted only after a successful transformation. If an
				// exception is thrown earlier, the file stays in the temporary directory.
				File f = new File(pathTemporales + nombreArchivoDestino);
				f.delete();
			}
		} catch (IOException e) {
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

	public void cargarSmxEqCajLocales(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String pathTemporales = AuditoriaMessages
				.getString("ec.com.smx.auditoria.archivos.temporales.path");
		String nombreArchivoPuntoEmisionSRI = AuditoriaMessages
				.getString("ec.com.smx.auditoria.archivo.puntoemisionsri");
		String extensionArchivoPuntoVenta = AuditoriaMessages
				.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
		String rutaIbm4690 = AuditoriaMessages
				.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxidt");

		try {
			FileOutputStream fOutStream = null;
			PrintStream dOutput = null;

			// This file records, per store, whether the load succeeded, and it is separate from
			// LOG. Its name carries a timestamp so each run writes a new file.
			SimpleDateFormat formatoFechayyyyMMdd = new SimpleDateFormat("yyyyMMddhhmmss");
			fOutStream = new FileOutputStream(AuditoriaMessages
					.getString("ec.com.smx.auditoria.archivos.logs.path")
					+ SEPARADOR_DIRECTORIOS
					+ "puntoemisionPV"
					+ formatoFechayyyyMMdd.format(ConverterUtil.getCurrentDate()) + ".log");

			dOutput = new PrintStream(fOutStream);

			Collection<ConfiguracionLocalDTO> configuracionLocalCol;

			// A null configuration means every store returned by the reference tables is loaded. A
			// non-null one loads only that store.
			if (configuracionLocalDTO != null) {
				configuracionLocalCol = new ArrayList<ConfiguracionLocalDTO>();
				configuracionLocalCol.add(configuracionLocalDTO);
			} else {
				configuracionLocalDTO = new ConfiguracionLocalDTO();
				configuracionLocalCol = servicioGImpl.getTablasReferenciaG().findConfiguracionLocalList(
						configuracionLocalDTO);
			}

			for (ConfiguracionLocalDTO configuracionLocalDTO2 : configuracionLocalCol) {
				// Each store has its own try block, so an FTP or I/O failure on one store is
				// written to the log file and the loop moves on to the next store.
				try {
					LOG.info("Cargando local : {}", configuracionLocalDTO2.getId().getCodigoLocal());
					// Generamos el nombre para el archivo destino
					String fecha = dateFormat.format(new Date());
					String nombreArchivoDestino = nombreArchivoPuntoEmisionSRI + fecha + "." + extensionArchivoPuntoVenta;

					// Obtenemos los archivos de los locales
					FtpManager ftpManager = new FtpManager(configuracionLocalDTO2.getIpControlador(),
							configuracionLocalDTO2.getPuertoFTP(), 0,
							configuracionLocalDTO2.getUsuarioFTP(), configuracionLocalDTO2.getPasswordFTP());
					ftpManager.connect();
					ftpManager.getFile(pathTemporales, nombreArchivoDestino, rutaIbm4690, nombreArchivoPuntoEmisionSRI
							+ "." + extensionArchivoPuntoVenta);
					ftpManager.close();
					// Cada linea tiene la forma caja,puntoEmision
					FileInputStream fstream = new FileInputStream(pathTemporales + nombreArchivoDestino);
					DataInputStream in = new DataInputStream(fstream);
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					String strLine;

					while ((strLine = br.readLine()) != null) {
						if (strLine == null || strLine.equals("")) {
							continue;
						}
						String[] datos = strLine.split(",");
						// Lines must hold exactly two comma-separated fields, the register and the
						// emission point. Lines with any other field count are skipped without
						// notice.
						if (datos.length == 2) {
							PuntoEmisionDTO emisionBusqueda = new PuntoEmisionDTO();
							emisionBusqueda.getId().setCodigoCompania(configuracionLocalDTO2.getId().getCodigoCompania());
							emisionBusqueda.getId().setCodigoAreaTrabajo(configuracionLocalDTO2.getId().getCodigoLocal());
							// Parsing through Integer drops leading zeros, so " 007" is stored as
							// "7". The code that builds the lookup key and the code that creates a
							// new record must normalize the same way, or existing rows would not
							// be found. A field that is not numeric throws NumberFormatException,
							// and nothing in this method catches it.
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
										puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());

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
					// Closing the outer stream also closes the reader and file stream it wraps.
					in.close();

					File f = new File(pathTemporales + nombreArchivoDestino);
					f.delete();

					// Debemos volver a cargar el cache en cada iteracion
					AplicacionCache.reiniciarCache();
					dOutput.println("Puntos de Emision cargados con exito local: "
							+ configuracionLocalDTO2.getId().getCodigoLocal() + "\n");

				} catch (IOException e) {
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
			dOutput.close();
		} catch (CorporativoException e) {
			LOG.error(e.getMessage());
		} catch (FileNotFoundException e) {
			LOG.error(e.getMessage());
		}
	}

	public void consultarJournal(String nombreArchivoXML, ProcesoLocalArchivoDTO procesoLocalArchivoDTO,
			HashMap<String, String> parametros, AvanceProcesoDTO avanceProcesoDTO) throws AuditoriaException {

		String contenidoXSLTemp;
		Document docXSLTemp;
		// The buffer stays empty unless at least one archive is found, and the save step below
		// depends on that.
		StringBuffer xmlDocumentos = new StringBuffer();

		Integer porcentajeAvance = 0;
		int contador = 0;

		try {
			Collection<ProcesoLocalArchivoDTO> archivosCol = TLogFactory.getTLogService().findProcesoLocalArchivoCol(
					procesoLocalArchivoDTO, null);
			if (archivosCol != null && archivosCol.size() > 0) {

				// Obtenemos la plantilla para generar un xml especial para JOURNAL
				contenidoXSLTemp = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages
						.getString("ec.com.smx.auditoria.plantilla.journallistxml"));
				docXSLTemp = TransformerUtil.stringToXML(contenidoXSLTemp);

				xmlDocumentos.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				xmlDocumentos.append("<documentos>");
				xmlDocumentos.append("<facturas>");

				// Primero debemos transformar el xml en bruto a uno con el formato JOURNAL
				for (ProcesoLocalArchivoDTO archivo : archivosCol) {

					String contenidoXMLTemp = new String(archivo.getContenidoArchivoXml());
					Document docXMLTemp = TransformerUtil.stringToXML(contenidoXMLTemp);
					Document resultTemp = TransformerUtil.transformar(docXMLTemp, docXSLTemp, parametros);
					// Each fragment's XML declaration is removed so the fragment can be nested
					// inside the single <documentos> root, which already carries its own
					// declaration.
					String busquedaParcial = TransformerUtil.xmlToString(resultTemp).replace(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

					// Consultamos si existen documentos a partir del archivo temporal
					JournalUtil journalUtil = new JournalUtil();
					String xmlParcial = journalUtil.consultaJournalToXml(busquedaParcial);
					if (xmlParcial != null && !xmlParcial.equals("")) {
						xmlDocumentos.append(xmlParcial);
					}
					contador++;
					// The division is integer arithmetic done before Math.round, so the percentage
					// is truncated, not rounded: 2 of 3 files gives 200 / 3 = 66. archivosCol is
					// non-empty here, so the size is never zero.
					porcentajeAvance = (Math.round(100 * contador / archivosCol.size()));
					avanceProcesoDTO.setPorcentajeAvance(porcentajeAvance);
					avanceProcesoDTO.setLeyenda("Buscando en Journal " + contador + "/" + archivosCol.size());
					AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
				}

				xmlDocumentos.append("</facturas>");
				xmlDocumentos.append("</documentos>");
			}

			String contenidoXML = xmlDocumentos.toString();
			// Debemos guardar en un archivo xml el resultado
			if (contenidoXML != null && !contenidoXML.equals("")) {
				ArchivoUtil.crearArchivo(contenidoXML, nombreArchivoXML);
			}

			avanceProcesoDTO.setPorcentajeAvance(100);
			avanceProcesoDTO.setLeyenda("Proceso terminado");
			AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
		} catch (TransformerException e) {
			LOG.error(e.getMessage());
		} catch (TLogException e) {
			LOG.error(e.getMessage());
		}
	}

	public void generarArchivosAutorizacion(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO,
			String usuario) throws AuditoriaException {

	}

	public void generarArchivosAutorizacionLocal(FtpManager ftpManager, AutorizacionDTO autorizacionDTO,
			AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario, String cadenaAutorizacion)
			throws AuditoriaException, IOException, FTPException {

	}

}
