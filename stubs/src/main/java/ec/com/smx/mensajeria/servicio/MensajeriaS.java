/*
 * Stand-in for the mail (mensajeria) module (outside module, not published): the mail service
 * (bean "mensajeriaTrans").
 */
package ec.com.smx.mensajeria.servicio;

import ec.com.smx.mensajeria.commons.exception.MENSAJERIAException;
import ec.com.smx.mensajeria.dto.EventoDTO;
import ec.com.smx.mensajeria.dto.id.EventoID;
import ec.com.smx.mensajeria.estructura.MailMensajeEST;

public interface MensajeriaS {

	/**
	 * The mail event with that id.
	 */
	EventoDTO transObtenerEventoPorID(EventoID eventoID) throws MENSAJERIAException;

	/**
	 * Sends the message. The meaning of the flag is not visible from the callers (they pass
	 * false).
	 */
	void transEnvioMail(MailMensajeEST mensaje, boolean indicador) throws MENSAJERIAException;
}
