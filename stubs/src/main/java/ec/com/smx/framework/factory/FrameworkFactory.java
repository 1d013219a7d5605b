/*
 * Stand-in for the framework module (outside module, not published): locator of the framework
 * services.
 */
package ec.com.smx.framework.factory;

import ec.com.smx.framework.gestor.IMultiCompanyGestor;
import ec.com.smx.framework.service.ISecurityService;

public class FrameworkFactory {

	private FrameworkFactory() {
	}

	public static IMultiCompanyGestor getMultiCompanyService() {
		throw new UnsupportedOperationException("FrameworkFactory.getMultiCompanyService: stand-in not written yet");
	}

	public static ISecurityService getSecurityService() {
		throw new UnsupportedOperationException("FrameworkFactory.getSecurityService: stand-in not written yet");
	}
}
