/*
 * Stand-in for the archivos4690 module (outside module, not published): checked error raised when
 * a record of the keyed file does not follow its layout.
 */
package ec.com.smx.archivos4690.exceptions;

public class DocumentNotWellFormedException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentNotWellFormedException(String message) {
		super(message);
	}

	public DocumentNotWellFormedException(String message, Throwable cause) {
		super(message, cause);
	}
}
