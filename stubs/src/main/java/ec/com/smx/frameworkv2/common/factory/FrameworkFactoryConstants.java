/*
 * Stand-in for the framework module, version 2 (outside module, not published): classpath
 * location of its security Spring bean file.
 */
package ec.com.smx.frameworkv2.common.factory;

public class FrameworkFactoryConstants {

	public static final String SECURITY_CONTEXTPATH = "ec/com/smx/frameworkv2/resources/spring/security.xml";

	private FrameworkFactoryConstants() {
	}
}
