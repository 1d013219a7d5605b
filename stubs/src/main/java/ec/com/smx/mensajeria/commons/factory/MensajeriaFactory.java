/*
 * Stand-in for the mail (mensajeria) module (outside module, not published): locator of the mail
 * module's beans (e.g. "mensajeriaTrans", the mail service).
 */
package ec.com.smx.mensajeria.commons.factory;

import ec.com.smx.mensajeria.commons.exception.MENSAJERIAException;

public class MensajeriaFactory {

	private MensajeriaFactory() {
	}

	public static Object getBean(String nombreBean) throws MENSAJERIAException {
		throw new UnsupportedOperationException("MensajeriaFactory.getBean: stand-in not written yet");
	}
}
