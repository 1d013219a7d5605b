package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class TipoLogFormatoID implements Serializable {

	/**
	 * Same three fields as TipoLogSistemaID. Only systemId is shortened by its setter.
	 */
	private Integer codigoCompania;
	private Integer codigoTipoLog;
	private String systemId;
	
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
	 * Metodo get de la variable codigoTipoLog.
	 *
	 * @return codigoTipoLog
	 * Tipo de dato : Integer
	 */
	public Integer getCodigoTipoLog() {
		return codigoTipoLog;
	}
	
	/**
	 * Metodo set de la variable codigoTipoLog.
	 *
	 * @param valor Integer 
	 * 
	 */
	public void setCodigoTipoLog(Integer valor) {
		this.codigoTipoLog = valor;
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
		
		// Values over 32 characters keep their first 32, so inputs with equal 32-character
		// prefixes yield equal systemId values.
		if (this.systemId != null && this.systemId.length() > 32) {
			this.systemId = this.systemId.substring(0, 32);
		}
	}
	
}
