/*
 * Links a log type to a system. Besides the composite id, it holds a one-character requiereFormato
 * flag, registration and modification audit data, the linked user, system and log type objects,
 * and an untyped Set of formats. Setters cut requiereFormato to 1 character and user names to 32.
 * Date text accessors use CorporativoUtil's year-month-day format and ignore parse failures.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.auditoria.dto.id.TipoLogSistemaID;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;
import java.util.Set;

public class TipoLogSistemaDTO extends SimpleAuditDTO {

	/**
	 * Initialised to an empty id, so getId is non-null until replaced with null.
	 */
	private TipoLogSistemaID id = new TipoLogSistemaID();
	private String requiereFormato;
	private String usuarioRegistro;
	private Date fechaRegistro;
	private String usuarioModificacion;
	private Date fechaModificacion;
	private UserDto usuarioRegistroDTO;
	private UserDto usuarioModificacionDTO;
	private SystemDto sistema;
	private TipoLogDTO tipoLog;
	/**
	 * Raw Set with no element type; callers cast its elements themselves.
	 */
	private Set formatos;

	@Override
	public TipoLogSistemaID getId() {
        return id;
    }

    public void setId(TipoLogSistemaID id) {
        this.id = id;
    }

    public String getRequiereFormato() {
        return requiereFormato;
    }

    public void setRequiereFormato(String requiereFormato) {
        this.requiereFormato = requiereFormato;
        // Keeps only the first character, so "SI" is stored as "S". An empty string or null is
        // stored unchanged.
        if (this.requiereFormato != null && this.requiereFormato.length() > 1) {
            this.requiereFormato = this.requiereFormato.substring(0, 1);
        }
    }

    public String getUsuarioRegistro() {
        return usuarioRegistro;
    }

    public void setUsuarioRegistro(String usuarioRegistro) {
        this.usuarioRegistro = usuarioRegistro;
        // User name limited to 32 characters.
        if (this.usuarioRegistro != null && this.usuarioRegistro.length() > 32) {
            this.usuarioRegistro = this.usuarioRegistro.substring(0, 32);
        }
    }

    public Date getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(Date fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public String getFechaRegistroS() {
        // Null when no date is held; otherwise formatted with the year-month-day format from
        // CorporativoUtil.
        return fechaRegistro != null ? CorporativoUtil.getYMDDateFormat().format(fechaRegistro) : null;
    }

    /**
     * Null clears the date. An unparseable string is swallowed and fechaRegistro keeps its
     * previous value.
     */
    public void setFechaRegistroS(String cadena) {
        try {
            this.fechaRegistro = (cadena != null) ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
        } catch (Exception e) {
        }
    }

    public String getUsuarioModificacion() {
        return usuarioModificacion;
    }

    public void setUsuarioModificacion(String usuarioModificacion) {
        this.usuarioModificacion = usuarioModificacion;
        // Same 32-character cut as usuarioRegistro.
        if (this.usuarioModificacion != null && this.usuarioModificacion.length() > 32) {
            this.usuarioModificacion = this.usuarioModificacion.substring(0, 32);
        }
    }

    public Date getFechaModificacion() {
        return fechaModificacion;
    }

    public void setFechaModificacion(Date fechaModificacion) {
        this.fechaModificacion = fechaModificacion;
    }

    public String getFechaModificacionS() {
        return fechaModificacion != null ? CorporativoUtil.getYMDDateFormat().format(fechaModificacion) : null;
    }

    /**
     * Same handling as setFechaRegistroS, applied to fechaModificacion.
     */
    public void setFechaModificacionS(String cadena) {
        try {
            this.fechaModificacion = (cadena != null) ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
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

    public SystemDto getSistema() {
        return sistema;
    }

    public void setSistema(SystemDto sistema) {
        this.sistema = sistema;
    }

    public TipoLogDTO getTipoLog() {
        return tipoLog;
    }

    public void setTipoLog(TipoLogDTO tipoLog) {
        this.tipoLog = tipoLog;
    }

    public Set getFormatos() {
        return formatos;
    }

    public void setFormatos(Set formatos) {
        this.formatos = formatos;
    }
    
}
