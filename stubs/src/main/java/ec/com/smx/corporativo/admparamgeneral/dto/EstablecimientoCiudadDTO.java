/*
 * Stand-in for the corporativo module (outside module, not published): an establishment placed in
 * a city; the module sets its establishment as a filter and joins its city and establishment.
 */
package ec.com.smx.corporativo.admparamgeneral.dto;

import java.io.Serializable;

public class EstablecimientoCiudadDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigoEstablecimientoCiudad;
	private DivisionGeoPoliticaDTO ciudad;
	private EstablecimientoDTO establecimiento;

	public DivisionGeoPoliticaDTO getCiudad() {
		return ciudad;
	}

	public void setEstablecimiento(EstablecimientoDTO establecimiento) {
		this.establecimiento = establecimiento;
	}
}
