package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.auditoria.dto.id.ContadorFiscalID;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.security.dto.UserDto;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entity mapped to SSAUDTCONTADORFISCAL.
 */
@Entity
@Table(name = "SSAUDTCONTADORFISCAL")
public class ContadorFiscalDTO extends SimpleAuditDTO{

	private static final long serialVersionUID = -493294337607128679L;
	
	/**
	 * Created eagerly, so a new entity already holds a key object for its embedded columns.
	 */
	@EmbeddedId
	private ContadorFiscalID id = new ContadorFiscalID();
	
	/**
     * CONTADOR_FISCAL
     * no_nullable
     */
	private Long contador;
	
	/**
	 * Carries no annotation, so as a field of an entity it is persisted by default, like contador.
	 */
	private Long contadorRegistro;
	
	/**
     * USUARIO_REGISTRO
     */
	private String usuarioRegistro;
	
	/**
     * FECHA_REGISTRO
     * no_nullable
     */
	private java.util.Date fechaRegistro;
	
	@ComparatorTypeField(comparatorType = ComparatorTypeEnum.EQUAL_COMPARATOR)
	private String permiteEmision;
	
	/**
     * PUNTO_EMISION - relation
     * no_nullable - one-to-one
     */
	@Transient
	private PuntoEmisionDTO puntoEmision;
	
	/**
	 * Fields marked Transient are neither loaded nor saved with the row. They hold only what
	 * callers set.
	 */
	@Transient
	private TipoDocumentoSistemaDTO tipoDocumentoSistema;
	
	/**
     * USR_REGISTRO - relation
     * nullable - one-to-one
     */
	@Transient
	private UserDto usuarioRegistroDTO;

	/**
	 * @return the id
	 */
	@Override
	public ContadorFiscalID getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(ContadorFiscalID id) {
		this.id = id;
	}

	/**
	 * @return the contador
	 */
	public Long getContador() {
		return contador;
	}

	/**
	 * @param contador the contador to set
	 */
	public void setContador(Long contador) {
		this.contador = contador;
	}

	public Long getContadorRegistro() {
		return contadorRegistro;
	}

	public void setContadorRegistro(Long contadorRegistro) {
		this.contadorRegistro = contadorRegistro;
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
		
		// Values over 32 characters keep only their first 32. Null stays null.
		if(this.usuarioRegistro != null &&
				this.usuarioRegistro.length() > 32){
			this.usuarioRegistro = this.usuarioRegistro.substring(0, 32);
		}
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
		// Null clears fechaRegistro. Text the format cannot parse is ignored, leaving the previous
		// date in place without error.
		try {
			this.fechaRegistro = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e) {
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
	 * @return the puntoEmision
	 */
	public PuntoEmisionDTO getPuntoEmision() {
		return puntoEmision;
	}

	/**
	 * @param puntoEmision the puntoEmision to set
	 */
	public void setPuntoEmision(PuntoEmisionDTO puntoEmision) {
		this.puntoEmision = puntoEmision;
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

	public String getPermiteEmision() {
		return permiteEmision;
	}

	public void setPermiteEmision(String permiteEmision) {
		this.permiteEmision = permiteEmision;
		
		// Longer values keep only the first character, so "SI" is stored as "S".
		if(this.permiteEmision != null &&
				this.permiteEmision.length() > 1){
			this.permiteEmision = this.permiteEmision.substring(0, 1);
		}
	}

	/**
	 * @return the tipoDocumentoSistema
	 */
	public TipoDocumentoSistemaDTO getTipoDocumentoSistema() {
		return tipoDocumentoSistema;
	}

	/**
	 * @param tipoDocumentoSistema the tipoDocumentoSistema to set
	 */
	public void setTipoDocumentoSistema(
			TipoDocumentoSistemaDTO tipoDocumentoSistema) {
		this.tipoDocumentoSistema = tipoDocumentoSistema;
	}
	
	
}
