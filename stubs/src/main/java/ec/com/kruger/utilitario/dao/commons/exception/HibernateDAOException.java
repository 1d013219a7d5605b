/*
 * Stand-in for the DAO utility module (outside module, not published): unchecked error of the
 * DAO layer.
 */
package ec.com.kruger.utilitario.dao.commons.exception;

public class HibernateDAOException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HibernateDAOException(String message) {
		super(message);
	}

	public HibernateDAOException(String message, Throwable cause) {
		super(message, cause);
	}

	public HibernateDAOException(Throwable cause) {
		super(cause);
	}
}
