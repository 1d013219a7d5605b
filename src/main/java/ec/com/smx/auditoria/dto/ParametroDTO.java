/*
 * Holds one parameter record keyed by a ParametroID, with its description, value, configurable
 * flag, and who registered or last changed it and when. The String setters cut their input to a
 * fixed maximum length, so stored values never exceed it. The date fields can also be read and
 * written as text through CorporativoUtil's year-month-day format. The UserDto and SystemDto
 * references sit beside the plain user-name strings and are set independently of them.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.ParametroID;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;

public class ParametroDTO extends SimpleAuditDTO {

	private static final long serialVersionUID = -518459182068291959L;
	/**
	 * Starts as an empty ParametroID, so getId returns a usable key object until setId replaces
	 * it. After setId(null) that no longer holds.
	 */
	private ParametroID id = new ParametroID();
	private String descripcionParametro;
	private String valorParametro;
	private String usuarioRegistro;
	
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String esConfigurable;
	private Date fechaRegistro;
	private String usuarioModificacion;
	private Date fechaModificacion;

	private UserDto usuarioRegistroDTO;
	private UserDto usuarioModificacionDTO;
	private SystemDto sistema;

	@Override
	public ParametroID getId() {
		return id;
	}

	public void setId(ParametroID value) {
		this.id = value;
	}

	public String getDescripcionParametro() {
		return descripcionParametro;
	}

	public void setDescripcionParametro(String value) {
		this.descripcionParametro = value;
		// Truncation keeps the first 64 characters, so a 70-character description is stored as its
		// first 64. A null value passes through unchanged.
		if (this.descripcionParametro != null && this.descripcionParametro.length() > 64) {
			this.descripcionParametro = this.descripcionParametro.substring(0, 64);
		}
	}

	public String getValorParametro() {
		return valorParametro;
	}

	public void setValorParametro(String value) {
		this.valorParametro = value;
		// Same rule with a 2000-character cap, the largest in this class.
		if (this.valorParametro != null && this.valorParametro.length() > 2000) {
			this.valorParametro = this.valorParametro.substring(0, 2000);
		}
	}

	public String getUsuarioRegistro() {
		return usuarioRegistro;
	}

	public void setUsuarioRegistro(String value) {
		this.usuarioRegistro = value;
		if (this.usuarioRegistro != null && this.usuarioRegistro.length() > 32) {
			this.usuarioRegistro = this.usuarioRegistro.substring(0, 32);
		}
	}

	public String getEsConfigurable() {
		return esConfigurable;
	}

	public void setEsConfigurable(String value) {
		this.esConfigurable = value;
		// Only the first character is kept, so "SI" becomes "S". An empty string stays empty.
		if (this.esConfigurable != null && this.esConfigurable.length() > 1) {
			this.esConfigurable = this.esConfigurable.substring(0, 1);
		}
	}

	public Date getFechaRegistro() {
		return fechaRegistro;
	}

	public void setFechaRegistro(Date value) {
		this.fechaRegistro = value;
	}
	
	public String getFechaRegistroS() {
		// Returns null rather than formatting when no registration date is set.
		return (fechaRegistro!=null?CorporativoUtil.getYMDDateFormat().format(fechaRegistro):null);
	}
	
	public void setFechaRegistroS(String cadena) {
		// A null string clears the date. A string the format cannot parse throws inside the try,
		// so the assignment is skipped and the previous date stays.
		try{fechaRegistro= (cadena!=null?CorporativoUtil.getYMDDateFormat().parse(cadena):null);}catch(Exception e){}
	}
	
	public String getUsuarioModificacion() {
		return usuarioModificacion;
	}

	public void setUsuarioModificacion(String value) {
		this.usuarioModificacion = value;
		if (this.usuarioModificacion != null && this.usuarioModificacion.length() > 32) {
			this.usuarioModificacion = this.usuarioModificacion.substring(0, 32);
		}
	}

	public Date getFechaModificacion() {
		return fechaModificacion;
	}

	public void setFechaModificacion(Date value) {
		this.fechaModificacion = value;
	}
	
	public String getFechaModificacionS() {
		return (fechaModificacion!=null?CorporativoUtil.getYMDDateFormat().format(fechaModificacion):null);
	}
	
	public void setFechaModificacionS(String cadena) {
		// Same parse rule as setFechaRegistroS: text that cannot be parsed leaves
		// fechaModificacion as it was.
		try{fechaModificacion= (cadena!=null?CorporativoUtil.getYMDDateFormat().parse(cadena):null);}catch(Exception e){}
	}

	public UserDto getUsuarioRegistroDTO() {
		return usuarioRegistroDTO;
	}

	public void setUsuarioRegistroDTO(UserDto value) {
		this.usuarioRegistroDTO = value;
	}

	public UserDto getUsuarioModificacionDTO() {
		return usuarioModificacionDTO;
	}

	public void setUsuarioModificacionDTO(UserDto value) {
		this.usuarioModificacionDTO = value;
	}

	public SystemDto getSistema() {
		return sistema;
	}

	public void setSistema(SystemDto value) {
		this.sistema = value;
	}

}
