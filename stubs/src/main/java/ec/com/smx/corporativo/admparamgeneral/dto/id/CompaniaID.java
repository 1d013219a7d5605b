/*
 * Stand-in for the corporativo module (outside module, not published): key of a company.
 */
package ec.com.smx.corporativo.admparamgeneral.dto.id;

import java.io.Serializable;
import java.util.Objects;

public class CompaniaID implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigoCompania;

	public Integer getCodigoCompania() {
		return codigoCompania;
	}

	public void setCodigoCompania(Integer codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CompaniaID)) {
			return false;
		}
		return Objects.equals(codigoCompania, ((CompaniaID) obj).codigoCompania);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(codigoCompania);
	}
}
