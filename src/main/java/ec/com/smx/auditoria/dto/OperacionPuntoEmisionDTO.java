/*
 * Holds the parameters of one operation at an issuing point: operation type, system id, work area,
 * issuing-point and document-type codes, a counter, status, process code and audit fields, plus
 * linked point, process, document-type, user and catalog objects. Text setters cut their values to
 * fixed lengths, and tipoOperacion, systemId and estado are tagged with the equal comparator type.
 * The date string accessors share their fields with the Date accessors and use CorporativoUtil's
 * YMD format instead of the ConverterUtil format used by the log DTOs. Unlike those DTOs, the
 * audit fields here carry no register or modifier annotations.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.OperacionPuntoEmisionID;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;

/**
 * DTO que almacena los parametros de las operaciones en un punto de emisión.
 */
public class OperacionPuntoEmisionDTO extends SimpleAuditDTO {

    /**
     * Fixed serialization id; if instances are serialized, changing this value makes data written
     * earlier unreadable by standard Java deserialization.
     */
    private static final long serialVersionUID = -590147909234805306L;
    
    private OperacionPuntoEmisionID id;
    
    /**
     * Sets the comparator type to EQUAL_COMPARATOR for this field; only tipoOperacion, systemId
     * and estado carry this annotation.
     */
    @ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
    private String tipoOperacion;
    
    @ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
    private String systemId;
    
    private Integer codigoAreaTrabajo;
    private String codigoPuntoEmision;
    private String codigoTipoDocumentoSmx;
    /**
     * A Long stored as given; nothing in this class increments it or checks its range.
     */
    private Long contador;
  
    @ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
    private String estado;  
    
    private Integer estadoTIC;
    private Integer codigoTramite;
    /**
     * These audit fields have no annotations here, but their setters still cut user ids to 32
     * characters.
     */
    private String usuarioRegistro;  
    private Date fechaRegistro;  
    private String usuarioModificacion; 
    private Date fechaModificacion; 
    
    private UserDto usuarioRegistroDTO;
    /**
     * puntoEmision, tramite and tipoDocumento are held apart from codigoPuntoEmision,
     * codigoTramite and codigoTipoDocumentoSmx, so setting one side does not update the other.
     */
    private PuntoEmisionDTO puntoEmision;
    private UserDto usuarioModificacionDTO;
    private TramiteTributarioDTO tramite;
    private TipoDocumentoDTO tipoDocumento;
    
    private CatalogoValorDTO estadoDTO;
    
    /**
     * Has no length limit or annotation; its setter stores any string, null included.
     */
    private String npPermiteEmision;
    
    public OperacionPuntoEmisionDTO() {
        super();
        // Creates an empty id so getId() returns an object right after construction.
        this.id = new OperacionPuntoEmisionID();
    }
    
    @Override
    public OperacionPuntoEmisionID getId() {
        return this.id;
    }
    
    public void setId(OperacionPuntoEmisionID nuevoId) {
        this.id = nuevoId;
    }
    
    public String getTipoOperacion() {
        return this.tipoOperacion;
    }
    
    public void setTipoOperacion(String nuevoTipoOperacion) {
        this.tipoOperacion = nuevoTipoOperacion;
        if (this.tipoOperacion != null) {
            // Keeps only the first character, so "VENTA" is stored as "V"; empty strings and null
            // are unchanged.
            if (this.tipoOperacion.length() > 1) {
                this.tipoOperacion = this.tipoOperacion.substring(0,1);
            }
        }
    }
    
    public String getSystemId() {
        return this.systemId;
    }
    
    public void setSystemId(String nuevoSystemId) {
        this.systemId = nuevoSystemId;
        if (this.systemId != null) {
            // The system id is limited to 32 characters.
            if (this.systemId.length() > 32) {
                this.systemId = this.systemId.substring(0,32);
            }
        }
    }
    
    public Integer getCodigoAreaTrabajo() {
        return this.codigoAreaTrabajo;
    }
    
    public void setCodigoAreaTrabajo(Integer nuevoCodigoAreaTrabajo) {
        this.codigoAreaTrabajo = nuevoCodigoAreaTrabajo;
    }
    
    public String getCodigoPuntoEmision() {
        return this.codigoPuntoEmision;
    }
    
    public void setCodigoPuntoEmision(String nuevoCodigoPuntoEmision) {
        this.codigoPuntoEmision = nuevoCodigoPuntoEmision;
        if (this.codigoPuntoEmision != null) {
            // Cut to 10 characters, so "ABCDEFGHIJK" is stored as "ABCDEFGHIJ".
            if (this.codigoPuntoEmision.length() > 10) {
                this.codigoPuntoEmision = this.codigoPuntoEmision.substring(0,10);
            }
        }
    }
    
