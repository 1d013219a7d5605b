/*
 * Stand-in for the facturacion module (outside module, not published): static locator of the
 * invoicing service.
 */
package ec.com.smx.facturacion.commons.factory;

import ec.com.smx.facturacion.servicio.FacturacionS;

public class FacturacionFactory {

	public static FacturacionS getFacturacionService() {
		throw new UnsupportedOperationException("FacturacionFactory.getFacturacionService: stand-in not written yet");
	}
}
