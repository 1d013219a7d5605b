/*
 * Stand-in for the corporativo module (outside module, not published): checked base error of the
 * modules. It is built from a message or an error code with its parameter(s), optionally with a
 * cause; every constructor calls initTipoError() so that each subclass sets its tipoError.
 */
package ec.com.smx.corporativo.commons.exception;

public abstract class SMXException extends Exception {

	private static final long serialVersionUID = 1L;

	protected String tipoError;

	/**
	 * Message or error code given as first argument, followed by its parameters in brackets when
	 * there is any non-empty one, e.g. ("ERR1", "x") gives "ERR1 [x]" and ("Falla", "") gives "Falla".
	 */
	private static String componerMensaje(String mensaje, String... parametros) {
		StringBuilder texto = new StringBuilder();
		StringBuilder lista = new StringBuilder();
		if (mensaje != null) {
			texto.append(mensaje);
		}
		if (parametros != null) {
			for (String parametro : parametros) {
				if (parametro != null && !parametro.isEmpty()) {
					if (lista.length() > 0) {
						lista.append(", ");
					}
					lista.append(parametro);
				}
			}
		}
		if (lista.length() > 0) {
			if (texto.length() > 0) {
				texto.append(' ');
			}
			texto.append('[').append(lista).append(']');
		}
		return texto.toString();
	}

	public SMXException(Throwable causa) {
		super(causa);
		initTipoError();
	}

	/**
	 * Wraps another error of the modules and keeps its message. The flag is accepted as the
	 * callers pass it; nothing in this stand-in reads it.
	 */
	public SMXException(SMXException causa, boolean logSequence) {
		super(causa == null ? null : causa.getMessage(), causa);
		initTipoError();
	}

	public SMXException(String mensaje, String parametro) {
		super(componerMensaje(mensaje, parametro));
		initTipoError();
	}

	public SMXException(String mensaje, String parametro, boolean logSequence) {
		this(mensaje, parametro);
	}

	public SMXException(String mensaje, String parametro, Throwable causa) {
		super(componerMensaje(mensaje, parametro), causa);
		initTipoError();
	}

	public SMXException(String mensaje, String parametro, Throwable causa, boolean logSequence) {
		this(mensaje, parametro, causa);
	}

	public SMXException(String codigoError, String[] parametros) {
		super(componerMensaje(codigoError, parametros));
		initTipoError();
	}

	public SMXException(String codigoError, String[] parametros, boolean logSequence) {
		this(codigoError, parametros);
	}

	public SMXException(String codigoError, String[] parametros, Throwable causa) {
		super(componerMensaje(codigoError, parametros), causa);
		initTipoError();
	}

	public SMXException(String codigoError, String[] parametros, Throwable causa, boolean logSequence) {
		this(codigoError, parametros, causa);
	}

	/**
	 * Hook called by every constructor: the subclass sets tipoError here.
	 */
	public abstract void initTipoError();
}
