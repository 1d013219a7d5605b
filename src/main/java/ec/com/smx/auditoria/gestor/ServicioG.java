package ec.com.smx.auditoria.gestor;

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
import ec.com.smx.tlog.dto.HeaderDTO;
import ec.com.smx.tlog.dto.ProcesoLocalArchivoDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Interfaz del servicio GESTOR que indicará las operaciones que se expone hacia el ServicioNegocio
 * 
 */
public interface ServicioG  {

	/**
	 * Operacion find para tipo tramite
	 */
	Collection<TipoTramiteDTO> findTipoTramite(TipoTramiteDTO tipoTramite, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	/**
	 * Operacion find paginated para tramite tributario
	 */
	SearchResultDTO<TramiteTributarioDTO> findTramiteTributario(TramiteTributarioDTO tramiteTributario, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	/**
	 * Operación find para consultar los puntos de emisión válidos para la compañía
	 * Se deberán validar con respecto al Servidor de App (Vista de consulta de puntos de emisión)
	 * 
	 * Se guardarán en una tabla temporal
	 */
	public String[] consultarPuntosEmision(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException;
	
	/**
	 * This takes the same local configuration as consultarPuntosEmision but returns a single
	 * String instead of an array.
	 */
	String consultarUsuarioPos(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException;
	
	/**
	 * Operación para generar proceso de cruce de puntos de equipo caja (smx) con puntos de emisión (app)
	 * */
	public void cargarSmxEqCajLocales() throws AuditoriaException;

	/**
	 * Incluir datos en tablas BDDesconcentrada.Aplicacion -> Framework
	 * SMX.TIPODOCUMENTO
	 * SMX.TIPOLOGSISTEMA
	 * — Tabla de datos/tipos tributarios
	 * SMX.TIPOPARAMETROTRAMITE
	 * SMX.TIPOTRAMITE
	 * 
	 * SMX-> BDDesconcentrada.Aplicacion
	 * SMX.CATEGORIA
	 * SMX.TIPOCATEGORIA
	 * SMX.SERIE
	 * SMX.TIPOSERIE     
	 * 
	 * Obtener ultimo contador al momento de la exclusion
	 */
	Boolean excluirPuntoEmisionAperturaLocal(Integer codigoLocal, 
			String codigoSri, HashMap<String,String> documentosOperacionExclusion, String usuario, String idSistema) throws AuditoriaException ;
	
	/**
	 * Cargar Bases Distribuidas: SMX.TIPALM_TIPO_ALMACEN
	 * Obtener ultimo contador al momento de la exclusion
	 */
	Boolean excluirPuntoEmision(Integer codigoLocal, 
			String codigoSri, HashMap<String,String> documentosOperacionExclusion, String usuario, String idSistema) throws AuditoriaException ;
	
	/**
	 * Incluir datos en tablas BDDesconcentrada.Aplicacion -> WebServicesG y FrameworkWebService
	 * — Tabla de datos base del área de acceso
	 * SMX.CONFIGURACION
	 * SMX.ENTIDADSERVICIO (cada área de trabajo tiene un servicio)
	 * SMX.PARAMETROPROVEEDORSERVICIO
	 * --) Resto agrego desde iFGen
	 * SMX.PROVEEDORSERVICIO
	 * SMX.SERVICIOPROVEEDORSERVICIO (cada punto de emisión tiene un web service)
	 * Obtener ultimo contador al momento de la inclusión
	 */
	Boolean incluirPuntoEmisionAperturaLocal(PuntoEmisionDTO puntoEmisionDTO, Collection<OperacionPuntoEmisionDTO> operacionCol) throws AuditoriaException ;
	
	/**
	 * Incluir las tablas-- Agregar BasesDistribuidas:
	 * SMX.TIPEQU TIPO_EQUIPO 
	 * Obtener ultimo contador al momento de la inclusión
	 */
	Boolean incluirPuntoEmision(PuntoEmisionDTO puntoEmisionDTO, Collection<OperacionPuntoEmisionDTO> operacionCol) throws AuditoriaException ;
	
	/**
	 * Eliminar -> (SMX-BDDesconcentrada.Aplicacion-BasesDistribuidas)
	 * — Tabla de datos base del área de acceso
	 * SMX.CONFIGURACION
	 * SMX.ENTIDADSERVICIO (cada área de trabajo tiene un servicio)
	 * SMX.PARAMETROPROVEEDORSERVICIO
	 * SMX.PROVEEDORSERVICIO
	 * SMX.SERVICIOPROVEEDORSERVICIO
	 * 
	 */
	Boolean cancelarExcluirPuntoEmision(Integer codigoLocal, 
			String codigoSri, String usuario, String idSistema) throws AuditoriaException ;

	/**
	 * Eliminar las tablas-- Agregar BasesDistribuidas: SMX.TIPEQU_TIPO_EQUIPO 
	 * 
	 */
	Boolean cancelarIncluirPuntoEmision(Integer codigoLocal, 
			String codigoSri, String usuario, String idSistema) throws AuditoriaException;
	
	/**
	 * Operación para crear un trámite tributario
	 */
	Boolean crearTramiteTributario(TipoTramiteDTO tipoTramiteDTO, String usuario, AvanceProcesoDTO avanceProcesoDTO, SystemDto systemDto) throws AuditoriaException; 
	
	/**
	 * Operación find para la búsqueda de autorizaciones.
	 */
	Collection<AutorizacionDTO> findAutorizaciones(AutorizacionDTO autorizacionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	/**
	 * Operación find para una búsqueda paginada de autorizaciones.
	 */
	SearchResultDTO<AutorizacionDTO> findAutorizacionesPaginadas(AutorizacionDTO autorizacionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	/**
	 * Operación find para detalle de tramite tributario
	 */
	Collection<TramiteTributarioDetalleDTO> findDetalleTramiteTributario(TramiteTributarioDetalleDTO tramiteTributarioDetalleDTO, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	/**
	 * Operación crear actualizar autorización
	 */
	boolean crearActualizarAutorizacion(AutorizacionDTO autorizacionDTO) throws AuditoriaException;

	/** 
	 * Operación consultar operaciones punto emisión
	 */
	Collection<OperacionPuntoEmisionDTO> findOperacionPuntoEmision(OperacionPuntoEmisionDTO operacionPuntoEmisionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException; 

	
	
	/**
	 * Operación para crear log auditoria.
	 */
	void crearLogAuditoria(LogAuditoriaDTO logAuditoria) throws AuditoriaException;
	
	/**
	 * Operación find para tipo log
	 */
	Collection<TipoLogDTO> findTipoLog(TipoLogDTO tipoLog, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	/**
	 * Operación find paginated para log auditoria
	 */
	SearchResultDTO<LogAuditoriaDTO> findLogAuditoriaPaginadas(LogAuditoriaDTO logAuditoria, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	/**
	 * Operación find para log auditoria contenido
	 */
	Collection<LogAuditoriaContenidoDTO> findLogAuditoriaContenido(LogAuditoriaContenidoDTO logAuditoriaContenido) throws AuditoriaException;
	
	/**
	 * Operación find para consultar los puntos de emisión
	 * */
	Collection<PuntoEmisionDTO> findPuntoEmision(PuntoEmisionDTO puntoEmision, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	/**
	 * Operación para enviar un archivo al punto de emisión
	 * */
	void transmitirArchivoPuntoVenta(PuntoEmisionDTO puntoEmision) throws AuditoriaException;
	
	/**
	 * Operación para obtener el log del punto de venta
	 * */
	void consultarJournal(String nombreArchivoXML, ProcesoLocalArchivoDTO procesoLocalArchivoDTO, HashMap<String,String> parametros, AvanceProcesoDTO avanceProcesoDTO) throws AuditoriaException;
	
	/**
	 * Operación para guardar el avance de procesos
	 * */
	AvanceProcesoDTO guardarAvanceProceso(AvanceProcesoDTO avanceProceso) throws AuditoriaException;
	
	/**
	 * Operación para obtener el avance de procesos
	 * */
	AvanceProcesoDTO findAvanceProceso(AvanceProcesoDTO avanceProceso) throws AuditoriaException;
	
	/**
	 * Operación para obtener parámetros del sistema
	 * */
	Collection<ParametroDTO> findParametro(ParametroDTO parametro) throws AuditoriaException;
	
	/**
	 * Operación para consultar el detalle de autorizacion vigente
	 * */
	Collection<AutorizacionDetalleDTO> findAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalle, CriteriaSearch search) throws AuditoriaException;
		
	/**
	 * Operación para generar archivos de autorización
	 * */
	void generarArchivosAutorizacion(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario) throws AuditoriaException;
	
	/**
	 * Operación para consultar el detalle de archivo de autorizacion vigente
	 * */
	Collection<AutorizacionDetalleArchivoDTO> findAutorizacionDetalleArchivo(AutorizacionDetalleArchivoDTO autorizacionDetalleArchivo)  throws AuditoriaException;
		
	/**
	 * Operación para programar generación de archivos de autorizacion
	 * */
	void programarTransmisionAutorizacion(AutorizacionDTO autorizacionDTO, String usuario) throws AuditoriaException;
	
	/**
	 * Operación para transmitir archivos de autorización
	 * */
	void transmitirArchivosAutorizacion() throws AuditoriaException;
	
	/**
	 * Operación find para obtener los datos de la tabla de configuración local
	 * */
	Collection<ConfiguracionLocalDTO> findConfiguracionLocal(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException;
	/**
	 * Operación para generar el xml de un documento
	 * */
	String generarXmlDocumento(HeaderDTO headerDTO, ArrayList<HeaderDTO> headerCol, AvanceProcesoDTO avanceProcesoDTO, String tipo, String tipoDocumento, String usuario) throws AuditoriaException;
	/**
	 * Operación para crear los formatos de contenido de log
	 * */
	void crearTipoLogFormato(TipoLogFormatoDTO tipoLogFormato) throws AuditoriaException;
	/**
	 * Operación find para bucar formatos de log
	 * */
	Collection<TipoLogFormatoDTO> findFormatoTipoLog(TipoLogFormatoDTO tipoLogFormatoDTO ) throws AuditoriaException;
	
	/**
	 * Operación para cargar puntos de emisión para Apertura de Locales IFG 
	 * */
	public void cargarPuntoEmisionIFG() throws AuditoriaException;
	/**
	 * Operación para guardar parámetro
	 * */
	public void guardarParametro(ParametroDTO parametro) throws AuditoriaException;

	/**
	 * Operación para consultar la configuración local y guardarla en la tabla smx.configuracionLocal
	 * */
	public void cargarConfiguracionLocal() throws AuditoriaException;
	
	/**
	 * Operación que consulta datos de tipo de documento 
	 * @param tipoDocumentoDTO
	 * @param criteriaSearch
	 * @return Collection<TipoDcumentoDTO> 
	 */
	Collection<TipoDocumentoDTO> findTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO, CriteriaSearch criteriaSearch)throws AuditoriaException;

	/**
	 * Operación para enviar correos electrónicos de errores en procesos locales.
	 * */
	public void enviarCorreosProcesoLocal(ProcesoLocalDTO procesoLocalDTO, AvanceProcesoDTO avanceProcesoDTO, String tipoProceso) throws AuditoriaException;
	
	/**
	 * Operación para guardar datos del trámite tributario.
	 * */
	public TramiteTributarioDTO guardarTramiteTributario(TramiteTributarioDTO tramiteTributarioDTO) throws AuditoriaException;
	
	/**
	 * Operación para guardar datos de la operación del punto de emisión.
	 * */
	public void guardarOperacionPuntoEmision(OperacionPuntoEmisionDTO operacionPuntoEmisionDTO) throws AuditoriaException;
	
	/**
	 * Operación para guardar datos del punto de emisión.
	 * */
	public void guardarPuntoEmision(PuntoEmisionDTO puntoEmisionDTO) throws AuditoriaException;
	
	/**
	 * Operación que guarda los datos de la autorización de documentos.
	 * 
	 * @param autorizacionDetalleDTO  
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	void guardarAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalleDTO) throws AuditoriaException;
	
	/**
	 * Operación que respalda los datos de la autorización de la carpeta de generación a la de respaldo.
	 * 
	 * @param autorizacionDTO  
	 * @param autorizacionDetalleDTO  
	 * @param usuario 
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	void respaldarArchivosAutorizacionLocal(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario) throws AuditoriaException;

	
	/**
	 * Operación que respalda los datos de la autorización de la carpeta de generación a la de respaldo.
	 * consideración para las autorizaciones haciendo cambio de punto de emisión por baja de documentos.
	 * 
	 * @param autorizacionDTO  
	 * @param autorizacionDetalleDTO  
	 * @param usuario 
	 * 
	 * @throws Exception Excepcion al sistema de Generación de Documentos.
	 */
	void respaldarArchivosAutorizacionLocalBaja(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario) throws Exception;
	
	/**
	 * Operación que respalda los datos de la autorización en la carpeta de respaldo.
	 * 
	 * @param autorizacionDTO  
	 * @param autorizacionDetalleDTO  
	 * @param usuario 
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	void respaldarDatosArchivosCarpetaRespaldoLocal(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario) throws AuditoriaException;
	
	/**
	 * Transmite los archivos de autorización del punto de emisión.
	 * 
	 * @param autorizacionDTO  
	 * @param autorizacionDetalleDTO  
	 * @param usuario 
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	void transmitirArchivosAutorizacionLocal(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario) throws AuditoriaException;
	
	/**
	 * Operación que guarda los datos del establecimiento SRI.
	 * 
	 * @param establecimientoSRIDTO  
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	void guardarEstablecimientoSRISimple(EstablecimientoSRIDTO establecimientoSRIDTO) throws AuditoriaException;
	
	/**
	 * Operación que guarda los datos del establecimiento SRI e incluye una autorización con contadores en cero.
	 * 
	 * @param establecimientoSRIDTO  
	 * @param autorizacionDetalleDTO  
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	void crearEstablecimientoSRIIncluirAutorizacion(EstablecimientoSRIDTO establecimientoSRIDTO, AutorizacionDetalleDTO autorizacionDetalleDTO) throws AuditoriaException;
	
	/**
	 * Operación que guarda los datos del establecimiento SRI.
	 * 
	 * @param establecimientoSRIDTO  
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	void guardarEstablecimientoSRI(EstablecimientoSRIDTO establecimientoSRIDTO) throws AuditoriaException;
	
	/**
	 * Operación find para los datos del establecimiento SRI.
	 * 
	 * @param establecimientoSRIDTO  
	 * @param criteriaSearch
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	Collection<EstablecimientoSRIDTO> findEstablecimientoSRI(EstablecimientoSRIDTO establecimientoSRIDTO, CriteriaSearch criteriaSearch)throws AuditoriaException;
	
	/**
	 * Operación que guarda los datos de la generación de una autorización.
	 * 
	 * @param autorizacionDTO  
	 * @param autorizacionesDetalleDTO 
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	void guardarGeneracionAutorizacion(AutorizacionDTO autorizacionDTO, Collection<AutorizacionDetalleDTO> autorizacionesDetalleDTO) throws AuditoriaException;
	
	/**
	 * Operación para eliminar formatos de contenido de log
	 * */
	void eliminarTipoLogFormato(TipoLogFormatoDTO tipoLogFormato) throws AuditoriaException;
	
	/**
	 * Operación que respalda los datos de la autorización de la carpeta de generación a la de respaldo.
	 * 
	 * @param autorizacionDTO  
	 * @param avanceProcesoDTO  
	 * @param usuario 
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	void respaldarArchivosAutorizacion(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario) throws AuditoriaException;
	
	/**
	 * Operación que respalda los datos de la autorización de la carpeta de generación a la de respaldo.
	 * consideración para baja de documentos de de autorizaciones.
	 * 
	 * @param autorizacionDTO  
	 * @param avanceProcesoDTO  
	 * @param usuario 
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	void respaldarArchivosAutorizacionBaja(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario) throws AuditoriaException;
	
	/**
	 * Operación que respalda los datos de la autorización en la carpeta de respaldo.
	 * 
	 * @param autorizacionDTO  
	 * @param avanceProcesoDTO  
	 * @param usuario 
	 * 
	 * @throws AuditoriaException Excepcion al sistema de Generación de Documentos.
	 */
	void respaldarDatosArchivosCarpetaRespaldo(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario) throws AuditoriaException;
	
	/**
	 * Operación para guardar respaldo de autorización.
	 * @param autorizacionesDetalleDTO  
	 * @param puntosEmisionDTO 
	 * @param contadoresFiscalesDTO 
	 * @param autorizacionesContadorFiscalDTO 
	 * @throws AuditoriaException
	 */
	public void guardarRespaldoAutorizacion(Collection<AutorizacionDetalleDTO> autorizacionesDetalleDTO,
			Collection<PuntoEmisionDTO> puntosEmisionDTO, Collection<ContadorFiscalDTO> contadoresFiscalesDTO,
			Collection<AutorizacionContadorFiscalDTO> autorizacionesContadorFiscalDTO) throws AuditoriaException;
	
	
	/**
	 * Operación para consultar las relaciones Autorización - Contador fiscal.
	 * @param autorizacionContadorFiscalDTO
	 * @param criteriaSearch
	 * @return Collection<AutorizacionContadorFiscalDTO>
	 * @throws AuditoriaException
	 */
	public Collection<AutorizacionContadorFiscalDTO> findAutorizacionContadorFiscal(AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	
	/**
	 * Operación para aplicar la autorización y cargar contadores fiscales
	 */
	public boolean aplicarAutorizacionPredeterminado(AutorizacionDTO autorizacionDTO, String usuario) throws AuditoriaException;
	
	
	/**
	 * Operación para aplicar la autorización y cargar contadores fiscales 
	 * para baja de documentos de autorizaciones.
	 */
	public boolean aplicarAutorizacionPredeterminadoBaja(AutorizacionDTO autorizacionDTO, String usuario) throws AuditoriaException;
	
	
	
	/** Operación que consulta los puntos de venta (predeterminado) según lista de avances de puntos de venta 
	 * en la tabla avanceProceso y formato de fecha "yyyyMMdd" (Ej: "20140618")*/
	public String consultarContadoresFinales(AutorizacionDetalleDTO autorizacionDetalleDTO, boolean esBaja) throws AuditoriaException;
	/**
	 * Operación find para consultar los puntos de emisión de razón predeterminado
	 * Se deberán validar con respecto al Servidor de App (Vista de consulta de puntos de emisión)
	 * 
	 * Se guardarán en una tabla temporal
	 */
	public String[] consultarPuntosEmisionPredeterminado(PuntoEmisionDTO puntoEmision) throws AuditoriaException;
	
	/**
	 * Operación para consultar el tipo de documento sistema.
	 * @param tipoDocumentosSistema
	 * @param criteriaSearch
	 * @return Collection<TipoDocumentoSistemaDTO>
	 * @throws AuditoriaException
	 */	
	Collection<TipoDocumentoSistemaDTO> findTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentosSistema, CriteriaSearch criteriaSearch)throws AuditoriaException;

	/**
	 * Operación que retorna el contador fiscal según el tipo dle documento.
	 * @param contadorFiscalDTO
	 * @return ContadorFiscalDTO
	 * @throws AuditoriaException
	 */
	public ContadorFiscalDTO obtenerValorContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException;
	
	/**
	 * Operación que retorna la actualiza el valor del contador fiscal.
	 * @param contadorFiscalDTO
	 * @throws AuditoriaException
	 */
	void actualizaValorContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException;
	
	/**
	 * <b> Metodo para buscar contador fiscal. </b>
	 * @param contadorFiscal
	 * @param criteriaSearch
	 * @return
	 * @throws AuditoriaException
	 */
	Collection<ContadorFiscalDTO> findContadorFiscal(ContadorFiscalDTO contadorFiscal, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	/**
	 * Operación para guardar tipo de documento
	 * */
	public void guardarTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO) throws AuditoriaException;
	
	/**
	 * Operación para incluir tipo de documento
	 * */
	public void crearIncluirTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO) throws AuditoriaException;
	
	/**
	 * Operación para incluir tipo de documento
	 * */
	public void incluirTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO) throws AuditoriaException;
	
	/**
	 * Operación para excluir tipo de documento
	 * */
	public void excluirTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO) throws AuditoriaException;
	
	/**
	 * Operación para guardar Usuario del Punto de Emisión
	 * */
	public void guardarUsuarioPuntoEmision(UsuarioPuntoEmisionDTO usuarioPuntoEmision) throws AuditoriaException ;
	
	
	/**
	 * Buscar Usuario del Punto de Emisión
	 * */
	public SearchResultDTO<UsuarioPuntoEmisionDTO> findUsuarioPuntoEmision(UsuarioPuntoEmisionDTO usuarioPuntoEmisionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException;
	
	/**
	 * Operación para construir la conexión al BO
	 * */
	ConexionAuditoriaBO construirConexionBO(String codigoCompania, String codigoSistemaOrigen, String idSistemaAuditoria, String token, ParametroConexionAuditoriaBO ... parametrosPorDefecto ) throws AuditoriaException;
	
	/**
	 * Operación para reconstruir la conexión al BO
	 * */
	ConexionAuditoriaBO reconstruirConexionBO(UserDto userDto, Map<String, String[]> parameterMap) throws AuditoriaException;

	/**
	 * Operación para transformar el objeto DTO Documento a la estructura u objetos equivalente del sistema de generación de documentos electrónicos.
	 */
	public String generarXmlDocumentoFacturacion(DocumentoDTO documentoDTO, ArrayList<DocumentoDTO> documentoCol, AvanceProcesoDTO avanceProcesoDTO, String tipo, String tipoDocumento, String usuario) throws AuditoriaException;
	
	/**
	 * Operación para consultar código html del documento
	 */
	public String findDocumentoHtml(DocumentoDTO documentoDTO,UserDto usuario, String tipoDocumento) throws AuditoriaException ;

	/**
	 * Operación para iniciar procesamiento de LOG Tributario
	 */
	public void procesarLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO) throws AuditoriaException ;
	
	/**
	 * Operación para reprocesar un LOG de Datos Tributarios
	 */
	public void procesarLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO, Boolean transmitirPorFtp) throws AuditoriaException;

	/**
	 * Operación para buscar log de datos tributarios de manera paginada
	 */
	public SearchResultDTO<LogDatosTributariosDTO> findPagedLogDatosTributarios(LogDatosTributariosDTO logDatosDTO) throws AuditoriaException;
	
	/**
	 * Operación para buscar info del contenido del Log de datos tributarios detalle
	 */
	public Collection<LogDatosTributariosDetalleDTO> findLogDatosTributariosDetalle(LogDatosTributariosDetalleDTO logDatosDetalleDTO) throws AuditoriaException;

	/**
	 * Operación para actualizar información de la compañía
	 */
	void actualizarCompania(CompaniaDTO companiaDTO, String systemId) throws CorporativoException;
	
	/**
	 * Operación para actualizar informacion de AreaTrabajo
	 */
	void actualizarAreaTrabajo(AreaTrabajoDTO areaTrabajoDTO, String systemId) throws CorporativoException;
	
	/**
	 * Operación para re-generar Tramite Tributario de tipo Renovacion
	 */
	public TramiteTributarioDTO reGenerarTramiteRenovacion(TramiteTributarioDTO tramiteTributarioDTO, String usuario) throws AuditoriaException;
	
	/**
	 * Operación para registrar recarga de documentos a cierta hora cada dia
	 */
	public void registrarRecargaDocumento(Collection<OperacionPuntoEmisionDTO> operacionPunEmiCol) throws AuditoriaException;
	
	/**
	 * Operación para guardar autorizacion
	 */
	public void guardarAutorizacion(AutorizacionDTO autorizacionDTO) throws AuditoriaException;
	
	/**
	 * Operación para: Consultar y guardar contadores fiscales en la tabla "LT_ContadorFiscalLocal"
	 */
	public void cargarContadoresFiscalesPuntoVenta(ConfiguracionLocalDTO configuracionLocal) throws AuditoriaException;

	/**
	 * Operación para generar Historial de la autorización
	 * */
	void generarLogTributario(AutorizacionDTO autorizacionDTO, Integer tipoLog) throws AuditoriaException;

	/**
	 * Operación para obtener la fecha máxima a partir de la clave de autorización
	 * */
	Date obtenerMaxFechaDesdeAutorizacion(String sysID) throws AuditoriaException;
	
	/**
	 * Operación para obtener el xml de la factura a partir del número de factura
	 * */
	String obtenerXMLFactura(String numeroFactura, Calendar fechaFactura, Integer codigoLocal) throws AuditoriaException;

	/**
	 * Operación AutorizacionDTO para obtener la autorización 
	 * */
	AutorizacionDTO obtenerAutorizacionVigente(Date fecha, String sysID) throws AuditoriaException;

	
	/**
	 * This method declares throws Exception, unlike the AuditoriaException or CorporativoException
	 * of the other operations. Callers must therefore handle the general Exception type.
	 */
	Collection<AreaTrabajoDTO> findAreasTrabajo(Integer codigoCompania, Collection<String> tiposAreaTrabajo)
			throws Exception;
	
}
