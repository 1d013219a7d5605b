/*
 * Holds one tax-data log record: a composite id, a short observation and status, audit user and
 * date fields, optional linked company, system and user objects, and a collection of detail
 * records. Setters for text fields cut their input to fixed maximum lengths, so the stored values
 * already fit those limits. Each date has a Date accessor pair and a string pair, and both pairs
 * read and write the same field; the string pair formats and parses through ConverterUtil's YMD
 * format. The no-argument constructor creates an empty id, so getId returns an object until setId
 * replaces it.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.LastModificationDateField;
import ec.com.kruger.utilitario.dao.commons.annotations.LastModifierUserIdField;
import ec.com.kruger.utilitario.dao.commons.annotations.RegisterDateField;
import ec.com.kruger.utilitario.dao.commons.annotations.RegisterUserIdField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.auditoria.dto.id.LogDatosTributariosID;
import ec.com.smx.corporativo.admparamgeneral.dto.CompaniaDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Collection;
import java.util.Date;

/**
 * DTO que registra datos tributarios.
 */
public class LogDatosTributariosDTO extends SimpleAuditDTO {

    private LogDatosTributariosID id;
    private String observacion;
    private String estado;
    /**
     * The four audit fields carry the register and modifier annotations; their setters cut the
     * user ids to 32 characters but store dates as given.
     */
    @RegisterUserIdField
    private String usuarioRegistro; 
    @RegisterDateField
    private Date fechaRegistro; 
    @LastModifierUserIdField
    private String usuarioModificacion; 
    @LastModificationDateField
    private Date fechaModificacion; 
    
    /**
     * Related objects are kept as separate references, and nothing in this class keeps them in
     * step with id or the user id strings.
     */
    private CompaniaDTO companiaDTO;
    private SystemDto sistemaDTO;
    private UserDto usuarioRegistroDTO;
    private UserDto usuarioModificacionDTO;
    
    /**
     * Detail records of this log; the field stays null until setDetalles assigns a collection.
     */
    private Collection<LogDatosTributariosDetalleDTO> detalles;
    
    public LogDatosTributariosDTO() {
        super();
        // An empty id is created here so callers can fill its parts through getId() right after
        // construction; it stays non-null unless setId is given null.
        this.id = new LogDatosTributariosID();
    }
    
    @Override
    public LogDatosTributariosID getId() {
        return this.id;
    }
    
    public void setId(LogDatosTributariosID nuevoId) {
        this.id = nuevoId;
    }
    
    public String getObservacion() {
        return this.observacion;
    }
    
    public void setObservacion(String nuevaObservacion) {
        this.observacion = nuevaObservacion;
        if (this.observacion != null) {
            // Keeps at most the first 256 characters: a 300-character text is stored as its first
            // 256, a text of 256 characters or fewer (empty included) is kept whole, and null
            // stays null.
            if (this.observacion.length() > 256) {
                this.observacion = this.observacion.substring(0,256);
            }
        }
    }
    
    public String getEstado() {
        return this.estado;
    }
    
    public void setEstado(String nuevoEstado) {
        this.estado = nuevoEstado;
        if (this.estado != null) {
            // The status is cut to 3 characters, so "ACTIVO" is stored as "ACT".
            if (this.estado.length() > 3) {
                this.estado = this.estado.substring(0,3);
            }
        }
    }
    
    public String getUsuarioRegistro() {
        return this.usuarioRegistro;
    }
    
    public void setUsuarioRegistro(String nuevoUsuarioRegistro) {
        this.usuarioRegistro = nuevoUsuarioRegistro;
        if (this.usuarioRegistro != null) {
            // The registering user id is limited to 32 characters; setUsuarioModificacion applies
            // the same rule.
            if (this.usuarioRegistro.length() > 32) {
                this.usuarioRegistro = this.usuarioRegistro.substring(0,32);
            }
        }
    }
    
    public Date getFechaRegistro() {
        return this.fechaRegistro;
    }
    
