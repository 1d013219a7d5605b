/*
 * Stand-in for the DAO utility module (outside module, not published): base of every DTO; holds
 * what a by-example search reads besides the DTO's own fields (ordering, extra restrictions,
 * paging window) and the acting user that fills the audit columns.
 */
package ec.com.kruger.utilitario.dao.commons.dto;

import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;

import java.io.Serializable;
import java.util.Collection;

import org.hibernate.Hibernate;

public abstract class SimpleAuditDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient OrderBy orderByField;
	private transient CriteriaSearch criteriaSearch;
	private transient Integer firstResult;
	private transient Integer maxResults;
	private transient String userId;

	public abstract Object getId();

	/**
	 * True when the collection exists and its rows were read from the database.
	 */
	protected Boolean isLoaded(Collection<?> collection) {
		return collection != null && Hibernate.isInitialized(collection);
	}

	public OrderBy getOrderByField() {
		return orderByField;
	}

	public void setOrderByField(OrderBy orderByField) {
		this.orderByField = orderByField;
	}

	public CriteriaSearch getCriteriaSearch() {
		return criteriaSearch;
	}

	public void setCriteriaSearch(CriteriaSearch criteriaSearch) {
		this.criteriaSearch = criteriaSearch;
	}

	public Integer getFirstResult() {
		return firstResult;
	}

	public void setFirstResult(Integer firstResult) {
		this.firstResult = firstResult;
	}

	public Integer getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
