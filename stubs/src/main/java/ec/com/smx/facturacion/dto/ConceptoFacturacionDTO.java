/*
 * Stand-in for the facturacion module (outside module, not published): billing concept of a
 * document line; objetoIVA tells whether it bears VAT.
 */
package ec.com.smx.facturacion.dto;

import java.io.Serializable;

public class ConceptoFacturacionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key of the concept in the stand-in's table (read by its mapping only).
	 */
	private Long codigoConcepto;
	private String objetoIVA;

	public String getObjetoIVA() {
		return objetoIVA;
	}
}
