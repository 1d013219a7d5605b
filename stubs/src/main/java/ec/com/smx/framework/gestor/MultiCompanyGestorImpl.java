/*
 * Stand-in for the framework module (outside module, not published): the "multiCompanyGestor"
 * bean, also the service of FrameworkFactory.getMultiCompanyService(). Reads the systems table.
 */
package ec.com.smx.framework.gestor;

import ec.com.smx.framework.exception.FrameworkException;
import ec.com.smx.framework.multicompany.dto.SystemDto;

import javax.persistence.PersistenceException;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class MultiCompanyGestorImpl implements IMultiCompanyGestor {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * The system, or null when there is none with that id.
	 */
	public SystemDto getSystemById(String systemId) throws FrameworkException {
		try (Session session = sessionFactory.openSession()) {
			return session.get(SystemDto.class, systemId);
		} catch (PersistenceException e) {
			throw new FrameworkException(e.getMessage(), e);
		}
	}
}
