/*
 * Stand-in for the tlog module (outside module, not published): processing record of one store on
 * one day, with the SRI authorization number in force that day.
 */
package ec.com.smx.tlog.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.tlog.dto.id.ProcesoLocalID;

public class ProcesoLocalDTO extends SimpleAuditDTO {

	private static final long serialVersionUID = 1L;

	private ProcesoLocalID id = new ProcesoLocalID();

	private String numeroAutorizacion;

	@Override
	public ProcesoLocalID getId() {
		return id;
	}

	public String getNumeroAutorizacion() {
		return numeroAutorizacion;
	}

	public void setNumeroAutorizacion(String numeroAutorizacion) {
		this.numeroAutorizacion = numeroAutorizacion;
	}
}
