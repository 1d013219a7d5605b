package ec.com.smx.auditoria.commons.factory;

import ec.com.kruger.ftp.common.factory.FTPFactoryConstantes;
import ec.com.kruger.utilitario.dao.commons.constants.DaoFactoryConstants;
import ec.com.kruger.utilitario.dao.resources.DaoMessagesUtil;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.persistencia.hibernate.clases.AuditoriaHUtil;
import ec.com.smx.auditoria.servicio.ServicioS;
import ec.com.smx.auditoria.servicio.TareaProgramadaS;
import ec.com.smx.corporativo.commons.resources.CorporativoMessages;
import ec.com.smx.corpv2.common.recurso.CorporativoMensajes;
import ec.com.smx.framework.resources.FrameworkMessages;
import ec.com.smx.framework.service.ISecurityService;
import ec.com.smx.frameworkv2.common.factory.FrameworkFactoryConstants;
import ec.com.smx.generadorexportacion.recurso.GeneradorExportacionMessages;
import ec.com.smx.generadorexportacion.util.GeneradorExportacionConstantes;
import ec.com.smx.mensajeria.commons.resources.MensajeriaMessages;
import ec.com.smx.sic.integracion.max.common.factory.IntegracionMaxFactoryConstantes;
import ec.com.smx.stp.commons.util.MessagesAplicacionSTP;

import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Holds one static Spring context for the whole module; every service below is looked up from it
 * by bean name.
 */
public class AuditoriaFactory {
	public static ApplicationContext appContext = null;
	
	public static final String AUDITORIA_SERVICIO_TAREA_PROGRAMADA = "auditoriaTareaProgramadaTrans";	
	public static final String AUDITORIA_SERVICIO = "auditoriaServiceTrans";	
	public static final String SECURITY_SERVICE= "transSecurityService";
	private static final String AUDITORIA_H_UTIL= "auditoriaHUtil";
	
	static{
		// Builds the context when the class is first loaded; a failure is logged inside
		// activaFactory and caught here, so loading the class does not fail and appContext stays
		// null.
		try {
			activaFactory();
		} catch (AuditoriaException e) {
		}
	}
	
	private static synchronized void activaFactory() throws AuditoriaException {
		try{
			// Once a context exists it is reused; nothing here closes or rebuilds it.
			if (appContext == null) {
				// Each path comes from its module's property bundle; AuditoriaMessages returns
				// "!key!" for a missing key, so the context build then fails.
				String pathXmlAuditoria = AuditoriaMessages.getString("ec.com.smx.auditoria.commons.contextpath.spring");
				String pathXmlFrameworkSecurity = FrameworkMessages.getString("ec.com.smx.framework.persistence.security.contextpath");
				String pathXmlDataSource = AuditoriaMessages.getString("ec.com.smx.auditoria.commons.contextpath.datasource");
				String pathXmlGeneradorExportacion = GeneradorExportacionMessages.getString("ec.com.smx.generadorexportacion.commons.contextpath");
				String pathXmlUtilitarioDao = DaoMessagesUtil.getString("ec.com.kruger.utilitario.dao.commons.spring.config");
				String pathXmlMensajeria = MensajeriaMessages.getString("ec.com.smx.mensajeria.commons.contextpath");
				String pathXmlTareasProgramadas = MessagesAplicacionSTP.getString("ec.com.smx.stp.commons.contextpath.spring");
				
				String pathTransactionManager = DaoMessagesUtil.getString("ec.com.kruger.utilitario.dao.commons.spring.transaction");
				
				String pathXmlBeansSequenceSpring = DaoMessagesUtil.getString("ec.com.kruger.utilitario.dao.commons.spring.sequence.config");
				String pathXmlBeansSequenceSpringGestor = FrameworkMessages.getString("ec.com.smx.framework.spring.contextpath.sequences");
				
				String pathXmlCorporativo = CorporativoMessages.getString("ec.com.smx.corporativo.commons.contextpath");
				String pathXmlCatalogos = CorporativoMensajes.getInstancia().getString("ec.com.smx.corpv2.spring.config.catalogos");
				
				String pathXmlMaxIntegracion = IntegracionMaxFactoryConstantes.INTEGRACION_DATOS_CORPORATIVOS_PROVEEDOR_BEANS;
				
				// Spring reads these files in array order, and by default a later bean definition
				// with the same name replaces an earlier one, so reordering can change which bean
				// is used.
				appContext = new ClassPathXmlApplicationContext(new String[] { pathXmlAuditoria,
																			   pathXmlFrameworkSecurity,
																			   pathXmlDataSource,
																			   pathXmlGeneradorExportacion,
																			   pathXmlUtilitarioDao,
																			   pathXmlMaxIntegracion,
																			   pathXmlCatalogos,
																			   pathXmlBeansSequenceSpring,
																			   pathXmlBeansSequenceSpringGestor,
																			   pathXmlCorporativo,
																			   pathTransactionManager,
																			   pathXmlMensajeria,
																			   pathXmlTareasProgramadas,																			   
																			   DaoFactoryConstants.SERVICE_CONTEXTPATH,
																			   DaoFactoryConstants.SEQUENCE_CONTEXTPATH,
																			   FrameworkFactoryConstants.SECURITY_CONTEXTPATH,
																			   FTPFactoryConstantes.FTP_GESTOR_CONTEXTPATH,
																			   GeneradorExportacionConstantes.GENERADOR_EXPORTACION_BATCH_CONTEXTPATH,
																			   GeneradorExportacionConstantes.GENERADOR_EXPORTACION_CONTEXTPATH});
																			   }
		} catch (Exception e) {
			AuditoriaLogger.LOG.error("Error", e);
			throw new AuditoriaException(e);
		}		
	}
	
