/*
 * Stand-in for the corporativo module (outside module, not published): generic Hibernate DAO base.
 * Subclasses name their entity (package, alias, order, simple class name, debug flag); the base
 * offers CRUD and query by example over the SessionFactory it is given.
 */
package ec.com.smx.corporativo.commons.hibernate.clases;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.exception.HibernateDAOException;
import ec.com.kruger.utilitario.dao.commons.hibernate.ConsultaPorEjemplo;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;

import java.util.Collection;

import javax.persistence.PersistenceException;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.UnresolvableObjectException;
import org.hibernate.engine.spi.CascadingActions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.persister.entity.EntityPersister;

public abstract class AbstractaH<T extends SimpleAuditDTO> {

	private SessionFactory sessionFactory;
	private String dtoPackage;
	private String objAlias;
	private String objOrden;
	private String objPojo;
	private String isdebug;

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * Session bound to the current transaction of the session factory.
	 */
	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	public void setDtoPackage(String dtoPackage) {
		this.dtoPackage = dtoPackage;
	}

	public void setObjAlias(String objAlias) {
		this.objAlias = objAlias;
	}

	public void setObjOrden(String objOrden) {
		this.objOrden = objOrden;
	}

	public void setObjPojo(String objPojo) {
		this.objPojo = objPojo;
	}

	public void setIsdebug(String isdebug) {
		this.isdebug = isdebug;
	}

	/**
	 * Inserts a new row. Every write is flushed at once, so that its errors reach the caller here.
	 */
	public void crearObjeto(T objeto) {
		try {
			getSession().save(objeto);
			getSession().flush();
		} catch (PersistenceException e) {
			throw new HibernateDAOException(e);
		}
	}

	/**
	 * Updates the row of the object.
	 */
	public void actualizarObjeto(T objeto) {
		try {
			boolean copia = !getSession().contains(objeto);
			getSession().update(liberarCopia(objeto));
			escribir(objeto, copia);
		} catch (PersistenceException e) {
			throw new HibernateDAOException(e);
		}
	}

	/**
	 * Inserts the row, or updates it when it already exists.
	 */
	public void crearOactualizarObjetoHibernate(T objeto) {
		try {
			boolean copia = !getSession().contains(objeto);
			getSession().saveOrUpdate(liberarCopia(objeto));
			escribir(objeto, copia);
		} catch (PersistenceException e) {
			throw new HibernateDAOException(e);
		}
	}

	public void eliminarObjeto(T objeto) {
		try {
			getSession().delete(liberarCopia(objeto));
			getSession().flush();
		} catch (PersistenceException e) {
			throw new HibernateDAOException(e);
		}
	}

	public Collection<T> findBySimpleCriteriaQuery(T ejemplo) {
		return findBySimpleCriteriaQuery(ejemplo, null);
	}

	public Collection<T> findBySimpleCriteriaQuery(T ejemplo, CriteriaSearch criteriaSearch) {
		try {
			return ConsultaPorEjemplo.buscar(getSession(), ejemplo, criteriaSearch);
		} catch (PersistenceException e) {
			throw new HibernateDAOException(e);
		}
	}

	/**
	 * The two flags of these overloads are accepted as the callers pass them; the search does not
	 * depend on them.
	 */
	public Collection<T> findBySimpleCriteriaQuery(T ejemplo, boolean flag1, boolean flag2) {
		return findBySimpleCriteriaQuery(ejemplo, null);
	}

	public Collection<T> findBySimpleCriteriaQuery(T ejemplo, CriteriaSearch criteriaSearch, boolean flag1, boolean flag2) {
		return findBySimpleCriteriaQuery(ejemplo, criteriaSearch);
	}

	public SearchResultDTO<T> findPagedResults(T ejemplo, boolean flag1, boolean flag2) {
		return findPagedResults(ejemplo, null, flag1, flag2);
	}

	public SearchResultDTO<T> findPagedResults(T ejemplo, CriteriaSearch criteriaSearch, boolean flag1, boolean flag2) {
		try {
			return ConsultaPorEjemplo.buscarPaginado(getSession(), ejemplo, criteriaSearch);
		} catch (PersistenceException e) {
			throw new HibernateDAOException(e);
		}
	}

	/**
	 * The one row that matches, or null; more than one is an error.
	 */
	public T findUniqueBySimpleCriteriaQuery(T ejemplo) {
		Collection<T> resultado = findBySimpleCriteriaQuery(ejemplo, null);
		if (resultado.size() > 1) {
			throw new HibernateDAOException("Se encontro mas de un registro para " + objPojo);
		}
		return resultado.isEmpty() ? null : resultado.iterator().next();
	}

	/**
	 * An object that the session does not hold comes from an earlier read: the session writes what
	 * it has pending and lets go of what it read, so that the object and the related objects it
	 * carries take the place of their copies. The rows of its cascading collections (those that
	 * nothing else saves) that already exist are read again into their objects, so that the
	 * collection saves only the new ones and an earlier copy does not undo what was saved since.
	 */
	private T liberarCopia(T objeto) {
		SessionImplementor session = (SessionImplementor) getSession();
		if (!session.contains(objeto)) {
			session.flush();
			session.clear();
			EntityPersister persister = session.getFactory().getMetamodel().entityPersister(objeto.getClass());
			for (int i = 0; i < persister.getPropertyNames().length; i++) {
				Object valor = persister.getPropertyValue(objeto, i);
				if (valor instanceof Collection && persister.getPropertyCascadeStyles()[i].doCascade(CascadingActions.SAVE_UPDATE)) {
					for (Object elemento : (Collection<?>) valor) {
						try {
							session.refresh(elemento);
						} catch (UnresolvableObjectException e) {
							// una fila nueva: la guarda la coleccion
						}
					}
				}
			}
		}
		return objeto;
	}

	/**
	 * Writes what is pending at once. A copy that the write took into the session is let go again,
	 * so that what its holder changes in it afterwards (its collections among them) is not written
	 * unasked when the session writes next.
	 */
	private void escribir(T objeto, boolean copia) {
		getSession().flush();
		if (copia) {
			getSession().evict(objeto);
		}
	}
}
