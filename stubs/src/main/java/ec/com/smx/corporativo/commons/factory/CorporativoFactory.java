/*
 * Stand-in for the corporativo module (outside module, not published): static access to the
 * corporativo services.
 */
package ec.com.smx.corporativo.commons.factory;

import ec.com.smx.corporativo.ParametrosS;

public class CorporativoFactory {

	private CorporativoFactory() {
	}

	public static ParametrosS getParametrosService() {
		throw new UnsupportedOperationException("CorporativoFactory.getParametrosService: stand-in not written yet");
	}
}
