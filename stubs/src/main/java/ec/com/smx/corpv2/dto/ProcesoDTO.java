/*
 * Stand-in for the corpv2 module (outside module, not published): a process; the module only holds
 * it in a transient field.
 */
package ec.com.smx.corpv2.dto;

import java.io.Serializable;

public class ProcesoDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
