/*
 * Stand-in for the framework module (outside module, not published): checked error of the
 * framework services (systems registry, security).
 */
package ec.com.smx.framework.exception;

public class FrameworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public FrameworkException(String message) {
		super(message);
	}

	public FrameworkException(String message, Throwable cause) {
		super(message, cause);
	}

	public FrameworkException(Throwable cause) {
		super(cause);
	}
}
