package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.AutorizacionDetalleID;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Set;

/**
 * Detail row of an authorization. String setters cut values to a fixed width instead of rejecting
 * them. The text date accessors convert through the shared year-month-day format.
 */
public class AutorizacionDetalleDTO extends SimpleAuditDTO{

	private static final long serialVersionUID = -8907086641608728139L;
	
	/**
	 * Created eagerly, so getId on a new instance returns an empty key rather than null, until
	 * setId(null) is called.
	 */
	private AutorizacionDetalleID id = new AutorizacionDetalleID();
	
	/**
     * ESTADO (ACT => ACTIVO, INA => INACTIVO)
     * no_nullable
     */
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String estado;
	
	/**
     * ESTADO DE BAJA (ACT => ACTIVO, INA => INACTIVO) para saber si un punto de emision fue dado de baja
     * no_nullable
     */
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String estadoBaja;
	
	 /**
	 * estado transmitido al TIC
	 * nullable - persistent
	 */
	private Integer estadoTIC;
	
	/**
     * FECHA_CAMBIO
     * no_nullable
     */
	private java.util.Date fechaCambio;
	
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
     * Campo para mostrar el mensaje transmitido
     */
	private String npMensajeTransmision;
	
	/**
     * FECHA_MODIFICACION
     * nullable
     */
	private java.util.Date fechaModificacion;
	
	/**
     * USR_REGISTRO - relation
     * nullable - one-to-one
     */
	private UserDto usuarioRegistroDTO;
	
	/**
     * USR_SYSTEM - relation
     * nullable - one-to-one
     */
	private UserDto usuarioModificacionDTO;
	
	/**
     * AREA_TRABAJO - relation
	 * nullable - one-to-one
     */
	private AreaTrabajoDTO areaTrabajo;
	
	/**
     * AUTORIZACION - relation
     * no_nullable - many-to-one
     */
	private AutorizacionDTO autorizacion;
	
	/**
     * CODIGO_ESTADO - relation
     */
	private CatalogoValorDTO estadoDTO;
	
	/**
     * CODIGO_ESTADO_BAJA - relation
     */
	private CatalogoValorDTO estadoBajaDTO;
	
	/**
     * DETALLES - relation
     * no_nullable - one-to-many
     */
	private Set detalles;
	

	/**
	 * @return the id
	 */
	@Override
	public AutorizacionDetalleID getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(AutorizacionDetalleID id) {
		this.id = id;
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
		
		// Values longer than 3 characters keep only their first 3, so "ACTIVO" is stored as "ACT".
		// Null and shorter values are stored unchanged.
		if(this.estado != null &&
				this.estado.length() > 3){
			this.estado = this.estado.substring(0, 3);
		}
	}

	public String getEstadoBaja() {
		return estadoBaja;
	}

	public void setEstadoBaja(String estadoBaja) {
		this.estadoBaja = estadoBaja;
		
		// Same 3-character cut as estado, so "INACTIVO" is stored as "INA".
		if(this.estadoBaja != null &&
				this.estadoBaja.length() > 3){
			this.estadoBaja = this.estadoBaja.substring(0, 3);
		}
	}

	public Integer getEstadoTIC() {
		return estadoTIC;
	}

	public void setEstadoTIC(Integer estadoTIC) {
		this.estadoTIC = estadoTIC;
	}

	/**
	 * @return the fechaCambio
	 */
	public java.util.Date getFechaCambio() {
		return fechaCambio;
	}

	/**
	 * @param fechaCambio the fechaCambio to set
	 */
	public void setFechaCambio(java.util.Date fechaCambio) {
		this.fechaCambio = fechaCambio;
	}
	
	/**
	 * @return the fechaCambioS
	 */
	public String getFechaCambioS() {
		// Returns null while fechaCambio is unset, so callers must handle a missing date.
		return fechaCambio != null ? CorporativoUtil.getYMDDateFormat().format(fechaCambio) : null;
	}

	/**
	 * @param cadena the fechaCambio to set, in year-month-day format
	 */
	public void setFechaCambioS(String cadena) {
		// Null clears fechaCambio. Text the format cannot parse is ignored: the previous date
		// stays in place and the caller gets no error.
		try {
			this.fechaCambio = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e) {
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
		
		// Values over 32 characters keep only their first 32, so a 40-character user name loses
		// its last 8.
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
		// Null clears fechaRegistro. An unparseable string leaves the previous date in place
		// without any error.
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
	 * @return the autorizacion
	 */
	public AutorizacionDTO getAutorizacion() {
		return autorizacion;
	}

	/**
	 * @param autorizacion the autorizacion to set
	 */
	public void setAutorizacion(AutorizacionDTO autorizacion) {
		this.autorizacion = autorizacion;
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
		// Does not touch estado: the catalog object and the 3-character code are set separately
		// and neither setter updates the other.
		this.estadoDTO = estadoDTO;
	}

	public CatalogoValorDTO getEstadoBajaDTO() {
		return estadoBajaDTO;
	}

	public void setEstadoBajaDTO(CatalogoValorDTO estadoBajaDTO) {
		this.estadoBajaDTO = estadoBajaDTO;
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
		// The set is stored as given, not copied, so later changes made by the caller show through
		// this DTO.
		this.detalles = detalles;
	}

	/**
	 * @return the npMensajeTransmision
	 */
	public String getNpMensajeTransmision() {
		return npMensajeTransmision;
	}

	/**
	 * @param npMensajeTransmision the npMensajeTransmision to set
	 */
	public void setNpMensajeTransmision(String npMensajeTransmision) {
		this.npMensajeTransmision = npMensajeTransmision;
	}

	
}
