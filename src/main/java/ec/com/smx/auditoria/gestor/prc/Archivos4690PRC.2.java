package ec.com.smx.auditoria.gestor.prc;

import ec.com.kruger.utilitario.dao.commons.dto.OrderBy;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearchParameter;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.LocalDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.tlog.commons.util.ArchivoUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Drives the three authorization backup processes and reports per-detail progress through an
 * AvanceProcesoDTO saved to the database after every step.
 */
public class Archivos4690PRC implements AuditoriaLogger {
	/**
	 * Taken from the JVM so the per-local paths built below use the host's separator.
	 */
	private static final String SEPARADOR_DIRECTORIOS = System.getProperty("file.separator");
	
	private ServicioGImpl servicioGImpl;

    /**
     * Backs up the files of every detail in registered state, then marks the authorization pending
     * and writes the tax log. Progress is always closed at 100, even when no detail is found.
     */
    public void respaldarArchivosAutorizacion(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO,
			String usuario) throws AuditoriaException {
		LOG.info(":.respaldarArchivosAutorizacion.");
		SimpleDateFormat dateFormatyyyyMMddhhmmss;
		String directorioBase;
		String nombreCarpeta;
		String directorioDestino;

		// The backup folder is created only once per authorization; a rerun reuses the stored name
		// and does not create a new directory.
		if (autorizacionDTO.getNombreCarpeta() == null) {
			// Se crea el directorio para almacenar los archivos de respaldo de
			// la autorizacion
			dateFormatyyyyMMddhhmmss = new SimpleDateFormat("yyyyMMddhhmmss");
			directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
			// The folder name is the current timestamp formatted with the pattern above.
			nombreCarpeta = dateFormatyyyyMMddhhmmss.format(ConverterUtil.getCurrentDate());
			directorioDestino = directorioBase + nombreCarpeta;
			ArchivoUtil.asegurarDirectorio(directorioDestino);
			autorizacionDTO.setNombreCarpeta(nombreCarpeta);
			autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			autorizacionDTO.setUsuarioModificacion(usuario);
			
			// The folder name is saved before any detail is processed, so a failure later in the
			// loop still leaves the folder linked to the authorization.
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
		// Details are processed in ascending work-area code, which is also the order shown in the
		// progress legend.
		autorizacionDetalleDTO.setOrderByField(OrderBy.orderAsc(new String[] { "id.codigoAreaTrabajo" }));
		Collection<AutorizacionDetalleDTO> detalleCol = AuditoriaFactory.getAuditoriaService().findAutorizacionDetalle(autorizacionDetalleDTO,
				criteriaSearch);

		// With no matching details the authorization state and tax log are left untouched and only
		// the final 100% is saved.
		if (detalleCol != null && detalleCol.size() > 0) {
			Integer porcentajeAvance = 0;
			int contador = 0;
			for (AutorizacionDetalleDTO detalleDTO : detalleCol) {

				contador++;
				// Integer division runs before rounding, so the value is floored. With 3 details
				// it gives 33, 66, then 100, and the last one is capped to 99 below.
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
			// The state changes only after every detail has been handed to the per-local backup.
			autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionPendiente);
			AuditoriaFactory.getAuditoriaService().transCrearActualizarAutorizacion(autorizacionDTO);

			// Genero bitacora de log tributario:
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
			// The tax log is built from the details that reached backed-up state during the loop.
			estados = new String[] { AuditoriaConstantes.autorizacionDetRespaldado };
			criteriaSearchParameter = new CriteriaSearchParameter("estado", ComparatorTypeEnum.IN_COMPARATOR, estados);
			criteriaSearch.addCriteriaSearchParameter(criteriaSearchParameter);
			detalleCol = AuditoriaFactory.getAuditoriaService().findAutorizacionDetalle(autorizacionDetalleDTO, criteriaSearch);
			autorizacionDTO.getDetalles().addAll(detalleCol);
			AuditoriaFactory.getAuditoriaService().transGenerarLogTributario(autorizacionDTO, AuditoriaConstantes.logRespaldoArchivosAutorizacion);
		}
		// 100% is written only here, after the state update and the tax log.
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
		// Backs up the files of every detail of the authorization, whatever its deactivation
		// state, but only for locals whose SRI establishment is still active.
		LOG.info(":.respaldarArchivosAutorizacionBaja.");
		SimpleDateFormat dateFormatyyyyMMddhhmmss;
		String directorioBase;
		String nombreCarpeta;
		String directorioDestino;

		// This uses its own folder field, so a deactivation backup never reuses the folder of the
		// regular backup.
		if (autorizacionDTO.getNombreCarpetaBaja() == null) {
			// Se crea el directorio para almacenar los archivos de respaldo de
			// la autorizacion
			dateFormatyyyyMMddhhmmss = new SimpleDateFormat("yyyyMMddhhmmss");
			directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
			nombreCarpeta = dateFormatyyyyMMddhhmmss.format(ConverterUtil.getCurrentDate());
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
			// Stays false unless at least one local was active and backed up, so the authorization
			// state and the log change only in that case.
			Boolean actualizarAutorizacion = false;
			for (AutorizacionDetalleDTO detalleDTO : detalleCol) {
				contador++;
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
					// Only the first establishment returned is checked; with none, the detail is
					// skipped without error.
					if(!estaSRIDTOCol.isEmpty() && estaSRIDTOCol.iterator().next().getEsActivo().equals(AuditoriaConstantes.activo)) {
						// Se invoca el servicio prc para respaldar los archivos del detalle
						AuditoriaFactory.getAuditoriaService().transRespaldarArchivosAutorizacionLocalBaja(autorizacionDTO, detalleDTO, usuario);
						actualizarAutorizacion = true;
					}					
				}
				catch (Exception e) {		
					// Any exception, including one from the establishment lookup, marks only this
					// detail with the deactivation error state, and the loop goes on with the next
					// local.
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
			if(actualizarAutorizacion) {
				// actualizar el estado de la autorizacion
				autorizacionDTO.setUsuarioModificacion(usuario);
				autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
				autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionRegistradoBaja);
				AuditoriaFactory.getAuditoriaService().transCrearActualizarAutorizacion(autorizacionDTO);

				// Genero bitacora de log tributario:
				autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
				// Solo se registra bitacora para los detalles en estado de respaldo baja
				autorizacionDetalleDTO.setEstadoBaja(AuditoriaConstantes.autorizacionDetBaja);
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
	 * Loads NUTCA data and final IFG counters for every detail in error-generation, file-generated
	 * or error-backup state. Each detail is saved on its own, then the authorization becomes
	 * valid-not-reported and the previous valid one is expired.
	 */
	public void respaldarDatosArchivosCarpetaRespaldo(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario) throws AuditoriaException{
		LOG.info(":.respaldarDatosArchivosCarpetaRespaldo.");		
		String directorioBase = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");		
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		AutorizacionDetalleDTO autorizacionDetalleDTO = new AutorizacionDetalleDTO();
		// Error-backup is among these states, so a detail that fails below is picked up again on
		// the next run.
		String[] estados = { AuditoriaConstantes.autorizacionDetErrorGeneracion, AuditoriaConstantes.autorizacionDetArchivoGenerado, AuditoriaConstantes.autorizacionDetErrorBackup};
		CriteriaSearchParameter criteriaSearchParameter = new CriteriaSearchParameter("estado", ComparatorTypeEnum.IN_COMPARATOR, estados);
		criteriaSearch.addCriteriaSearchParameter(criteriaSearchParameter);
		autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
		autorizacionDetalleDTO.getAreaTrabajo().setLocal(new LocalDTO());
		autorizacionDetalleDTO.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());
		autorizacionDetalleDTO.setEstadoDTO(new CatalogoValorDTO());
		autorizacionDetalleDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
		Collection<AutorizacionDetalleDTO> detalleCol = AuditoriaFactory.getAuditoriaService().findAutorizacionDetalle(autorizacionDetalleDTO,criteriaSearch);
		Collection<PuntoEmisionDTO> puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();		
		
		if (detalleCol != null && detalleCol.size() > 0) {
			Integer porcentajeAvance = 0;
			int contadorPorcentaje = 0;		
			for (AutorizacionDetalleDTO detalleDTO : detalleCol) {
				// Fresh collections per detail, so each save below carries only this local's
				// emission points and counters.
				puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
				contadorCol = new HashSet<ContadorFiscalDTO>();
				autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();
				
				//Se actualiza el ProgressBar (la barra del porcentaje de avance)
				contadorPorcentaje++;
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
				
				// The local folder sits under the folder name stored by the regular backup, named
				// after the trimmed work-area code.
				String directorioLocal = directorioBase + autorizacionDTO.getNombreCarpeta() + SEPARADOR_DIRECTORIOS + detalleDTO.getId().getCodigoAreaTrabajo().toString().trim();
				try {
					//Primero se respaldan los datos NUTCA del local
					Object[] resultado = respaldarDatosNUTCACarpetaRespaldo(detalleDTO,directorioLocal);
					puntoEmisionCol.addAll((Collection)resultado[0]);
					contadorCol.addAll((Collection)resultado[1]);
					autorizacionContadorCol.addAll((Collection)resultado[2]);
					resultado = null;
					// IFG counters are added to the same collections as the NUTCA data, so both
					// are saved together with the detail.
					resultado = cargarContadoresFinalesIFGRespaldo(detalleDTO);
					puntoEmisionCol.addAll((Collection)resultado[0]);
					contadorCol.addAll((Collection)resultado[1]);
					autorizacionContadorCol.addAll((Collection)resultado[2]);
					// The detail becomes applied only when at least one counter was gathered;
					// otherwise it keeps its previous state.
					if(contadorCol != null && !contadorCol.isEmpty()){
						// El detalle pasa a estado aplicado
						detalleDTO.setUsuarioModificacion(usuario);
						detalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
						detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetArchivoAplicado);
					}					 
					
				} catch(DocumentNotValidException e){
					// Every failure type gets the same handling: the detail is marked error-backup
					// and is still saved below with whatever data was gathered before the
					// exception.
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
				// One save per detail, so a failure on a later local does not undo the ones
				// already stored.
				AuditoriaFactory.getAuditoriaService().transGuardarRespaldoAutorizacion(detalleColAux, puntoEmisionCol, contadorCol, autorizacionContadorCol);			
			}// Fin for detalles

			//se actualiza el estado de la autorizacion 
			autorizacionDTO.setUsuarioModificacion(usuario);
			autorizacionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			// This authorization is moved out of plain valid state before the lookup below, so the
			// lookup does not return it.
			autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionVigenteNoReportada);
			AuditoriaFactory.getAuditoriaService().transCrearActualizarAutorizacion(autorizacionDTO);
			
			//Invalidar Autorizacion anterior
			AutorizacionDTO autorizacionVigente = new AutorizacionDTO();
			autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionVigente);
			autorizacionVigente.setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			Collection<AutorizacionDTO> autorizacionColVig = servicioGImpl.getServicioP().findAutorizaciones(autorizacionVigente, null);
			if(autorizacionColVig!=null && autorizacionColVig.size()>0){
				// Only the first valid point-of-sale authorization found is expired.
				autorizacionVigente = (AutorizacionDTO) autorizacionColVig.toArray()[0];
				autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionExpirada);
				getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionVigente);
			}
			
			// Genero bitacora de log tributario:
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
			// The log uses the details from the first query, carrying the states set in the loop.
			autorizacionDTO.getDetalles().addAll(detalleCol);
			getServicioGImpl().getAutorizacionPRC().generarLogTributario(autorizacionDTO, AuditoriaConstantes.logRespaldoArchivosAutorizacion);	
		}
		avanceProcesoDTO.setPorcentajeAvance(100);
		avanceProcesoDTO.setLeyenda("Proceso terminado");
		AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
	}
}
