/*
 * Stand-in for the facturacion module (outside module, not published): key of a line of an
 * invoicing document.
 */
package ec.com.smx.facturacion.dto.id;

import java.io.Serializable;
import java.util.Objects;

public class DetalleDocumentoID implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigoCompania;
	private Long codigoDocumento;
	private Long codigoDetalle;

	public void setCodigoCompania(Integer codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	public void setCodigoDocumento(Long codigoDocumento) {
		this.codigoDocumento = codigoDocumento;
	}

	public Long getCodigoDetalle() {
		return codigoDetalle;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DetalleDocumentoID)) {
			return false;
		}
		DetalleDocumentoID other = (DetalleDocumentoID) obj;
		return Objects.equals(codigoCompania, other.codigoCompania) && Objects.equals(codigoDocumento, other.codigoDocumento) && Objects.equals(codigoDetalle, other.codigoDetalle);
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigoCompania, codigoDocumento, codigoDetalle);
	}
}
