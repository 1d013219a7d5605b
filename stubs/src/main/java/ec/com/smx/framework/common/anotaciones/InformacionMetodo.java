/*
 * Stand-in for the framework module (outside module, not published): description of a service
 * method offered to the task scheduler.
 */
package ec.com.smx.framework.common.anotaciones;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InformacionMetodo {
	String descripcion();
}
