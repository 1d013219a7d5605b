/*
 * Stand-in for the tlog module (outside module, not published): static locator of the TLog
 * service.
 */
package ec.com.smx.tlog.commons.factory;

import ec.com.smx.tlog.servicio.TLogS;

public class TLogFactory {

	public static TLogS getTLogService() {
		throw new UnsupportedOperationException("TLogFactory.getTLogService: stand-in not written yet");
	}
}
