/*
 * Stand-in for the tlog module (outside module, not published): sales document (invoice or sales
 * note) of a POS transaction.
 */
package ec.com.smx.tlog.dto;

import java.io.Serializable;

public class NotaVentaDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private HeaderDTO header;

	private String numeroDocumento;

	private String numeroRuc;

	// Number of the document that this one replaces.
	private String reemplazaA;

	public HeaderDTO getHeader() {
		return header;
	}

	public void setHeader(HeaderDTO header) {
		this.header = header;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getNumeroRuc() {
		return numeroRuc;
	}

	public void setNumeroRuc(String numeroRuc) {
		this.numeroRuc = numeroRuc;
	}

	public String getReemplazaA() {
		return reemplazaA;
	}

	public void setReemplazaA(String reemplazaA) {
		this.reemplazaA = reemplazaA;
	}
}
