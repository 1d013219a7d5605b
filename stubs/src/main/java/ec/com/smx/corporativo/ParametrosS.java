/*
 * Stand-in for the corporativo module (outside module, not published): parameters service returned
 * by CorporativoFactory.getParametrosService().
 */
package ec.com.smx.corporativo;

import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CompaniaDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.id.LocalID;
import ec.com.smx.corporativo.commons.exception.CorporativoException;

import java.util.Collection;

public interface ParametrosS {

	CompaniaDTO findCompaniaById(Integer codigoCompania) throws CorporativoException;

	AreaTrabajoDTO findAreaTrabajoByLocal(LocalID localID) throws CorporativoException;

	Collection<ConfiguracionLocalDTO> findConfiguracionLocalList(ConfiguracionLocalDTO configuracionLocalDTO) throws CorporativoException;
}
