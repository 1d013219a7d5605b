/*
 * Stand-in for the FTP utilities (outside module, not published): classpath location of their
 * Spring bean file (the FTP gestor).
 */
package ec.com.kruger.ftp.common.factory;

public class FTPFactoryConstantes {

	public static final String FTP_GESTOR_CONTEXTPATH = "ec/com/kruger/ftp/resources/spring/ftpGestor.xml";

	private FTPFactoryConstantes() {
	}
}
