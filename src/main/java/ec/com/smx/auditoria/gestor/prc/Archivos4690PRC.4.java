package ec.com.smx.auditoria.gestor.prc;

import com.enterprisedt.net.ftp.FTPException;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;
import ec.com.smx.archivos4690.ftp.FtpManager;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.LocalDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.tlog.commons.util.ArchivoUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Backs up a point of sale's authorization files over FTP into a local folder and records the
 * result. Punto emision, contador fiscal and autorizacion-contador data are gathered into sets and
 * saved together.
 */
public class Archivos4690PRC implements AuditoriaLogger {

	private ServicioGImpl servicioGImpl;
	
	// Constante para el separador de directorios
	private static final String SEPARADOR_DIRECTORIOS = System.getProperty("file.separator"); 
	
	/**
	 * Any failure during the FTP backup is logged and saved as an error state on the detail, and
	 * processing continues. Only failures outside that step, including the error save itself and
	 * the tax log, are wrapped in AuditoriaException.
	 */
	public void respaldarArchivosAutorizacionLocal(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario) throws AuditoriaException
	{
		try
		{
			LOG.info(":.respaldarArchivosAutorizacionLocal.");
			// Hash sets, so entries returned by both NUTCA and IFG that are equal by the DTOs'
			// equality are saved once.
			Collection<PuntoEmisionDTO> puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
			Collection<ContadorFiscalDTO> contadorCol = new HashSet<ContadorFiscalDTO>();
			Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();
			String directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
			AutorizacionDetalleDTO autorizacionDetalleBusqueda = new AutorizacionDetalleDTO();
			autorizacionDetalleBusqueda.setId(autorizacionDetalleDTO.getId());
			autorizacionDetalleBusqueda.setEstadoDTO(new CatalogoValorDTO());
			// This fills the caller's detail, not the search object used below.
			autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
			autorizacionDetalleDTO.getAreaTrabajo().setCodigoLocal(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
			autorizacionDetalleDTO.getAreaTrabajo().setLocal(new LocalDTO());
			autorizacionDetalleDTO.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());
			Collection<AutorizacionDetalleDTO> autorizacionDetalleCol = servicioGImpl.getServicioP().findAutorizacionDetalle(autorizacionDetalleBusqueda, null);
			// When no detail is found, no backup is made, but the tax log below is still written
			// with the search object, which carries only the id.
			if(autorizacionDetalleCol !=null && autorizacionDetalleCol.size()>0)
			{
				// Se toma el primer detalle encontrado
				autorizacionDetalleBusqueda = (AutorizacionDetalleDTO) autorizacionDetalleCol.toArray()[0];
				
				// Indexando el nombre de la carpeta donde se va a guardar la autorizacion
				String directorioLocal = new StringBuilder(String.valueOf(directorioBase))
													.append(autorizacionDTO.getNombreCarpeta())
													.append(SEPARADOR_DIRECTORIOS)
													.append(autorizacionDetalleBusqueda.getId().getCodigoAreaTrabajo().toString().trim())
													.toString();
				ArchivoUtil.asegurarDirectorio(directorioLocal);
				LOG.info(new StringBuilder(" Nombre carpeta ").append(directorioLocal).toString());
				autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetRespaldado);			
				autorizacionDetalleBusqueda.setUsuarioModificacion(usuario);
				autorizacionDetalleBusqueda.setFechaModificacion(ConverterUtil.getCurrentDate());
				
				FtpManager ftpManager = null;
				try
				{
					// The detail must come back with area, local and configuration loaded. A null
					// along this chain ends in the generic catch below and marks the detail as a
					// backup error.
					ftpManager = new FtpManager(autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getIpControlador(), 
												autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPuertoFTP(), 
												0, 
												autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getUsuarioFTP(), 
												autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPasswordFTP());						
					ftpManager.connect();
					// Each result array holds puntos emision at [0], contadores at [1] and
					// autorizacion-contador links at [2].
					Object[] resultado = respaldarNUTCA(ftpManager, autorizacionDetalleBusqueda, directorioLocal);
					puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
					contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
					autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);
					
					resultado = respaldarIFG(autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO(), autorizacionDTO);
					puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
					contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
					autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);
					
					ftpManager.close();
					// This save runs only after both backups and the close succeed, so a partial
					// backup is never stored as done.
					getServicioGImpl().guardarRespaldoAutorizacion(autorizacionDetalleCol, puntoEmisionCol, contadorCol, autorizacionContadorCol);
				}
				catch(IOException e)
				{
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
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
			autorizacionDTO.getDetalles().add(autorizacionDetalleBusqueda);
			getServicioGImpl().getAutorizacionPRC().generarLogTributario(autorizacionDTO, AuditoriaConstantes.logRespaldoArchivosAutorizacion);
		}
		catch (Exception e) 
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}

	/**
	 * This variant sets estadoBaja rather than estado and saves only the found detail. Every
	 * failure is logged and rethrown unchanged to the caller.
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
		// There is no empty check here, so a lookup that finds nothing throws instead of skipping
		// the backup.
		autorizacionDetalleBusqueda = (AutorizacionDetalleDTO) autorizacionDetalleCol.toArray()[0];
		String directorioLocal = new StringBuilder(String.valueOf(directorioBase))
			.append(autorizacionDTO.getNombreCarpetaBaja())
			.append(SEPARADOR_DIRECTORIOS)
			.append(autorizacionDetalleBusqueda.getId().getCodigoAreaTrabajo().toString().trim()).toString();
		// Same path rule as above, but built from the baja folder name.
		ArchivoUtil.asegurarDirectorio(directorioLocal);
		LOG.info(new StringBuilder(" Nombre carpeta baja").append(directorioLocal).toString());
		autorizacionDetalleBusqueda.setEstadoBaja(AuditoriaConstantes.autorizacionDetBaja);			
		autorizacionDetalleBusqueda.setUsuarioModificacion(usuario);
		autorizacionDetalleBusqueda.setFechaModificacion(ConverterUtil.getCurrentDate());

		FtpManager ftpManager = null;
		try
		{
			// The area chain is not pre-filled here, so it must come loaded from the lookup.
			ftpManager = new FtpManager(autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getIpControlador(),
				autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPuertoFTP(), 
				0, 
				autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getUsuarioFTP(), 
				autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPasswordFTP());						
			ftpManager.connect();
			Object[] resultado = respaldarNUTCABaja(ftpManager, autorizacionDetalleBusqueda, directorioLocal);
			puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
			contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
			autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);
			
			resultado = respaldarIFGBaja(autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO(), autorizacionDTO);
			puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
			contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
			autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);
			
			ftpManager.close();
			Collection<AutorizacionDetalleDTO> autDetCol = new ArrayList<AutorizacionDetalleDTO>();
			autDetCol.add(autorizacionDetalleBusqueda);
			getServicioGImpl().guardarRespaldoAutorizacion(autDetCol, puntoEmisionCol, contadorCol, autorizacionContadorCol);
		}
		catch(IOException e)
		{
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
	 * This only marks the authorization as pending and saves it. No transmission happens in this
	 * method.
	 */
	public void programarTransmisionAutorizacion(AutorizacionDTO autorizacionDTO, String usuario) throws AuditoriaException
	{
		LOG.info(":.programarTransmisionAutorizacion.");
		autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionPendiente);
		autorizacionDTO.setUsuarioModificacion(usuario);
		autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
		getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionDTO);
	}	
}
