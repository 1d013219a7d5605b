/*
 * Stand-in for the corporativo module (outside module, not published): key of a work area
 * (company + work area code).
 */
package ec.com.smx.corporativo.admparamgeneral.dto.id;

import java.io.Serializable;
import java.util.Objects;

public class AreaTrabajoID implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigoCompania;
	private Integer codigoAreaTrabajo;

	public void setCodigoCompania(Integer codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	public Integer getCodigoAreaTrabajo() {
		return codigoAreaTrabajo;
	}

	public void setCodigoAreaTrabajo(Integer codigoAreaTrabajo) {
		this.codigoAreaTrabajo = codigoAreaTrabajo;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AreaTrabajoID)) {
			return false;
		}
		AreaTrabajoID otro = (AreaTrabajoID) obj;
		return Objects.equals(codigoCompania, otro.codigoCompania)
				&& Objects.equals(codigoAreaTrabajo, otro.codigoAreaTrabajo);
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigoCompania, codigoAreaTrabajo);
	}
}
