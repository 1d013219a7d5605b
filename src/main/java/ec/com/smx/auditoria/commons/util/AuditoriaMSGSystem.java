/*
 * Routes every message to one log4j logger named "SMX.LOG" and keeps a process-wide level in
 * static fields. The level starts from the "auditoria.activarLog" property: exactly "true" selects
 * debug, and any other value or null selects error. Every constructor passes a flag to setSBool,
 * so getting a logger through any getLogger factory can change the level for all callers. The
 * instance print methods write at fixed log4j levels without consulting that level, and
 * print(String) is the only print method that checks it.
 */
package ec.com.smx.auditoria.commons.util;

import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;

import org.apache.log4j.Logger;

public final class AuditoriaMSGSystem
{

	static private AuditoriaMessages spf = new AuditoriaMessages();
	
	/**
	 * Declared before the static block, so it has already been read when that block runs.
	 */
	static private String sBool = AuditoriaMessages.getString("auditoria.activarLog");
												
	static private String sMsg = "";
	
	private static final Logger LOG = Logger.getLogger("SMX.LOG");
	private static final int NIVEL_ERROR = 1;
	private static final int NIVEL_WARNING = 2;
	private static final int NIVEL_INFO = 3;
	private static final int NIVEL_DEBUG = 4;
	private static final int NAME_LOGGER_LENGTH = 20;
	private static final String PUNTO = ".";
	private static final String SNIVEL_ERROR = "ERROR";
	private static final String SNIVEL_WARNING = "ALERTA";
	private static final String SNIVEL_INFO = "INFORMACION";
	private static final String SNIVEL_DEBUG = "DEBUG";
	private static final String SNIVEL_TRUE = "true";
	private static final String SNIVEL_FALSE = "false";
	private static String sNivel = "";
	
	private String className = "SMX.LOG";
	/**
	 * Kept in step with sNivel: print(String) compares this number, and getNivel returns the text
	 * form. The static block always replaces the debug value set here.
	 */
	private static int nivel = NIVEL_DEBUG;

	// Initial level taken from the "auditoria.activarLog" property
	static {
		if (sBool != null && sBool.equals(SNIVEL_TRUE)) {
			nivel = NIVEL_DEBUG;
			sNivel = SNIVEL_DEBUG;
		} else {
			nivel = NIVEL_ERROR;
			sNivel = SNIVEL_ERROR;
		}
	}

	 /**
	  * setSBool changes the process-wide level. The overloads without a flag pass the current
	  * setting, so a getLogger call without a flag keeps the configured level.
	  */
	 private AuditoriaMSGSystem (final Class clase, final String debugActive){
		// Runs before the name is set, so a null flag, or anything other than "true", lowers the
		// shared level to error for every logger.
		setSBool (debugActive);
		className = tomaNombreFiltrado(clase.getName());		
	}
	 
	private AuditoriaMSGSystem (final Class clase) { 
		this (clase, sBool);
	}
	
	private AuditoriaMSGSystem (final Object obj, final String debugActive){
		setSBool (debugActive);
		className = tomaNombreFiltrado(obj.getClass().getName());		
	}

	private AuditoriaMSGSystem (final Object obj) { 
		this (obj, sBool);
	}
	
	
	private AuditoriaMSGSystem (final String name, final String debugActive){
		setSBool (debugActive);
		className = name;
	}
	
	private AuditoriaMSGSystem (final String name) {
		this (name, sBool);
	}

	public static String getSBool()
	{
		return sBool;
	}

	public static void setSBool(String bool) {
		sBool = bool;
		// The comparison is exact and case-sensitive, so "TRUE" selects error; only setNivel can
		// choose the warning or info levels.
		if (sBool != null && sBool.equals(SNIVEL_TRUE)) {
			nivel = NIVEL_DEBUG;
			sNivel = SNIVEL_DEBUG;
		} else { 
			nivel = NIVEL_ERROR;
			sNivel = SNIVEL_ERROR;
		}
	}
	

	
	public static String getSMsg()
	{
		return sMsg;
	}

	public static void setSMsg(String msg) {
		sMsg = msg;
	}
	
	public static AuditoriaMessages getSpf() {
		return spf;
	}

	public static void setSpf(AuditoriaMessages mspf) {
		spf = mspf;
	}
	
	
	public static final AuditoriaMSGSystem getLogger (final Class name) {
		return new AuditoriaMSGSystem(name );
	}
	
	public static final AuditoriaMSGSystem getLogger (final Class name, 
											 final String debugActive) 
	{
		return new AuditoriaMSGSystem(name , debugActive);
	}

	public static final AuditoriaMSGSystem getLogger (final Object obj){ 
		return new AuditoriaMSGSystem(obj );
	}

	public static final AuditoriaMSGSystem getLogger (final Object obj, 
			 final String debugActive) 
	{
		return new AuditoriaMSGSystem(obj , debugActive);
	}

	public static final AuditoriaMSGSystem getLogger (final String name) {
		return new AuditoriaMSGSystem(name );
	}

	public static final AuditoriaMSGSystem getLogger (final String name, 
											 final String debugActive){
		return new AuditoriaMSGSystem(name, debugActive);
	}

