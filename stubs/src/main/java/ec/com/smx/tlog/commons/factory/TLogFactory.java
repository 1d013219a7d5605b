/*
 * Stand-in for the tlog module (outside module, not published): static locator of the TLog
 * service. The tlog module has no Spring file in the auditoria context, so the service is built
 * here once, over the module's SessionFactory and its transaction manager (bean
 * auditoriaTransactionManager), both from AuditoriaFactory: each call runs in a transaction (it
 * joins the caller's), rolled back on any exception.
 */
package ec.com.smx.tlog.commons.factory;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.tlog.servicio.TLogS;
import ec.com.smx.tlog.servicio.TLogSImpl;

import java.util.Properties;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.interceptor.TransactionProxyFactoryBean;

public class TLogFactory {

	private static TLogS servicio;

	private TLogFactory() {
	}

	public static synchronized TLogS getTLogService() {
		if (servicio == null) {
			try {
				TransactionProxyFactoryBean proxy = new TransactionProxyFactoryBean();
				proxy.setTransactionManager((PlatformTransactionManager) AuditoriaFactory.getBean("auditoriaTransactionManager"));
				proxy.setTarget(new TLogSImpl(AuditoriaFactory.getSessionFactory()));
				proxy.setProxyInterfaces(new Class<?>[] { TLogS.class });
				Properties atributos = new Properties();
				atributos.setProperty("*", "PROPAGATION_REQUIRED,-Exception");
				proxy.setTransactionAttributes(atributos);
				proxy.afterPropertiesSet();
				servicio = (TLogS) proxy.getObject();
			} catch (AuditoriaException e) {
				throw new IllegalStateException(e);
			}
		}
		return servicio;
	}
}
