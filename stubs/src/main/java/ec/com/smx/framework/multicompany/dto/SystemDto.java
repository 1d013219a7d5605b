/*
 * Stand-in for the framework module (outside module, not published): one registered system (its
 * id, version and target URL).
 */
package ec.com.smx.framework.multicompany.dto;

import java.io.Serializable;

public class SystemDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String systemId;
	private String systemVersion;
	private String systemTarget;

	public String getSystemId() {
		return systemId;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public String getSystemTarget() {
		return systemTarget;
	}
}
