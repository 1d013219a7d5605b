/*
 * Stand-in for the facturacion module (outside module, not published): an invoicing document
 * (invoice, sale note, credit note, remission guide) with its totals, transport data and lines.
 */
package ec.com.smx.facturacion.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.BetweenIncludeRestriction;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.facturacion.dto.id.DocumentoID;
import ec.com.smx.framework.common.util.dto.RangeValue;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

public class DocumentoDTO extends SimpleAuditDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Non-null from construction until setId replaces it.
	 */
	private DocumentoID id = new DocumentoID();
	private String systemId;
	private Integer codigoAreaTrabajo;
	private String codigoTipoDocumento;
	private String codigoPuntoEmision;
	private Integer codigoAutorizacion;
	private String numeroDocumento;
	private Long codigoEstado;
	private Date fechaEmision;
	private String numDocumentoCliente;
	private String nombreCliente;
	private String descripcion;
	private BigDecimal porcentajeIVA;
	private BigDecimal subTotal;
	private BigDecimal baseNoObjetoIVA;
	private BigDecimal subTotal0;
	private BigDecimal subTotalIVA;
	private BigDecimal valorDescuento;
	private BigDecimal valorIVA;
	private BigDecimal valorTotal;
	private String numDocExtRel;
	private String autDocRelacion;
	private Date fechaDocRelacion;
	private String puntoPartida;
	private String puntoLlegada;
	private String razonSocialTransportista;
	private String numDocumentoTransportista;
	private String motivoTraslado;
	private String docUniImpForUniExp;
	private Date fechaInicioTraslado;
	private Date fechaTerminacionTraslado;
	private String placa;
	private String numDocumentoDestinatario;
	private String razonSocialDestinatario;
	private String usuarioRegistro;
	private Collection<DetalleDocumentoDTO> detalles;
	private Long npSecuencial;

	/**
	 * Search filter: an inclusive range on fechaEmision.
	 */
	@BetweenIncludeRestriction(field = "fechaEmision")
	private RangeValue<Date> npRangoFechaEmision;

	@Override
	public DocumentoID getId() {
		return id;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public Integer getCodigoAreaTrabajo() {
		return codigoAreaTrabajo;
	}

	public void setCodigoAreaTrabajo(Integer codigoAreaTrabajo) {
		this.codigoAreaTrabajo = codigoAreaTrabajo;
	}

	public String getCodigoTipoDocumento() {
		return codigoTipoDocumento;
	}

	public void setCodigoTipoDocumento(String codigoTipoDocumento) {
		this.codigoTipoDocumento = codigoTipoDocumento;
	}

	public String getCodigoPuntoEmision() {
		return codigoPuntoEmision;
	}

	public Integer getCodigoAutorizacion() {
		return codigoAutorizacion;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public Long getCodigoEstado() {
		return codigoEstado;
	}

	public Date getFechaEmision() {
		return fechaEmision;
	}

	public String getNumDocumentoCliente() {
		return numDocumentoCliente;
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public BigDecimal getPorcentajeIVA() {
		return porcentajeIVA;
	}

	public BigDecimal getSubTotal() {
		return subTotal;
	}

	public BigDecimal getBaseNoObjetoIVA() {
		return baseNoObjetoIVA;
	}

	public BigDecimal getSubTotal0() {
		return subTotal0;
	}

	public BigDecimal getSubTotalIVA() {
		return subTotalIVA;
	}

	public BigDecimal getValorDescuento() {
		return valorDescuento;
	}

	public BigDecimal getValorIVA() {
		return valorIVA;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public String getNumDocExtRel() {
		return numDocExtRel;
	}

	public String getAutDocRelacion() {
		return autDocRelacion;
	}

	public Date getFechaDocRelacion() {
		return fechaDocRelacion;
	}

	public String getPuntoPartida() {
		return puntoPartida;
	}

	public String getPuntoLlegada() {
		return puntoLlegada;
	}

	public String getRazonSocialTransportista() {
		return razonSocialTransportista;
	}

	public String getNumDocumentoTransportista() {
		return numDocumentoTransportista;
	}

	public String getMotivoTraslado() {
		return motivoTraslado;
	}

	public String getDocUniImpForUniExp() {
		return docUniImpForUniExp;
	}

	public Date getFechaInicioTraslado() {
		return fechaInicioTraslado;
	}

	public Date getFechaTerminacionTraslado() {
		return fechaTerminacionTraslado;
	}

	public String getPlaca() {
		return placa;
	}

	public String getNumDocumentoDestinatario() {
		return numDocumentoDestinatario;
	}

	public String getRazonSocialDestinatario() {
		return razonSocialDestinatario;
	}

	public String getUsuarioRegistro() {
		return usuarioRegistro;
	}

	public Collection<DetalleDocumentoDTO> getDetalles() {
		return detalles;
	}

	public void setDetalles(Collection<DetalleDocumentoDTO> detalles) {
		this.detalles = detalles;
	}

	public Long getNpSecuencial() {
		return npSecuencial;
	}

	public void setNpSecuencial(Long npSecuencial) {
		this.npSecuencial = npSecuencial;
	}

	public RangeValue<Date> getNpRangoFechaEmision() {
		return npRangoFechaEmision;
	}

	public void setNpRangoFechaEmision(RangeValue<Date> npRangoFechaEmision) {
		this.npRangoFechaEmision = npRangoFechaEmision;
	}

	public String getFechaEmisionS() {
		// Returns null when no date is set.
		return fechaEmision != null ? CorporativoUtil.getYMDDateFormat().format(fechaEmision) : null;
	}

	public String getFechaInicioTrasladoS() {
		// Returns null when no date is set.
		return fechaInicioTraslado != null ? CorporativoUtil.getYMDDateFormat().format(fechaInicioTraslado) : null;
	}

	public String getFechaTerminacionTrasladoS() {
		// Returns null when no date is set.
		return fechaTerminacionTraslado != null ? CorporativoUtil.getYMDDateFormat().format(fechaTerminacionTraslado) : null;
	}
}
