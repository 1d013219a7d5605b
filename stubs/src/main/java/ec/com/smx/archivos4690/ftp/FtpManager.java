/*
 * Stand-in for the archivos4690 module (outside module, not published): FTP client to the store
 * controller (fetch, send and look up files).
 */
package ec.com.smx.archivos4690.ftp;

import java.io.IOException;

import com.enterprisedt.net.ftp.FTPException;

public class FtpManager {

	private final String servidor;
	private final Integer puerto;
	private final int timeout;
	private final String usuario;
	private final String password;

	public FtpManager(String servidor, Integer puerto, int timeout, String usuario, String password) {
		this.servidor = servidor;
		this.puerto = puerto;
		this.timeout = timeout;
		this.usuario = usuario;
		this.password = password;
	}

	public void connect() throws IOException, FTPException {
		throw new UnsupportedOperationException("FtpManager.connect: stand-in not written yet");
	}

	public void close() throws IOException, FTPException {
		throw new UnsupportedOperationException("FtpManager.close: stand-in not written yet");
	}

	/**
	 * Copies directorioRemoto/nombreRemoto into directorioLocal as nombreLocal.
	 */
	public void getFile(String directorioLocal, String nombreLocal, String directorioRemoto, String nombreRemoto)
			throws IOException, FTPException {
		throw new UnsupportedOperationException("FtpManager.getFile: stand-in not written yet");
	}

	/**
	 * Copies directorioLocal/nombreLocal to directorioRemoto as nombreRemoto.
	 */
	public void sendFile(String directorioLocal, String nombreLocal, String directorioRemoto, String nombreRemoto)
			throws IOException, FTPException {
		throw new UnsupportedOperationException("FtpManager.sendFile: stand-in not written yet");
	}

	/**
	 * Same as the four-argument sendFile, with the separator to put between a folder and a file
	 * name (the caller passes the local folder without its trailing separator).
	 */
	public void sendFile(String directorioLocal, String nombreLocal, String directorioRemoto, String nombreRemoto,
			String separador) throws IOException, FTPException {
		throw new UnsupportedOperationException("FtpManager.sendFile: stand-in not written yet");
	}

	/**
	 * True when the remote path names an existing file.
	 */
	public boolean exists(String rutaRemota) throws IOException, FTPException {
		throw new UnsupportedOperationException("FtpManager.exists: stand-in not written yet");
	}
}
