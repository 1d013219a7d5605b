/*
 * Stand-in for the remote shell utility (outside module, not published): a plain stand-in of the
 * client that has a command run on a store's or server's machine by its remote command service.
 * That service is not rebuilt: the stand-in only logs the command it was asked to run.
 */
package ec.com.kruger.remote.shell;

import ec.com.kruger.remote.shell.exception.RemoteUtilException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteShellClient {

	private static final Logger LOG = LoggerFactory.getLogger(RemoteShellClient.class);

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
		LOG.info("Comando remoto en {}:{}: {}", host, puerto, comando);
	}

	/**
	 * Starts the command on the host without waiting for it.
	 */
	public void conexionShellEnSegundoPlano(String host, int puerto, String comando) throws RemoteUtilException {
		LOG.info("Comando remoto en segundo plano en {}:{}: {}", host, puerto, comando);
	}
}
