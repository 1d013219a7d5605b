/*
 * Stand-in for the tlog module (outside module, not published): key of a file kept for a process
 * type of one store, day and terminal.
 */
package ec.com.smx.tlog.dto.id;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class ProcesoLocalArchivoID implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigoCompania;
	private Integer codigoLocal;
	private Date fechaProceso;
	private String tipoProceso;
	private Double terminal;

	public void setCodigoCompania(Integer codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	public Integer getCodigoLocal() {
		return codigoLocal;
	}

	public void setCodigoLocal(Integer codigoLocal) {
		this.codigoLocal = codigoLocal;
	}

	public Date getFechaProceso() {
		return fechaProceso;
	}

	public void setFechaProceso(Date fechaProceso) {
		this.fechaProceso = fechaProceso;
	}

	public void setTipoProceso(String tipoProceso) {
		this.tipoProceso = tipoProceso;
	}

	public Double getTerminal() {
		return terminal;
	}

	public void setTerminal(Double terminal) {
		this.terminal = terminal;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ProcesoLocalArchivoID)) {
			return false;
		}
		ProcesoLocalArchivoID otro = (ProcesoLocalArchivoID) obj;
		return Objects.equals(codigoCompania, otro.codigoCompania) && Objects.equals(codigoLocal, otro.codigoLocal)
				&& Objects.equals(fechaProceso, otro.fechaProceso) && Objects.equals(tipoProceso, otro.tipoProceso)
				&& Objects.equals(terminal, otro.terminal);
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigoCompania, codigoLocal, fechaProceso, tipoProceso, terminal);
	}
}
