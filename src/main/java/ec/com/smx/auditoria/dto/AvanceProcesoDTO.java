package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.auditoria.dto.id.AvanceProcesoID;

public class AvanceProcesoDTO extends SimpleAuditDTO{

	/**
	 * Created eagerly, so getId on a new instance returns an empty key rather than null.
	 */
	private AvanceProcesoID id = new AvanceProcesoID();
	
	/**
     * PORCENTAJE_AVANCE
     * no_nullable
     */
	private Integer porcentajeAvance;
	
	/**
     * LEYENDA
     * nullable
     */
	private String leyenda;

	/**
	 * @return the id
	 */
	@Override
	public AvanceProcesoID getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(AvanceProcesoID id) {
		this.id = id;
	}

	/**
	 * @return the porcentajeAvance
	 */
	public Integer getPorcentajeAvance() {
		return porcentajeAvance;
	}

	/**
	 * @param porcentajeAvance the porcentajeAvance to set
	 */
	public void setPorcentajeAvance(Integer porcentajeAvance) {
		this.porcentajeAvance = porcentajeAvance;
	}

	/**
	 * @return the leyenda
	 */
	public String getLeyenda() {
		return leyenda;
	}

	/**
	 * @param leyenda the leyenda to set
	 */
	public void setLeyenda(String leyenda) {
		this.leyenda = leyenda;
		
		// Legends over 1000 characters are cut to their first 1000 rather than rejected. Null is
		// stored as null.
		if(this.leyenda != null &&
				this.leyenda.length() > 1000){
			this.leyenda = this.leyenda.substring(0, 1000);
		}
	}

}
