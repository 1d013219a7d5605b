package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.AutorizacionID;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.PersonaDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.corporativo.gestionservicios.dto.EmpresaDTO;
import ec.com.smx.corpv2.dto.ProcesoDTO;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;
import java.util.Set;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="SSAUDTAUTORIZACION")
public class AutorizacionDTO extends SimpleAuditDTO{

	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 5824008398201846451L;
	/**
	 * Created up front so a new instance always has a key object to fill. The fields of this
	 * embedded id form the primary key.
	 */
	@EmbeddedId
	private AutorizacionID id = new AutorizacionID();
	
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String numeroAutorizacion;
	
	private Date fechaCaducidad;
	
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String systemId;
	
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String estado;
	
	private Integer estadoTIC;
	
	private Date fechaCambio;
	
	private String usuarioRegistro;
	
	private Date fechaRegistro;
	
	private String usuarioModificacion;
	
	private Date fechaModificacion;
	
	private String nombreCarpeta;
	
	private String nombreCarpetaBaja;
	
	private String usuarioTransmision;
	
	private Date fechaTransmision;
	
	private Date fechaDesde;
	
	/**
	 * codigoEmpresa, codigoPersona and codigoProceso are the persisted links. The matching
	 * empresaDTO, personaDTO and procesoDTO below are transient. No setter updates its
	 * counterpart, so set both when they must agree.
	 */
	private Long codigoEmpresa;
	
	private Long codigoPersona;
	
	private Long codigoProceso;
	
	private String predeterminado;
	
	/**
	 * Transient companion of usuarioRegistro. Setting either one leaves the other unchanged, and
	 * only the string is persisted.
	 */
	@Transient
	private UserDto usuarioRegistroDTO;
	
	@Transient
	private UserDto usuarioModificacionDTO;
	
	/**
	 * Transient companion of estado. It is not filled from estado here.
	 */
	@Transient
	private CatalogoValorDTO estadoDTO;
	
	@Transient
	private UserDto usuarioTransmisionDTO;
	
	@Transient
	private SystemDto sistema;
	
	/**
	 * Raw Set with no element type, so nothing here limits what is added and readers must cast
	 * each element.
	 */
	@Transient
	private Set detalles;
	
	/**
	 * Persisted link to an earlier authorization. The transient autorizacionAnterior is not
	 * derived from it, and setting one does not change the other.
	 */
	private Integer codigoAutorizacionAnterior;
	
	@Transient
	private AutorizacionDTO autorizacionAnterior;
	
	@Transient
	private EmpresaDTO empresaDTO;
	
	@Transient
	private PersonaDTO personaDTO;
	
	@Transient
	private ProcesoDTO procesoDTO;
	
	public AutorizacionDTO(){}

	/**
	 * @return the id
	 */
	@Override
	public AutorizacionID getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(AutorizacionID id) {
		this.id = id;
	}

	/**
	 * @return the numeroAutorizacion
	 */
	public String getNumeroAutorizacion() {
		return numeroAutorizacion;
	}

	/**
	 * @param numeroAutorizacion the numeroAutorizacion to set
	 */
	public void setNumeroAutorizacion(String numeroAutorizacion) {
		this.numeroAutorizacion = numeroAutorizacion;
		
		// Only the first 16 characters are kept. Two numbers that differ only after position 16
		// are stored as the same value.
		if(this.numeroAutorizacion != null && this.numeroAutorizacion.length() > 16)
			this.numeroAutorizacion = this.numeroAutorizacion.substring(0, 16);
	}

	/**
	 * @return the fechaCaducidad
	 */
	public Date getFechaCaducidad() {
		return fechaCaducidad;
	}

	/**
	 * @param fechaCaducidad the fechaCaducidad to set
	 */
	public void setFechaCaducidad(Date fechaCaducidad) {
		this.fechaCaducidad = fechaCaducidad;
	}

	/**
	 * @return the fechaCaducidadS
	 */
	public String getFechaCaducidadS() {
		// Formats with CorporativoUtil.getYMDDateFormat(). A null date gives null.
		return fechaCaducidad != null ? CorporativoUtil.getYMDDateFormat().format(fechaCaducidad) : null;
	}
	