    public String getCodigoTipoDocumentoSmx() {
        return this.codigoTipoDocumentoSmx;
    }
    
    public void setCodigoTipoDocumentoSmx(String nuevoCodigoTipoDocumentoSmx) {
        this.codigoTipoDocumentoSmx = nuevoCodigoTipoDocumentoSmx;
        if (this.codigoTipoDocumentoSmx != null) {
            // Uses the same 10-character limit as codigoPuntoEmision.
            if (this.codigoTipoDocumentoSmx.length() > 10) {
                this.codigoTipoDocumentoSmx = this.codigoTipoDocumentoSmx.substring(0,10);
            }
        }
    }
    
    public Long getContador() {
        return this.contador;
    }
    
    public void setContador(Long nuevoContador) {
        this.contador = nuevoContador;
    }
    
    public String getEstado() {
        return this.estado;
    }
    
    public void setEstado(String nuevoEstado) {
        this.estado = nuevoEstado;
        if (this.estado != null) {
            // Keeps the first 3 characters; estadoTIC and estadoDTO are left as they were.
            if (this.estado.length() > 3) {
                this.estado = this.estado.substring(0,3);
            }
        }
    }
    
    public Integer getEstadoTIC() {
        return this.estadoTIC;
    }
    
    public void setEstadoTIC(Integer nuevoEstadoTIC) {
        this.estadoTIC = nuevoEstadoTIC;
    }
    
    public Integer getCodigoTramite() {
        return this.codigoTramite;
    }
    
    public void setCodigoTramite(Integer nuevoCodigoTramite) {
        this.codigoTramite = nuevoCodigoTramite;
    }
    
    public String getUsuarioRegistro() {
        return this.usuarioRegistro;
    }
    
    public void setUsuarioRegistro(String nuevoUsuarioRegistro) {
        this.usuarioRegistro = nuevoUsuarioRegistro;
        if (this.usuarioRegistro != null) {
            // Registering user id limited to 32 characters; setUsuarioModificacion applies the
            // same limit.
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
        // A null date gives null; otherwise the date is formatted with CorporativoUtil's YMD
        // format, so the text follows that helper rather than ConverterUtil.
        return this.fechaRegistro != null ? CorporativoUtil.getYMDDateFormat().format(this.fechaRegistro) : null;
    }
    
    /**
     * Null clears fechaRegistro; if parsing throws, the exception is caught and fechaRegistro
     * keeps its earlier value.
     */
    public void setFechaRegistroS(String cadena) {
        try {
            this.fechaRegistro = ((cadena != null) ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null);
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
        return this.fechaModificacion != null ? CorporativoUtil.getYMDDateFormat().format(this.fechaModificacion) : null;
    }
    
    /**
     * Same rules as setFechaRegistroS for fechaModificacion: null clears it, and text that fails
     * to parse leaves it unchanged.
     */
    public void setFechaModificacionS(String cadena) {
        try {
            this.fechaModificacion = ((cadena != null) ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null);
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
    
    public PuntoEmisionDTO getPuntoEmision() {
        return this.puntoEmision;
    }
    
    public void setPuntoEmision(PuntoEmisionDTO nuevoPuntoEmision) {
        this.puntoEmision = nuevoPuntoEmision;
    }
    
    public UserDto getUsuarioModificacionDTO() {
        return this.usuarioModificacionDTO;
    }
    
    public void setUsuarioModificacionDTO(UserDto nuevoUsuarioModificacionDTO) {
        this.usuarioModificacionDTO = nuevoUsuarioModificacionDTO;
    }
    
    public TramiteTributarioDTO getTramite() {
        return this.tramite;
    }
    
    public void setTramite(TramiteTributarioDTO nuevoTramite) {
        this.tramite = nuevoTramite;
    }
    
    public TipoDocumentoDTO getTipoDocumento() {
        return this.tipoDocumento;
    }
    
    public void setTipoDocumento(TipoDocumentoDTO nuevoTipoDocumento) {
        this.tipoDocumento = nuevoTipoDocumento;
    }
    
    public CatalogoValorDTO getEstadoDTO() {
        return this.estadoDTO;
    }
    
    public void setEstadoDTO(CatalogoValorDTO nuevoEstadoDTO) {
        this.estadoDTO = nuevoEstadoDTO;
    }
    
    /**
     * Obtiene el valor de npPermiteEmision.
     * 
     * @return El valor de npPermiteEmision.
     */
    public String getNpPermiteEmision() {
        return npPermiteEmision;
    }

    /**
     * Define el valor de npPermiteEmision.
     * 
     * @param npPermiteEmision El valor de npPermiteEmision a establecer.
     */
    public void setNpPermiteEmision(String npPermiteEmision) {
        this.npPermiteEmision = npPermiteEmision;
    }

}
