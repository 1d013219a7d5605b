/*
 * Stand-in for the DAO utility module (outside module, not published): a RangeValue field of the
 * example DTO becomes an inclusive BETWEEN on the property named by field.
 */
package ec.com.kruger.utilitario.dao.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BetweenIncludeRestriction {
	String field();
}
