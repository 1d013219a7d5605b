/*
 * Stand-in for the framework module (outside module, not published): the "transSecurityService"
 * bean. The sign-in service itself is not rebuilt.
 */
package ec.com.smx.framework.service;

import ec.com.smx.framework.exception.FrameworkException;
import ec.com.smx.framework.security.dto.UserDto;

public class SecurityServiceImpl implements ISecurityService {

	public UserDto getUserById(String userId) throws FrameworkException {
		throw new UnsupportedOperationException("SecurityServiceImpl.getUserById: stand-in not written yet");
	}
}