	/**
	 * @param cadena the fechaCaducidadS to set
	 */
	public void setFechaCaducidadS(String cadena) {
		try{
		// Uses the same format as the getter, so its output can be passed back in. Null clears the
		// date. Text that fails to parse leaves the previous date in place.
		this.fechaCaducidad = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e){}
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
		
		// Values longer than 32 characters keep only their first 32. Null passes through.
		if(this.systemId != null && this.systemId.length() > 32)
			this.systemId = this.systemId.substring(0, 32);
	}

	/**
	 * @return the estado
	 */
	public String getEstado() {
		return estado;
	}

	/**
	 * @param estado the estado to set
	 */
	public void setEstado(String estado) {
		this.estado = estado;
		
		// Only the first 3 characters are kept, so "ACTIVO" would be stored as "ACT".
		if(this.estado != null && this.estado.length() > 3)
			this.estado = this.estado.substring(0, 3);
	}

	/**
	 * @return the estadoTIC
	 */
	public Integer getEstadoTIC() {
		return estadoTIC;
	}

	/**
	 * @param estadoTIC the estadoTIC to set
	 */
	public void setEstadoTIC(Integer estadoTIC) {
		this.estadoTIC = estadoTIC;
	}

	/**
	 * @return the fechaCambio
	 */
	public Date getFechaCambio() {
		return fechaCambio;
	}

	/**
	 * @param fechaCambio the fechaCambio to set
	 */
	public void setFechaCambio(Date fechaCambio) {
		this.fechaCambio = fechaCambio;
	}

	/**
	 * @return the fechaCambioS
	 */
	public String getFechaCambioS() {
		// Formats with the same YMD format. A null date gives null.
		return fechaCambio != null ? CorporativoUtil.getYMDDateFormat().format(fechaCambio) : null;
	}
	
	/**
	 * @param cadena the fechaCambioS to set
	 */
	public void setFechaCambioS(String cadena) {
		try{
		// Same rules as setFechaCaducidadS: null clears, and text that fails to parse keeps the
		// old date.
		this.fechaCambio = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e){}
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
		
		// Cut to 32 characters, matching the other user fields in this class.
		if(this.usuarioRegistro != null && this.usuarioRegistro.length() > 32)
			this.usuarioRegistro = this.usuarioRegistro.substring(0, 32);
	}

	/**
	 * @return the fechaRegistro
	 */
	public Date getFechaRegistro() {
		return fechaRegistro;
	}

	/**
	 * @param fechaRegistro the fechaRegistro to set
	 */
	public void setFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	/**
	 * @return the fechaRegistroS
	 */
	public String getFechaRegistroS() {
		return fechaRegistro != null ? CorporativoUtil.getYMDDateFormat().format(fechaRegistro) : null;
	}
	
	/**
	 * @param cadena the fechaRegistroS to set
	 */
	public void setFechaRegistroS(String cadena) {
		try{
		// Same rules as setFechaCaducidadS: null clears, and text that fails to parse keeps the
		// old date.
		this.fechaRegistro = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e){}
	}

	/**
	 * @return the usuarioModificacion
	 */
	public String getUsuarioModificacion() {
		return usuarioModificacion;
	}

	/**
	 * @param usuarioModificacion the usuarioModificacion to set
	 */
	public void setUsuarioModificacion(String usuarioModificacion) {
		this.usuarioModificacion = usuarioModificacion;
		
		// Cut to 32 characters. Null passes through.
		if(this.usuarioModificacion != null && this.usuarioModificacion.length() > 32)
			this.usuarioModificacion = this.usuarioModificacion.substring(0, 32);
	}

	/**
	 * @return the fechaModificacion
	 */
	public Date getFechaModificacion() {
		return fechaModificacion;
	}

	/**
	 * @param fechaModificacion the fechaModificacion to set
	 */
	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

	/**
	 * @return the fechaModificacionS
	 */
	public String getFechaModificacionS() {
		return fechaModificacion != null ? CorporativoUtil.getYMDDateFormat().format(fechaModificacion) : null;
	}
	
