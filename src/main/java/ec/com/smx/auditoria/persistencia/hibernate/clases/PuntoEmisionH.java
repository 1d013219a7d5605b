package ec.com.smx.auditoria.persistencia.hibernate.clases;

import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaMSGSystem;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.corporativo.commons.hibernate.clases.AbstractaH;

/**
 * Hibernate access for PuntoEmisionDTO. QUERY comes out as "from
 * ec.com.smx.auditoria.dto.PuntoEmisionDTO puntoEmision".
 */
public class PuntoEmisionH extends AbstractaH<PuntoEmisionDTO> {

	private static final String DEBUG = AuditoriaMessages.getString("auditoria.activarLog");
	private static final AuditoriaMSGSystem LOG = AuditoriaMSGSystem.getLogger(PuntoEmisionH.class);
	
	private static final String DTO_PACKAGE = "ec.com.smx.auditoria.dto";

	//Identificar el alias o un nombre que identifique al objeto DTO.
	private static final String OBJ_ALIAS = "puntoEmision";

	//Parametro donde encontrar el orden principal de la consulta.
	private static final String OBJ_ORDEN = "";

	//Identificar objeto POJO de la clase dto.
	private static final String OBJ_POJO = PuntoEmisionDTO.class.getSimpleName();

	//Query con el formato establecido y con todo el contenido del DTO para la consulta
	private static final String QUERY = new StringBuilder().append("from ").append(DTO_PACKAGE).append(".")
			.append(OBJ_POJO).append(" ").append(OBJ_ALIAS).toString();

	/**
	 * Hands the package, alias, empty main ordering and simple class name to the base class.
	 * OBJ_POJO follows the DTO class name, so a rename carries over.
	 */
	public PuntoEmisionH() {
		super.setDtoPackage(DTO_PACKAGE);
		super.setObjAlias(OBJ_ALIAS);
		super.setObjOrden(OBJ_ORDEN);
		super.setObjPojo(OBJ_POJO);
		
		super.setIsdebug(DEBUG);
	}
}
