/*
 * Maps one document-type row of table SSAUDTTIPODOCUMENTO through JPA, keyed by the embedded
 * TipoDocumentoID. The persisted data are codigoTipoDocumentoSri, a description, a tipo code with
 * an Integer companion, and the registration and modification users and dates. @Transient fields
 * hold values set by callers only: user objects, the tipo catalogue value, npIdSistema, and
 * another TipoDocumentoDTO referenced as its inverse. String setters truncate to fixed lengths,
 * and each audit date can be read or written as year-month-day text through CorporativoUtil.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.TipoDocumentoID;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="SSAUDTTIPODOCUMENTO")
public class TipoDocumentoDTO extends SimpleAuditDTO{
	
	
	private static final long serialVersionUID = -817590831807680215L;

	@EmbeddedId
	private TipoDocumentoID id = new TipoDocumentoID();
	
	private String codigoTipoDocumentoSri;
	private String descripcionTipoDocumento;
	private String usuarioRegistro;
	private Date fechaRegistro;
	private String usuarioModificacion;
	private Date fechaModificacion;
			
	@ComparatorTypeField(comparatorType=ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String tipo;
	private Integer tipoTIC;
	
	@Transient
	private String npIdSistema;
	
	@Transient
	private TipoDocumentoDTO tipoDocumentoInverso;
	@Transient
	private UserDto usuarioRegistroDTO;
	@Transient
	private UserDto usuarioModificacionDTO;
	@Transient	
	private CatalogoValorDTO tipoDTO;

	@Override
	public TipoDocumentoID getId() {
		return id;
	}

	public void setId(TipoDocumentoID value) {
		this.id = value;
	}
	
	public String getCodigoTipoDocumentoSri() {
		return codigoTipoDocumentoSri;
	}

	public void setCodigoTipoDocumentoSri(String value) {
		this.codigoTipoDocumentoSri = value;
		// Keeps the first 10 characters of the code. A null value is kept as null.
		if(this.codigoTipoDocumentoSri!=null && this.codigoTipoDocumentoSri.length()>10){
			this.codigoTipoDocumentoSri = this.codigoTipoDocumentoSri.substring(0,10);
		}
	}
	
	public String getDescripcionTipoDocumento() {
		return descripcionTipoDocumento;
	}

	public void setDescripcionTipoDocumento(String value) {
		this.descripcionTipoDocumento = value;
		// The description is capped at 64 characters.
		if(this.descripcionTipoDocumento!=null && this.descripcionTipoDocumento.length()>64){
			this.descripcionTipoDocumento = this.descripcionTipoDocumento.substring(0,64);
		}
	}

	public String getUsuarioRegistro() {
		return usuarioRegistro;
	}

	public void setUsuarioRegistro(String value) {
		this.usuarioRegistro = value;
		// User names are capped at 32 characters, so a 40-character login keeps its first 32.
		if(this.usuarioRegistro!=null && this.usuarioRegistro.length()>32){
			this.usuarioRegistro = this.usuarioRegistro.substring(0,32);
		}
	}

	public String getUsuarioModificacion() {
		return usuarioModificacion;
	}

	public void setUsuarioModificacion(String value) {
		this.usuarioModificacion = value;
		if(this.usuarioModificacion!=null && this.usuarioModificacion.length()>32){
			this.usuarioModificacion = this.usuarioModificacion.substring(0,32);
		}
	}

	public Date getFechaModificacion() {
		return fechaModificacion;
	}

	public void setFechaModificacion(Date value) {
		this.fechaModificacion = value;
	}
	
	public String getFechaModificacionS() {
		return (fechaModificacion!=null?CorporativoUtil.getYMDDateFormat().format(fechaModificacion):null);
	}
	
	public void setFechaModificacionS(String cadena) {
		// A null string clears fechaModificacion. Text that fails to parse is absorbed by the
		// catch, and the old date stays.
		try{fechaModificacion= (cadena!=null?CorporativoUtil.getYMDDateFormat().parse(cadena):null);}catch(Exception e){}
	}	

	public Date getFechaRegistro() {
		return fechaRegistro;
	}

	public void setFechaRegistro(Date value) {
		this.fechaRegistro = value;
	}
	
	public String getFechaRegistroS() {
		return (fechaRegistro!=null?CorporativoUtil.getYMDDateFormat().format(fechaRegistro):null);
	}
	
	public void setFechaRegistroS(String cadena) {
		// Same rule for fechaRegistro: null clears it, and text that cannot be parsed changes
		// nothing.
		try{fechaRegistro= (cadena!=null?CorporativoUtil.getYMDDateFormat().parse(cadena):null);}catch(Exception e){}
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String value) {
		this.tipo = value;
		// Only 3 characters of the tipo code are kept, so "FACT" becomes "FAC".
		if(this.tipo!=null && this.tipo.length()>3){
			this.tipo = this.tipo.substring(0,3);
		}
	}

	public Integer getTipoTIC() {
		return tipoTIC;
	}

	public void setTipoTIC(Integer value) {
		this.tipoTIC = value;
	}

	public UserDto getUsuarioRegistroDTO() {
		return usuarioRegistroDTO;
	}

	public void setUsuarioRegistroDTO(UserDto value) {
		this.usuarioRegistroDTO = value;
	}
	
	public TipoDocumentoDTO getTipoDocumentoInverso() {
		return tipoDocumentoInverso;
	}

	public void setTipoDocumentoInverso(TipoDocumentoDTO value) {
		this.tipoDocumentoInverso = value;
	}

	public UserDto getUsuarioModificacionDTO() {
		return usuarioModificacionDTO;
	}

	public void setUsuarioModificacionDTO(UserDto value) {
		this.usuarioModificacionDTO = value;
	}


	public CatalogoValorDTO getTipoDTO() {
		return tipoDTO;
	}

	public void setTipoDTO(CatalogoValorDTO value) {
		this.tipoDTO = value;
	}

	public String getNpIdSistema() {
		return npIdSistema;
	}

	public void setNpIdSistema(String npIdSistema) {
		this.npIdSistema = npIdSistema;
	}

}
