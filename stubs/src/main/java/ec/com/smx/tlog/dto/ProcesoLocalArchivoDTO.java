/*
 * Stand-in for the tlog module (outside module, not published): a file kept for a process type of
 * one store, day and terminal (name and XML content).
 */
package ec.com.smx.tlog.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.tlog.dto.id.ProcesoLocalArchivoID;

public class ProcesoLocalArchivoDTO extends SimpleAuditDTO {

	private static final long serialVersionUID = 1L;

	private ProcesoLocalArchivoID id = new ProcesoLocalArchivoID();

	private String nombreArchivo;

	private byte[] contenidoArchivoXml;

	@Override
	public ProcesoLocalArchivoID getId() {
		return id;
	}

	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}

	public byte[] getContenidoArchivoXml() {
		return contenidoArchivoXml;
	}

	public void setContenidoArchivoXml(byte[] contenidoArchivoXml) {
		this.contenidoArchivoXml = contenidoArchivoXml;
	}
}
