/*
 * Stand-in for the archivos4690 module (outside module, not published): checked error raised when
 * the keyed file is not there.
 */
package ec.com.smx.archivos4690.exceptions;

public class DocumentNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentNotFoundException(String message) {
		super(message);
	}

	public DocumentNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
