/*
 * Stand-in for the mail (mensajeria) module (outside module, not published): one outgoing mail
 * (recipients, SMTP host and port, subject, body, event, inline image).
 */
package ec.com.smx.mensajeria.estructura;

import ec.com.smx.mensajeria.dto.EventoDTO;

import java.io.File;
import java.io.Serializable;

public class MailMensajeEST implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] para;
	private String host;
	private String puerto;
	private String asunto;
	private String mensaje;
	private EventoDTO eventoDTO;
	private Boolean formatoHTML;
	private File imagenMensaje;

	public String[] getPara() {
		return para;
	}

	public void setPara(String[] para) {
		this.para = para;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPuerto() {
		return puerto;
	}

	public void setPuerto(String puerto) {
		this.puerto = puerto;
	}

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public EventoDTO getEventoDTO() {
		return eventoDTO;
	}

	public void setEventoDTO(EventoDTO eventoDTO) {
		this.eventoDTO = eventoDTO;
	}

	public Boolean getFormatoHTML() {
		return formatoHTML;
	}

	public void setFormatoHTML(Boolean formatoHTML) {
		this.formatoHTML = formatoHTML;
	}

	public File getImagenMensaje() {
		return imagenMensaje;
	}

	public void setImagenMensaje(File imagenMensaje) {
		this.imagenMensaje = imagenMensaje;
	}
}
