package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.auditoria.dto.id.AutorizacionContadorFiscalID;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;

/**
 * Plain holder with no persistence annotations of its own. Its key is held in the id object and
 * its other data in the fields below.
 */
public class AutorizacionContadorFiscalDTO extends SimpleAuditDTO {
	
	/**
	 * Created up front so callers can fill key fields through getId() without building an id
	 * first. setId(null) removes that guarantee.
	 */
	private AutorizacionContadorFiscalID id = new AutorizacionContadorFiscalID();

	private Long contadorFinal;
		
	private Long contadorFinalBaja;
	
	private String usuarioRegistro;
	
	private Date fechaRegistro;

	private PuntoEmisionDTO puntoEmision;
	
	private TipoDocumentoDTO tipoDocumento;
	
	private UserDto usuarioRegistroDTO;
	
	private AutorizacionDetalleDTO autorizacionDetalle;
	
	private ContadorFiscalDTO contadorFiscal;
	
	private Long contadorInicial;

	/**
	 * @return the id
	 */
	@Override
	public AutorizacionContadorFiscalID getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(AutorizacionContadorFiscalID id) {
		this.id = id;
	}

	/**
	 * @return the contadorFinal
	 */
	public Long getContadorFinal() {
		return contadorFinal;
	}

	/**
	 * @param contadorFinal the contadorFinal to set
	 */
	public void setContadorFinal(Long contadorFinal) {
		this.contadorFinal = contadorFinal;
	}

	/**
	 * @return the contadorFinalBaja
	 */
	public Long getContadorFinalBaja() {
		return contadorFinalBaja;
	}

	/**
	 * @param contadorFinalBaja the contadorFinalBaja to set
	 */
	public void setContadorFinalBaja(Long contadorFinalBaja) {
		this.contadorFinalBaja = contadorFinalBaja;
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
		
		// Values longer than 32 characters keep only their first 32, so a 40-character user name
		// loses its last 8. Null passes through unchanged.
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
		// Text form of fechaRegistro in the format from CorporativoUtil.getYMDDateFormat(). A null
		// date gives null, not an empty string.
		return fechaRegistro != null ? CorporativoUtil.getYMDDateFormat().format(fechaRegistro) : null;
	}
	
	/**
	 * @param cadena the fechaRegistroS to set
	 */
	public void setFechaRegistroS(String cadena) {
		try{
		// Uses the same format as getFechaRegistroS(), so that getter's output can be passed back
		// in. Null clears the date. Text that fails to parse leaves the previous date in place.
		this.fechaRegistro = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e){}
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
	 * @return the tipoDocumento
	 */
	public TipoDocumentoDTO getTipoDocumento() {
		return tipoDocumento;
	}

	/**
	 * @param tipoDocumento the tipoDocumento to set
	 */
	public void setTipoDocumento(TipoDocumentoDTO tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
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
	 * @return the autorizacionDetalle
	 */
	public AutorizacionDetalleDTO getAutorizacionDetalle() {
		return autorizacionDetalle;
	}

	/**
	 * @param autorizacionDetalle the autorizacionDetalle to set
	 */
	public void setAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalle) {
		this.autorizacionDetalle = autorizacionDetalle;
	}

	/**
	 * @return the contadorFiscal
	 */
	public ContadorFiscalDTO getContadorFiscal() {
		return contadorFiscal;
	}

	/**
	 * @param contadorFiscal the contadorFiscal to set
	 */
	public void setContadorFiscal(ContadorFiscalDTO contadorFiscal) {
		this.contadorFiscal = contadorFiscal;
	}

	/**
	 * @return the contadorInicial
	 */
	public Long getContadorInicial() {
		return contadorInicial;
	}

	/**
	 * @param contadorInicial the contadorInicial to set
	 */
	public void setContadorInicial(Long contadorInicial) {
		this.contadorInicial = contadorInicial;
	}

}
