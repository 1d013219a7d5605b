/*
 * Configures AbstractaH for AvanceProcesoDTO by handing it the package, the alias, the simple
 * class name and the auditoria.activarLog debug flag. It has no methods of its own, so callers use
 * only the inherited ones.
 */
package ec.com.smx.auditoria.persistencia.hibernate.clases;

import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaMSGSystem;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.corporativo.commons.hibernate.clases.AbstractaH;

public class AvanceProcesoH extends AbstractaH<AvanceProcesoDTO>
{
	private static final String DEBUG = AuditoriaMessages.getString("auditoria.activarLog");
	private static final AuditoriaMSGSystem LOG = AuditoriaMSGSystem.getLogger(AvanceProcesoH.class);
	
	private static final String DTO_PACKAGE = "ec.com.smx.auditoria.dto";
	private static final String OBJ_ALIAS = "avanceProceso";
	private static final String OBJ_ORDEN = "";
	private static final String OBJ_POJO = AvanceProcesoDTO.class.getSimpleName();
	/**
	 * Builds "from ec.com.smx.auditoria.dto.AvanceProcesoDTO avanceProceso", an HQL query over
	 * every row under that alias.
	 */
	private static final String QUERY = (new StringBuilder("from ")
		.append(DTO_PACKAGE).append(".").append(OBJ_POJO).append(" " + OBJ_ALIAS)).toString();
	
	public AvanceProcesoH() 
	{ 
		super(); 
		super.setDtoPackage(DTO_PACKAGE);
		super.setObjAlias(OBJ_ALIAS);
		super.setObjOrden(OBJ_ORDEN);
		super.setObjPojo(OBJ_POJO);
		super.setIsdebug(DEBUG);
	}
}
