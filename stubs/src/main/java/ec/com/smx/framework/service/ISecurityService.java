/*
 * Stand-in for the framework module (outside module, not published): security service (users).
 */
package ec.com.smx.framework.service;

import ec.com.smx.framework.exception.FrameworkException;
import ec.com.smx.framework.security.dto.UserDto;

public interface ISecurityService {

	UserDto getUserById(String userId) throws FrameworkException;
}
