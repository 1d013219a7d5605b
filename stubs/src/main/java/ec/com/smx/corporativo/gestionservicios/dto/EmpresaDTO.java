/*
 * Stand-in for the corporativo module (outside module, not published): a company of the services
 * catalogue; the module only holds it in a transient field.
 */
package ec.com.smx.corporativo.gestionservicios.dto;

import java.io.Serializable;

public class EmpresaDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
