/*
 * Stand-in for the DAO utilities (outside module, not published): classpath locations of their
 * Spring bean files (the data gestor service and the sequence support).
 */
package ec.com.kruger.utilitario.dao.commons.constants;

public class DaoFactoryConstants {

	public static final String SERVICE_CONTEXTPATH = "ec/com/kruger/utilitario/dao/resources/spring/service.xml";
	public static final String SEQUENCE_CONTEXTPATH = "ec/com/kruger/utilitario/dao/resources/spring/sequence.xml";

	private DaoFactoryConstants() {
	}
}
