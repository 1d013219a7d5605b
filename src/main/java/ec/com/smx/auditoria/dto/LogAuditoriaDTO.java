package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.BetweenIncludeRestriction;
import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.LogAuditoriaID;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.common.util.dto.RangeValue;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;
import java.util.Set;

public class LogAuditoriaDTO extends SimpleAuditDTO{

	private static final long serialVersionUID = -5793491285296740335L;
	
	/**
	 * Created eagerly, so getId on a new instance returns an empty key rather than null.
	 */
	private LogAuditoriaID id = new LogAuditoriaID();
	
	/**
     * SYSTEM_ID
     * no_nullable
     */
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String systemId;
	
	/**
     * CODIGO_TIPO_LOG
     * no_nullable
     */
	private Integer codigoTipoLog;
	
	/**
     * ID_CONTENIDO
     * no_nullable
     */
	private String idContenido;
	
	/**
     * USUARIO_REGISTRO
     * no_nullable
     */
	private String usuarioRegistro;
	
	/**
     * FECHA_REGISTRO
     * no_nullable
     */
	private java.util.Date fechaRegistro;
	
	/**
     * TIPO LOG - relation
     * no_nullable - one-to-one
     */
	private TipoLogDTO tipoLog;
	
	/**
     * USR_REGISTRO - relation
     * nullable - one-to-one
     */
	private UserDto usuarioRegistroDTO;
	
	/**
     * SISTEMA - relation
     * no_nullable - one-to-one
     */
	private SystemDto sistema;
	
	 /**
     * LOG CONTENIDOS - relation
     * no_nullable - one-to-many
     */
	private Set contenidos;
	
	/**
     * Filtro para la criteria de fechas
     */
	@BetweenIncludeRestriction(field = "fechaRegistro")
	private RangeValue<Date> npRangoFechaRegistro;

	
	/**
	 * @return the id
	 */
	@Override
	public LogAuditoriaID getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(LogAuditoriaID id) {
		this.id = id;
	}

	/**
	 * @return the systemId
	 */
	public String getSystemId() {
		return systemId;
	}

	/**
	 * @param systemId the systemId to set
	 */
	public void setSystemId(String systemId) {
		this.systemId = systemId;
		
		// Values over 32 characters keep only their first 32. Null stays null.
		if(this.systemId != null &&
				this.systemId.length() > 32){
			this.systemId = this.systemId.substring(0, 32);
		}
	}

	/**
	 * @return the codigoTipoLog
	 */
	public Integer getCodigoTipoLog() {
		return codigoTipoLog;
	}

	/**
	 * @param codigoTipoLog the codigoTipoLog to set
	 */
	public void setCodigoTipoLog(Integer codigoTipoLog) {
		// Does not touch tipoLog: the code and the related object are set separately and neither
		// setter updates the other.
		this.codigoTipoLog = codigoTipoLog;
	}

	/**
	 * @return the idContenido
	 */
	public String getIdContenido() {
		return idContenido;
	}

	/**
	 * @param idContenido the idContenido to set
	 */
	public void setIdContenido(String idContenido) {
		this.idContenido = idContenido;
		
		// Cut to 256 characters, so a 300-character id keeps its first 256 and loses 44.
		if(this.idContenido != null &&
				this.idContenido.length() > 256){
			this.idContenido = this.idContenido.substring(0, 256);
		}
	}

	/**
	 * @return the usuarioRegistro
	 */
	public String getUsuarioRegistro() {
		return usuarioRegistro;
	}

	/**
	 * @param usuarioRegistro the usuarioRegistro to set
	 */
	public void setUsuarioRegistro(String usuarioRegistro) {
		this.usuarioRegistro = usuarioRegistro;
		
		// Same 32-character cut as systemId.
		if(this.usuarioRegistro != null &&
				this.usuarioRegistro.length() > 32){
			this.usuarioRegistro = this.usuarioRegistro.substring(0, 32);
		}
	}

	/**
	 * @return the fechaRegistro
	 */
	public java.util.Date getFechaRegistro() {
		return fechaRegistro;
	}

	/**
	 * @param fechaRegistro the fechaRegistro to set
	 */
	public void setFechaRegistro(java.util.Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}
	
	/**
	 * @return the fechaRegistroS
	 */
	public String getFechaRegistroS() {
		// Returns null while fechaRegistro is unset.
		return fechaRegistro != null ? CorporativoUtil.getYMDDateFormat().format(fechaRegistro) : null;
	}

	/**
	 * @param cadena the fechaRegistro to set, in year-month-day format
	 */
	public void setFechaRegistroS(String cadena) {
		// Null clears fechaRegistro. Text the format cannot parse is ignored, leaving the previous
		// date in place without error.
		try {
			this.fechaRegistro = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e) {
		}
	}

	/**
	 * @return the tipoLog
	 */
	public TipoLogDTO getTipoLog() {
		return tipoLog;
	}

	/**
	 * @param tipoLog the tipoLog to set
	 */
	public void setTipoLog(TipoLogDTO tipoLog) {
		this.tipoLog = tipoLog;
	}

	/**
	 * @return the usuarioRegistroDTO
	 */
	public UserDto getUsuarioRegistroDTO() {
		return usuarioRegistroDTO;
	}

	/**
	 * @param usuarioRegistroDTO the usuarioRegistroDTO to set
	 */
	public void setUsuarioRegistroDTO(UserDto usuarioRegistroDTO) {
		this.usuarioRegistroDTO = usuarioRegistroDTO;
	}

	/**
	 * @return the sistema
	 */
	public SystemDto getSistema() {
		return sistema;
	}

	/**
	 * @param sistema the sistema to set
	 */
	public void setSistema(SystemDto sistema) {
		this.sistema = sistema;
	}

	/**
	 * @return the contenidos
	 */
	public Set getContenidos() {
		return contenidos;
	}

	/**
	 * @param contenidos the contenidos to set
	 */
	public void setContenidos(Set contenidos) {
		// The set is stored as given, not copied, so later changes made by the caller show through
		// this DTO.
		this.contenidos = contenidos;
	}

	/**
	 * The range is tied to fechaRegistro by name in its BetweenIncludeRestriction annotation, so
	 * renaming fechaRegistro also requires changing that string.
	 */
	public RangeValue<Date> getNpRangoFechaRegistro() {
		return npRangoFechaRegistro;
	}

	public void setNpRangoFechaRegistro(RangeValue<Date> npRangoFechaRegistro) {
		this.npRangoFechaRegistro = npRangoFechaRegistro;
	}
}
