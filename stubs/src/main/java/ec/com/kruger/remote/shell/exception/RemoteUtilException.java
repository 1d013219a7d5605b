/*
 * Stand-in for the remote shell utility (outside module, not published): checked error of a
 * remote command.
 */
package ec.com.kruger.remote.shell.exception;

public class RemoteUtilException extends Exception {

	private static final long serialVersionUID = 1L;

	public RemoteUtilException(String message) {
		super(message);
	}

	public RemoteUtilException(String message, Throwable cause) {
		super(message, cause);
	}
}
