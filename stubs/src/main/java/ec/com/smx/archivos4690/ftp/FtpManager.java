/*
 * Stand-in for the archivos4690 module (outside module, not published): FTP client to the store
 * controller (fetch, send and look up files), on the edtFTPj client. Remote paths are
 * "<folder>/<name>", in passive mode and binary.
 */
package ec.com.smx.archivos4690.ftp;

import java.io.File;
import java.io.IOException;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;

public class FtpManager {

	private final String servidor;
	private final Integer puerto;
	private final int timeout;
	private final String usuario;
	private final String password;
	private FTPClient cliente;

	public FtpManager(String servidor, Integer puerto, int timeout, String usuario, String password) {
		this.servidor = servidor;
		this.puerto = puerto;
		this.timeout = timeout;
		this.usuario = usuario;
		this.password = password;
	}

	public void connect() throws IOException, FTPException {
		cliente = new FTPClient();
		cliente.setRemoteHost(servidor);
		cliente.setRemotePort(puerto);
		if (timeout > 0) {
			cliente.setTimeout(timeout);
		}
		cliente.connect();
		cliente.login(usuario, password);
		cliente.setConnectMode(FTPConnectMode.PASV);
		cliente.setType(FTPTransferType.BINARY);
	}

	public void close() throws IOException, FTPException {
		cliente.quit();
	}

	/**
	 * Copies directorioRemoto/nombreRemoto into directorioLocal as nombreLocal.
	 */
	public void getFile(String directorioLocal, String nombreLocal, String directorioRemoto, String nombreRemoto)
			throws IOException, FTPException {
		new File(directorioLocal).mkdirs();
		cliente.get(new File(directorioLocal, nombreLocal).getPath(), directorioRemoto + "/" + nombreRemoto);
	}

	/**
	 * Copies directorioLocal/nombreLocal to directorioRemoto as nombreRemoto.
	 */
	public void sendFile(String directorioLocal, String nombreLocal, String directorioRemoto, String nombreRemoto)
			throws IOException, FTPException {
		cliente.put(new File(directorioLocal, nombreLocal).getPath(), directorioRemoto + "/" + nombreRemoto);
	}

	/**
	 * Same as the four-argument sendFile, with the separator to put between the local folder and
	 * the file name (the caller passes the local folder without its trailing separator).
	 */
	public void sendFile(String directorioLocal, String nombreLocal, String directorioRemoto, String nombreRemoto,
			String separador) throws IOException, FTPException {
		cliente.put(directorioLocal + separador + nombreLocal, directorioRemoto + "/" + nombreRemoto);
	}

	/**
	 * True when the remote path names an existing file.
	 */
	public boolean exists(String rutaRemota) throws IOException, FTPException {
		try {
			cliente.size(rutaRemota);
			return true;
		} catch (FTPException e) {
			return false;
		}
	}
}
