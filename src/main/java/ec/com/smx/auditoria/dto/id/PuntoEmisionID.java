package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
@Embeddable
public class PuntoEmisionID implements Serializable {

	@Column(name="CODIGOCOMPANIA")
	private Integer codigoCompania;
	@Column(name="SYSTEMID")
	private String systemId;
	@Column(name="CODIGOAREATRABAJO")
	private Integer codigoAreaTrabajo;
	@Column(name="CODIGOPUNTOEMISION")
	private String codigoPuntoEmision;
	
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
		
		// Longer values are cut to 32 characters. Null and shorter ones are kept as given.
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
		
		// Cut to 10 characters: "ABCDEFGHIJKL" becomes "ABCDEFGHIJ".
		if (this.codigoPuntoEmision != null && this.codigoPuntoEmision.length() > 10) {
			this.codigoPuntoEmision = this.codigoPuntoEmision.substring(0, 10);
		}
	}
	
}
