/*
 * Start example: does the host's part, as the scheduled-task system STP does. It starts the stores'
 * controller stand-in (an FTP server on 127.0.0.1, port and folder from the system properties
 * ec.com.smx.controlador.puerto and ec.com.smx.controlador.carpeta, by default 2121 and
 * /tmp/auditoria/controlador) for every store configured on that address and port, obtains the
 * named bean of the auditoria module through AuditoriaFactory, calls its method with the text
 * arguments given (each turned into the type of its parameter), prints what comes back, waits for
 * the tasks that the call scheduled and closes the module.
 * Arguments: <bean> <method> [text argument ...], e.g.
 *   auditoriaTareaProgramadaTrans probarPath /tmp/auditoria/prueba/ archivo.txt
 */
package ec.com.smx.stp;

import ec.com.smx.archivos4690.controlador.ControladorTiendaFtp;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.commons.factory.CorporativoFactory;
import ec.com.smx.stp.commons.util.calendarizacion.UtilCalendarizacion;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.springframework.context.ConfigurableApplicationContext;

public class EjemploArranque {

	public static void main(String[] args) throws Exception {
		int puerto = Integer.getInteger("ec.com.smx.controlador.puerto", 2121);
		ControladorTiendaFtp controlador = new ControladorTiendaFtp(puerto,
				new File(System.getProperty("ec.com.smx.controlador.carpeta", "/tmp/auditoria/controlador")));
		for (ConfiguracionLocalDTO tienda : CorporativoFactory.getParametrosService().findConfiguracionLocalList(new ConfiguracionLocalDTO())) {
			if ("127.0.0.1".equals(tienda.getIpControlador()) && Integer.valueOf(puerto).equals(tienda.getPuertoFTP())) {
				controlador.agregarTienda(tienda.getId().getCodigoLocal(), tienda.getUsuarioFTP(), tienda.getPasswordFTP());
			}
		}
		controlador.iniciar();
		try {
			Object bean = AuditoriaFactory.getBean(args[0]);
			String[] textos = Arrays.copyOfRange(args, 2, args.length);
			Method metodo = null;
			for (Method candidato : bean.getClass().getMethods()) {
				if (candidato.getName().equals(args[1]) && candidato.getParameterCount() == textos.length) {
					metodo = candidato;
				}
			}
			if (metodo == null) {
				throw new IllegalArgumentException("No hay un metodo " + args[1] + " con " + textos.length + " argumentos en " + args[0]);
			}
			// Each text becomes the type of its parameter (String, or a type with valueOf(String),
			// e.g. Integer).
			Object[] argumentos = new Object[textos.length];
			for (int i = 0; i < textos.length; i++) {
				Class<?> tipo = metodo.getParameterTypes()[i];
				argumentos[i] = tipo == String.class ? textos[i] : tipo.getMethod("valueOf", String.class).invoke(null, textos[i]);
			}
			System.out.println("Resultado: " + metodo.invoke(bean, argumentos));
			UtilCalendarizacion.esperarTareas();
		} finally {
			controlador.detener();
			((ConfigurableApplicationContext) AuditoriaFactory.appContext).close();
		}
	}
}
