/*
 * Stand-in for the tlog module (outside module, not published): checked error of the TLog
 * services.
 */
package ec.com.smx.tlog.commons.exception;

public class TLogException extends Exception {

	private static final long serialVersionUID = 1L;

	public TLogException(String message) {
		super(message);
	}

	public TLogException(String message, Throwable cause) {
		super(message, cause);
	}
}