	/**
	 * Calls activaFactory first so a context that failed at class load is tried again; an unknown
	 * bean name or a failed build ends as an AuditoriaException.
	 */
	public static Object getBean(String bean) throws AuditoriaException {
		try {
			activaFactory();
			return appContext.getBean(bean);
		} catch (Exception e) {
			AuditoriaLogger.LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Metodo que obtiene la instancia del servicio de tareas programadas
	 * 
	 * @return TareaProgramadaS: instancia de servicio
	 * @throws AuditoriaException:
	 *             error generado durante la ejecucion
	 */
	public static TareaProgramadaS getTareaProgramadaService() throws AuditoriaException {
		try {
			// A bean of another type fails the cast with ClassCastException, which is wrapped here
			// as well.
			return (TareaProgramadaS) getBean(AUDITORIA_SERVICIO_TAREA_PROGRAMADA);
		} catch (Exception e) {
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Metodo que obtiene la instancia del servicio de auditoria
	 * 
	 * @return ServicioS: instancia de servicio
	 * @throws AuditoriaException:
	 *             error generado durante la ejecucion
	 */
	public static ServicioS getAuditoriaService() throws AuditoriaException {
		try {
			return (ServicioS) getBean(AUDITORIA_SERVICIO);
		} catch (Exception e) {
			AuditoriaLogger.LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Metodo que obtiene el SessionFactory de auditoriaHUtil
	 * @return SessionFactory de auditoria
	 * @throws AuditoriaException
	 */
	public static SessionFactory getSessionFactory() throws AuditoriaException{
		try {
			activaFactory();
			// Reads the bean straight from appContext instead of through getBean, so failures here
			// are not logged.
			return ((AuditoriaHUtil) appContext.getBean(AUDITORIA_H_UTIL)).getSessionFactory();
		} catch (Exception e) {
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Metodo que obtiene la instancia de auditoriaHUtil
	 * 
	 * @return AuditoriaHUtil: instancia de utilitario
	 * @throws AuditoriaException:
	 *             error generado durante la ejecucion
	 */
	public static AuditoriaHUtil getAuditoriaHUtil() throws AuditoriaException {
		try {
			return (AuditoriaHUtil) getBean(AUDITORIA_H_UTIL);
		} catch (Exception e) {
			throw new AuditoriaException(e);
		}
	}
	
	/**
	 * Metodo que obtiene la instancia de securityService
	 * @return instancia de ISecurityService
	 * @throws AuditoriaException
	 */
	public static ISecurityService getSecurityService() throws AuditoriaException{
		try {
			return (ISecurityService) getBean(SECURITY_SERVICE);
		} catch (Exception e) {
			throw new AuditoriaException(e);
		}
	}
}