	/**
	 * @param cadena the fechaModificacionS to set
	 */
	public void setFechaModificacionS(String cadena) {
		try{
		// Same rules as setFechaCaducidadS: null clears, and text that fails to parse keeps the
		// old date.
		this.fechaModificacion = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e){}
	}

	/**
	 * @return the nombreCarpeta
	 */
	public String getNombreCarpeta() {
		return nombreCarpeta;
	}

	/**
	 * @param nombreCarpeta the nombreCarpeta to set
	 */
	public void setNombreCarpeta(String nombreCarpeta) {
		this.nombreCarpeta = nombreCarpeta;
		
		// Folder names longer than 50 characters keep only their first 50.
		if(this.nombreCarpeta != null && this.nombreCarpeta.length() > 50)
			this.nombreCarpeta = this.nombreCarpeta.substring(0, 50);
	}

	/**
	 * @return the nombreCarpetaBaja
	 */
	public String getNombreCarpetaBaja() {
		return nombreCarpetaBaja;
	}

	/**
	 * @param nombreCarpetaBaja the nombreCarpetaBaja to set
	 */
	public void setNombreCarpetaBaja(String nombreCarpetaBaja) {
		this.nombreCarpetaBaja = nombreCarpetaBaja;
		
		// Same 50-character cut as nombreCarpeta.
		if(this.nombreCarpetaBaja != null && this.nombreCarpetaBaja.length() > 50)
			this.nombreCarpetaBaja = this.nombreCarpetaBaja.substring(0, 50);
	}

	/**
	 * @return the usuarioTransmision
	 */
	public String getUsuarioTransmision() {
		return usuarioTransmision;
	}

	/**
	 * @param usuarioTransmision the usuarioTransmision to set
	 */
	public void setUsuarioTransmision(String usuarioTransmision) {
		this.usuarioTransmision = usuarioTransmision;
		
		// Cut to 32 characters. Null passes through.
		if(this.usuarioTransmision != null && this.usuarioTransmision.length() > 32)
			this.usuarioTransmision = this.usuarioTransmision.substring(0, 32);
	}

	/**
	 * @return the fechaTransmision
	 */
	public Date getFechaTransmision() {
		return fechaTransmision;
	}

	/**
	 * @param fechaTransmision the fechaTransmision to set
	 */
	public void setFechaTransmision(Date fechaTransmision) {
		this.fechaTransmision = fechaTransmision;
	}

	/**
	 * @return the fechaTransmisionS
	 */
	public String getFechaTransmisionS() {
		return fechaTransmision != null ? CorporativoUtil.getYMDDateFormat().format(fechaTransmision) : null;
	}
	
