/*
 * Reads and writes EstablecimientoSRIDTO records through the AbstractaH base class, which the
 * constructor sets up with this DTO's package, alias and class name. It also offers a query that
 * loads a company's active work areas along with their local, city and establishment, all fetched
 * in one query. The caller gives the allowed area types as one comma-separated string, which
 * obtenerValores turns into a bound list.
 */
package ec.com.smx.auditoria.persistencia.hibernate.clases;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaMSGSystem;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.commons.hibernate.clases.AbstractaH;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

public class EstablecimientoSRIH extends AbstractaH<EstablecimientoSRIDTO> {

	private static final String DEBUG = AuditoriaMessages.getString("auditoria.activarLog");
	private static final AuditoriaMSGSystem LOG = AuditoriaMSGSystem.getLogger(EstablecimientoSRIH.class);
	
	private static final String DTO_PACKAGE = "ec.com.smx.auditoria.dto";

	//Identificar el alias o un nombre que identifique al objeto DTO.
	private static final String OBJ_ALIAS = "establecimientoSRI";

	//Parametro donde encontrar el orden principal de la consulta.
	private static final String OBJ_ORDEN = "";

	//Identificar objeto POJO de la clase dto.
	private static final String OBJ_POJO = EstablecimientoSRIDTO.class.getSimpleName();

	//Query con el formato establecido y con todo el contenido del DTO para la consulta
	private static final String QUERY = new StringBuilder().append("from ").append(DTO_PACKAGE).append(".")
			.append(OBJ_POJO).append(" ").append(OBJ_ALIAS).toString();

	/**
	 * The alias, empty order and simple class name are handed to the base class here, and DEBUG
	 * comes from the "auditoria.activarLog" message key.
	 */
	public EstablecimientoSRIH() {
		super.setDtoPackage(DTO_PACKAGE);
		super.setObjAlias(OBJ_ALIAS);
		super.setObjOrden(OBJ_ORDEN);
		super.setObjPojo(OBJ_POJO);
		
		super.setIsdebug(DEBUG);
	}

	/**
	 * Any failure, from building the session query up to running it, comes back wrapped in
	 * AuditoriaException. This includes a null tiposAreaTrabajo, which fails inside
	 * obtenerValores.
	 */
	@SuppressWarnings("unchecked")
	public Collection<AreaTrabajoDTO> findAreasTrabajo(Integer codigoCompania, String tiposAreaTrabajo) throws AuditoriaException {
		Collection<AreaTrabajoDTO> result = null; 
		Query hqlQuery = null;
		Map<String, Object> parametros = null;
		
		try {
			StringBuilder consulta = new StringBuilder();
			parametros = new HashMap<String, Object>();

			consulta.append(" from ");
			consulta.append(AreaTrabajoDTO.class.getName());
			consulta.append(" ").append("areatrabajo").append(" ");
			consulta.append(" join fetch ").append("areatrabajo.local local");
			consulta.append(" join fetch ").append("local.establecimientoCiudad establecimientoCiudad");
			consulta.append(" join fetch ").append("establecimientoCiudad.ciudad divGeoPol");
			consulta.append(" join fetch ").append("establecimientoCiudad.establecimiento establecimiento");
			consulta.append(" where ").append("areatrabajo.id.codigoCompania");
			consulta.append(" = ").append(":").append("pCodigoCompania");
			consulta.append(" and ").append("areatrabajo.estadoAreaTrabajo");
			consulta.append(" = ").append(":").append("pEstadoAreaTrabajo");
			consulta.append(" and ").append("areatrabajo.tipoAreaTrabajo in (");
			consulta.append(":").append("pTiposAreaTrabajo").append(" )");
			
			// Only areas whose state is "ACT" are returned; setProperties binds these map entries
			// by their names.
			parametros.put("pEstadoAreaTrabajo", "ACT");
			parametros.put("pCodigoCompania", codigoCompania);
			
			hqlQuery = this.getSession().createQuery(consulta.toString());
			hqlQuery.setProperties(parametros);
			// The types are bound as a list so the IN clause gets one bound value for each type.
			hqlQuery.setParameterList("pTiposAreaTrabajo", obtenerValores(tiposAreaTrabajo));

			result = hqlQuery.list();

			return result;
		} catch (Exception e) {
			throw new AuditoriaException(e);
		}
	}

	/**
	 * The value " 'A', B ,'O''K'" gives A, B and O'K. For "'O''K'" (length 6), substring(1, 5) is
	 * O''K, and the doubled quote then becomes one. An empty input gives a list holding one empty
	 * string.
	 */
	private static List<String> obtenerValores(String valores) {
		List<String> lista = new ArrayList<String>();
		for (String valor : valores.split(",")) {
			String item = valor.trim();
			// The length check keeps a lone ' as it is rather than stripping it to nothing.
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1).replace("''", "'");
			}
			lista.add(item);
		}
		return lista;
	}
}
