/*
 * Implements the audit module's ServicioG operations, mostly by forwarding to the persistence
 * object servicioP, to the corporate reference gestor, to a generic DataGestor and to a set of PRC
 * process helpers that are handed this instance so they can call back into it. The logic kept here
 * fills defaults and generated codes before saving. It writes audit-log rows with XML contents
 * before establishments, companies and work areas are saved, and routes each kind of tax procedure
 * to its builder. It also builds audit connection objects, mails the outcome of a local process as
 * HTML rendered from an XSL template, and rebuilds the journal XML for one invoice. Collaborators
 * arrive through setters and must be set before the methods that use them. Checked exceptions from
 * other modules are wrapped in AuditoriaException, except on the company and work-area update
 * path, where audit failures are wrapped in CorporativoException.
 */
package ec.com.smx.auditoria.gestor;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.kruger.utilitario.dao.commons.exception.HibernateDAOException;
import ec.com.kruger.utilitario.dao.commons.gestor.DataGestor;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearchParameter;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.commons.util.AuditoriaSecuencia;
import ec.com.smx.auditoria.commons.util.ConexionAuditoriaBO;
import ec.com.smx.auditoria.commons.util.MailUtil;
import ec.com.smx.auditoria.commons.util.ParametroConexionAuditoriaBO;
import ec.com.smx.auditoria.commons.util.XmlConverterUtil;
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
import ec.com.smx.auditoria.gestor.prc.Archivos4690PRC;
import ec.com.smx.auditoria.gestor.prc.AutorizacionPRC;
import ec.com.smx.auditoria.gestor.prc.DocumentosXMLPRC;
import ec.com.smx.auditoria.gestor.prc.IfgBdPRC;
import ec.com.smx.auditoria.gestor.prc.PuntoEmisionPRC;
import ec.com.smx.auditoria.gestor.prc.TramiteTributarioPRC;
import ec.com.smx.auditoria.persistencia.ServicioP;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CompaniaDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.admparamgeneral.gestor.TablasReferenciaG;
import ec.com.smx.corporativo.commons.exception.CorporativoException;
import ec.com.smx.corporativo.gestionservicios.gestor.EmpresasG;
import ec.com.smx.facturacion.commons.exception.FacturacionException;
import ec.com.smx.facturacion.commons.factory.FacturacionFactory;
import ec.com.smx.facturacion.dto.DocumentoDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.common.util.TransformerUtil;
import ec.com.smx.framework.exception.FrameworkException;
import ec.com.smx.framework.gestor.IMultiCompanyGestor;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.framework.security.dto.UserDto;
import ec.com.smx.mensajeria.commons.exception.MENSAJERIAException;
import ec.com.smx.mensajeria.dto.EventoDTO;
import ec.com.smx.tlog.commons.exception.TLogException;
import ec.com.smx.tlog.commons.factory.TLogFactory;
import ec.com.smx.tlog.commons.resources.TLogMessages;
import ec.com.smx.tlog.commons.util.ArchivoUtil;
import ec.com.smx.tlog.commons.util.JournalUtil;
import ec.com.smx.tlog.commons.util.TLogConstantes;
import ec.com.smx.tlog.dto.HeaderDTO;
import ec.com.smx.tlog.dto.ProcesoLocalArchivoDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDetalleDTO;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.commons.lang3.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * The gestor that every PRC helper receives as its constructor argument, so helper code reaches
 * the same servicioP, reference gestors and operations. LOG, used throughout, is the logger field
 * inherited from the AuditoriaLogger interface, also referenced as AuditoriaLogger.LOG further
 * down.
 */
public class ServicioGImpl implements ServicioG,AuditoriaLogger {
	/**
	 * Persistence entry point behind nearly every find, guardar and crear method below; this class
	 * adds defaults and ordering but no query logic of its own for those entities.
	 */
	private ServicioP			servicioP;
	/**
	 * Corporate reference gestor used for configuración local, área de trabajo and compañía
	 * lookups and updates; its CorporativoException is wrapped in AuditoriaException everywhere
	 * except the actualizarCompania and actualizarAreaTrabajo path.
	 */
	private TablasReferenciaG	tablasReferenciaG;
	private EmpresasG			empresasG;
	/**
	 * Read only by construirConexionBO to resolve the audit system by id; it has a setter and no
	 * getter.
	 */
	private IMultiCompanyGestor multiCompanyGestor;
	/**
	 * Generic DAO used directly, without servicioP, for the tax-data log queries and for the punto
	 * de emisión and configuración local lookups in obtenerXMLFactura; its failures surface as
	 * HibernateDAOException.
	 */
	private DataGestor			dataGestor;

	/**
	 * The only helper with a setter, and the only one read straight from its field with no
	 * fallback, so the methods that call it need it injected first or they end in a
	 * NullPointerException.
	 */
	private PuntoEmisionPRC		puntoEmisionPRC;
	/**
	 * This class never assigns these helper fields; their getters fall back to building a new
	 * instance when the field is null.
	 */
	private Archivos4690PRC		archivos4690PRC;
	private TramiteTributarioPRC	tramiteTributarioPRC;
	private AutorizacionPRC		autorizacionPRC;
	private DocumentosXMLPRC		documentosXMLPRC;
	private IfgBdPRC			ifgBdPRC;



	public void setServicioP(ServicioP servicioP) {
		this.servicioP = servicioP;
	}

	public ServicioP getServicioP() {
		return servicioP;
	}
	public EmpresasG getEmpresasG() {
		return empresasG;
	}
	public void setEmpresasG(EmpresasG empresasG) {
		this.empresasG = empresasG;
	}
	public TablasReferenciaG getTablasReferenciaG() {
		return tablasReferenciaG;
	}
	public void setTablasReferenciaG(TablasReferenciaG tablasReferenciaG) {
		this.tablasReferenciaG = tablasReferenciaG;
	}
	public void setMultiCompanyGestor(IMultiCompanyGestor multiCompanyGestor) {
		this.multiCompanyGestor = multiCompanyGestor;
	}
	public void setDataGestor(DataGestor dataGestor) {
		this.dataGestor = dataGestor;
	}
	public DataGestor getDataGestor() {
		return dataGestor;
	}
	public void setPuntoEmisionPRC(PuntoEmisionPRC puntoEmisionPRC) {
		this.puntoEmisionPRC = puntoEmisionPRC;
	}
	/**
	 * Returns the stored helper if one exists, else a new Archivos4690PRC built around this
	 * gestor. The new instance is not kept in the field, so each call made while the field is null
	 * gets a separate helper; the four getters that follow use the same pattern.
	 */
	public Archivos4690PRC getArchivos4690PRC() {
		if(this.archivos4690PRC!=null)return archivos4690PRC;
		return new Archivos4690PRC(this);
	}
	public AutorizacionPRC getAutorizacionPRC() {
		if(this.autorizacionPRC!=null)return autorizacionPRC;
		return new AutorizacionPRC(this);
	}
	public DocumentosXMLPRC getDocumentosXMLPRC() {
		if(this.documentosXMLPRC!=null)return documentosXMLPRC;
		return new DocumentosXMLPRC(this);
	}
	public IfgBdPRC getIfgBdPRC() {
		if(this.ifgBdPRC!=null)return ifgBdPRC;
		return new IfgBdPRC(this);
	}
	public TramiteTributarioPRC getTramiteTributarioPRC() {
		if(this.tramiteTributarioPRC !=null)return tramiteTributarioPRC;
		return new TramiteTributarioPRC(this);
	}

