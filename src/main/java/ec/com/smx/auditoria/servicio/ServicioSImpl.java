/*
 * Exposes the auditing service operations. Most methods pass their arguments straight to the
 * ServicioG gestor set through setServicioG and return its result unchanged, while a few go to the
 * TLog service from TLogFactory and wrap its TLogException in AuditoriaException. Long tasks come
 * in pairs: a public method builds a TareaProgramadaDTO that names the matching ...Asincrono
 * method on the bean auditoriaServiceTrans and hands it to UtilCalendarizacion with the current
 * time and the same arguments, and the ...Asincrono method then does the work through the gestor.
 * The cargar...Proceso methods walk the pending or failed local-process rows of one date, load
 * each local's data through the TLog service, record failures with actualizarProcesoLocalDetalle
 * and finally request notification mails when the stored progress reads 99. servicioG is the only
 * instance state and must be injected before any delegating call.
 */
package ec.com.smx.auditoria.servicio;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.kruger.utilitario.dao.commons.exception.HibernateDAOException;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearchParameter;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.commons.util.ConexionAuditoriaBO;
import ec.com.smx.auditoria.commons.util.ParametroConexionAuditoriaBO;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleArchivoDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaContenidoDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.dto.LogDatosTributariosDTO;
import ec.com.smx.auditoria.dto.LogDatosTributariosDetalleDTO;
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
import ec.com.smx.auditoria.gestor.ServicioG;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CompaniaDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.commons.exception.CorporativoException;
import ec.com.smx.facturacion.dto.DocumentoDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.common.util.TransformerUtil;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.framework.security.dto.UserDto;
import ec.com.smx.stp.commons.util.calendarizacion.UtilCalendarizacion;
import ec.com.smx.stp.dto.TareaProgramadaDTO;
import ec.com.smx.stp.dto.TareaProgramadaID;
import ec.com.smx.tlog.commons.exception.TLogException;
import ec.com.smx.tlog.commons.factory.TLogFactory;
import ec.com.smx.tlog.commons.resources.TLogMessages;
import ec.com.smx.tlog.commons.util.ArchivoUtil;
import ec.com.smx.tlog.commons.util.TLogConstantes;
import ec.com.smx.tlog.dto.HeaderDTO;
import ec.com.smx.tlog.dto.ProcesoLocalArchivoDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDetalleDTO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements ServicioS and AuditoriaLogger. LOG, used by the scheduling and loading methods, is
 * declared neither in this class nor in a superclass, so it reaches the code through the
 * implemented interfaces.
 */
public class ServicioSImpl implements ServicioS, AuditoriaLogger
{
	//Gestores
	private ServicioG servicioG;
	
	/**
	 * Injection point for the gestor. Every delegating method below dereferences servicioG with no
	 * null check, so this setter must run before the first call. The reference is stored as given.
	 */
	public void setServicioG( ServicioG servicioG )
	{
		this.servicioG = servicioG;
	}
		
	/**
	 * The collection comes unchanged from ServicioG.findTipoTramite. The filter DTO and the
	 * CriteriaSearch pass through as given, and an AuditoriaException from the gestor reaches the
	 * caller unwrapped.
	 */
	public Collection<TipoTramiteDTO> findTipoTramite( TipoTramiteDTO tipoTramiteDTOFiltro, CriteriaSearch criteriaSearch ) throws AuditoriaException
	{
		return servicioG.findTipoTramite( tipoTramiteDTOFiltro, criteriaSearch );
	}
	
	/**
	 * Paged finder: the SearchResultDTO, with whatever paging the CriteriaSearch requests, is the
	 * gestor's own result object.
	 */
	public SearchResultDTO<TramiteTributarioDTO> findTramiteTributario( TramiteTributarioDTO tramiteTributarioDTOFiltro, CriteriaSearch criteriaSearch ) throws AuditoriaException 
	{
		return servicioG.findTramiteTributario( tramiteTributarioDTOFiltro, criteriaSearch );
	}
	
