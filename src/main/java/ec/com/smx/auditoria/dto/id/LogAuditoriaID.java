package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class LogAuditoriaID implements Serializable {

	private Integer codigoCompania;
	/**
	 * codigoLogAuditoria is Long, so passing an int expression to its setter does not compile;
	 * pass a long such as 5L.
	 */
	private Long codigoLogAuditoria;
	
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
	 * Metodo get de la variable codigoLogAuditoria.
	 *
	 * @return codigoLogAuditoria
	 * Tipo de dato : Long
	 */
	public Long getCodigoLogAuditoria() {
		return codigoLogAuditoria;
	}
	
	/**
	 * Metodo set de la variable codigoLogAuditoria.
	 *
	 * @param valor Long 
	 * 
	 */
	public void setCodigoLogAuditoria(Long valor) {
		this.codigoLogAuditoria = valor;
	}
	
}
