/*
 * Stand-in for the DAO utility module (outside module, not published): one extra restriction
 * (property path, comparison, values) of a search.
 */
package ec.com.kruger.utilitario.dao.commons.hibernate;

import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;

import java.io.Serializable;

public class CriteriaSearchParameter<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private String propertyName;
	private ComparatorTypeEnum comparatorType;
	private T[] values;

	public CriteriaSearchParameter(String propertyName, ComparatorTypeEnum comparatorType, T[] values) {
		this.propertyName = propertyName;
		this.comparatorType = comparatorType;
		this.values = values;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public ComparatorTypeEnum getComparatorType() {
		return comparatorType;
	}

	public T[] getValues() {
		return values;
	}
}
