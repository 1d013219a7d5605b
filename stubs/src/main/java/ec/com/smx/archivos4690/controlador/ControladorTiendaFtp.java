/*
 * Stand-in for the stores' controllers (IBM 4690 machines, reached by FTP), on this machine only:
 * an Apache FtpServer on 127.0.0.1 that serves one folder per store, <carpetaBase>/<codigoLocal>,
 * to the FTP user and password of that store's configuration. The folders inside (ADX_IDT1,
 * ADX_UDT1, ...) are the ones the store's files live in and are made by whoever prepares the store.
 */
package ec.com.smx.archivos4690.controlador;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class ControladorTiendaFtp {

	private final int puerto;
	private final File carpetaBase;
	private final UserManager usuarios = new PropertiesUserManagerFactory().createUserManager();
	private FtpServer servidor;

	public ControladorTiendaFtp(int puerto, File carpetaBase) {
		this.puerto = puerto;
		this.carpetaBase = carpetaBase;
	}

	/**
	 * Serves the folder of a store to its FTP user.
	 */
	public void agregarTienda(Integer codigoLocal, String usuario, String password) throws FtpException {
		BaseUser tienda = new BaseUser();
		tienda.setName(usuario);
		tienda.setPassword(password);
		tienda.setHomeDirectory(new File(carpetaBase, String.valueOf(codigoLocal)).getAbsolutePath());
		tienda.setAuthorities(Collections.singletonList(new WritePermission()));
		usuarios.save(tienda);
	}

	public void iniciar() throws FtpException {
		FtpServerFactory fabrica = new FtpServerFactory();
		ListenerFactory escucha = new ListenerFactory();
		escucha.setServerAddress("127.0.0.1");
		escucha.setPort(puerto);
		fabrica.addListener("default", escucha.createListener());
		NativeFileSystemFactory archivos = new NativeFileSystemFactory();
		archivos.setCreateHome(true);
		fabrica.setFileSystem(archivos);
		fabrica.setUserManager(usuarios);
		// One server stands in for the controllers of many stores: it takes as many logins as
		// their machines would.
		ConnectionConfigFactory conexiones = new ConnectionConfigFactory();
		conexiones.setMaxLogins(1000);
		fabrica.setConnectionConfig(conexiones.createConnectionConfig());
		servidor = fabrica.createServer();
		servidor.start();
	}

	/**
	 * The FTP connections open now.
	 */
	public int conexionesAbiertas() {
		return ((DefaultFtpServer) servidor).getServerContext().getFtpStatistics().getCurrentConnectionNumber();
	}

	public void detener() {
		servidor.stop();
	}
}
