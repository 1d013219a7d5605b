package ec.com.smx.auditoria.gestor.prc;

import com.enterprisedt.net.ftp.FTPException;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearchParameter;
import ec.com.smx.archivos4690.ftp.FtpManager;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleArchivoDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.ParametroDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.LocalDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends authorization files to each local's controller by FTP and moves the detail and
 * authorization states forward according to the outcome.
 */
public class Archivos4690PRC implements AuditoriaLogger{

	//Inicia autoinyección
	private ServicioGImpl servicioGImpl;
	//Finaliza autoinyección
	
	private static final String SEPARADOR_DIRECTORIOS = System.getProperty("file.separator");
    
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
		Collection<ParametroDTO> parametroCol = getServicioGImpl().findParametro(parametroDTO);
		
		// If the test-mode parameter is not found, nothing is transmitted and no state changes.
		if(parametroCol!=null && parametroCol.size()>0){
			
			parametroDTO = (ParametroDTO) parametroCol.toArray()[0];
			
			String directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
	
			CriteriaSearch criteriaSearch = new CriteriaSearch(); 
			
			AutorizacionDTO autorizacionDTO = new AutorizacionDTO();
			
			// Only authorizations that are pending or already vigente-no-reportada are candidates.
			String [] estados = new String[2];
			estados[0] = AuditoriaConstantes.autorizacionPendiente;
			estados[1] = AuditoriaConstantes.autorizacionVigenteNoReportada;
			
			criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estado",ComparatorTypeEnum.IN_COMPARATOR,estados));
			
			autorizacionDTO.setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			
			AutorizacionDetalleDTO autorizacionDetalleDTO = new AutorizacionDetalleDTO();
			
			String [] estadosDetalle = new String[2];
			estadosDetalle[0] = AuditoriaConstantes.autorizacionDetRespaldado;
			estadosDetalle[1] = AuditoriaConstantes.autorizacionDetError;
			// Only details that are backed up or previously in error are sent.
			criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("detalles.estado",ComparatorTypeEnum.IN_COMPARATOR,estadosDetalle));
			// These empty nested objects are part of the search template. The loop below reads the
			// FTP IP, port, user and password through this same path on each result.
			autorizacionDetalleDTO.setDetalles(new HashSet<AutorizacionDetalleArchivoDTO>());
			autorizacionDetalleDTO.getDetalles().add(new AutorizacionDetalleArchivoDTO());
			autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
			autorizacionDetalleDTO.getAreaTrabajo().setLocal(new LocalDTO());
			autorizacionDetalleDTO.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());		
			
			//Si es necesario transmitir por FTP archivos de prueba al local seteado
			if(parametroDTO.getValorParametro().equals("true")){
				// Only the exact lowercase text "true" turns on test mode. In test mode the search
				// is limited to local 987.
				autorizacionDetalleDTO.getAreaTrabajo().setCodigoLocal(987);
			}
			
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
			autorizacionDTO.getDetalles().add(autorizacionDetalleDTO);
			
			Collection<AutorizacionDTO> autorizacionCol = servicioGImpl.getServicioP().findAutorizaciones(autorizacionDTO,criteriaSearch);
			
			if((autorizacionCol!=null && autorizacionCol.size()>0)){
	
					// Only the first matching authorization is handled per run. Any others wait
					// for later runs.
					autorizacionDTO = (AutorizacionDTO) autorizacionCol.toArray()[0];
					
					if(autorizacionDTO.getDetalles() !=null && autorizacionDTO.getDetalles().size()>0){							
						
						for(AutorizacionDetalleDTO detalleDTO : (Set<AutorizacionDetalleDTO>) autorizacionDTO.getDetalles()){
	
							// The base path gets no separator appended, so it must end with one.
							// For example, base "/aut/", folder "A1" and area code 12 give
							// "/aut/A1/12" when the separator is "/".
							String directorioLocal = directorioBase + autorizacionDTO.getNombreCarpeta() + SEPARADOR_DIRECTORIOS + detalleDTO.getId().getCodigoAreaTrabajo().toString().trim();
															
							try {						
								//Obtiene coneccion FTP de la autorización	
								FtpManager ftpManager = new FtpManager(detalleDTO.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getIpControlador(), detalleDTO.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPuertoFTP(), 0, detalleDTO.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getUsuarioFTP(), detalleDTO.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPasswordFTP());
								
								ftpManager.connect();
								
								transmitirNUTCAEAMTO(autorizacionDTO, ftpManager, detalleDTO,directorioLocal);
									
								// A detail becomes applied only when the transfer returns without
								// an exception. A failed detail is set to the error state, which
								// is one of the states the search accepts, so the next run picks
								// it up again.
								detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetArchivoAplicado);	
	
								// One applied detail is enough to promote the whole authorization,
								// even if other details failed.
								actualizarAutorizacion = true;
	
								ftpManager.close();
								
							} catch (IOException e) {
								detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetError);
								LOG.error(e.getMessage());
							} catch (FTPException e) {
								detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetError);
								LOG.error(e.getMessage());
							} catch (Exception e) {
								// Any other exception is also caught, so a failure on one local
								// does not stop the loop over the remaining locals.
								detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetError);
								LOG.error(e.getMessage());
							} 
							
							// Each detail is saved inside the loop whatever the outcome, so states
							// already saved stay stored even if a later save fails.
							getServicioGImpl().getServicioP().guardarAutorizacionDetalle(detalleDTO);	
						}
					}
					
					// The promotion runs at most once per authorization. A second run on one
					// already in VigenteNoReportada skips it, so the current Vigente authorization
					// is not expired twice.
					if(actualizarAutorizacion && !autorizacionDTO.getEstado().equals(AuditoriaConstantes.autorizacionVigenteNoReportada)){
						
						AutorizacionDTO autorizacionVigente = new AutorizacionDTO();
						
						autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionVigente);
						
						autorizacionVigente.setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
						
						Collection<AutorizacionDTO> autorizacionColVig = servicioGImpl.getServicioP().findAutorizaciones(autorizacionVigente,null);
						
						if((autorizacionColVig!=null && autorizacionColVig.size()>0)){
							
							// Only the first Vigente authorization found is expired, and it is
							// expired before this one is saved with the new state.
							autorizacionVigente = (AutorizacionDTO) autorizacionColVig.toArray()[0];
							autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionExpirada);
							
							getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionVigente);
						}	
						
						autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionVigenteNoReportada);
						autorizacionDTO.setFechaTransmision(ConverterUtil.getCurrentDate());
						autorizacionDTO.setFechaCambio(ConverterUtil.getCurrentDate());
						// The transmission user is copied from the authorization's last modifying
						// user.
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
					// The details are replaced with a fresh load of all details of the
					// authorization, so the log shows every detail's stored state, not only the
					// ones handled in this run.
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
			
			// The search uses the given detail's id, so at most that one detail is sent.
			autorizacionDetalleBusqueda.setId(autorizacionDetalleDTO.getId());
			autorizacionDetalleBusqueda.setDetalles(new HashSet<AutorizacionDetalleArchivoDTO>());
			autorizacionDetalleBusqueda.getDetalles().add(new AutorizacionDetalleArchivoDTO());
			autorizacionDetalleBusqueda.setEstadoDTO(new CatalogoValorDTO());
			autorizacionDetalleBusqueda.setAreaTrabajo(new AreaTrabajoDTO());
			autorizacionDetalleBusqueda.getAreaTrabajo().setLocal(new LocalDTO());
			autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());		

			//Si es necesario transmitir por FTP archivos de prueba al local seteado	
			if(parametroDTO.getValorParametro().equals("true")){				
				// In test mode local 987 replaces the detail's own code. Otherwise the work area
				// code is used as the local code.
				autorizacionDetalleBusqueda.getAreaTrabajo().setCodigoLocal(987);					
			}
			else{
				autorizacionDetalleBusqueda.getAreaTrabajo().setCodigoLocal(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
			}	
			
			CriteriaSearch criteriaSearch = new CriteriaSearch(); 

			String [] estadosDetalle = new String[2];
			estadosDetalle[0] = AuditoriaConstantes.autorizacionDetRespaldado;
			estadosDetalle[1] = AuditoriaConstantes.autorizacionDetError;
			
			criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("detalles.estado",ComparatorTypeEnum.IN_COMPARATOR,estadosDetalle));
						
			Collection<AutorizacionDetalleDTO> autorizacionDetalleCol = servicioGImpl.getServicioP().findAutorizacionDetalle(autorizacionDetalleBusqueda,criteriaSearch);
			
			if(autorizacionDetalleCol!=null && autorizacionDetalleCol.size()>0){

					// Only the first result is used, and its FTP settings come from the loaded
					// local configuration.
					autorizacionDetalleBusqueda = (AutorizacionDetalleDTO) autorizacionDetalleCol.toArray()[0];
					
					String directorioLocal = directorioBase + autorizacionDTO.getNombreCarpeta() + SEPARADOR_DIRECTORIOS + autorizacionDetalleBusqueda.getId().getCodigoAreaTrabajo().toString().trim();
													
					// The audit user and date are set before the transfer, so they are stored
					// whether it succeeds or fails.
					autorizacionDetalleBusqueda.setUsuarioModificacion(usuario);
					autorizacionDetalleBusqueda.setFechaModificacion(ConverterUtil.getCurrentDate());
					
					try {						
						//Obtiene coneccion FTP de la autorización	
						FtpManager ftpManager = new FtpManager(autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getIpControlador(), autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPuertoFTP(), 0, autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getUsuarioFTP(), autorizacionDetalleBusqueda.getAreaTrabajo().getLocal().getConfiguracionLocalDTO().getPasswordFTP());
						
						ftpManager.connect();
						
						LOG.info("VERIFICA SI EXISTE EL RESPALDO IFG");							
						LOG.info("SI EXISTE");
						
						transmitirNUTCAEAMTO(autorizacionDTO, ftpManager,autorizacionDetalleBusqueda, directorioLocal);
													
						autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetArchivoAplicado);	

						actualizarAutorizacion = true;

						ftpManager.close();
						
					} catch (IOException e) {
						
						LOG.info("EXCEPCION1");
						autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetError);
						// The message is set on the caller's detail object, not on the one loaded
						// by the search, so the caller can read it after this method returns.
						autorizacionDetalleDTO.setNpMensajeTransmision("Error en los archivos");
						LOG.error(e.getMessage());
					} catch (FTPException e) {
						
						LOG.info("EXCEPCION2");
						autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetError);
						autorizacionDetalleDTO.setNpMensajeTransmision("Ocurrio un error al hacer el FTP del archivo NUTCA, verifique que no se este utilizando");
						LOG.error(e.getMessage());
					}
					catch (AuditoriaException e) {
						
						LOG.info("EXCEPCION3");
						// An AuditoriaException is rethrown before the generic catch, so this
						// detail is neither updated nor logged and keeps its stored state. Java
						// requires this catch to come before catch (Exception).
						throw e;
					}					
					catch (Exception e) {
						
						LOG.info("EXCEPCION4");
						autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetError);
						autorizacionDetalleDTO.setNpMensajeTransmision("Excepcion no clasificada. Ver el log");
						LOG.error(e.getMessage());
					} 
					
					getServicioGImpl().getServicioP().actualizarAutorizacionDetalle(autorizacionDetalleBusqueda);
					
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
					autorizacionDTO.getDetalles().add(autorizacionDetalleBusqueda);
					
					//Genera el log Tributario
					getServicioGImpl().getAutorizacionPRC().generarLogTributario(autorizacionDTO, AuditoriaConstantes.logTransmisionArchivosAutorizacion);					
			}
		}
	}
}
