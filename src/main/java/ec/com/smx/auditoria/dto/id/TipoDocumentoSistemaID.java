package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class TipoDocumentoSistemaID implements Serializable {

	/**
	 * Company, document type and system key. Both String parts are shortened by their setters, at
	 * 10 and 32 characters.
	 */
	private Integer codigoCompania;
	private String codigoTipoDocumentoSmx;
	private String systemId;
	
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
	 * Metodo get de la variable codigoTipoDocumentoSmx.
	 *
	 * @return codigoTipoDocumentoSmx
	 * Tipo de dato : String(10)
	 */
	public String getCodigoTipoDocumentoSmx() {
		return codigoTipoDocumentoSmx;
	}
	
	/**
	 * Metodo set de la variable codigoTipoDocumentoSmx.
	 *
	 * @param valor String 
	 * 
	 */
	public void setCodigoTipoDocumentoSmx(String valor) {
		this.codigoTipoDocumentoSmx = valor;
		
		// 12 characters in give 10 out. Null is stored as null.
		if (this.codigoTipoDocumentoSmx != null && this.codigoTipoDocumentoSmx.length() > 10) {
			this.codigoTipoDocumentoSmx = this.codigoTipoDocumentoSmx.substring(0, 10);
		}
	}
	
	/**
	 * Metodo get de la variable systemId.
	 *
	 * @return systemId
	 * Tipo de dato : String(32)
	 */
	public String getSystemId() {
		return systemId;
	}
	
	/**
	 * Metodo set de la variable systemId.
	 *
	 * @param valor String 
	 * 
	 */
	public void setSystemId(String valor) {
		this.systemId = valor;
		
		// 40 characters in give 32 out, keeping characters 0 to 31.
		if (this.systemId != null && this.systemId.length() > 32) {
			this.systemId = this.systemId.substring(0, 32);
		}
	}
	
}
