/*
 * Stand-in for the DAO utility module (outside module, not published): one page of a search
 * and the count of all the rows that match it.
 */
package ec.com.kruger.utilitario.dao.commons.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class SearchResultDTO<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private Collection<T> results = new ArrayList<T>();
	private Integer countResults = 0;

	public SearchResultDTO() {
	}

	public SearchResultDTO(Collection<T> results, Integer countResults) {
		this.results = results;
		this.countResults = countResults;
	}

	public Collection<T> getResults() {
		return results;
	}

	public Integer getCountResults() {
		return countResults;
	}
}
