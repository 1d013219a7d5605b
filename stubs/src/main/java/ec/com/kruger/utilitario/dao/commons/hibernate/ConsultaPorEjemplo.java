/*
 * Stand-in for the DAO utility module (outside module, not published): the query by example behind
 * AbstractaH and DataGestor. Every non-null mapped property of the example becomes a restriction:
 * the parts of its id, its plain properties (strings compared with LIKE, or "=" where the field says
 * @ComparatorTypeField EQUAL_COMPARATOR), and its related DTOs, which are joined (left join) and
 * searched by example in turn, a collection by its first element. A related DTO with nothing set only
 * joins. @BetweenIncludeRestriction fields give an inclusive range. The CriteriaSearch attached to the
 * example or passed in adds its restrictions on property paths, and the example's OrderBy orders.
 * Values always go in as query parameters. Rows repeated by collection joins are returned once.
 * The joined relations are fetched with the row, so a collection that the search goes through
 * comes back holding only its members that match.
 */
package ec.com.kruger.utilitario.dao.commons.hibernate;

import ec.com.kruger.utilitario.dao.commons.annotations.BetweenIncludeRestriction;
import ec.com.kruger.utilitario.dao.commons.annotations.ComparatorTypeField;
import ec.com.kruger.utilitario.dao.commons.dto.OrderBy;
import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.smx.framework.common.util.dto.RangeValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.query.Query;
import org.hibernate.type.CollectionType;
import org.hibernate.type.ComponentType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

public class ConsultaPorEjemplo {

	private final SessionImplementor session;
	private final StringBuilder joins = new StringBuilder();
	private final List<String> condiciones = new ArrayList<String>();
	private final Map<String, Object> parametros = new HashMap<String, Object>();
	private final Map<String, String> aliasPorRuta = new HashMap<String, String>();
	private final Map<String, EntityPersister> persisterPorAlias = new HashMap<String, EntityPersister>();

	private ConsultaPorEjemplo(Session session) {
		this.session = (SessionImplementor) session;
	}

	/**
	 * All the rows that match the example and the criteria (which may be null).
	 */
	public static <T> List<T> buscar(Session session, T ejemplo, CriteriaSearch criteriaSearch) {
		return new ConsultaPorEjemplo(session).ejecutar(ejemplo, criteriaSearch);
	}

