/*
 * Stand-in for the tlog module (outside module, not published): key of the processing record of
 * one store on one day.
 */
package ec.com.smx.tlog.dto.id;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class ProcesoLocalID implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigoCompania;
	private Integer codigoLocal;
	private Date fechaProceso;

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

	public Date getFechaProceso() {
		return fechaProceso;
	}

	public void setFechaProceso(Date fechaProceso) {
		this.fechaProceso = fechaProceso;
	}

	/**
	 * The process date as yyyy-MM-dd, null when there is no date.
	 */
	public String getFechaProcesoS() {
		return fechaProceso != null ? new SimpleDateFormat("yyyy-MM-dd").format(fechaProceso) : null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ProcesoLocalID)) {
			return false;
		}
		ProcesoLocalID otro = (ProcesoLocalID) obj;
		return Objects.equals(codigoCompania, otro.codigoCompania) && Objects.equals(codigoLocal, otro.codigoLocal)
				&& Objects.equals(fechaProceso, otro.fechaProceso);
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigoCompania, codigoLocal, fechaProceso);
	}
}
