/*
 * Holds one record that ties a document type to a system, keyed by a composite id object, with
 * registration and modification audit columns, a short state code, and linked user, system,
 * document type and catalog objects. The string setters cut overlong input to fixed widths: 32
 * characters for user names and 3 for estado. Each audit date can be read or written as a Date, or
 * as text through CorporativoUtil's year-month-day format. When the text does not parse, the text
 * setters keep the old date and report no error.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.TipoDocumentoSistemaID;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;

public class TipoDocumentoSistemaDTO extends SimpleAuditDTO {

	/**
	 * Fixed serial version, so serialized forms stay compatible across recompiles as long as this
	 * value is unchanged.
	 */
	private static final long serialVersionUID = 9156991191534234568L;

	/**
	 * Starts as an empty id object, so getId does not return null unless setId(null) is called.
	 */
	private TipoDocumentoSistemaID id = new TipoDocumentoSistemaID();
	
	private String usuarioRegistro;
	private Date fechaRegistro;
	private String usuarioModificacion;
	private Date fechaModificacion;
	
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String estado;
	private Integer estadoTIC;

	
	/**
	 * Unlike the audit strings, these two fields get no length limit in their setters, and the
	 * boolean defaults to false.
	 */
	private boolean npIncluirExcluirPuntoEmision;
	private String  npTipo;
	
	private UserDto usuarioRegistroDTO;
	private SystemDto sistema;
	private TipoDocumentoDTO tipoDocumento;
	private UserDto usuarioModificacionDTO;
	private CatalogoValorDTO estadoDTO;
	
	
	@Override
	public TipoDocumentoSistemaID getId() {
		return id;

	}

	public void setId(TipoDocumentoSistemaID id) {
		this.id = id;
	}

	public String getUsuarioRegistro() {
		return usuarioRegistro;
	}

	public void setUsuarioRegistro(String usuarioRegistro) {
		this.usuarioRegistro = usuarioRegistro;
		// Keeps only the first 32 characters: a 40-character name keeps characters 0 to 31. A null
		// value passes through untouched.
		if(this.usuarioRegistro != null && this.usuarioRegistro.length() > 32){
			this.usuarioRegistro = this.usuarioRegistro.substring(0,32);
		}
	}

	public Date getFechaRegistro() {
		return fechaRegistro;
	}

	public void setFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	public String getFechaRegistroS() {
		// Returns null when no date is held; otherwise the formatter is fetched from
		// CorporativoUtil on each call and applied.
		return fechaRegistro!=null?CorporativoUtil.getYMDDateFormat().format(fechaRegistro):null;
	}

	/**
	 * A null string clears the date. Text the formatter cannot parse throws inside the try and is
	 * swallowed, so fechaRegistro keeps whatever it held before.
	 */
	public void setFechaRegistroS(String cadena) {
		try {
		    this.fechaRegistro = (cadena!=null)?CorporativoUtil.getYMDDateFormat().parse(cadena):null;
		} catch (Exception e) {
		}
	}
	
	public String getUsuarioModificacion() {
		return usuarioModificacion;
	}

	public void setUsuarioModificacion(String usuarioModificacion) {
		this.usuarioModificacion = usuarioModificacion;
		// Same 32-character cut as usuarioRegistro.
		if(this.usuarioModificacion != null && this.usuarioModificacion.length() > 32){
			this.usuarioModificacion = this.usuarioModificacion.substring(0,32);
		}
	}

	public Date getFechaModificacion() {
		return fechaModificacion;
	}

	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

	public String getFechaModificacionS() {
		return fechaModificacion!=null?CorporativoUtil.getYMDDateFormat().format(fechaModificacion):null;
	}

	/**
	 * Mirrors setFechaRegistroS: null clears the date and an unparseable string leaves
	 * fechaModificacion unchanged.
	 */
	public void setFechaModificacionS(String cadena) {
		try {
		    this.fechaModificacion = (cadena!=null)?CorporativoUtil.getYMDDateFormat().parse(cadena):null;
		} catch (Exception e) {
		}
	}
	
	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
		// The state code is cut to 3 characters, so "ACTIVO" is stored as "ACT". Lookups that
		// compare estado must use the truncated form.
		if(this.estado != null && this.estado.length() > 3){
			this.estado = this.estado.substring(0,3);
		}
	}

	public Integer getEstadoTIC() {
		return estadoTIC;
	}

	public void setEstadoTIC(Integer estadoTIC) {
		this.estadoTIC = estadoTIC;
	}

	public UserDto getUsuarioRegistroDTO() {
		return usuarioRegistroDTO;
	}

	public void setUsuarioRegistroDTO(UserDto usuarioRegistroDTO) {
		this.usuarioRegistroDTO = usuarioRegistroDTO;
	}

	public SystemDto getSistema() {
		return sistema;
	}

	public void setSistema(SystemDto sistema) {
		this.sistema = sistema;
	}

	public TipoDocumentoDTO getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(TipoDocumentoDTO tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}
	
	public UserDto getUsuarioModificacionDTO() {
		return usuarioModificacionDTO;
	}

	public void setUsuarioModificacionDTO(UserDto usuarioModificacionDTO) {
		this.usuarioModificacionDTO = usuarioModificacionDTO;
	}

	public CatalogoValorDTO getEstadoDTO() {
		return estadoDTO;
	}

	public void setEstadoDTO(CatalogoValorDTO estadoDTO) {
		this.estadoDTO = estadoDTO;
	}

	/**
	 * Uses the get prefix rather than is for a primitive boolean, so tools that expect isX for
	 * booleans may not pair it with the setter.
	 */
	public boolean getNpIncluirExcluirPuntoEmision() {
		return npIncluirExcluirPuntoEmision;
	}

	public void setNpIncluirExcluirPuntoEmision(boolean npIncluirExcluirPuntoEmision) {
		this.npIncluirExcluirPuntoEmision = npIncluirExcluirPuntoEmision;
	}

	public String getNpTipo() {
		return npTipo;
	}

	public void setNpTipo(String npTipo) {
		this.npTipo = npTipo;
	}
}
