/*
 * Stand-in for the mail (mensajeria) module (outside module, not published): id of a mail event
 * (event code, system and company).
 */
package ec.com.smx.mensajeria.dto.id;

import java.io.Serializable;
import java.util.Objects;

public class EventoID implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigoEvento;
	private String systemId;
	private Integer companyId;

	public String getCodigoEvento() {
		return codigoEvento;
	}

	public void setCodigoEvento(String codigoEvento) {
		this.codigoEvento = codigoEvento;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EventoID)) {
			return false;
		}
		EventoID otro = (EventoID) obj;
		return Objects.equals(codigoEvento, otro.codigoEvento) && Objects.equals(systemId, otro.systemId)
				&& Objects.equals(companyId, otro.companyId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigoEvento, systemId, companyId);
	}
}
