/*
 * Stand-in for the framework module (outside module, not published): date helpers; a date as text
 * is always in the pattern yyyy-MM-dd.
 */
package ec.com.smx.framework.common.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public class ConverterUtil {

	/**
	 * Pattern of every date given or answered as text.
	 */
	private static final String FORMATO_FECHA = "yyyy-MM-dd";

	private ConverterUtil() {
	}

	/**
	 * The current date and time.
	 */
	public static Date getCurrentDate() {
		return new Date();
	}

	/**
	 * Today at 00:00 (local time). It is a java.sql.Date, so its toString() gives the day as
	 * yyyy-MM-dd, the text that parseStringToDate reads.
	 */
	public static Date getCurrentTruncDate() {
		return java.sql.Date.valueOf(LocalDate.now());
	}

	/**
	 * The date moved by the given number of days (negative goes back); the time of day is kept.
	 */
	public static Date addDate(Date fecha, int dias) {
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(fecha);
		calendario.add(Calendar.DAY_OF_MONTH, dias);
		return calendario.getTime();
	}

	/**
	 * A new strict (non-lenient) formatter for yyyy-MM-dd; a new one on every call because
	 * SimpleDateFormat is not thread-safe.
	 */
	public static SimpleDateFormat getYMDDateFormat() {
		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA);
		formato.setLenient(false);
		return formato;
	}

	/**
	 * The date as yyyy-MM-dd (the time of day is dropped); null gives null.
	 */
	public static String parseDateToString(Date fecha) {
		if (fecha == null) {
			return null;
		}
		return getYMDDateFormat().format(fecha);
	}

	/**
	 * The day written as yyyy-MM-dd, at 00:00 local time; surrounding blanks are ignored and null
	 * gives null. Any other text (another pattern, a day that does not exist, extra characters)
	 * throws IllegalArgumentException.
	 */
	public static Date parseStringToDate(String fecha) {
		if (fecha == null) {
			return null;
		}
		String texto = fecha.trim();
		ParsePosition posicion = new ParsePosition(0);
		Date resultado = getYMDDateFormat().parse(texto, posicion);
		if (resultado == null || posicion.getIndex() != texto.length()) {
			throw new IllegalArgumentException("La fecha '" + fecha + "' no tiene el formato " + FORMATO_FECHA);
		}
		return resultado;
	}

	/**
	 * Number of calendar days from fechaDesde to fechaHasta (both yyyy-MM-dd): 0 for the same day,
	 * negative when fechaHasta is before fechaDesde. A missing or badly written date throws
	 * IllegalArgumentException.
	 */
	public static long returnDateDiff(String fechaDesde, String fechaHasta) {
		Date desde = parseStringToDate(fechaDesde);
		Date hasta = parseStringToDate(fechaHasta);
		if (desde == null || hasta == null) {
			throw new IllegalArgumentException("Se requieren las dos fechas: '" + fechaDesde + "', '" + fechaHasta + "'");
		}
		ZoneId zona = ZoneId.systemDefault();
		return ChronoUnit.DAYS.between(desde.toInstant().atZone(zona).toLocalDate(), hasta.toInstant().atZone(zona).toLocalDate());
	}
}