	/**
	 * @param cadena the fechaTransmisionS to set
	 */
	public void setFechaTransmisionS(String cadena) {
		try{
		// Same rules as setFechaCaducidadS: null clears, and text that fails to parse keeps the
		// old date.
		this.fechaTransmision = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e){}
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
	 * @return the usuarioModificacionDTO
	 */
	public UserDto getUsuarioModificacionDTO() {
		return usuarioModificacionDTO;
	}

	/**
	 * @param usuarioModificacionDTO the usuarioModificacionDTO to set
	 */
	public void setUsuarioModificacionDTO(UserDto usuarioModificacionDTO) {
		this.usuarioModificacionDTO = usuarioModificacionDTO;
	}

	/**
	 * @return the estadoDTO
	 */
	public CatalogoValorDTO getEstadoDTO() {
		return estadoDTO;
	}

	/**
	 * @param estadoDTO the estadoDTO to set
	 */
	public void setEstadoDTO(CatalogoValorDTO estadoDTO) {
		this.estadoDTO = estadoDTO;
	}

	/**
	 * @return the usuarioTransmisionDTO
	 */
	public UserDto getUsuarioTransmisionDTO() {
		return usuarioTransmisionDTO;
	}

	/**
	 * @param usuarioTransmisionDTO the usuarioTransmisionDTO to set
	 */
	public void setUsuarioTransmisionDTO(UserDto usuarioTransmisionDTO) {
		this.usuarioTransmisionDTO = usuarioTransmisionDTO;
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
	 * @return the detalles
	 */
	public Set getDetalles() {
		return detalles;
	}

	/**
	 * @param detalles the detalles to set
	 */
	public void setDetalles(Set detalles) {
		this.detalles = detalles;
	}

	/**
	 * @return the fechaDesde
	 */
	public Date getFechaDesde() {
		return fechaDesde;
	}

	/**
	 * @param fechaDesde the fechaDesde to set
	 */
	public void setFechaDesde(Date fechaDesde) {
		this.fechaDesde = fechaDesde;
	}

	/**
	 * @return the fechaDesdeS
	 */
	public String getFechaDesdeS() {
		return fechaDesde != null ? CorporativoUtil.getYMDDateFormat().format(fechaDesde) : null;
	}
	
	/**
	 * @param cadena the fechaDesdeS to set
	 */
	public void setFechaDesdeS(String cadena) {
		try{
		// Same rules as setFechaCaducidadS: null clears, and text that fails to parse keeps the
		// old date.
		this.fechaDesde = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e){}
	}

	/**
	 * @return the codigoAutorizacionAnterior
	 */
	public Integer getCodigoAutorizacionAnterior() {
		return codigoAutorizacionAnterior;
	}

	/**
	 * @param codigoAutorizacionAnterior the codigoAutorizacionAnterior to set
	 */
	public void setCodigoAutorizacionAnterior(Integer codigoAutorizacionAnterior) {
		this.codigoAutorizacionAnterior = codigoAutorizacionAnterior;
	}

	/**
	 * @return the autorizacionAnterior
	 */
	public AutorizacionDTO getAutorizacionAnterior() {
		return autorizacionAnterior;
	}

	/**
	 * @param autorizacionAnterior the autorizacionAnterior to set
	 */
	public void setAutorizacionAnterior(AutorizacionDTO autorizacionAnterior) {
		this.autorizacionAnterior = autorizacionAnterior;
	}

	/**
	 * @return the codigoEmpresa
	 */
	public Long getCodigoEmpresa() {
		return codigoEmpresa;
	}

	/**
	 * @param codigoEmpresa the codigoEmpresa to set
	 */
	public void setCodigoEmpresa(Long codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}

	/**
	 * @return the codigoPersona
	 */
	public Long getCodigoPersona() {
		return codigoPersona;
	}

	/**
	 * @param codigoPersona the codigoPersona to set
	 */
	public void setCodigoPersona(Long codigoPersona) {
		this.codigoPersona = codigoPersona;
	}

	/**
	 * @return the codigoProceso
	 */
	public Long getCodigoProceso() {
		return codigoProceso;
	}

	/**
	 * @param codigoProceso the codigoProceso to set
	 */
	public void setCodigoProceso(Long codigoProceso) {
		this.codigoProceso = codigoProceso;
	}

	/**
	 * @return the predeterminado
	 */
	public String getPredeterminado() {
		return predeterminado;
	}

	/**
	 * @param predeterminado the predeterminado to set
	 */
	public void setPredeterminado(String predeterminado) {
		this.predeterminado = predeterminado;
	}

	/**
	 * @return the empresaDTO
	 */
	public EmpresaDTO getEmpresaDTO() {
		return empresaDTO;
	}

	/**
	 * @param empresaDTO the empresaDTO to set
	 */
	public void setEmpresaDTO(EmpresaDTO empresaDTO) {
		this.empresaDTO = empresaDTO;
	}

	/**
	 * @return the personaDTO
	 */
	public PersonaDTO getPersonaDTO() {
		return personaDTO;
	}

	/**
	 * @param personaDTO the personaDTO to set
	 */
	public void setPersonaDTO(PersonaDTO personaDTO) {
		this.personaDTO = personaDTO;
	}

	/**
	 * @return the procesoDTO
	 */
	public ProcesoDTO getProcesoDTO() {
		return procesoDTO;
	}

	/**
	 * @param procesoDTO the procesoDTO to set
	 */
	public void setProcesoDTO(ProcesoDTO procesoDTO) {
		this.procesoDTO = procesoDTO;
	}
	
}
