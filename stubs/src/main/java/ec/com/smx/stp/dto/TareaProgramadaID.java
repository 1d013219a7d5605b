/*
 * Stand-in for the task scheduler (stp) module (outside module, not published): id of a scheduled
 * task (company and system that own it).
 */
package ec.com.smx.stp.dto;

import java.io.Serializable;
import java.util.Objects;

public class TareaProgramadaID implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigoCompania;
	private String codigoSistema;

	public void setCodigoCompania(Integer codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	public void setCodigoSistema(String codigoSistema) {
		this.codigoSistema = codigoSistema;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TareaProgramadaID)) {
			return false;
		}
		TareaProgramadaID otro = (TareaProgramadaID) obj;
		return Objects.equals(codigoCompania, otro.codigoCompania) && Objects.equals(codigoSistema, otro.codigoSistema);
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigoCompania, codigoSistema);
	}
}
