package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class AutorizacionDetalleArchivoID implements Serializable {

	/**
	 * Four Integer key parts. The first three have the same names and types as in
	 * AutorizacionDetalleID.
	 */
	private Integer codigoCompania;
	private Integer codigoAutorizacion;
	private Integer codigoAreaTrabajo;
	/**
	 * No setter here checks range or null, so a null or negative value is stored as given.
	 */
	private Integer codigoSecuencial;
	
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
	
	/**
	 * Metodo get de la variable codigoSecuencial.
	 *
	 * @return codigoSecuencial
	 * Tipo de dato : Integer
	 */
	public Integer getCodigoSecuencial() {
		return codigoSecuencial;
	}
	
	/**
	 * Metodo set de la variable codigoSecuencial.
	 *
	 * @param valor Integer 
	 * 
	 */
	public void setCodigoSecuencial(Integer valor) {
		this.codigoSecuencial = valor;
	}
	
}
