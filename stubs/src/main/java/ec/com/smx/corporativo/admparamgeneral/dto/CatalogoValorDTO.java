/*
 * Stand-in for the corporativo module (outside module, not published): a catalogue value, keyed by
 * its code and the code of its catalogue type (the pair that the code / ...TIC columns of other
 * tables point to); the module only reads its display name.
 */
package ec.com.smx.corporativo.admparamgeneral.dto;

import java.io.Serializable;
import java.util.Objects;

public class CatalogoValorDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigoCatalogoValor;
	private Integer codigoCatalogoTipo;
	private String nombreCatalogoValor;

	public String getNombreCatalogoValor() {
		return nombreCatalogoValor;
	}

	/**
	 * The value is its own key (code + catalogue type), so equality follows the key.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CatalogoValorDTO)) {
			return false;
		}
		CatalogoValorDTO otro = (CatalogoValorDTO) obj;
		return Objects.equals(codigoCatalogoValor, otro.codigoCatalogoValor)
				&& Objects.equals(codigoCatalogoTipo, otro.codigoCatalogoTipo);
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigoCatalogoValor, codigoCatalogoTipo);
	}
}
