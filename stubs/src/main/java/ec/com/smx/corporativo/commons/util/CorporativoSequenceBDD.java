/*
 * Stand-in for the corporativo module (outside module, not published): reads the next value of a
 * database sequence through a Hibernate SessionFactory.
 */
package ec.com.smx.corporativo.commons.util;

import org.hibernate.SessionFactory;

public class CorporativoSequenceBDD {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Long getSequenceValue(String nombreSecuencia) {
		throw new UnsupportedOperationException("CorporativoSequenceBDD.getSequenceValue: stand-in not written yet");
	}
}
