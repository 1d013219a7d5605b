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

	public void setId(DetalleDocumentoID id) {
		this.id = id;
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

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public String getCodigoArticuloExterno() {
		return codigoArticuloExterno;
	}

	public void setCodigoArticuloExterno(String codigoArticuloExterno) {
		this.codigoArticuloExterno = codigoArticuloExterno;
	}

	public String getCodigoArticuloInterno() {
		return codigoArticuloInterno;
	}

	public void setCodigoArticuloInterno(String codigoArticuloInterno) {
		this.codigoArticuloInterno = codigoArticuloInterno;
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

	public void setDescripcionArticulo(String descripcionArticulo) {
		this.descripcionArticulo = descripcionArticulo;
	}

	public String getDescripcionConcepto() {
		return descripcionConcepto;
	}

	public void setDescripcionConcepto(String descripcionConcepto) {
		this.descripcionConcepto = descripcionConcepto;
	}

	public String getNumeroNotaDespacho() {
		return numeroNotaDespacho;
	}

	public void setNumeroNotaDespacho(String numeroNotaDespacho) {
		this.numeroNotaDespacho = numeroNotaDespacho;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}
}
