/*
 * Maps one row of table SSAUDTUSUARIOPUNTOEMISION through JPA, linking a user to an emission
 * point. The composite key lives in the embedded UsuarioPuntoEmisionID. The puntoEmision
 * association is loaded lazily and never written, while the user and catalog objects are transient
 * and must be filled by callers. String setters cut estado and sistemaOrigen to 3 characters and
 * the user fields to 32, and audit dates can be handled as Date or as strings through
 * CorporativoUtil.getYMDDateFormat().
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.UsuarioPuntoEmisionID;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Referencia de entidad de tabla UsuarioPuntoEmision
 */
@Entity
@Table(name="SSAUDTUSUARIOPUNTOEMISION")
public class UsuarioPuntoEmisionDTO extends SimpleAuditDTO{

	/**
	 * Fixed value so serialized instances keep a stable class identity.
	 */
	private static final long serialVersionUID = 3548434391424157291L;

	@EmbeddedId
	private UsuarioPuntoEmisionID id = new UsuarioPuntoEmisionID();
	
	/**
	 * Tagged with the DAO library's EQUAL_COMPARATOR type; its setter keeps it to 3 characters.
	 */
	@ComparatorTypeField(comparatorType=ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String estado;
        
        /**
         * Fields without annotations are persisted under JPA default column mapping.
         */
        private Integer estadoTIC;
	
	private String usuarioRegistro;
	
	private Date fechaRegistro;
	
	private String usuarioModificacion;
	
	private Date fechaModificacion;
	
    private String sistemaOrigen;
        
        private Integer sistemaOrigenTIC;
	
	/**
	 * Transient fields are not stored, so they are null after a load until a caller sets them.
	 */
	@Transient
	private UserDto usuarioRegistroDTO;
	
	@Transient
	private UserDto usuarioPuntoEmision;
	
	/**
	 * The join columns are neither insertable nor updatable, so assigning puntoEmision writes none
	 * of these four columns; they must be written through other mapped fields. LAZY fetch defers
	 * loading the emission point until first access, which needs an open persistence context.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumns(value={
			@JoinColumn(name="CODIGOCOMPANIA", referencedColumnName="CODIGOCOMPANIA", insertable=false, updatable=false),
			@JoinColumn(name="SYSTEMID", referencedColumnName="SYSTEMID", insertable=false, updatable=false),
			@JoinColumn(name="CODIGOAREATRABAJO", referencedColumnName="CODIGOAREATRABAJO", insertable=false, updatable=false),
            @JoinColumn(name="CODIGOPUNTOEMISION", referencedColumnName="CODIGOPUNTOEMISION", insertable=false, updatable=false)
	})
	private PuntoEmisionDTO puntoEmision;
	
	@Transient
	private CatalogoValorDTO estadoDTO;
	
	@Transient
	private UserDto usuarioModificacionDTO;
	
    @Transient
    private CatalogoValorDTO sistemaOrigenDTO;
	
	@Override
	public UsuarioPuntoEmisionID getId() {
		return id;
	}
	public void setId(UsuarioPuntoEmisionID id) {
		this.id = id;
	}
	
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
        // Keeps at most 3 characters, so "ACTV" is stored as "ACT"; null is stored as null.
        if(this.estado!=null && this.estado.length()>3)
            this.estado=this.estado.substring(0,3);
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
        // Truncates to 32 characters; shorter values and null are kept as given.
        if(this.usuarioRegistro!=null && this.usuarioRegistro.length()>32)
            this.usuarioRegistro=this.usuarioRegistro.substring(0,32);
	}
	public Date getFechaRegistro() {
		return fechaRegistro;
	}
	public void setFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}
	
	public String getFechaRegistroS(){
		return this.fechaRegistro!=null? CorporativoUtil.getYMDDateFormat().format(this.fechaRegistro): null;
	}
	
	public void setFechaRegistroS(String cadena){
		// Null clears the date; if parsing throws, the exception is dropped and the old date
		// stays.
		try{this.fechaRegistro=cadena!=null?CorporativoUtil.getYMDDateFormat().parse(cadena):null;}catch(Exception ex){}
	}
	
	public String getUsuarioModificacion() {
		return usuarioModificacion;
	}
	public void setUsuarioModificacion(String usuarioModificacion) {
		this.usuarioModificacion = usuarioModificacion;
        if(this.usuarioModificacion!=null && this.usuarioModificacion.length()>32)
            this.usuarioModificacion=this.usuarioModificacion.substring(0,32);
	}
	public Date getFechaModificacion() {
		return fechaModificacion;
	}
	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}
	
	public String getFechaModificacionS(){
		return this.fechaModificacion!=null? CorporativoUtil.getYMDDateFormat().format(this.fechaModificacion): null;
	}
	
	public void setFechaModificacionS(String cadena){
		// Same handling as setFechaRegistroS: null clears fechaModificacion and a parse failure
		// leaves it unchanged.
		try{this.fechaModificacion=cadena!=null?CorporativoUtil.getYMDDateFormat().parse(cadena):null;}catch(Exception ex){}
	}

    public String getSistemaOrigen()
    {
        return sistemaOrigen;
    }

    public void setSistemaOrigen(String sistemaOrigen)
    {
        this.sistemaOrigen = sistemaOrigen;
        // Same 3-character cut as setEstado.
        if(this.sistemaOrigen!=null && this.sistemaOrigen.length()>3)
            this.sistemaOrigen=this.sistemaOrigen.substring(0,3);
    }
    
    
    
    /**
     * @return the sistemaOrigenTIC
     */
    public Integer getSistemaOrigenTIC() {
        return sistemaOrigenTIC;
    }
    /**
     * @param sistemaOrigenTIC the sistemaOrigenTIC to set
     */
    public void setSistemaOrigenTIC(Integer sistemaOrigenTIC) {
        this.sistemaOrigenTIC = sistemaOrigenTIC;
    }
    public UserDto getUsuarioRegistroDTO(){
		return usuarioRegistroDTO;
	}
	public void setUsuarioRegistroDTO(UserDto usuarioRegistroDTO){
		this.usuarioRegistroDTO = usuarioRegistroDTO;
	}
	/**
	 * A second transient user object, separate from the registration and modification users.
	 */
	public UserDto getUsuarioPuntoEmision(){
		return usuarioPuntoEmision;
	}
	public void setUsuarioPuntoEmision(UserDto usuarioPuntoEmision){
		this.usuarioPuntoEmision = usuarioPuntoEmision;
	}
	public PuntoEmisionDTO getPuntoEmision(){
		return puntoEmision;
	}
	public void setPuntoEmision(PuntoEmisionDTO puntoEmision){
		this.puntoEmision = puntoEmision;
	}

    public CatalogoValorDTO getEstadoDTO()
    {
        return estadoDTO;
    }

    public void setEstadoDTO(CatalogoValorDTO estadoDTO)
    {
        this.estadoDTO = estadoDTO;
    }

    public UserDto getUsuarioModificacionDTO()
    {
        return usuarioModificacionDTO;
    }

    public void setUsuarioModificacionDTO(UserDto usuarioModificacionDTO)
    {
        this.usuarioModificacionDTO = usuarioModificacionDTO;
    }

    public CatalogoValorDTO getSistemaOrigenDTO()
    {
        return sistemaOrigenDTO;
    }

    public void setSistemaOrigenDTO(CatalogoValorDTO sistemaOrigenDTO)
    {
        this.sistemaOrigenDTO = sistemaOrigenDTO;
    }
	
	
}
