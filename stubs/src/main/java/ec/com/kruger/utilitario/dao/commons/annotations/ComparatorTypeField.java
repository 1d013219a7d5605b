/*
 * Stand-in for the DAO utility module (outside module, not published): the comparison the
 * by-example DAO uses for a field of the example DTO.
 */
package ec.com.kruger.utilitario.dao.commons.annotations;

import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ComparatorTypeField {
	ComparatorTypeEnum comparatorType();
}
