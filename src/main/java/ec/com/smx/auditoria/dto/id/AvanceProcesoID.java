package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class AvanceProcesoID implements Serializable {

	/**
	 * Single Long key part. Unlike most keys here it has no codigoCompania.
	 */
	private Long codigoProceso;

	/**
	 * Metodo get de la variable codigoProceso.
	 *
	 * @return codigoProceso
	 * Tipo de dato : Long
	 */
	public Long getCodigoProceso()
	{
		return codigoProceso;
	}

	/**
	 * Metodo set de la variable codigoProceso.
	 *
	 * @param valor Long 
	 * 
	 */
	public void setCodigoProceso(Long valor)
	{
		this.codigoProceso = valor;
	}
}
