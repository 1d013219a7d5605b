package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class AutorizacionContadorFiscalID implements Serializable {

	/**
	 * Key of six parts. All are wrapper types, so a part never set stays null, and no setter here
	 * rejects null.
	 */
	private Integer codigoCompania;
	private String systemId;
	private Integer codigoAreaTrabajo;
	private String codigoPuntoEmision;
	private String codigoTipoDocumentoSmx;
	private Integer codigoAutorizacion;
	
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
		
		// Strings longer than 32 characters keep only their first 32, so a 40-character value is
		// stored as characters 0 to 31. Null, empty and values of up to 32 characters are stored
		// unchanged.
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
		
		// Cut at 10 characters: a 12-character code keeps its first 10. Two inputs that share
		// those first 10 characters therefore give the same key part.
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
		
		// Cut to 10 characters, like codigoPuntoEmision. The getter then returns the shortened
		// value, not the one passed in.
		if (this.codigoTipoDocumentoSmx != null && this.codigoTipoDocumentoSmx.length() > 10) {
			this.codigoTipoDocumentoSmx = this.codigoTipoDocumentoSmx.substring(0, 10);
		}
	}
	
	/**
	 * Metodo get de la variable codigoAutorizacion.
	 *
	 * @return codigoAutorizacion
	 * Tipo de dato : Integer
	 */
	public Integer getCodigoAutorizacion() {
		return codigoAutorizacion;
	}
	
	/**
	 * Metodo set de la variable codigoAutorizacion.
	 *
	 * @param valor Integer 
	 * 
	 */
	public void setCodigoAutorizacion(Integer valor) {
		this.codigoAutorizacion = valor;
	}
	
}
