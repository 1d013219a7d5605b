/*
 * Stand-in for the export generator module (outside module, not published): classpath locations
 * of the module's Spring bean files.
 */
package ec.com.smx.generadorexportacion.util;

public class GeneradorExportacionConstantes {

	public static final String GENERADOR_EXPORTACION_CONTEXTPATH = "ec/com/smx/generadorexportacion/resources/spring/generadorExportacion.xml";
	public static final String GENERADOR_EXPORTACION_BATCH_CONTEXTPATH = "ec/com/smx/generadorexportacion/resources/spring/generadorExportacionBatch.xml";

	private GeneradorExportacionConstantes() {
	}
}
