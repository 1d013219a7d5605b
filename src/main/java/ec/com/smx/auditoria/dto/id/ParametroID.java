package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class ParametroID implements Serializable {

	/**
	 * Three-part key. Only systemId is shortened by its setter; the two Integer parts are stored
	 * as given.
	 */
	private Integer codigoParametro;
	private Integer codigoCompania;
	private String systemId;
	
	/**
	 * Metodo get de la variable codigoParametro.
	 *
	 * @return codigoParametro
	 * Tipo de dato : Integer
	 */
	public Integer getCodigoParametro() {
		return codigoParametro;
	}
	
	/**
	 * Metodo set de la variable codigoParametro.
	 *
	 * @param valor Integer 
	 * 
	 */
	public void setCodigoParametro(Integer valor) {
		this.codigoParametro = valor;
	}
	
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
		
		// A value over 32 characters keeps its first 32, so 36 characters become 32.
		if (this.systemId != null && this.systemId.length() > 32) {
			this.systemId = this.systemId.substring(0, 32);
		}
	}
	
}
