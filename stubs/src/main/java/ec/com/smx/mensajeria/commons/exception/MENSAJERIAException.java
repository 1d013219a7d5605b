/*
 * Stand-in for the mail (mensajeria) module (outside module, not published): checked error of the
 * mail service.
 */
package ec.com.smx.mensajeria.commons.exception;

public class MENSAJERIAException extends Exception {

	private static final long serialVersionUID = 1L;

	public MENSAJERIAException(String message) {
		super(message);
	}

	public MENSAJERIAException(Throwable cause) {
		super(cause);
	}
}
