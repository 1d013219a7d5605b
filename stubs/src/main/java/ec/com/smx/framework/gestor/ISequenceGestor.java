/*
 * Stand-in for the framework module (outside module, not published): next value of a named
 * database sequence.
 */
package ec.com.smx.framework.gestor;

public interface ISequenceGestor {

	long getSequenceValue(String nombreSecuencia);
}
