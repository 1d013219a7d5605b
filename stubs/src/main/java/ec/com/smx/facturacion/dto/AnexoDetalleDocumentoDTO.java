/*
 * Stand-in for the facturacion module (outside module, not published): annex of a document line
 * (e.g. the referenced item of a credit note line).
 */
package ec.com.smx.facturacion.dto;

import java.io.Serializable;

public class AnexoDetalleDocumentoDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key of the annex in the stand-in's table (read by its mapping only).
	 */
	private Long codigoAnexo;
	private String descripcionReferencia;

	public String getDescripcionReferencia() {
		return descripcionReferencia;
	}
}
