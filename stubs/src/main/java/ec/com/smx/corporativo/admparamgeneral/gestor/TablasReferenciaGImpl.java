/*
 * Stand-in for the corporativo module (outside module, not published): the "tablasReferenciaG"
 * bean, also the service of CorporativoFactory.getParametrosService(). Reads and writes the
 * corporate reference data (companies, work areas, store configurations) in the shared database.
 */
package ec.com.smx.corporativo.admparamgeneral.gestor;

import ec.com.kruger.utilitario.dao.commons.hibernate.ConsultaPorEjemplo;
import ec.com.smx.corporativo.ParametrosS;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CompaniaDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.id.CompaniaID;
import ec.com.smx.corporativo.admparamgeneral.dto.id.LocalID;
import ec.com.smx.corporativo.commons.exception.CorporativoException;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import javax.persistence.PersistenceException;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class TablasReferenciaGImpl implements TablasReferenciaG, ParametrosS {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public CompaniaDTO findCompania(CompaniaDTO companiaDTO) throws CorporativoException {
		return unico(buscar(companiaDTO));
	}

	/**
	 * The id is a CompaniaID or the company code itself.
	 */
	public CompaniaDTO findCompaniaById(Serializable id) throws CorporativoException {
		CompaniaID companiaID = id instanceof CompaniaID ? (CompaniaID) id : new CompaniaID();
		if (!(id instanceof CompaniaID)) {
			companiaID.setCodigoCompania((Integer) id);
		}
		try {
			return sesion().get(CompaniaDTO.class, companiaID);
		} catch (PersistenceException e) {
			throw new CorporativoException(e);
		}
	}

	public CompaniaDTO findCompaniaById(Integer codigoCompania) throws CorporativoException {
		return findCompaniaById((Serializable) codigoCompania);
	}

	public void updateCompania(CompaniaDTO companiaDTO) throws CorporativoException {
		guardar(companiaDTO);
	}

	public Collection<AreaTrabajoDTO> findAreaTrabajo(AreaTrabajoDTO areaTrabajoDTO) throws CorporativoException {
		return buscar(areaTrabajoDTO);
	}

	public AreaTrabajoDTO findAreaTrabajoUnique(AreaTrabajoDTO areaTrabajoDTO) throws CorporativoException {
		return unico(buscar(areaTrabajoDTO));
	}

	/**
	 * The work area of a store.
	 */
	public AreaTrabajoDTO findAreaTrabajoByLocal(LocalID localID) throws CorporativoException {
		AreaTrabajoDTO areaTrabajoDTO = new AreaTrabajoDTO();
		areaTrabajoDTO.getId().setCodigoCompania(localID.getCodigoCompania());
		areaTrabajoDTO.setCodigoLocal(localID.getCodigoLocal());
		return unico(buscar(areaTrabajoDTO));
	}

	public void updateAreaTrabajo(AreaTrabajoDTO areaTrabajoDTO) throws CorporativoException {
		guardar(areaTrabajoDTO);
	}

	public Collection<ConfiguracionLocalDTO> findConfiguracionLocalList(ConfiguracionLocalDTO configuracionLocalDTO) throws CorporativoException {
		return buscar(configuracionLocalDTO);
	}

	public void createUpdateConfiguracionLocal(ConfiguracionLocalDTO configuracionLocalDTO) throws CorporativoException {
		guardar(configuracionLocalDTO);
	}

	private <T> List<T> buscar(T ejemplo) throws CorporativoException {
		try {
			return ConsultaPorEjemplo.buscar(sesion(), ejemplo, null);
		} catch (PersistenceException e) {
			throw new CorporativoException(e);
		}
	}

	private void guardar(Object objeto) throws CorporativoException {
		try {
			sesion().merge(objeto);
			sesion().flush();
		} catch (PersistenceException e) {
			throw new CorporativoException(e);
		}
	}

	private static <T> T unico(List<T> resultado) {
		return resultado.isEmpty() ? null : resultado.get(0);
	}

	private Session sesion() {
		return sessionFactory.getCurrentSession();
	}
}
