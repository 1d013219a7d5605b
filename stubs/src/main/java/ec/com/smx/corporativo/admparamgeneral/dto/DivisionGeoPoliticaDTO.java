/*
 * Stand-in for the corporativo module (outside module, not published): a geopolitical division
 * (here, the city of an establishment); the module joins it and its callers read its name.
 */
package ec.com.smx.corporativo.admparamgeneral.dto;

import java.io.Serializable;

public class DivisionGeoPoliticaDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigoDivGeoPol;
	private String nombreDivGeoPol;

	public String getNombreDivGeoPol() {
		return nombreDivGeoPol;
	}
}
