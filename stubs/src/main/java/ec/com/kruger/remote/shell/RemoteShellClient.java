/*
 * Stand-in for the remote shell utility (outside module, not published): client that has a
 * command run on a host by the remote shell service listening on a port there.
 */
package ec.com.kruger.remote.shell;

import ec.com.kruger.remote.shell.exception.RemoteUtilException;

public class RemoteShellClient {

	private static final RemoteShellClient INSTANCIA = new RemoteShellClient();

	private RemoteShellClient() {
	}

	public static RemoteShellClient getInstancia() {
		return INSTANCIA;
	}

	/**
	 * Runs the command on the host and waits for it.
	 */
	public void conexionShell(String host, int puerto, String comando) throws RemoteUtilException {
		throw new UnsupportedOperationException("RemoteShellClient.conexionShell: stand-in not written yet");
	}

	/**
	 * Starts the command on the host without waiting for it.
	 */
	public void conexionShellEnSegundoPlano(String host, int puerto, String comando) throws RemoteUtilException {
		throw new UnsupportedOperationException("RemoteShellClient.conexionShellEnSegundoPlano: stand-in not written yet");
	}
}
