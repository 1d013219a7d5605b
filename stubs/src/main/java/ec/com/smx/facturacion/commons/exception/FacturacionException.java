/*
 * Stand-in for the facturacion module (outside module, not published): checked error raised by the
 * invoicing service.
 */
package ec.com.smx.facturacion.commons.exception;

public class FacturacionException extends Exception {

	private static final long serialVersionUID = 1L;

	public FacturacionException(String message) {
		super(message);
	}

	public FacturacionException(String message, Throwable cause) {
		super(message, cause);
	}

	public FacturacionException(Throwable cause) {
		super(cause);
	}
}
