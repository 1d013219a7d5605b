/*
 * Stand-in for the tlog module (outside module, not published): codes shared by the TLog module
 * and its callers (company, document types, process types and process states).
 */
package ec.com.smx.tlog.commons.util;

public class TLogConstantes {
	// Compania por defecto: the callers mix it with the auditoria default company for the same rows.
	public static Integer codigoCompania = 1;

	// Tipos de documento (codigoTipoDocumentoSmx). The 4690 files carry 02 and 03 the other way
	// round; the callers swap them before comparing with these codes.
	public static String documentoFactura = "02";
	public static String documentoNotaVenta = "03";
	public static String documentoNotaCredito = "04";
	public static String documentoGuiaRemision = "06";

	// Tipos de proceso de un local por dia (also written in the subject of the result mail).
	public static String procesoTipoTlog = "TLOG";
	public static String procesoTipoJournal = "JOURNAL";
	public static String procesoTipoIfg = "IFG";
	public static String procesoTipoException = "EXCEPTION";

	// Estados del proceso de un local por dia.
	public static String estadoPendiente = "PEN";
	public static String estadoIniciado = "INI";
	public static String estadoProcesado = "PRO";
	public static String estadoError = "ERR";
}
