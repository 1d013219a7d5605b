/*
 * Delegates saving, updating, deleting and looking up audit-module DTOs to a set of Hibernate
 * helper objects, one per DTO type, which are held in fields and injected through setters. Nearly
 * every method catches HibernateDAOException and rethrows it wrapped in AuditoriaException, so
 * callers handle one exception type; three delegating calls are made without that wrapper. Lookups
 * take a template DTO and an optional CriteriaSearch and pick a helper overload depending on
 * whether the criteria is null. Two methods turn query results into keyed maps of emission points
 * and document types and keep them in AplicacionCache, so later calls can skip the query.
 */
package ec.com.smx.auditoria.persistencia;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.exception.HibernateDAOException;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.util.AplicacionCache;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaSecuencia;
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
import ec.com.smx.auditoria.persistencia.hibernate.clases.AutorizacionContadorFiscalH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.AutorizacionDetalleArchivoH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.AutorizacionDetalleH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.AutorizacionH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.AvanceProcesoH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.ContadorFiscalH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.EstablecimientoSRIH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.LogAuditoriaContenidoH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.LogAuditoriaH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.OperacionPuntoEmisionH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.ParametroAuditoriaH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.PuntoEmisionH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.TipoDocumentoH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.TipoDocumentoSistemaH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.TipoLogFormatoH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.TipoLogH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.TipoLogSistemaH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.TipoTramiteH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.TramiteTributarioDetalleH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.TramiteTributarioH;
import ec.com.smx.auditoria.persistencia.hibernate.clases.UsuarioPuntoEmisionH;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class ServicioPImpl implements ServicioP {
	/**
	 * Each helper reads and writes one kind of DTO. Every helper starts null and is assigned only
	 * through its setter, so that setter must run before any method below that uses the field, or
	 * the call fails with a NullPointerException. autorizacionAuditoriaH serves every Autorizacion
	 * method, and establecimientoSRIH also answers the work-area query in findAreasTrabajo.
	 */
	AutorizacionH autorizacionAuditoriaH;
	LogAuditoriaH logAuditoriaH;
	OperacionPuntoEmisionH operacionPuntoEmisionH;
	/**
	 * Typed as ParametroAuditoriaH; it is used by guardarParametro and findParametro.
	 */
	ParametroAuditoriaH parametroH;
	PuntoEmisionH puntoEmisionH;
	TipoDocumentoH tipoDocumentoH;
	TipoLogH tipoLogH;
	TramiteTributarioH tramiteTributarioH;
	TipoTramiteH tipoTramiteH;
	AutorizacionDetalleH autorizacionDetalleH;
	TramiteTributarioDetalleH tramiteTributarioDetalleH;
	LogAuditoriaContenidoH logAuditoriaContenidoH;
	TipoLogFormatoH tipoLogFormatoH;
	TipoLogSistemaH tipoLogSistemaH;
	AvanceProcesoH avanceProcesoH;
	AutorizacionDetalleArchivoH autorizacionDetalleArchivoH;
	EstablecimientoSRIH establecimientoSRIH;
	ContadorFiscalH contadorFiscalH;
	AutorizacionContadorFiscalH autorizacionContadorFiscalH;
	TipoDocumentoSistemaH tipoDocumentoSistemaH;
	UsuarioPuntoEmisionH usuarioPuntoEmisionH;
	
	
	
	/**
	 * Each getter and setter pair below only reads or assigns its field with no checks, so passing
	 * null to a setter clears that helper for every later call.
	 */
	public AutorizacionH getAutorizacionAuditoriaH() {
		return autorizacionAuditoriaH;
	}
	public void setAutorizacionAuditoriaH(
			AutorizacionH autorizacionAuditoriaH) {
		this.autorizacionAuditoriaH = autorizacionAuditoriaH;
	}
	public LogAuditoriaH getLogAuditoriaH() {
		return logAuditoriaH;
	}
	public void setLogAuditoriaH(LogAuditoriaH logAuditoriaH) {
		this.logAuditoriaH = logAuditoriaH;
	}
	public AvanceProcesoH getAvanceProcesoH() {
		return avanceProcesoH;
	}
	public void setAvanceProcesoH(AvanceProcesoH avanceProcesoH) {
		this.avanceProcesoH = avanceProcesoH;
	}
	public OperacionPuntoEmisionH getOperacionPuntoEmisionH() {
		return operacionPuntoEmisionH;
	}
	public void setOperacionPuntoEmisionH(
			OperacionPuntoEmisionH operacionPuntoEmisionH) {
		this.operacionPuntoEmisionH = operacionPuntoEmisionH;
	}
	public ParametroAuditoriaH getParametroH() {
		return parametroH;
	}
	public void setParametroH(ParametroAuditoriaH parametroH) {
		this.parametroH = parametroH;
	}
	public PuntoEmisionH getPuntoEmisionH() {
		return puntoEmisionH;
	}
	public void setPuntoEmisionH(PuntoEmisionH puntoEmisionH) {
		this.puntoEmisionH = puntoEmisionH;
	}
	public TipoDocumentoH getTipoDocumentoH() {
		return tipoDocumentoH;
	}
	public void setTipoDocumentoH(TipoDocumentoH tipoDocumentoH) {
		this.tipoDocumentoH = tipoDocumentoH;
	}
	public TipoLogH getTipoLogH() {
		return tipoLogH;
	}
	public void setTipoLogH(TipoLogH tipoLogH) {
		this.tipoLogH = tipoLogH;
	}

	public TipoTramiteH getTipoTramiteH() {
		return tipoTramiteH;
	}
	public void setTipoTramiteH(TipoTramiteH tipoTramiteH) {
		this.tipoTramiteH = tipoTramiteH;
	}
	public TramiteTributarioH getTramiteTributarioH() {
		return tramiteTributarioH;
	}
	public void setTramiteTributarioH(TramiteTributarioH tramiteTributarioH) {
		this.tramiteTributarioH = tramiteTributarioH;
	}
	public TramiteTributarioDetalleH getTramiteTributarioDetalleH() {
		return tramiteTributarioDetalleH;
	}

	public void setTramiteTributarioDetalleH(
			TramiteTributarioDetalleH tramiteTributarioDetalleH) {
		this.tramiteTributarioDetalleH = tramiteTributarioDetalleH;
	}
	public LogAuditoriaContenidoH getLogAuditoriaContenidoH() {
		return logAuditoriaContenidoH;
	}
	public void setLogAuditoriaContenidoH(
			LogAuditoriaContenidoH logAuditoriaContenidoH) {
		this.logAuditoriaContenidoH = logAuditoriaContenidoH;
	}

	public TipoLogFormatoH getTipoLogFormatoH() {
		return tipoLogFormatoH;
	}

	public void setTipoLogFormatoH(TipoLogFormatoH tipoLogFormatoH) {
		this.tipoLogFormatoH = tipoLogFormatoH;
	}
	public AutorizacionDetalleArchivoH getAutorizacionDetalleArchivoH() {
		return autorizacionDetalleArchivoH;
	}
	public void setAutorizacionDetalleArchivoH(
			AutorizacionDetalleArchivoH autorizacionDetalleArchivoH) {
		this.autorizacionDetalleArchivoH = autorizacionDetalleArchivoH;
	}
	
	
	public ContadorFiscalH getContadorFiscalH() {
		return contadorFiscalH;
	}
	public void setContadorFiscalH(ContadorFiscalH contadorFiscalH) {
		this.contadorFiscalH = contadorFiscalH;
	}
	public EstablecimientoSRIH getEstablecimientoSRIH() {
		return establecimientoSRIH;
	}
	public void setEstablecimientoSRIH(EstablecimientoSRIH establecimientoSRIH) {
		this.establecimientoSRIH = establecimientoSRIH;
	}
	public TipoLogSistemaH getTipoLogSistemaH() {
		return tipoLogSistemaH;
	}
	public void setTipoLogSistemaH(TipoLogSistemaH tipoLogSistemaH) {
		this.tipoLogSistemaH = tipoLogSistemaH;
	}
	
	public AutorizacionContadorFiscalH getAutorizacionContadorFiscalH() {
		return autorizacionContadorFiscalH;
	}
	public void setAutorizacionContadorFiscalH(
			AutorizacionContadorFiscalH autorizacionContadorFiscalH) {
		this.autorizacionContadorFiscalH = autorizacionContadorFiscalH;
	}
	
	public TipoDocumentoSistemaH getTipoDocumentoSistemaH() {
		return tipoDocumentoSistemaH;
	}
	public void setTipoDocumentoSistemaH(TipoDocumentoSistemaH tipoDocumentoSistemaH) {
		this.tipoDocumentoSistemaH = tipoDocumentoSistemaH;
	}
	public AutorizacionDetalleH getAutorizacionDetalleH() {
		return autorizacionDetalleH;
	}
	public void setAutorizacionDetalleH(AutorizacionDetalleH autorizacionDetalleH) {
		this.autorizacionDetalleH = autorizacionDetalleH;
	}
	
	public UsuarioPuntoEmisionH getUsuarioPuntoEmisionH() {
		return usuarioPuntoEmisionH;
	}
	public void setUsuarioPuntoEmisionH(UsuarioPuntoEmisionH usuarioPuntoEmisionH) {
		this.usuarioPuntoEmisionH = usuarioPuntoEmisionH;
	}
	/**
	 * Passes the DTO to the helper's crearOactualizarObjetoHibernate and wraps the checked
	 * HibernateDAOException, so callers of this class only see AuditoriaException; the same
	 * pattern repeats through most methods below.
	 */
	public void guardarPuntoEmision(PuntoEmisionDTO puntoEmisionDTO) throws AuditoriaException {
		try {
			puntoEmisionH.crearOactualizarObjetoHibernate(puntoEmisionDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	/**
	 * Reaches actualizarObjeto instead of the crearOactualizarObjetoHibernate call used by
	 * guardarPuntoEmision, so the two entry points call different helper methods for the same DTO
	 * type.
	 */
	public void actualizarPuntoEmision(PuntoEmisionDTO puntoEmisionDTO) throws AuditoriaException{
		try {
			puntoEmisionH.actualizarObjeto(puntoEmisionDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	/**
	 * Same wrapping as guardarPuntoEmision, applied to the operation helper.
	 */
	public void guardarOperacionPuntoEmision(OperacionPuntoEmisionDTO operacionPuntoEmisionDTO) throws AuditoriaException{
		try {
			operacionPuntoEmisionH.crearOactualizarObjetoHibernate(operacionPuntoEmisionDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	public void guardarTramiteTributario(TramiteTributarioDTO tramiteTributarioDTO) throws AuditoriaException{
		try {
			tramiteTributarioH.crearOactualizarObjetoHibernate(tramiteTributarioDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Update counterpart of guardarTramiteTributario; it goes through actualizarObjeto rather than
	 * the combined create-or-update call.
	 */
	public void actualizarTramiteTributario(TramiteTributarioDTO tramiteTributarioDTO) throws AuditoriaException {
		try {
			tramiteTributarioH.actualizarObjeto(tramiteTributarioDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	/**
	 * Fills in the process code before saving when the caller left it null, then returns the same
	 * DTO so the caller can read the assigned code. For example, a DTO whose id has a null
	 * codigoProceso gets the next value of the secuenciaAvanceProceso sequence and comes back
	 * carrying it, while a DTO that already has a code is saved unchanged. getId() must not be
	 * null.
	 */
	public AvanceProcesoDTO guardarAvanceProceso(AvanceProcesoDTO avanceProcesoDTO) throws AuditoriaException{
		try {
			// The code is set on the DTO before the save, so if the save then fails, the DTO still
			// holds the drawn sequence value when the AuditoriaException reaches the caller.
			if(avanceProcesoDTO.getId().getCodigoProceso()==null) avanceProcesoDTO.getId().setCodigoProceso(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaAvanceProceso));
			avanceProcesoH.crearOactualizarObjetoHibernate(avanceProcesoDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
		// Reached only after a save that did not throw; the returned object is the argument
		// itself.
		return avanceProcesoDTO;
	}
	/**
	 * Same helper call as guardarAutorizacion: both names route to crearOactualizarObjetoHibernate
	 * on autorizacionAuditoriaH.
	 */
	public void crearActualizarAutorizacion(AutorizacionDTO autorizacionDTO) throws AuditoriaException {
		try {
			autorizacionAuditoriaH.crearOactualizarObjetoHibernate(autorizacionDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	/**
	 * Uses crearObjeto rather than the combined create-or-update call that most save methods here
	 * use.
	 */
	public void crearLogAuditoria(LogAuditoriaDTO logAuditoriaDTO) throws AuditoriaException {
		try {
			logAuditoriaH.crearObjeto(logAuditoriaDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	/**
	 * Saves one detail row through its own helper; the parent TramiteTributarioDTO is saved
	 * separately by guardarTramiteTributario.
	 */
	public void guardarTramiteTributarioDetalle( TramiteTributarioDetalleDTO tramiteTributarioDetalleDTO) throws AuditoriaException {
		try {
			tramiteTributarioDetalleH.crearOactualizarObjetoHibernate(tramiteTributarioDetalleDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	
	public void guardarAutorizacion(AutorizacionDTO autorizacionDTO) throws AuditoriaException {
		try {
			autorizacionAuditoriaH.crearOactualizarObjetoHibernate(autorizacionDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Detail rows of an authorization go through autorizacionDetalleH, not through the helper that
	 * saves the AutorizacionDTO itself.
	 */
	public void guardarAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalleDTO) throws AuditoriaException{
		try {
			autorizacionDetalleH.crearOactualizarObjetoHibernate(autorizacionDetalleDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	/**
	 * Create-only call, like crearLogAuditoria; the matching delete is eliminarTipoLogFormato
	 * further down.
	 */
	public void crearTipoLogFormato(TipoLogFormatoDTO tipoLogFormatoDTO) throws AuditoriaException{
		try {
			tipoLogFormatoH.crearObjeto(tipoLogFormatoDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	/**
	 * Parameters are saved through parametroH, whose declared type is ParametroAuditoriaH.
	 */
	public void guardarParametro(ParametroDTO parametroDTO) throws AuditoriaException {
		try {
			parametroH.crearOactualizarObjetoHibernate(parametroDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	public void guardarEstablecimientoSRI(EstablecimientoSRIDTO establecimientoSRIDTO) throws AuditoriaException {
		try {
			establecimientoSRIH.crearOactualizarObjetoHibernate(establecimientoSRIDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	public void guardarContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException {
		try {
			contadorFiscalH.crearOactualizarObjetoHibernate(contadorFiscalDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	/**
	 * Unlike its neighbours, this delegation has no try/catch, so whatever the helper's
	 * actualizaValorContadorFiscal throws reaches the caller as is.
	 */
	public void actualizaValorContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException {
			contadorFiscalH.actualizaValorContadorFiscal(contadorFiscalDTO);
	}	
	
	
	/**
	 * Saves the link between an authorization and a fiscal counter through a helper of its own;
	 * actualizarAutorizacionContadorFiscal below is its update-only counterpart.
	 */
	public void guardarAutorizacionContadorFiscal(AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO) throws AuditoriaException {
		try {
			autorizacionContadorFiscalH.crearOactualizarObjetoHibernate(autorizacionContadorFiscalDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	public void actualizarAutorizacionContadorFiscal(AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO) throws AuditoriaException {
		try {
			autorizacionContadorFiscalH.actualizarObjeto(autorizacionContadorFiscalDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	/**
	 * Same create-or-update wrapping, applied to the user and emission-point link.
	 */
	public void guardarUsuarioPuntoEmision(UsuarioPuntoEmisionDTO usuarioPuntoEmisionDTO)throws AuditoriaException{
		try {
			usuarioPuntoEmisionH.crearOactualizarObjetoHibernate(usuarioPuntoEmisionDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	/**
	 * crearTipoDocumento and guardarTipoDocumento differ only in the helper call: crearObjeto
	 * versus crearOactualizarObjetoHibernate.
	 */
	public void crearTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO) throws AuditoriaException {
		try {
			tipoDocumentoH.crearObjeto(tipoDocumentoDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	/**
	 * No method in this class clears or rebuilds the map that findTipoDocumentoHashMap keeps in
	 * AplicacionCache.
	 */
	public void guardarTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO) throws AuditoriaException {
		try {
			tipoDocumentoH.crearOactualizarObjetoHibernate(tipoDocumentoDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	/**
	 * Same create versus create-or-update split as the document type pair above, applied to the
	 * system document types.
	 */
	public void crearTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO) throws AuditoriaException {
		try {
			tipoDocumentoSistemaH.crearObjeto(tipoDocumentoSistemaDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	public void guardarTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO) throws AuditoriaException {
		try {
			tipoDocumentoSistemaH.crearOactualizarObjetoHibernate(tipoDocumentoSistemaDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	

    /**
     * Paged search. With no CriteriaSearch, the template-only overload of findPagedResults is
     * used; otherwise the criteria is passed along. Both branches pass the flags true and false,
     * and their meaning is left to the helper.
     */
    public SearchResultDTO<UsuarioPuntoEmisionDTO> findUsuarioPuntoEmision(UsuarioPuntoEmisionDTO usuarioPuntoEmisionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
			if (criteriaSearch == null)
				return usuarioPuntoEmisionH.findPagedResults(usuarioPuntoEmisionDTO, true, false);
			else
				return usuarioPuntoEmisionH.findPagedResults(usuarioPuntoEmisionDTO, criteriaSearch, true, false);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}    

	/**
	 * Returns the emission points that match the template, keyed by work-area code followed by
	 * emission-point code, and caches the map under a key built from the template's work area and
	 * system id. Example: a template with area 5 and system id S1 uses the cache key
	 * findPuntoEmisionHashMap5S1, and a row with area 5 and point 12 is stored under the key 512.
	 */
	public HashMap<String,PuntoEmisionDTO>  findPuntoEmisionHashMap(PuntoEmisionDTO puntoEmisionDTO) throws AuditoriaException {
		HashMap<String,PuntoEmisionDTO> puntoEmisionHashMap;
		// getCodigoAreaTrabajo() is dereferenced with toString(), so a template without a work
		// area fails with a NullPointerException before the cache or the database is touched. A
		// null system id, by contrast, is concatenated as the text null.
		puntoEmisionHashMap = (HashMap<String,PuntoEmisionDTO>)AplicacionCache.recuperarRecurso("findPuntoEmisionHashMap"+puntoEmisionDTO.getId().getCodigoAreaTrabajo().toString()+puntoEmisionDTO.getId().getSystemId());
		// On a hit, whatever the cache holds for this key is returned with no query, even if the
		// table has changed since the map was stored.
		if(puntoEmisionHashMap != null ){
			return puntoEmisionHashMap;
		}
		try {
			// Unlike findPuntoEmision, this uses the one-argument findBySimpleCriteriaQuery,
			// without the flags.
			Collection<PuntoEmisionDTO> puntoEmisionCol = puntoEmisionH.findBySimpleCriteriaQuery(puntoEmisionDTO);
			puntoEmisionHashMap = new HashMap<String,PuntoEmisionDTO>();
			for(PuntoEmisionDTO puntoEmisionDTO2:puntoEmisionCol){
				// Both codes of every row must be non-null because toString() is called on each.
				// If two rows produce the same key, the later row replaces the earlier one in the
				// map.
				puntoEmisionHashMap.put((puntoEmisionDTO2.getId().getCodigoAreaTrabajo()).toString()+puntoEmisionDTO2.getId().getCodigoPuntoEmision().toString(), puntoEmisionDTO2);
			}
			// Stored even when the query returned nothing. An empty but non-null map is cached,
			// and once the cache hands it back, the null check above treats it as a hit.
			AplicacionCache.almacenarRecurso("findPuntoEmisionHashMap"+puntoEmisionDTO.getId().getCodigoAreaTrabajo().toString()+puntoEmisionDTO.getId().getSystemId(), puntoEmisionHashMap);
			return puntoEmisionHashMap;
		} catch (HibernateDAOException e) {
			// When the query fails, nothing is stored, so the next call with the same key queries
			// again.
			throw new AuditoriaException(e);
		}
	}	
	
	/**
	 * Builds one map of the document types returned by findTipoDocumento for an empty template,
	 * keyed by their trimmed SMX code, and caches it under a single fixed key that all callers
	 * share.
	 */
	public HashMap<String,TipoDocumentoDTO>  findTipoDocumentoHashMap() throws AuditoriaException {
		HashMap<String,TipoDocumentoDTO> tipoDocumentoHashMap;
		tipoDocumentoHashMap = (HashMap<String,TipoDocumentoDTO>)AplicacionCache.recuperarRecurso("findTipoDocumentoHashMap");
		if(tipoDocumentoHashMap != null ){
			return tipoDocumentoHashMap;
		}
			
		// Goes through this class's own findTipoDocumento with a null criteria, so it reaches the
		// one-argument helper query. Any failure arrives already wrapped as AuditoriaException,
		// and in that case no map is cached.
		Collection<TipoDocumentoDTO> tipoDocumentoCol = findTipoDocumento(new TipoDocumentoDTO(), null);
		tipoDocumentoHashMap = new HashMap<String,TipoDocumentoDTO>();
		for(TipoDocumentoDTO documentoDTO:tipoDocumentoCol){
			// codigos numericos se normalizan sin ceros a la izquierda; los demas se usan tal cual
			try{
				// Examples: " 007 " trims to "007", parses to 7 and is keyed "7". "FAC" fails to
				// parse and is keyed "FAC". "99999999999" exceeds the int range, so it also throws
				// NumberFormatException and is keyed as written. "07" and "7" share one key, and
				// the later row wins. A null code fails at trim() with a NullPointerException that
				// is not caught here.
				tipoDocumentoHashMap.put(new Integer(documentoDTO.getId().getCodigoTipoDocumentoSmx().trim()).toString(), documentoDTO);
			}catch(NumberFormatException e){
				tipoDocumentoHashMap.put(documentoDTO.getId().getCodigoTipoDocumentoSmx().trim(), documentoDTO);
			}	
		}
		AplicacionCache.almacenarRecurso("findTipoDocumentoHashMap", tipoDocumentoHashMap);
		return tipoDocumentoHashMap;
	}
    

	/**
	 * Both branches pass the flags true and false, unlike findOperacionPuntoEmision, whose
	 * null-criteria branch calls the one-argument overload.
	 */
	public Collection<PuntoEmisionDTO> findPuntoEmision(PuntoEmisionDTO puntoEmisionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
			if (criteriaSearch == null)
				return puntoEmisionH.findBySimpleCriteriaQuery(puntoEmisionDTO, true, false);
			else
				return puntoEmisionH.findBySimpleCriteriaQuery(puntoEmisionDTO, criteriaSearch, true, false);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	    
	}
	/**
	 * With no criteria, only the template is sent; with criteria, the flags true and false are
	 * added.
	 */
	public Collection<OperacionPuntoEmisionDTO> findOperacionPuntoEmision(OperacionPuntoEmisionDTO operacionPuntoEmisionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
			if (criteriaSearch == null)
				return operacionPuntoEmisionH.findBySimpleCriteriaQuery(operacionPuntoEmisionDTO);
			else
				return operacionPuntoEmisionH.findBySimpleCriteriaQuery(operacionPuntoEmisionDTO, criteriaSearch, true, false);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	    
	}
	/**
	 * Same branching as findOperacionPuntoEmision, applied to the process-type helper.
	 */
	public Collection<TipoTramiteDTO> findTipoTramite(TipoTramiteDTO tipoTramiteDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
       try {
    	   if (criteriaSearch == null)
    		   return tipoTramiteH.findBySimpleCriteriaQuery(tipoTramiteDTO);
    	   else
    		   return tipoTramiteH.findBySimpleCriteriaQuery(tipoTramiteDTO, criteriaSearch, true, false);
       } catch (HibernateDAOException e) {
    	   throw new AuditoriaException(e);
       }
	}
	/**
	 * Returns a SearchResultDTO from findPagedResults rather than a plain collection; both
	 * branches pass true and false.
	 */
	public SearchResultDTO<TramiteTributarioDTO> findTramiteTributario(TramiteTributarioDTO tramiteTributarioDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
			if (criteriaSearch == null)
				return tramiteTributarioH.findPagedResults(tramiteTributarioDTO, true, false);
			else
				return tramiteTributarioH.findPagedResults(tramiteTributarioDTO, criteriaSearch, true, false);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	
    /**
     * findAutorizaciones returns a plain collection and findAutorizacionesPaginadas returns a
     * SearchResultDTO, both built from the same template and optional criteria.
     */
    public Collection<AutorizacionDTO> findAutorizaciones(AutorizacionDTO autorizacionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
	    try {
			if (criteriaSearch == null) 
	    		   return autorizacionAuditoriaH.findBySimpleCriteriaQuery(autorizacionDTO);
	    	   else
	    		   return autorizacionAuditoriaH.findBySimpleCriteriaQuery(autorizacionDTO, criteriaSearch, true, false);
	    } catch (HibernateDAOException e) {
	    	throw new AuditoriaException(e);
	    }
    }
    
    public SearchResultDTO<AutorizacionDTO> findAutorizacionesPaginadas(AutorizacionDTO autorizacionDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
    	try {
    		if (criteriaSearch == null) 
    			return autorizacionAuditoriaH.findPagedResults(autorizacionDTO, true, false);
    		else
    			return autorizacionAuditoriaH.findPagedResults(autorizacionDTO, criteriaSearch, true, false);
    	} catch (HibernateDAOException e) {
    		throw new AuditoriaException(e);
    	}
    }

	/**
	 * Detail rows are looked up through their own helper, using the same null-criteria branching
	 * as the other collection searches.
	 */
	public Collection<TramiteTributarioDetalleDTO> findDetalleTramiteTributario(TramiteTributarioDetalleDTO tramiteTributarioDetalleDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
	    	   if (criteriaSearch == null)
	    		   return tramiteTributarioDetalleH.findBySimpleCriteriaQuery(tramiteTributarioDetalleDTO);
	    	   else
	    		   return tramiteTributarioDetalleH.findBySimpleCriteriaQuery(tramiteTributarioDetalleDTO, criteriaSearch, true, false);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
		
	/**
	 * With no criteria the one-argument overload is used; otherwise the criteria and the flags
	 * true and false are passed.
	 */
	public Collection<TipoLogDTO> findTipoLog(TipoLogDTO tipoLogDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
	    	   if (criteriaSearch == null)
	    		   return tipoLogH.findBySimpleCriteriaQuery(tipoLogDTO);
	    	   else
	    		   return tipoLogH.findBySimpleCriteriaQuery(tipoLogDTO, criteriaSearch, true, false);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	/**
	 * Takes no CriteriaSearch at all, so only the template's values reach the helper query.
	 */
	public Collection<TipoLogFormatoDTO> findFormatoTipoLog(TipoLogFormatoDTO tipoLogFormatoDTO) throws AuditoriaException {
		try {
			return tipoLogFormatoH.findBySimpleCriteriaQuery(tipoLogFormatoDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}

	/**
	 * The only lookup here that passes true for both flags, and it does so in both branches.
	 */
	public SearchResultDTO<LogAuditoriaDTO> findLogAuditoriaPaginadas(LogAuditoriaDTO logAuditoriaDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
			if (criteriaSearch == null)
				return logAuditoriaH.findPagedResults(logAuditoriaDTO,true,true);
			else
				return logAuditoriaH.findPagedResults(logAuditoriaDTO,criteriaSearch,true,true);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Template-only lookup with no criteria parameter, like findFormatoTipoLog.
	 */
	public Collection<LogAuditoriaContenidoDTO> findLogAuditoriaContenido(LogAuditoriaContenidoDTO logAuditoriaContenidoDTO) throws AuditoriaException {
		try {
			return logAuditoriaContenidoH.findBySimpleCriteriaQuery(logAuditoriaContenidoDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	
	/**
	 * The helper's single result is cast to AvanceProcesoDTO. A null result passes the cast and is
	 * returned as null, while an object of another type would raise a ClassCastException, which is
	 * not caught here.
	 */
	public AvanceProcesoDTO findAvanceProceso(AvanceProcesoDTO avanceProcesoDTO) throws AuditoriaException {
		try {
			return (AvanceProcesoDTO)avanceProcesoH.findUniqueBySimpleCriteriaQuery(avanceProcesoDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	/**
	 * Template-only parameter lookup; results come back as the helper's collection, unchanged.
	 */
	public Collection<ParametroDTO> findParametro(ParametroDTO parametroDTO) throws AuditoriaException {
		try {
			return parametroH.findBySimpleCriteriaQuery(parametroDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Template-only lookup; the matching delete is eliminarAutorizacionDetalleArchivo.
	 */
	public Collection<AutorizacionDetalleArchivoDTO>  findAutorizacionDetalleArchivo(AutorizacionDetalleArchivoDTO autorizacionDetalleArchivoDTO)throws AuditoriaException {
		try {
			return autorizacionDetalleArchivoH.findBySimpleCriteriaQuery(autorizacionDetalleArchivoDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	}
	/**
	 * When criteria is given, it is passed without the two flags, as in findEstablecimientoSRI.
	 * These two therefore reach a different helper overload than the other criteria searches.
	 */
	public Collection<AutorizacionDetalleDTO> findAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalleDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
	    	   if (criteriaSearch == null)
	    		   return autorizacionDetalleH.findBySimpleCriteriaQuery(autorizacionDetalleDTO);
	    	   else
	    		   return autorizacionDetalleH.findBySimpleCriteriaQuery(autorizacionDetalleDTO, criteriaSearch);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	/**
	 * Also called by findTipoDocumentoHashMap with an empty template and a null criteria.
	 */
	public Collection<TipoDocumentoDTO> findTipoDocumento(TipoDocumentoDTO tipoDocumentoDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
	    	   if (criteriaSearch == null)
	    		   return tipoDocumentoH.findBySimpleCriteriaQuery(tipoDocumentoDTO);
	    	   else
	    		   return tipoDocumentoH.findBySimpleCriteriaQuery(tipoDocumentoDTO, criteriaSearch, true, false);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	/**
	 * The criteria branch omits the flags, matching findAutorizacionDetalle.
	 */
	public Collection<EstablecimientoSRIDTO> findEstablecimientoSRI(EstablecimientoSRIDTO establecimientoSRIDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
	    	   if (criteriaSearch == null)
	    		   return establecimientoSRIH.findBySimpleCriteriaQuery(establecimientoSRIDTO);
	    	   else
	    		   return establecimientoSRIH.findBySimpleCriteriaQuery(establecimientoSRIDTO, criteriaSearch);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	/**
	 * Same branching as the other collection searches, with the flags true and false on the
	 * criteria branch.
	 */
	public Collection<ContadorFiscalDTO> findContadorFiscal(ContadorFiscalDTO contadorFiscalDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
	    	   if (criteriaSearch == null)
	    		   return contadorFiscalH.findBySimpleCriteriaQuery(contadorFiscalDTO);
	    	   else
	    		   return contadorFiscalH.findBySimpleCriteriaQuery(contadorFiscalDTO, criteriaSearch, true, false);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	/**
	 * Looks up authorization and fiscal-counter links, with the flags true and false when criteria
	 * is given.
	 */
	public Collection<AutorizacionContadorFiscalDTO> findAutorizacionContadorFiscal(AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
	    	   if (criteriaSearch == null)
	    		   return autorizacionContadorFiscalH.findBySimpleCriteriaQuery(autorizacionContadorFiscalDTO);
	    	   else
	    		   return autorizacionContadorFiscalH.findBySimpleCriteriaQuery(autorizacionContadorFiscalDTO, criteriaSearch, true, false);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	
	
	/**
	 * Same branching as findTipoDocumento, applied to the system document types.
	 */
	public Collection<TipoDocumentoSistemaDTO> findTipoDocumentoSistema(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO, CriteriaSearch criteriaSearch) throws AuditoriaException {
		try {
	    	   if (criteriaSearch == null)
	    		   return tipoDocumentoSistemaH.findBySimpleCriteriaQuery(tipoDocumentoSistemaDTO);
	    	   else
	    		   return tipoDocumentoSistemaH.findBySimpleCriteriaQuery(tipoDocumentoSistemaDTO, criteriaSearch, true, false);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}	
	}
	

/**
 * Deletes through the helper's eliminarObjeto; the other eliminar methods below wrap failures the
 * same way.
 */
public void eliminarTramiteTributarioDetalle(TramiteTributarioDetalleDTO tramiteTributarioDetalleDTO) throws AuditoriaException {
        
        try {
                tramiteTributarioDetalleH.eliminarObjeto(tramiteTributarioDetalleDTO);
        } catch (HibernateDAOException e) {
                throw new AuditoriaException(e);
        }
}
/**
 * Removes a format row that crearTipoLogFormato created.
 */
public void eliminarTipoLogFormato(TipoLogFormatoDTO tipoLogFormatoDTO) throws AuditoriaException {
	
	try {
		tipoLogFormatoH.eliminarObjeto(tipoLogFormatoDTO);
	} catch (HibernateDAOException e) {
		throw new AuditoriaException(e);
	}
}
/**
 * Deletes through contadorFiscalH, the same helper used by every other fiscal-counter method in
 * this class.
 */
public void eliminarContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException {
	
	try {
		contadorFiscalH.eliminarObjeto(contadorFiscalDTO);
	} catch (HibernateDAOException e) {
		throw new AuditoriaException(e);
	}
}

/**
 * File rows of an authorization detail are deleted through their own helper, apart from the detail
 * itself.
 */
public void	eliminarAutorizacionDetalleArchivo(AutorizacionDetalleArchivoDTO autorizacionDetalleArchivoDTO) throws AuditoriaException {
		
		try {
			autorizacionDetalleArchivoH.eliminarObjeto(autorizacionDetalleArchivoDTO);
		} catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
}
	

/**
 * Update methods call actualizarObjeto, not the combined create-or-update call used by the guardar
 * methods.
 */
public void actualizarAutorizacion(AutorizacionDTO autorizacionDTO) throws AuditoriaException {
       try {
    	   autorizacionAuditoriaH.actualizarObjeto(autorizacionDTO);
    	   
       } catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
       }
}
/**
 * Update-only counterpart of guardarAutorizacionDetalle.
 */
public void actualizarAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalleDTO) throws AuditoriaException {
	try {
		autorizacionDetalleH.actualizarObjeto(autorizacionDetalleDTO);
		
	} catch (HibernateDAOException e) {
		throw new AuditoriaException(e);
	}
}
/**
 * Plain update through actualizarObjeto; actualizaValorContadorFiscal above is a separate,
 * unwrapped helper call.
 */
public void actualizarContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException {
	try {
		contadorFiscalH.actualizarObjeto(contadorFiscalDTO);
		
	} catch (HibernateDAOException e) {
		throw new AuditoriaException(e);
	}
}

/**
 * crearContadorFiscal uses crearObjeto, whereas guardarContadorFiscal uses
 * crearOactualizarObjetoHibernate on the same helper.
 */
public void crearContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException {
	try {
	  contadorFiscalH.crearObjeto(contadorFiscalDTO);
	  
	} catch (HibernateDAOException e) {
		throw new AuditoriaException(e);
	}
}


    /**
     * Passes straight through to the helper with no wrapping, like obtenerAutorizacionVigente
     * below, so any exception the helper raises reaches the caller unchanged.
     */
    public Date obtenerMaxFechaDesdeAutorizacion(String sysID) throws AuditoriaException {
	   return autorizacionAuditoriaH.obtenerMaxFechaDesdeAutorizacion(sysID);
    }
    
    /**
     * The date and system id are forwarded untouched; no null check happens here.
     */
    public AutorizacionDTO obtenerAutorizacionVigente(Date fecha, String sysID) throws AuditoriaException {
 	   return autorizacionAuditoriaH.obtenerAutorizacionVigente(fecha, sysID);
	}
    /**
     * Declared to throw Exception, yet the only conversion done here is HibernateDAOException to
     * AuditoriaException. The null initial value is always replaced before the return, because a
     * throwing call never reaches it.
     */
    public Collection<AreaTrabajoDTO> findAreasTrabajo(Integer codigoCompania, String tiposAreaTrabajo) throws Exception{
    	Collection<AreaTrabajoDTO> areasTrabajo= null;
		try {
			areasTrabajo = establecimientoSRIH.findAreasTrabajo(codigoCompania, tiposAreaTrabajo);
		}
		catch (HibernateDAOException e) {
			throw new AuditoriaException(e);
		}
	   return areasTrabajo;
   }
  	
	

}
