/*
 * Stand-in for the corporativo module (outside module, not published): static access to the
 * corporativo services.
 */
package ec.com.smx.corporativo.commons.factory;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.corporativo.ParametrosS;

public class CorporativoFactory {

	private CorporativoFactory() {
	}

	public static ParametrosS getParametrosService() {
		try {
			return (ParametrosS) AuditoriaFactory.getBean("parametrosService");
		} catch (AuditoriaException e) {
			throw new IllegalStateException(e);
		}
	}
}
