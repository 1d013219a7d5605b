package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
@Embeddable
public class EstablecimientoSRIID implements Serializable {

	@Column(name="CODIGOCOMPANIA")
	private Integer codigoCompania;
	/**
	 * Column SYSTEMIDAUDITORIA. This key uses systemIdAuditoria where the other keys here use
	 * systemId, with the same 32-character limit.
	 */
	@Column(name="SYSTEMIDAUDITORIA")
	private String systemIdAuditoria;
	@Column(name="CODIGOAREATRABAJO")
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
	 * Metodo get de la variable systemIdAuditoria.
	 *
	 * @return systemIdAuditoria
	 * Tipo de dato : String(32)
	 */
	public String getSystemIdAuditoria() {
		return systemIdAuditoria;
	}
	
	/**
	 * Metodo set de la variable systemIdAuditoria.
	 *
	 * @param valor String 
	 * 
	 */
	public void setSystemIdAuditoria(String valor) {
		this.systemIdAuditoria = valor;
		
		// Only values longer than 32 characters change: a 50-character value keeps characters 0 to
		// 31. Null is stored as null.
		if (this.systemIdAuditoria != null && this.systemIdAuditoria.length() > 32) {
			this.systemIdAuditoria = this.systemIdAuditoria.substring(0, 32);
		}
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
