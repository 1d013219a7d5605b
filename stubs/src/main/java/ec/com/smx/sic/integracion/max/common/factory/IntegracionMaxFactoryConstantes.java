/*
 * Stand-in for the supplier data integration module (outside module, not published): classpath
 * location of the module's Spring bean file.
 */
package ec.com.smx.sic.integracion.max.common.factory;

public class IntegracionMaxFactoryConstantes {

	public static final String INTEGRACION_DATOS_CORPORATIVOS_PROVEEDOR_BEANS = "ec/com/smx/sic/integracion/max/resources/spring/integracionDatosCorporativosProveedor.xml";

	private IntegracionMaxFactoryConstantes() {
	}
}
