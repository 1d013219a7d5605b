/*
 * Stand-in for the facturacion module (outside module, not published): key of an invoicing
 * document.
 */
package ec.com.smx.facturacion.dto.id;

import java.io.Serializable;
import java.util.Objects;

public class DocumentoID implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigoCompania;
	private Long codigoDocumento;

	public Integer getCodigoCompania() {
		return codigoCompania;
	}

	public void setCodigoCompania(Integer codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	public Long getCodigoDocumento() {
		return codigoDocumento;
	}

	public void setCodigoDocumento(Long codigoDocumento) {
		this.codigoDocumento = codigoDocumento;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DocumentoID)) {
			return false;
		}
		DocumentoID other = (DocumentoID) obj;
		return Objects.equals(codigoCompania, other.codigoCompania) && Objects.equals(codigoDocumento, other.codigoDocumento);
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigoCompania, codigoDocumento);
	}
}