	@Override
	public String consultarUsuarioPos(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException {
		return getArchivos4690PRC().consultarUsuarioPos(configuracionLocalDTO);
	}

	/**
	 * Delegates with a null argument; how null is handled is decided inside Archivos4690PRC.
	 */
	@Override
	public void cargarSmxEqCajLocales() throws AuditoriaException {
		getArchivos4690PRC().cargarSmxEqCajLocales(null);
	}

	@Override
	public void consultarJournal(String nombreArchivoXML, ProcesoLocalArchivoDTO procesoLocalArchivoDTO, HashMap<String, String> parametros,
	        AvanceProcesoDTO avanceProcesoDTO) throws AuditoriaException {
		// Journal reading and the generation, backup and transmission of authorization files below
		// are carried out by Archivos4690PRC; these methods only forward their arguments.
		getArchivos4690PRC().consultarJournal(nombreArchivoXML, procesoLocalArchivoDTO, parametros, avanceProcesoDTO);
	}

	@Override
	public void generarArchivosAutorizacion(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario) throws AuditoriaException {
		getArchivos4690PRC().generarArchivosAutorizacion(autorizacionDTO, avanceProcesoDTO, usuario);
	}

	@Override
	public void respaldarArchivosAutorizacion(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario) throws AuditoriaException {
		getArchivos4690PRC().respaldarArchivosAutorizacion(autorizacionDTO, avanceProcesoDTO, usuario);
	}

	@Override
	public void respaldarArchivosAutorizacionBaja(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario) throws AuditoriaException {
		getArchivos4690PRC().respaldarArchivosAutorizacionBaja(autorizacionDTO, avanceProcesoDTO, usuario);
	}

	@Override
	public void respaldarDatosArchivosCarpetaRespaldo(AutorizacionDTO autorizacionDTO, AvanceProcesoDTO avanceProcesoDTO, String usuario) throws AuditoriaException {
		getArchivos4690PRC().respaldarDatosArchivosCarpetaRespaldo(autorizacionDTO, avanceProcesoDTO, usuario);
	}

	@Override
	public void programarTransmisionAutorizacion(AutorizacionDTO autorizacionDTO, String usuario) throws AuditoriaException {
		getArchivos4690PRC().programarTransmisionAutorizacion(autorizacionDTO, usuario);
	}

	@Override
	public void transmitirArchivosAutorizacion() throws AuditoriaException {
		getArchivos4690PRC().transmitirArchivosAutorizacion();
	}

	@Override
	public void respaldarArchivosAutorizacionLocal(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario)
	        throws AuditoriaException {
		getArchivos4690PRC().respaldarArchivosAutorizacionLocal(autorizacionDTO, autorizacionDetalleDTO, usuario);
	}

	/**
	 * Unlike its siblings this method declares plain Exception, so callers must catch more than
	 * AuditoriaException.
	 */
	@Override
	public void respaldarArchivosAutorizacionLocalBaja(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario)
	        throws Exception {
		getArchivos4690PRC().respaldarArchivosAutorizacionLocalBaja(autorizacionDTO, autorizacionDetalleDTO, usuario);
	}


	@Override
	public void respaldarDatosArchivosCarpetaRespaldoLocal(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario)
	        throws AuditoriaException {
		getArchivos4690PRC().respaldarDatosArchivosCarpetaRespaldoLocal(autorizacionDTO, autorizacionDetalleDTO, usuario);
	}

	@Override
	public void transmitirArchivosAutorizacionLocal(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario)
	        throws AuditoriaException {
		getArchivos4690PRC().transmitirArchivosAutorizacionLocal(autorizacionDTO, autorizacionDetalleDTO, usuario);
	}

	/**
	 * The find methods from here on pass the example DTO and the optional CriteriaSearch straight
	 * to servicioP and return its results and exceptions unchanged.
	 */
	@Override
	public Collection<TipoTramiteDTO> findTipoTramite(TipoTramiteDTO tipoTramiteDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		return servicioP.findTipoTramite(tipoTramiteDTO, criteriaSearch);
	}
	@Override
	public SearchResultDTO<TramiteTributarioDTO> findTramiteTributario(TramiteTributarioDTO tramiteTributarioDTO,
	        CriteriaSearch criteriaSearch) throws AuditoriaException {
		return servicioP.findTramiteTributario(tramiteTributarioDTO, criteriaSearch);
	}
	@Override
	public Collection<AutorizacionDTO> findAutorizaciones(AutorizacionDTO autorizacionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		return servicioP.findAutorizaciones(autorizacionDTO, criteriaSearch);
	}

	@Override
	public SearchResultDTO<AutorizacionDTO> findAutorizacionesPaginadas(AutorizacionDTO autorizacionDTO, CriteriaSearch criteriaSearch)
	        throws AuditoriaException {
		return servicioP.findAutorizacionesPaginadas(autorizacionDTO, criteriaSearch);
	}

	@Override
	public Collection<TramiteTributarioDetalleDTO> findDetalleTramiteTributario(TramiteTributarioDetalleDTO tramiteTributarioDetalleDTO,
	        CriteriaSearch criteriaSearch) throws AuditoriaException {
		return servicioP.findDetalleTramiteTributario(tramiteTributarioDetalleDTO, criteriaSearch);
	}

	@Override
	public Collection<OperacionPuntoEmisionDTO> findOperacionPuntoEmision(OperacionPuntoEmisionDTO operacionPuntoEmisionDTO,
	        CriteriaSearch criteriaSearch) throws AuditoriaException {
		return servicioP.findOperacionPuntoEmision(operacionPuntoEmisionDTO, criteriaSearch);
	}

	@Override
	public Collection<TipoLogDTO> findTipoLog(TipoLogDTO tipoLogDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		return servicioP.findTipoLog(tipoLogDTO, criteriaSearch);
	}

	/**
	 * Uses the injected puntoEmisionPRC field directly, not a lazily built helper.
	 */
	@Override
	public void transmitirArchivoPuntoVenta(PuntoEmisionDTO puntoEmisionDTO) throws AuditoriaException {
		puntoEmisionPRC.transmitirArchivoPuntoVenta(puntoEmisionDTO);
	}

	@Override
	public SearchResultDTO<LogAuditoriaDTO> findLogAuditoriaPaginadas(LogAuditoriaDTO logAuditoriaDTO, CriteriaSearch criteriaSearch)
	        throws AuditoriaException {
		return servicioP.findLogAuditoriaPaginadas(logAuditoriaDTO, criteriaSearch);
	}

	@Override
	public Collection<LogAuditoriaContenidoDTO> findLogAuditoriaContenido(LogAuditoriaContenidoDTO logAuditoriaContenidoDTO) throws AuditoriaException {
		return servicioP.findLogAuditoriaContenido(logAuditoriaContenidoDTO);
	}

	@Override
	public Collection<PuntoEmisionDTO> findPuntoEmision(PuntoEmisionDTO puntoEmisionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		return servicioP.findPuntoEmision(puntoEmisionDTO, criteriaSearch);
	}

	/**
	 * Progress rows are saved and read through servicioP; enviarCorreosProcesoLocal uses this pair
	 * to close a run at 100 percent.
	 */
	@Override
	public AvanceProcesoDTO guardarAvanceProceso(AvanceProcesoDTO avanceProcesoDTO) throws AuditoriaException {
		return servicioP.guardarAvanceProceso(avanceProcesoDTO);
	}

	@Override
	public AvanceProcesoDTO findAvanceProceso(AvanceProcesoDTO avanceProcesoDTO) throws AuditoriaException {
		return servicioP.findAvanceProceso(avanceProcesoDTO);
	}

	/**
	 * enviarCorreosProcesoLocal reads its notification parameter through AuditoriaFactory rather
	 * than through this method.
	 */
	@Override
	public Collection<ParametroDTO> findParametro(ParametroDTO parametroDTO) throws AuditoriaException {
		return servicioP.findParametro(parametroDTO);
	}

	@Override
	public Collection<AutorizacionDetalleDTO> findAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalleDTO, CriteriaSearch criteriaSearch)
	        throws AuditoriaException {
		return servicioP.findAutorizacionDetalle(autorizacionDetalleDTO, criteriaSearch);
	}

	@Override
	public Collection<AutorizacionDetalleArchivoDTO> findAutorizacionDetalleArchivo(AutorizacionDetalleArchivoDTO autorizacionDetalleArchivoDTO)
	        throws AuditoriaException {
		return servicioP.findAutorizacionDetalleArchivo(autorizacionDetalleArchivoDTO);
	}

	@Override
	public Collection<ConfiguracionLocalDTO> findConfiguracionLocal(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException {
		
		try {

			return tablasReferenciaG.findConfiguracionLocalList(configuracionLocalDTO);
		} catch (CorporativoException e) {

			// The corporate gestor throws CorporativoException, which is wrapped so callers only
			// deal with AuditoriaException.
			throw new AuditoriaException(e);
		}
	}

	@Override
	public void crearTipoLogFormato(TipoLogFormatoDTO tipoLogFormatoDTO) throws AuditoriaException {
		servicioP.crearTipoLogFormato(tipoLogFormatoDTO);
	}

	@Override
	public Collection<TipoLogFormatoDTO> findFormatoTipoLog(TipoLogFormatoDTO tipoLogFormatoDTO) throws AuditoriaException {
		return servicioP.findFormatoTipoLog(tipoLogFormatoDTO);
	}

	@Override
	public void guardarParametro(ParametroDTO parametroDTO) throws AuditoriaException {
		servicioP.guardarParametro(parametroDTO);
	}

	@Override
	public Collection<TipoDocumentoDTO> findTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		return servicioP.findTipoDocumento(tipoDocumentoDTO, criteriaSearch);
	}

	@Override
	public TramiteTributarioDTO guardarTramiteTributario(TramiteTributarioDTO tramiteTributarioDTO) throws AuditoriaException {

		// A null codigoTramite marks a new procedure: a code is drawn from the tramite sequence
		// and copied into every detail id so that header and details share one key. Example: if
		// the sequence yields 57, the header and each of its three details get codigoTramite 57.
		// Procedures that already have a code keep it, and their details are left as they are.
		if (tramiteTributarioDTO.getId().getCodigoTramite() == null) {

			// The sequence value is turned into text and parsed, so it must be a decimal integer
			// within Integer range or parseInt throws NumberFormatException.
			tramiteTributarioDTO.getId().setCodigoTramite(Integer.parseInt(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaTramite).toString()));

			if (tramiteTributarioDTO.getDetalles() != null && tramiteTributarioDTO.getDetalles().size() > 0) {

				// The cast requires getDetalles to hold a Set of TramiteTributarioDetalleDTO.
				for (TramiteTributarioDetalleDTO detalleDTO : (Set<TramiteTributarioDetalleDTO>) tramiteTributarioDTO.getDetalles()) {

					detalleDTO.getId().setCodigoTramite(tramiteTributarioDTO.getId().getCodigoTramite());
				}
			}
		}

		// The same object is saved and returned, so the caller sees the generated code on the DTO
		// it passed in.
		servicioP.guardarTramiteTributario(tramiteTributarioDTO);

