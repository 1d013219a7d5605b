/*
 * Stand-in for the mail (mensajeria) module (outside module, not published): a mail event (the
 * template of a kind of message, e.g. its subject).
 */
package ec.com.smx.mensajeria.dto;

import ec.com.smx.mensajeria.dto.id.EventoID;

import java.io.Serializable;

public class EventoDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private EventoID id = new EventoID();
	private String asuntoEvento;

	public EventoID getId() {
		return id;
	}

	public void setId(EventoID id) {
		this.id = id;
	}

	public String getAsuntoEvento() {
		return asuntoEvento;
	}

	public void setAsuntoEvento(String asuntoEvento) {
		this.asuntoEvento = asuntoEvento;
	}
}
