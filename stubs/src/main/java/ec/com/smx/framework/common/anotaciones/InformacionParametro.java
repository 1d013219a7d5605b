/*
 * Stand-in for the framework module (outside module, not published): description of one
 * parameter of a service method offered to the task scheduler.
 */
package ec.com.smx.framework.common.anotaciones;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface InformacionParametro {
	String nombre();
	String descripcion();
	String ejemplosValores();
}
