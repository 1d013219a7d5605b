package ec.com.smx.auditoria.gestor.prc;

import com.enterprisedt.net.ftp.FTPException;
import ec.com.kruger.utilitario.dao.commons.dto.OrderBy;
import ec.com.kruger.utilitario.dao.commons.exception.HibernateDAOException;
import ec.com.smx.archivos4690.ftp.FtpManager;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.LogDatosTributariosDTO;
import ec.com.smx.auditoria.dto.LogDatosTributariosDetalleDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoSistemaDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.EstablecimientoCiudadDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.EstablecimientoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.LocalDTO;
import ec.com.smx.tlog.commons.util.ArchivoUtil;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class Archivos4690PRC implements AuditoriaLogger {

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
		// True only when this call creates the header. On failure the catch block uses it to clear
		// the user id of a header that was new, while an existing header keeps its user id.
		Boolean nuevaTransmision = true;
		try {
			// The header is saved as INA during processing. Any exception makes the catch block
			// save it back as ACT.
			logDatosTributariosDTO.setEstado("INA");
			// For a new header, every ACT header is set to INA before this one is created. The
			// detail rows later copy this header's codigoLog, so creation has to come before the
			// detail loop.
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
				nuevaTransmision = false;
				getServicioGImpl().getDataGestor().update(logDatosTributariosDTO);
			}

			// Generar la denominacion de tipos de documentos
			TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO = new TipoDocumentoSistemaDTO();
			tipoDocumentoSistemaDTO.getId().setCodigoCompania(
					logDatosTributariosDTO.getId().getCodigoCompania());
			tipoDocumentoSistemaDTO.getId().setSystemId(logDatosTributariosDTO.getId().getCodigoSistema());
			tipoDocumentoSistemaDTO.setEstado("ACT");
			tipoDocumentoSistemaDTO.setTipoDocumento(new TipoDocumentoDTO());
			tipoDocumentoSistemaDTO.getTipoDocumento().setTipo(AuditoriaConstantes.tipoDocumentoFiscal);
			tipoDocumentoSistemaDTO.setOrderByField(OrderBy.orderAsc(new String[] { "id.codigoTipoDocumentoSmx" }));
			Collection<TipoDocumentoSistemaDTO> tiposDocumentoSistema = getServicioGImpl()
					.findTipoDocumentoSistema(tipoDocumentoSistemaDTO, null);
			StringBuilder denominacionDocumento = new StringBuilder();
			for (TipoDocumentoSistemaDTO tipoDocumentoSistema : tiposDocumentoSistema) {
				// Codes are left-padded to two digits, so "5" becomes "05"; longer codes are left
				// as they are. With results sorted by code, the text looks like "01DESC:04DESC:",
				// always with a trailing colon. With no matching types it stays empty.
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
				configuracionLocalDTO.getId().setCodigoLocal(detalleDTO.getId().getCodigoAreaTrabajo());
				Collection<ConfiguracionLocalDTO> configuracionCol = getServicioGImpl().getDataGestor()
						.findObjects(configuracionLocalDTO);
				// A detail with no local configuration is skipped: no file is written, nothing is
				// sent and nothing is saved.
				if (!configuracionCol.isEmpty()) {
					// Only the first matching configuration is used.
					configuracionLocalDTO = (ConfiguracionLocalDTO) configuracionCol.toArray()[0];

					// Crear el archivo y enviarlo por FTP
					detalleDTO.setDenominacionDocumento(denominacionDocumento.toString());
					// A failure while writing the file is not caught here. It aborts the whole run
					// through the outer catch.
					crearArchivoParametrosSRI(detalleDTO, configuracionLocalDTO.getLocal());
					detalleDTO.setUserId(logDatosTributariosDTO.getUserId());
					// The detail starts as valid and becomes error only if the FTP step throws. In
					// both cases it is still saved below.
					detalleDTO.setEstado(AuditoriaMessages.getString("estado.valido"));
					detalleDTO.setEstadoTIC(Integer.valueOf(AuditoriaMessages
							.getString("catalogo.estado.transmisiones.tic")));
					try {
						// A null flag throws NullPointerException on unboxing. The outer catch
						// handles it.
						if (transmitirPorFtp) {
							FtpManager ftpManager = new FtpManager(configuracionLocalDTO.getIpControlador(),
									 configuracionLocalDTO.getPuertoFTP(),
									 0, 
									 configuracionLocalDTO.getUsuarioFTP(), 
									 configuracionLocalDTO.getPasswordFTP());
							ftpManager.connect();
							// The local name carries the work-area code, for example prefix +
							// "123" + "." + extension. The remote name leaves it out, so every
							// local receives the same file name.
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
							ftpManager.close();
						}
					} catch (IOException e) {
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
			// Any exception, including runtime ones, restores the header to ACT. If that update
			// also fails, the original exception is the one that gets wrapped.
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
		// Defaults to sending the file over FTP.
		procesarLogDatosTributarios(logDatosTributariosDTO, true);
	}

	/**
	 * Crea el archivo de parametros del SRI para el area de trabajo del detalle.
	 * 
	 * @throws AuditoriaException
	 */
	private void crearArchivoParametrosSRI(LogDatosTributariosDetalleDTO detalleDTO, LocalDTO local)
			throws AuditoriaException {
		// One field per line in this fixed order, each line ending with CRLF, the last one
		// included. Reordering changes the file layout.
		StringBuffer contenidoArchivo = new StringBuffer();
		DateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
		contenidoArchivo.append(detalleDTO.getRuc());
		String dosPuntos = ":";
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
		// Dates are written as day/month/four-digit year.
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
		// Padded to three digits, so 7 becomes "007".
		contenidoArchivo.append(StringUtils.leftPad(String.valueOf(detalleDTO.getCodigoInternoSRI()), 3, "0"));
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(detalleDTO.getDenominacionDocumento());
		contenidoArchivo.append(finLinea);
		contenidoArchivo.append(detalleDTO.getTipoNegocio());
		contenidoArchivo.append(finLinea);
		// This path must match the local path and name used for the FTP transfer.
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
