package ec.com.smx.auditoria.servicio;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.corporativo.commons.exception.CorporativoException;
import ec.com.smx.framework.common.anotaciones.InformacionMetodo;
import ec.com.smx.framework.common.anotaciones.InformacionParametro;
import ec.com.smx.tlog.commons.exception.TLogException;

/**
 * Servicio para el comportamiento de las tareas programadas del módulo de auditoría
 *
 */
public interface TareaProgramadaS {
	
	/**
	 * Este método es invocado por la tarea programada. Transmite los archivos de 
	 * autorización
	 */
	public void transmitirArchivosAutorizacion() throws AuditoriaException;
	
	/**
	 * Ejecuta el proceso del local
	 */
	public void procesarLocales() 
			throws AuditoriaException, TLogException, CorporativoException;
	
	/**
	 * Ejecuta el proceso para cargar la información del local
	 * @throws AuditoriaException si ocurre un error en el proceso
	 */
	public void cargarConfiguracionLocal() throws AuditoriaException;
	
	/**
	 * Carga los formatos del log de auditoría
	 */
	public void cargarFormatosLogAuditoria() throws AuditoriaException;
	
	/**
	 * Ejecuta el proceso del local por rango de fechas según los parámetros especificados
	 * @param fechaInicial Fecha inicial a considerarse en el proceso
	 * @param fechaFinal Fecha final a considerarse en el proceso
	 * @throws AuditoriaException si ocurre un error en el proceso
	 */
	@InformacionMetodo(descripcion = "Ejecuta el proceso del local por rango de fechas seg&uacute;n los par&aacute;metros especificados")
	public void procesarLocalesRangoFecha(
			@InformacionParametro(
					nombre = "Fecha inicial",
					descripcion = "Fecha inicial a considerarse en el proceso",
							ejemplosValores="2010-01-01")String fechaInicial,
				@InformacionParametro(
					nombre = "Fecha final",
					descripcion = "Fecha final a considerarse en el proceso",
							ejemplosValores="2010-01-02")String fechaFinal) 
					throws AuditoriaException, TLogException, CorporativoException;
		
	/**
	 * Reprocesa los locales por rango de fechas
	 */
	public void reprocesarLocalesRangoFecha(String fechaInicial, String fechaFinal) 
					throws AuditoriaException, TLogException, CorporativoException;
	
	/**
	 * Ejecuta el proceso del local por rango de fechas según los parámetros especificados
	 * @param fechaInicial Fecha inicial a considerarse en el proceso
	 * @param fechaFinal Fecha final a considerarse en el proceso
	 * @throws AuditoriaException si ocurre un error en el proceso
	 */
	@InformacionMetodo(descripcion = "Ejecuta el proceso del local por rango de fechas seg&uacute;n los par&aacute;metros especificados")
	public void procesarLocalesRangoFecha2(
			@InformacionParametro(
					nombre = "Fecha inicial",
					descripcion = "Fecha inicial a considerarse en el proceso",
							ejemplosValores="2010-01-01")String fechaInicial,
				@InformacionParametro(
					nombre = "Fecha final",
					descripcion = "Fecha final a considerarse en el proceso",
							ejemplosValores="2010-01-02")String fechaFinal) 
					throws AuditoriaException, TLogException, CorporativoException;
	
	
	/**
	 * Ejecuta el proceso del local por rango de fechas según los parámetros especificados
	 * @param fechaInicial Fecha inicial a considerarse en el proceso
	 * @param fechaFinal Fecha final a considerarse en el proceso
	 * @throws AuditoriaException si ocurre un error en el proceso
	 */
	@InformacionMetodo(descripcion = "Ejecuta el proceso del local por rango de fechas seg&uacute;n los par&aacute;metros especificados")
	public void procesarLocalesRangoFecha3(
			@InformacionParametro(
					nombre = "Fecha inicial",
					descripcion = "Fecha inicial a considerarse en el proceso",
							ejemplosValores="2010-01-01")String fechaInicial,
				@InformacionParametro(
					nombre = "Fecha final",
					descripcion = "Fecha final a considerarse en el proceso",
							ejemplosValores="2010-01-02")String fechaFinal) 
					throws AuditoriaException, TLogException, CorporativoException;
	
	
	
