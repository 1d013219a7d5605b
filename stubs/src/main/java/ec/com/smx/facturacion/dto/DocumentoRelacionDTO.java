/*
 * Stand-in for the facturacion module (outside module, not published): link from one invoicing
 * document (origen) to another (relacion), e.g. invoice -> credit note or invoice -> remission
 * guide.
 */
package ec.com.smx.facturacion.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.facturacion.dto.id.DocumentoRelacionID;

public class DocumentoRelacionDTO extends SimpleAuditDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Non-null from construction until setId replaces it.
	 */
	private DocumentoRelacionID id = new DocumentoRelacionID();
	private DocumentoDTO origen;
	private DocumentoDTO relacion;

	@Override
	public DocumentoRelacionID getId() {
		return id;
	}

	public DocumentoDTO getOrigen() {
		return origen;
	}

	public void setOrigen(DocumentoDTO origen) {
		this.origen = origen;
	}

	public DocumentoDTO getRelacion() {
		return relacion;
	}

	public void setRelacion(DocumentoDTO relacion) {
		this.relacion = relacion;
	}
}
