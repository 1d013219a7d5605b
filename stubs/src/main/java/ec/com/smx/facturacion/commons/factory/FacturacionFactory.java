/*
 * Stand-in for the facturacion module (outside module, not published): static locator of the
 * invoicing service. The service works on the auditoria module's SessionFactory, taken from
 * AuditoriaFactory (the module's Spring context holds no bean of this module).
 */
package ec.com.smx.facturacion.commons.factory;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.facturacion.servicio.FacturacionS;
import ec.com.smx.facturacion.servicio.FacturacionSImpl;

public class FacturacionFactory {

	private static FacturacionS facturacionService;

	private FacturacionFactory() {
	}

	public static synchronized FacturacionS getFacturacionService() {
		if (facturacionService == null) {
			try {
				FacturacionSImpl servicio = new FacturacionSImpl();
				servicio.setSessionFactory(AuditoriaFactory.getSessionFactory());
				facturacionService = servicio;
			} catch (AuditoriaException e) {
				throw new IllegalStateException(e);
			}
		}
		return facturacionService;
	}
}
