/*
 * Holds a log type record: composite id, description, definition id, registration and modification
 * audit data, the linked user objects, and an untyped Set of systems. Setters cut the description
 * to 256 characters, the definition id to 128 and user names to 32. getNpDefinicionId falls back
 * to a short prefix of definicionId when no explicit value was set. Date text accessors use
 * CorporativoUtil's year-month-day format and swallow parse failures.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.auditoria.dto.id.TipoLogID;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;
import java.util.Set;

public class TipoLogDTO extends SimpleAuditDTO {

	/**
	 * Initialised to an empty id, so getId is non-null until setId(null) is called.
	 */
	private TipoLogID id = new TipoLogID();
	private String descripcionTipoLog;
	private String definicionId;
	private String usuarioRegistro;
	private Date fechaRegistro;
	private String usuarioModificacion;
	private Date fechaModificacion;
	private UserDto usuarioRegistroDTO;
	private UserDto usuarioModificacionDTO;
	/**
	 * Raw Set with no element type, so callers must cast what they take out of it.
	 */
	private Set sistemas;

	
	private String npDefinicionId;

	@Override
	public TipoLogID getId() {
        return id;
    }

    public void setId(TipoLogID id) {
        this.id = id;
    }

    public String getDescripcionTipoLog() {
        return descripcionTipoLog;
    }

    public void setDescripcionTipoLog(String descripcionTipoLog) {
        this.descripcionTipoLog = descripcionTipoLog;
        // Description limited to 256 characters; shorter values and null are stored as given.
        if (this.descripcionTipoLog != null && this.descripcionTipoLog.length() > 256) {
            this.descripcionTipoLog = this.descripcionTipoLog.substring(0, 256);
        }
    }

    public String getDefinicionId() {
        return definicionId;
    }

    public void setDefinicionId(String definicionId) {
        this.definicionId = definicionId;
        // Definition id limited to 128 characters. This is also the source for the derived value
        // in getNpDefinicionId.
        if (this.definicionId != null && this.definicionId.length() > 128) {
            this.definicionId = this.definicionId.substring(0, 128);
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
        return fechaRegistro != null ? CorporativoUtil.getYMDDateFormat().format(fechaRegistro) : null;
    }

    /**
     * Null clears the date. A parse failure is swallowed and leaves fechaRegistro as it was.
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
     * Same handling as setFechaRegistroS: null clears the date and bad text leaves
     * fechaModificacion unchanged.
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

    public Set getSistemas() {
        return sistemas;
    }

    public void setSistemas(Set sistemas) {
        this.sistemas = sistemas;
    }

	public String getNpDefinicionId() {
		// With no explicit value set, returns up to the first three characters of definicionId, so
		// "AUDLOG" gives "AUD" and "AB" gives "AB". The derived value is not stored, so it follows
		// later changes to definicionId. Any non-null value from setNpDefinicionId takes
		// precedence.
		if(npDefinicionId == null && definicionId != null)
			return definicionId.substring(0,Math.min(3, definicionId.length()));
		return npDefinicionId;
	}

	public void setNpDefinicionId(String npDefinicionId) {
		this.npDefinicionId = npDefinicionId;
	}

}
