/*
 * Stand-in for the tlog module (outside module, not published): state of one process type of one
 * store on one day, with the time it last started and its message.
 */
package ec.com.smx.tlog.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.tlog.dto.id.ProcesoLocalDetalleID;

import java.util.Date;

public class ProcesoLocalDetalleDTO extends SimpleAuditDTO {

	private static final long serialVersionUID = 1L;

	private ProcesoLocalDetalleID id = new ProcesoLocalDetalleID();

	private String estadoProceso;

	private Date fechaInicio;

	private String mensaje;

	@Override
	public ProcesoLocalDetalleID getId() {
		return id;
	}

	public String getEstadoProceso() {
		return estadoProceso;
	}

	public void setEstadoProceso(String estadoProceso) {
		this.estadoProceso = estadoProceso;
	}

	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
}
