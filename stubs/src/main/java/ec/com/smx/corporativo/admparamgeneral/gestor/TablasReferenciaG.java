/*
 * Stand-in for the corporativo module (outside module, not published): gestor of the corporate
 * reference data (companies, work areas, store configurations).
 */
package ec.com.smx.corporativo.admparamgeneral.gestor;

import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CompaniaDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.commons.exception.CorporativoException;

import java.io.Serializable;
import java.util.Collection;

public interface TablasReferenciaG {

	CompaniaDTO findCompania(CompaniaDTO companiaDTO) throws CorporativoException;

	/**
	 * Called with a CompaniaID and with a plain Integer company code.
	 */
	CompaniaDTO findCompaniaById(Serializable id) throws CorporativoException;

	void updateCompania(CompaniaDTO companiaDTO) throws CorporativoException;

	Collection<AreaTrabajoDTO> findAreaTrabajo(AreaTrabajoDTO areaTrabajoDTO) throws CorporativoException;

	AreaTrabajoDTO findAreaTrabajoUnique(AreaTrabajoDTO areaTrabajoDTO) throws CorporativoException;

	void updateAreaTrabajo(AreaTrabajoDTO areaTrabajoDTO) throws CorporativoException;

	Collection<ConfiguracionLocalDTO> findConfiguracionLocalList(ConfiguracionLocalDTO configuracionLocalDTO) throws CorporativoException;

	void createUpdateConfiguracionLocal(ConfiguracionLocalDTO configuracionLocalDTO) throws CorporativoException;
}
