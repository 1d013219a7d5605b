/*
 * Stand-in for the corporativo module (outside module, not published): generic Hibernate DAO base.
 * Subclasses name their entity (package, alias, order, simple class name, debug flag); the base
 * offers CRUD and query by example over the SessionFactory it is given.
 */
package ec.com.smx.corporativo.commons.hibernate.clases;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;

import java.util.Collection;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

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

	public void crearObjeto(T objeto) {
		throw new UnsupportedOperationException("AbstractaH.crearObjeto: stand-in not written yet");
	}

	public void actualizarObjeto(T objeto) {
		throw new UnsupportedOperationException("AbstractaH.actualizarObjeto: stand-in not written yet");
	}

	public void crearOactualizarObjetoHibernate(T objeto) {
		throw new UnsupportedOperationException("AbstractaH.crearOactualizarObjetoHibernate: stand-in not written yet");
	}

	public void eliminarObjeto(T objeto) {
		throw new UnsupportedOperationException("AbstractaH.eliminarObjeto: stand-in not written yet");
	}

	public Collection<T> findBySimpleCriteriaQuery(T ejemplo) {
		throw new UnsupportedOperationException("AbstractaH.findBySimpleCriteriaQuery: stand-in not written yet");
	}

	public Collection<T> findBySimpleCriteriaQuery(T ejemplo, CriteriaSearch criteriaSearch) {
		throw new UnsupportedOperationException("AbstractaH.findBySimpleCriteriaQuery: stand-in not written yet");
	}

	public Collection<T> findBySimpleCriteriaQuery(T ejemplo, boolean flag1, boolean flag2) {
		throw new UnsupportedOperationException("AbstractaH.findBySimpleCriteriaQuery: stand-in not written yet");
	}

	public Collection<T> findBySimpleCriteriaQuery(T ejemplo, CriteriaSearch criteriaSearch, boolean flag1, boolean flag2) {
		throw new UnsupportedOperationException("AbstractaH.findBySimpleCriteriaQuery: stand-in not written yet");
	}

	public SearchResultDTO<T> findPagedResults(T ejemplo, boolean flag1, boolean flag2) {
		throw new UnsupportedOperationException("AbstractaH.findPagedResults: stand-in not written yet");
	}

	public SearchResultDTO<T> findPagedResults(T ejemplo, CriteriaSearch criteriaSearch, boolean flag1, boolean flag2) {
		throw new UnsupportedOperationException("AbstractaH.findPagedResults: stand-in not written yet");
	}

	public T findUniqueBySimpleCriteriaQuery(T ejemplo) {
		throw new UnsupportedOperationException("AbstractaH.findUniqueBySimpleCriteriaQuery: stand-in not written yet");
	}
}
