/*
 * Binds the generic AbstractaH helper to AutorizacionContadorFiscalDTO. At construction it hands
 * the base class the DTO package, the query alias, the simple class name and a debug flag read
 * from the auditoria.activarLog message key. It adds no methods, so callers use only the inherited
 * ones.
 */
package ec.com.smx.auditoria.persistencia.hibernate.clases;

import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaMSGSystem;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.corporativo.commons.hibernate.clases.AbstractaH;

public class AutorizacionContadorFiscalH extends AbstractaH<AutorizacionContadorFiscalDTO>
{
	private static final String DEBUG = AuditoriaMessages.getString("auditoria.activarLog");
	private static final AuditoriaMSGSystem LOG = AuditoriaMSGSystem.getLogger(AutorizacionContadorFiscalH.class);
	
	private static final String DTO_PACKAGE = "ec.com.smx.auditoria.dto";
	private static final String OBJ_ALIAS = "autorizacionContadorFiscal";
	private static final String OBJ_ORDEN = "";
	private static final String OBJ_POJO = AutorizacionContadorFiscalDTO.class.getSimpleName();
	/**
	 * Builds "from ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO
	 * autorizacionContadorFiscal", an HQL query over every row under that alias.
	 */
	private static final String QUERY = (new StringBuilder("from ")
		.append(DTO_PACKAGE).append(".").append(OBJ_POJO).append(" " + OBJ_ALIAS)).toString();
	
	public AutorizacionContadorFiscalH() 
	{ 
		super(); 
		super.setDtoPackage(DTO_PACKAGE);
		super.setObjAlias(OBJ_ALIAS);
		super.setObjOrden(OBJ_ORDEN);
		super.setObjPojo(OBJ_POJO);
		super.setIsdebug(DEBUG);
	}
}
