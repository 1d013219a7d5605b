package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
@Embeddable
public class ContadorFiscalID implements Serializable {

	/**
	 * Embeddable key of five columns: the fields of AutorizacionContadorFiscalID without
	 * codigoAutorizacion.
	 */
	@Column(name="CODIGOCOMPANIA")
	private Integer codigoCompania;
	/**
	 * Mapped to column SYSID, not SYSTEMID, so here the column name does not follow the field
	 * name.
	 */
	@Column(name="SYSID")
	private String systemId;
	@Column(name="CODIGOAREATRABAJO")
	private Integer codigoAreaTrabajo;
	@Column(name="CODIGOPUNTOEMISION")
	private String codigoPuntoEmision;
	@Column(name="CODIGOTIPODOCUMENTOSMX")
	private String codigoTipoDocumentoSmx;
	
	/**
	 * Metodo get de la variable codigoCompania.
	 *
	 * @return codigoCompania
	 * Tipo de dato : Integer
	 */
	public Integer getCodigoCompania() {
		return codigoCompania;
	}
	
	/**
	 * Metodo set de la variable codigoCompania.
	 *
	 * @param valor Integer 
	 * 
	 */
	public void setCodigoCompania(Integer valor) {
		this.codigoCompania = valor;
	}
	
	/**
	 * Metodo get de la variable systemId.
	 *
	 * @return systemId
	 * Tipo de dato : String(32)
	 */
	public String getSystemId() {
		return systemId;
	}
	
	/**
	 * Metodo set de la variable systemId.
	 *
	 * @param valor String 
	 * 
	 */
	public void setSystemId(String valor) {
		this.systemId = valor;
		
		// Values over 32 characters are cut to their first 32, so a 35-character id is stored as
		// 32 characters. Null and shorter values pass unchanged.
		if (this.systemId != null && this.systemId.length() > 32) {
			this.systemId = this.systemId.substring(0, 32);
		}
	}
	
	/**
	 * Metodo get de la variable codigoAreaTrabajo.
	 *
	 * @return codigoAreaTrabajo
	 * Tipo de dato : Integer
	 */
	public Integer getCodigoAreaTrabajo() {
		return codigoAreaTrabajo;
	}
	
	/**
	 * Metodo set de la variable codigoAreaTrabajo.
	 *
	 * @param valor Integer 
	 * 
	 */
	public void setCodigoAreaTrabajo(Integer valor) {
		this.codigoAreaTrabajo = valor;
	}
	
	/**
	 * Metodo get de la variable codigoPuntoEmision.
	 *
	 * @return codigoPuntoEmision
	 * Tipo de dato : String(10)
	 */
	public String getCodigoPuntoEmision() {
		return codigoPuntoEmision;
	}
	
	/**
	 * Metodo set de la variable codigoPuntoEmision.
	 *
	 * @param valor String 
	 * 
	 */
	public void setCodigoPuntoEmision(String valor) {
		this.codigoPuntoEmision = valor;
		
		// Cut at 10 characters. The same limit applies in setCodigoTipoDocumentoSmx below.
		if (this.codigoPuntoEmision != null && this.codigoPuntoEmision.length() > 10) {
			this.codigoPuntoEmision = this.codigoPuntoEmision.substring(0, 10);
		}
	}
	
	/**
	 * Metodo get de la variable codigoTipoDocumentoSmx.
	 *
	 * @return codigoTipoDocumentoSmx
	 * Tipo de dato : String(10)
	 */
	public String getCodigoTipoDocumentoSmx() {
		return codigoTipoDocumentoSmx;
	}
	
	/**
	 * Metodo set de la variable codigoTipoDocumentoSmx.
	 *
	 * @param valor String 
	 * 
	 */
	public void setCodigoTipoDocumentoSmx(String valor) {
		this.codigoTipoDocumentoSmx = valor;
		
		if (this.codigoTipoDocumentoSmx != null && this.codigoTipoDocumentoSmx.length() > 10) {
			this.codigoTipoDocumentoSmx = this.codigoTipoDocumentoSmx.substring(0, 10);
		}
	}
	
}
