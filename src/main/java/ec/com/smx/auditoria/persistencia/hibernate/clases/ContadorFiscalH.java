/*
 * Configures AbstractaH for ContadorFiscalDTO and adds actualizaValorContadorFiscal, which raises
 * a counter by one through an HQL bulk update. The row is chosen by the five parts of the DTO's
 * composite id and must have permiteEmision equal to '1'. The DTO's own contador value is never
 * read. When the update touches no row, the method throws AuditoriaException, so the caller learns
 * that nothing was counted.
 */
package ec.com.smx.auditoria.persistencia.hibernate.clases;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaMSGSystem;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.corporativo.commons.hibernate.clases.AbstractaH;

import org.hibernate.Query;
import org.hibernate.Session;

public class ContadorFiscalH extends AbstractaH<ContadorFiscalDTO>
{
	private static final String DEBUG = AuditoriaMessages.getString("auditoria.activarLog");
	private static final AuditoriaMSGSystem LOG = AuditoriaMSGSystem.getLogger(ContadorFiscalH.class);
	
	private static final String DTO_PACKAGE = "ec.com.smx.auditoria.dto";
	private static final String OBJ_ALIAS = "contadorFiscal";
	private static final String OBJ_ORDEN = "";
	private static final String OBJ_POJO = ContadorFiscalDTO.class.getSimpleName();
	private static final String QUERY = new StringBuilder("from ")
		.append(DTO_PACKAGE).append(".").append(OBJ_POJO).append(" " + OBJ_ALIAS).toString();
	
	/**
	 * These hold the session and the query of the most recent actualizaValorContadorFiscal call.
	 * They are instance fields and are reassigned on each call rather than being local to it.
	 */
	Session sessionHibernate = null;
    Query hQuery = null;

	public ContadorFiscalH() 
	{ 
		super(); 
		super.setDtoPackage(DTO_PACKAGE);
		super.setObjAlias(OBJ_ALIAS);
		super.setObjOrden(OBJ_ORDEN);
		super.setObjPojo(OBJ_POJO);
		super.setIsdebug(DEBUG);
	}

	public void actualizaValorContadorFiscal(ContadorFiscalDTO contadorFiscalDTO)   throws AuditoriaException
	{
		LOG.printAlert(":.iniciando actualizaValorContadorFiscal...");
		sessionHibernate = getSession();
		// An HQL bulk update bypasses the session cache. Clearing first detaches loaded
		// ContadorFiscalDTO objects so they cannot hold a stale contador; pending changes are
		// flushed before, so none is lost.
		sessionHibernate.flush();
		sessionHibernate.clear();
		
		/* Incrementa en 1 el contador del registro que permite emision */
		String sqlQuery = new StringBuilder("update ")
							.append("ec.com.smx.auditoria.dto.")
							.append(OBJ_POJO).append(" ").append(OBJ_ALIAS).append(" set ").append(OBJ_ALIAS).append(".contador")
							.append(" = ")
							.append(OBJ_ALIAS).append(".contador").append(" + ").append("1 ")
							.append(" where ").append(OBJ_ALIAS).append(".id.codigoCompania").append(" = :pCodigoCompania ")
							.append(" and ").append(OBJ_ALIAS).append(".id.codigoAreaTrabajo").append(" = :pCodigoAreaTrabajo ")
							.append(" and ").append(OBJ_ALIAS).append(".id.codigoPuntoEmision").append(" = :pCodigoPuntoEmision ")
							.append(" and ").append(OBJ_ALIAS).append(".id.codigoTipoDocumentoSmx").append(" = :pCodigoTipoDocumentoSmx ")
							.append(" and ").append(OBJ_ALIAS).append(".id.systemId").append(" = :pSystemId ")
							.append(" and ").append(OBJ_ALIAS).append(".permiteEmision").append(" = '1' ").toString();
	
		hQuery = sessionHibernate.createQuery(sqlQuery);
		// All five id parts are bound, and the where clause requires every one of them plus
		// permiteEmision = '1'. Rows that differ in any part are left unchanged.
		hQuery.setParameter("pCodigoCompania",contadorFiscalDTO.getId().getCodigoCompania());
		hQuery.setParameter("pCodigoAreaTrabajo",contadorFiscalDTO.getId().getCodigoAreaTrabajo());
		hQuery.setParameter("pCodigoPuntoEmision",contadorFiscalDTO.getId().getCodigoPuntoEmision());
		hQuery.setParameter("pCodigoTipoDocumentoSmx",contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
		hQuery.setParameter("pSystemId",contadorFiscalDTO.getId().getSystemId());
		
		// executeUpdate returns the number of rows changed, and that number is logged before the
		// check below.
		int registrosAfectados = hQuery.executeUpdate();
		LOG.printAlert(new StringBuilder(":.registrosAfectados:").append(registrosAfectados).toString());						
		// Zero means either that no row has this key or that the matching row's permiteEmision is
		// not '1'; both cases raise the same exception. Any count above zero is accepted.
		if(registrosAfectados ==0){
			throw new AuditoriaException("No se encontró un registro con los datos enviados para actualizar. Verifique");				
		}				
	}		
}
