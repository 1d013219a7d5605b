/*
 * Stand-in for the mail (mensajeria) module (outside module, not published): the mail service, bean
 * "mensajeriaTrans" of the mensajeria Spring file. Mail events are settings of the mensajeria bundle
 * (evento.<system>.<company>.<event code>.asunto: the event's subject). A mail is not sent: each
 * one is written as a text file into the outbox folder (setting mail.carpeta.salida): its
 * recipients, server, event, subject, image and format, a blank line, then its body.
 */
package ec.com.smx.mensajeria.servicio;

import ec.com.smx.mensajeria.commons.exception.MENSAJERIAException;
import ec.com.smx.mensajeria.commons.resources.MensajeriaMessages;
import ec.com.smx.mensajeria.dto.EventoDTO;
import ec.com.smx.mensajeria.dto.id.EventoID;
import ec.com.smx.mensajeria.estructura.MailMensajeEST;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class MensajeriaSImpl implements MensajeriaS {

	private static final AtomicInteger CONTADOR = new AtomicInteger();

	public EventoDTO transObtenerEventoPorID(EventoID eventoID) throws MENSAJERIAException {
		String asunto = MensajeriaMessages.getString("evento." + eventoID.getSystemId() + "." + eventoID.getCompanyId() + "."
				+ eventoID.getCodigoEvento() + ".asunto");
		if (asunto.startsWith("!")) {
			throw new MENSAJERIAException("No existe el evento " + eventoID.getCodigoEvento() + " del sistema " + eventoID.getSystemId());
		}
		EventoDTO eventoDTO = new EventoDTO();
		eventoDTO.setId(eventoID);
		eventoDTO.setAsuntoEvento(asunto);
		return eventoDTO;
	}

	public void transEnvioMail(MailMensajeEST mensaje, boolean indicador) throws MENSAJERIAException {
		File carpeta = new File(MensajeriaMessages.getString("mail.carpeta.salida"));
		File correo = new File(carpeta, new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_" + CONTADOR.incrementAndGet() + ".txt");
		StringBuilder texto = new StringBuilder()
				.append("Para: ").append(mensaje.getPara() == null ? "" : String.join(", ", mensaje.getPara())).append('\n')
				.append("Servidor: ").append(mensaje.getHost()).append(':').append(mensaje.getPuerto()).append('\n')
				.append("Evento: ").append(mensaje.getEventoDTO() == null ? "" : mensaje.getEventoDTO().getId().getCodigoEvento()).append('\n')
				.append("Asunto: ").append(mensaje.getAsunto()).append('\n')
				.append("Imagen: ").append(mensaje.getImagenMensaje() == null ? "" : mensaje.getImagenMensaje().getPath()).append('\n')
				.append("HTML: ").append(mensaje.getFormatoHTML()).append("\n\n")
				.append(mensaje.getMensaje());
		try {
			carpeta.mkdirs();
			Files.write(correo.toPath(), texto.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new MENSAJERIAException(e);
		}
	}
}
