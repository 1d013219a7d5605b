package ec.com.smx.auditoria.servicio;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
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
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CompaniaDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.commons.exception.CorporativoException;
import ec.com.smx.facturacion.dto.DocumentoDTO;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.framework.security.dto.UserDto;
import ec.com.smx.tlog.commons.exception.TLogException;
import ec.com.smx.tlog.dto.HeaderDTO;
import ec.com.smx.tlog.dto.ProcesoLocalArchivoDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDetalleDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Service contract for the tax audit module. It covers emission points, authorizations and their
 * files, tax procedures, fiscal counters, audit logs, local processes and IFG and journal loads.
 * The Javadoc of methods named trans... describes them as transactions. Methods named find... are
 * the query side: they return a SearchResultDTO where the result is paged and a Collection
 * otherwise. Inside an interface the public and abstract modifiers are implicit, so methods
 * declared with and without them behave alike.
 */
public interface ServicioS
{
    
    /**
     * 
     * Transacción que ejecuta el envio de correo de proceso local 
     * @throws AuditoriaException
     * @param procesoLocalDTO
     * @param avanceProcesoDTO
     * @param tipoProceso
     */
    public void transEnviarCorreosProcesoLocal( ProcesoLocalDTO procesoLocalDTO, AvanceProcesoDTO avanceProcesoDTO, String tipoProceso ) throws AuditoriaException;
    
    
    
	/**
     * 
     * Método que devuelve los tipos de Tramite  
     * @throws AuditoriaException
     * @param tipoTramiteDTO
     * @param criteria
     * @return
     */
    public abstract Collection<TipoTramiteDTO> findTipoTramite( TipoTramiteDTO tipoTramiteDTO, CriteriaSearch criteria ) throws AuditoriaException;
	
    
    /**
     * 
     * Método que retorna un objeto tipo SearchResultDTO con los tramites tributarios almancenados en la base de datos de acuerdo al DTO que recibe. 
     * @throws AuditoriaException
     * @param tramiteTributario
     * @param criteria
     * @return
     */
    public abstract SearchResultDTO<TramiteTributarioDTO> findTramiteTributario( TramiteTributarioDTO tramiteTributario, CriteriaSearch criteria ) throws AuditoriaException;
    
    
	/**
	 * 
	 * Transacción que permite obtener los datos de puntos emisión mediante el web services de SRI
	 * @throws AuditoriaException
	 * @param configuracionLocal
	 * @return
	 */
	public String[] transConsultarPuntosEmision( ConfiguracionLocalDTO configuracionLocal) throws AuditoriaException;

