/*
 * Stand-in for the DAO utility module (outside module, not published): the ordering of a
 * by-example search, one or more property paths ascending or descending.
 */
package ec.com.kruger.utilitario.dao.commons.dto;

import java.io.Serializable;

public class OrderBy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] properties;
	private boolean ascending;

	private OrderBy(boolean ascending, String... properties) {
		this.ascending = ascending;
		this.properties = properties;
	}

	public static OrderBy orderAsc(String... properties) {
		return new OrderBy(true, properties);
	}

	public static OrderBy orderDesc(String... properties) {
		return new OrderBy(false, properties);
	}

	public String[] getProperties() {
		return properties;
	}

	public boolean isAscending() {
		return ascending;
	}
}
