/*
 * Stand-in for the DAO utility module (outside module, not published): marker annotation of an
 * audit column that the by-example DAO fills on create and update.
 */
package ec.com.kruger.utilitario.dao.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LastModifierUserIdField {
}
