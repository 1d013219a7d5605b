/*
 * Stand-in for the corporativo module (outside module, not published): an establishment; the
 * module only builds empty instances as filters and joins it from an establishment in a city.
 */
package ec.com.smx.corporativo.admparamgeneral.dto;

import java.io.Serializable;

public class EstablecimientoDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigoEstablecimiento;
}
