package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
@Embeddable
public class TipoDocumentoID implements Serializable {

	@Column(name="CODIGOCOMPANIA")
	private Integer codigoCompania;
	/**
	 * Mapped to CODIGOTIPODOCUMENTOSMX, the same column name as in ContadorFiscalID.
	 */
	@Column(name="CODIGOTIPODOCUMENTOSMX")
	private String codigoTipoDocumentoSmx;
	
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
		
		// Only values over 10 characters change. An 11-character code keeps its first 10, so the
		// stored value can differ from the one passed.
		if (this.codigoTipoDocumentoSmx != null && this.codigoTipoDocumentoSmx.length() > 10) {
			this.codigoTipoDocumentoSmx = this.codigoTipoDocumentoSmx.substring(0, 10);
		}
	}
	
}
