/*
 * Declares the persistence operations of the audit module: saving, updating, creating and deleting
 * PuntoEmisionDTO, TramiteTributarioDTO, AutorizacionDTO and its detail DTOs, ContadorFiscalDTO,
 * LogAuditoriaDTO, ParametroDTO, TipoDocumentoDTO, EstablecimientoSRIDTO and related records, plus
 * the lookups that read them back. Most lookups take a DTO filled in as a search example, often
 * with a CriteriaSearch. Most return a Collection, a String-keyed HashMap or a paged
 * SearchResultDTO. Every operation reports failure as AuditoriaException except findAreasTrabajo,
 * which declares plain Exception. Several signatures match methods of the Hibernate helpers below,
 * such as AutorizacionH and ContadorFiscalH, which hold the custom HQL.
 */
package ec.com.smx.auditoria.persistencia;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleArchivoDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaContenidoDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.dto.OperacionPuntoEmisionDTO;
import ec.com.smx.auditoria.dto.ParametroDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoSistemaDTO;
import ec.com.smx.auditoria.dto.TipoLogDTO;
import ec.com.smx.auditoria.dto.TipoLogFormatoDTO;
import ec.com.smx.auditoria.dto.TipoTramiteDTO;
import ec.com.smx.auditoria.dto.TramiteTributarioDTO;
import ec.com.smx.auditoria.dto.TramiteTributarioDetalleDTO;
import ec.com.smx.auditoria.dto.UsuarioPuntoEmisionDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public interface ServicioP 
{
	/**
	 * Saving and updating are separate void methods for this DTO. The same split exists for
	 * TramiteTributarioDTO, AutorizacionDTO, AutorizacionDetalleDTO, ContadorFiscalDTO and
	 * AutorizacionContadorFiscalDTO.
	 */
	void guardarPuntoEmision(PuntoEmisionDTO puntoEmisionDTO) throws AuditoriaException;
	
	void actualizarPuntoEmision(PuntoEmisionDTO puntoEmisionDTO) throws AuditoriaException;
	
	void guardarOperacionPuntoEmision(OperacionPuntoEmisionDTO operacionPuntoEmisionDTO) throws AuditoriaException;		
	
	/**
	 * The signature fixes only that results are keyed by String; unlike findPuntoEmision, it takes
	 * no CriteriaSearch.
	 */
	HashMap<String, PuntoEmisionDTO> findPuntoEmisionHashMap(PuntoEmisionDTO puntoEmisionDTO) throws AuditoriaException;

	Collection<PuntoEmisionDTO> findPuntoEmision(PuntoEmisionDTO puntoEmisionDTOSearch, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	Collection<OperacionPuntoEmisionDTO> findOperacionPuntoEmision(OperacionPuntoEmisionDTO operacionPuntoEmisionDTOSearch, CriteriaSearch criteriaSearch) throws AuditoriaException;

	Collection<TipoTramiteDTO> findTipoTramite(TipoTramiteDTO tipoTramiteDTOSearch, CriteriaSearch criteriaSearch) throws AuditoriaException;

	/**
	 * A paged lookup: it returns SearchResultDTO rather than a Collection, as do
	 * findAutorizacionesPaginadas, findLogAuditoriaPaginadas and findUsuarioPuntoEmision.
	 */
	SearchResultDTO<TramiteTributarioDTO> findTramiteTributario(TramiteTributarioDTO tramiteTributarioSearch, CriteriaSearch criteriaSearchDTO) throws AuditoriaException;

	void guardarTramiteTributario(TramiteTributarioDTO tramiteTributarioDTO) throws AuditoriaException;
	
	void actualizarTramiteTributario(TramiteTributarioDTO tramiteTributarioDTO) throws AuditoriaException;
	
	/**
	 * The only lookup here with no argument at all, so it cannot be narrowed by the caller.
	 */
	HashMap<String,TipoDocumentoDTO> findTipoDocumentoHashMap() throws AuditoriaException;	

	/**
	 * Takes the same arguments as findAutorizacionesPaginadas and differs from it only in
	 * returning a plain Collection instead of a SearchResultDTO.
	 */
	Collection<AutorizacionDTO> findAutorizaciones(AutorizacionDTO autorizacionSearch, CriteriaSearch criteriaSearchDTO) throws AuditoriaException;

	SearchResultDTO<AutorizacionDTO> findAutorizacionesPaginadas(AutorizacionDTO autorizacionSearch, CriteriaSearch criteriaSearchDTO) throws AuditoriaException;
	
	Collection<TramiteTributarioDetalleDTO> findDetalleTramiteTributario(TramiteTributarioDetalleDTO tramiteTributarioDetalleSearch, CriteriaSearch criteriaSearchDTO) throws AuditoriaException;

	/**
	 * Declared beside guardarAutorizacion and actualizarAutorizacion with the same single
	 * AutorizacionDTO argument; its signature does not show which path it takes for a given DTO.
	 */
	void crearActualizarAutorizacion(AutorizacionDTO autorizacionDTO) throws AuditoriaException;

	void crearLogAuditoria(LogAuditoriaDTO logAuditoriaDTO) throws AuditoriaException;

	Collection<TipoLogDTO> findTipoLog(TipoLogDTO tipoLogDTOSearch, CriteriaSearch criteriaSearch) throws AuditoriaException;

	SearchResultDTO<LogAuditoriaDTO> findLogAuditoriaPaginadas(LogAuditoriaDTO logAuditoriaDTOSearch, CriteriaSearch criteriaSearchDTO) throws AuditoriaException;
	
	Collection<LogAuditoriaContenidoDTO> findLogAuditoriaContenido(LogAuditoriaContenidoDTO logAuditoriaContenidoSearch) throws AuditoriaException;

	void guardarTramiteTributarioDetalle(TramiteTributarioDetalleDTO tramiteTributarioDetalle) throws AuditoriaException;
	
	void eliminarTramiteTributarioDetalle(TramiteTributarioDetalleDTO tramiteTributarioDetalle) throws AuditoriaException;

	/**
	 * The only save method here that is not void: it returns an AvanceProcesoDTO.
	 */
	AvanceProcesoDTO guardarAvanceProceso(AvanceProcesoDTO avanceProcesoDTO) throws AuditoriaException;

	AvanceProcesoDTO findAvanceProceso(AvanceProcesoDTO avanceProcesoSearch) throws AuditoriaException;

	Collection<ParametroDTO> findParametro(ParametroDTO parametroSearch) throws AuditoriaException;

	Collection<AutorizacionDetalleDTO> findAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalleSearch, CriteriaSearch criteriaSearchDTO) throws AuditoriaException;
	
	void guardarAutorizacion(AutorizacionDTO autorizacionDTO) throws AuditoriaException;

	void guardarAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalleDTO) throws AuditoriaException;
	
	Collection<AutorizacionDetalleArchivoDTO> findAutorizacionDetalleArchivo(AutorizacionDetalleArchivoDTO autorizacionDetalleArchivoSearch) throws AuditoriaException;
	
	void crearTipoLogFormato(TipoLogFormatoDTO tipoLogFormatoDTO) throws AuditoriaException;
	
	Collection<TipoLogFormatoDTO> findFormatoTipoLog(TipoLogFormatoDTO tipoLogFormatoSearch) throws AuditoriaException;

	void guardarParametro(ParametroDTO parametroDTO) throws AuditoriaException;
	
	Collection<TipoDocumentoDTO> findTipoDocumento(TipoDocumentoDTO tipoDocumentoSearch, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	void crearTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO) throws AuditoriaException;
	
	void guardarTipoDocumento(TipoDocumentoDTO tipoDocumento) throws AuditoriaException;
	
	void crearTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO) throws AuditoriaException;
	
	void guardarTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistema) throws AuditoriaException;
	
	void guardarEstablecimientoSRI(EstablecimientoSRIDTO establecimientoSRIDTO) throws AuditoriaException;
	
	Collection<EstablecimientoSRIDTO> findEstablecimientoSRI(EstablecimientoSRIDTO establecimientoSRISearch, CriteriaSearch criteriaSearchDTO) throws AuditoriaException;

	void guardarContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException;

	/**
	 * ContadorFiscalH has a method with this signature that adds one to contador for the row
	 * matching all five id parts and permiteEmision '1', and throws AuditoriaException when no row
	 * matches.
	 */
	void actualizaValorContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException;

	Collection<ContadorFiscalDTO> findContadorFiscal(ContadorFiscalDTO contadorFiscalSearch, CriteriaSearch criteriaSearch) throws AuditoriaException;

	void eliminarContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException;

	void guardarAutorizacionContadorFiscal(AutorizacionContadorFiscalDTO autorizacionContadorFiscal) throws AuditoriaException;

	void actualizarAutorizacionContadorFiscal(AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO) throws AuditoriaException;
	
	Collection<AutorizacionContadorFiscalDTO> findAutorizacionContadorFiscal(AutorizacionContadorFiscalDTO autorizacionContadorFiscalSearch, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	void eliminarTipoLogFormato(TipoLogFormatoDTO tipoLogFormatoDTO) throws AuditoriaException;
	
	void eliminarAutorizacionDetalleArchivo(AutorizacionDetalleArchivoDTO autorizacionDetalleArchivo) throws AuditoriaException;

	Collection<TipoDocumentoSistemaDTO> findTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaSearch, CriteriaSearch criteriaSearch) throws AuditoriaException;

	void guardarUsuarioPuntoEmision(UsuarioPuntoEmisionDTO usuarioPuntoEmisionDTO) throws AuditoriaException;

	SearchResultDTO<UsuarioPuntoEmisionDTO> findUsuarioPuntoEmision(UsuarioPuntoEmisionDTO usuarioPuntoEmisionSearch, CriteriaSearch criteriaSearchDTO) throws AuditoriaException;
	
	void actualizarAutorizacion(AutorizacionDTO autorizacionDTO) throws AuditoriaException;	

	void actualizarAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalleDTO) throws AuditoriaException;		

	void actualizarContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException;	

	void crearContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException;		
	
	/**
	 * Matches AutorizacionH.obtenerMaxFechaDesdeAutorizacion, which returns the greatest
	 * fechaDesde for the given systemId, or null when none exists.
	 */
	Date obtenerMaxFechaDesdeAutorizacion(String systemId) throws AuditoriaException;
	
	/**
	 * Matches AutorizacionH.obtenerAutorizacionVigente: it returns an authorization whose
	 * fechaDesde to fechaCaducidad window contains the date, choosing among several by
	 * transmission date, or null.
	 */
	AutorizacionDTO obtenerAutorizacionVigente(Date fechaAutorizacion, String systemId) throws AuditoriaException;	
	
	/**
	 * Declares plain Exception, so callers must catch more broadly than for the other methods. It
	 * returns AreaTrabajoDTO from the corporativo package rather than an audit DTO.
	 */
	Collection<AreaTrabajoDTO> findAreasTrabajo(Integer codigoCompania, String tiposAreaTrabajo) throws Exception;	
}
