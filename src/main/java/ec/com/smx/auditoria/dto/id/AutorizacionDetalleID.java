package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class AutorizacionDetalleID implements Serializable {

	/**
	 * Three Integer key parts: the two of AutorizacionID plus codigoAreaTrabajo. Setters store
	 * values unchanged, so each part accepts null and reads back as null until set.
	 */
	private Integer codigoCompania;
	private Integer codigoAutorizacion;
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
