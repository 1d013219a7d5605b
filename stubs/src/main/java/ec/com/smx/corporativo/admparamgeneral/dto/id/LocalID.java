/*
 * Stand-in for the corporativo module (outside module, not published): key of a store (company +
 * store code).
 */
package ec.com.smx.corporativo.admparamgeneral.dto.id;

import java.io.Serializable;
import java.util.Objects;

public class LocalID implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigoCompania;
	private Integer codigoLocal;

	public Integer getCodigoCompania() {
		return codigoCompania;
	}

	public void setCodigoCompania(Integer codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	public Integer getCodigoLocal() {
		return codigoLocal;
	}

	public void setCodigoLocal(Integer codigoLocal) {
		this.codigoLocal = codigoLocal;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LocalID)) {
			return false;
		}
		LocalID otro = (LocalID) obj;
		return Objects.equals(codigoCompania, otro.codigoCompania)
				&& Objects.equals(codigoLocal, otro.codigoLocal);
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigoCompania, codigoLocal);
	}
}
