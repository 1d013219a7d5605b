/*
 * Stand-in for the corporativo module (outside module, not published): technical configuration of
 * a store: store controller address and FTP account, address of the customer service PC, IFG
 * database name and account, daily change window, whether the store transmits points of sale, and
 * audit columns.
 */
package ec.com.smx.corporativo.admparamgeneral.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.id.ConfiguracionLocalID;

import java.sql.Time;
import java.util.Date;

public class ConfiguracionLocalDTO extends SimpleAuditDTO {

	private static final long serialVersionUID = 1L;

	private ConfiguracionLocalID id = new ConfiguracionLocalID();
	private String ipControlador;
	private Integer puertoFTP;
	private String usuarioFTP;
	private String passwordFTP;
	private String ipServicioCliente;
	private String nombreBddIfg;
	private String usuarioIfg;
	private String passwordIfg;
	private Time horaInicialCambios;
	private Time horaFinalCambios;
	private String transmitePuntoVenta;
	private LocalDTO local;
	private String usuarioRegistro;
	private Date fechaRegistro;
	private String usuarioModificacion;
	private Date fechaModificacion;

	@Override
	public ConfiguracionLocalID getId() {
		return id;
	}

	public String getIpControlador() {
		return ipControlador;
	}

	public void setIpControlador(String ipControlador) {
		this.ipControlador = ipControlador;
	}

	public Integer getPuertoFTP() {
		return puertoFTP;
	}

	public void setPuertoFTP(Integer puertoFTP) {
		this.puertoFTP = puertoFTP;
	}

	public String getUsuarioFTP() {
		return usuarioFTP;
	}

	public void setUsuarioFTP(String usuarioFTP) {
		this.usuarioFTP = usuarioFTP;
	}

	public String getPasswordFTP() {
		return passwordFTP;
	}

	public void setPasswordFTP(String passwordFTP) {
		this.passwordFTP = passwordFTP;
	}

	public String getIpServicioCliente() {
		return ipServicioCliente;
	}

	public void setIpServicioCliente(String ipServicioCliente) {
		this.ipServicioCliente = ipServicioCliente;
	}

	public String getNombreBddIfg() {
		return nombreBddIfg;
	}

	public void setNombreBddIfg(String nombreBddIfg) {
		this.nombreBddIfg = nombreBddIfg;
	}

	public String getUsuarioIfg() {
		return usuarioIfg;
	}

	public void setUsuarioIfg(String usuarioIfg) {
		this.usuarioIfg = usuarioIfg;
	}

	public String getPasswordIfg() {
		return passwordIfg;
	}

	public void setPasswordIfg(String passwordIfg) {
		this.passwordIfg = passwordIfg;
	}

	public void setHoraInicialCambios(Time horaInicialCambios) {
		this.horaInicialCambios = horaInicialCambios;
	}

	public void setHoraFinalCambios(Time horaFinalCambios) {
		this.horaFinalCambios = horaFinalCambios;
	}

	public String getTransmitePuntoVenta() {
		return transmitePuntoVenta;
	}

	public LocalDTO getLocal() {
		return local;
	}

	public void setLocal(LocalDTO local) {
		this.local = local;
	}

	public void setUsuarioRegistro(String usuarioRegistro) {
		this.usuarioRegistro = usuarioRegistro;
	}

	public void setFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	public void setUsuarioModificacion(String usuarioModificacion) {
		this.usuarioModificacion = usuarioModificacion;
	}

	public void setFechaModificacion(Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}
}
