/*
 * Stand-in for the facturacion module (outside module, not published): a line of an invoicing
 * document.
 */
package ec.com.smx.facturacion.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.facturacion.dto.id.DetalleDocumentoID;

import java.math.BigDecimal;
import java.util.Collection;

public class DetalleDocumentoDTO extends SimpleAuditDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Non-null from construction until setId replaces it.
	 */
	private DetalleDocumentoID id = new DetalleDocumentoID();
	private Collection<AnexoDetalleDocumentoDTO> anexos;
	private BigDecimal cantidad;
	private String codigoArticuloExterno;
	private String codigoArticuloInterno;
	private ConceptoFacturacionDTO concepto;
	private String descripcionArticulo;
	private String descripcionConcepto;
	private String numeroNotaDespacho;
	private BigDecimal valorUnitario;

	@Override
	public DetalleDocumentoID getId() {
		return id;
	}

	public Collection<AnexoDetalleDocumentoDTO> getAnexos() {
		return anexos;
	}

	public void setAnexos(Collection<AnexoDetalleDocumentoDTO> anexos) {
		this.anexos = anexos;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public String getCodigoArticuloExterno() {
		return codigoArticuloExterno;
	}

	public String getCodigoArticuloInterno() {
		return codigoArticuloInterno;
	}

	public ConceptoFacturacionDTO getConcepto() {
		return concepto;
	}

	public void setConcepto(ConceptoFacturacionDTO concepto) {
		this.concepto = concepto;
	}

	public String getDescripcionArticulo() {
		return descripcionArticulo;
	}

	public String getDescripcionConcepto() {
		return descripcionConcepto;
	}

	public String getNumeroNotaDespacho() {
		return numeroNotaDespacho;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}
}
