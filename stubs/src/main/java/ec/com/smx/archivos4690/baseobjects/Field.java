/*
 * Stand-in for the archivos4690 module (outside module, not published): one field of a record of
 * a 4690 keyed file, as text.
 */
package ec.com.smx.archivos4690.baseobjects;

import java.io.Serializable;

public class Field implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	public Field(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
