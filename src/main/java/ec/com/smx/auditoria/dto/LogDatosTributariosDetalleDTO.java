/*
 * Holds one detail line of a tax-data log: taxpayer identity and addresses, authorization number
 * and dates, taxpayer class, special-resolution code, VAT percentage, document naming, business
 * type and status, plus audit fields and linked user and catalog objects. Most text setters cut
 * their input to a fixed maximum length before storing it, while numeric and Date fields, and
 * denominacionDocumento, are stored as given. Each date has a Date pair and a string pair that
 * share one field and format or parse through ConverterUtil's YMD format. The constructor creates
 * an empty id, and LogDatosTributariosDTO keeps a collection of these objects as its details.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.LastModificationDateField;
import ec.com.kruger.utilitario.dao.commons.annotations.LastModifierUserIdField;
import ec.com.kruger.utilitario.dao.commons.annotations.RegisterDateField;
import ec.com.kruger.utilitario.dao.commons.annotations.RegisterUserIdField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.auditoria.dto.id.LogDatosTributariosDetalleID;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;

/**
 * DTO que registra detalles de datos tributarios.
 */
public class LogDatosTributariosDetalleDTO extends SimpleAuditDTO {

    /**
     * Set to a fresh empty id in the constructor, so it stays non-null until setId is given null.
     */
    private LogDatosTributariosDetalleID id;
    /**
     * Length limits applied by the setters: ruc 13, razonSocial and both addresses 128,
     * numeroAutorizacion 16, claseContribuyente 256, resolucionContribuyenteEspecial 6,
     * tipoNegocio 150, estado 3 and user ids 32.
     */
    private String ruc;
    private String razonSocial;
    private String direccionMatriz;
    private String direccionEstablecimiento;
    private String numeroAutorizacion;
    private Date fechaAutorizacion;
    private Date fechaCaducidad;
    private String claseContribuyente;
    /**
     * Stored independently of the string field with a similar name; no setter here derives one
     * from the other, and the same holds for estadoTIC.
     */
    private Integer claseContribuyenteTIC;
    private String resolucionContribuyenteEspecial;
    /**
     * Stored exactly as passed, null included, with no range check.
     */
    private Float porcentajeIVA;
    private Integer codigoInternoSRI;
    private String denominacionDocumento;
    private String tipoNegocio;
    private String estado;
    private Integer estadoTIC;
    
    /**
     * Audit fields marked with the register and modifier annotations; only the user ids are cut,
     * to 32 characters.
     */
    @RegisterUserIdField
    private String usuarioRegistro; 
    @RegisterDateField
    private Date fechaRegistro; 
    @LastModifierUserIdField
    private String usuarioModificacion; 
    @LastModificationDateField
    private Date fechaModificacion; 
    
    private UserDto usuarioRegistroDTO;
    private UserDto usuarioModificacionDTO;
    
    /**
     * This catalog reference is separate from estado: setEstado does not touch it, and
     * setEstadoDTO does not change estado.
     */
    private CatalogoValorDTO estadoDTO;
    
    public LogDatosTributariosDetalleDTO() {
        super();
        this.id = new LogDatosTributariosDetalleID();
    }
    
    @Override
    public LogDatosTributariosDetalleID getId() {
        return this.id;
    }
    
    public void setId(LogDatosTributariosDetalleID nuevoId) {
        this.id = nuevoId;
    }
    
    public String getRuc() {
        return this.ruc;
    }
    
    public void setRuc(String nuevoRuc) {
        this.ruc = nuevoRuc;
        if (this.ruc != null) {
            // A 14-character value keeps its first 13 characters; values of 13 or fewer
            // characters, and null, are stored unchanged.
            if (this.ruc.length() > 13) {
                this.ruc = this.ruc.substring(0,13);
            }
        }
    }
    
    public String getRazonSocial() {
        return this.razonSocial;
    }
    
    public void setRazonSocial(String nuevaRazonSocial) {
        this.razonSocial = nuevaRazonSocial;
        if (this.razonSocial != null) {
            // Longer names are cut to 128 characters; the two address setters below use the same
            // limit.
            if (this.razonSocial.length() > 128) {
                this.razonSocial = this.razonSocial.substring(0,128);
            }
        }
    }
    
