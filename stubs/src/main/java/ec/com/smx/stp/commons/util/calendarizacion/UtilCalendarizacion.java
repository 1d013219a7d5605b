/*
 * Stand-in for the scheduled-task system STP (outside module, not published): a task scheduled to
 * run once runs, at its time, on a thread of its own, as the scheduler would run it: the method of
 * that name and number of parameters of the named bean (looked up through AuditoriaFactory) is
 * called with the arguments given. A failure is logged, as the scheduler logs it.
 */
package ec.com.smx.stp.commons.util.calendarizacion;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.stp.dto.TareaProgramadaDTO;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UtilCalendarizacion {

	private static final Logger LOG = LoggerFactory.getLogger(UtilCalendarizacion.class);

	private static final List<Thread> TAREAS = new ArrayList<Thread>();

	private UtilCalendarizacion() {
	}

	public static void calendarizarTareaEjecucionUnica(TareaProgramadaDTO tareaProgramadaDTO, Date fechaEjecucion, Object[] parametros) throws Exception {
		Object bean = AuditoriaFactory.getBean(tareaProgramadaDTO.getNombreBeanMetodo());
		Method metodo = null;
		for (Method candidato : bean.getClass().getMethods()) {
			if (candidato.getName().equals(tareaProgramadaDTO.getNombreMetodo()) && candidato.getParameterCount() == parametros.length) {
				metodo = candidato;
			}
		}
		if (metodo == null) {
			throw new NoSuchMethodException(tareaProgramadaDTO.getNombreBeanMetodo() + "." + tareaProgramadaDTO.getNombreMetodo());
		}
		Method tarea = metodo;
		Thread hilo = new Thread(() -> {
			try {
				long espera = fechaEjecucion.getTime() - System.currentTimeMillis();
				if (espera > 0) {
					Thread.sleep(espera);
				}
				tarea.invoke(bean, parametros);
			} catch (Exception e) {
				LOG.error("Error en la tarea " + tareaProgramadaDTO.getNombreBeanMetodo() + "." + tareaProgramadaDTO.getNombreMetodo(), e);
			}
		}, "STP-" + tareaProgramadaDTO.getNombreMetodo());
		synchronized (TAREAS) {
			TAREAS.add(hilo);
		}
		hilo.start();
	}

	/**
	 * Waits until every task scheduled so far, and those they schedule, has ended.
	 */
	public static void esperarTareas() throws InterruptedException {
		while (true) {
			Thread hilo;
			synchronized (TAREAS) {
				if (TAREAS.isEmpty()) {
					return;
				}
				hilo = TAREAS.remove(0);
			}
			hilo.join();
		}
	}
}
