package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.EstablecimientoSRIID;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.framework.security.dto.UserDto;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entity mapped to SSAUDTESTABLECIMIENTOSRI.
 */
@Entity
@Table(name = "SSAUDTESTABLECIMIENTOSRI")
public class EstablecimientoSRIDTO extends SimpleAuditDTO{

	private static final long serialVersionUID = 3121645364125656772L;
	
	/**
	 * Created eagerly, so a new entity already holds a key object for its embedded columns.
	 */
	@EmbeddedId
	private EstablecimientoSRIID id = new EstablecimientoSRIID();
	
	/**
     * CODIGO_INTERNO_SRI
     * no_nullable
     */
	private Integer codigoInternoSRI;
	
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String esActivo;
	
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String systemIdPropietario;
	
	/**
     * USUARIO_REGISTRO
     * nullable
     */
	private String usuarioRegistro;
	
	/**
     * FECHA_REGISTRO
     * nullable
     */
	private java.util.Date fechaRegistro;
	
	/**
     * USUARIO_MODIFICACION
     * nullable
     */
	private String usuarioModificacion;
	
	/**
     * FECHA_MODIFICACION
     * nullable
     */
	private java.util.Date fechaModificacion;

	/**
     * SYSTEM - relation
     */
	@Transient
	private SystemDto sistemaAuditoria;
	
	/**
     * AREA_TRABAJO - relation
     */
	@Transient
	private AreaTrabajoDTO areaTrabajo;
	
	/**
     * USR_REGISTRO - relation
     * nullable - one-to-one
     */
	@Transient
	private UserDto usuarioRegistroDTO;
	
	/**
     * USR_SYSTEM - relation
     * nullable - one-to-one
     */
	@Transient
	private UserDto usuarioModificacionDTO;
	
	/**
     * SISTEMA_PROPIETARIO - relation
     * no_nullable - one-to-one
     */
	@Transient
	private SystemDto sistemaPropietario;
	
	/**
	 * This field and every other Transient relation here are neither loaded nor saved with the
	 * row. They carry only what callers set on the DTO.
	 */
	@Transient
	private CatalogoValorDTO tipoEstablecimientoDTO;

	/**
	 * @return the id
	 */
	@Override
	public EstablecimientoSRIID getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(EstablecimientoSRIID id) {
		this.id = id;
	}

	/**
	 * @return the codigoInternoSRI
	 */
	public Integer getCodigoInternoSRI() {
		return codigoInternoSRI;
	}

	/**
	 * @param codigoInternoSRI the codigoInternoSRI to set
	 */
	public void setCodigoInternoSRI(Integer codigoInternoSRI) {
		this.codigoInternoSRI = codigoInternoSRI;
	}

	
	public String getEsActivo() {
		return esActivo;
	}

	public void setEsActivo(String esActivo) {
		this.esActivo = esActivo;
		
		// Longer values keep only the first character, so "SI" is stored as "S". Null stays null.
		if(this.esActivo != null &&
				this.esActivo.length() > 1){
			this.esActivo = this.esActivo.substring(0, 1);
		}
	}

	/**
	 * @return the systemIdPropietario
	 */
	public String getSystemIdPropietario() {
		return systemIdPropietario;
	}

	/**
	 * @param systemIdPropietario the systemIdPropietario to set
	 */
	public void setSystemIdPropietario(String systemIdPropietario) {
		// Does not touch sistemaPropietario: the id string and the owner object are set separately
		// and neither setter updates the other.
		this.systemIdPropietario = systemIdPropietario;
		
		// Cut to 32 characters, the same width as the user fields.
		if(this.systemIdPropietario != null &&
				this.systemIdPropietario.length() > 32){
			this.systemIdPropietario = this.systemIdPropietario.substring(0, 32);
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
		
		// Values over 32 characters keep only their first 32, so a 40-character name loses its
		// last 8.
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
		// Null clears fechaRegistro. An unparseable string is ignored and the previous date stays
		// in place, with no error raised.
		try {
			this.fechaRegistro = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e) {
		}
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
		
		// Same 32-character cut as usuarioRegistro.
		if(this.usuarioModificacion != null &&
				this.usuarioModificacion.length() > 32){
			this.usuarioModificacion = this.usuarioModificacion.substring(0, 32);
		}
	}

	/**
	 * @return the fechaModificacion
	 */
	public java.util.Date getFechaModificacion() {
		return fechaModificacion;
	}

	/**
	 * @param fechaModificacion the fechaModificacion to set
	 */
	public void setFechaModificacion(java.util.Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}
	
	/**
	 * @return the fechaModificacionS
	 */
	public String getFechaModificacionS() {
		// Returns null while fechaModificacion is unset.
		return fechaModificacion != null ? CorporativoUtil.getYMDDateFormat().format(fechaModificacion) : null;
	}

	/**
	 * @param cadena the fechaModificacion to set, in year-month-day format
	 */
	public void setFechaModificacionS(String cadena) {
		// Same rule as setFechaRegistroS: null clears the date, and unparseable text keeps the
		// previous fechaModificacion.
		try {
			this.fechaModificacion = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e) {
		}
	}
	
	/**
	 * @return the sistemaAuditoria
	 */
	public SystemDto getSistemaAuditoria() {
		return sistemaAuditoria;
	}

	/**
	 * @param sistemaAuditoria the sistemaAuditoria to set
	 */
	public void setSistemaAuditoria(SystemDto sistemaAuditoria) {
		this.sistemaAuditoria = sistemaAuditoria;
	}

	/**
	 * @return the areaTrabajo
	 */
	public AreaTrabajoDTO getAreaTrabajo() {
		return areaTrabajo;
	}

	/**
	 * @param areaTrabajo the areaTrabajo to set
	 */
	public void setAreaTrabajo(AreaTrabajoDTO areaTrabajo) {
		this.areaTrabajo = areaTrabajo;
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
	 * @return the sistemaPropietario
	 */
	public SystemDto getSistemaPropietario() {
		return sistemaPropietario;
	}

	/**
	 * @param sistemaPropietario the sistemaPropietario to set
	 */
	public void setSistemaPropietario(SystemDto sistemaPropietario) {
		this.sistemaPropietario = sistemaPropietario;
	}

	/**
	 * @return the tipoEstablecimientoDTO
	 */
	public CatalogoValorDTO getTipoEstablecimientoDTO() {
		return tipoEstablecimientoDTO;
	}

	/**
	 * @param tipoEstablecimientoDTO the tipoEstablecimientoDTO to set
	 */
	public void setTipoEstablecimientoDTO(CatalogoValorDTO tipoEstablecimientoDTO) {
		this.tipoEstablecimientoDTO = tipoEstablecimientoDTO;
	}

	
}