	public static final String getNivel() {
		return sNivel;
	}

	public static Boolean isSystemOutPrintEnable()
	{
		// There is no null check on sBool here, so a null flag makes this throw
		// NullPointerException. setNivel leaves sBool unchanged, so this answer can disagree with
		// getNivel.
		if (sBool.equals(SNIVEL_TRUE))
			return new Boolean(true);

		return new Boolean(false);
	}

	public static void print(final String mensaje)	{
		// Logs only while the level is debug, and then at log4j info level.
		if (nivel >= NIVEL_DEBUG)
	  	  LOG.info(mensaje);
	}
	  	
	public static void print(final Object msg)
	{
	    LOG.info(msg);
	}

	
	public static void print(final Exception msg)
	{
		LOG.error("Exception", msg);
	}
	  
	 final public void printError(final String mensaje) {
		 LOG.error(mensaje);
	  	}
	  	
	final public void printError(final Object obj) {
		LOG.error(obj);
	}

	public final void printError(final Throwable excepcion)
	{
		 LOG.error(SNIVEL_ERROR, excepcion);
	}

	final public void printInfo(final String mensaje) {
		LOG.info(mensaje);
	}
	  	
	 final public void printInfo(final Object obj)  {

	   LOG.info(obj);
	}

	final public void printAlert(final String mensaje)  {
		LOG.warn(mensaje);
	}
	  	
	 final public void printAlert(final Object obj) {
		 LOG.warn(obj);
	}

	 final public void printDebug(final String mensaje) {
		 LOG.debug(mensaje);
	  	}
	  	
	 final  public void printDebug(final Object obj) {
		 LOG.debug(obj);
	}
	 
	/**
	 * Accepts "true" and "false" as well as the four level names, where warning is spelled
	 * "ALERTA" and info "INFORMACION". A null or any other string leaves the level unchanged. The
	 * parameter hides the static field of the same name, so the field is written through the class
	 * name.
	 */
	public static final void setNivel(String sNivel) {
		
		if(sNivel == null) {
			return;
		}else if(sNivel.equals(SNIVEL_TRUE)) {
			nivel = NIVEL_DEBUG;
			AuditoriaMSGSystem.sNivel = SNIVEL_DEBUG;
		}else if (sNivel.equals(SNIVEL_FALSE)) {
			nivel = NIVEL_ERROR;
			AuditoriaMSGSystem.sNivel = SNIVEL_ERROR;
		}else if(sNivel.equals(SNIVEL_ERROR)) {
			nivel = NIVEL_ERROR;
			AuditoriaMSGSystem.sNivel = SNIVEL_ERROR;
		}else if(sNivel.equals(SNIVEL_WARNING)) {
			nivel = NIVEL_WARNING;
			AuditoriaMSGSystem.sNivel = SNIVEL_WARNING;
		}else if(sNivel.equals(SNIVEL_INFO)) {
			nivel = NIVEL_INFO;
			AuditoriaMSGSystem.sNivel = SNIVEL_INFO;
		}else if(sNivel.equals(SNIVEL_DEBUG)) {
			nivel = NIVEL_DEBUG;
			AuditoriaMSGSystem.sNivel = SNIVEL_DEBUG;
		}
	}


	// Shortens a qualified name by dropping leading package segments
	private static final String tomaNombreFiltrado(String nombre) 
	{
		// A null name, or one shorter than 20 characters, is returned unchanged.
		if (nombre == null || nombre.length() < NAME_LOGGER_LENGTH)
			return nombre;
		
		int indiceUltimoPunto = nombre.lastIndexOf(PUNTO);
		// A name with no dot, such as a class in the default package, is returned as it is.
		if (indiceUltimoPunto < 0)
			return nombre;
		
		// Walks left one package segment at a time. Trace with
		// "ec.com.smx.auditoria.commons.util.AuditoriaMSGSystem": the tail ".AuditoriaMSGSystem"
		// has 19 characters and the 18-character simple name fits, so the index moves to the dot
		// before "util". The next tail, ".util.AuditoriaMSGSystem", has 24 characters, so the loop
		// breaks and the method returns "util.AuditoriaMSGSystem".
		while (indiceUltimoPunto > 0) {
			
			String sDerecha = nombre.substring(indiceUltimoPunto);
			
			if (sDerecha.length() < NAME_LOGGER_LENGTH) {
				// Finds the dot before the current one; if there is none, or it sits at index 0,
				// the loop stops and keeps the current segment.
				int indiceOtroPunto = nombre.substring(0, indiceUltimoPunto).lastIndexOf(PUNTO, indiceUltimoPunto);
				if (indiceOtroPunto > 0) {
					String nombreRebanado = nombre.substring(indiceUltimoPunto + 1);
					// Checks the segment after the current dot, not the longer one the next step
					// would keep, so the result can pass the limit by one segment, as in the trace
					// above.
					if (nombreRebanado.length() < NAME_LOGGER_LENGTH) {
						indiceUltimoPunto = indiceOtroPunto;
					} else { 
						break;
					}	
				} else {
					break;
				}
				
			} else break;
		} 
		
		return nombre.substring(indiceUltimoPunto + 1);
	}


}
