/*
 * Stand-in for the corporativo module (outside module, not published): next value of a database
 * sequence, read in a session of its own so that it does not depend on the caller's transaction.
 */
package ec.com.smx.corporativo.commons.util;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;

public class CorporativoSequenceBDD {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Long getSequenceValue(String nombreSecuencia) {
		String sql = ((SessionFactoryImplementor) sessionFactory).getJdbcServices().getDialect().getSequenceNextValString(nombreSecuencia);
		try (Session session = sessionFactory.openSession()) {
			return ((Number) session.createNativeQuery(sql).uniqueResult()).longValue();
		}
	}
}
