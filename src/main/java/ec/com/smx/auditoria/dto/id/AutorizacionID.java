package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
@Embeddable
public class AutorizacionID implements Serializable {

	@Column(name="CODIGOCOMPANIA")
	private Integer codigoCompania;
	@Column(name="CODIGOAUTORIZACION")
	private Integer codigoAutorizacion;
	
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
	
}
