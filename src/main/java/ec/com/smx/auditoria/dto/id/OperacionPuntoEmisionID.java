package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class OperacionPuntoEmisionID implements Serializable {

	private Integer codigoCompania;
	/**
	 * Key of company and a Long operation code. The setters store values unchanged, including
	 * null.
	 */
	private Long codigoOperacion;
	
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
	 * Metodo get de la variable codigoOperacion.
	 *
	 * @return codigoOperacion
	 * Tipo de dato : Long
	 */
	public Long getCodigoOperacion() {
		return codigoOperacion;
	}
	
	/**
	 * Metodo set de la variable codigoOperacion.
	 *
	 * @param valor Long 
	 * 
	 */
	public void setCodigoOperacion(Long valor) {
		this.codigoOperacion = valor;
	}
	
}
