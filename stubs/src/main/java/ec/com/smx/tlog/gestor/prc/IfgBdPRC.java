/*
 * Stand-in for the tlog module (outside module, not published): access to the IFG database of a
 * store. Its JDBC URL comes from the pattern of the setting ec.com.smx.tLOG.ifg.url, filled with the
 * store's configuration.
 */
package ec.com.smx.tlog.gestor.prc;

import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.tlog.commons.resources.TLogMessages;

import java.text.MessageFormat;

public class IfgBdPRC {

	/**
	 * JDBC URL of the IFG database of the store described by the configuration.
	 */
	public static String obtenerUrlIfg(ConfiguracionLocalDTO configuracionLocalDTO) {
		return MessageFormat.format(TLogMessages.getString("ec.com.smx.tLOG.ifg.url"), configuracionLocalDTO.getIpServicioCliente(),
				configuracionLocalDTO.getNombreBddIfg(), configuracionLocalDTO.getUsuarioIfg(), configuracionLocalDTO.getPasswordIfg());
	}
}
