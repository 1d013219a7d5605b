/*
 * Stand-in for the corporativo module (outside module, not published): a work area (store or
 * office) of a company; the HQL of the module navigates id.codigoCompania, estadoAreaTrabajo,
 * tipoAreaTrabajo and local.
 */
package ec.com.smx.corporativo.admparamgeneral.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.id.AreaTrabajoID;

public class AreaTrabajoDTO extends SimpleAuditDTO {

	private static final long serialVersionUID = 1L;

	private AreaTrabajoID id = new AreaTrabajoID();
	private String nombreAreaTrabajo;
	private String direccionAreaTrabajo;
	private String tipoAreaTrabajo;
	private String estadoAreaTrabajo;
	private Integer codigoLocal;
	private LocalDTO local;

	@Override
	public AreaTrabajoID getId() {
		return id;
	}

	public void setId(AreaTrabajoID id) {
		this.id = id;
	}

	public String getNombreAreaTrabajo() {
		return nombreAreaTrabajo;
	}

	public String getDireccionAreaTrabajo() {
		return direccionAreaTrabajo;
	}

	public void setDireccionAreaTrabajo(String direccionAreaTrabajo) {
		this.direccionAreaTrabajo = direccionAreaTrabajo;
	}

	public String getTipoAreaTrabajo() {
		return tipoAreaTrabajo;
	}

	public void setCodigoLocal(Integer codigoLocal) {
		this.codigoLocal = codigoLocal;
	}

	public LocalDTO getLocal() {
		return local;
	}

	public void setLocal(LocalDTO local) {
		this.local = local;
	}
}
