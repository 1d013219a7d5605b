/*
 * Stand-in for the facturacion module (outside module, not published): key of the link between two
 * invoicing documents (origen -> relacion).
 */
package ec.com.smx.facturacion.dto.id;

import java.io.Serializable;
import java.util.Objects;

public class DocumentoRelacionID implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigoCompania;
	private Long codigoOrigen;
	private Long codigoRelacion;

	public void setCodigoCompania(Integer codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	public void setCodigoOrigen(Long codigoOrigen) {
		this.codigoOrigen = codigoOrigen;
	}

	public void setCodigoRelacion(Long codigoRelacion) {
		this.codigoRelacion = codigoRelacion;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DocumentoRelacionID)) {
			return false;
		}
		DocumentoRelacionID other = (DocumentoRelacionID) obj;
		return Objects.equals(codigoCompania, other.codigoCompania) && Objects.equals(codigoOrigen, other.codigoOrigen) && Objects.equals(codigoRelacion, other.codigoRelacion);
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigoCompania, codigoOrigen, codigoRelacion);
	}
}
