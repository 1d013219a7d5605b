/*
 * Stand-in for the tlog module (outside module, not published): header of a POS transaction read
 * from a TLOG (store, terminal, transaction, operator, date and time), with its sales documents and
 * credit notes.
 */
package ec.com.smx.tlog.dto;

import ec.com.kruger.utilitario.dao.commons.annotations.BetweenIncludeRestriction;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.framework.common.util.dto.RangeValue;

import java.util.Date;
import java.util.Set;

public class HeaderDTO extends SimpleAuditDTO {

	private static final long serialVersionUID = 1L;

	private Long id;

	private Integer codigoLocal;

	private Double terminal;

	private Double numeroTransaccion;

	private Double operador;

	private Date fechaTransaccion;

	// Hour of the transaction as HHmm.
	private String horaTransaccion;

	private Double grossNeg;

	private Set<NotaVentaDTO> notasVenta;

	private Set<NotaCreditoDTO> notasCredito;

	// Search range on fechaTransaccion (not stored).
	@BetweenIncludeRestriction(field = "fechaTransaccion")
	private RangeValue<Date> npRangoFechaTransaccion;

	@Override
	public Long getId() {
		return id;
	}

	public Integer getCodigoLocal() {
		return codigoLocal;
	}

	public void setCodigoLocal(Integer codigoLocal) {
		this.codigoLocal = codigoLocal;
	}

	public Double getTerminal() {
		return terminal;
	}

	public void setTerminal(Double terminal) {
		this.terminal = terminal;
	}

	public Double getNumeroTransaccion() {
		return numeroTransaccion;
	}

	public void setNumeroTransaccion(Double numeroTransaccion) {
		this.numeroTransaccion = numeroTransaccion;
	}

	public Double getOperador() {
		return operador;
	}

	public void setOperador(Double operador) {
		this.operador = operador;
	}

	public Date getFechaTransaccion() {
		return fechaTransaccion;
	}

	public void setFechaTransaccion(Date fechaTransaccion) {
		this.fechaTransaccion = fechaTransaccion;
	}

	public String getHoraTransaccion() {
		return horaTransaccion;
	}

	public void setHoraTransaccion(String horaTransaccion) {
		this.horaTransaccion = horaTransaccion;
	}

	public void setGrossNeg(Double grossNeg) {
		this.grossNeg = grossNeg;
	}

	public Set<NotaVentaDTO> getNotasVenta() {
		return notasVenta;
	}

	public void setNotasVenta(Set<NotaVentaDTO> notasVenta) {
		this.notasVenta = notasVenta;
	}

	public Set<NotaCreditoDTO> getNotasCredito() {
		return notasCredito;
	}

	public void setNotasCredito(Set<NotaCreditoDTO> notasCredito) {
		this.notasCredito = notasCredito;
	}

	public RangeValue<Date> getNpRangoFechaTransaccion() {
		return npRangoFechaTransaccion;
	}

	public void setNpRangoFechaTransaccion(RangeValue<Date> npRangoFechaTransaccion) {
		this.npRangoFechaTransaccion = npRangoFechaTransaccion;
	}
}
