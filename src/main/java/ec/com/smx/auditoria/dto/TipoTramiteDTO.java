/*
 * Holds a procedure type record: composite id, description, a 3-character state code, an integer
 * estadoTIC, registration and modification audit data, and linked user and catalog objects.
 * Setters cut the description to 256 characters, the state code to 3 and user names to 32. Audit
 * dates can also be read and written as year-month-day text through CorporativoUtil. The text
 * setters ignore parse failures and keep the old date.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.TipoTramiteID;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;

public class TipoTramiteDTO extends SimpleAuditDTO {

	/**
	 * Fixed serial version, so serialized forms stay compatible while this value is unchanged.
	 */
	private static final long serialVersionUID = -4145445620669203823L;
	
	/**
	 * Starts as an empty id object, so getId is non-null by default.
	 */
	private TipoTramiteID id = new TipoTramiteID();
	private String descripcionTipoTramite;
	
	
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String estadoTipoTramite;
	private Integer estadoTIC; 
	
	private String usuarioRegistro;
	private Date fechaRegistro;
	private String usuarioModificacion;
	private Date fechaModificacion;
	
	private UserDto usuarioRegistroDTO;
	private UserDto usuarioModificacionDTO;
	private CatalogoValorDTO estadoDTO;	
	
	@Override
	public TipoTramiteID getId() {
		return id;
	}

	public void setId(TipoTramiteID id) {
		this.id = id;
	}

	public String getDescripcionTipoTramite() {
		return descripcionTipoTramite;
	}

	public void setDescripcionTipoTramite(String descripcionTipoTramite) {
		this.descripcionTipoTramite = descripcionTipoTramite;
		// Description limited to 256 characters; null and shorter values are stored as given.
		if(this.descripcionTipoTramite != null && this.descripcionTipoTramite.length() > 256){
			this.descripcionTipoTramite = this.descripcionTipoTramite.substring(0,256);
		}
	}

	public String getEstadoTipoTramite() {
		return estadoTipoTramite;
	}

	public void setEstadoTipoTramite(String estadoTipoTramite) {
		this.estadoTipoTramite = estadoTipoTramite;
		// State code cut to 3 characters, so "ACTIVO" becomes "ACT". Equality lookups on this
		// field must use the truncated form.
		if(this.estadoTipoTramite != null && this.estadoTipoTramite.length() > 3){
			this.estadoTipoTramite = this.estadoTipoTramite.substring(0,3);
		}
	}
	
	public Integer getEstadoTIC() {
		return estadoTIC;
	}

	public void setEstadoTIC(Integer estadoTIC) {
		this.estadoTIC = estadoTIC;
	}
	
	public String getUsuarioRegistro() {
		return usuarioRegistro;
	}

	public void setUsuarioRegistro(String usuarioRegistro) {
		this.usuarioRegistro = usuarioRegistro;
		// User name limited to 32 characters.
		if(this.usuarioRegistro != null && this.usuarioRegistro.length() > 32){
			this.usuarioRegistro = this.usuarioRegistro.substring(0,32);
		}
	}

	public Date getFechaRegistro() {
		return fechaRegistro;
	}

	public void setFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	public String getFechaRegistroS() {
		// Returns null when no date is held; otherwise the date is formatted with
		// CorporativoUtil's year-month-day format.
		return fechaRegistro!=null?CorporativoUtil.getYMDDateFormat().format(fechaRegistro):null;
	}

	/**
	 * Null clears the date. Text that fails to parse is swallowed and leaves fechaRegistro
	 * unchanged.
	 */
	public void setFechaRegistroS(String cadena) {
		try {
		    this.fechaRegistro = (cadena!=null)?CorporativoUtil.getYMDDateFormat().parse(cadena):null;
		} catch (Exception e) {
		}
	}
	
	public String getUsuarioModificacion() {
		return usuarioModificacion;
	}

	public void setUsuarioModificacion(String usuarioModificacion) {
		this.usuarioModificacion = usuarioModificacion;
		// Same 32-character cut as usuarioRegistro.
		if(this.usuarioModificacion != null && this.usuarioModificacion.length() > 32){
			this.usuarioModificacion = this.usuarioModificacion.substring(0,32);
		}
	}

	public Date getFechaModificacion() {
		return fechaModificacion;
	}

	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

	public String getFechaModificacionS() {
		return fechaModificacion!=null?CorporativoUtil.getYMDDateFormat().format(fechaModificacion):null;
	}

	/**
	 * Same handling as setFechaRegistroS, applied to fechaModificacion.
	 */
	public void setFechaModificacionS(String cadena) {
		try {
		    this.fechaModificacion = (cadena!=null)?CorporativoUtil.getYMDDateFormat().parse(cadena):null;
		} catch (Exception e) {
		}
	}

	public UserDto getUsuarioRegistroDTO() {
		return usuarioRegistroDTO;
	}

	public void setUsuarioRegistroDTO(UserDto usuarioRegistroDTO) {
		this.usuarioRegistroDTO = usuarioRegistroDTO;
	}

	public UserDto getUsuarioModificacionDTO() {
		return usuarioModificacionDTO;
	}

	public void setUsuarioModificacionDTO(UserDto usuarioModificacionDTO) {
		this.usuarioModificacionDTO = usuarioModificacionDTO;
	}

	public CatalogoValorDTO getEstadoDTO() {
		return estadoDTO;
	}

	public void setEstadoDTO(CatalogoValorDTO estadoDTO) {
		this.estadoDTO = estadoDTO;
	}
}
