/*
 * Configures AbstractaH for AutorizacionDTO and adds two HQL lookups keyed by systemId.
 * obtenerMaxFechaDesdeAutorizacion returns the latest fechaDesde for a system.
 * obtenerAutorizacionVigente picks the AutorizacionDTO whose fechaDesde to fechaCaducidad window
 * contains a given date. Both methods run on the session from getSession and name the class by its
 * fully qualified name instead of using QUERY.
 */
package ec.com.smx.auditoria.persistencia.hibernate.clases;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.commons.util.AuditoriaMSGSystem;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.corporativo.commons.hibernate.clases.AbstractaH;
import ec.com.smx.framework.common.util.ConverterUtil;

import java.util.Collection;
import java.util.Date;

import org.hibernate.Query;

public class AutorizacionH extends AbstractaH<AutorizacionDTO>
{
	private static final String DEBUG = AuditoriaMessages.getString("auditoria.activarLog");
	private static final AuditoriaMSGSystem LOG = AuditoriaMSGSystem.getLogger(AutorizacionH.class);
	
	private static final String DTO_PACKAGE = "ec.com.smx.auditoria.dto";
	private static final String OBJ_ALIAS = "autorizacion";
	private static final String OBJ_ORDEN = "";
	private static final String OBJ_POJO = AutorizacionDTO.class.getSimpleName();
	private static final String QUERY = (new StringBuilder("from ")
		.append(DTO_PACKAGE).append(".").append(OBJ_POJO).append(" " + OBJ_ALIAS)).toString();
	
	public AutorizacionH() 
	{ 
		super(); 
		super.setDtoPackage(DTO_PACKAGE);
		super.setObjAlias(OBJ_ALIAS);
		super.setObjOrden(OBJ_ORDEN);
		super.setObjPojo(OBJ_POJO);
		super.setIsdebug(DEBUG);
	}

    /**
     * @return Obtiene la fecha maxima de autorizacion por System Id
     */
    public Date obtenerMaxFechaDesdeAutorizacion(String systemId)
    {
        // max over an empty set of matches yields null, so uniqueResult returns null when no
        // authorization has this systemId.
        StringBuilder hql = new StringBuilder("select max(a.fechaDesde) from ")
        .append(AutorizacionDTO.class.getName())
        .append(" a").append(" where a.systemId = :pSystemId");
        Query query = getSession().createQuery(hql.toString());
        query.setString("pSystemId", systemId);
        return (Date)query.uniqueResult();
    }

    /**
     * 
     * @return AutorizacionDTO
     */
    public AutorizacionDTO obtenerAutorizacionVigente(Date fechaAutorizacion, String systemId) throws AuditoriaException
    {
       	AutorizacionDTO autorizacion = null;

       	/* Consulta autorizaciones "vigentes" */
    	StringBuilder hql = new StringBuilder()
    	.append("from ").append(AutorizacionDTO.class.getName())
    	.append(" where systemId = :pSysId ")
    	.append("and :pFecha").append(">= fechaDesde ")
    	.append("and :pFecha").append(" <= fechaCaducidad ")
    	.append("order by fechaTransmision desc");
    	
    	final Query query = getSession().createQuery(hql.toString());
    	
    	query.setString("pSysId", systemId);
    	query.setParameter("pFecha", fechaAutorizacion);
    	Collection<AutorizacionDTO> resultados = query.list();
    	
    	if (!resultados.isEmpty())
    	{ 
    		// A single match is returned without the transmission check. With several matches,
    		// only a row transmitted strictly before fechaAutorizacion qualifies, and the method
    		// returns null if none does. Example: transmissions 12, 5 and 1 with fechaAutorizacion
    		// 10 skip 12 and return the row transmitted at 5.
    		if (resultados.size() > 1)
    		{ 
    			for (AutorizacionDTO resultado : resultados)
    			{ 
    				if (resultado.getFechaTransmision() != null)
    				{
    					try 
    					{ 
    						// The round trip through ConverterUtil's string format means only the
    						// precision that format keeps takes part in the comparison. A
    						// conversion failure is logged, and that row is skipped.
    						String fechaTransmisionString = ConverterUtil.parseDateToString(resultado.getFechaTransmision());
    						Date fechaTransmisionDate = ConverterUtil.parseStringToDate(fechaTransmisionString);

    						/* Verifica que la fecha de autorizacion del documento este despues de la fecha de transmision de SRI */
    						if (fechaAutorizacion.after(fechaTransmisionDate))
    						{ 
    							autorizacion = resultado; break; 
    						}
    					}
    					catch (Exception e) 
    					{ AuditoriaLogger.LOG.error(e.getMessage()); }
    				}
    			}
    		}
    		else if (resultados.size() == 1)
    		{ autorizacion = resultados.iterator().next(); }
    	}
    	
    	return autorizacion;
    }    	
}
