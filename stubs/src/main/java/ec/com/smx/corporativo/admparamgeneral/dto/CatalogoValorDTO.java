/*
 * Stand-in for the corporativo module (outside module, not published): a catalogue value; the
 * module only reads its display name.
 */
package ec.com.smx.corporativo.admparamgeneral.dto;

import java.io.Serializable;

public class CatalogoValorDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombreCatalogoValor;

	public String getNombreCatalogoValor() {
		return nombreCatalogoValor;
	}

	public void setNombreCatalogoValor(String nombreCatalogoValor) {
		this.nombreCatalogoValor = nombreCatalogoValor;
	}
}