	/**
	 * Despite the trans prefix this only reads. The String array is whatever
	 * ServicioG.consultarPuntosEmision builds for the given local configuration.
	 */
	public String[] transConsultarPuntosEmision( ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException 
	{
		return servicioG.consultarPuntosEmision( configuracionLocalDTO );
	}
	
	/**
	 * A single String built by ServicioG.consultarUsuarioPos for the given local configuration,
	 * returned untouched.
	 */
	public String transConsultarUsuarioPos( ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException 
	{
		return servicioG.consultarUsuarioPos( configuracionLocalDTO );
	}
	
	/**
	 * Unpaged variant. It takes the same filter pair as findAutorizacionesPaginadas but returns a
	 * plain Collection.
	 */
	public Collection<AutorizacionDTO> findAutorizaciones( AutorizacionDTO autorizacionDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException 
	{
		return servicioG.findAutorizaciones( autorizacionDTO, criteriaSearch );
	}
	
	/**
	 * Same pass-through as findAutorizaciones, but the gestor wraps the rows in a SearchResultDTO
	 * for paging.
	 */
	public SearchResultDTO<AutorizacionDTO> findAutorizacionesPaginadas( AutorizacionDTO autorizacionDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException 
	{
		return servicioG.findAutorizacionesPaginadas( autorizacionDTO, criteriaSearch );
	}
	
	public Collection<TramiteTributarioDetalleDTO> findDetalleTramiteTributario( TramiteTributarioDetalleDTO tramiteTributarioDetalleDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException 
	{
		return servicioG.findDetalleTramiteTributario( tramiteTributarioDetalleDTO, criteriaSearch );
	}
	
	public Collection<OperacionPuntoEmisionDTO> findOperacionPuntoEmision( OperacionPuntoEmisionDTO operacionPuntoEmisionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException 
	{
		return servicioG.findOperacionPuntoEmision( operacionPuntoEmisionDTO, criteriaSearch );
	}
	
	/**
	 * Write path for audit log entries. Nothing is validated or filled in here;
	 * ServicioG.crearLogAuditoria receives the DTO exactly as the caller built it.
	 */
	public void transCrearLogAuditoria( LogAuditoriaDTO logAuditoriaDTO  ) throws AuditoriaException
	{
		servicioG.crearLogAuditoria( logAuditoriaDTO );
	}

	public Collection<TipoLogDTO> findTipoLog( TipoLogDTO tipoLogDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException
	{
		return servicioG.findTipoLog( tipoLogDTO, criteriaSearch );
	}

	public SearchResultDTO<LogAuditoriaDTO> findLogAuditoriaPaginadas( LogAuditoriaDTO logAuditoriaDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException 
	{
		return servicioG.findLogAuditoriaPaginadas( logAuditoriaDTO, criteriaSearch );
	}
	
	/**
	 * Unlike most finders here it takes no CriteriaSearch, so the filtering rests only on the
	 * fields set in the content DTO.
	 */
	public Collection<LogAuditoriaContenidoDTO> findLogAuditoriaContenido( LogAuditoriaContenidoDTO logAuditoriaContenidoDTO ) throws AuditoriaException 
	{
		return servicioG.findLogAuditoriaContenido( logAuditoriaContenidoDTO );
	}
	
	public Collection<PuntoEmisionDTO> findPuntoEmision( PuntoEmisionDTO puntoEmisionDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException 
	{
		return servicioG.findPuntoEmision( puntoEmisionDTO, criteriaSearch );
	}
	
	/**
	 * Callers should keep the returned DTO rather than the argument, because the result is
	 * whatever ServicioG.guardarAvanceProceso hands back.
	 */
	public AvanceProcesoDTO transGuardarAvanceProceso( AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException
	{
		return servicioG.guardarAvanceProceso( avanceProcesoDTO );
	}
	
	/**
	 * The loaders below reach this operation through AuditoriaFactory.getAuditoriaService() to
	 * re-read stored progress by id before deciding whether to send mails.
	 */
	public AvanceProcesoDTO findAvanceProceso( AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException
	{
		return servicioG.findAvanceProceso( avanceProcesoDTO );
	}
	
	/**
	 * Filter-only lookup of parameters. The collection is the gestor's.
	 */
	public Collection<ParametroDTO> findParametro( ParametroDTO parametroDTO ) throws AuditoriaException
	{
		return servicioG.findParametro( parametroDTO );
	}

	public Collection<AutorizacionDetalleDTO> findAutorizacionDetalle( AutorizacionDetalleDTO autorizacionDetalleDTO,  CriteriaSearch criteriaSearch ) throws AuditoriaException
	{
		return servicioG.findAutorizacionDetalle( autorizacionDetalleDTO, criteriaSearch );
	}
	
	public Collection<AutorizacionDetalleArchivoDTO> findAutorizacionDetalleArchivo( AutorizacionDetalleArchivoDTO autorizacionDetalleArchivoDTO ) throws AuditoriaException
	{
		return servicioG.findAutorizacionDetalleArchivo( autorizacionDetalleArchivoDTO );
	}
	
	/**
	 * Creation, lookup and removal of log formats (transCrearTipoLogFormato, findFormatoTipoLog,
	 * transEliminarTipoLogFormato) each map one to one onto a gestor method taking the same DTO.
	 */
	public void transCrearTipoLogFormato( TipoLogFormatoDTO tipoLogFormatoDTO ) throws AuditoriaException
	{
		servicioG.crearTipoLogFormato( tipoLogFormatoDTO );
	}
	
	public Collection<TipoLogFormatoDTO> findFormatoTipoLog( TipoLogFormatoDTO tipoLogFormatoDTO ) throws AuditoriaException
	{
		return servicioG.findFormatoTipoLog( tipoLogFormatoDTO );
	}
	
	public void transGuardarParametro( ParametroDTO parametroDTO ) throws AuditoriaException
	{
		servicioG.guardarParametro( parametroDTO );
	}
	
	/**
	 * Goes to the TLog service from TLogFactory instead of servicioG. Its TLogException is
	 * wrapped, so callers only ever see AuditoriaException.
	 */
	public void transGuardarProcesoLocalDetalle( ProcesoLocalDetalleDTO procesoLocalDetalleDTO ) throws AuditoriaException
	{
		try
		{
			TLogFactory.getTLogService().transGuardarProcesoLocalDetalle( procesoLocalDetalleDTO );
		}
		catch(TLogException e)
		{
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Takes no arguments. ServicioG.cargarConfiguracionLocal decides which local configuration
	 * gets loaded.
	 */
	public void transCargarConfiguracionLocal( ) throws AuditoriaException
	{
		servicioG.cargarConfiguracionLocal();
	}
	
	public Collection<TipoDocumentoDTO> findTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO, CriteriaSearch criteriaSearch) throws AuditoriaException
	{
		return servicioG.findTipoDocumento(tipoDocumentoDTO,criteriaSearch);
	}
	
	/**
	 * Plain save pass-throughs for operation, point and detail DTOs. Any checks on them happen in
	 * the gestor.
	 */
	public void transGuardarOperacionPuntoEmision( OperacionPuntoEmisionDTO operacionPuntoEmisionDTO ) throws AuditoriaException
	{
		servicioG.guardarOperacionPuntoEmision(operacionPuntoEmisionDTO);
	}
	
	public void transGuardarPuntoEmision( PuntoEmisionDTO puntoEmisionDTO ) throws AuditoriaException
	{
		servicioG.guardarPuntoEmision(puntoEmisionDTO);
	}
	
	public void transGuardarAutorizacionDetalle( AutorizacionDetalleDTO autorizacionDetalleDTO ) throws AuditoriaException
	{
		servicioG.guardarAutorizacionDetalle(autorizacionDetalleDTO);
	}
	
	/**
	 * The Simple variant and transGuardarEstablecimientoSRI below call different gestor methods
	 * with the same DTO type. The difference between them lives entirely in ServicioG.
	 */
	public void transGuardarEstablecimientoSRISimple( EstablecimientoSRIDTO establecimientoSRIDTO ) throws AuditoriaException
	{
		servicioG.guardarEstablecimientoSRISimple(establecimientoSRIDTO);
	}
	
	/**
	 * The establishment and the authorization detail reach the gestor in a single call rather than
	 * through two separate trans methods.
	 */
	public void transCrearEstablecimientoSRIIncluirAutorizacion( EstablecimientoSRIDTO establecimientoSRIDTO, AutorizacionDetalleDTO autorizacionDetalleDTO ) throws AuditoriaException
	{
		servicioG.crearEstablecimientoSRIIncluirAutorizacion( establecimientoSRIDTO, autorizacionDetalleDTO );
	}
	
	public void transGuardarEstablecimientoSRI( EstablecimientoSRIDTO establecimientoSRIDTO ) throws AuditoriaException
	{
		servicioG.guardarEstablecimientoSRI(establecimientoSRIDTO);
	}
	
	/**
	 * The loaders call this through AuditoriaFactory with a null CriteriaSearch and use only the
	 * first element returned.
	 */
	public Collection<EstablecimientoSRIDTO> findEstablecimientoSRI( EstablecimientoSRIDTO establecimientoSRIDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException 
	{
		return servicioG.findEstablecimientoSRI( establecimientoSRIDTO, criteriaSearch );
	}
	
	public void transEliminarTipoLogFormato( TipoLogFormatoDTO tipoLogFormatoDTO ) throws AuditoriaException
	{
		servicioG.eliminarTipoLogFormato(tipoLogFormatoDTO);
	}
	
	public Collection<TipoDocumentoSistemaDTO> findTipoDocumentoSistema( TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException
	{
		return servicioG.findTipoDocumentoSistema(tipoDocumentoSistemaDTO,criteriaSearch);
	}
	
	/**
	 * Returns whatever ContadorFiscalDTO the gestor produces from the argument. Nothing is read or
	 * set in this layer.
	 */
	public ContadorFiscalDTO transObtenerValorContadorFiscal( ContadorFiscalDTO contadorFiscalDTO ) throws AuditoriaException 
	{
		return servicioG.obtenerValorContadorFiscal( contadorFiscalDTO );
	}
	
	public Collection<ContadorFiscalDTO> findContadorFiscal( ContadorFiscalDTO contadorFiscalDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException
	{
		return servicioG.findContadorFiscal( contadorFiscalDTO, criteriaSearch );
	}
	
	public void transGuardarTipoDocumento( TipoDocumentoDTO tipoDocumentoDTO ) throws AuditoriaException
	{
		servicioG.guardarTipoDocumento( tipoDocumentoDTO ); 
	}
	
	/**
	 * Creates and includes a document type in one gestor call. transGuardarTipoDocumento above
	 * only saves it.
	 */
	public void transCrearIncluirTipoDocumento( TipoDocumentoDTO tipoDocumentoDTO ) throws AuditoriaException
	{
		servicioG.crearIncluirTipoDocumento(tipoDocumentoDTO);
	}
	
	/**
	 * Include and exclude are separate gestor calls on the same DTO type. This layer adds nothing
	 * between them.
	 */
	public void transIncluirTipoDocumentoSistema( TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO ) throws AuditoriaException
	{
		servicioG.incluirTipoDocumentoSistema(tipoDocumentoSistemaDTO);
	}
	
	public void transExcluirTipoDocumentoSistema( TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO ) throws AuditoriaException
	{
		servicioG.excluirTipoDocumentoSistema(tipoDocumentoSistemaDTO);
	}
	
	/**
	 * No-argument load triggers. The data source and its scope are chosen inside the gestor.
	 */
	public void transCargarSmxEqCajLocales() throws AuditoriaException
	{
		servicioG.cargarSmxEqCajLocales();
	}
	
	public void transCargarPuntoEmisionIFG() throws AuditoriaException
	{
		servicioG.cargarPuntoEmisionIFG();
	}
	
	/**
	 * The local code, SRI code, HashMap of String pairs, user and system id go unchanged to
	 * ServicioG.excluirPuntoEmision, and its Boolean comes back as is. The AperturaLocal variant
	 * below takes the same arguments but calls a different gestor method.
	 */
	public Boolean transExcluirPuntoEmision( Integer codigoLocal, String codigoSri, HashMap<String, String> documentosOperacionExclusion, String usuario, String idSistema ) throws AuditoriaException
	{
		return servicioG.excluirPuntoEmision( codigoLocal, codigoSri, documentosOperacionExclusion, usuario, idSistema );
	}
	
	public Boolean transExcluirPuntoEmisionAperturaLocal( Integer codigoLocal, String codigoSri, HashMap<String, String> documentosOperacionExclusion, String usuario, String idSistema ) throws AuditoriaException
	{
		return servicioG.excluirPuntoEmisionAperturaLocal( codigoLocal, codigoSri, documentosOperacionExclusion, usuario, idSistema );
	}
	
	/**
	 * Inclusion takes a filter point and the operations to attach as a collection. Exclusion
	 * instead identifies the point by local code and SRI code.
	 */
	public Boolean transIncluirPuntoEmision(PuntoEmisionDTO puntoEmisionDTOFiltro , Collection<OperacionPuntoEmisionDTO> operacionCol) throws AuditoriaException
	{
	    return servicioG.incluirPuntoEmision( puntoEmisionDTOFiltro, operacionCol ); 
	}
	
	public Boolean transIncluirPuntoEmisionAperturaLocal(PuntoEmisionDTO puntoEmisionDTOFiltro , Collection<OperacionPuntoEmisionDTO> operacionCol) throws AuditoriaException
	{
	    return servicioG.incluirPuntoEmisionAperturaLocal( puntoEmisionDTOFiltro, operacionCol ); 
	}
	
	/**
	 * Cancelation is keyed by local code and SRI code, plus the acting user and system id. The
	 * Boolean is the gestor's answer.
	 */
	public Boolean transCancelarExcluirPuntoEmision( Integer codigoLocal, String codigoSri, String usuario, String idSistema ) throws AuditoriaException
	{
		return servicioG.cancelarExcluirPuntoEmision( codigoLocal, codigoSri, usuario, idSistema );
	}
	
	public Boolean transCancelarIncluirPuntoEmision( Integer codigoLocal, String codigoSri, String usuario, String idSistema ) throws AuditoriaException
	{
		return servicioG.cancelarIncluirPuntoEmision( codigoLocal, codigoSri, usuario, idSistema );
	}
	
	/**
	 * Any failure in the transmission reaches the caller only as the AuditoriaException that
	 * ServicioG.transmitirArchivoPuntoVenta raises.
	 */
	public void transTransmitirArchivoPuntoVenta( PuntoEmisionDTO puntoEmisionDTO ) throws AuditoriaException
	{
		servicioG.transmitirArchivoPuntoVenta( puntoEmisionDTO );
	}
	
	/**
	 * Used by the loaders through AuditoriaFactory to get a local's configuration. Those callers
	 * read only the first element of the returned collection.
	 */
	public Collection<ConfiguracionLocalDTO> findConfiguracionLocal( ConfiguracionLocalDTO configuracionLocalDTO ) throws AuditoriaException
	{
		return servicioG.findConfiguracionLocal( configuracionLocalDTO );
	}
	
	/**
	 * Same wrapping pattern as transGuardarProcesoLocalDetalle: the work goes to the TLog service,
	 * and its TLogException is rethrown as AuditoriaException with the original as cause.
	 */
	public void transGuardarProcesoLocal( ProcesoLocalDTO procesoLocalDTOFiltro) throws AuditoriaException
	{
		try
		{
			TLogFactory.getTLogService().transGuardarProcesoLocal( procesoLocalDTOFiltro );
		}
		catch(TLogException e)
		{
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * The result collection is returned straight from the TLog service.
	 */
	public Collection<ProcesoLocalDTO> findProcesoLocal( ProcesoLocalDTO procesoLocalDTOFiltro ) throws AuditoriaException
	{
		try
		{
			return TLogFactory.getTLogService().findProcesoLocal( procesoLocalDTOFiltro );
		}
		catch(TLogException e)
		{
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Named find..., but it calls ServicioG.consultarPuntosEmisionPredeterminado. The String array
	 * is returned as produced.
	 */
	public String[] findPuntosEmisionPredeterminado( PuntoEmisionDTO puntoEmision ) throws AuditoriaException
	{
		return servicioG.consultarPuntosEmisionPredeterminado( puntoEmision );
	}
	
	/**
	 * Save and paged lookup of user-to-point assignments go straight to the gestor.
	 */
	public void transGuardarUsuarioPuntoEmision( UsuarioPuntoEmisionDTO usuarioPuntoEmisionDTO ) throws AuditoriaException
	{
		servicioG.guardarUsuarioPuntoEmision(usuarioPuntoEmisionDTO);
	}
	
	public SearchResultDTO<UsuarioPuntoEmisionDTO> findUsuarioPuntoEmision( UsuarioPuntoEmisionDTO usuarioPuntoEmisionDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException
	{
		return servicioG.findUsuarioPuntoEmision(usuarioPuntoEmisionDTO,criteriaSearch);
	}
	
	/**
	 * Worker half of crearTramiteTributario. That method schedules a task naming this method, with
	 * its four arguments in this order, so the name and parameter order must keep matching the
	 * string and Object array built there.
	 */
	public Boolean crearTramiteTributarioAsincrono( TipoTramiteDTO  tipoTramiteDTO, String usuario, AvanceProcesoDTO avanceProcesoDTO , SystemDto systemDto)
			throws AuditoriaException
	{
		return servicioG.crearTramiteTributario(tipoTramiteDTO, usuario, avanceProcesoDTO, systemDto);
	}
	
	/**
	 * Synchronous path to the same gestor call the asynchronous worker uses, so the caller gets
	 * the Boolean result right away.
	 */
	public Boolean transCrearTramiteTributarioEnLinea( TipoTramiteDTO  tipoTramiteDTO, String usuario, AvanceProcesoDTO avanceProcesoDTO, SystemDto systemDto )
			throws AuditoriaException
	{
		return servicioG.crearTramiteTributario(tipoTramiteDTO, usuario, avanceProcesoDTO,systemDto);
	}
	
	/**
	 * The returned TramiteTributarioDTO is the gestor's result, not necessarily the argument
	 * instance.
	 */
	public TramiteTributarioDTO transGuardarTramiteTributario( TramiteTributarioDTO  tramiteTributarioDTO ) throws AuditoriaException
	{
		return servicioG.guardarTramiteTributario(tramiteTributarioDTO);
	}
	
	/**
	 * Schedules instead of running. It builds a task keyed by the company constant and the
	 * auditing system id from AuditoriaMessages, names crearTramiteTributarioAsincrono on the bean
	 * auditoriaServiceTrans, and hands it to UtilCalendarizacion with the current Date and the
	 * four arguments. It returns once scheduling succeeds, so failures of the later work are not
	 * reported to this caller.
	 */
	public void crearTramiteTributario( TipoTramiteDTO  tipoTramiteDTO, String usuario, AvanceProcesoDTO avanceProcesoDTO , SystemDto systemDto)
			throws AuditoriaException
	{
		TareaProgramadaDTO tareaProgramadaDTO = null;
		TareaProgramadaID tareaProgramadaID = null;
		try
		{
			tareaProgramadaDTO = new TareaProgramadaDTO();
			tareaProgramadaID = new TareaProgramadaID();
			tareaProgramadaID.setCodigoCompania(AuditoriaConstantes.codigoCompania);
			tareaProgramadaID.setCodigoSistema(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador"));
			tareaProgramadaDTO.setId(tareaProgramadaID);
			// This string must equal the worker method's name, and the Object array below must
			// follow that method's parameter order: type, user, progress, system.
			tareaProgramadaDTO.setNombreMetodo("crearTramiteTributarioAsincrono");
			tareaProgramadaDTO.setNombreBeanMetodo("auditoriaServiceTrans");
			UtilCalendarizacion.calendarizarTareaEjecucionUnica(tareaProgramadaDTO, new Date(), new Object[] { tipoTramiteDTO, usuario, avanceProcesoDTO, systemDto });
		}
		catch(Exception e)
		{
			// Any scheduling failure, checked or unchecked, is logged by its message and rethrown
			// wrapped in AuditoriaException.
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * The primitive boolean result is the gestor's answer for the create-or-update.
	 */
	public boolean transCrearActualizarAutorizacion( AutorizacionDTO autorizacionDTO ) throws AuditoriaException
	{
		return servicioG.crearActualizarAutorizacion(autorizacionDTO);
	}
	
	/**
	 * The authorization and its detail collection go to the gestor together in one call.
	 */
	public void transGuardarGeneracionAutorizacion( AutorizacionDTO autorizacionDTO, Collection<AutorizacionDetalleDTO> detallesCol ) throws AuditoriaException
	{
		servicioG.guardarGeneracionAutorizacion( autorizacionDTO, detallesCol );
	}
	
	/**
	 * Four collections are forwarded in one call. Their contents, including empty ones, are
	 * handled by ServicioG.guardarRespaldoAutorizacion.
	 */
	public void transGuardarRespaldoAutorizacion( Collection<AutorizacionDetalleDTO> detallesCol, Collection<PuntoEmisionDTO> puntoEmisionCol, Collection<ContadorFiscalDTO> contadorCol, Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol ) throws AuditoriaException
	{
		servicioG.guardarRespaldoAutorizacion( detallesCol, puntoEmisionCol, contadorCol, autorizacionContadorCol );
	}
	
	public Collection<AutorizacionContadorFiscalDTO> findAutorizacionContadorFiscal( AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException
	{
		return servicioG.findAutorizacionContadorFiscal( autorizacionContadorFiscalDTO, criteriaSearch );
	}
	
	/**
	 * Worker for generarArchivosAutorizacion. That method schedules this one by name with the
	 * arguments in the order authorization, progress, user.
	 */
	public void generarArchivosAutorizacionAsincrono( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException
	{
		servicioG.generarArchivosAutorizacion(autorizacionDTO, avanceProcesoDTO, usuario);
	}
	
	/**
	 * Same scheduling pattern as crearTramiteTributario, targeting
	 * generarArchivosAutorizacionAsincrono with the three arguments. The caller regains control as
	 * soon as the task is scheduled.
	 */
	public void generarArchivosAutorizacion( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException
	{
		TareaProgramadaDTO tareaProgramadaDTO = null;
		TareaProgramadaID tareaProgramadaID = null;
		try
		{
			tareaProgramadaDTO = new TareaProgramadaDTO();
			tareaProgramadaID = new TareaProgramadaID();
			tareaProgramadaID.setCodigoCompania(AuditoriaConstantes.codigoCompania);
			tareaProgramadaID.setCodigoSistema(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador"));
			tareaProgramadaDTO.setId(tareaProgramadaID);
			tareaProgramadaDTO.setNombreMetodo("generarArchivosAutorizacionAsincrono");
			tareaProgramadaDTO.setNombreBeanMetodo("auditoriaServiceTrans");
			UtilCalendarizacion.calendarizarTareaEjecucionUnica(tareaProgramadaDTO, new Date(), new Object[] { autorizacionDTO, avanceProcesoDTO, usuario });
		}
		catch(Exception e)
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Worker scheduled by respaldarArchivosAutorizacion. It takes the same three arguments in the
	 * same order.
	 */
	public void respaldarArchivosAutorizacionAsincrono( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException
	{
		servicioG.respaldarArchivosAutorizacion(autorizacionDTO, avanceProcesoDTO, usuario);
	}
	
	/**
	 * Worker scheduled by respaldarArchivosAutorizacionBaja. The Baja suffix follows Asincrono in
	 * this name, and the scheduling string uses that same order.
	 */
	public void respaldarArchivosAutorizacionAsincronoBaja( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException
	{
		servicioG.respaldarArchivosAutorizacionBaja(autorizacionDTO, avanceProcesoDTO, usuario);
	}
	
	/**
	 * Schedules respaldarArchivosAutorizacionAsincrono with the authorization, progress and user,
	 * using the company and system id as the task key.
	 */
	public void respaldarArchivosAutorizacion( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException
	{
		TareaProgramadaDTO tareaProgramadaDTO = null;
		TareaProgramadaID tareaProgramadaID = null;
		try
		{
			tareaProgramadaDTO = new TareaProgramadaDTO();
			tareaProgramadaID = new TareaProgramadaID();
			tareaProgramadaID.setCodigoCompania(AuditoriaConstantes.codigoCompania);
			tareaProgramadaID.setCodigoSistema(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador"));
			tareaProgramadaDTO.setId(tareaProgramadaID);
			tareaProgramadaDTO.setNombreMetodo("respaldarArchivosAutorizacionAsincrono");
			tareaProgramadaDTO.setNombreBeanMetodo("auditoriaServiceTrans");
			UtilCalendarizacion.calendarizarTareaEjecucionUnica(tareaProgramadaDTO, new Date(), new Object[] { autorizacionDTO, avanceProcesoDTO, usuario });
		}
		catch(Exception e)
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Schedules the Baja backup worker. The method-name string below must stay in sync with the
	 * worker declared above.
	 */
	public void respaldarArchivosAutorizacionBaja( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException
	{
		TareaProgramadaDTO tareaProgramadaDTO = null;
		TareaProgramadaID tareaProgramadaID = null;
		try
		{
			tareaProgramadaDTO = new TareaProgramadaDTO();
			tareaProgramadaID = new TareaProgramadaID();
			tareaProgramadaID.setCodigoCompania(AuditoriaConstantes.codigoCompania);
			tareaProgramadaID.setCodigoSistema(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador"));
			tareaProgramadaDTO.setId(tareaProgramadaID);
			tareaProgramadaDTO.setNombreMetodo("respaldarArchivosAutorizacionAsincronoBaja");
			tareaProgramadaDTO.setNombreBeanMetodo("auditoriaServiceTrans");
			UtilCalendarizacion.calendarizarTareaEjecucionUnica(tareaProgramadaDTO, new Date(), new Object[] { autorizacionDTO, avanceProcesoDTO, usuario });
		}
		catch(Exception e)
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	
	/**
	 * Worker for the backup-folder data copy, scheduled by respaldarDatosArchivosCarpetaRespaldo.
	 */
	public void respaldarDatosArchivosCarpetaRespaldoAsincrono( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException
	{
		servicioG.respaldarDatosArchivosCarpetaRespaldo(autorizacionDTO, avanceProcesoDTO, usuario);
	}
	
	/**
	 * Schedules respaldarDatosArchivosCarpetaRespaldoAsincrono with the same three arguments. A
	 * scheduling failure is logged and wrapped in AuditoriaException.
	 */
	public void respaldarDatosArchivosCarpetaRespaldo( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException
	{
		TareaProgramadaDTO tareaProgramadaDTO = null;
		TareaProgramadaID tareaProgramadaID = null;
		try
		{
			tareaProgramadaDTO = new TareaProgramadaDTO();
			tareaProgramadaID = new TareaProgramadaID();
			tareaProgramadaID.setCodigoCompania(AuditoriaConstantes.codigoCompania);
			tareaProgramadaID.setCodigoSistema(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador"));
			tareaProgramadaDTO.setId(tareaProgramadaID);
			tareaProgramadaDTO.setNombreMetodo("respaldarDatosArchivosCarpetaRespaldoAsincrono");
			tareaProgramadaDTO.setNombreBeanMetodo("auditoriaServiceTrans");
			UtilCalendarizacion.calendarizarTareaEjecucionUnica(tareaProgramadaDTO, new Date(), new Object[] { autorizacionDTO, avanceProcesoDTO, usuario });
		}
		catch(Exception e)
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Only programs the transmission through the gestor. The transmission itself is
	 * transTransmitirArchivosAutorizacion, which takes no arguments.
	 */
	public void transProgramarTransmisionAutorizacion( AutorizacionDTO autorizacionDTO, String usuario ) throws AuditoriaException
	{
		servicioG.programarTransmisionAutorizacion(autorizacionDTO, usuario);
	}
	
	public void transTransmitirArchivosAutorizacion( ) throws AuditoriaException
	{
		servicioG.transmitirArchivosAutorizacion(); 
	}
	
	/**
	 * The local backup variants take the authorization plus one detail and the user.
	 */
	public void transRespaldarArchivosAutorizacionLocal( AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario ) throws AuditoriaException
	{
		servicioG.respaldarArchivosAutorizacionLocal(autorizacionDTO, autorizacionDetalleDTO, usuario);
	}
	
	/**
	 * Unlike its neighbours, this wraps every exception, including an AuditoriaException from the
	 * gestor, in a new AuditoriaException. The original then sits one level deeper as the cause.
	 */
	public void transRespaldarArchivosAutorizacionLocalBaja( AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario ) throws AuditoriaException
	{
		try
		{
			servicioG.respaldarArchivosAutorizacionLocalBaja(autorizacionDTO, autorizacionDetalleDTO, usuario);
		}
		catch(Exception e)
		{
			throw new AuditoriaException(e);
		}
	}
	
	
	public void transRespaldarDatosArchivosCarpetaRespaldoLocal( AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario ) throws AuditoriaException
	{
		servicioG.respaldarDatosArchivosCarpetaRespaldoLocal( autorizacionDTO, autorizacionDetalleDTO, usuario );
	}
	
	/**
	 * Transmission for a single authorization detail, as opposed to the argument-free bulk
	 * transmission above.
	 */
	public void transTransmitirArchivosAutorizacionLocal( AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario ) throws AuditoriaException
	{
		servicioG.transmitirArchivosAutorizacionLocal(autorizacionDTO, autorizacionDetalleDTO, usuario);
	}
	
	/**
	 * The normal and Baja variants call separate gestor methods. Each returns the gestor's
	 * boolean.
	 */
	public boolean transAplicarAutorizacionPredeterminado( AutorizacionDTO autorizacionDTO, String usuario ) throws AuditoriaException
	{
		return servicioG.aplicarAutorizacionPredeterminado(autorizacionDTO, usuario);
	}
	
	public boolean transAplicarAutorizacionPredeterminadoBaja( AutorizacionDTO autorizacionDTO, String usuario ) throws AuditoriaException
	{
		return servicioG.aplicarAutorizacionPredeterminadoBaja(autorizacionDTO, usuario);
	}
	
	/**
	 * esBaja is passed on to ServicioG.consultarContadoresFinales, and the HTML string comes back
	 * as produced.
	 */
	public String findHtmlContadoresFinales( AutorizacionDetalleDTO autorizacionDetalleDTO, boolean esBaja ) throws AuditoriaException
	{
		return servicioG.consultarContadoresFinales(autorizacionDetalleDTO, esBaja );
	}
	
	/**
	 * Worker scheduled by consultarJournal. It takes the XML name, archive row, parameter map and
	 * progress, in that order.
	 */
	public void consultarJournalAsincrono( String nombreArchivoXML, ProcesoLocalArchivoDTO procesoLocalArchivoDTO, HashMap<String, String> parametros, AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException
	{
		servicioG.consultarJournal(nombreArchivoXML, procesoLocalArchivoDTO, parametros, avanceProcesoDTO);
	}
	
	/**
	 * Schedules consultarJournalAsincrono. The four arguments travel in the Object array in the
	 * worker's parameter order.
	 */
	public void consultarJournal( String nombreArchivoXML, ProcesoLocalArchivoDTO procesoLocalArchivoDTO, HashMap<String, String> parametros, AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException
	{
		TareaProgramadaDTO tareaProgramadaDTO = null;
		TareaProgramadaID tareaProgramadaID = null;
		try
		{
			tareaProgramadaDTO = new TareaProgramadaDTO();
			tareaProgramadaID = new TareaProgramadaID();
			tareaProgramadaID.setCodigoCompania(AuditoriaConstantes.codigoCompania);
			tareaProgramadaID.setCodigoSistema(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador"));
			tareaProgramadaDTO.setId(tareaProgramadaID);
			tareaProgramadaDTO.setNombreMetodo("consultarJournalAsincrono");
			tareaProgramadaDTO.setNombreBeanMetodo("auditoriaServiceTrans");
			UtilCalendarizacion.calendarizarTareaEjecucionUnica(tareaProgramadaDTO, new Date(), new Object[] { nombreArchivoXML, procesoLocalArchivoDTO, parametros, avanceProcesoDTO });
		}
		catch(Exception e)
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Worker scheduled by generarXmlDocumento. It returns the gestor's String, but the scheduling
	 * caller does not receive it.
	 */
	public String generarXmlDocumentoAsincrono( HeaderDTO headerDTO, ArrayList<HeaderDTO> headerCol, AvanceProcesoDTO avanceProcesoDTO, String tipo, String tipoDocumento, String usuario ) throws AuditoriaException
	{
		return servicioG.generarXmlDocumento(headerDTO, headerCol, avanceProcesoDTO, tipo, tipoDocumento, usuario);
	}
	
	/**
	 * Schedules generarXmlDocumentoAsincrono with header, header collection, progress, tipo,
	 * tipoDocumento and user, in that order.
	 */
	public void generarXmlDocumento( HeaderDTO headerDTO, Collection<HeaderDTO> headerCol, AvanceProcesoDTO avanceProcesoDTO, String tipo, String tipoDocumento, String usuario ) throws AuditoriaException
	{
		TareaProgramadaDTO tareaProgramadaDTO = null;
		TareaProgramadaID tareaProgramadaID = null;
		try
		{
			tareaProgramadaDTO = new TareaProgramadaDTO();
			tareaProgramadaID = new TareaProgramadaID();
			tareaProgramadaID.setCodigoCompania(AuditoriaConstantes.codigoCompania);
			tareaProgramadaID.setCodigoSistema(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador"));
			tareaProgramadaDTO.setId(tareaProgramadaID);
			tareaProgramadaDTO.setNombreMetodo("generarXmlDocumentoAsincrono");
			tareaProgramadaDTO.setNombreBeanMetodo("auditoriaServiceTrans");
			UtilCalendarizacion.calendarizarTareaEjecucionUnica(tareaProgramadaDTO, new Date(), new Object[] { headerDTO, headerCol, avanceProcesoDTO, tipo, tipoDocumento, usuario });
		}
		catch(Exception e)
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Runs the TLOG-then-IFG load for one date string. For each TLOG row of that date in pending
	 * or error state, it gets the local's zip into a dated destination folder, either by moving a
	 * copy found in the base folder or by fetching it from the local. It then extracts it, loads
	 * it with transCargarTLog and loads the IFG invoices for the local's SRI establishment. A
	 * failure marks the local's rows in error and skips that local's later steps; the loop then
	 * continues with the next row.
	 */
	public void cargarTLogIFGProceso( String fecha, AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException
	{
		// The base folder is where a ready copy of a local's zip may wait before the destination
		// folder is used.
		String directorioBase = TLogMessages.getString("ec.com.smx.tLOG.archivos.locales.path");
		String separador = TLogMessages.getString("ec.com.smx.tLOG.separador.directorio");
		
		// Folder names use the four-digit year and the eight-digit yyyyMMdd. File names use the
		// six-digit yyMMdd format, created inside the loop.
		SimpleDateFormat formatoFechayyyy = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatoFechayyyyMMdd = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat formatoFechayyMMdd = null;
		
		// The company-and-date process key. It is replaced per local inside the loop, so after the
		// loop it holds the last local's key. With no rows it keeps only the date and company when
		// passed to the mail step.
		ProcesoLocalDTO procesoLocalDTO = new ProcesoLocalDTO();
		procesoLocalDTO.getId().setFechaProceso(ConverterUtil.parseStringToDate(fecha));
		procesoLocalDTO.getId().setCodigoCompania( AuditoriaConstantes.codigoCompania );
		
		ProcesoLocalDetalleDTO  procesoLocalDetalleDTO = new ProcesoLocalDetalleDTO();
		procesoLocalDetalleDTO.getId().setFechaProceso(ConverterUtil.parseStringToDate(fecha));
		procesoLocalDetalleDTO.getId().setTipoProceso(TLogConstantes.procesoTipoTlog);
		
		// Rows already in error are picked up again, so each call retries earlier failures for the
		// date along with new pending rows.
		String[] estado = new String[2];
		estado[0] = TLogConstantes.estadoPendiente;
		estado[1] = TLogConstantes.estadoError;
		
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estadoProceso",ComparatorTypeEnum.IN_COMPARATOR,estado));
		
		try 
		{
			// Candidate rows are the TLOG-type details of the date whose estadoProceso is one of
			// the two states above.
			Collection<ProcesoLocalDetalleDTO> procesosCol = TLogFactory.getTLogService().findProcesoLocalDetalleCol(procesoLocalDetalleDTO, criteriaSearch);
			
			for( ProcesoLocalDetalleDTO detalleDTO : procesosCol)
			{
				// Only the first ConfiguracionLocalDTO of this lookup is used below. It supplies
				// the connection for each fetch and the local code for the SRI search. With an
				// empty result the toArray()[0] accesses throw, and the surrounding catch blocks
				// treat that like a failed fetch or IFG load.
				ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
				configuracionLocalDTO.getId().setCodigoLocal( detalleDTO.getId().getCodigoLocal() );
				Collection<ConfiguracionLocalDTO> localesCol = AuditoriaFactory.getAuditoriaService().findConfiguracionLocal(configuracionLocalDTO);
				procesoLocalDTO = new ProcesoLocalDTO();
				procesoLocalDTO.getId().setFechaProceso(ConverterUtil.parseStringToDate(fecha));
				procesoLocalDTO.getId().setCodigoLocal(detalleDTO.getId().getCodigoLocal());
				procesoLocalDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
				// Recreated on every pass. The yyMMdd text is what the TLOG file names carry.
				formatoFechayyMMdd = new SimpleDateFormat("yyMMdd");
				// The base-folder copy joins prefix, six date digits and the local code with no
				// separator, then .zip. For local 12 that is base + prefix + yyMMdd + "12.zip".
				String nombreTlog = directorioBase + TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.prefijo") 
							+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) 
							+ detalleDTO.getId().getCodigoLocal().toString() + ".zip";
				File archivoTLog = new File(nombreTlog);
				String directorioDestino;
				// Only the destination root depends on the environment: when the current
				// environment key equals the as400 one the path.destino root is used, otherwise
				// the base path. Below the root both build yyyy, separator, local prefix plus
				// code, separator, yyyyMMdd, separator. With / that is root + yyyy/ + prefix12/ +
				// yyyyMMdd/ for local 12.
				if(TLogMessages.getString("ec.com.smx.ambiente.actual").equals(TLogMessages.getString("ec.com.smx.ambiente.as400")))
				{
					directorioDestino = TLogMessages.getString("ec.com.smx.tLOG.archivos.locales.path.destino") 
						+ formatoFechayyyy.format( ConverterUtil.parseStringToDate(fecha))
						+ separador + TLogMessages.getString("ec.com.smx.tLOG.archivos.local.prefijo") 
						+ detalleDTO.getId().getCodigoLocal().toString() + separador + formatoFechayyyyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + separador;
				}
				else
				{
					directorioDestino = TLogMessages.getString("ec.com.smx.tLOG.archivos.locales.path") 
						+ formatoFechayyyy.format( ConverterUtil.parseStringToDate(fecha))
						+ separador + TLogMessages.getString("ec.com.smx.tLOG.archivos.local.prefijo") 
						+ detalleDTO.getId().getCodigoLocal().toString() + separador + formatoFechayyyyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + separador;
				}
				// The zip inside the destination folder, with the same name as the base-folder
				// copy. Moving and fetching both end at this path, and descomprimirArchivos reads
				// it.
				String nombreTlogDestino = directorioDestino + TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.prefijo") 
							+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) 
							+ detalleDTO.getId().getCodigoLocal().toString() + ".zip";
				
				// procesar tells whether a usable TLOG reached the destination. descomprimir
				// becomes false only when the already uncompressed file was fetched, which skips
				// extraction.
				boolean procesar = false;
				boolean descomprimir = true;
				// A base-folder copy takes priority. Only when none exists is the local contacted.
				if(!archivoTLog.exists())
				{
					try
					{
						// Fetches from the local's backup folder, whose path comes from
						// AuditoriaMessages. On the local the file is named prefix + yyMMdd + "."
						// + code; it is saved under the zip name built above.
						ArchivoUtil.obtenerArchivo( 
								(ConfiguracionLocalDTO)localesCol.toArray()[0], 
								directorioDestino,
								TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.prefijo") 
								+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) 
								+ detalleDTO.getId().getCodigoLocal().toString() + ".zip" ,
								AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.respaldo") ,
								TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.prefijo")
								+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
								+ "." + detalleDTO.getId().getCodigoLocal().toString() );
						procesar = true;
					}
					catch(Exception e)
					{
						LOG.error(e.getMessage());
						try
						{
							// Second attempt when the zip cannot be fetched. The uncompressed
							// TLOG, named with the descomprimido prefix + yyMMdd + "." + code, is
							// fetched under that same name. Extraction is therefore turned off,
							// and the later existence check finds the file directly.
							ArchivoUtil.obtenerArchivo( 
									(ConfiguracionLocalDTO)localesCol.toArray()[0], 
									directorioDestino, 
									TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
									+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
									+ "." + detalleDTO.getId().getCodigoLocal().toString() ,
									AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.respaldo") ,
									TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
									+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
									+ "." + detalleDTO.getId().getCodigoLocal().toString() );
							procesar = true;
							descomprimir = false;
						}
						catch(Exception ex)
						{
							LOG.error(e.getMessage());
							// Both the TLOG and the IFG rows of the local are marked, because the
							// invoice load below depends on this TLOG.
							actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "TLOG NO EXISTE", TLogConstantes.procesoTipoTlog );
							actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "TLOG NO EXISTE", TLogConstantes.procesoTipoIfg );
							procesar = false;
						}
					}
				}
				else
				{
					// The base-folder copy is moved into the destination and treated as available,
					// without any fetch.
					ArchivoUtil.moverArchivo(archivoTLog, new File(nombreTlogDestino));
					procesar = true;
				}
				if(procesar && descomprimir)
				{
					try
					{
						// Extracts into the destination folder, where nombreTlogDescomprimido is
						// expected afterwards.
						ArchivoUtil.descomprimirArchivos(new File(nombreTlogDestino), directorioDestino);
					}
					catch(Exception e)
					{
						LOG.error(e.getMessage());
						try
						{
							// If extraction fails, the uncompressed file is fetched and zipped
							// again into nombreTlogDestino. The destination then holds both forms,
							// as after a normal extraction.
							ArchivoUtil.obtenerArchivo( 
									(ConfiguracionLocalDTO)localesCol.toArray()[0], 
									directorioDestino, 
									TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
									+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
									+ "." + detalleDTO.getId().getCodigoLocal().toString() ,
									AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.respaldo") ,
									TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
									+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
									+ "." + detalleDTO.getId().getCodigoLocal().toString() );
							File[] archivo = new File[1];
							archivo[0] = new File(directorioDestino 
									+ TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
									+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
									+ "." + detalleDTO.getId().getCodigoLocal().toString());
							ArchivoUtil.comprimirArchivos(archivo, nombreTlogDestino);
							procesar = true;
						}
						catch(Exception ex)
						{
							// Exactly one more identical attempt is made. Its failure marks TLOG
							// as ERROR TRANSMISION and IFG as ERROR TRANSMISION TLOG.
							try
							{
								ArchivoUtil.obtenerArchivo( 
										(ConfiguracionLocalDTO)localesCol.toArray()[0], 
										directorioDestino, 
										TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
										+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
										+ "." + detalleDTO.getId().getCodigoLocal().toString() ,
										AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.respaldo") ,
										TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
										+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
										+ "." + detalleDTO.getId().getCodigoLocal().toString() );
								File[] archivo = new File[1];
								archivo[0] = new File(directorioDestino 
										+ TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
										+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
										+ "." + detalleDTO.getId().getCodigoLocal().toString());
								ArchivoUtil.comprimirArchivos(archivo, nombreTlogDestino);
								procesar = true;
							}
							catch(Exception ex2)
							{
								LOG.error(ex.getMessage());
								actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "ERROR TRANSMISION", TLogConstantes.procesoTipoTlog );
								actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "ERROR TRANSMISION TLOG", TLogConstantes.procesoTipoIfg );
								procesar = false;
							}
						}
					}
				}
				// The path the TLOG loader reads: destination + descomprimido prefix + yyMMdd +
				// "." + local code.
				String nombreTlogDescomprimido = directorioDestino + TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
						+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + "." 
						+ detalleDTO.getId().getCodigoLocal().toString();
				if(procesar)
				{
					// Covers a fetch or extraction that left no file at this path. The plain file
					// is fetched again and rezipped; if that fails, TLOG is marked NOMBRE TLOG
					// INCORRECTO and IFG TLOG NO CARGADO.
					if(!new File(nombreTlogDescomprimido).exists())
					{
						try
						{
							ArchivoUtil.obtenerArchivo( 
									(ConfiguracionLocalDTO)localesCol.toArray()[0], 
									directorioDestino, 
									TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
									+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
									+ "." + detalleDTO.getId().getCodigoLocal().toString() ,
									AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.respaldo") ,
									TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
									+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
									+ "." + detalleDTO.getId().getCodigoLocal().toString() );
							File[] archivo = new File[1];
							archivo[0] = new File(directorioDestino 
									+ TLogMessages.getString("ec.com.smx.tLOG.archivos.tLOG.descomprimido.prefijo") 
									+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha))
									+ "." + detalleDTO.getId().getCodigoLocal().toString());
							ArchivoUtil.comprimirArchivos(archivo, nombreTlogDestino);
							procesar = true;
						}
						catch(Exception e)
						{
							LOG.error(e.getMessage());
							actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "NOMBRE TLOG INCORRECTO", TLogConstantes.procesoTipoTlog );
							actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "TLOG NO CARGADO", TLogConstantes.procesoTipoIfg );
							procesar = false;
						}
					}
					if( procesar )
					{
						try
						{
							// Loads the TLOG content under this local's procesoLocalDTO key. A
							// TLogException marks both rows and stops the local before the invoice
							// step.
							TLogFactory.getTLogService().transCargarTLog(nombreTlogDescomprimido, procesoLocalDTO);
						}
						catch(TLogException e)
						{
							LOG.error(e.getMessage());
							actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "ERROR DE PROCESO", TLogConstantes.procesoTipoTlog );
							actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "TLOG NO CARGADO", TLogConstantes.procesoTipoIfg );
							procesar = false;
						}
					}
				}
				// The IFG invoices load only after this local's TLOG loaded without error.
				if(procesar)
				{
					try
					{
						EstablecimientoSRIDTO establecimientoSRIDTO = new EstablecimientoSRIDTO();
						// The SRI establishment is searched by the local code and the
						// point-of-sale system id, and the first match supplies codigoInternoSRI.
						// Any failure here, including an empty result, is recorded only on the IFG
						// row.
						establecimientoSRIDTO.getId().setCodigoAreaTrabajo( ((ConfiguracionLocalDTO)localesCol.toArray()[0]).getId().getCodigoLocal() );
						establecimientoSRIDTO.getId().setSystemIdAuditoria(AuditoriaConstantes.sistemaPuntoVenta);
						establecimientoSRIDTO = (EstablecimientoSRIDTO)AuditoriaFactory.getAuditoriaService().findEstablecimientoSRI( establecimientoSRIDTO, null ).toArray()[0];
						TLogFactory.getTLogService().transCargarFacturasIFG( procesoLocalDTO, ConverterUtil.parseStringToDate(fecha) , ((ConfiguracionLocalDTO)localesCol.toArray()[0]), establecimientoSRIDTO.getCodigoInternoSRI() );
					}
					catch(TLogException e)
					{
						// Both catch blocks record the same message. A TLogException and any other
						// exception are treated alike.
						actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "ERROR CONEXION PC", TLogConstantes.procesoTipoIfg );
						LOG.error(e.getMessage());
					}
					catch(Exception e)
					{
						actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "ERROR CONEXION PC", TLogConstantes.procesoTipoIfg );
						LOG.error(e.getMessage());
					}
				}
			}
			
			// Progress is re-read by the argument's id, so the decision rests on the stored value.
			// The TLOG mails are requested only when the stored percentage equals 99, and they
			// carry the last local's process key.
			AvanceProcesoDTO avanceBusquedaDTO = new AvanceProcesoDTO();
			avanceBusquedaDTO.setId( avanceProcesoDTO.getId() );
			avanceBusquedaDTO = AuditoriaFactory.getAuditoriaService().findAvanceProceso(avanceBusquedaDTO);
			if(avanceBusquedaDTO.getPorcentajeAvance().equals(99))
				AuditoriaFactory.getAuditoriaService().transEnviarCorreosProcesoLocal(procesoLocalDTO, avanceProcesoDTO, TLogConstantes.procesoTipoTlog);
		} 
		catch (TLogException e1) 
		{
			// Only TLogExceptions that escape the per-step catches land here, for example from the
			// initial detail query or from actualizarProcesoLocalDetalle while it records an error
			// inside a catch. They end the whole run, so later locals are not processed.
			LOG.error(e1.getMessage());
			throw new AuditoriaException(e1);
		}
	}
	
	/**
	 * The journal counterpart of cargarTLogIFGProceso for one date string. Each pending or failed
	 * journal row gets its .ZIP into the dated destination folder, extracted, and the folder
	 * transformed by transTransformarJournal. Only journal rows are ever marked in error, and the
	 * local configuration is queried only when a fetch from the local is needed.
	 */
	public void cargarJournalProceso( String fecha, AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException 
	{
		String directorioBase = TLogMessages.getString("ec.com.smx.tLOG.archivos.locales.path");
		String separador = TLogMessages.getString("ec.com.smx.tLOG.separador.directorio");
		
		SimpleDateFormat formatoFechayyyy = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatoFechayyyyMMdd = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat formatoFechayyMMdd = null;
		
		ProcesoLocalDTO procesoLocalDTO = new ProcesoLocalDTO();
		procesoLocalDTO.getId().setFechaProceso(ConverterUtil.parseStringToDate(fecha));
		procesoLocalDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
		
		ProcesoLocalDetalleDTO  procesoLocalDetalleDTO = new ProcesoLocalDetalleDTO();
		procesoLocalDetalleDTO.getId().setFechaProceso(ConverterUtil.parseStringToDate(fecha));
		procesoLocalDetalleDTO.getId().setTipoProceso(TLogConstantes.procesoTipoJournal);
		
		String[] estado = new String[2];
		estado[0] = TLogConstantes.estadoPendiente;
		estado[1] = TLogConstantes.estadoError;
		
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estadoProceso",ComparatorTypeEnum.IN_COMPARATOR,estado));
		
		try 
		{
			Collection<ProcesoLocalDetalleDTO> procesosCol = TLogFactory.getTLogService().findProcesoLocalDetalleCol(procesoLocalDetalleDTO, criteriaSearch);

			for( ProcesoLocalDetalleDTO detalleDTO : procesosCol)
			{
				// Reset for each local, so one local's outcome never carries over to the next.
				boolean procesar = false;
				procesoLocalDTO = new ProcesoLocalDTO();
				procesoLocalDTO.getId().setFechaProceso(ConverterUtil.parseStringToDate(fecha));
				procesoLocalDTO.getId().setCodigoLocal(detalleDTO.getId().getCodigoLocal());
				procesoLocalDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
				formatoFechayyMMdd = new SimpleDateFormat("yyMMdd");
				// The base-folder copy is prefix + yyMMdd + local code + ".ZIP", upper-case
				// extension.
				String nombreJournal = directorioBase + TLogMessages.getString("ec.com.smx.tLOG.archivos.journal.archivo.prefijo") 
							+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) 
							+ detalleDTO.getId().getCodigoLocal().toString() + ".ZIP";
				File archivoJournal = new File( nombreJournal );
				String directorioDestino;
				// The same environment switch and folder layout as the TLOG load: root, yyyy,
				// local prefix plus code, yyyyMMdd.
				if(TLogMessages.getString("ec.com.smx.ambiente.actual").equals(TLogMessages.getString("ec.com.smx.ambiente.as400")))
				{
					directorioDestino = TLogMessages.getString("ec.com.smx.tLOG.archivos.locales.path.destino") 
						+ formatoFechayyyy.format( ConverterUtil.parseStringToDate(fecha))
						+ separador + TLogMessages.getString("ec.com.smx.tLOG.archivos.local.prefijo") 
						+ detalleDTO.getId().getCodigoLocal().toString() + separador + formatoFechayyyyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + separador;
				}
				else
				{
					directorioDestino = TLogMessages.getString("ec.com.smx.tLOG.archivos.locales.path") 
						+ formatoFechayyyy.format( ConverterUtil.parseStringToDate(fecha))
						+ separador + TLogMessages.getString("ec.com.smx.tLOG.archivos.local.prefijo") 
						+ detalleDTO.getId().getCodigoLocal().toString() + separador + formatoFechayyyyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + separador;
				}
				// The base-folder copy is moved to this path, and extraction reads from it.
				String nombreJournalDestino = directorioDestino + separador + TLogMessages.getString("ec.com.smx.tLOG.archivos.journal.archivo.prefijo") 
							+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) 
							+ detalleDTO.getId().getCodigoLocal().toString() + ".ZIP";
				// Here too a base-folder copy takes priority over contacting the local.
				if(!archivoJournal.exists())
				{
					try
					{
						ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
						configuracionLocalDTO.getId().setCodigoLocal( detalleDTO.getId().getCodigoLocal() );
						Collection<ConfiguracionLocalDTO> localesCol = AuditoriaFactory.getAuditoriaService().findConfiguracionLocal(configuracionLocalDTO);
						// On the local the journal is named prefix + yyMMdd + ".ZIP", without the
						// local code. It is saved in the destination under the name that includes
						// the code.
						ArchivoUtil.obtenerArchivo( 
								(ConfiguracionLocalDTO)localesCol.toArray()[0], 
								directorioDestino, 
								TLogMessages.getString("ec.com.smx.tLOG.archivos.journal.archivo.prefijo") 
								+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) 
								+ detalleDTO.getId().getCodigoLocal().toString() + ".ZIP",
								AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.respaldo") ,
								TLogMessages.getString("ec.com.smx.tLOG.archivos.journal.archivo.prefijo")
								+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + ".ZIP"  );
						procesar = true;
					}
					catch(Exception e)
					{
						LOG.error(e.getMessage());
						// A failed fetch, or an empty configuration lookup, marks only the journal
						// row and skips this local.
						actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "JOURNAL NO EXISTE", TLogConstantes.procesoTipoJournal );
						procesar = false;
					}
				}
				else
				{
					ArchivoUtil.moverArchivo(archivoJournal, new File(nombreJournalDestino));
					procesar = true;
				}
				if(procesar)
				{
					try
					{
						// An extraction failure triggers one fresh fetch and one more extraction.
						// A failed fetch is marked ERROR TRANSMISION and a second failed
						// extraction ERROR EMPAQUETADO.
						ArchivoUtil.descomprimirArchivos(new File(nombreJournalDestino), directorioDestino);
					}
					catch(Exception e)
					{
						LOG.error(e.getMessage());
						try
						{
							ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
							configuracionLocalDTO.getId().setCodigoLocal( detalleDTO.getId().getCodigoLocal() );
							Collection<ConfiguracionLocalDTO> localesCol = AuditoriaFactory.getAuditoriaService().findConfiguracionLocal(configuracionLocalDTO);
							ArchivoUtil.obtenerArchivo( 
									(ConfiguracionLocalDTO)localesCol.toArray()[0], 
									directorioDestino, 
									TLogMessages.getString("ec.com.smx.tLOG.archivos.journal.archivo.prefijo") 
									+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) 
									+ detalleDTO.getId().getCodigoLocal().toString() + ".ZIP",
									AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.respaldo") ,
									TLogMessages.getString("ec.com.smx.tLOG.archivos.journal.archivo.prefijo")
									+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + ".ZIP"  );
							procesar = true;
							try
							{
								ArchivoUtil.descomprimirArchivos(new File(nombreJournalDestino), directorioDestino);
							}
							catch(Exception ex)
							{
								LOG.error(ex.getMessage());
								actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "ERROR EMPAQUETADO", TLogConstantes.procesoTipoJournal );
								procesar = false;
							}
						}
						catch(Exception ex)
						{
							LOG.error(e.getMessage());
							actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "ERROR TRANSMISION", TLogConstantes.procesoTipoJournal );
							procesar = false;
						}
					}
				}
				if(procesar)
				{
					try
					{
						// The transformer receives the destination folder rather than a single
						// file, so it works on whatever the extraction left there.
						TLogFactory.getTLogService().transTransformarJournal(directorioDestino, procesoLocalDTO);
					}
					catch(TLogException e)
					{
						// A transform failure marks the journal row ERROR PROCESO. The loop
						// continues with the next local.
						actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "ERROR PROCESO", TLogConstantes.procesoTipoJournal );
						LOG.error(e.getMessage());
					} 
				}
			}
			
			// As in the TLOG load, mails of journal type go out only when the re-read progress
			// equals 99, using the last local's key.
			AvanceProcesoDTO avanceBusquedaDTO = new AvanceProcesoDTO();
			avanceBusquedaDTO.setId( avanceProcesoDTO.getId() );
			avanceBusquedaDTO = AuditoriaFactory.getAuditoriaService().findAvanceProceso(avanceBusquedaDTO);
			if(avanceBusquedaDTO.getPorcentajeAvance().equals(99))
				AuditoriaFactory.getAuditoriaService().transEnviarCorreosProcesoLocal(procesoLocalDTO, avanceProcesoDTO, TLogConstantes.procesoTipoJournal);
		} 
		catch (TLogException e1) 
		{
			LOG.error(e1.getMessage());
			throw new AuditoriaException(e1);
		}
	}
	
	/**
	 * The exception-file counterpart for one date string. Unlike the TLOG and journal loads, it
	 * fetches from the local first and falls back to a .DAT copy waiting in the base folder only
	 * when that fails. There is no extraction; the file goes straight to
	 * transTransformarException.
	 */
	public void cargarExceptionProceso( String fecha, AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException 
	{
		String directorioBase = TLogMessages.getString("ec.com.smx.tLOG.archivos.locales.path");
		String separador = TLogMessages.getString("ec.com.smx.tLOG.separador.directorio");
		
		SimpleDateFormat formatoFechayyyy = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatoFechayyyyMMdd = new SimpleDateFormat("yyyyMMdd");
		// Created once before the loop here, unlike the TLOG and journal loads.
		SimpleDateFormat formatoFechayyMMdd = new SimpleDateFormat("yyMMdd");
		
		ProcesoLocalDTO procesoLocalDTO = new ProcesoLocalDTO();
		procesoLocalDTO.getId().setFechaProceso(ConverterUtil.parseStringToDate(fecha));
		procesoLocalDTO.getId().setCodigoCompania( AuditoriaConstantes.codigoCompania );
		
		ProcesoLocalDetalleDTO  procesoLocalDetalleDTO = new ProcesoLocalDetalleDTO();
		procesoLocalDetalleDTO.getId().setFechaProceso(ConverterUtil.parseStringToDate(fecha));
		procesoLocalDetalleDTO.getId().setTipoProceso(TLogConstantes.procesoTipoException);
		
		String[] estado = new String[2];
		estado[0] = TLogConstantes.estadoPendiente;
		estado[1] = TLogConstantes.estadoError;
		
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estadoProceso",ComparatorTypeEnum.IN_COMPARATOR,estado));
		
		try 
		{
			Collection<ProcesoLocalDetalleDTO> procesosCol = TLogFactory.getTLogService().findProcesoLocalDetalleCol(procesoLocalDetalleDTO, criteriaSearch);

			for( ProcesoLocalDetalleDTO detalleDTO : procesosCol)
			{
				procesoLocalDTO = new ProcesoLocalDTO();
				procesoLocalDTO.getId().setFechaProceso(ConverterUtil.parseStringToDate(fecha));
				procesoLocalDTO.getId().setCodigoLocal(detalleDTO.getId().getCodigoLocal());
				procesoLocalDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
				String directorioDestino;
				if(TLogMessages.getString("ec.com.smx.ambiente.actual").equals(TLogMessages.getString("ec.com.smx.ambiente.as400")))
				{
					directorioDestino = TLogMessages.getString("ec.com.smx.tLOG.archivos.locales.path.destino") 
					+ formatoFechayyyy.format( ConverterUtil.parseStringToDate(fecha))
					+ separador + TLogMessages.getString("ec.com.smx.tLOG.archivos.local.prefijo") 
					+ detalleDTO.getId().getCodigoLocal().toString() + separador + formatoFechayyyyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + separador;
				}
				else
				{
					directorioDestino = TLogMessages.getString("ec.com.smx.tLOG.archivos.locales.path") 
					+ formatoFechayyyy.format( ConverterUtil.parseStringToDate(fecha))
					+ separador + TLogMessages.getString("ec.com.smx.tLOG.archivos.local.prefijo") 
					+ detalleDTO.getId().getCodigoLocal().toString() + separador + formatoFechayyyyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + separador;
				}
				// The destination name is prefix + yyMMdd + "." + code, so for local 12 it ends in
				// ".12". Both the fetch and the fallback move write to this name, and the
				// transform reads it.
				String nombreExceptionDestino = directorioDestino + separador + TLogMessages.getString("ec.com.smx.tLOG.archivos.exception.archivo.prefijo") 
							+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + "."
							+ detalleDTO.getId().getCodigoLocal().toString();
				boolean procesar = false;
				try
				{
					ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
					configuracionLocalDTO.getId().setCodigoLocal( detalleDTO.getId().getCodigoLocal() );
					Collection<ConfiguracionLocalDTO> localesCol = AuditoriaFactory.getAuditoriaService().findConfiguracionLocal(configuracionLocalDTO);
					// The remote name is prefix + yyMMdd only. A failing configuration lookup also
					// lands in the catch below, so it too leads to the fallback.
					ArchivoUtil.obtenerArchivo( 
							(ConfiguracionLocalDTO)localesCol.toArray()[0], 
							directorioDestino, 
							TLogMessages.getString("ec.com.smx.tLOG.archivos.exception.archivo.prefijo") 
							+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + "."
							+ detalleDTO.getId().getCodigoLocal().toString(),
							AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.respaldo") ,
							TLogMessages.getString("ec.com.smx.tLOG.archivos.exception.archivo.prefijo")
							+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)));
					procesar = true;
				}
				catch(Exception e)
				{
					// The fallback copy is prefix + yyMMdd + code + ".DAT", with no dot before the
					// code. When it is absent the row is marked EXCEPTION NO EXISTE, and the fetch
					// error is logged.
					String nombreException = directorioBase + TLogMessages.getString("ec.com.smx.tLOG.archivos.exception.archivo.prefijo") 
						+ formatoFechayyMMdd.format( ConverterUtil.parseStringToDate(fecha)) + detalleDTO.getId().getCodigoLocal().toString() + ".DAT";
					File archivoException = new File(nombreException);
					if(archivoException.exists())
					{
						ArchivoUtil.moverArchivo(archivoException, new File(nombreExceptionDestino));
						procesar = true;
					}
					else
					{
						LOG.error(e.getMessage());
						actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "EXCEPTION NO EXISTE", TLogConstantes.procesoTipoException );
					}
				}
				if(procesar)
				{
					try
					{
						// A transform failure is recorded as ERROR TRANSMISION on the exception
						// row.
						TLogFactory.getTLogService().transTransformarException(nombreExceptionDestino, procesoLocalDTO);
					}
					catch(TLogException e)
					{
						actualizarProcesoLocalDetalle( detalleDTO, TLogConstantes.estadoError, "ERROR TRANSMISION", TLogConstantes.procesoTipoException );
						LOG.error(e.getMessage());
					} 
				}
			}
			
			AvanceProcesoDTO avanceBusquedaDTO = new AvanceProcesoDTO();
			avanceBusquedaDTO.setId( avanceProcesoDTO.getId() );
			avanceBusquedaDTO = AuditoriaFactory.getAuditoriaService().findAvanceProceso(avanceBusquedaDTO);
			if(avanceBusquedaDTO.getPorcentajeAvance().equals(99))
				AuditoriaFactory.getAuditoriaService().transEnviarCorreosProcesoLocal(procesoLocalDTO, avanceProcesoDTO, TLogConstantes.procesoTipoException);
		} 
		catch (TLogException e) 
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Loads IFG invoices for a Date for every IFG row in pending or error state, but only for
	 * locals whose TLOG row of that date is processed. Other locals are skipped and keep their
	 * state for a later run. There is no per-local catch here, so one TLogException ends the whole
	 * run.
	 */
	public void cargarFacturasIFGProceso( Date fechaCarga, AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException
	{
		ProcesoLocalDTO procesoLocalDTO = new ProcesoLocalDTO();
		procesoLocalDTO.getId().setFechaProceso(fechaCarga);
		procesoLocalDTO.getId().setCodigoCompania( AuditoriaConstantes.codigoCompania );
		
		ProcesoLocalDetalleDTO  procesoLocalDetalleDTO = new ProcesoLocalDetalleDTO();
		procesoLocalDetalleDTO.getId().setFechaProceso(fechaCarga);
		procesoLocalDetalleDTO.getId().setTipoProceso(TLogConstantes.procesoTipoIfg);
		
		String[] estado = new String[2];
		estado[0] = TLogConstantes.estadoPendiente;
		estado[1] = TLogConstantes.estadoError;
		
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estadoProceso",ComparatorTypeEnum.IN_COMPARATOR,estado));
		
		
		try 
		{
			Collection<ProcesoLocalDetalleDTO> procesosCol = TLogFactory.getTLogService().findProcesoLocalDetalleCol(procesoLocalDetalleDTO, criteriaSearch);
			
			for( ProcesoLocalDetalleDTO detalleDTO : procesosCol)
			{
				// The key of the sibling TLOG row: same date and local, the company constant, and
				// the TLOG type.
				ProcesoLocalDetalleDTO procesoTLOG = new ProcesoLocalDetalleDTO();
				procesoTLOG.getId().setFechaProceso(fechaCarga);
				procesoTLOG.getId().setCodigoLocal(detalleDTO.getId().getCodigoLocal());
				procesoTLOG.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
				procesoTLOG.getId().setTipoProceso(TLogConstantes.procesoTipoTlog);
				
				// Logs that key, slash-separated, before the query.
				LOG.info( new StringBuilder(" fechaCarga /").append(fechaCarga)
							.append("/").append(detalleDTO.getId().getCodigoLocal())
							.append("/").append(AuditoriaConstantes.codigoCompania)
							.append("/").append(TLogConstantes.procesoTipoTlog).toString() );
				
				// The TLOG detail of the same date, local and company is read with no state filter,
				// and only the first row is inspected.
				Collection<ProcesoLocalDetalleDTO> procesosTlogCol = TLogFactory.getTLogService().findProcesoLocalDetalleCol(procesoTLOG, null);
				if( (procesosTlogCol != null) && !procesosTlogCol.isEmpty()  )
				{
					procesoTLOG = (ProcesoLocalDetalleDTO) procesosTlogCol.toArray()[0];
					// Invoices load only when the TLOG was processed. Any other state leaves the
					// local untouched for this run.
					if( procesoTLOG.getEstadoProceso().equals(TLogConstantes.estadoProcesado) )
					{
						// A fresh process key per local. After the loop the mail step receives the
						// last one built.
						procesoLocalDTO = new ProcesoLocalDTO();
						procesoLocalDTO.getId().setFechaProceso(fechaCarga);
						procesoLocalDTO.getId().setCodigoLocal(detalleDTO.getId().getCodigoLocal());
						procesoLocalDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
						
						ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
						configuracionLocalDTO.getId().setCodigoLocal( detalleDTO.getId().getCodigoLocal() );
						// As in cargarTLogIFGProceso, the first configuration and the first SRI
						// establishment are used. Here an empty lookup is not caught per local.
						Collection<ConfiguracionLocalDTO> localesCol = AuditoriaFactory.getAuditoriaService().findConfiguracionLocal(configuracionLocalDTO);
						
						EstablecimientoSRIDTO establecimientoSRIDTO = new EstablecimientoSRIDTO();
						establecimientoSRIDTO.getId().setCodigoAreaTrabajo( ((ConfiguracionLocalDTO)localesCol.toArray()[0]).getId().getCodigoLocal() );
						establecimientoSRIDTO.getId().setSystemIdAuditoria(AuditoriaConstantes.sistemaPuntoVenta);
						establecimientoSRIDTO = (EstablecimientoSRIDTO)AuditoriaFactory.getAuditoriaService().findEstablecimientoSRI( establecimientoSRIDTO, null ).toArray()[0];
						TLogFactory.getTLogService().transCargarFacturasIFG( procesoLocalDTO, fechaCarga, (ConfiguracionLocalDTO)localesCol.toArray()[0], establecimientoSRIDTO.getCodigoInternoSRI() );
					}
				}
				else
				{
					LOG.info("");
				}
			}
			
			// Mails of IFG type are requested only when the re-read progress equals 99.
			AvanceProcesoDTO avanceBusquedaDTO = new AvanceProcesoDTO();
			avanceBusquedaDTO.setId( avanceProcesoDTO.getId() );
			avanceBusquedaDTO = AuditoriaFactory.getAuditoriaService().findAvanceProceso(avanceBusquedaDTO);
			if(avanceBusquedaDTO.getPorcentajeAvance().equals(99))
				AuditoriaFactory.getAuditoriaService().transEnviarCorreosProcesoLocal(procesoLocalDTO, avanceProcesoDTO, TLogConstantes.procesoTipoIfg);  
		} 
		catch (TLogException e) 
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Records an outcome on a sibling row. The key takes company, local and date from the given
	 * row but its type from tipo, which lets one failing row mark both the TLOG and the IFG rows
	 * of a local. The first match is read without a state filter, stamped with the current date as
	 * start, given the new state and message, and saved. A row of that type must exist; otherwise
	 * toArray()[0] throws.
	 */
	private void actualizarProcesoLocalDetalle( ProcesoLocalDetalleDTO procesoLocalDetalleDTO, String estado, String mensaje, String tipo ) throws TLogException
	{
		ProcesoLocalDetalleDTO procesoBusqueda = new ProcesoLocalDetalleDTO();
		procesoBusqueda.getId().setCodigoCompania(procesoLocalDetalleDTO.getId().getCodigoCompania());
		procesoBusqueda.getId().setCodigoLocal(procesoLocalDetalleDTO.getId().getCodigoLocal());
		procesoBusqueda.getId().setFechaProceso(procesoLocalDetalleDTO.getId().getFechaProceso());
		procesoBusqueda.getId().setTipoProceso(tipo);
		procesoBusqueda = (ProcesoLocalDetalleDTO)TLogFactory.getTLogService().findProcesoLocalDetalleCol( procesoBusqueda, null ).toArray()[0];
		procesoBusqueda.setFechaInicio( ConverterUtil.getCurrentDate() );
		procesoBusqueda.setEstadoProceso(estado);
		procesoBusqueda.setMensaje(mensaje);
		TLogFactory.getTLogService().transGuardarProcesoLocalDetalle( procesoBusqueda );
	}
	
	/**
	 * The loaders call this through AuditoriaFactory. tipoProceso is passed to the gestor
	 * unchanged.
	 */
	public void transEnviarCorreosProcesoLocal( ProcesoLocalDTO procesoLocalDTO,
												AvanceProcesoDTO avanceProcesoDTO,
												String tipoProceso) throws AuditoriaException
	{
		servicioG.enviarCorreosProcesoLocal( procesoLocalDTO, avanceProcesoDTO, tipoProceso );
	}
	
	/**
	 * The vararg defaults are forwarded as one array. With none given, the gestor receives an
	 * empty array.
	 */
	@Override
	public ConexionAuditoriaBO transConstruirConexionBO( String codigoCompania, String codigoSistemaOrigen, String idSistemaAuditoria,
			String token, ParametroConexionAuditoriaBO... parametrosPorDefecto ) throws AuditoriaException
	{
		return servicioG.construirConexionBO( codigoCompania, codigoSistemaOrigen, idSistemaAuditoria, token, parametrosPorDefecto );
	}
	
	/**
	 * The UserDto and the map of parameter names to String arrays reach the gestor as given.
	 */
	@Override
	public ConexionAuditoriaBO transReconstruirConexionBO( UserDto userDto, Map<String, String[]> parametrosConexionRequest )
			throws AuditoriaException
	{
		return servicioG.reconstruirConexionBO( userDto, parametrosConexionRequest );
	}
	
	/**
	 * Worker scheduled by generarXmlDocumentoFacturacion. It returns the gestor's String to
	 * whoever runs the task.
	 */
	public String generarXmlDocumentoFacturacionAsincrono( DocumentoDTO documentoDTO, ArrayList<DocumentoDTO> documentoCol, AvanceProcesoDTO avanceProcesoDTO, String tipo, String tipoDocumento, String usuario ) throws AuditoriaException
	{
		return servicioG.generarXmlDocumentoFacturacion(documentoDTO, documentoCol, avanceProcesoDTO, tipo, tipoDocumento, usuario);
	}
	
	/**
	 * Schedules generarXmlDocumentoFacturacionAsincrono with document, document collection,
	 * progress, tipo, tipoDocumento and user, in that order.
	 */
	public void generarXmlDocumentoFacturacion( DocumentoDTO documentoDTO, Collection<DocumentoDTO> documentoCol, AvanceProcesoDTO avanceProcesoDTO, String tipo, String tipoDocumento, String usuario ) throws AuditoriaException
	{
		TareaProgramadaDTO tareaProgramadaDTO = null;
		TareaProgramadaID tareaProgramadaID = null;
		try
		{
			tareaProgramadaDTO = new TareaProgramadaDTO();
			tareaProgramadaID = new TareaProgramadaID();
			tareaProgramadaID.setCodigoCompania(AuditoriaConstantes.codigoCompania);
			tareaProgramadaID.setCodigoSistema(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador"));
			tareaProgramadaDTO.setId(tareaProgramadaID);
			tareaProgramadaDTO.setNombreMetodo("generarXmlDocumentoFacturacionAsincrono");
			tareaProgramadaDTO.setNombreBeanMetodo("auditoriaServiceTrans");
			UtilCalendarizacion.calendarizarTareaEjecucionUnica(tareaProgramadaDTO, new Date(), new Object[] { documentoDTO, documentoCol, avanceProcesoDTO, tipo, tipoDocumento, usuario });
		}
		catch(Exception e)
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * The HTML string is produced by the gestor for the document, user and document type.
	 */
	public String findDocumentoHtml( DocumentoDTO documentoDTO, UserDto usuario, String tipoDocumento ) throws AuditoriaException
	{
		return servicioG.findDocumentoHtml(documentoDTO, usuario, tipoDocumento);
	}	
	
	/**
	 * Loads the whole history of IFG invoices of one local from its own IFG database (the one its
	 * configuration names), as cargarFacturasIFGHistoricoPorLocal does for a given database and date.
	 */
	public void cargarFacturasIFGHistorico( ConfiguracionLocalDTO configuracionLocalDTO, Integer codigoInternoSRI ) throws AuditoriaException
	{
		// fecha is passed as null, so the log lines written by cargarFacturasIFGHistoricoPorLocal
		// show "Fecha: null".
		cargarFacturasIFGHistoricoPorLocal( configuracionLocalDTO, codigoInternoSRI, null, configuracionLocalDTO.getIpServicioCliente(), configuracionLocalDTO.getNombreBddIfg(), configuracionLocalDTO.getUsuarioIfg(), configuracionLocalDTO.getPasswordIfg() );
	}
	/**
	 * Loads historic IFG invoices from the given database and writes the outcome to a log file of
	 * its own. Load errors go to that file with their stack traces and are not rethrown, so the
	 * method returns normally after a failed load. Only failing to create the log file raises
	 * AuditoriaException.
	 */
	public void cargarFacturasIFGHistoricoPorLocal( ConfiguracionLocalDTO configuracionLocalDTO, Integer codigoInternoSRI, String fecha, String ipServidor, String nombreBD, String usuarioBD, String passwordBD ) throws AuditoriaException
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
		String separador = TLogMessages.getString("ec.com.smx.tLOG.separador.directorio");
		PrintStream dOutput = null;
		try {
			// The log file is the logs path + separator + "ifghistorico" + a 14-digit
			// yyyyMMddHHmmss timestamp + the local code + ".log". For local 25 that is
			// ifghistorico + timestamp + "25.log".
			FileOutputStream fOutStream = new FileOutputStream( AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.logs.path") + separador 
																+ "ifghistorico" + dateFormat.format( ConverterUtil.getCurrentDate() ) 
																+ configuracionLocalDTO.getId().getCodigoLocal() + ".log");
			dOutput = new PrintStream( fOutStream );
		} catch (FileNotFoundException e2) {
			// Without a log file nothing is loaded; the error is wrapped and thrown before any
			// database access.
			LOG.error(e2.getMessage());
			throw new AuditoriaException(e2);
		}
		
		try 
		{
			// On success one line naming the local and the date is written. The date is printed as
			// given, including null.
			TLogFactory.getTLogService().transCargarFacturasIFGHistorico( configuracionLocalDTO, codigoInternoSRI, fecha, ipServidor, nombreBD, usuarioBD, passwordBD );
			dOutput.println("IFG cargados con exito local: " + configuracionLocalDTO.getId().getCodigoLocal() + " Fecha: " + fecha + "\n");
		} 
		catch(TLogException e) 
		{
			// Bases antiguas sin la columna PuntoEmision: se reintenta con la carga anterior
			if( e.getMessage().contains("Invalid column name 'PuntoEmision'"))
			{
				try {
					// The older loader receives exactly the same arguments. Its own failure is
					// logged, not retried again.
					TLogFactory.getTLogService().transCargarFacturasIFGHistoricoAnterior( configuracionLocalDTO, codigoInternoSRI, fecha, ipServidor, nombreBD, usuarioBD, passwordBD );
					dOutput.println("IFG cargados con exito local: " + configuracionLocalDTO.getId().getCodigoLocal() + " Fecha: " + fecha + "\n");
				} catch (TLogException e1) {
					dOutput.println("Error IFG local: " + configuracionLocalDTO.getId().getCodigoLocal() + " Fecha: " + fecha + "\n");
					e1.printStackTrace(dOutput);
					dOutput.println("\n");
				}  
			}
			else
			{
				// Any other error text skips the older loader and is only written to the log with
				// its stack trace.
				dOutput.println("Error IFG local: " + configuracionLocalDTO.getId().getCodigoLocal() + " Fecha: " + fecha + "\n");
				e.printStackTrace(dOutput);
				dOutput.println("\n");
			}
		} 
		finally
		{
			// Runs on every path out of the load, including after logged errors.
			dOutput.close();
		}
	}
	
	/**
	 * Fills in the XML content of one local's journal archive rows that still have none. For each
	 * row it rebuilds the per-terminal daily file name, reads the file from the local's dated
	 * folder and stores its text. Rows where the read yields null or an empty string keep null
	 * content and are selected again on the next call.
	 */
	public void cargarJournalsProcesados( ConfiguracionLocalDTO configuracionLocalDTO ) throws AuditoriaException, TLogException
	{
		ProcesoLocalArchivoDTO procesoLocalArchivoDTO = new ProcesoLocalArchivoDTO();
		procesoLocalArchivoDTO.getId().setCodigoCompania( TLogConstantes.codigoCompania );
		procesoLocalArchivoDTO.getId().setCodigoLocal( configuracionLocalDTO.getId().getCodigoLocal() );
		procesoLocalArchivoDTO.getId().setTipoProceso(TLogConstantes.procesoTipoJournal);
		CriteriaSearch criteriaSearch = new CriteriaSearch( );
		criteriaSearch.addCriteriaSearchParameter( new CriteriaSearchParameter( "contenidoArchivoXml", ComparatorTypeEnum.IS_NULL , new String[1] ) );
		Collection<ProcesoLocalArchivoDTO> procesoLocalArchivoCol = TLogFactory.getTLogService().findProcesoLocalArchivoCol(procesoLocalArchivoDTO, criteriaSearch);
		for( ProcesoLocalArchivoDTO archivoDTO : procesoLocalArchivoCol )
		{
			// The terminal is padded to three digits: 7 becomes "007", 123 stays as it is, and
			// 1234 keeps all four digits because leftPad never truncates.
			Integer termInt = archivoDTO.getId().getTerminal().intValue();
			String terminal = StringUtils.leftPad(termInt.toString(), 3, "0");
			// The month is one character (1-9, A-C, as in the journal names) and the day has two
			// digits: month 3, day 5 gives "305" and month 11, day 5 gives "B05". Together with the
			// terminal this forms prefix + "305" + "007" + ".XML".
			Calendar fechaArchivo = Calendar.getInstance();
			fechaArchivo.setTime( archivoDTO.getId().getFechaProceso() );
			String nombreArchivo = TLogMessages.getString("ec.com.smx.tLOG.archivos.journal.archivo.prefijo") +
					Integer.toHexString( fechaArchivo.get(Calendar.MONTH) + 1 ).toUpperCase() + String.format( "%02d", fechaArchivo.get(Calendar.DAY_OF_MONTH) ) +
					terminal + ".XML";
			// The folder comes from ArchivoUtil.obtenerRutaArchivo for the row's date and local,
			// and the file name is appended directly.
			String contenidoXML = TransformerUtil.obtenerPlantillaHTML( ArchivoUtil.obtenerRutaArchivo( archivoDTO.getId().getFechaProceso(), archivoDTO.getId().getCodigoLocal().toString() ) + nombreArchivo );
			if(contenidoXML != null && !contenidoXML.equals(""))
			{
				archivoDTO.setNombreArchivo( nombreArchivo );
				// getBytes() without a charset uses the platform's default encoding.
				archivoDTO.setContenidoArchivoXml( contenidoXML.getBytes() );
				TLogFactory.getTLogService().transGuardarProcesoLocalArchivo(archivoDTO);
			}
		}
	}
	
	/**
	 * Same pass as cargarJournalsProcesados, but for exception rows. Each row reads the one fixed
	 * file name from TLogMessages in its own dated folder, so no terminal or date goes into the
	 * name.
	 */
	public void cargarExceptionsProcesados( ConfiguracionLocalDTO configuracionLocalDTO ) throws AuditoriaException, TLogException
	{
		ProcesoLocalArchivoDTO procesoLocalArchivoDTO = new ProcesoLocalArchivoDTO();
		procesoLocalArchivoDTO.getId().setCodigoCompania( TLogConstantes.codigoCompania );
		procesoLocalArchivoDTO.getId().setCodigoLocal( configuracionLocalDTO.getId().getCodigoLocal() );
		procesoLocalArchivoDTO.getId().setTipoProceso(TLogConstantes.procesoTipoException);
		CriteriaSearch criteriaSearch = new CriteriaSearch( );
		criteriaSearch.addCriteriaSearchParameter( new CriteriaSearchParameter( "contenidoArchivoXml", ComparatorTypeEnum.IS_NULL , new String[1] ) );
		Collection<ProcesoLocalArchivoDTO> procesoLocalArchivoCol = TLogFactory.getTLogService().findProcesoLocalArchivoCol(procesoLocalArchivoDTO, criteriaSearch);
		for( ProcesoLocalArchivoDTO archivoDTO : procesoLocalArchivoCol )
		{
			String nombreArchivo = ArchivoUtil.obtenerRutaArchivo( 
					archivoDTO.getId().getFechaProceso(), 
					archivoDTO.getId().getCodigoLocal().toString() ) 
					+ TLogMessages.getString("ec.com.smx.tLOG.archivos.exception.archivo.nombre");
			String contenidoArchivo = TransformerUtil.obtenerPlantillaHTML( nombreArchivo );
			if(contenidoArchivo != null && !contenidoArchivo.equals(""))
			{
				archivoDTO.setNombreArchivo( TLogMessages.getString("ec.com.smx.tLOG.archivos.exception.archivo.nombre") );
				archivoDTO.setContenidoArchivoXml( contenidoArchivo.getBytes() );
				TLogFactory.getTLogService().transGuardarProcesoLocalArchivo(archivoDTO);
			}
		}
	}

	/**
	 * Schedules imprimirFacturasBatchAsincrono with header, range start, range end and printer
	 * name. This is the only scheduling method whose worker calls the TLog service instead of the
	 * gestor.
	 */
	public void imprimirFacturasBatch( HeaderDTO headerDTO, Integer desde, Integer hasta, String nombreImpresora ) throws AuditoriaException
	{
		TareaProgramadaDTO tareaProgramadaDTO = null;
		TareaProgramadaID tareaProgramadaID = null;
		try
		{
			tareaProgramadaDTO = new TareaProgramadaDTO();
			tareaProgramadaID = new TareaProgramadaID();
			tareaProgramadaID.setCodigoCompania(AuditoriaConstantes.codigoCompania);
			tareaProgramadaID.setCodigoSistema(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador"));
			tareaProgramadaDTO.setId(tareaProgramadaID);
			tareaProgramadaDTO.setNombreMetodo("imprimirFacturasBatchAsincrono");
			tareaProgramadaDTO.setNombreBeanMetodo("auditoriaServiceTrans");
			UtilCalendarizacion.calendarizarTareaEjecucionUnica(tareaProgramadaDTO, new Date(), new Object[] { headerDTO, desde, hasta , nombreImpresora});
		}
		catch(Exception e)
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}

	/**
	 * Adds the journal and invoice template names from AuditoriaMessages to the header, range and
	 * printer and runs the TLog batch print. desde and hasta are passed on without checks.
	 */
	public void imprimirFacturasBatchAsincrono( HeaderDTO headerDTO, Integer desde, Integer hasta, String nombreImpresora ) throws AuditoriaException 
	{
		try
		{
			TLogFactory.getTLogService().transImprimirFacturasBatchAsincrono( headerDTO, AuditoriaMessages.getString("ec.com.smx.auditoria.plantilla.journal"), AuditoriaMessages.getString("ec.com.smx.auditoria.plantilla.factura"), desde, hasta, nombreImpresora ); 
		} 
		catch( TLogException  e )
		{
			throw new AuditoriaException(e);
		} 
	}

	/**
	 * Overloads differ only in the transmitirPorFtp flag. The one-argument form calls the gestor's
	 * one-argument method, which decides its own behaviour.
	 */
	public void transProcesarLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO)	throws AuditoriaException {
		servicioG.procesarLogDatosTributarios(logDatosTributariosDTO);
	}
	
	public void transProcesarLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO, Boolean transmitirPorFtp)	throws AuditoriaException {
		servicioG.procesarLogDatosTributarios(logDatosTributariosDTO, transmitirPorFtp);
	}
	
	/**
	 * Takes no CriteriaSearch; the SearchResultDTO is built entirely by the gestor from the filter
	 * DTO.
	 */
	public SearchResultDTO<LogDatosTributariosDTO> findPagedLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO) throws AuditoriaException {
		return servicioG.findPagedLogDatosTributarios(logDatosTributariosDTO);
	}
	
	public Collection<LogDatosTributariosDetalleDTO> findLogDatosTributariosDetalle(LogDatosTributariosDetalleDTO logDatosTributariosDetalleDTO) throws AuditoriaException {
		return servicioG.findLogDatosTributariosDetalle(logDatosTributariosDetalleDTO);
	}
	
	/**
	 * Unlike the rest, these two declare CorporativoException, so the gestor calls here raise no
	 * checked AuditoriaException.
	 */
	public void transActualizarCompania(CompaniaDTO companiaActualDTO, String codigoSistemaAuditoria) throws CorporativoException{
		servicioG.actualizarCompania(companiaActualDTO, codigoSistemaAuditoria);
	}

	public void transActualizarAreaTrabajo(AreaTrabajoDTO areaTrabajoActualDTO, String codigoSistemaAuditoria) throws CorporativoException{
		servicioG.actualizarAreaTrabajo(areaTrabajoActualDTO, codigoSistemaAuditoria);
	}
	
	/**
	 * The regenerated TramiteTributarioDTO is the gestor's result for the given procedure and
	 * user.
	 */
	public TramiteTributarioDTO transReGenerarTramiteRenovacion( TramiteTributarioDTO tramiteTributarioDTO, String usuario ) throws AuditoriaException
	{
		return servicioG.reGenerarTramiteRenovacion(tramiteTributarioDTO,usuario);
	}
	
	/**
	 * The whole collection goes to the gestor in one call.
	 */
	public void transRegistrarRecargaDocumento( Collection<OperacionPuntoEmisionDTO> operacionPunEmiCol ) throws AuditoriaException
	{
		servicioG.registrarRecargaDocumento(operacionPunEmiCol);
	}
	
	public void transGuardarAutorizacion( AutorizacionDTO autorizacionDTO ) throws AuditoriaException
	{
		servicioG.guardarAutorizacion(autorizacionDTO);
	}
	
	/**
	 * A per-local trigger. Which counters are loaded is decided by
	 * ServicioG.cargarContadoresFiscalesPuntoVenta.
	 */
	public void transCargarContadoresFiscalesPuntoVenta( ConfiguracionLocalDTO configuracionLocalDTO ) throws AuditoriaException
	{
		servicioG.cargarContadoresFiscalesPuntoVenta(configuracionLocalDTO);
	}
	
	/**
	 * tipoLog is an Integer passed unchanged to the gestor.
	 */
	public void transGenerarLogTributario( AutorizacionDTO autorizacionDTO, Integer tipoLog ) throws AuditoriaException
	{
		servicioG.generarLogTributario(autorizacionDTO, tipoLog);
	}
	
		/**
		 * Retorna la fecha desde maxima de las autorizaciones del sistema.
		 * @param sysID Identificador del sistema.
		 * @return Fecha desde maxima.
		 * @throws AuditoriaException
		 */
	public Date transObtenerMaxFechaDesdeAutorizacion( String sysID ) throws AuditoriaException
	{
		return servicioG.obtenerMaxFechaDesdeAutorizacion(sysID);
	}
	
	/**
	 * Retorna el XML original de Factura
	 * 
	 * @param numeroFactura
	 * @param fechaFactura
	 * @param codigoLocal
	 * @throws AuditoriaException
	 */
	public String transObtenerXMLFactura( String numeroFactura, Calendar fechaFactura, Integer codigoLocal ) throws AuditoriaException{
		return servicioG.obtenerXMLFactura(numeroFactura,fechaFactura,codigoLocal);
	}
	
	/**
	 * Retorna la autorizacion que esta vigente segun la fecha especificada
	 * 
	 * @param fecha
	 * @param sysID
	 * @throws AuditoriaException
	 */
	public AutorizacionDTO transObtenerAutorizacionVigente( Date fecha, String sysID) throws AuditoriaException{
		return servicioG.obtenerAutorizacionVigente(fecha, sysID);
	}
	
	/**
	 * Loads credit notes for one date string. The header carries the parsed date plus a
	 * CriteriaSearch requiring operador to be one of the two listed values and grossNeg to be
	 * above zero. The TLog service does the rest, and its TLogException is not wrapped here.
	 */
	public void cargarNotasCredito(String fecha)throws AuditoriaException, TLogException{
		HeaderDTO headerDTO = new HeaderDTO();
		headerDTO.setFechaTransaccion( ConverterUtil.parseStringToDate(fecha) );
		Double notaCredito[] = new Double[2];
		notaCredito[0] = 8888d;
		notaCredito[1] = 8881d;
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("operador",ComparatorTypeEnum.IN_COMPARATOR,notaCredito));
		criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("grossNeg",ComparatorTypeEnum.GREATER_THAN_COMPARATOR,new Double[]{0d}));
		headerDTO.setCriteriaSearch(criteriaSearch);
		TLogFactory.getTLogService().transCargarNotasCredito(headerDTO);
	}
	
	/**
	 * Older invoice loader for a Date. For each pending or failed IFG row it finds the local's
	 * first configuration and SRI establishment and calls transCargarFacturasIFGAnterior. Unlike
	 * cargarFacturasIFGProceso it checks no TLOG row, sends no mails, and passes the same
	 * company-and-date procesoLocalDTO, with no local code set here, for every local.
	 */
	public void cargarFacturasIFGAnterior( Date fechaCarga  ) throws AuditoriaException
	{
		
		ProcesoLocalDTO procesoLocalDTO = new ProcesoLocalDTO();
		procesoLocalDTO.getId().setFechaProceso(fechaCarga);
		procesoLocalDTO.getId().setCodigoCompania( AuditoriaConstantes.codigoCompania );
		
		ProcesoLocalDetalleDTO  procesoLocalDetalleDTO = new ProcesoLocalDetalleDTO();
		procesoLocalDetalleDTO.getId().setFechaProceso(fechaCarga);
		procesoLocalDetalleDTO.getId().setTipoProceso(TLogConstantes.procesoTipoIfg);
		
		String[] estado = new String[2];
		estado[0] = TLogConstantes.estadoPendiente;
		estado[1] = TLogConstantes.estadoError;
		
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estadoProceso",ComparatorTypeEnum.IN_COMPARATOR,estado));
		
		
		try 
		{
			Collection<ProcesoLocalDetalleDTO> procesosCol = TLogFactory.getTLogService().findProcesoLocalDetalleCol(procesoLocalDetalleDTO, criteriaSearch);
			
			for( ProcesoLocalDetalleDTO detalleDTO : procesosCol)
			{
				ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
				configuracionLocalDTO.getId().setCodigoLocal( detalleDTO.getId().getCodigoLocal() );
				Collection<ConfiguracionLocalDTO> localesCol = AuditoriaFactory.getAuditoriaService().findConfiguracionLocal(configuracionLocalDTO);
				
				EstablecimientoSRIDTO establecimientoSRIDTO = new EstablecimientoSRIDTO();
				establecimientoSRIDTO.getId().setCodigoAreaTrabajo( ((ConfiguracionLocalDTO)localesCol.toArray()[0]).getId().getCodigoLocal() );
				establecimientoSRIDTO.getId().setSystemIdAuditoria(AuditoriaConstantes.sistemaPuntoVenta);
				establecimientoSRIDTO = (EstablecimientoSRIDTO)AuditoriaFactory.getAuditoriaService().findEstablecimientoSRI( establecimientoSRIDTO, null ).toArray()[0];
				
				// A TLogException for any local ends the whole loop and is rethrown as
				// AuditoriaException after logging.
				TLogFactory.getTLogService().transCargarFacturasIFGAnterior( procesoLocalDTO, fechaCarga, (ConfiguracionLocalDTO)localesCol.toArray()[0], establecimientoSRIDTO.getCodigoInternoSRI() );
			}
		} 
		catch (TLogException e) 
		{
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
		
	}
	
	/**
	 * Declared to throw Exception, but only HibernateDAOException is caught and wrapped in
	 * AuditoriaException. Whatever the gestor returns, null included, is returned as is.
	 */
	public Collection<AreaTrabajoDTO> findAreasTrabajo(Integer codigoCompania, Collection<String> tiposAreaTrabajo) throws Exception {
		
		Collection<AreaTrabajoDTO> areasTrabajo=null;
		try {
			areasTrabajo= servicioG.findAreasTrabajo(codigoCompania, tiposAreaTrabajo);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
		return areasTrabajo;
	}
	
}
