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

	public void setId(DocumentoID id) {
		this.id = id;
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

	public void setCodigoPuntoEmision(String codigoPuntoEmision) {
		this.codigoPuntoEmision = codigoPuntoEmision;
	}

	public Integer getCodigoAutorizacion() {
		return codigoAutorizacion;
	}

	public void setCodigoAutorizacion(Integer codigoAutorizacion) {
		this.codigoAutorizacion = codigoAutorizacion;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public Long getCodigoEstado() {
		return codigoEstado;
	}

	public void setCodigoEstado(Long codigoEstado) {
		this.codigoEstado = codigoEstado;
	}

	public Date getFechaEmision() {
		return fechaEmision;
	}

	public void setFechaEmision(Date fechaEmision) {
		this.fechaEmision = fechaEmision;
	}

	public String getNumDocumentoCliente() {
		return numDocumentoCliente;
	}

	public void setNumDocumentoCliente(String numDocumentoCliente) {
		this.numDocumentoCliente = numDocumentoCliente;
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	public void setNombreCliente(String nombreCliente) {
		this.nombreCliente = nombreCliente;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public BigDecimal getPorcentajeIVA() {
		return porcentajeIVA;
	}

	public void setPorcentajeIVA(BigDecimal porcentajeIVA) {
		this.porcentajeIVA = porcentajeIVA;
	}

	public BigDecimal getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(BigDecimal subTotal) {
		this.subTotal = subTotal;
	}

	public BigDecimal getBaseNoObjetoIVA() {
		return baseNoObjetoIVA;
	}

	public void setBaseNoObjetoIVA(BigDecimal baseNoObjetoIVA) {
		this.baseNoObjetoIVA = baseNoObjetoIVA;
	}

	public BigDecimal getSubTotal0() {
		return subTotal0;
	}

	public void setSubTotal0(BigDecimal subTotal0) {
		this.subTotal0 = subTotal0;
	}

	public BigDecimal getSubTotalIVA() {
		return subTotalIVA;
	}

	public void setSubTotalIVA(BigDecimal subTotalIVA) {
		this.subTotalIVA = subTotalIVA;
	}

	public BigDecimal getValorDescuento() {
		return valorDescuento;
	}

	public void setValorDescuento(BigDecimal valorDescuento) {
		this.valorDescuento = valorDescuento;
	}

	public BigDecimal getValorIVA() {
		return valorIVA;
	}

	public void setValorIVA(BigDecimal valorIVA) {
		this.valorIVA = valorIVA;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public String getNumDocExtRel() {
		return numDocExtRel;
	}

	public void setNumDocExtRel(String numDocExtRel) {
		this.numDocExtRel = numDocExtRel;
	}

	public String getAutDocRelacion() {
		return autDocRelacion;
	}

	public void setAutDocRelacion(String autDocRelacion) {
		this.autDocRelacion = autDocRelacion;
	}

	public Date getFechaDocRelacion() {
		return fechaDocRelacion;
	}

	public void setFechaDocRelacion(Date fechaDocRelacion) {
		this.fechaDocRelacion = fechaDocRelacion;
	}

	public String getPuntoPartida() {
		return puntoPartida;
	}

	public void setPuntoPartida(String puntoPartida) {
		this.puntoPartida = puntoPartida;
	}

	public String getPuntoLlegada() {
		return puntoLlegada;
	}

	public void setPuntoLlegada(String puntoLlegada) {
		this.puntoLlegada = puntoLlegada;
	}

	public String getRazonSocialTransportista() {
		return razonSocialTransportista;
	}

	public void setRazonSocialTransportista(String razonSocialTransportista) {
		this.razonSocialTransportista = razonSocialTransportista;
	}

	public String getNumDocumentoTransportista() {
		return numDocumentoTransportista;
	}

	public void setNumDocumentoTransportista(String numDocumentoTransportista) {
		this.numDocumentoTransportista = numDocumentoTransportista;
	}

	public String getMotivoTraslado() {
		return motivoTraslado;
	}

	public void setMotivoTraslado(String motivoTraslado) {
		this.motivoTraslado = motivoTraslado;
	}

	public String getDocUniImpForUniExp() {
		return docUniImpForUniExp;
	}

	public void setDocUniImpForUniExp(String docUniImpForUniExp) {
		this.docUniImpForUniExp = docUniImpForUniExp;
	}

	public Date getFechaInicioTraslado() {
		return fechaInicioTraslado;
	}

	public void setFechaInicioTraslado(Date fechaInicioTraslado) {
		this.fechaInicioTraslado = fechaInicioTraslado;
	}

	public Date getFechaTerminacionTraslado() {
		return fechaTerminacionTraslado;
	}

	public void setFechaTerminacionTraslado(Date fechaTerminacionTraslado) {
		this.fechaTerminacionTraslado = fechaTerminacionTraslado;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public String getNumDocumentoDestinatario() {
		return numDocumentoDestinatario;
	}

	public void setNumDocumentoDestinatario(String numDocumentoDestinatario) {
		this.numDocumentoDestinatario = numDocumentoDestinatario;
	}

	public String getRazonSocialDestinatario() {
		return razonSocialDestinatario;
	}

	public void setRazonSocialDestinatario(String razonSocialDestinatario) {
		this.razonSocialDestinatario = razonSocialDestinatario;
	}

	public String getUsuarioRegistro() {
		return usuarioRegistro;
	}

	public void setUsuarioRegistro(String usuarioRegistro) {
		this.usuarioRegistro = usuarioRegistro;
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
