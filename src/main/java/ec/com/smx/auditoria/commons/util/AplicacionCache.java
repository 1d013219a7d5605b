package ec.com.smx.auditoria.commons.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Process-wide static cache keyed by resource name, shared by every caller in the JVM.
 */
public class AplicacionCache {

	protected final static Logger LOG = Logger.getLogger(AplicacionCache.class);
	
	// Variables
	private static Map<String,Object> cache;

	static {
		cache = new ConcurrentHashMap<String, Object>();
	}

	/**
	 * Metodo que almacena los recursos para una ejecucion.
	 * @param nombreRecurso: Key para obtener los datos.
	 * @param recurso: Datos alamcenados en el cache.
	 */
	public static void almacenarRecurso(String nombreRecurso, Object recurso) {
		// Null values are skipped, because ConcurrentHashMap rejects them; storing null leaves any
		// existing entry in place. A null name still throws.
		if(recurso!=null) {
			cache.put(nombreRecurso, recurso);
		}			
	}

	/**
	 * Metodo que obtiene los recursos almacenados en el cache por medio de su
	 * identificador.
	 * @param recurso: nombre del recurso almacenado.
	 * @return Object: datos almacenados.
	 */
	public static Object recuperarRecurso(String recurso) {
		return cache.get(recurso);
	}

	/**
	 * Metodo que permite remover el recurso especificado del cache
	 * @param recurso el nombre del recurso a remover
	 */
	public static void removerRecurso(String recurso) {
		cache.remove(recurso);
	}

	/**
	 * Reinicializa el cache.
	 */
	public static void reiniciarCache() {
		// Swaps in a new map instead of clearing the old one.
		cache = new ConcurrentHashMap<String, Object>();
	}
}
