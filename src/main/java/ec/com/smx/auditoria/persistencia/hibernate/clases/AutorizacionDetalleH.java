/*
 * Configures AbstractaH for AutorizacionDetalleDTO by setting the package, the alias, the simple
 * class name and a debug flag read once from the auditoria.activarLog message key. It declares no
 * methods of its own, so everything else comes from the base class.
 */
package ec.com.smx.auditoria.persistencia.hibernate.clases;

import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaMSGSystem;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.corporativo.commons.hibernate.clases.AbstractaH;

public class AutorizacionDetalleH extends AbstractaH<AutorizacionDetalleDTO>
{
	private static final String DEBUG = AuditoriaMessages.getString("auditoria.activarLog");
	private static final AuditoriaMSGSystem LOG = AuditoriaMSGSystem.getLogger(AutorizacionDetalleH.class);
	
	private static final String DTO_PACKAGE = "ec.com.smx.auditoria.dto";
	private static final String OBJ_ALIAS = "autorizacionDetalle";
	private static final String OBJ_ORDEN = "";
	private static final String OBJ_POJO = AutorizacionDetalleDTO.class.getSimpleName();
	/**
	 * Builds the HQL prefix "from ec.com.smx.auditoria.dto.AutorizacionDetalleDTO
	 * autorizacionDetalle", which selects all rows under that alias.
	 */
	private static final String QUERY = (new StringBuilder("from ")
		.append(DTO_PACKAGE).append(".").append(OBJ_POJO).append(" " + OBJ_ALIAS)).toString();
	
	public AutorizacionDetalleH() 
	{ 
		super(); 
		super.setDtoPackage(DTO_PACKAGE);
		super.setObjAlias(OBJ_ALIAS);
		super.setObjOrden(OBJ_ORDEN);
		super.setObjPojo(OBJ_POJO);
		super.setIsdebug(DEBUG);
	}
}
