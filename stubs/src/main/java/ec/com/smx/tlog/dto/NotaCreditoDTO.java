/*
 * Stand-in for the tlog module (outside module, not published): credit note of a POS transaction,
 * with the sales document it refers to.
 */
package ec.com.smx.tlog.dto;

import java.io.Serializable;

public class NotaCreditoDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String numeroNota;

	private NotaVentaDTO notaVentaReferencia;

	public String getNumeroNota() {
		return numeroNota;
	}

	public void setNumeroNota(String numeroNota) {
		this.numeroNota = numeroNota;
	}

	public NotaVentaDTO getNotaVentaReferencia() {
		return notaVentaReferencia;
	}

	public void setNotaVentaReferencia(NotaVentaDTO notaVentaReferencia) {
		this.notaVentaReferencia = notaVentaReferencia;
	}
}
