/*
 * Stand-in for the framework module (outside module, not published): the "transSecurityService"
 * bean. Reads the users table; the sign-in service itself is not rebuilt.
 */
package ec.com.smx.framework.service;

import ec.com.smx.framework.exception.FrameworkException;
import ec.com.smx.framework.security.dto.UserDto;

import javax.persistence.PersistenceException;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class SecurityServiceImpl implements ISecurityService {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * The user, or null when there is none with that id.
	 */
	public UserDto getUserById(String userId) throws FrameworkException {
		try (Session session = sessionFactory.openSession()) {
			return session.get(UserDto.class, userId);
		} catch (PersistenceException e) {
			throw new FrameworkException(e.getMessage(), e);
		}
	}
}