    public void setFechaRegistro(Date nuevaFechaRegistro) {
        this.fechaRegistro = nuevaFechaRegistro;
    }
    
    public String getFechaRegistroS() {
        // Returns null for a null date instead of formatting it; otherwise the text comes from
        // ConverterUtil's YMD format.
        return this.fechaRegistro != null ? ConverterUtil.getYMDDateFormat().format(this.fechaRegistro) : null;
    }
    
    /**
     * A null string clears the date. If parsing throws, the exception is caught and ignored, so
     * fechaRegistro keeps its previous value.
     */
    public void setFechaRegistroS(String cadena) {
        try {
            this.fechaRegistro = ((cadena != null) ? ConverterUtil.getYMDDateFormat().parse(cadena) : null);
        }
        catch (Exception e) {
            ;
        }
    }
    
    public String getUsuarioModificacion() {
        return this.usuarioModificacion;
    }
    
    public void setUsuarioModificacion(String nuevoUsuarioModificacion) {
        this.usuarioModificacion = nuevoUsuarioModificacion;
        if (this.usuarioModificacion != null) {
            if (this.usuarioModificacion.length() > 32) {
                this.usuarioModificacion = this.usuarioModificacion.substring(0,32);
            }
        }
    }
    
    public Date getFechaModificacion() {
        return this.fechaModificacion;
    }
    
    public void setFechaModificacion(Date nuevaFechaModificacion) {
        this.fechaModificacion = nuevaFechaModificacion;
    }
    
    public String getFechaModificacionS() {
        return this.fechaModificacion != null ? ConverterUtil.getYMDDateFormat().format(this.fechaModificacion) : null;
    }
    
    /**
     * Same rules as setFechaRegistroS: null clears fechaModificacion, and text that fails to parse
     * leaves it unchanged.
     */
    public void setFechaModificacionS(String cadena) {
        try {
            this.fechaModificacion = ((cadena != null) ? ConverterUtil.getYMDDateFormat().parse(cadena) : null);
        }
        catch (Exception e) {
            ;
        }
    }
    
    public CompaniaDTO getCompaniaDTO() {
        return this.companiaDTO;
    }
    
    public void setCompaniaDTO(CompaniaDTO nuevaCompaniaDTO) {
        this.companiaDTO = nuevaCompaniaDTO;
    }
    
    public SystemDto getSistemaDTO() {
        return this.sistemaDTO;
    }
    
    public void setSistemaDTO(SystemDto nuevoSistemaDTO) {
        this.sistemaDTO = nuevoSistemaDTO;
    }
    
    public UserDto getUsuarioRegistroDTO() {
        return this.usuarioRegistroDTO;
    }
    
    public void setUsuarioRegistroDTO(UserDto nuevoUsuarioRegistroDTO) {
        this.usuarioRegistroDTO = nuevoUsuarioRegistroDTO;
    }

    public UserDto getUsuarioModificacionDTO() {
        return this.usuarioModificacionDTO;
    }
    
    public void setUsuarioModificacionDTO(UserDto nuevoUsuarioModificacionDTO) {
        this.usuarioModificacionDTO = nuevoUsuarioModificacionDTO;
    }

    /**
     * Obtiene el valor de detalles.
     * 
     * @return El valor de detalles.
     */
    public Collection<LogDatosTributariosDetalleDTO> getDetalles() {
        return detalles;
    }

    /**
     * Define el valor de detalles.
     * 
     * @param detalles El valor de detalles a establecer.
     */
    public void setDetalles(Collection<LogDatosTributariosDetalleDTO> detalles) {
        // Stores the given collection itself, so any later change the caller makes to it shows
        // through getDetalles.
        this.detalles = detalles;
    }
    
    public Boolean getTieneDetalles() {
        // The result comes from the inherited isLoaded check applied to detalles, so that check
        // decides how null or empty collections are treated.
        return isLoaded(this.detalles);
    }
    
}
