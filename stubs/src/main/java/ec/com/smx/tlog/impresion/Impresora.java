/*
 * Stand-in for the printers that the tlog module prints invoices on (not rebuilt): what a printer
 * would print is written, as <document>.html, into the folder of that printer,
 * <ec.com.smx.tLOG.impresoras.path><printer name>/.
 */
package ec.com.smx.tlog.impresion;

import ec.com.smx.tlog.commons.resources.TLogMessages;
import ec.com.smx.tlog.commons.util.ArchivoUtil;

public class Impresora {

	private Impresora() {
	}

	public static void imprimir(String nombreImpresora, String documento, String contenido) {
		ArchivoUtil.crearArchivo(contenido, TLogMessages.getString("ec.com.smx.tLOG.impresoras.path") + nombreImpresora + "/" + documento + ".html");
	}
}
