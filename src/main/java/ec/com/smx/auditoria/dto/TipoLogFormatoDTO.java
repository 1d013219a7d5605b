/*
 * Pairs a format id with XSL presentation bytes and a reference to a TipoLogSistemaDTO.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.auditoria.dto.id.TipoLogFormatoID;

public class TipoLogFormatoDTO extends SimpleAuditDTO {
	
	/**
	 * Starts as an empty id so getId is non-null by default.
	 */
	private TipoLogFormatoID id = new TipoLogFormatoID();
	private byte[] xslPresentacion;
	
	private TipoLogSistemaDTO tipoLogSistema;

	@Override
	public TipoLogFormatoID getId() {
        return id;
    }

    public void setId(TipoLogFormatoID id) {
        this.id = id;
    }

    public byte[] getXslPresentacion() {
        return xslPresentacion;
    }

    public void setXslPresentacion(byte[] xslPresentacion) {
        // Stores the caller's array reference without copying, so later changes to that array show
        // through this object.
        this.xslPresentacion = xslPresentacion;
    }

    public TipoLogSistemaDTO getTipoLogSistema() {
        return tipoLogSistema;
    }

    public void setTipoLogSistema(TipoLogSistemaDTO tipoLogSistema) {
        this.tipoLogSistema = tipoLogSistema;
    }

}
