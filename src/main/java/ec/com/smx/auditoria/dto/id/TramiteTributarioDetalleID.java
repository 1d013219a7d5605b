package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class TramiteTributarioDetalleID implements Serializable {

	/**
	 * Adds codigoDetalleTramite to the two parts of TramiteTributarioID. All three are Integer and
	 * are stored by their setters without checks, so null is kept.
	 */
	private Integer codigoCompania;
	private Integer codigoTramite;
	private Integer codigoDetalleTramite;
	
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
	
	/**
	 * Metodo get de la variable codigoDetalleTramite.
	 *
	 * @return codigoDetalleTramite
	 * Tipo de dato : Integer
	 */
	public Integer getCodigoDetalleTramite() {
		return codigoDetalleTramite;
	}
	
	/**
	 * Metodo set de la variable codigoDetalleTramite.
	 *
	 * @param valor Integer 
	 * 
	 */
	public void setCodigoDetalleTramite(Integer valor) {
		this.codigoDetalleTramite = valor;
	}
	
}