    public String getDireccionMatriz() {
        return this.direccionMatriz;
    }
    
    public void setDireccionMatriz(String nuevaDireccionMatriz) {
        this.direccionMatriz = nuevaDireccionMatriz;
        if (this.direccionMatriz != null) {
            if (this.direccionMatriz.length() > 128) {
                this.direccionMatriz = this.direccionMatriz.substring(0,128);
            }
        }
    }
    
    public String getDireccionEstablecimiento() {
        return this.direccionEstablecimiento;
    }
    
    public void setDireccionEstablecimiento(String nuevaDireccionEstablecimiento) {
        this.direccionEstablecimiento = nuevaDireccionEstablecimiento;
        if (this.direccionEstablecimiento != null) {
            if (this.direccionEstablecimiento.length() > 128) {
                this.direccionEstablecimiento = this.direccionEstablecimiento.substring(0,128);
            }
        }
    }
    
    public String getNumeroAutorizacion() {
        return this.numeroAutorizacion;
    }
    
    public void setNumeroAutorizacion(String nuevoNumeroAutorizacion) {
        this.numeroAutorizacion = nuevoNumeroAutorizacion;
        if (this.numeroAutorizacion != null) {
            // The authorization number is limited to 16 characters, so a 20-character value keeps
            // its first 16.
            if (this.numeroAutorizacion.length() > 16) {
                this.numeroAutorizacion = this.numeroAutorizacion.substring(0,16);
            }
        }
    }
    
    public Date getFechaAutorizacion() {
        return this.fechaAutorizacion;
    }
    
    public void setFechaAutorizacion(Date nuevaFechaAutorizacion) {
        this.fechaAutorizacion = nuevaFechaAutorizacion;
    }
    
    /**
     * A null date gives a null string; otherwise the date is formatted with ConverterUtil's YMD
     * format.
     */
    public String getFechaAutorizacionS() {
        return this.fechaAutorizacion != null ? ConverterUtil.getYMDDateFormat().format(this.fechaAutorizacion) : null;
    }
    
    /**
     * Null text clears fechaAutorizacion. If parsing throws inside the try, the exception is
     * ignored and the earlier date remains.
     */
    public void setFechaAutorizacionS(String cadena) {
        try {
            this.fechaAutorizacion = ((cadena != null) ? ConverterUtil.getYMDDateFormat().parse(cadena) : null);
        }
        catch (Exception e) {
            ;
        }
    }
    
    public Date getFechaCaducidad() {
        return this.fechaCaducidad;
    }
    
    public void setFechaCaducidad(Date nuevaFechaCaducidad) {
        this.fechaCaducidad = nuevaFechaCaducidad;
    }
    
    /**
     * Returns null when there is no expiry date; otherwise it uses the same YMD format as the
     * setter below.
     */
    public String getFechaCaducidadS() {
        return this.fechaCaducidad != null ? ConverterUtil.getYMDDateFormat().format(this.fechaCaducidad) : null;
    }
    
    /**
     * Same rules as setFechaAutorizacionS: null clears fechaCaducidad, and text that fails to
     * parse leaves the previous value.
     */
    public void setFechaCaducidadS(String cadena) {
        try {
            this.fechaCaducidad = ((cadena != null) ? ConverterUtil.getYMDDateFormat().parse(cadena) : null);
        }
        catch (Exception e) {
            ;
        }
    }
    
    public String getClaseContribuyente() {
        return this.claseContribuyente;
    }
    
    public void setClaseContribuyente(String nuevaClaseContribuyente) {
        this.claseContribuyente = nuevaClaseContribuyente;
        if (this.claseContribuyente != null) {
            // The taxpayer class is cut to 256 characters; shorter values and null are stored as
            // given.
            if (this.claseContribuyente.length() > 256) {
                this.claseContribuyente = this.claseContribuyente.substring(0,256);
            }
        }
    }
    
    public Integer getClaseContribuyenteTIC() {
        return this.claseContribuyenteTIC;
    }
    
    public void setClaseContribuyenteTIC(Integer nuevaClaseContribuyenteTIC) {
        this.claseContribuyenteTIC = nuevaClaseContribuyenteTIC;
    }

    public String getResolucionContribuyenteEspecial() {
        return this.resolucionContribuyenteEspecial;
    }

