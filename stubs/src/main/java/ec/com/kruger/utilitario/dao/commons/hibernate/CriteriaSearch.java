/*
 * Stand-in for the DAO utility module (outside module, not published): the extra restrictions
 * added to a by-example search, all of which must hold.
 */
package ec.com.kruger.utilitario.dao.commons.hibernate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CriteriaSearch implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CriteriaSearchParameter<?>> parameters = new ArrayList<CriteriaSearchParameter<?>>();

	public void addCriteriaSearchParameter(CriteriaSearchParameter<?> parameter) {
		parameters.add(parameter);
	}

	public List<CriteriaSearchParameter<?>> getCriteriaSearchParameters() {
		return parameters;
	}
}
