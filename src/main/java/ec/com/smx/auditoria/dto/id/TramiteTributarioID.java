package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class TramiteTributarioID implements Serializable {

	/**
	 * Two Integer parts, which are also the first two parts of TramiteTributarioDetalleID. Setters
	 * store values unchanged.
	 */
	private Integer codigoCompania;
	private Integer codigoTramite;
	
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
	 * Metodo get de la variable codigoTramite.
	 *
	 * @return codigoTramite
	 * Tipo de dato : Integer
	 */
	public Integer getCodigoTramite() {
		return codigoTramite;
	}
	
	/**
	 * Metodo set de la variable codigoTramite.
	 *
	 * @param valor Integer 
	 * 
	 */
	public void setCodigoTramite(Integer valor) {
		this.codigoTramite = valor;
	}
	
}
