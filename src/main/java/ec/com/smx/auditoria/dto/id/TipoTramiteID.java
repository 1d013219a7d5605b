package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class TipoTramiteID implements Serializable {

	/**
	 * Two Integer parts. Setters accept null and any value, with no range check.
	 */
	private Integer codigoCompania;
	private Integer codigoTipoTramite;
	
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
	 * Metodo get de la variable codigoTipoTramite.
	 *
	 * @return codigoTipoTramite
	 * Tipo de dato : Integer
	 */
	public Integer getCodigoTipoTramite() {
		return codigoTipoTramite;
	}
	
	/**
	 * Metodo set de la variable codigoTipoTramite.
	 *
	 * @param valor Integer 
	 * 
	 */
	public void setCodigoTipoTramite(Integer valor) {
		this.codigoTipoTramite = valor;
	}
	
}
