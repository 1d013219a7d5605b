/*
 * Stand-in for the DAO utility module (outside module, not published): the database sequence
 * that fills an id field when the DAO creates the object.
 */
package ec.com.kruger.utilitario.dao.commons.annotations;

import ec.com.kruger.utilitario.dao.commons.hibernate.sequence.SequenceDataBaseDescriptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SequenceDataBaseValue {
	String name();
	Class<? extends SequenceDataBaseDescriptor> descriptorClass();
}
