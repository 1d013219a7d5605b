package ec.com.smx.auditoria.dto.id;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Clase con los datos ID del usuario del punto de emision
 */
@Embeddable
public class UsuarioPuntoEmisionID  implements Serializable {
	
	/**
	 * Only the three String setters truncate; the two Integer parts are stored exactly as given.
	 */
	@Column(name="CODIGOCOMPANIA")
	private Integer codigoCompania;
	
	@Column(name="SYSTEMID")
	private String systemId;
	
	@Column(name="CODIGOAREATRABAJO")
	private Integer codigoAreaTrabajo;
	
	@Column(name="CODIGOPUNTOEMISION")
	private String codigoPuntoEmision;

	/** El usuario del punto de emision 
	 * */
	@Column(name="USUARIOPUNTOEMISION")
	private String usuarioPuntoEmision;

	/**
	 * @return the codigoCompania
	 */
	public Integer getCodigoCompania() {
		return codigoCompania;
	}

	/**
	 * @param nuevoCodigoCompania the codigoCompania to set
	 */
	public void setCodigoCompania(Integer nuevoCodigoCompania) {
		codigoCompania = nuevoCodigoCompania;
	}

	/**
	 * @return the systemId
	 */
	public String getSystemId() {
		return systemId;
	}

	/**
	 * @param nuevoSystemId the systemId to set
	 */
	public void setSystemId(String nuevoSystemId) {
		systemId = nuevoSystemId;
		// A null systemId stays null. A longer value keeps its first 32 characters, so a
		// 40-character id is stored as its first 32.
		if (systemId!= null && systemId.length() > 32) {
			systemId = systemId.substring(0, 32);
		}
	}

	/**
	 * @return the codigoAreaTrabajo
	 */
	public Integer getCodigoAreaTrabajo() {
		return codigoAreaTrabajo;
	}

	/**
	 * @param nuevoCodigoAreaTrabajo the codigoAreaTrabajo to set
	 */
	public void setCodigoAreaTrabajo(Integer nuevoCodigoAreaTrabajo) {
		codigoAreaTrabajo = nuevoCodigoAreaTrabajo;
	}

	/**
	 * @return the codigoPuntoEmision
	 */
	public String getCodigoPuntoEmision() {
		return codigoPuntoEmision;
	}

	/**
	 * @param nuevoCodigoPuntoEmision the codigoPuntoEmision to set
	 */
	public void setCodigoPuntoEmision(String nuevoCodigoPuntoEmision) {
		codigoPuntoEmision = nuevoCodigoPuntoEmision;
		// The emission point code is capped at 10 characters, so a 12-character code keeps its
		// first 10. A null code stays null.
		if (codigoPuntoEmision!= null && codigoPuntoEmision.length() > 10) {
			codigoPuntoEmision = codigoPuntoEmision.substring(0, 10);
		}
	}

	/**
	 * @return the usuarioPuntoEmision
	 */
	public String getUsuarioPuntoEmision() {
		return usuarioPuntoEmision;
	}
	
	/**
	 * @param nuevoUsuarioPuntoEmision the usuarioPuntoEmision to set
	 */
	public void setUsuarioPuntoEmision(String nuevoUsuarioPuntoEmision) {
		usuarioPuntoEmision = nuevoUsuarioPuntoEmision;
		// This uses the same 32-character cap as systemId, and a null user stays null.
		if (usuarioPuntoEmision!= null && usuarioPuntoEmision.length() > 32) {
			usuarioPuntoEmision = usuarioPuntoEmision.substring(0, 32);
		}
	}
}
