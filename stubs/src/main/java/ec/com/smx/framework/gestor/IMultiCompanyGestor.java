/*
 * Stand-in for the framework module (outside module, not published): registry of the systems
 * (id, version, target URL).
 */
package ec.com.smx.framework.gestor;

import ec.com.smx.framework.exception.FrameworkException;
import ec.com.smx.framework.multicompany.dto.SystemDto;

public interface IMultiCompanyGestor {

	/**
	 * The system with that id, or null when there is none.
	 */
	SystemDto getSystemById(String systemId) throws FrameworkException;
}
