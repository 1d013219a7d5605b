/*
 * Stand-in for the DAO utilities (outside module, not published): generic query-by-example data
 * access over any mapped DTO; every non-null property of the example (and its attached
 * CriteriaSearch, ordering and paging) restricts the search.
 */
package ec.com.kruger.utilitario.dao.commons.gestor;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.exception.HibernateDAOException;

import java.util.Collection;

public interface DataGestor {

	/**
	 * Inserts the object (ids marked with a database sequence are filled first).
	 */
	void create(Object dto) throws HibernateDAOException;

	/**
	 * Updates the stored row of the object.
	 */
	void update(Object dto) throws HibernateDAOException;

	/**
	 * Every stored object that matches the example, as a List.
	 */
	<T> Collection<T> findObjects(T example) throws HibernateDAOException;

	/**
	 * One page of the objects that match the example, with the count of all matches.
	 */
	<T> SearchResultDTO<T> findObjectsPaged(T example) throws HibernateDAOException;

	/**
	 * The one stored object that matches the example, or null when none does.
	 */
	<T> T findUnique(T example) throws HibernateDAOException;
}
