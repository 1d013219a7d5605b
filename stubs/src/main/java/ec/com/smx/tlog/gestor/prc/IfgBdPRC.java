/*
 * Stand-in for the tlog module (outside module, not published): access to the IFG database of a
 * store.
 */
package ec.com.smx.tlog.gestor.prc;

import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;

public class IfgBdPRC {

	/**
	 * JDBC URL of the IFG database of the store described by the configuration.
	 */
	public static String obtenerUrlIfg(ConfiguracionLocalDTO configuracionLocalDTO) {
		throw new UnsupportedOperationException("IfgBdPRC.obtenerUrlIfg: stand-in not written yet");
	}
}
