/*
 * Stand-in for the framework module (outside module, not published): locator of the framework
 * services.
 */
package ec.com.smx.framework.factory;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.framework.gestor.IMultiCompanyGestor;
import ec.com.smx.framework.service.ISecurityService;

public class FrameworkFactory {

	private FrameworkFactory() {
	}

	public static IMultiCompanyGestor getMultiCompanyService() {
		return (IMultiCompanyGestor) bean("multiCompanyGestor");
	}

	public static ISecurityService getSecurityService() {
		return (ISecurityService) bean(AuditoriaFactory.SECURITY_SERVICE);
	}

	/**
	 * The framework's beans are defined in the same Spring context as the module's.
	 */
	private static Object bean(String nombre) {
		try {
			return AuditoriaFactory.getBean(nombre);
		} catch (AuditoriaException e) {
			throw new IllegalStateException(e);
		}
	}
}
