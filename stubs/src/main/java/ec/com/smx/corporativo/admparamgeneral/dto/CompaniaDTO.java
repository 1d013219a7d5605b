/*
 * Stand-in for the corporativo module (outside module, not published): a company and its tax data
 * (RUC, business name, head office address, taxpayer class, special taxpayer resolution).
 */
package ec.com.smx.corporativo.admparamgeneral.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.id.CompaniaID;

public class CompaniaDTO extends SimpleAuditDTO {

	private static final long serialVersionUID = 1L;

	private CompaniaID id = new CompaniaID();
	private String numeroRuc;
	private String razonSocialCompania;
	private String direccionMatriz;
	private String claseContribuyente;
	private String resolucionContribuyenteEspecial;

	@Override
	public CompaniaID getId() {
		return id;
	}

	public String getNumeroRuc() {
		return numeroRuc;
	}

	public void setNumeroRuc(String numeroRuc) {
		this.numeroRuc = numeroRuc;
	}

	public String getRazonSocialCompania() {
		return razonSocialCompania;
	}

	public void setRazonSocialCompania(String razonSocialCompania) {
		this.razonSocialCompania = razonSocialCompania;
	}

	public String getDireccionMatriz() {
		return direccionMatriz;
	}

	public void setDireccionMatriz(String direccionMatriz) {
		this.direccionMatriz = direccionMatriz;
	}

	public String getClaseContribuyente() {
		return claseContribuyente;
	}

	public void setClaseContribuyente(String claseContribuyente) {
		this.claseContribuyente = claseContribuyente;
	}

	public String getResolucionContribuyenteEspecial() {
		return resolucionContribuyenteEspecial;
	}

	public void setResolucionContribuyenteEspecial(String resolucionContribuyenteEspecial) {
		this.resolucionContribuyenteEspecial = resolucionContribuyenteEspecial;
	}
}
