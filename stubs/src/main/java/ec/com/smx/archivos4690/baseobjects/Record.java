/*
 * Stand-in for the archivos4690 module (outside module, not published): one record of a 4690 keyed
 * file, its fields in the order of the file's layout.
 */
package ec.com.smx.archivos4690.baseobjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Record implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<Field> fields;

	public Record(Collection<Field> fields) {
		this.fields = Collections.unmodifiableList(new ArrayList<Field>(fields));
	}

	/**
	 * The fields in layout order, read by position.
	 */
	public Collection<Field> getFields() {
		return fields;
	}
}
