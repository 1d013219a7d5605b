package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class TipoLogID implements Serializable {

	/**
	 * Two Integer parts; TipoLogFormatoID and TipoLogSistemaID add systemId to these. Setters
	 * store null as given.
	 */
	private Integer codigoCompania;
	private Integer codigoTipoLog;
	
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
	
}
