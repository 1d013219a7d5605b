/*
 * Holds one stored content entry of an audit log, made of a composite identifier, the raw XML
 * bytes and a link to the parent log record.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.auditoria.dto.id.LogAuditoriaContenidoID;

public class LogAuditoriaContenidoDTO extends SimpleAuditDTO{
	
	/**
	 * Starts as an empty identifier, so getId returns a non-null value unless setId(null) is
	 * called.
	 */
	private LogAuditoriaContenidoID id = new LogAuditoriaContenidoID();

	/**
     * XML
     * no_nullable
     */
	private byte[] xmlDatos;
	
	/**
     * Log Auditoria
     * no_nullable
     */
	private LogAuditoriaDTO logAuditoria;

	/**
	 * @return the id
	 */
	@Override
	public LogAuditoriaContenidoID getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(LogAuditoriaContenidoID id) {
		this.id = id;
	}
	
	public LogAuditoriaDTO getLogAuditoria() {
		return logAuditoria;
	}

	public void setLogAuditoria(LogAuditoriaDTO logAuditoria) {
		this.logAuditoria = logAuditoria;
	}

	public byte[] getXmlDatos() {
		return xmlDatos;
	}

	/**
	 * Keeps the caller's array reference itself, so later changes to that array show through
	 * getXmlDatos.
	 */
	public void setXmlDatos(byte[] xmlDatos) {
		this.xmlDatos = xmlDatos;
	}
}
