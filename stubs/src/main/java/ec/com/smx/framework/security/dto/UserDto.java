/*
 * Stand-in for the framework module (outside module, not published): one user (id, user name and
 * complete name).
 */
package ec.com.smx.framework.security.dto;

import java.io.Serializable;

public class UserDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String userCompleteName;

	public String getUserName() {
		return userName;
	}

	public String getUserCompleteName() {
		return userCompleteName;
	}
}
