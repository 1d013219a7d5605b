/*
 * Exception type for the audit module; every constructor passes its arguments straight to
 * SMXException, and initTipoError marks each instance with the error type AUDITORIA.
 */
package ec.com.smx.auditoria.commons.exception;

import ec.com.smx.corporativo.commons.exception.SMXException;

public class AuditoriaException extends SMXException  {

	private static final long serialVersionUID = 6047712706186930080L;
	
	/**
	 * Passed as the second argument by the two constructors that take only a message.
	 */
	private static final String VACIO = ""; 
	private static final String ERROR_TYPE = "AUDITORIA";

	public AuditoriaException(String message) {
		super(message, VACIO);
	}

	public AuditoriaException(String message, Throwable cause) {
		super(message, VACIO, cause);
	}

	public AuditoriaException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Wraps another AuditoriaException and forwards the logSequence flag unchanged to
	 * SMXException.
	 */
	public AuditoriaException(AuditoriaException causa, boolean logSequence) {
		super(causa, logSequence);
	}

	public AuditoriaException(String codigoError, String[] parametrosError, Throwable causa) {
		super(codigoError, parametrosError, causa);
	}

	public AuditoriaException(String codigoError, String[] parametrosError,	Throwable causa, boolean logSequence) {
		super(codigoError, parametrosError, causa, logSequence);
	}

	/**
	 * The single-parameter overloads here and below mirror the array-parameter ones above.
	 */
	public AuditoriaException(String codigoError, String parametroError,	Throwable causa) {
		super(codigoError, parametroError, causa);
	}

	public AuditoriaException(String codigoError, String parametroError,	Throwable causa, boolean logSequence) {
		super(codigoError, parametroError, causa, logSequence);
	}
	
	public AuditoriaException(String codigoError, String[] parametrosError) {
		super(codigoError, parametrosError);
	}
	
	public AuditoriaException(String codigoError, String[] parametrosError, boolean logSequence) {
		super(codigoError, parametrosError, logSequence);
	}
	
	public AuditoriaException(String codigoError, String parametroError) {
		super(codigoError, parametroError);
	}
	
	public AuditoriaException(String codigoError, String parametroError, boolean logSequence) {
		super(codigoError, parametroError, logSequence);
    }

	/**
	 * Sets the inherited tipoError field to the module's fixed type name.
	 */
	@Override
	public void initTipoError() {		
		this.tipoError = ERROR_TYPE;
	}
}
