/*
 * Stand-in for the corporativo module (outside module, not published): a store, with its state,
 * its establishment in a city and its technical configuration.
 */
package ec.com.smx.corporativo.admparamgeneral.dto;

import ec.com.smx.corporativo.admparamgeneral.dto.id.LocalID;

import java.io.Serializable;

public class LocalDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private LocalID id = new LocalID();
	private String estadoLocal;
	private EstablecimientoCiudadDTO establecimientoCiudad;
	private ConfiguracionLocalDTO configuracionLocalDTO;

	public void setEstadoLocal(String estadoLocal) {
		this.estadoLocal = estadoLocal;
	}

	public EstablecimientoCiudadDTO getEstablecimientoCiudad() {
		return establecimientoCiudad;
	}

	public void setEstablecimientoCiudad(EstablecimientoCiudadDTO establecimientoCiudad) {
		this.establecimientoCiudad = establecimientoCiudad;
	}

	public ConfiguracionLocalDTO getConfiguracionLocalDTO() {
		return configuracionLocalDTO;
	}

	public void setConfiguracionLocalDTO(ConfiguracionLocalDTO configuracionLocalDTO) {
		this.configuracionLocalDTO = configuracionLocalDTO;
	}
}