	/**
	 * Ejecuta el proceso del local por rango de fechas según los parámetros especificados
	 * @param fechaInicial Fecha inicial a considerarse en el proceso
	 * @param fechaFinal Fecha final a considerarse en el proceso
	 * @throws AuditoriaException si ocurre un error en el proceso
	 */
	@InformacionMetodo(descripcion = "Ejecuta el proceso del local por rango de fechas seg&uacute;n los par&aacute;metros especificados")
	public void procesarLocalesRangoFecha4(
			@InformacionParametro(
					nombre = "Fecha inicial",
					descripcion = "Fecha inicial a considerarse en el proceso",
							ejemplosValores="2010-01-01")String fechaInicial,
				@InformacionParametro(
					nombre = "Fecha final",
					descripcion = "Fecha final a considerarse en el proceso",
							ejemplosValores="2010-01-02")String fechaFinal) 
					throws AuditoriaException, TLogException, CorporativoException;

	
	/**
	 * Ejecuta el proceso del local por rango de fechas según los parámetros especificados
	 * @param fechaInicial Fecha inicial a considerarse en el proceso
	 * @param fechaFinal Fecha final a considerarse en el proceso
	 * @throws AuditoriaException si ocurre un error en el proceso
	 */
	@InformacionMetodo(descripcion = "Ejecuta el proceso del local por rango de fechas seg&uacute;n los par&aacute;metros especificados")
	public void procesarLocalesRangoFecha5(
			@InformacionParametro(
					nombre = "Fecha inicial",
					descripcion = "Fecha inicial a considerarse en el proceso",
							ejemplosValores="2010-01-01")String fechaInicial,
				@InformacionParametro(
					nombre = "Fecha final",
					descripcion = "Fecha final a considerarse en el proceso",
							ejemplosValores="2010-01-02")String fechaFinal) 
					throws AuditoriaException, TLogException, CorporativoException;
	
	/**
	 * Lanza el proceso de tlog por rango de fechas según los parámetros especificados
	 * @param fechaInicial Fecha inicial a considerarse en el proceso
	 * @param fechaFinal Fecha final a considerarse en el proceso
	 * @throws AuditoriaException si ocurre un error en el proceso
	 */
	public void procesarLocalesTLogRangoFecha(String fechaInicial, String fechaFinal) 
			throws AuditoriaException, TLogException, CorporativoException;
	
	/**
	 * This declares no checked exception, so implementations cannot report a bad route or file
	 * name through a checked exception the way the other methods do.
	 */
	public void probarPath(String ruta, String nombreArchivo);
	
	/**
	 * Only TLogException is declared here, unlike the processing methods that also declare
	 * AuditoriaException and CorporativoException.
	 */
	public void verificarJournalCompleto() throws TLogException;

	/**
	 * No date or local is passed, so what gets processed is decided entirely inside the
	 * implementation.
	 */
	public void procesarLocalesHistoricoIFG() throws AuditoriaException, TLogException, CorporativoException;
	
	/**
	 * The range is taken as plain strings, like the annotated range methods above whose examples
	 * use the yyyy-MM-dd form; parsing happens in the implementation.
	 */
	public void procesarLocalesJournalExcRangoFecha(String fechaInicial, String fechaFinal) 
			throws AuditoriaException, TLogException, CorporativoException;

	/**
	 * No modifier is written here, but interface methods are implicitly public, so this is as
	 * visible as the methods declared public above.
	 */
	void cargarJournalsProcesados() throws AuditoriaException, TLogException, CorporativoException;

	/**
	 * Also implicitly public, like every member of this interface.
	 */
	void cargarExceptionsProcesados() throws AuditoriaException, TLogException, CorporativoException;

	/**
	 * The Integer type lets callers pass null, and this declaration does nothing to reject it.
	 */
	void cargarContadoresFiscalesPuntoVenta(Integer codigoLocal) throws AuditoriaException, TLogException, CorporativoException;

	/**
	 * Both bounds arrive as text, with no format fixed by this declaration.
	 */
	void cargarNotasCreditoNoCreadas(String fecha, String fin) throws AuditoriaException, TLogException, CorporativoException;
	
	/**
	 * A single date is taken as text, with no range end.
	 */
	void procesarIFGAnterior(String fecha) throws AuditoriaException, TLogException, CorporativoException;

	/**
	 * Four of these parameters are String, and three in a row share that type, so swapping any of
	 * them still compiles; callers must keep the declared order.
	 */
	void procesarHistoricoIFGPorLocal(Integer codigoLocal, String fecha, String ipServidor, String nombreBD, String usuarioBD, String passwordBD)
			throws AuditoriaException, TLogException, CorporativoException;
}
