/*
 * Configures AbstractaH for AutorizacionDetalleArchivoDTO by passing it the package, the alias,
 * the simple class name and a debug flag from the auditoria.activarLog message key. It declares no
 * methods of its own, so all reads and writes go through the inherited ones.
 */
package ec.com.smx.auditoria.persistencia.hibernate.clases;

import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaMSGSystem;
import ec.com.smx.auditoria.dto.AutorizacionDetalleArchivoDTO;
import ec.com.smx.corporativo.commons.hibernate.clases.AbstractaH;

public class AutorizacionDetalleArchivoH extends AbstractaH<AutorizacionDetalleArchivoDTO>
{
	private static final String DEBUG = AuditoriaMessages.getString("auditoria.activarLog");
	private static final AuditoriaMSGSystem LOG = AuditoriaMSGSystem.getLogger(AutorizacionDetalleArchivoH.class);
	
	private static final String DTO_PACKAGE = "ec.com.smx.auditoria.dto";
	private static final String OBJ_ALIAS = "autorizacionDetalleArchivo";
	private static final String OBJ_ORDEN = "";
	private static final String OBJ_POJO = AutorizacionDetalleArchivoDTO.class.getSimpleName();
	private static final String QUERY = (new StringBuilder("from ")
		.append(DTO_PACKAGE).append(".").append(OBJ_POJO).append(" " + OBJ_ALIAS)).toString();
	
	/**
	 * The package and the simple class name are joined by the base class. This yields the fully
	 * qualified DTO name only because the DTO lives in ec.com.smx.auditoria.dto, as the import
	 * shows.
	 */
	public AutorizacionDetalleArchivoH() 
	{ 
		super(); 
		super.setDtoPackage(DTO_PACKAGE);
		super.setObjAlias(OBJ_ALIAS);
		super.setObjOrden(OBJ_ORDEN);
		super.setObjPojo(OBJ_POJO);
		super.setIsdebug(DEBUG);
	}
}