    public void setResolucionContribuyenteEspecial(String nuevaResolucionContribuyenteEspecial) {
        this.resolucionContribuyenteEspecial = nuevaResolucionContribuyenteEspecial;
        if (this.resolucionContribuyenteEspecial != null) {
            // Cut to 6 characters, so "1234567" is stored as "123456".
            if (this.resolucionContribuyenteEspecial.length() > 6) {
                this.resolucionContribuyenteEspecial = this.resolucionContribuyenteEspecial.substring(0,6);
            }
        }
    }

    public Float getPorcentajeIVA() {
        return this.porcentajeIVA;
    }
    
    public void setPorcentajeIVA(Float nuevoPorcentajeIVA) {
        this.porcentajeIVA = nuevoPorcentajeIVA;
    }
    
    public String getEstado() {
        return this.estado;
    }
    
    public void setEstado(String nuevoEstado) {
        this.estado = nuevoEstado;
        if (this.estado != null) {
            if (this.estado.length() > 3) {
                // Keeps only the first 3 characters; estadoTIC and estadoDTO are not updated here.
                this.estado = this.estado.substring(0,3);
            }
        }
    }
    
    public Integer getEstadoTIC() {
        return estadoTIC;
    }
    
    public void setEstadoTIC(Integer nuevoEstadoTIC) {
        this.estadoTIC = nuevoEstadoTIC;
    }
    
    public String getUsuarioRegistro() {
        return this.usuarioRegistro;
    }
    
    public void setUsuarioRegistro(String nuevoUsuarioRegistro) {
        this.usuarioRegistro = nuevoUsuarioRegistro;
        if (this.usuarioRegistro != null) {
            // Registering user id limited to 32 characters; setUsuarioModificacion below applies
            // the same limit.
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
        return this.fechaRegistro != null ? ConverterUtil.getYMDDateFormat().format(this.fechaRegistro) : null;
    }
    
    /**
     * Null clears fechaRegistro; if parsing throws, the exception is swallowed and the previous
     * date is kept.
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
     * Same parsing rules as setFechaRegistroS, applied to fechaModificacion.
     */
    public void setFechaModificacionS(String cadena) {
        try {
            this.fechaModificacion = ((cadena != null) ? ConverterUtil.getYMDDateFormat().parse(cadena) : null);
        }
        catch (Exception e) {
            ;
        }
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
    
    public CatalogoValorDTO getEstadoDTO() {
        return this.estadoDTO;
    }
    
    public void setEstadoDTO(CatalogoValorDTO nuevoEstadoDTO) {
        this.estadoDTO = nuevoEstadoDTO;
    }
    
    /**
     * Obtiene el valor de codigoInternoSRI.
     * 
     * @return El valor de codigoInternoSRI.
     */
    public Integer getCodigoInternoSRI() {
        return codigoInternoSRI;
    }

    /**
     * Define el valor de codigoInternoSRI.
     * 
     * @param codigoInternoSRI El valor de codigoInternoSRI a establecer.
     */
    public void setCodigoInternoSRI(Integer codigoInternoSRI) {
        // Stored as given, null included.
        this.codigoInternoSRI = codigoInternoSRI;
    }

    /**
     * Obtiene el valor de denominacionDocumento.
     * 
     * @return El valor de denominacionDocumento.
     */
    public String getDenominacionDocumento() {
        return denominacionDocumento;
    }

    /**
     * Define el valor de denominacionDocumento.
     * 
     * @param denominacionDocumento El valor de denominacionDocumento a establecer.
     */
    public void setDenominacionDocumento(String denominacionDocumento) {
        // Unlike the other text setters, this one stores a value of any length unchanged.
        this.denominacionDocumento = denominacionDocumento;
    }
    
    public String getTipoNegocio() {
        return this.tipoNegocio;
    }
    
    public void setTipoNegocio(String nuevoTipoNegocio) {
        this.tipoNegocio = nuevoTipoNegocio;
        if (this.tipoNegocio != null) {
            // The business type is cut to 150 characters, so a 200-character value keeps its first
            // 150.
            if (this.tipoNegocio.length() > 150) {
                this.tipoNegocio = this.tipoNegocio.substring(0,150);
            }
        }
    }
    
}
