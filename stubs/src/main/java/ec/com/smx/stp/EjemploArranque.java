/*
 * Start example: does the host's part, as the scheduled-task system STP does. It obtains the named
 * bean of the auditoria module through AuditoriaFactory, calls its method with the text arguments
 * given, prints what comes back, waits for the tasks that the call scheduled and closes the module.
 * Arguments: <bean> <method> [text argument ...], e.g.
 *   auditoriaTareaProgramadaTrans probarPath /tmp/auditoria/prueba/ archivo.txt
 */
package ec.com.smx.stp;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.stp.commons.util.calendarizacion.UtilCalendarizacion;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.springframework.context.ConfigurableApplicationContext;

public class EjemploArranque {

	public static void main(String[] args) throws Exception {
		Object bean = AuditoriaFactory.getBean(args[0]);
		Object[] argumentos = Arrays.copyOfRange(args, 2, args.length);
		Method metodo = null;
		for (Method candidato : bean.getClass().getMethods()) {
			if (candidato.getName().equals(args[1]) && candidato.getParameterCount() == argumentos.length
					&& Arrays.stream(candidato.getParameterTypes()).allMatch(tipo -> tipo == String.class)) {
				metodo = candidato;
			}
		}
		if (metodo == null) {
			throw new NoSuchMethodException(args[1] + " con " + argumentos.length + " argumentos de texto");
		}
		System.out.println("Resultado: " + metodo.invoke(bean, argumentos));
		UtilCalendarizacion.esperarTareas();
		((ConfigurableApplicationContext) AuditoriaFactory.appContext).close();
	}
}
