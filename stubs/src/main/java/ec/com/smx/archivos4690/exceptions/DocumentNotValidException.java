/*
 * Stand-in for the archivos4690 module (outside module, not published): checked error raised when
 * the keyed file or its layout is not valid.
 */
package ec.com.smx.archivos4690.exceptions;

public class DocumentNotValidException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentNotValidException(String message) {
		super(message);
	}

	public DocumentNotValidException(String message, Throwable cause) {
		super(message, cause);
	}
}