	/**
	 * One page (the example's firstResult and maxResults) of the rows that match, with the count of
	 * all of them.
	 */
	public static <T> SearchResultDTO<T> buscarPaginado(Session session, T ejemplo, CriteriaSearch criteriaSearch) {
		List<T> todos = buscar(session, ejemplo, criteriaSearch);
		int desde = 0;
		int hasta = todos.size();
		if (ejemplo instanceof SimpleAuditDTO) {
			SimpleAuditDTO auditDTO = (SimpleAuditDTO) ejemplo;
			if (auditDTO.getFirstResult() != null) {
				desde = Math.min(auditDTO.getFirstResult(), hasta);
			}
			if (auditDTO.getMaxResults() != null) {
				hasta = Math.min(desde + auditDTO.getMaxResults(), hasta);
			}
		}
		return new SearchResultDTO<T>(new ArrayList<T>(todos.subList(desde, hasta)), todos.size());
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> ejecutar(T ejemplo, CriteriaSearch criteriaSearch) {
		EntityPersister persister = persister(ejemplo);
		persisterPorAlias.put("e", persister);
		agregarEjemplo("e", persister, ejemplo);
		if (ejemplo instanceof SimpleAuditDTO) {
			agregarCriterios(((SimpleAuditDTO) ejemplo).getCriteriaSearch());
		}
		agregarCriterios(criteriaSearch);

		StringBuilder hql = new StringBuilder("select e from ").append(persister.getEntityName()).append(" e").append(joins);
		if (!condiciones.isEmpty()) {
			hql.append(" where ").append(String.join(" and ", condiciones));
		}
		if (ejemplo instanceof SimpleAuditDTO && ((SimpleAuditDTO) ejemplo).getOrderByField() != null) {
			OrderBy orderBy = ((SimpleAuditDTO) ejemplo).getOrderByField();
			List<String> orden = new ArrayList<String>();
			for (String propiedad : orderBy.getProperties()) {
				orden.add(ruta(propiedad) + (orderBy.isAscending() ? " asc" : " desc"));
			}
			hql.append(" order by ").append(String.join(", ", orden));
		}
		Query<?> query = session.createQuery(hql.toString());
		for (Map.Entry<String, Object> parametro : parametros.entrySet()) {
			if (parametro.getValue() instanceof Collection) {
				query.setParameterList(parametro.getKey(), (Collection<?>) parametro.getValue());
			} else {
				query.setParameter(parametro.getKey(), parametro.getValue());
			}
		}
		Map<Object, Boolean> vistos = new IdentityHashMap<Object, Boolean>();
		List<T> resultado = new ArrayList<T>();
		for (Object fila : query.list()) {
			if (vistos.put(fila, Boolean.TRUE) == null) {
				resultado.add((T) fila);
			}
		}
		return resultado;
	}

	private EntityPersister persister(Object ejemplo) {
		return session.getFactory().getMetamodel().entityPersister(Hibernate.getClass(ejemplo));
	}

	private void agregarEjemplo(String alias, EntityPersister persister, Object ejemplo) {
		Object id = persister.getIdentifier(ejemplo, session);
		if (id != null) {
			Type tipoId = persister.getIdentifierType();
			String nombreId = persister.getIdentifierPropertyName();
			if (tipoId instanceof ComponentType) {
				ComponentType componente = (ComponentType) tipoId;
				Object[] valores = componente.getPropertyValues(id, session);
				for (int i = 0; i < valores.length; i++) {
					if (valores[i] != null) {
						condicion(alias + "." + nombreId + "." + componente.getPropertyNames()[i], "=", valores[i]);
					}
				}
			} else {
				condicion(alias + "." + nombreId, "=", id);
			}
		}
		String[] nombres = persister.getPropertyNames();
		Type[] tipos = persister.getPropertyTypes();
		for (int i = 0; i < nombres.length; i++) {
			Object valor = persister.getPropertyValue(ejemplo, i);
			if (valor == null) {
				continue;
			}
			if (tipos[i] instanceof EntityType) {
				String aliasRelacion = unir(alias, nombres[i]);
				agregarEjemplo(aliasRelacion, persisterPorAlias.get(aliasRelacion), valor);
			} else if (tipos[i] instanceof CollectionType) {
				Collection<?> elementos = (Collection<?>) valor;
				if (!elementos.isEmpty()) {
					String aliasRelacion = unir(alias, nombres[i]);
					agregarEjemplo(aliasRelacion, persisterPorAlias.get(aliasRelacion), elementos.iterator().next());
				}
			} else {
				Field campo = campo(ejemplo.getClass(), nombres[i]);
				boolean igual = campo != null && campo.isAnnotationPresent(ComparatorTypeField.class)
						&& campo.getAnnotation(ComparatorTypeField.class).comparatorType() == ComparatorTypeEnum.EQUAL_COMPARATOR;
				condicion(alias + "." + nombres[i], valor instanceof String && !igual ? "like" : "=", valor);
			}
		}
		for (Class<?> clase = ejemplo.getClass(); clase != null; clase = clase.getSuperclass()) {
			for (Field campo : clase.getDeclaredFields()) {
				BetweenIncludeRestriction rango = campo.getAnnotation(BetweenIncludeRestriction.class);
				RangeValue<?> valor = rango == null ? null : (RangeValue<?>) leer(campo, ejemplo);
				if (valor != null) {
					if (valor.getBottomValue() != null) {
						condicion(alias + "." + rango.field(), ">=", valor.getBottomValue());
					}
					if (valor.getTopValue() != null) {
						condicion(alias + "." + rango.field(), "<=", valor.getTopValue());
					}
				}
			}
		}
	}

	private void agregarCriterios(CriteriaSearch criteriaSearch) {
		if (criteriaSearch == null) {
			return;
		}
		for (CriteriaSearchParameter<?> parametro : criteriaSearch.getCriteriaSearchParameters()) {
			String ruta = ruta(parametro.getPropertyName());
			Object[] valores = parametro.getValues();
			switch (parametro.getComparatorType()) {
			case IN_COMPARATOR:
				condicion(ruta, "in", Arrays.asList(valores));
				break;
			case NOT_IN_COMPARATOR:
				condicion(ruta, "not in", Arrays.asList(valores));
				break;
			case NOT_EQUAL_COMPARATOR:
				condicion(ruta, "<>", valores[0]);
				break;
			case GREATER_THAN_COMPARATOR:
				condicion(ruta, ">", valores[0]);
				break;
			case IS_NULL:
				condiciones.add(ruta + " is null");
				break;
			default:
				condicion(ruta, "=", valores[0]);
			}
		}
	}

	/**
	 * The path of a property from the root ("detalles.estado"), with a join for each relation on the
	 * way ("e.id.codigoAreaTrabajo" needs none).
	 */
	private String ruta(String propiedad) {
		String alias = "e";
		String[] partes = propiedad.split("\\.");
		StringBuilder camino = new StringBuilder();
		for (int i = 0; i < partes.length - 1; i++) {
			Type tipo = persisterPorAlias.get(alias).getPropertyType(camino.length() == 0 ? partes[i] : camino + "." + partes[i]);
			if (tipo instanceof EntityType || tipo instanceof CollectionType) {
				alias = unir(alias, camino.length() == 0 ? partes[i] : camino + "." + partes[i]);
				camino.setLength(0);
			} else {
				camino.append(camino.length() == 0 ? "" : ".").append(partes[i]);
			}
		}
		return alias + "." + (camino.length() == 0 ? "" : camino + ".") + partes[partes.length - 1];
	}

	/**
	 * The alias of the relation joined (and fetched) from another alias, joined once.
	 */
	private String unir(String alias, String propiedad) {
		String clave = alias + "." + propiedad;
		String aliasRelacion = aliasPorRuta.get(clave);
		if (aliasRelacion == null) {
			aliasRelacion = "r" + aliasPorRuta.size();
			aliasPorRuta.put(clave, aliasRelacion);
			joins.append(" left join fetch ").append(clave).append(" ").append(aliasRelacion);
			Type tipo = persisterPorAlias.get(alias).getPropertyType(propiedad);
			String entidad = tipo instanceof CollectionType
					? ((CollectionType) tipo).getAssociatedEntityName(session.getFactory())
					: ((EntityType) tipo).getAssociatedEntityName();
			persisterPorAlias.put(aliasRelacion, session.getFactory().getMetamodel().entityPersister(entidad));
		}
		return aliasRelacion;
	}

	private void condicion(String ruta, String operador, Object valor) {
		String nombre = "p" + parametros.size();
		parametros.put(nombre, valor);
		condiciones.add(ruta + " " + operador + (valor instanceof Collection ? " (:" + nombre + ")" : " :" + nombre));
	}

	private static Field campo(Class<?> clase, String nombre) {
		for (Class<?> actual = clase; actual != null; actual = actual.getSuperclass()) {
			try {
				return actual.getDeclaredField(nombre);
			} catch (NoSuchFieldException e) {
				// se busca en la superclase
			}
		}
		return null;
	}

	private static Object leer(Field campo, Object objeto) {
		try {
			campo.setAccessible(true);
			return campo.get(objeto);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
