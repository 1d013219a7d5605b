/*
 * Stand-in for the DAO utility module (outside module, not published): the comparisons of the
 * by-example DAO and of CriteriaSearchParameter.
 */
package ec.com.kruger.utilitario.dao.commons.enumeration;

public enum ComparatorTypeEnum {
	EQUAL_COMPARATOR,
	NOT_EQUAL_COMPARATOR,
	GREATER_THAN_COMPARATOR,
	IN_COMPARATOR,
	NOT_IN_COMPARATOR,
	IS_NULL
}
