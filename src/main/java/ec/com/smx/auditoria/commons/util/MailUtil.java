/*
 * Wraps the messaging service for audit e-mail. obtenerEventoEmail loads a messaging event by
 * event code, system and company, and enviarEmail sends an HTML message for such an event with a
 * logo image attached. Both methods fetch the "mensajeriaTrans" bean on each call and log any
 * failure through the LOG field this class gets from AuditoriaLogger. A MENSAJERIAException is
 * rethrown as it is, and every other exception is wrapped in one.
 */
package ec.com.smx.auditoria.commons.util;

import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.mensajeria.commons.exception.MENSAJERIAException;
import ec.com.smx.mensajeria.commons.factory.MensajeriaFactory;
import ec.com.smx.mensajeria.commons.resources.MensajeriaMessages;
import ec.com.smx.mensajeria.dto.EventoDTO;
import ec.com.smx.mensajeria.dto.id.EventoID;
import ec.com.smx.mensajeria.estructura.MailMensajeEST;
import ec.com.smx.mensajeria.servicio.MensajeriaS;

import java.io.File;

public class MailUtil implements AuditoriaLogger {
	
	public static EventoDTO obtenerEventoEmail(String codigoEvento,
			String idSistema, String compania) throws MENSAJERIAException{

		EventoID eventoEmailID = null;
		EventoDTO eventoEmailDTO = null;

		try {

			MensajeriaS mensajeriaS = (MensajeriaS) MensajeriaFactory
					.getBean("mensajeriaTrans");

			eventoEmailID = new EventoID();
			eventoEmailID.setCodigoEvento(codigoEvento);
			eventoEmailID.setSystemId(idSistema);
			// A null or non-numeric company code throws NumberFormatException here, and the
			// general catch wraps it in MENSAJERIAException.
			eventoEmailID.setCompanyId(Integer.valueOf(compania));

			eventoEmailDTO = mensajeriaS.transObtenerEventoPorID(eventoEmailID);

		} catch (MENSAJERIAException e) {
			// Only the message is logged; the exception itself is rethrown to the caller.
			LOG.error(e.getMessage());
			throw e;
		} catch (Exception e) {
			LOG.error(e.getMessage());
			throw new MENSAJERIAException(e);
		}

		return eventoEmailDTO;
	}
	
	public static void enviarEmail(String[] para, String asunto, String contenidoMensaje, EventoDTO eventoDTO) throws MENSAJERIAException{
		
		MailMensajeEST mensaje = null;
		
		try {

			MensajeriaS mensajeriaS = (MensajeriaS) MensajeriaFactory
					.getBean("mensajeriaTrans");

			// The path comes from an audit property, and creating the File does not check that it
			// exists.
			File logo = new File (AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.logo.email"));
			
			mensaje = new MailMensajeEST();
			mensaje.setPara(para);
			// Host and port come from the messaging module's properties, not the audit ones.
			mensaje.setHost(MensajeriaMessages.getString("mail.serverHost"));
			mensaje.setPuerto(MensajeriaMessages.getString("mail.puerto"));
			mensaje.setAsunto(asunto);
			mensaje.setMensaje(contenidoMensaje);
			mensaje.setEventoDTO(eventoDTO);
			mensaje.setFormatoHTML(true);
			mensaje.setImagenMensaje(logo);

			mensajeriaS.transEnvioMail(mensaje, false);

		} catch (MENSAJERIAException e) {
			LOG.error(e.getMessage());
			throw e;
		} catch (Exception e) {
			LOG.error(e.getMessage());
			throw new MENSAJERIAException(e);
		}
	}
}
