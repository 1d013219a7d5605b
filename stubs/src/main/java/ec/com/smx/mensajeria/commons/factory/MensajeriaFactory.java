/*
 * Stand-in for the mail (mensajeria) module (outside module, not published): locator of the mail
 * module's beans (e.g. "mensajeriaTrans", the mail service), defined in its Spring file, which is
 * part of the auditoria context.
 */
package ec.com.smx.mensajeria.commons.factory;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.mensajeria.commons.exception.MENSAJERIAException;

public class MensajeriaFactory {

	private MensajeriaFactory() {
	}

	public static Object getBean(String nombreBean) throws MENSAJERIAException {
		try {
			return AuditoriaFactory.getBean(nombreBean);
		} catch (AuditoriaException e) {
			throw new MENSAJERIAException(e);
		}
	}
}
