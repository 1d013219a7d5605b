/*
 * Produces audit sequence numbers from the database. getSequence builds the sequence name "SEC" +
 * "AUD" + tipo and reads its next value through a new CorporativoSequenceBDD bound to the session
 * factory from AuditoriaFactory. Any failure is wrapped in AuditoriaException.
 */
package ec.com.smx.auditoria.commons.util;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.corporativo.commons.util.CorporativoSequenceBDD;
import ec.com.smx.framework.gestor.ISequenceGestor;

import org.hibernate.HibernateException;

public class AuditoriaSecuencia {

	/**
	 * Looked up once by getGestorFromFactory and then reused by every later getNext call.
	 */
	private static ISequenceGestor gestor;	
	
	private final static String PREFIJO_SISTEMA                 	= "AUD";
	private final static String PREFIJO_SECUENCIABDD            = "SEC";
	
	
	private static Long getNext(String nombreTabla) throws AuditoriaException {
		return getNext(nombreTabla, true);
	}

	// Retries once on a Hibernate failure
	private static Long getNext(String nombreTabla, boolean repite) throws AuditoriaException {
		getGestorFromFactory();
		try {
			return new Long(gestor.getSequenceValue(nombreTabla));
		} catch (HibernateException e) {
			// Only a HibernateException gets a second attempt. That attempt runs with repite set
			// to false, so a repeated failure is wrapped instead of retried again.
			if (repite) {
				return getNext(nombreTabla, false);
			}
			throw new AuditoriaException(e);
		} catch (Exception e) {
			throw new AuditoriaException(e);
		}
	}

	private static void getGestorFromFactory() throws AuditoriaException {
		if (gestor != null) {
			return;
		}
		try {
			gestor = (ISequenceGestor) AuditoriaFactory.getBean("sequenceGestor");
		} catch (Exception e) {
			throw new AuditoriaException(e);
		}
	}
	
	private static CorporativoSequenceBDD getSequenceGestor() throws AuditoriaException {
		
		CorporativoSequenceBDD sequenceGestor;
		try {
			// A new instance is created on each call.
			sequenceGestor = new CorporativoSequenceBDD ();
			sequenceGestor.setSessionFactory(AuditoriaFactory.getSessionFactory());
			return sequenceGestor;

		} catch (Exception e) {
			throw new AuditoriaException(e);
		}
	}

	
	private static Long getNextFromSequenceBDD (String nombreSecuencia) throws AuditoriaException {
		CorporativoSequenceBDD sequenceGestor = getSequenceGestor();
		try {
			return sequenceGestor.getSequenceValue (nombreSecuencia);

		} catch (Exception e) {
			throw new AuditoriaException(e);
		}
	}

	
	/**
	 * Synchronized on the class, so concurrent callers read sequences one at a time. For example,
	 * a tipo of "LOG" reads the sequence "SECAUDLOG".
	 */
	public final static synchronized Long getSequence(String tipo) throws AuditoriaException {
		return getNextFromSequenceBDD (PREFIJO_SECUENCIABDD + PREFIJO_SISTEMA + tipo);
	}
	
	

}
