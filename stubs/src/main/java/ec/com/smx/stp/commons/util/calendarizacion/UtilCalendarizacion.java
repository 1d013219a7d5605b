/*
 * Stand-in for the task scheduler (stp) module (outside module, not published): schedules a task
 * (a bean's method with its arguments) to run once at a given time.
 */
package ec.com.smx.stp.commons.util.calendarizacion;

import ec.com.smx.stp.dto.TareaProgramadaDTO;

import java.util.Date;

public class UtilCalendarizacion {

	private UtilCalendarizacion() {
	}

	public static void calendarizarTareaEjecucionUnica(TareaProgramadaDTO tareaProgramadaDTO, Date fechaEjecucion, Object[] parametros) throws Exception {
		throw new UnsupportedOperationException("UtilCalendarizacion.calendarizarTareaEjecucionUnica: stand-in not written yet");
	}
}
