/*
 * Maps one emission-point row of table SSAUDTPUNTOEMISION through JPA, keyed by the embedded
 * PuntoEmisionID. The persisted fields are codigoCaja, three coded String fields each paired with
 * an Integer companion, the audit users and dates, a description, an alternate emission date and
 * comprobanteElectronico. Fields marked @Transient are not persisted and hold only what callers
 * set: related catalogue values, user objects, the work area, the SRI establishment and an
 * initial-load flag. Most String setters truncate to fixed lengths, and each date has a text form
 * using CorporativoUtil's year-month-day format.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.PuntoEmisionID;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SSAUDTPUNTOEMISION")
public class PuntoEmisionDTO extends SimpleAuditDTO{

	private static final long serialVersionUID = 1260908483701229205L;

	@EmbeddedId
	private PuntoEmisionID id = new PuntoEmisionID();

	private String codigoCaja;

	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String estado;
	/**
	 * The Integer companions such as estadoTIC are stored as given, with no check against the
	 * matching String code.
	 */
	private Integer estadoTIC;
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String origen;
	private Integer origenTIC;
	private String estadoComparativo;
	private Integer estadoComparativoTIC;
	private String usuarioRegistro;
	private Date fechaRegistro;
	private String usuarioModificacion;
	private Date fechaModificacion;
	private String descripcionPuntoEmision;
	private Date fechaAlternaEmision;
	private String comprobanteElectronico;
	
	/**
	 * Not persisted, so it is false on any instance JPA builds and only holds what a caller set on
	 * this object.
	 */
	@Transient
	private boolean npCargaInicial;

	@Transient
	private AreaTrabajoDTO areaTrabajo;

	@Transient
	private UserDto usuarioRegistroDTO;
	@Transient
	private UserDto usuarioModificacionDTO;

	/**
	 * The three CatalogoValorDTO objects sit beside the estado, origen and estadoComparativo
	 * codes, but setting one does not update the other.
	 */
	@Transient
	private CatalogoValorDTO estadoDTO;
	@Transient
	private CatalogoValorDTO origenDTO;
	@Transient
	private CatalogoValorDTO estadoComparativoDTO;

	@Transient
	private EstablecimientoSRIDTO establecimientoSRI;

	@Override
	public PuntoEmisionID getId() {
		return id;
	}

	public void setId(PuntoEmisionID value) {
		this.id = value;
	}

	public String getCodigoCaja() {
		return codigoCaja;
	}

	public void setCodigoCaja(String value) {
		this.codigoCaja = value;
		// Keeps at most 10 characters, so "CAJA-000123" (11 characters) becomes "CAJA-00012". A
		// null value is kept as null.
		if (this.codigoCaja != null && this.codigoCaja.length() > 10) {
			this.codigoCaja = this.codigoCaja.substring(0, 10);
		}
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String value) {
		this.estado = value;
		// The coded fields estado, origen and estadoComparativo are all capped at 3 characters, so
		// "ACTIVO" would be stored as "ACT".
		if (this.estado != null && this.estado.length() > 3) {
			this.estado = this.estado.substring(0, 3);
		}
	}

	public Integer getEstadoTIC() {
		return estadoTIC;
	}

	public void setEstadoTIC(Integer value) {
		this.estadoTIC = value;
	}

	public String getOrigen() {
		return origen;
	}

	public void setOrigen(String value) {
		this.origen = value;
		if (this.origen != null && this.origen.length() > 3) {
			this.origen = this.origen.substring(0, 3);
		}
	}

	public Integer getOrigenTIC() {
		return origenTIC;
	}

	public void setOrigenTIC(Integer value) {
		this.origenTIC = value;
	}

	public String getEstadoComparativo() {
		return estadoComparativo;
	}

	public void setEstadoComparativo(String value) {
		this.estadoComparativo = value;
		if (this.estadoComparativo != null && this.estadoComparativo.length() > 3) {
			this.estadoComparativo = this.estadoComparativo.substring(0, 3);
		}
	}

	public Integer getEstadoComparativoTIC() {
		return estadoComparativoTIC;
	}

	public void setEstadoComparativoTIC(Integer value) {
		this.estadoComparativoTIC = value;
	}

	public String getUsuarioRegistro() {
		return usuarioRegistro;
	}

	public void setUsuarioRegistro(String value) {
		this.usuarioRegistro = value;
		// Both user-name fields cap at 32 characters, independently of the transient UserDto
		// objects.
		if (this.usuarioRegistro != null && this.usuarioRegistro.length() > 32) {
			this.usuarioRegistro = this.usuarioRegistro.substring(0, 32);
		}
	}

	public Date getFechaRegistro() {
		return fechaRegistro;
	}

	public void setFechaRegistro(Date value) {
		this.fechaRegistro = value;
	}

	public String getFechaRegistroS() {
		return (fechaRegistro != null ? CorporativoUtil.getYMDDateFormat().format(fechaRegistro) : null);
	}

	public void setFechaRegistroS(String cadena) {
		try {
			// A null string clears the date. Text the format cannot parse throws, the catch
			// absorbs it, and fechaRegistro keeps its earlier value.
			fechaRegistro = (cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null);
		} catch (Exception e) {
		}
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
		return (fechaModificacion != null ? CorporativoUtil.getYMDDateFormat().format(fechaModificacion) : null);
	}

	public void setFechaModificacionS(String cadena) {
		try {
			// Same behaviour for fechaModificacion: null clears it, and text that cannot be parsed
			// leaves it unchanged.
			fechaModificacion = (cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null);
		} catch (Exception e) {
		}
	}

	public String getDescripcionPuntoEmision() {
		return descripcionPuntoEmision;
	}

	public void setDescripcionPuntoEmision(String value) {
		this.descripcionPuntoEmision = value;
		// The description is the longest capped field here, at 256 characters.
		if (this.descripcionPuntoEmision != null && this.descripcionPuntoEmision.length() > 256) {
			this.descripcionPuntoEmision = this.descripcionPuntoEmision.substring(0, 256);
		}
	}

	public Date getFechaAlternaEmision() {
		return fechaAlternaEmision;
	}

	public void setFechaAlternaEmision(Date value) {
		this.fechaAlternaEmision = value;
	}

	public String getFechaAlternaEmisionS() {
		// fechaAlternaEmision has the same text round-trip as the audit dates and returns null
		// when unset.
		return (fechaAlternaEmision != null ? CorporativoUtil.getYMDDateFormat().format(fechaAlternaEmision) : null);
	}

	public void setFechaAlternaEmisionS(String cadena) {
		// Text that cannot be parsed leaves the alternate date unchanged rather than clearing it.
		try {
			fechaAlternaEmision = (cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null);
		} catch (Exception e) {
		}
	}

	public AreaTrabajoDTO getAreaTrabajo() {
		return areaTrabajo;
	}

	public void setAreaTrabajo(AreaTrabajoDTO value) {
		this.areaTrabajo = value;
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

	public CatalogoValorDTO getEstadoDTO() {
		return estadoDTO;
	}

	public void setEstadoDTO(CatalogoValorDTO value) {
		this.estadoDTO = value;
	}

	public CatalogoValorDTO getOrigenDTO() {
		return origenDTO;
	}

	public void setOrigenDTO(CatalogoValorDTO value) {
		this.origenDTO = value;
	}

	public CatalogoValorDTO getEstadoComparativoDTO() {
		return estadoComparativoDTO;
	}

	public void setEstadoComparativoDTO(CatalogoValorDTO value) {
		this.estadoComparativoDTO = value;
	}

	public EstablecimientoSRIDTO getEstablecimientoSRI() {
		return establecimientoSRI;
	}

	public void setEstablecimientoSRI(EstablecimientoSRIDTO value) {
		this.establecimientoSRI = value;
	}
	
	/**
	 * Returns false unless setNpCargaInicial(true) was called on this instance.
	 */
	public boolean getNpCargaInicial() {
		return npCargaInicial;
	}

	public void setNpCargaInicial(boolean npCargaInicial) {
		this.npCargaInicial = npCargaInicial;
	}
	
	public String getComprobanteElectronico() {
		return comprobanteElectronico;
	}

	public void setComprobanteElectronico(String comprobanteElectronico) {
		// Stored as given: unlike the other String fields of this class, this one has no length
		// cap.
		this.comprobanteElectronico = comprobanteElectronico;
	}

}
