package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class LogDatosTributariosDetalleID implements Serializable {

	/**
	 * Same parts as LogDatosTributariosID plus codigoAreaTrabajo. codigoSistema carries the
	 * 32-character limit, and codigoLog is Long.
	 */
	private Integer codigoCompania;
	private String codigoSistema;
	private Long codigoLog;
	private Integer codigoAreaTrabajo;
	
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
	 * Metodo get de la variable codigoSistema.
	 *
	 * @return codigoSistema
	 * Tipo de dato : String(32)
	 */
	public String getCodigoSistema() {
		return codigoSistema;
	}
	
	/**
	 * Metodo set de la variable codigoSistema.
	 *
	 * @param valor String 
	 * 
	 */
	public void setCodigoSistema(String valor) {
		this.codigoSistema = valor;
		
		// Values over 32 characters keep their first 32, so 33 characters become 32. Null and
		// values of up to 32 characters are stored as given.
		if (this.codigoSistema != null && this.codigoSistema.length() > 32) {
			this.codigoSistema = this.codigoSistema.substring(0, 32);
		}
	}
	
	/**
	 * Metodo get de la variable codigoLog.
	 *
	 * @return codigoLog
	 * Tipo de dato : Long
	 */
	public Long getCodigoLog() {
		return codigoLog;
	}
	
	/**
	 * Metodo set de la variable codigoLog.
	 *
	 * @param valor Long 
	 * 
	 */
	public void setCodigoLog(Long valor) {
		this.codigoLog = valor;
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
	
}
