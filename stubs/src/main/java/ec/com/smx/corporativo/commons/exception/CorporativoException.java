/*
 * Stand-in for the corporativo module (outside module, not published): checked error of the
 * corporativo services and gestores.
 */
package ec.com.smx.corporativo.commons.exception;

public class CorporativoException extends Exception {

	private static final long serialVersionUID = 1L;

	public CorporativoException(Throwable cause) {
		super(cause);
	}
}
