/*
 * Stand-in for the logging utility module (outside module, not published): named slf4j loggers.
 */
package ec.com.kruger.utilitario.loggin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KLogFactory {

	public static Logger getLog(String name) {
		return LoggerFactory.getLogger(name);
	}
}
