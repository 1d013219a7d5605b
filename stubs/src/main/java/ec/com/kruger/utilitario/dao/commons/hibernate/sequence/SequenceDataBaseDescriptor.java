/*
 * Stand-in for the DAO utility module (outside module, not published): tells in which schema
 * the sequences of a module live.
 */
package ec.com.kruger.utilitario.dao.commons.hibernate.sequence;

public interface SequenceDataBaseDescriptor {
	String getSchemaName();
}