	/**
	 * 
	 * Transacción que permite obtener los datos del usuario POS mediante el web services de SRI
	 * @throws AuditoriaException
	 * @param configuracionLocal
	 * @return
	 */
	public String transConsultarUsuarioPos( ConfiguracionLocalDTO configuracionLocal ) throws AuditoriaException;

	
	/**
	 * 
	 * Transacción que permite cargar los puntos emisión desde el SRI
	 * 1. Pedir los archivos de los parámetros de conexión
	 * 2. Si el archivo estpa completo guardar en la tabla de SmxEqCaj
	 * 3. Marcar proceso ejercuado...
	 * @throws AuditoriaException
	 */
	public void transCargarSmxEqCajLocales() throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que permite cancelar la solicitud de Apertura o incorporación de un PDV
	 * 
	 * @param codigoLocal
	 * @param codigoSri
	 * @param usuario
	 * @param idSistema
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean transCancelarIncluirPuntoEmision( Integer codigoLocal, String codigoSri, String usuario, String idSistema ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que permite cancelar la solicitud de cierre o exclusión de un PDV
	 * 
	 * @param codigoLocal
	 * @param codigoSri
	 * @param usuario
	 * @param idSistema
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean transCancelarExcluirPuntoEmision( Integer codigoLocal, String codigoSri, String usuario, String idSistema ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que permite aplicar la regla para la exclusión de un PDV y sus autorizaciones. 
	 * 
	 * @param codigoLocal
	 * @param codigoSri
	 * @param documentosOperacionExclusion
	 * @param usuario
	 * @param idSistema
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean transExcluirPuntoEmision( Integer codigoLocal, String codigoSri, HashMap<String, String> documentosOperacionExclusion, String usuario, String idSistema ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que permite aplicar la regla para cierre local de un PDV y sus autorizaciones. 
	 * 
	 * @param codigoLocal
	 * @param codigoSri
	 * @param documentosOperacionExclusion
	 * @param usuario
	 * @param idSistema
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean transExcluirPuntoEmisionAperturaLocal( Integer codigoLocal, String codigoSri, HashMap<String, String> documentosOperacionExclusion, String usuario, String idSistema ) throws AuditoriaException;
	

	    
	/**
	 * Transacción que permite aplicar la regla de negocios para la incorporación de un PDV y generar la autorización correspondiente
	 * 
	 * @param puntoEmision
	 * @param operaciones
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean transIncluirPuntoEmision( PuntoEmisionDTO puntoEmision, Collection<OperacionPuntoEmisionDTO> operaciones ) throws AuditoriaException;
	
	
	/**
	 * Transacción que permite aplicar la regla de negocios para la aperturá local de un PDV y generar la autorización correspondiente
	 * 
	 * @param puntoEmision
	 * @param operaciones
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean transIncluirPuntoEmisionAperturaLocal( PuntoEmisionDTO puntoEmision, Collection<OperacionPuntoEmisionDTO> operaciones ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Método que transmite el archivo de autorización para punto de venta correspondiente para SICM
	 * 
	 * @param puntoEmisionDTO
	 * @throws AuditoriaException
	 */
	public void transTransmitirArchivoPuntoVenta( PuntoEmisionDTO puntoEmisionDTO ) throws AuditoriaException;
	
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Realiza la creación, en forma asincrona, de un trámite tributario en función de los parámetros recibidos.
     * @throws AuditoriaException
     *
     * @param tipoTramite
     * @param usuario
     * @param avanceProceso
     * @param system
     * @return
     **/
    public Boolean crearTramiteTributarioAsincrono( TipoTramiteDTO tipoTramite, String usuario, AvanceProcesoDTO avanceProceso, SystemDto system ) throws AuditoriaException;
    
    /**
	 * 
	 * <--------------------------------------------------------------------------------------->
	 * Realiza la creación de un trámite tributario en función de los parámetros recibidos.
	 * @throws AuditoriaException
	 *
	 * @param tipoTramite
	 * @param usuario
	 * @param avanceProceso
	 * @param system
	 **/
	public void crearTramiteTributario( TipoTramiteDTO tipoTramite, String usuario, AvanceProcesoDTO avanceProceso, SystemDto system ) throws AuditoriaException;
    
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que devuelve las autorizaciones guardadas en la base  mediante los criterioscIngreso. 
     * @throws AuditoriaException
     *
     * @param autorizacion
     * @param criteria
     * @return
     **/
    public abstract Collection<AutorizacionDTO> findAutorizaciones( AutorizacionDTO autorizacion, CriteriaSearch criteria ) throws AuditoriaException;
    
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que devuelve las autorizaciones paginadas guardadas en la base mediante los criterioscIngreso. 
     * @throws AuditoriaException
     *
     * @param autorizacion
     * @param criteria
     * @return
     **/
    public abstract SearchResultDTO<AutorizacionDTO> findAutorizacionesPaginadas( AutorizacionDTO autorizacion, CriteriaSearch criteria ) throws AuditoriaException;


	/**
	 * 
	 * <--------------------------------------------------------------------------------------->
	 * Método que devuelve el detalle del trámite tributario, es decir, todas las autorizacionesDetalle del trámite tributario almacenados en la base mediante los criterios de búsqueda recibidos.
	 * @throws AuditoriaException
	 *
	 * @param tramiteTributarioDetalle
	 * @param criteria
	 * @return Collection<TramiteTributarioDetalleDTO>
	 **/
	public abstract Collection<TramiteTributarioDetalleDTO> findDetalleTramiteTributario( TramiteTributarioDetalleDTO tramiteTributarioDetalle, CriteriaSearch criteria ) throws AuditoriaException;
	
	
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que almacena el autorizacion recibidos. 
     * @throws AuditoriaException
     *
     * @param autorizacion
     * @return
     **/
    public abstract boolean transCrearActualizarAutorizacion( AutorizacionDTO autorizacion ) throws AuditoriaException;
    
    
    /**
	 * 
	 * <--------------------------------------------------------------------------------------->
	 * Método que devuelve las operaciones de punto de emisión según los criterios recibidos. 
	 * @throws AuditoriaException
	 *
	 * @param operacionPuntoEmision
	 * @param criteria
	 * @return
	 **/
	public abstract Collection<OperacionPuntoEmisionDTO> findOperacionPuntoEmision( OperacionPuntoEmisionDTO operacionPuntoEmision, CriteriaSearch criteria ) throws AuditoriaException;
	
	   /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Realiza la creación de un log de auditoria tributaria en función de los parámetros recibidos.
     * @throws AuditoriaException
     *
     * @param auditoria
     **/
    public void transCrearLogAuditoria (LogAuditoriaDTO auditoria) throws AuditoriaException;
    
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Realiza la  búsqueda de todos los tipos de log tributarios.
     * @throws AuditoriaException
     *
     * @param tipoLog
     * @param criteria
     **/
    public Collection<TipoLogDTO> findTipoLog ( TipoLogDTO tipoLog, CriteriaSearch criteria ) throws AuditoriaException;
    
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Realiza la búsqueda paginada de los logs de auditoría.
     * @throws AuditoriaException
     *
     * @param logAuditoria
     * @param criteria
     */
    public SearchResultDTO< LogAuditoriaDTO > findLogAuditoriaPaginadas( LogAuditoriaDTO logAuditoria, CriteriaSearch criteria ) throws AuditoriaException;
    
    
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Realiza la búsqueda del contenido del log de las auditorias tributarias.
     * @throws AuditoriaException
     *
     * @param contenido
     **/
    public Collection<LogAuditoriaContenidoDTO> findLogAuditoriaContenido (LogAuditoriaContenidoDTO contenido) throws AuditoriaException;
    
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Realiza la búsqueda de puntos de emisión en base al objeto DTO y el criteria especificado.
     * @throws AuditoriaException
     *
     * @param puntoEmision
     * @param criteria
     **/    
    public Collection<PuntoEmisionDTO> findPuntoEmision (PuntoEmisionDTO puntoEmision, CriteriaSearch criteria) throws AuditoriaException;        
    
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que consulta las facturas almacenadas en el archivo recibido, tomando en cuenta la información en los parámetros recibidos. 
     * @throws AuditoriaException
     *
     * @param nombreArchivoXML
     * @param procesoLocalArchivoDTO
     * @param parametros
     * @param avanceProcesoDTO
     **/   
    
	public void consultarJournalAsincrono( String nombreArchivoXML, ProcesoLocalArchivoDTO procesoLocalArchivoDTO, HashMap<String, String> parametros, AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException;
	


	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que consulta las facturas almacenadas en el archivo recibido, tomando en cuenta la información en los parámetros recibidos. 
     * @throws AuditoriaException
     *
     * @param nombreArchivoXML
     * @param procesoLocalArchivoDTO
     * @param parametros
     * @param avanceProcesoDTO
     */   
	public void consultarJournal( String nombreArchivoXML, ProcesoLocalArchivoDTO procesoLocalArchivoDTO, HashMap<String, String> parametros, AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException;
	

	
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que almacena el avance proceso recibido. 
     * @throws AuditoriaException
     *
     * @param avanceProceso
     *
     * @return
     */ 	
	public AvanceProcesoDTO transGuardarAvanceProceso( AvanceProcesoDTO avanceProceso ) throws AuditoriaException;

	
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que consulta y recupera un avance proceso de la base de datos con los criterios recibidos. 
     * @throws AuditoriaException
     *
     * @param avanceProceso
     *
     * @return AvanceProcesoDTO
     */ 	
	public AvanceProcesoDTO findAvanceProceso( AvanceProcesoDTO avanceProceso ) throws AuditoriaException;
	
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Obtiene los parametros de la base
     * @throws AuditoriaException
     *
     * @param parametroDTO
     * @return Collection<ParametroDTO>
     **/
    public Collection<ParametroDTO> findParametro (ParametroDTO parametroDTO) throws AuditoriaException;
    
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que devuelve el detalle de autorizaciones guardadas en la base mediante un autorizacion. 
     * @throws AuditoriaException
     *
     * @param autorizacionDetalle
     * @param criteriaSearch
     *
     * @return Collection<AutorizacionDetalleDTO>
     */
    public abstract Collection<AutorizacionDetalleDTO> findAutorizacionDetalle( AutorizacionDetalleDTO autorizacionDetalle, CriteriaSearch criteriaSearch ) throws AuditoriaException;

	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método GENERA LOS ARCHIVOS de autorización recibidos en los parámetros para punto de venta correspondiente. 
     * @throws AuditoriaException
     *
     * @param autorizacion
     * @param avanceProceso
     * @param usuario
     */
	public void generarArchivosAutorizacionAsincrono( AutorizacionDTO autorizacion, AvanceProcesoDTO avanceProceso, String usuario ) throws AuditoriaException;
	
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método GENERA LOS ARCHIVOS de autorización recibidos en los parámetros para punto de venta correspondiente.
     * @throws AuditoriaException
     *
     * @param autorizacion
     * @param avanceProceso
     * @param usuario
     */
	public void generarArchivosAutorizacion( AutorizacionDTO autorizacion, AvanceProcesoDTO avanceProceso, String usuario ) throws AuditoriaException;

	
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que devuelve el detalle de los archivos de autorizaciones guardadas en la base  mediante un autorizacionDetalleArchivo. 
     * @throws AuditoriaException
     *
     * @param autorizacionDetalleArchivo
     *
     * @return Collection<AutorizacionDetalleArchivoDTO>
     */
	public abstract Collection<AutorizacionDetalleArchivoDTO> findAutorizacionDetalleArchivo( AutorizacionDetalleArchivoDTO autorizacionDetalleArchivo ) throws AuditoriaException;

    
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que permite ejecutar las transmisiones de autorizaciones en el día y hora recibidos. 
     * @throws AuditoriaException 
     *
     * @param autorizacionDTO
     * @param usuario
     */
	public void transProgramarTransmisionAutorizacion ( AutorizacionDTO autorizacionDTO, String usuario ) throws AuditoriaException;
	
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Métod que permite transmitir los archivos de autorización. 
     * @throws AuditoriaException
     */
	public void transTransmitirArchivosAutorizacion() throws AuditoriaException;

	/**
	 *
	 * <--------------------------------------------------------------------------------------->
	 * Método que devuelve la configuración local de un establecimiento, de acuerdo al ingreso realizado. 
	 * @throws AuditoriaException
	 *
	 * @param configuracionLocalDTO
	 * @return
	 */
	public Collection<ConfiguracionLocalDTO> findConfiguracionLocal (ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException;
	
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Guarda o actualizar el proceso asíncrono
     * @throws AuditoriaException
     *
     * @param procesoLocal
     */
    public void transGuardarProcesoLocal(ProcesoLocalDTO procesoLocal) throws AuditoriaException;
    
    
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Encontrar los registros de procesos locales
     * @throws AuditoriaException
     *
     * @param procesoLocal
     * @return
     */
    public Collection<ProcesoLocalDTO> findProcesoLocal(ProcesoLocalDTO procesoLocal) throws AuditoriaException;
	    
    
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Generar las facturas en formato xml
     * @throws AuditoriaException
     *
     * @param headerDTO
     * @param headerCol
     * @param avanceProcesoDTO
     * @param tipo
     * @param tipoDocumento
     * @param usuario
     * @return
     */
	public String generarXmlDocumentoAsincrono( HeaderDTO headerDTO, ArrayList<HeaderDTO> headerCol, AvanceProcesoDTO avanceProcesoDTO, String tipo, String tipoDocumento, String usuario ) throws AuditoriaException;
	
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Generar las facturas en formato xml
     * @throws AuditoriaException
     *
     * @param headerDTO
     * @param headerCol
     * @param avanceProcesoDTO
     * @param tipo
     * @param tipoDocumento
     * @param usuario
     */
	public void generarXmlDocumento( HeaderDTO headerDTO, Collection<HeaderDTO> headerCol, AvanceProcesoDTO avanceProcesoDTO, String tipo, String tipoDocumento, String usuario ) throws AuditoriaException;

	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Crear la configuración de formato para el log tributario
     * @throws AuditoriaException
     *
     * @param tipoLogFormato
     */
	public void transCrearTipoLogFormato( TipoLogFormatoDTO tipoLogFormato ) throws AuditoriaException;
	
	
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Encontrar las configuraciones de formatos por defecto para el log tributario
     * @throws AuditoriaException
     *
     * @param tipoLogFormatoDTO
     * @return
     */
	public Collection<TipoLogFormatoDTO> findFormatoTipoLog( TipoLogFormatoDTO tipoLogFormatoDTO ) throws AuditoriaException;
	
	
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Cargar los puntos de emisión de IFG
     * @throws AuditoriaException
     */
	public void transCargarPuntoEmisionIFG() throws AuditoriaException;
	

	
	/**
	 * Saves the parameter received and is the write counterpart of findParametro. Like the other
	 * members it declares AuditoriaException.
	 */
	public void transGuardarParametro(ParametroDTO parametroDTO) throws AuditoriaException;
	
	/**
	 * 
	 * Método que permite guardar el detalle del proceso local
	 * @throws AuditoriaException
	 * 
	 * 
	 * @param detalle
	 */
	public void transGuardarProcesoLocalDetalle(ProcesoLocalDetalleDTO detalle) throws AuditoriaException;	
	
	/**
	 * 
	 * Método que carga la configuración local tributaria
	 * @throws AuditoriaException
	 */
	public void transCargarConfiguracionLocal() throws AuditoriaException;	
	
	
	/**
	 * 
	 * Realiza la consulta de todos los tipos de documentos tributarios.
	 * @throws AuditoriaException
	 * 
	 * 
	 * @param tipoDocumentoDTO
	 * @param criteria
	 * @return
	 */
	public abstract Collection<TipoDocumentoDTO> findTipoDocumento( TipoDocumentoDTO tipoDocumentoDTO, CriteriaSearch criteria ) throws AuditoriaException;
	
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que guarda los cambios realizados en un trámite tributario, aceptarTramite o ingresarRangosCI, cambios en el estado, secuencia de establecimiento, etc.
     * @throws AuditoriaException
     *
     * @param tramiteTributario
     */
    public TramiteTributarioDTO transGuardarTramiteTributario (TramiteTributarioDTO tramiteTributario) throws AuditoriaException;
	
	
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Método que almacena las operaciones de puntos de emisión sobre una autorización.
     * @throws AuditoriaException
     *
     * @param operacionPuntoEmision
     */
    
    public void transGuardarOperacionPuntoEmision(OperacionPuntoEmisionDTO operacionPuntoEmision) throws AuditoriaException;
    
    
	/**
	 * Método que permite guardar los cambios en un punto de emisión
	 * @param puntoEmision
	 * @throws AuditoriaException
	 */
	public void transGuardarPuntoEmision( PuntoEmisionDTO puntoEmision ) throws AuditoriaException;
	
	/**
	 * 
	 * Método que guarda el detalle de una autorización
	 * @throws AuditoriaException 
	 * @param autorizacionDetalle
	 */
	public void transGuardarAutorizacionDetalle( AutorizacionDetalleDTO autorizacionDetalle ) throws AuditoriaException;
	
	/**
	 * 
	 * Respaldar las autorizaciones en una ruta local
	 * @throws AuditoriaException 
	 * @param autorizacion
	 * @param autorizacionDetalle
	 * @param usuario
	 */
	public void transRespaldarArchivosAutorizacionLocal(AutorizacionDTO autorizacion, AutorizacionDetalleDTO autorizacionDetalle, String usuario ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Respaldar las autorizaciones en una ruta local cuando es bajas
	 * @throws AuditoriaException 
	 * @param autorizacion
	 * @param autorizacionDetalle
	 * @param usuario
	 */
	public void transRespaldarArchivosAutorizacionLocalBaja( AutorizacionDTO autorizacion, AutorizacionDetalleDTO autorizacionDetalle, String usuario ) throws AuditoriaException;

	/**
	 * 
	 * Método para crear los datos del respaldo
	 * @throws AuditoriaException 
	 * @param autorizacion
	 * @param autorizacionDetalle
	 * @param usuario
	 */
	public void transRespaldarDatosArchivosCarpetaRespaldoLocal( AutorizacionDTO autorizacion, AutorizacionDetalleDTO autorizacionDetalle, String usuario ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Método para transmitir las autorizaciones a un directorio local
	 * @throws AuditoriaException 
	 * @param autorizacion
	 * @param autorizacionDetalle
	 * @param usuario
	 */
	public void transTransmitirArchivosAutorizacionLocal( AutorizacionDTO autorizacion, AutorizacionDetalleDTO autorizacionDetalle, String usuario ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Método que procesa el archivo de TLogIFG
	 * @throws AuditoriaException 
	 * @param fecha 
	 * @param avanceProcesoDTO
	 */
	public void cargarTLogIFGProceso( String fecha, AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException;


	/**
	 * 
	 * Método que recorre y procesa un journal
	 * @throws AuditoriaException
	 * @param fecha 
	 * @param avanceProcesoDTO
	 */
	public void cargarJournalProceso( String fecha, AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException;
	
	/**
	 * Carga una excepción sobre una autorización y el local
	 * @throws AuditoriaException
	 * 
	 * @param fecha
	 * @param avanceProcesoDTO
	 */
	public void cargarExceptionProceso( String fecha, AvanceProcesoDTO avanceProcesoDTO ) throws AuditoriaException;
	
	/**
	 * 
	 * Recuperar , procesar y cargar los archivos del IFG
	 * @param fecha
	 * @param avanceProceso
	 * @throws AuditoriaException 
	 */
	public void cargarFacturasIFGProceso(Date fecha, AvanceProcesoDTO avanceProceso ) throws AuditoriaException;

	
	/**
	 * 
	 * Método para Guardar en la base , es usado por el web services
	 * @throws AuditoriaException 
	 * @param establecimientoSRI
	 */
	public void transGuardarEstablecimientoSRISimple( EstablecimientoSRIDTO establecimientoSRI ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Método que crear en la base de datos el objeto recibido genera la autorización
	 * 
	 * @param establecimientoSRI
	 * @param autorizacionDetalle
	 */
	public void transCrearEstablecimientoSRIIncluirAutorizacion( EstablecimientoSRIDTO establecimientoSRI, AutorizacionDetalleDTO autorizacionDetalle ) throws AuditoriaException;

	
	/**
	 * 
	 * Método que expone el almacenar un objeto tipo habilitación en el SRI
	 * 
	 * @param establecimientoSRI
	 */
	public void transGuardarEstablecimientoSRI( EstablecimientoSRIDTO establecimientoSRI ) throws AuditoriaException;
	
	
	/**
	 * Método de consultar las habilitaciones en el SRI
	 * @param establecimientoSRIDTO
	 * @param criteriaSearch
	 * @return
	 */
	public Collection<EstablecimientoSRIDTO> findEstablecimientoSRI( EstablecimientoSRIDTO establecimientoSRIDTO, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	
	/**
	 * Método que ejecuta una transacción que guarda la generación de la autorización y los detalles
	 * @param autorizacion
	 * @param autorizacionesDetalle
	 * @throws AuditoriaException
	 */
	public void transGuardarGeneracionAutorizacion( AutorizacionDTO autorizacion, Collection<AutorizacionDetalleDTO> autorizacionesDetalle) throws AuditoriaException;
	
	
	/**
     * 
     * <--------------------------------------------------------------------------------------->
     * Realiza la creación, en forma en línea, de un trámite tributario en función de los parámetros recibidos.
     * @throws AuditoriaException
     *
     * @param tipoTramite
     * @param usuario
     * @param avanceProceso
     * @param system
     * @return
     **/
    public Boolean transCrearTramiteTributarioEnLinea( TipoTramiteDTO tipoTramite, String usuario, AvanceProcesoDTO avanceProceso, SystemDto system ) throws AuditoriaException;
    
    /**
     * 
     * Método que permite re-generar un trámite de renovación de autorizaciones
     * @throws AuditoriaException
     * @param tramiteTributarioDTO
     * @param usuario
     * 
     * @return
     */
    public TramiteTributarioDTO transReGenerarTramiteRenovacion( TramiteTributarioDTO tramiteTributarioDTO, String usuario ) throws AuditoriaException;
    
    
    /**
     * 
     * Método que permite eliminar la configuración de formatos tributarios
     * @param tipoLogFormatoDTO
     * @throws AuditoriaException
     */
    public void transEliminarTipoLogFormato( TipoLogFormatoDTO tipoLogFormatoDTO) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que respalda los archivos físicos de autorización para renovación
	 * 
	 * @param autorizacionDTO
	 * @param avanceProcesoDTO
	 * @param usuario
	 * @throws AuditoriaException
	 */
	public void respaldarArchivosAutorizacionAsincrono( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que respalda los datos de la autorización para renovación
	 * 
	 * @param autorizacionDTO
	 * @param avanceProcesoDTO
	 * @param usuario
	 * @throws AuditoriaException
	 */
	public void respaldarDatosArchivosCarpetaRespaldoAsincrono( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que respalda los datos de la autorización para renovación
	 * 
	 * @param autorizacionDTO
	 * @param avanceProcesoDTO
	 * @param usuario
	 * @throws AuditoriaException
	 */
	public void respaldarDatosArchivosCarpetaRespaldo( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que respalda los archivos físicos de autorización para renovación
	 * 
	 * @param autorizacionDTO
	 * @param avanceProcesoDTO
	 * @param usuario
	 * @throws AuditoriaException
	 */
	public void respaldarArchivosAutorizacion( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que respalda los archivos físicos de autorización para renovación
	 * 
	 * @param autorizacionDTO
	 * @param avanceProcesoDTO
	 * @param usuario
	 * @throws AuditoriaException
	 */
	public void respaldarArchivosAutorizacionBaja( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que respalda los archivos físicos de autorización para renovación
	 * 
	 * @param autorizacionDTO
	 * @param avanceProcesoDTO
	 * @param usuario
	 * @throws AuditoriaException
	 */
	public void respaldarArchivosAutorizacionAsincronoBaja( AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario ) throws AuditoriaException;
	
	/**
	 * 
	 * Transacción que guarda un respaldo de autorización
	 * 
	 * @param autorizacionesDetalle
	 * @param puntosEmision
	 * @param contadorFiscal
	 * @param autorizacionContadoresFiscal
	 */
	public void transGuardarRespaldoAutorizacion( Collection<AutorizacionDetalleDTO> autorizacionesDetalle,
												    Collection<PuntoEmisionDTO> puntosEmision,
												    Collection<ContadorFiscalDTO> contadorFiscal,
												    Collection<AutorizacionContadorFiscalDTO> autorizacionContadoresFiscal ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Método para consultar los enlaces y contadores de autorización
	 * @param autorizacionContadorFiscalDTO
	 * @param criteria
	 * @return
	 */
	public abstract Collection<AutorizacionContadorFiscalDTO> findAutorizacionContadorFiscal( AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO, CriteriaSearch criteria ) throws AuditoriaException;
    
	
	/**
	 * Método que procesa una autorización en formato TXT y la aplica al predeterminado
	 * @param autorizacion
	 * @param usuario
	 * @throws AuditoriaException
	 */
	public boolean transAplicarAutorizacionPredeterminado( AutorizacionDTO autorizacion, String usuario ) throws AuditoriaException;
	
	/**
	 * Método que procesa una autorización en formato TXT y la aplica al predeterminado cuando es una baja
	 * @param autorizacion
	 * @param usuario
	 * @throws AuditoriaException
	 */
	public boolean transAplicarAutorizacionPredeterminadoBaja( AutorizacionDTO autorizacion, String usuario ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Método que devuelve el html del objeto recibido en base a la autorización y detalle publicado
	 * @param autorizacionDetalleDTO
	 * @param esBaja
	 * @return
	 */
	public String findHtmlContadoresFinales( AutorizacionDetalleDTO autorizacionDetalleDTO, boolean esBaja ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Método para obtener los puntos de emision formateados para el lector Barcode
	 * @param puntoEmisionDTO
	 * @return
	 * @throws AuditoriaException
	 */
	public String[] findPuntosEmisionPredeterminado( PuntoEmisionDTO puntoEmisionDTO ) throws AuditoriaException;
	
	/**
	 * 
	 * Método para obtener el listado de tipo de documentos del sistema en función de los criterios de búsqueda recibidos
	 * @param tipoDocumentoSistemaDTO
	 * @param criteriaSearch
	 * @return
	 */
	public abstract Collection<TipoDocumentoSistemaDTO> findTipoDocumentoSistema( TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO, CriteriaSearch criteriaSearch ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Método que obtiene el valor de un contador y actualiza el nuevo valor
	 * @param contadorFiscal
	 * @return
	 */
	public abstract ContadorFiscalDTO transObtenerValorContadorFiscal( ContadorFiscalDTO contadorFiscal ) throws AuditoriaException;
	
	/**
	 * 
	 * Método para consultar los contadores de autorización
	 * @param contadorFiscalDTO
	 * @param criteria
	 * @return
	 */
	public abstract Collection<ContadorFiscalDTO> findContadorFiscal( ContadorFiscalDTO contadorFiscalDTO, CriteriaSearch criteria ) throws AuditoriaException;

	
	/**
	 * 
	 * Método para Guardar en la base
	 * @throws AuditoriaException
	 * 
	 * @param tipoDocumentoDTO
	 */
	public void transGuardarTipoDocumento( TipoDocumentoDTO tipoDocumentoDTO ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Método para Aplicar al predeterminado el tipo de documento
	 * @throws AuditoriaException
	 * 
	 * @param tipoDocumentoDTO
	 */
	public void transCrearIncluirTipoDocumento( TipoDocumentoDTO tipoDocumentoDTO ) throws AuditoriaException;
	
	/**
	 * 
	 * Método que incluye un tipo de documento en el punto de emisión predeterminado
	 * @throws AuditoriaException
	 * 
	 * @param tipoDocumentoSistema
	 */
	public void transIncluirTipoDocumentoSistema( TipoDocumentoSistemaDTO tipoDocumentoSistema ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Método que excluye un tipo de documento en el punto de emisión predeterminado
	 * @throws AuditoriaException
	 * 
	 * @param tipoDocumentoSistema
	 */
	public void transExcluirTipoDocumentoSistema( TipoDocumentoSistemaDTO tipoDocumentoSistema  ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción para guardar objetos
	 * @param usuarioPuntoEmisionDTO
	 * @throws AuditoriaException
	 */
	public abstract void transGuardarUsuarioPuntoEmision( UsuarioPuntoEmisionDTO usuarioPuntoEmisionDTO ) throws AuditoriaException;
	
	/**
	 * 
	 * Método para consultar las entidades usuarioPuntoEmision
	 * @param usuarioPuntoEmisionDTO
	 * @param criteriaSearch
	 * @return
	 */
	public abstract SearchResultDTO<UsuarioPuntoEmisionDTO> findUsuarioPuntoEmision( UsuarioPuntoEmisionDTO usuarioPuntoEmisionDTO, CriteriaSearch criteriaSearch )throws AuditoriaException;
	
	
	/**
	 * 
	 * Método para construir una Conexion con los parámetros recibidos
	 * @param codigoCompania
	 * @param codigoSistemaOrigen
	 * @param idSistemaAuditoria
	 * @param token
	 * @param parametrosPorDefecto adicionales del esquema y la conexión
	 * @return
	 */
	public ConexionAuditoriaBO transConstruirConexionBO( String codigoCompania, String codigoSistemaOrigen, String idSistemaAuditoria, String token, ParametroConexionAuditoriaBO...parametrosPorDefecto ) throws AuditoriaException;


	/**
	 * 
	 * Método para reconstruir una Conexion con los parámetros recibidos (empresa y idioma)
	 * @param usuario usuario de la base
	 * @param requestParams 
	 * @return
	 */
	public ConexionAuditoriaBO transReconstruirConexionBO( UserDto usuario, Map<String, String[]> requestParams ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Método que transforma un archivo Xml de acuerdo a los datos recibidos
	 * @throws AuditoriaException
	 * 
	 * @param documentoDTO
	 * @param documentoCol
	 * @param avanceProcesoDTO
	 * @param tipo
	 * @param tipoDocumento
	 * @param usuario
	 * @return
	 */
	public String generarXmlDocumentoFacturacionAsincrono( DocumentoDTO documentoDTO, ArrayList<DocumentoDTO> documentoCol, AvanceProcesoDTO avanceProcesoDTO, String tipo, String tipoDocumento, String usuario ) throws AuditoriaException;
	
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Generar las facturas en formato xml
     * @throws AuditoriaException
     *
     * @param documentoDTO
     * @param documentoCol
     * @param avanceProcesoDTO
     * @param tipo
     * @param tipoDocumento
     * @param usuario
     */
	public void generarXmlDocumentoFacturacion( DocumentoDTO documentoDTO, Collection<DocumentoDTO> documentoCol, AvanceProcesoDTO avanceProcesoDTO, String tipo, String tipoDocumento, String usuario ) throws AuditoriaException;
	

	/**
	 * 
	 * Método para cargar el html del documento
	 * @param documentoDTO
	 * @param usuario
	 * @param tipoDocumento
	 * @return
	 * @throws AuditoriaException
	 */
	public String findDocumentoHtml( DocumentoDTO documentoDTO, UserDto usuario, String tipoDocumento ) throws AuditoriaException;

	
	/**
	 * 
	 * Transacción – Recuperar , procesar y cargar los archivos del IFG en un intervalo de fechas
	 * @param configuracionLocalDTO
	 * @param codigoInternoSRI
	 */
	public void cargarFacturasIFGHistorico( ConfiguracionLocalDTO configuracionLocalDTO, Integer codigoInternoSRI ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción – cargar los journals procesados de una autorización
	 * @param configuracionLocal
	 */
	public void cargarJournalsProcesados( ConfiguracionLocalDTO configuracionLocal ) throws AuditoriaException, TLogException;	
	
	
	/**
	 * 
	 * Transacción – cargar los archivos de autorización con exception
	 * @param configuracionLocal
	 * @throws AuditoriaException
	 * @throws TLogException 
	 */
	public void cargarExceptionsProcesados( ConfiguracionLocalDTO configuracionLocal ) throws AuditoriaException, TLogException;
	
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Realiza la Impresión de todas las facturas de manerá recursiva de acuerdo a los parametros recibidos.
     * @throws AuditoriaException
     *
     * @param headerDTO
     * @param desde
     * @param hasta
     * @param nombreImpresora
     **/
	public void imprimirFacturasBatch(HeaderDTO headerDTO, Integer desde, Integer hasta, String nombreImpresora) throws AuditoriaException;
	
	
    /**
     * 
     * <--------------------------------------------------------------------------------------->
     * Realiza la Impresión de todas las facturas de manerá recursiva de acuerdo a los parametros recibidos.
     * @throws AuditoriaException
     *
     * @param headerDTO
     * @param desde
     * @param hasta
     * @param nombreImpresora
     **/
	public void imprimirFacturasBatchAsincrono(HeaderDTO headerDTO, Integer desde, Integer hasta, String nombreImpresora) throws AuditoriaException;
	
	/**
	 * 
	 * Procesar el log de datos tributarios
	 * @param logDatosTributariosDTO
	 * @throws AuditoriaException
	 */
	public void transProcesarLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO) throws AuditoriaException;
	
	/**
	 * 
	 * Procesar el log de datos tributarios
	 * @param logDatosTributariosDTO
	 * @param transmitirPorFtp
	 * @throws AuditoriaException
	 */
	public void transProcesarLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO, Boolean transmitirPorFtp) throws AuditoriaException;
    
	/**
	 * 
	 * Método para recuperar datos del log de datos tributarios de manera paginada
	 * @param logDatosTributarios
	 * @return
	 */
	public SearchResultDTO<LogDatosTributariosDTO> findPagedLogDatosTributarios( LogDatosTributariosDTO logDatosTributarios) throws AuditoriaException;
    
    /**
	 * 
	 * Método que recuperar los detalles del log de datos tributarios
	 * @param logDetalle
	 * @return
	 */
	public Collection<LogDatosTributariosDetalleDTO> findLogDatosTributariosDetalle( LogDatosTributariosDetalleDTO logDetalle) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción – Actualiza los datos de la compañía
	 * @param companiaActualDTO
	 * @param codigoSistemaAuditoria
	 * @throws CorporativoException 
	 */
	public void transActualizarCompania( CompaniaDTO companiaActualDTO, String codigoSistemaAuditoria) throws CorporativoException;
	
	
	/**
	 * 
	 * Transacción – Actualiza los datos de área de trabajo
	 * @param areaTrabajoActualDTO
	 * @param codigoSistemaAuditoria
	 * @throws CorporativoException
	 */
	public void transActualizarAreaTrabajo( AreaTrabajoDTO areaTrabajoActualDTO, String codigoSistemaAuditoria) throws CorporativoException;
	
	
	/**
	 * 
	 * Transacción – registrar recarga de autorizaciones
	 * @param operaciones
	 * @throws AuditoriaException
	 */
	public void transRegistrarRecargaDocumento( Collection<OperacionPuntoEmisionDTO> operaciones ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que permite modificar uan autorización
	 * @param autorizacion
	 * @throws AuditoriaException
	 */
	public void transGuardarAutorizacion( AutorizacionDTO autorizacion ) throws AuditoriaException;


	/**
	 * 
	 * Transacción que carga los contadores fiscales del punto de venta 
	 * @param configuracionLocal
	 * @throws AuditoriaException
	 */
	public void transCargarContadoresFiscalesPuntoVenta( ConfiguracionLocalDTO configuracionLocal ) throws AuditoriaException;

	
	/**
	 * 
	 * Transacción para generar un log tributario
	 * @param autorizacion
	 * @param codigoTipoLog
	 * @throws AuditoriaException
	 */
	public void transGenerarLogTributario( AutorizacionDTO autorizacion, Integer codigoTipoLog ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que permite obtener el máximo fecha de autorización para la autorización padre
	 * @param sysID
	 * @return
	 * @throws AuditoriaException
	 */
	public Date transObtenerMaxFechaDesdeAutorizacion( String sysID ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transacción que permite obtener el XML de una factura de acuerdo al número de factura, su fehca y el punto de emisión
	 * @param numeroFactura
	 * @param fechaFactura
	 * @param codigoLocal
	 * @return
	 * @throws AuditoriaException
	 */
	public String transObtenerXMLFactura( String numeroFactura, Calendar fechaFactura, Integer codigoLocal ) throws AuditoriaException;


	/**
	 * 
	 * Transacción que permite obtener la autorización vigente a una fecha para el código de emisión recibido
	 * @param fecha
	 * @param sysID
	 * @return
	 * @throws AuditoriaException
	 */
	public AutorizacionDTO transObtenerAutorizacionVigente( Date fecha, String sysID ) throws AuditoriaException;


	/**
	 * 
	 * Transacción que permite obtener el listado d eN/C 
	 * @param desde
	 * @throws AuditoriaException
	 * @throws TLogException 
	 */
	public void cargarNotasCredito( String desde ) throws AuditoriaException, TLogException;
	
	
	/**
	 * 
	 * Recuperar , procesar y cargar los archivos del IFG Anterior
	 * @param fecha
	 * @throws AuditoriaException 
	 */
	public void cargarFacturasIFGAnterior( Date fecha ) throws AuditoriaException;

	
	/**
	 * 
	 * Recuperar , procesar y cargar los archivos del IFG histórico entre un determinado rando de fechas
	 * @param configuracionLocalDTO
	 * @param codigoInternoSRI
	 * @param fecha
	 * @param ipServidor
	 * @param nombreBD
	 * @param usuarioBD
	 * @param passwordBD
	 * @throws AuditoriaException 
	 */
	public void cargarFacturasIFGHistoricoPorLocal( ConfiguracionLocalDTO configuracionLocalDTO, Integer codigoInternoSRI, String fecha, String ipServidor, String nombreBD, String usuarioBD, String passwordBD ) throws AuditoriaException;
	
	
	/**
	 * 
	 * Transaccion para consultar areas de trabajo por codigo de empresa y asignado
	 * @param codigoCompania
	 * @param tiposAreaTrabajo
	 * @return
	 * @throws Exception
	 */
	public Collection<AreaTrabajoDTO> findAreasTrabajo( Integer codigoCompania, Collection<String> tiposAreaTrabajo ) throws Exception;
}
