/*
 * Stand-in for the corporativo module (outside module, not published): a person; the module only
 * holds it in a transient field.
 */
package ec.com.smx.corporativo.admparamgeneral.dto;

import java.io.Serializable;

public class PersonaDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