		return tramiteTributarioDTO;
	}

	@Override
	public void guardarOperacionPuntoEmision(OperacionPuntoEmisionDTO operacionPuntoEmisionDTO) throws AuditoriaException {
		servicioP.guardarOperacionPuntoEmision(operacionPuntoEmisionDTO);
	}

	@Override
	public void guardarPuntoEmision(PuntoEmisionDTO puntoEmisionDTO) throws AuditoriaException {
		servicioP.guardarPuntoEmision(puntoEmisionDTO);
	}

	/**
	 * Saves one detail with guardarAutorizacionDetalle; guardarRespaldoAutorizacion uses
	 * actualizarAutorizacionDetalle instead.
	 */
	@Override
	public void guardarAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalleDTO) throws AuditoriaException {
		servicioP.guardarAutorizacionDetalle(autorizacionDetalleDTO);
	}

	@Override
	public void crearEstablecimientoSRIIncluirAutorizacion(EstablecimientoSRIDTO establecimientoSRIDTO, AutorizacionDetalleDTO autorizacionDetalleDTO)
	        throws AuditoriaException {

		// Goes through the audited guardarEstablecimientoSRI, so a log row may be written before
		// the establishment is saved; the authorization detail is saved only when one is given,
		// and only after the establishment.
		guardarEstablecimientoSRI(establecimientoSRIDTO);

		if (autorizacionDetalleDTO != null) {
			guardarAutorizacionDetalle(autorizacionDetalleDTO);
		}
	}

	/**
	 * Saves without reading the previous record and without writing an audit log;
	 * guardarEstablecimientoSRI is the path that records state changes.
	 */
	@Override
	public void guardarEstablecimientoSRISimple(EstablecimientoSRIDTO establecimientoSRIDTO) throws AuditoriaException {

		servicioP.guardarEstablecimientoSRI(establecimientoSRIDTO);
	}

	@Override
	public void guardarEstablecimientoSRI(EstablecimientoSRIDTO establecimientoSRIDTO) throws AuditoriaException {



		// The log header is prepared up front but persisted only for a new establishment or a
		// change of the active flag; idContenido is the establishment's area-of-work code.
		LogAuditoriaDTO logAuditoriaDTO = new LogAuditoriaDTO();
		logAuditoriaDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
		logAuditoriaDTO.setCodigoTipoLog(AuditoriaConstantes.logActInaEstablecimiento);
		logAuditoriaDTO.setUsuarioRegistro(establecimientoSRIDTO.getUsuarioRegistro());
		logAuditoriaDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		logAuditoriaDTO.setIdContenido(establecimientoSRIDTO.getId().getCodigoAreaTrabajo().toString());
		logAuditoriaDTO.setContenidos(new HashSet());
		logAuditoriaDTO.setSystemId(establecimientoSRIDTO.getId().getSystemIdAuditoria());

		try {

			// A fresh DTO carrying only the id serves as the search example, so the lookup matches
			// on the key alone and returns the stored state from before this save.
			EstablecimientoSRIDTO establecimientoSRIAnterior = new EstablecimientoSRIDTO();
			establecimientoSRIAnterior.setId(establecimientoSRIDTO.getId());

			Collection<EstablecimientoSRIDTO> establecimientoCol = this.findEstablecimientoSRI(establecimientoSRIAnterior, null);

			if (!establecimientoCol.isEmpty()) {

				// The first match is taken as the previous state; with no match the variable
				// becomes null, which later means a new establishment.
				establecimientoSRIAnterior = (EstablecimientoSRIDTO) establecimientoCol.toArray()[0];

			} else {

				establecimientoSRIAnterior = null;
			}

			AreaTrabajoDTO areaTrabajoDTO;

			// When the caller attached no work area, it is read from the reference tables by code
			// and the first result supplies the name and type written into the log.
			if (establecimientoSRIDTO.getAreaTrabajo() == null) {

				areaTrabajoDTO = new AreaTrabajoDTO();
				areaTrabajoDTO.getId().setCodigoAreaTrabajo(establecimientoSRIDTO.getId().getCodigoAreaTrabajo());
				areaTrabajoDTO = (AreaTrabajoDTO) tablasReferenciaG.findAreaTrabajo(areaTrabajoDTO).toArray()[0];
			} else {

				areaTrabajoDTO = establecimientoSRIDTO.getAreaTrabajo();
			}

			// Logging rule: write a log when no stored record exists or when esActivo differs from
			// the stored one. A save that changes only other fields, such as the internal code,
			// produces no log.
			if (establecimientoSRIAnterior == null || !establecimientoSRIAnterior.getEsActivo().equals(establecimientoSRIDTO.getEsActivo())) {

				LogAuditoriaContenidoDTO logAuditoriaContenidoDTO = new LogAuditoriaContenidoDTO();
				logAuditoriaContenidoDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
				// This copies the log id before crearLogAuditoria has assigned it;
				// crearLogAuditoria later sets the sequence value on the header and overwrites
				// this field in every content row.
				logAuditoriaContenidoDTO.getId().setCodigoLogAuditoria(logAuditoriaDTO.getId().getCodigoLogAuditoria());

				// Builds the log body by string concatenation. Example: establishment 15,
				// previously active and now inactive, gives <establecimiento><codigo>15</codigo>
				// with name, codigoSRI and tipo, then
				// <estadoAnt>ACTIVO</estadoAnt><estadoAct>INACTIVO</estadoAct></establecimiento>;
				// for a new record estadoAnt is N/A.
				String contenidoLog = "<establecimiento>";
				contenidoLog += "<codigo>";
				contenidoLog += establecimientoSRIDTO.getId().getCodigoAreaTrabajo();
				contenidoLog += "</codigo>";
				contenidoLog += "<nombre>";
				contenidoLog += areaTrabajoDTO.getNombreAreaTrabajo();
				contenidoLog += "</nombre>";
				contenidoLog += "<codigoSRI>";
				contenidoLog += establecimientoSRIDTO.getCodigoInternoSRI();
				contenidoLog += "</codigoSRI>";
				contenidoLog += "<tipo>";
				contenidoLog += areaTrabajoDTO.getTipoAreaTrabajo();
				contenidoLog += "</tipo>";
				contenidoLog += "<estadoAnt>";
				// Any esActivo value other than AuditoriaConstantes.activo is written as INACTIVO,
				// for both the previous and the current state.
				contenidoLog += establecimientoSRIAnterior == null ? "N/A" : establecimientoSRIAnterior.getEsActivo().equals(AuditoriaConstantes.activo) ? "ACTIVO" : "INACTIVO";
				contenidoLog += "</estadoAnt>";
				contenidoLog += "<estadoAct>";
				contenidoLog += establecimientoSRIDTO.getEsActivo().equals(AuditoriaConstantes.activo) ? "ACTIVO" : "INACTIVO";
				contenidoLog += "</estadoAct>";
				contenidoLog += "</establecimiento>";

				LOG.info("contenidoLog " + contenidoLog);

				// getBytes uses the platform default charset, so the stored bytes depend on the
				// JVM's encoding.
				logAuditoriaContenidoDTO.setXmlDatos(contenidoLog.getBytes());

				logAuditoriaDTO.getContenidos().add(logAuditoriaContenidoDTO);
				// The log is written before the establishment; if logging throws, the
				// AuditoriaException propagates and the establishment is not saved.
				this.crearLogAuditoria(logAuditoriaDTO);
			}

			// Runs whether or not a log was written in the branch above.
			servicioP.guardarEstablecimientoSRI(establecimientoSRIDTO);

		} catch (CorporativoException e) {

			// Only CorporativoException from the area lookup needs wrapping; AuditoriaException
			// from the other calls passes through unchanged.
			throw new AuditoriaException(e);
		}
	}

	/**
	 * guardarEstablecimientoSRI calls this with only the id set, to fetch the stored state.
	 */
	@Override
	public Collection<EstablecimientoSRIDTO> findEstablecimientoSRI(EstablecimientoSRIDTO establecimientoSRIDTO, CriteriaSearch criteriaSearch)
	        throws AuditoriaException {
		return servicioP.findEstablecimientoSRI(establecimientoSRIDTO, criteriaSearch);
	}

	@Override
	public void guardarGeneracionAutorizacion(AutorizacionDTO autorizacionDTO, Collection<AutorizacionDetalleDTO> detallesCol) throws AuditoriaException {

		// The header is created or updated first, then each detail is saved one at a time;
		// detallesCol must not be null, and an empty collection saves only the header.
		servicioP.crearActualizarAutorizacion(autorizacionDTO);

		for (AutorizacionDetalleDTO autorizacionDetalleDTO : detallesCol) {

			servicioP.guardarAutorizacionDetalle(autorizacionDetalleDTO);
		}
	}

	@Override
	public void guardarRespaldoAutorizacion(Collection<AutorizacionDetalleDTO> detallesCol, Collection<PuntoEmisionDTO> puntoEmisionCol,
	        Collection<ContadorFiscalDTO> contadorCol, Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol) throws AuditoriaException {

		// Details are updated, not created. All four collections must be non-null, and they are
		// processed in this order.
		for (AutorizacionDetalleDTO autorizacionDetalleDTO : detallesCol) {

			servicioP.actualizarAutorizacionDetalle(autorizacionDetalleDTO);
		}

		for (PuntoEmisionDTO puntoEmisionDTO : puntoEmisionCol) {

			servicioP.guardarPuntoEmision(puntoEmisionDTO);
		}

		for (ContadorFiscalDTO contadorFiscalDTO : contadorCol) {

			servicioP.guardarContadorFiscal(contadorFiscalDTO);
		}

		for (AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO : autorizacionContadorCol) {

			servicioP.guardarAutorizacionContadorFiscal(autorizacionContadorFiscalDTO);
		}
	}

	@Override
	public Collection<AutorizacionContadorFiscalDTO> findAutorizacionContadorFiscal(AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO,
	        CriteriaSearch criteriaSearch) throws AuditoriaException {
		return servicioP.findAutorizacionContadorFiscal(autorizacionContadorFiscalDTO, criteriaSearch);
	}

	@Override
	public void eliminarTipoLogFormato(TipoLogFormatoDTO tipoLogFormatoDTO) throws AuditoriaException {
		servicioP.eliminarTipoLogFormato(tipoLogFormatoDTO);
	}

	@Override
	public Collection<TipoDocumentoSistemaDTO> findTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO, CriteriaSearch criteriaSearch)
	        throws AuditoriaException {
		return servicioP.findTipoDocumentoSistema(tipoDocumentoSistemaDTO, criteriaSearch);
	}

	/* (non-Javadoc)
	 * @see ec.com.smx.auditoria.gestor.ServicioG#obtenerValorContadorFiscal(ec.com.smx.auditoria.dto.ContadorFiscalDTO)
	 */
	@Override
	public ContadorFiscalDTO obtenerValorContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException {

		// All five parts of the counter key are required; a null DTO or any null key part leads to
		// the AuditoriaException below before anything is written.
		if ((contadorFiscalDTO != null) && (contadorFiscalDTO.getId().getCodigoCompania() != null) && (contadorFiscalDTO.getId().getCodigoAreaTrabajo() != null)
		        && (contadorFiscalDTO.getId().getCodigoPuntoEmision() != null) && (contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx() != null)
		        && (contadorFiscalDTO.getId().getSystemId() != null)) {

			// The counter is advanced in storage first and then read back, so the returned DTO
			// carries the stored value after the update rather than the caller's copy.
			this.actualizaValorContadorFiscal(contadorFiscalDTO);

			Collection<ContadorFiscalDTO> contadorFiscalCol = findContadorFiscal(contadorFiscalDTO, null);

			// Takes the first match of the key search and replaces the argument reference with it;
			// an empty result makes next throw NoSuchElementException.
			contadorFiscalDTO = contadorFiscalCol.iterator().next();

		} else {

			throw new AuditoriaException("Verifique que el objeto tenga los valores requeridos:compañia, área de trabajo, punto de emisión, tipo de documento, sistema.");
		}

		return contadorFiscalDTO;
	}


	/* (non-Javadoc)
	 * @see ec.com.smx.auditoria.gestor.ServicioG#actualizaValorContadorFiscal(ec.com.smx.auditoria.dto.ContadorFiscalDTO)
	 */
	@Override
	public void actualizaValorContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException {
		// obtenerValorContadorFiscal calls this before rereading the counter; a direct call
		// updates the counter without returning the new value.
		servicioP.actualizaValorContadorFiscal(contadorFiscalDTO);
	}

	@Override
	public Collection<ContadorFiscalDTO> findContadorFiscal(ContadorFiscalDTO contadorFiscalDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		return servicioP.findContadorFiscal(contadorFiscalDTO, criteriaSearch);
	}

	public void crearTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO) throws AuditoriaException {

		// Defaults are filled only for null fields: the catalogue type becomes
		// catalogoTiposDocumento and the registration date becomes the current date; values the
		// caller set are kept.
		if (tipoDocumentoDTO.getTipoTIC() == null) {

			tipoDocumentoDTO.setTipoTIC(AuditoriaConstantes.catalogoTiposDocumento);
		}

		if (tipoDocumentoDTO.getFechaRegistro() == null) {

			tipoDocumentoDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		}

		// crearTipoDocumento and guardarTipoDocumento apply the same defaults and differ only in
		// the servicioP method they end with.
		servicioP.crearTipoDocumento(tipoDocumentoDTO);
	}

	@Override
	public void guardarTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO) throws AuditoriaException {

		if (tipoDocumentoDTO.getTipoTIC() == null) {

			tipoDocumentoDTO.setTipoTIC(AuditoriaConstantes.catalogoTiposDocumento);
		}

		if (tipoDocumentoDTO.getFechaRegistro() == null) {

			tipoDocumentoDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		}

		servicioP.guardarTipoDocumento(tipoDocumentoDTO);
	}

	public void crearTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO) throws AuditoriaException {

		// A null estado defaults to active, a null estadoTIC to its catalogue and a null
		// fechaRegistro to the current date; the guardar variant below applies the same three
		// defaults before saving.
		if (tipoDocumentoSistemaDTO.getEstado() == null) {

			tipoDocumentoSistemaDTO.setEstado(AuditoriaConstantes.tipoDocumentoSistemaActivo);
		}

		if (tipoDocumentoSistemaDTO.getEstadoTIC() == null) {

			tipoDocumentoSistemaDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoTipoDocSistema);
		}

		if (tipoDocumentoSistemaDTO.getFechaRegistro() == null) {

			tipoDocumentoSistemaDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		}

		servicioP.crearTipoDocumentoSistema(tipoDocumentoSistemaDTO);
	}

	public void guardarTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO) throws AuditoriaException {

		if (tipoDocumentoSistemaDTO.getEstado() == null) {

			tipoDocumentoSistemaDTO.setEstado(AuditoriaConstantes.tipoDocumentoSistemaActivo);
		}

		if (tipoDocumentoSistemaDTO.getEstadoTIC() == null) {

			tipoDocumentoSistemaDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoTipoDocSistema);
		}

		if (tipoDocumentoSistemaDTO.getFechaRegistro() == null) {

			tipoDocumentoSistemaDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		}

		servicioP.guardarTipoDocumentoSistema(tipoDocumentoSistemaDTO);
	}

	@Override
	public void crearIncluirTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO) throws AuditoriaException {

		// The null check comes before crearTipoDocumento because that method dereferences the DTO
		// at once.
		if (tipoDocumentoDTO == null) {

			throw new AuditoriaException("Se requiere que el tipoDocumentoDTO no sea null.");
		}

		// The document type is created before any system link, since the link is keyed by its
		// company and code.
		this.crearTipoDocumento(tipoDocumentoDTO);

		// Only when a system id is given is a link to that system built, active and registered now
		// by the same user; without one, only the document type row is created.
		if (tipoDocumentoDTO.getNpIdSistema() != null) {

			TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO = new TipoDocumentoSistemaDTO();
			tipoDocumentoSistemaDTO.getId().setCodigoCompania(tipoDocumentoDTO.getId().getCodigoCompania());
			tipoDocumentoSistemaDTO.getId().setCodigoTipoDocumentoSmx(tipoDocumentoDTO.getId().getCodigoTipoDocumentoSmx());// identificador de tipo de
			                                                                                                                 // documento
			tipoDocumentoSistemaDTO.getId().setSystemId(tipoDocumentoDTO.getNpIdSistema());
			tipoDocumentoSistemaDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
			tipoDocumentoSistemaDTO.setUsuarioRegistro(tipoDocumentoDTO.getUsuarioRegistro());
			tipoDocumentoSistemaDTO.setEstado(AuditoriaConstantes.tipoDocumentoSistemaActivo);

			// Los documentos fiscales, no fiscales y plantillas van tambien a punto emision.
			if (tipoDocumentoDTO.getTipo().equals(AuditoriaConstantes.tipoDocumentoFiscal)
			        || tipoDocumentoDTO.getTipo().equals(AuditoriaConstantes.tipoDocumentoNoFiscal)
			        || tipoDocumentoDTO.getTipo().equals(AuditoriaConstantes.tipoDocumentoPlantilla)) {

				// The flag makes incluirTipoDocumentoSistema also register the type on the points
				// of emission through puntoEmisionPRC; other types are only linked to the system.
				tipoDocumentoSistemaDTO.setNpIncluirExcluirPuntoEmision(true);
				tipoDocumentoSistemaDTO.setNpTipo(tipoDocumentoDTO.getTipo());
			}

			this.incluirTipoDocumentoSistema(tipoDocumentoSistemaDTO);
		}
	}

	@Override
	public void incluirTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO) throws AuditoriaException {

		if (tipoDocumentoSistemaDTO == null) {

			throw new AuditoriaException("Se requiere que el tipoDocumentoSistemaDTO no sea null.");
		}

		// Saves the link first and then, when the flag is set, registers it on the points of
		// emission. excluirTipoDocumentoSistema below follows the same order and also saves
		// through guardarTipoDocumentoSistema, so any state change meant for an exclusion must
		// already be on the DTO.
		this.guardarTipoDocumentoSistema(tipoDocumentoSistemaDTO);

		if (tipoDocumentoSistemaDTO.getNpIncluirExcluirPuntoEmision()) {// si es true guardo en punto de emision tambien

			puntoEmisionPRC.incluirTipoDocumento(tipoDocumentoSistemaDTO);
		}
	}

	@Override
	public void excluirTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO) throws AuditoriaException {

		if (tipoDocumentoSistemaDTO == null) {

			throw new AuditoriaException("Se requiere que el tipoDocumentoSistemaDTO no sea null.");
		}

		this.guardarTipoDocumentoSistema(tipoDocumentoSistemaDTO);

		if (tipoDocumentoSistemaDTO.getNpIncluirExcluirPuntoEmision()) {// si es true excluyo en punto de emision tambien

			puntoEmisionPRC.excluirTipoDocumento(tipoDocumentoSistemaDTO);
		}
	}

	@Override
	public void guardarUsuarioPuntoEmision(UsuarioPuntoEmisionDTO usuarioPuntoEmisionDTO) throws AuditoriaException {

		if (usuarioPuntoEmisionDTO == null) {

			throw new AuditoriaException("Se requiere que el UsuarioPuntoEmisionDTO no sea null.");
		}

		// After the null check, a null estadoTIC gets its catalogue and a null fechaRegistro the
		// current date; every other field is saved as given.
		if (usuarioPuntoEmisionDTO.getEstadoTIC() == null) {

			usuarioPuntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoUsuarioPuntoEmision);
		}

		if (usuarioPuntoEmisionDTO.getFechaRegistro() == null) {

			usuarioPuntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		}

		servicioP.guardarUsuarioPuntoEmision(usuarioPuntoEmisionDTO);
	}

	@Override
	public SearchResultDTO<UsuarioPuntoEmisionDTO> findUsuarioPuntoEmision(UsuarioPuntoEmisionDTO usuarioPuntoEmisionDTO, CriteriaSearch criteriaSearch)
	        throws AuditoriaException {
		return servicioP.findUsuarioPuntoEmision(usuarioPuntoEmisionDTO, criteriaSearch);
	}

	@Override
	public String[] consultarPuntosEmision(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException {
		return puntoEmisionPRC.consultarPuntosEmision(configuracionLocalDTO);
	}

	/**
	 * The punto de emisión include, exclude and cancel operations below forward their arguments
	 * unchanged to the injected puntoEmisionPRC and return its Boolean.
	 */
	@Override
	public Boolean excluirPuntoEmision(Integer codigoLocal, String codigoSri, HashMap<String, String> documentosOperacionExclusion, String usuario,
	        String idSistema) throws AuditoriaException {
		return puntoEmisionPRC.excluirPuntoEmision(codigoLocal, codigoSri, documentosOperacionExclusion, usuario, idSistema);
	}


	@Override
	public Boolean excluirPuntoEmisionAperturaLocal(Integer codigoLocal, String codigoSri, HashMap<String, String> documentosOperacionExclusion,
	        String usuario, String idSistema) throws AuditoriaException {
		return puntoEmisionPRC.excluirPuntoEmisionAperturaLocal(codigoLocal, codigoSri, documentosOperacionExclusion, usuario, idSistema);
	}

	@Override
	public Boolean incluirPuntoEmision(PuntoEmisionDTO puntoEmisionDTO, Collection<OperacionPuntoEmisionDTO> operacionCol) throws AuditoriaException {
		return puntoEmisionPRC.incluirPuntoEmision(puntoEmisionDTO, operacionCol);
	}

	@Override
	public Boolean incluirPuntoEmisionAperturaLocal(PuntoEmisionDTO puntoEmisionDTO, Collection<OperacionPuntoEmisionDTO> operacionCol)
	        throws AuditoriaException {
		return puntoEmisionPRC.incluirPuntoEmisionAperturaLocal(puntoEmisionDTO, operacionCol);
	}

	@Override
	public Boolean cancelarExcluirPuntoEmision(Integer codigoLocal, String codigoSri, String usuario, String idSistema) throws AuditoriaException {
		return puntoEmisionPRC.cancelarExcluirPuntoEmision(codigoLocal, codigoSri, usuario, idSistema);
	}

	@Override
	public Boolean cancelarIncluirPuntoEmision(Integer codigoLocal, String codigoSri, String usuario, String idSistema) throws AuditoriaException {
		return puntoEmisionPRC.cancelarIncluirPuntoEmision(codigoLocal, codigoSri, usuario, idSistema);
	}

	/**
	 * Delegates with a null argument to the lazily built IfgBdPRC.
	 */
	@Override
	public void cargarPuntoEmisionIFG() throws AuditoriaException {
		getIfgBdPRC().cargarPuntoEmisionIFG(null);
	}

	@Override
	public String[] consultarPuntosEmisionPredeterminado(PuntoEmisionDTO puntoEmision) throws AuditoriaException {
		return puntoEmisionPRC.consultarPuntosEmisionPredeterminado(puntoEmision);
	}

	@Override
	public Boolean crearTramiteTributario(TipoTramiteDTO tipoTramiteDTO, String usuario, AvanceProcesoDTO avanceProcesoDTO, SystemDto systemDto)
	        throws AuditoriaException {

		// A new procedure is built in the generated state with full generation marked, for the
		// given company, user and system; its code stays null here, so guardarTramiteTributario
		// draws one from the sequence.
		TramiteTributarioDTO tramiteTributarioDTO = new TramiteTributarioDTO();
		tramiteTributarioDTO.getId().setCodigoCompania(tipoTramiteDTO.getId().getCodigoCompania());

		tramiteTributarioDTO.setCodigoTipoTramite(tipoTramiteDTO.getId().getCodigoTipoTramite());
		tramiteTributarioDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoTramite);
		tramiteTributarioDTO.setEstadoTramite(AuditoriaConstantes.tramiteGenerado);
		tramiteTributarioDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		tramiteTributarioDTO.setUsuarioRegistro(usuario);
		tramiteTributarioDTO.setGeneroCompleto(AuditoriaConstantes.valorSi);
		// atributos adicionales
		tramiteTributarioDTO.setSystemId(systemDto.getSystemId());

		// buscar el numero de autorizacion

		AutorizacionDTO autorizacion = new AutorizacionDTO();
		// The search example carries company and system; the state added next depends on the
		// procedure type: registered for a solicitud, registered-for-baja for a baja, vigente for
		// every other type.
		autorizacion.getId().setCodigoCompania(tipoTramiteDTO.getId().getCodigoCompania());
		autorizacion.setSystemId(systemDto.getSystemId());

		// segun el tramite, buscar autorizacion registrada, registradaBaja o vigente
		if (AuditoriaConstantes.tramiteSolicitudAutorizacion.equals(tipoTramiteDTO.getId().getCodigoTipoTramite())) {
			autorizacion.setEstado(AuditoriaConstantes.autorizacionRegistrada);
		} else if (AuditoriaConstantes.tramiteBajaAutorizacion.equals(tipoTramiteDTO.getId().getCodigoTipoTramite())) {
			autorizacion.setEstado(AuditoriaConstantes.autorizacionRegistradoBaja);
		} else {
			autorizacion.setEstado(AuditoriaConstantes.autorizacionVigente);
		}

		Collection<AutorizacionDTO> autorizacionCol = getServicioP().findAutorizaciones(autorizacion, null);

		// Only the first authorization found is linked; with none, codigoAutorizacion stays unset
		// and the procedure is still created.
		if (!autorizacionCol.isEmpty()) {
			tramiteTributarioDTO.setCodigoAutorizacion(autorizacionCol.iterator().next().getId().getCodigoAutorizacion());
		}

		// Each recognised type is completed by its own TramiteTributarioPRC builder and then
		// saved: solicitud and baja share one builder, renovación and cambio de software another,
		// and inclusión and exclusión a third that also receives the system.
		if (tipoTramiteDTO.getId().getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteBajaAutorizacion)
		        || tipoTramiteDTO.getId().getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteSolicitudAutorizacion)) {

			// Here and in the branches below the builder's returned object replaces the local one
			// before saving, so what gets saved is whatever the helper returns.
			tramiteTributarioDTO = getTramiteTributarioPRC().crearTramiteSolicitudBajaPredeterminado(tramiteTributarioDTO);

			guardarTramiteTributario(tramiteTributarioDTO);

		} else if (tipoTramiteDTO.getId().getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteRenovacionAutorizacion)
		        || tipoTramiteDTO.getId().getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteSolicitudCambioSoftware)) {

			tramiteTributarioDTO = getTramiteTributarioPRC().crearTramiteRenovacion(tramiteTributarioDTO);

			guardarTramiteTributario(tramiteTributarioDTO);

		} else if (tipoTramiteDTO.getId().getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteInclusionPuntoEmision)
		        || tipoTramiteDTO.getId().getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteExclusionPuntoEmision)) {

			tramiteTributarioDTO = this.getTramiteTributarioPRC().crearTramiteInclusionExclusion(tramiteTributarioDTO, systemDto);

			guardarTramiteTributario(tramiteTributarioDTO);
		} else if (tipoTramiteDTO.getId().getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteRecargaDocumentos)) {

			tramiteTributarioDTO = this.getTramiteTributarioPRC().crearRecargaDocumentos(tramiteTributarioDTO);

			guardarTramiteTributario(tramiteTributarioDTO);
		}

		// Returns true whenever no exception occurs, including for a type that matches no branch,
		// in which case nothing is saved.
		return true;
	}

	@Override
	public boolean crearActualizarAutorizacion(AutorizacionDTO autorizacionDTO) throws AuditoriaException {
		return this.getAutorizacionPRC().crearActualizarAutorizacion(autorizacionDTO);
	}

	@Override
	public boolean aplicarAutorizacionPredeterminado(AutorizacionDTO autorizacionDTO, String usuario) throws AuditoriaException {
		return this.getAutorizacionPRC().aplicarAutorizacionPredeterminado(autorizacionDTO, usuario);
	}

	@Override
	public boolean aplicarAutorizacionPredeterminadoBaja(AutorizacionDTO autorizacionDTO, String usuario) throws AuditoriaException {

		return this.getAutorizacionPRC().aplicarAutorizacionPredeterminadoBaja(autorizacionDTO, usuario);
	}

	@Override
	public String consultarContadoresFinales(AutorizacionDetalleDTO autorizacionDetalleDTO, boolean esBaja) throws AuditoriaException {
		return this.getAutorizacionPRC().consultarContadoresFinales(autorizacionDetalleDTO, esBaja);
	}

	@Override
	public void crearLogAuditoria(LogAuditoriaDTO logAuditoriaDTO) throws AuditoriaException {

		// The header id comes from the log sequence and is copied into every content row before
		// persisting, so header and contents share one codigoLogAuditoria. getContenidos must be a
		// non-null Set, or the cast and loop fail.
		logAuditoriaDTO.getId().setCodigoLogAuditoria(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaLog));

		for (LogAuditoriaContenidoDTO contenidoDTO : (Set<LogAuditoriaContenidoDTO>) logAuditoriaDTO.getContenidos()) {

			contenidoDTO.getId().setCodigoLogAuditoria(logAuditoriaDTO.getId().getCodigoLogAuditoria());
		}

		servicioP.crearLogAuditoria(logAuditoriaDTO);
	}

	/* (non-Javadoc)
	 * @see ec.com.smx.auditoria.gestor.ServicioG#generarXmlDocumento(ec.com.smx.tlog.dto.HeaderDTO,
	 * java.util.ArrayList, ec.com.smx.auditoria.dto.AvanceProcesoDTO, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String generarXmlDocumento(HeaderDTO headerDTO, ArrayList<HeaderDTO> headerCol, AvanceProcesoDTO avanceProcesoDTO, String tipo,
	        String tipoDocumento, String usuario) throws AuditoriaException {

		// TLogException from the XML helper is wrapped in AuditoriaException without being logged.
		try {
			return this.getDocumentosXMLPRC().generarXmlDocumento(headerDTO, headerCol, avanceProcesoDTO, tipo, tipoDocumento, usuario);
		} catch (TLogException e) {
			throw new AuditoriaException(e);
		}
	}

	@Override
	public void cargarConfiguracionLocal() throws AuditoriaException {

		getIfgBdPRC().cargarConfiguracionLocal();
	}

	@Override
	public void enviarCorreosProcesoLocal(ProcesoLocalDTO procesoLocalDTO, AvanceProcesoDTO avanceProcesoDTO, String tipoProceso)
	        throws AuditoriaException {



		LOG.info("Entro a enviar el mail 1");

		// Recipients come from a notification parameter of the point-of-sale system; if no such
		// parameter exists the method returns without doing anything.
		ParametroDTO parametroDTO = new ParametroDTO();
		parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroEmailNotificacion);
		parametroDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		// The lookup goes through AuditoriaFactory rather than this instance, so it uses whatever
		// service the factory returns.
		Collection<ParametroDTO> parametroCol = AuditoriaFactory.getAuditoriaService().findParametro(parametroDTO);

		if (parametroCol != null && parametroCol.size() > 0) {

			LOG.info("Entro a enviar el mail 2");

			parametroDTO = (ParametroDTO) parametroCol.toArray()[0];
			// The value is split on commas, so two comma-separated entries give two recipients;
			// spaces around the commas are kept in the entries.
			String[] mails = parametroDTO.getValorParametro().split(",");

			// First search: detail rows of this company and process date that are still in the
			// started state.
			ProcesoLocalDetalleDTO procesoLocalDetalleDTO = new ProcesoLocalDetalleDTO();
			procesoLocalDetalleDTO.getId().setCodigoCompania(procesoLocalDTO.getId().getCodigoCompania());
			procesoLocalDetalleDTO.getId().setFechaProceso(procesoLocalDTO.getId().getFechaProceso());
			procesoLocalDetalleDTO.setEstadoProceso(TLogConstantes.estadoIniciado);

			CriteriaSearch criteriaSearch = new CriteriaSearch();

			try {

				LOG.info("Entro a enviar el mail 3");

				String resultado = TLogFactory.getTLogService().findProcesoLocalDetalle(procesoLocalDetalleDTO, null);

				// Only when that search returns nothing is the run treated as finished; while it
				// returns content, neither the progress nor any mail is touched.
				if (resultado == null || resultado.equals("")) {

					LOG.info("Entro a enviar el mail 4");

					AvanceProcesoDTO avanceBusqueda = new AvanceProcesoDTO();
					avanceBusqueda.setId(avanceProcesoDTO.getId());
					avanceBusqueda = this.findAvanceProceso(avanceBusqueda);
					// Progress is reread from storage and forced to 100 before mailing, so the
					// saved percentage shows the finished run even if mailing fails afterwards.
					avanceBusqueda.setPorcentajeAvance(100);
					this.guardarAvanceProceso(avanceBusqueda);

					procesoLocalDetalleDTO = new ProcesoLocalDetalleDTO();

					// Second search: rows of the same company and date whose estadoProceso is
					// pending or error, filtered with an IN criterion instead of a DTO field.
					String estado[] = new String[2];
					estado[0] = TLogConstantes.estadoPendiente;
					estado[1] = TLogConstantes.estadoError;
					criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estadoProceso", ComparatorTypeEnum.IN_COMPARATOR, estado));

					procesoLocalDetalleDTO.getId().setCodigoCompania(procesoLocalDTO.getId().getCodigoCompania());
					procesoLocalDetalleDTO.getId().setFechaProceso(procesoLocalDTO.getId().getFechaProceso());

					String contenidoXml = TLogFactory.getTLogService().findProcesoLocalDetalle(procesoLocalDetalleDTO, criteriaSearch);

					// With failing rows, their XML is rendered through the procesolocal template
					// with mail set to SI and mailed; the subject is the event subject, then DEL,
					// the process date and tipoProceso.
					if (contenidoXml != null && !contenidoXml.equals("")) {

						LOG.info("Entro a enviar el mail 5");

						HashMap<String, String> parametros = new HashMap<String, String>();
						parametros.put("mail", "SI");

						String contenidoXSL = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages
						        .getString("ec.com.smx.auditoria.plantilla.consulta.procesolocal"));

						Document docXML = TransformerUtil.stringToXML(contenidoXml);

						Document docXSL = TransformerUtil.stringToXML(contenidoXSL);

						Document result = TransformerUtil.transformar(docXML, docXSL, parametros);

						String html = TransformerUtil.xmlToString(result);

						EventoDTO eventoEmailDTO = MailUtil.obtenerEventoEmail("AUD1", "AUDITORIA", "1");

						MailUtil.enviarEmail(mails, eventoEmailDTO.getAsuntoEvento() + " DEL " + procesoLocalDTO.getId().getFechaProcesoS() + " "
						        + tipoProceso, html, eventoEmailDTO);
					} else {

						LOG.info("Entro a enviar el mail 6");

						HashMap<String, String> parametros = new HashMap<String, String>();
						parametros.put("fecha", procesoLocalDTO.getId().getFechaProcesoS());

						String contenidoXSL = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages
						        .getString("ec.com.smx.auditoria.plantilla.consulta.procesolocalsinerror"));

						// With no failing rows, a fixed empty document is rendered through the
						// sin-error template, which gets the process date as its fecha parameter,
						// and mailed with the same subject.
						contenidoXml = "<vacio/>";

						Document docXML = TransformerUtil.stringToXML(contenidoXml);

						Document docXSL = TransformerUtil.stringToXML(contenidoXSL);

						Document result = TransformerUtil.transformar(docXML, docXSL, parametros);

						String html = TransformerUtil.xmlToString(result);

						EventoDTO eventoEmailDTO = MailUtil.obtenerEventoEmail("AUD1", "AUDITORIA", "1");

						MailUtil.enviarEmail(mails, eventoEmailDTO.getAsuntoEvento() + " DEL " + procesoLocalDTO.getId().getFechaProcesoS() + " "
						        + tipoProceso, html, eventoEmailDTO);
					}
				}
			} catch (TransformerException e) {
				// Transformation, messaging and TLog failures are only logged, so the caller gets
				// no exception for a mail that was not sent; AuditoriaException from the progress
				// calls is not caught and does propagate.
				LOG.error(e.getMessage());
			} catch (MENSAJERIAException e) {
				LOG.error(e.getMessage());
			} catch (TLogException e) {
				LOG.error(e.getMessage());
			}
		}
	}

	@Override
	public ConexionAuditoriaBO construirConexionBO(String codigoCompania, String codigoSistemaOrigen, String idSistemaAuditoria, String token,
	        ParametroConexionAuditoriaBO... parametrosPorDefecto) throws AuditoriaException {

		ConexionAuditoriaBO conexionAuditoriaBO = null;
		SystemDto sistemaAuditoria = null;

		try {

			// A null audit system id falls back to the identifier in AuditoriaMessages.
			if (idSistemaAuditoria == null) {

				idSistemaAuditoria = AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador");
			}

			LOG.info(":.idSistemaAuditoria: {}", idSistemaAuditoria);

			sistemaAuditoria = this.multiCompanyGestor.getSystemById(idSistemaAuditoria);

			// The system must exist; its systemTarget, not the id, goes into the connection.
			if (sistemaAuditoria == null) {

				throw new AuditoriaException("No existe el sistema " + idSistemaAuditoria);
			}

			// Company, source system and session token are each required; these checks run after
			// the system lookup, so a missing system is reported first.
			if (codigoCompania == null) {
				throw new AuditoriaException("El codigo de la compania es necesaria para la conexion");
			}

			if (codigoSistemaOrigen == null) {
				throw new AuditoriaException("El codigo del sistema es necesario para la conexion");
			}

			if (token == null) {
				throw new AuditoriaException("El token de session del usuario es necesario para la conexion");
			}

			conexionAuditoriaBO = new ConexionAuditoriaBO(codigoCompania, codigoSistemaOrigen, sistemaAuditoria.getSystemTarget(), token,
			        parametrosPorDefecto);

		} catch (FrameworkException e) {
			// Every exception in the try, including the AuditoriaExceptions thrown by the checks
			// above, is logged and wrapped in a new AuditoriaException, so the caller finds the
			// original as the cause.
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (Exception e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);

		}

		return conexionAuditoriaBO;
	}

	@Override
	public ConexionAuditoriaBO reconstruirConexionBO(UserDto userDto, Map<String, String[]> parametrosConexionRequest) throws AuditoriaException {

		// The connection is rebuilt from the request's parameter map, and the user is set on it
		// before it is validated.
		ConexionAuditoriaBO conexionAuditoriaBO = new ConexionAuditoriaBO(parametrosConexionRequest);

		// Setear nuevamente el UserDto
		conexionAuditoriaBO.setUserDto(userDto);

		// Callers must handle null: a rebuilt connection that fails esConexionValida is discarded
		// instead of raising an exception.
		return conexionAuditoriaBO.esConexionValida() ? conexionAuditoriaBO : null;
	}

	@Override
	public String generarXmlDocumentoFacturacion(DocumentoDTO documentoDTO, ArrayList<DocumentoDTO> documentoCol, AvanceProcesoDTO avanceProcesoDTO,
	        String tipo, String tipoDocumento, String usuario) throws AuditoriaException {

		try {
			// FacturacionException is logged and then wrapped, unlike the TLog variant above,
			// which wraps without logging.
			return this.getDocumentosXMLPRC().generarXmlDocumentoFacturacion(documentoDTO, documentoCol, avanceProcesoDTO, tipo, tipoDocumento, usuario);
		} catch (FacturacionException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}

	@Override
	public String findDocumentoHtml(DocumentoDTO documentoDTO, UserDto usuario, String tipoDocumento) throws AuditoriaException {

		Collection<DocumentoDTO> documentoCol;
		try {

			// Documents are read from the facturación service by example; a failure is logged and
			// wrapped.
			documentoCol = FacturacionFactory.getFacturacionService().transObtenerDocumentoByObject(documentoDTO, null);
		} catch (FacturacionException e) {

			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}

		// The collection, empty or not, is converted by XmlConverterUtil using the requested
		// document type and the user.
		return XmlConverterUtil.convertCollectionDocumentoXml(documentoCol, tipoDocumento, usuario);
	}

	@Override
	public void procesarLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO) throws AuditoriaException {

		this.getArchivos4690PRC().procesarLogDatosTributarios(logDatosTributariosDTO);

	}

	@Override
	public void procesarLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO, Boolean transmitirPorFtp) throws AuditoriaException {

		// Both overloads forward to Archivos4690PRC; this one also passes transmitirPorFtp.
		this.getArchivos4690PRC().procesarLogDatosTributarios(logDatosTributariosDTO, transmitirPorFtp);

	}

	@Override
	public SearchResultDTO<LogDatosTributariosDTO> findPagedLogDatosTributarios(LogDatosTributariosDTO logDatosTributariosDTO)
	        throws AuditoriaException {
		try {
			// This query and the detail query below go straight to dataGestor instead of
			// servicioP; HibernateDAOException is wrapped.
			return dataGestor.findObjectsPaged(logDatosTributariosDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}

	@Override
	public Collection<LogDatosTributariosDetalleDTO> findLogDatosTributariosDetalle(LogDatosTributariosDetalleDTO logDatosTributariosDetalleDTO)
	        throws AuditoriaException {
		try {
			return dataGestor.findObjects(logDatosTributariosDetalleDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}

	@Override
	public void actualizarCompania(CompaniaDTO companiaActualDTO, String codigoSistemaAuditoria) throws CorporativoException {
	
		// The audit must run before the update: it reads the stored record to compare old and new
		// values, and after the update both would match and nothing would be logged.
		this.auditarDatosCompania(companiaActualDTO, codigoSistemaAuditoria);
		
		this.tablasReferenciaG.updateCompania(companiaActualDTO);
	}



	@Override
	public void actualizarAreaTrabajo(AreaTrabajoDTO areaTrabajoActualDTO, String codigoSistemaAuditoria) throws CorporativoException {
		
		// Same order as actualizarCompania: audit against the stored work area, then update it.
		this.auditarDatosAreaTrabajo(areaTrabajoActualDTO, codigoSistemaAuditoria);
		
		this.tablasReferenciaG.updateAreaTrabajo(areaTrabajoActualDTO);
	}
	
	
	private void auditarDatosCompania(CompaniaDTO companiaActualDTO, String codigoSistemaAuditoria) throws CorporativoException {
		
		//Recuperar registro anterior a la actualizacion
		CompaniaDTO companiaAnteriorDTO = new CompaniaDTO();
		companiaAnteriorDTO.getId().setCodigoCompania(companiaActualDTO.getId().getCodigoCompania());
		// The stored company, read by code alone, is the before side of every comparison below.
		companiaAnteriorDTO = this.tablasReferenciaG.findCompania(companiaAnteriorDTO);
		
		//Preparar objeto auditoria
		LogAuditoriaDTO logAuditoriaDTO = new LogAuditoriaDTO();
		logAuditoriaDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
		// Company changes are logged under logParametroTributario with idContenido COMPANIA,
		// attributed to the user on the incoming company DTO.
		logAuditoriaDTO.setCodigoTipoLog(AuditoriaConstantes.logParametroTributario);
		logAuditoriaDTO.setUsuarioRegistro(companiaActualDTO.getUserId());
		logAuditoriaDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		logAuditoriaDTO.setIdContenido("COMPANIA");
		logAuditoriaDTO.setContenidos(new HashSet());
		logAuditoriaDTO.setSystemId(codigoSistemaAuditoria);
		LogAuditoriaContenidoDTO logAuditoriaContenidoDTO = new LogAuditoriaContenidoDTO();
		logAuditoriaContenidoDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
		
		Element parametros = new Element("parametros");
		
		try{
			
			//Numero RUC
			if(!companiaAnteriorDTO.getNumeroRuc().equals(companiaActualDTO.getNumeroRuc())){
				// Each of the five compared fields adds one parametro entry only when old and new
				// differ. Example: if only the RUC and razón social change, the log holds two
				// entries and the other three fields are not mentioned.
				this.addParametro(parametros, "NUMERO RUC", 
						companiaAnteriorDTO.getNumeroRuc(), 
						companiaActualDTO.getNumeroRuc());
			}
			
			//Razon Social
			if(!companiaAnteriorDTO.getRazonSocialCompania().equals(companiaActualDTO.getRazonSocialCompania())){
				this.addParametro(parametros, "RAZON SOCIAL", 
						companiaAnteriorDTO.getRazonSocialCompania(), 
						companiaActualDTO.getRazonSocialCompania());
			}
			
			//Direccion matriz
			if(!companiaAnteriorDTO.getDireccionMatriz().equals(companiaActualDTO.getDireccionMatriz())){
				this.addParametro(parametros, "DIRECCION MATRIZ", 
						companiaAnteriorDTO.getDireccionMatriz(), 
						companiaActualDTO.getDireccionMatriz());
			}
			
			//Clase Contribuyente
			if(!companiaAnteriorDTO.getClaseContribuyente().equals(companiaActualDTO.getClaseContribuyente())){
				this.addParametro(parametros, "CLASE CONTRIBUYENTE", 
						companiaAnteriorDTO.getClaseContribuyente(), 
						companiaActualDTO.getClaseContribuyente());
			}
			
			//Resolucion Contribuyente Especial
			if(!companiaAnteriorDTO.getResolucionContribuyenteEspecial().equals(companiaActualDTO.getResolucionContribuyenteEspecial())){
				this.addParametro(parametros, "RESOLUCION CONTRIBUYENTE ESPECIAL", 
						companiaAnteriorDTO.getResolucionContribuyenteEspecial(), 
						companiaActualDTO.getResolucionContribuyenteEspecial());
			}
			
			// A log is written only when at least one field changed; otherwise the caller's update
			// goes ahead with no audit row.
			if(!parametros.getChildren().isEmpty()){
				logAuditoriaContenidoDTO.setXmlDatos(this.getParametrosToString(parametros).getBytes());
				logAuditoriaDTO.getContenidos().add(logAuditoriaContenidoDTO);
				this.crearLogAuditoria(logAuditoriaDTO);
			}
			
		}catch(IOException e){
			// Failures while building or writing the log are wrapped in CorporativoException, the
			// type the update methods declare; the update then does not run.
			throw new CorporativoException(e);
		}catch(AuditoriaException e){
			throw new CorporativoException(e);
		}
	}
	
	private void auditarDatosAreaTrabajo(AreaTrabajoDTO areaTrabajoActualDTO, String codigoSistemaAuditoria) throws CorporativoException {
		
		//Recuperar registro anterior a la actualizacion
		AreaTrabajoDTO areaTrabajoAnteriorDTO = new AreaTrabajoDTO();
		// The id object of the incoming DTO is reused as the search key for the stored work area.
		areaTrabajoAnteriorDTO.setId(areaTrabajoActualDTO.getId());
		areaTrabajoAnteriorDTO = this.tablasReferenciaG.findAreaTrabajoUnique(areaTrabajoAnteriorDTO);
		
		//Preparar objeto auditoria
		LogAuditoriaDTO logAuditoriaDTO = new LogAuditoriaDTO();
		logAuditoriaDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
		logAuditoriaDTO.setCodigoTipoLog(AuditoriaConstantes.logParametroTributario);
		logAuditoriaDTO.setUsuarioRegistro(areaTrabajoActualDTO.getUserId());
		logAuditoriaDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		// idContenido names the establishment: code 15 named Centro gives ESTABLECIMIENTO 15 -
		// Centro.
		logAuditoriaDTO.setIdContenido("ESTABLECIMIENTO "+areaTrabajoActualDTO.getId().getCodigoAreaTrabajo()+" - "+areaTrabajoActualDTO.getNombreAreaTrabajo());
		logAuditoriaDTO.setContenidos(new HashSet());
		logAuditoriaDTO.setSystemId(codigoSistemaAuditoria);
		LogAuditoriaContenidoDTO logAuditoriaContenidoDTO = new LogAuditoriaContenidoDTO();
		logAuditoriaContenidoDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
		
		Element parametros = new Element("parametros");
		
		// Only the address is compared, with a null-tolerant equals, so null to a value or a value
		// to null counts as a change while null to null does not.
		try{
			
			//Direccion
			if(!StringUtils.equals(areaTrabajoAnteriorDTO.getDireccionAreaTrabajo(), areaTrabajoActualDTO.getDireccionAreaTrabajo())){
				
				String descripcion = "DIRECCION ESTABLECIMIENTO "+areaTrabajoActualDTO.getId().getCodigoAreaTrabajo()+" - "+areaTrabajoActualDTO.getNombreAreaTrabajo();
				
				this.addParametro(parametros,descripcion, 
				        areaTrabajoAnteriorDTO.getDireccionAreaTrabajo(), 
				        areaTrabajoActualDTO.getDireccionAreaTrabajo());
			}
						
			if(!parametros.getChildren().isEmpty()){
				logAuditoriaContenidoDTO.setXmlDatos(this.getParametrosToString(parametros).getBytes());
				logAuditoriaDTO.getContenidos().add(logAuditoriaContenidoDTO);
				this.crearLogAuditoria(logAuditoriaDTO);
			}
			
		}catch(IOException e){
			throw new CorporativoException(e);
		}catch(AuditoriaException e){
			throw new CorporativoException(e);
		}
	}
	
	private void addParametro(Element parametros, String txtDescripcion, String txtValorAnterior, String txtValorNuevo) throws IOException{
		
		// Each entry has the fixed shape parametro holding descripcion, valorAnterior and
		// valorNuevo, appended to the caller's parametros element in call order.
		Element parametro = new Element("parametro");
		Element descripcion = new Element("descripcion");
		Element valorAnterior = new Element("valorAnterior");
		Element valorNuevo = new Element("valorNuevo");
		descripcion.setText(txtDescripcion);
		// JDOM escapes the text on output, so "A&B" is stored as "A&amp;B".
		valorAnterior.setText(txtValorAnterior);
		valorNuevo.setText(txtValorNuevo);
		parametro.addContent(descripcion);
		parametro.addContent(valorAnterior);
		parametro.addContent(valorNuevo);
		parametros.addContent(parametro);
		
	}
	
	private String getParametrosToString(Element parametros) throws IOException{
		
		// Serialises the element with XMLOutputter's default settings and no XML declaration, for
		// example <parametros><parametro><descripcion>NUMERO
		// RUC</descripcion><valorAnterior>…</valorAnterior><valorNuevo>…</valorNuevo></parametro></parametros>.
		XMLOutputter out = new XMLOutputter();
		StringWriter writer = new StringWriter();
		out.output(parametros, writer);
		return writer.toString();
			
	}

	@Override
	public TramiteTributarioDTO reGenerarTramiteRenovacion(TramiteTributarioDTO tramiteTributarioDTO, String usuario) throws AuditoriaException {
		
		// The usuario argument is not passed on; only the procedure goes to the helper.
		return this.getTramiteTributarioPRC().regenerarTramiteRenovacion(tramiteTributarioDTO);
		
	}

	@Override
	public void registrarRecargaDocumento(Collection<OperacionPuntoEmisionDTO> operacionPunEmiCol) throws AuditoriaException {
		
		this.getTramiteTributarioPRC().registrarRecargaDocumento(operacionPunEmiCol);
		
	}

	@Override
	public void guardarAutorizacion(AutorizacionDTO autorizacionDTO) throws AuditoriaException{
		
		this.servicioP.guardarAutorizacion(autorizacionDTO);
	}

	@Override
	public void cargarContadoresFiscalesPuntoVenta(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException {
		
		// Delegates to the injected puntoEmisionPRC, so that field must already be set.
		this.puntoEmisionPRC.cargarSmxNutcaBaseDatos(configuracionLocalDTO);
	}

	@Override
	public void generarLogTributario(AutorizacionDTO autorizacionDTO, Integer tipoLog) throws AuditoriaException {
		
		this.getAutorizacionPRC().generarLogTributario(autorizacionDTO, tipoLog);
	}
	
	@Override
	public Date obtenerMaxFechaDesdeAutorizacion(String sysID) throws AuditoriaException {
		
		return this.servicioP.obtenerMaxFechaDesdeAutorizacion(sysID);
	}

	/* (non-Javadoc)
	 * @see ec.com.smx.auditoria.gestor.ServicioG#obtenerXMLFactura(java.lang.String, java.util.Calendar, java.lang.Integer)
	 */
	@Override
	public String obtenerXMLFactura(String numeroFactura, Calendar fechaFactura, Integer codigoLocal) throws AuditoriaException {
		try{// El punto de emision son los 3 caracteres tras el primer guion del numero de factura
			// Example: 001-002-000123 gives the characters 002, parsed as 2, so the search uses
			// punto de emisión 2 without leading zeros. A number with no dash makes indexOf return
			// -1, so the first three characters are read.
			Integer puntoEmision = Integer.valueOf(numeroFactura.substring(numeroFactura.indexOf("-")+1, numeroFactura.indexOf("-")+4));
			
			PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
			puntoEmisionDTO.getId().setCodigoAreaTrabajo(codigoLocal);
			puntoEmisionDTO.getId().setSystemId(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.puntoventa.identificador"));
			puntoEmisionDTO.getId().setCodigoPuntoEmision(puntoEmision.toString());
			// Finds the punto de emisión of the given local in the point-of-sale system and takes
			// the first match's cash-register code, left-padded with zeros to width 3: caja 7
			// becomes 007.
			Collection<PuntoEmisionDTO> emisionCol = this.dataGestor.findObjects(puntoEmisionDTO);
			
			String codigoCaja = XmlConverterUtil.leftPad(((PuntoEmisionDTO)emisionCol.toArray()[0]).getCodigoCaja(),3,"0");
			// El nombre del journal es prefijo + mes (1-9, A-C) + dia (2 digitos) + caja (3 digitos)
			Integer mes = fechaFactura.get(Calendar.MONTH)+1;
			// Calendar.MONTH is zero-based, hence the +1; months 10 to 12 become A, B and C so the
			// month always takes one character. Example: 15 November with caja 7 gives the prefix,
			// then B, 15 and 007.
			String messtr = mes.toString();
			if(mes.intValue()>9){
				if(mes.equals(10))messtr = "A"; 
				else if(mes.equals(11))messtr = "B";
				else if(mes.equals(12))messtr = "C";
			}
			String nombreJournal = TLogMessages.getString("ec.com.smx.tLOG.archivos.journal.archivo.prefijo")+messtr+XmlConverterUtil.leftPad(String.valueOf(fechaFactura.get(Calendar.DAY_OF_MONTH)),2,"0")+codigoCaja;
			
			ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
			configuracionLocalDTO.getId().setCodigoLocal(codigoLocal);
			// The first configuration found for the local tells ArchivoUtil where to fetch the
			// journal, which is copied under the same name into the temporary path before
			// conversion.
			Collection<ConfiguracionLocalDTO> localesCol = this.dataGestor.findObjects(configuracionLocalDTO);
			
			ArchivoUtil.obtenerArchivo((ConfiguracionLocalDTO)localesCol.toArray()[0], AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.temporales.path"), nombreJournal, AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.journals"), nombreJournal);
			JournalUtil journalUtil = new JournalUtil();
			// journalToXmlFinal returns an array whose element at index 1 is the XML transformed
			// below.
			String[] resultado = journalUtil.journalToXmlFinal(AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.temporales.path")+nombreJournal);
			
			String contenidoXSL = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages.getString("ec.com.smx.auditoria.plantilla.journal"));
			
			Document docXML = TransformerUtil.stringToXML(resultado[1]);
			
			Document docXSL = TransformerUtil.stringToXML(contenidoXSL);
			
			HashMap<String, String> parametros = new HashMap<String, String>();
			// The invoice number reaches the journal template as filtro, and the transformed
			// output is passed through registroJournalToXml before being logged and returned.
			parametros.put("filtro", numeroFactura);
			
			Document result = TransformerUtil.transformar(docXML, docXSL, parametros);
			
			String html = TransformerUtil.xmlToString(result);
			
			String contenidoXML = journalUtil.registroJournalToXml(html, null);
			
			LOG.info(contenidoXML);
			
			return contenidoXML;
		}catch(HibernateDAOException e){
			AuditoriaLogger.LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}catch(Exception e){
			// Any other failure, such as an empty lookup result or a malformed invoice number, is
			// logged and wrapped in AuditoriaException.
			AuditoriaLogger.LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}

	/* (non-Javadoc)
	 * @see ec.com.smx.auditoria.gestor.ServicioG#obtenerAutorizacionVigente(java.util.Date, java.lang.String)
	 */
	@Override
	public AutorizacionDTO obtenerAutorizacionVigente(Date fecha, String sysID) throws AuditoriaException {
		return this.servicioP.obtenerAutorizacionVigente(fecha, sysID);
	}

	@Override
	public Collection<AreaTrabajoDTO> findAreasTrabajo(Integer codigoCompania, Collection<String> tiposAreaTrabajo) throws Exception {
		Collection<AreaTrabajoDTO> areasTrabajo = null;
		String tiposAreaTrabajoLoc = "";
		
		try {
			// Lista de tipos entre comillas simples, separados por comas
			for (int i = 0; i < tiposAreaTrabajo.size(); i++) {
				// Builds a list of quoted literals with embedded single quotes doubled. Example:
				// LOC and O'X give 'LOC','O''X'; an empty collection gives an empty string.
				// toArray runs on each pass, so the order is the collection's iteration order and
				// the collection is copied again on every pass.
				tiposAreaTrabajoLoc += "'" + String.valueOf(tiposAreaTrabajo.toArray()[i]).replace("'", "''") + "'";
				if (i < tiposAreaTrabajo.size() - 1)
					tiposAreaTrabajoLoc += ",";
			}
			
			areasTrabajo = this.servicioP.findAreasTrabajo(codigoCompania, tiposAreaTrabajoLoc);	
			
		} catch (HibernateDAOException e) {
			// Only HibernateDAOException is wrapped; anything else propagates under the method's
			// throws Exception.
			throw new AuditoriaException(e);
		}
		
		
		return areasTrabajo;		
	}

}
