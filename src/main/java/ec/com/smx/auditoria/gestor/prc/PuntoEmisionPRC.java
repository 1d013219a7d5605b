/*
 * Keeps a local's emission points and the fiscal counter each one holds per document type, and
 * writes audit logs for every change. The include and exclude methods query through
 * servicioGImpl.getServicioP(), save OperacionPuntoEmisionDTO rows that each get a sequence code,
 * and create ContadorFiscalDTO rows when something is included. After saving they reset
 * AplicacionCache, build an XML audit log with generarLogTributario or
 * generarLogTributarioTipoDocumento, and most call transmitirArchivoPuntoVenta, which sends the
 * active point-of-sale list over FTP. The query methods download the counters file over FTP, merge
 * it with the database points and turn the result into two HTML strings through XSL templates.
 * Both collaborators, servicioGImpl and dataGestor, come in through setters and must be set before
 * any other method runs.
 */
package ec.com.smx.auditoria.gestor.prc;

import com.enterprisedt.net.ftp.FTPException;

import ec.com.kruger.utilitario.dao.commons.dto.OrderBy;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.kruger.utilitario.dao.commons.exception.HibernateDAOException;
import ec.com.kruger.utilitario.dao.commons.gestor.DataGestor;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearchParameter;
import ec.com.smx.archivos4690.baseobjects.Field;
import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;
import ec.com.smx.archivos4690.ftp.FtpManager;
import ec.com.smx.archivos4690.keyedfiles.KeyedToRecords;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AplicacionCache;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.commons.util.AuditoriaSecuencia;
import ec.com.smx.auditoria.commons.util.XmlConverterUtil;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaContenidoDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.dto.OperacionPuntoEmisionDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoSistemaDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.commons.exception.CorporativoException;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.common.util.TransformerUtil;
import ec.com.smx.tlog.commons.util.TLogConstantes;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.jdom.Document;

/**
 * Implements AuditoriaLogger only to inherit its LOG logger, which the methods here use both
 * unqualified and as AuditoriaLogger.LOG.
 */
public class PuntoEmisionPRC implements AuditoriaLogger{

	//variables privadas
	private ServicioGImpl servicioGImpl;
	/**
	 * Used only by transmitirArchivoPuntoVenta, which reads the local configuration and the active
	 * points straight through findUnique and findObjects. Every other lookup goes through
	 * servicioGImpl.
	 */
	private DataGestor   dataGestor;
	
	//geters and setters 
	public ServicioGImpl getServicioGImpl() {
		return servicioGImpl;
	}
	/**
	 * servicioGImpl is the way in to almost every finder, save call, sequence-backed save and
	 * audit log in this class, so it must be injected before any business method is called.
	 */
	public void setServicioGImpl(ServicioGImpl servicioGImpl) {
		this.servicioGImpl = servicioGImpl;
	}
		
	public void setDataGestor(DataGestor dataGestor) {
		this.dataGestor = dataGestor;
	}
	/**
	 * Hereda el tipoDocumento en los ptos de emision del local
	 */
	public void incluirTipoDocumento(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO) throws AuditoriaException{
		//conseguir los puntos de emision a los cuales se debe anadir el tipo de documento
		PuntoEmisionDTO emisionDTO = new PuntoEmisionDTO();
		// Builds a query-by-example template from the document type's company and system id, plus
		// an establishment marked active. A state criteria is passed beside it, so every matching
		// point of the system gets the new document type.
		emisionDTO.getId().setCodigoCompania(tipoDocumentoSistemaDTO.getId().getCodigoCompania());
		emisionDTO.setEstablecimientoSRI(new EstablecimientoSRIDTO());
		/*Para todos los ptosEmision que estén activos en el sri*/
		emisionDTO.getEstablecimientoSRI().setEsActivo(AuditoriaConstantes.activo);
		// Only points already included or still being included get the new type. Points being
		// excluded, excluded or voided are skipped.
		String estados[] = {AuditoriaConstantes.puntoEmisionEstadoIncluido, 
				AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion};
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("estado", ComparatorTypeEnum.IN_COMPARATOR, estados));
		emisionDTO.getId().setSystemId(tipoDocumentoSistemaDTO.getId().getSystemId());
		// Ordering by area keeps each area's operations next to each other.
		// generarLogTributarioTipoDocumento closes an area's XML when the area code changes, so
		// contiguous runs give one clean block per area.
		emisionDTO.setOrderByField(OrderBy.orderAsc("id.codigoAreaTrabajo"));
		/*En todos los ptosEmision habilitados o en proceso de inclusion del systemId del tipoDocumentoSistemaDTO*/
		Collection<PuntoEmisionDTO> emisionCol = this.servicioGImpl.getServicioP().findPuntoEmision(emisionDTO,criteriaSearch);
		//crear operacion
		Collection<OperacionPuntoEmisionDTO> operacionesCol = new ArrayList<OperacionPuntoEmisionDTO>();
		// The modifying user wins when present, otherwise the registering user is used. The same
		// value is stamped on every operation, every counter and the audit log.
		String usuarioRegistro = null;
		if(tipoDocumentoSistemaDTO.getUsuarioModificacion() == null){
			usuarioRegistro = tipoDocumentoSistemaDTO.getUsuarioRegistro();
		}else{
			usuarioRegistro = tipoDocumentoSistemaDTO.getUsuarioModificacion();
		}
		// When no point matches, operacionesCol stays empty. The save loop then does nothing, and
		// the guard before logging skips the cache reset and the log.
		if(emisionCol != null && emisionCol.size() > 0){
			//para cada punto emision crear una operacion
			for (PuntoEmisionDTO puntoEmisionDTO : emisionCol) {
				OperacionPuntoEmisionDTO operacionPuntoEmisionDTO = new OperacionPuntoEmisionDTO();
				operacionPuntoEmisionDTO.setCodigoAreaTrabajo(puntoEmisionDTO.getId().getCodigoAreaTrabajo());
				operacionPuntoEmisionDTO.setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
				operacionPuntoEmisionDTO.getId().setCodigoCompania(puntoEmisionDTO.getId().getCodigoCompania());
				operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoRegistrado);
				operacionPuntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				operacionPuntoEmisionDTO.setTipoOperacion(AuditoriaConstantes.operacionInclusion);
				operacionPuntoEmisionDTO.setUsuarioRegistro(usuarioRegistro);
				operacionPuntoEmisionDTO.setCodigoTipoDocumentoSmx(tipoDocumentoSistemaDTO.getId().getCodigoTipoDocumentoSmx());
				// Picks the starting counter for each point. It is 0 (not usable) when the type is
				// not an invoice at a customer-service point, or when the type is a template.
				// Otherwise it is 1. For example, a template type at a point-of-sale point gets 0
				// because of the second branch.
				if(!tipoDocumentoSistemaDTO.getId().getCodigoTipoDocumentoSmx().equals(TLogConstantes.documentoFactura) && puntoEmisionDTO.getOrigen().equals(AuditoriaConstantes.origenServicioCliente)){
					// si el tipoDocumento no es Factura en un pto de servicio al cliente no se usan
					operacionPuntoEmisionDTO.setContador(0L);
				}else if(tipoDocumentoSistemaDTO.getNpTipo() != null && tipoDocumentoSistemaDTO.getNpTipo().equals(AuditoriaConstantes.tipoDocumentoPlantilla)){
					//si el tipoDocumento es plantilla no se usan
					operacionPuntoEmisionDTO.setContador(0L);
				}else{
					// A starting value of 1 becomes a stored counter of 1 - 1 = 0 with emission
					// allowed in the save loop below.
					operacionPuntoEmisionDTO.setContador(1L);
				}
				operacionPuntoEmisionDTO.setSystemId(tipoDocumentoSistemaDTO.getId().getSystemId());
				operacionesCol.add(operacionPuntoEmisionDTO);
			}
		}
		//guardar operacion y el contador
		for (OperacionPuntoEmisionDTO operacionDTO : operacionesCol) {
			// The sequence code is taken only at save time, one per operation, so each saved row
			// has its own operation code.
			operacionDTO.getId().setCodigoOperacion(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaOperacion));
			operacionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoOperacion);
			this.servicioGImpl.getServicioP().guardarOperacionPuntoEmision(operacionDTO);
			//Guardar contador aqui
			ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
			contadorFiscalDTO.getId().setCodigoAreaTrabajo(operacionDTO.getCodigoAreaTrabajo());
			contadorFiscalDTO.getId().setCodigoCompania(operacionDTO.getId().getCodigoCompania());
			contadorFiscalDTO.getId().setCodigoPuntoEmision(operacionDTO.getCodigoPuntoEmision());
			contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(operacionDTO.getCodigoTipoDocumentoSmx());
			contadorFiscalDTO.getId().setSystemId(operacionDTO.getSystemId());
			// Turns the operation's starting value into the counter row. 0 stores counter 0,
			// registro 0 and permiteEmision No. Any other value stores value-1 in both fields with
			// permiteEmision Si, so 1 gives 0/0/Si.
			if(operacionDTO.getContador().equals(0L)){
				contadorFiscalDTO.setContador(operacionDTO.getContador());
				contadorFiscalDTO.setContadorRegistro(operacionDTO.getContador());
				contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorNo);
			}else{
				contadorFiscalDTO.setContador(operacionDTO.getContador()-1);
				contadorFiscalDTO.setContadorRegistro(operacionDTO.getContador()-1);
				contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
			}
			contadorFiscalDTO.setUsuarioRegistro(operacionDTO.getUsuarioRegistro());
			contadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
			this.servicioGImpl.getServicioP().guardarContadorFiscal(contadorFiscalDTO);
		}
		//Generar logAuditoria
		if(operacionesCol != null && !operacionesCol.isEmpty()){
			// The cache reset and the per-area log happen only when at least one operation was
			// written. The log gets the same usuarioRegistro chosen above.
			AplicacionCache.reiniciarCache();
			this.generarLogTributarioTipoDocumento(operacionesCol, usuarioRegistro, AuditoriaConstantes.logInclusionTipoDocumento);
		}
	}
	
	/**
	 * Genera operaciones de exclusion del tipo de documento en los ptos de emision del local.
	 */
	public void excluirTipoDocumento(TipoDocumentoSistemaDTO tipoDocumentoSistemaDTO) throws AuditoriaException{
		//encontrar los contadores fiscales correspondientes al tipoDocumento excluido
		ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
		// Finds the fiscal counters of this document type for the company and system. The joined
		// point must have an active establishment and be included or being included, so only live
		// points get an exclusion operation.
		contadorFiscalDTO.getId().setCodigoCompania(tipoDocumentoSistemaDTO.getId().getCodigoCompania());
		contadorFiscalDTO.getId().setSystemId(tipoDocumentoSistemaDTO.getId().getSystemId());
		contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(tipoDocumentoSistemaDTO.getId().getCodigoTipoDocumentoSmx());
		//Para todos los puntos emision activos en el SRI
		contadorFiscalDTO.setPuntoEmision(new PuntoEmisionDTO());
		contadorFiscalDTO.getPuntoEmision().setEstablecimientoSRI(new EstablecimientoSRIDTO());
		contadorFiscalDTO.getPuntoEmision().getEstablecimientoSRI().setEsActivo(AuditoriaConstantes.activo);
		contadorFiscalDTO.setOrderByField(OrderBy.orderAsc("id.codigoAreaTrabajo"));
		String estados[] = {AuditoriaConstantes.puntoEmisionEstadoIncluido,
				AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion};
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("puntoEmision.estado", ComparatorTypeEnum.IN_COMPARATOR, estados));
		Collection<ContadorFiscalDTO> contadorFiscalCol = this.servicioGImpl.getServicioP().findContadorFiscal(contadorFiscalDTO,criteriaSearch);
		// crear operaciones
		Collection<OperacionPuntoEmisionDTO> operacionCol = new ArrayList<OperacionPuntoEmisionDTO>();
		// Unlike inclusion, there is no fallback to the registering user here. The operation and
		// log user is whatever usuarioModificacion holds.
		String usuarioRegistro = tipoDocumentoSistemaDTO.getUsuarioModificacion();
		if(contadorFiscalCol != null && contadorFiscalCol.size() > 0){
			for (ContadorFiscalDTO contadorFiscalDTO2 : contadorFiscalCol) {
				OperacionPuntoEmisionDTO operacionPuntoEmisionDTO = new OperacionPuntoEmisionDTO();
				operacionPuntoEmisionDTO.getId().setCodigoCompania(contadorFiscalDTO2.getId().getCodigoCompania());
				// Here the sequence code is taken while the operation is built, and each operation
				// is saved at once inside the loop. No separate save pass follows.
				operacionPuntoEmisionDTO.getId().setCodigoOperacion(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaOperacion));
				operacionPuntoEmisionDTO.setCodigoAreaTrabajo(contadorFiscalDTO2.getId().getCodigoAreaTrabajo());
				operacionPuntoEmisionDTO.setTipoOperacion(AuditoriaConstantes.operacionExclusion);
				operacionPuntoEmisionDTO.setCodigoPuntoEmision(contadorFiscalDTO2.getId().getCodigoPuntoEmision());
				operacionPuntoEmisionDTO.setCodigoTipoDocumentoSmx(contadorFiscalDTO2.getId().getCodigoTipoDocumentoSmx());
				operacionPuntoEmisionDTO.setSystemId(contadorFiscalDTO2.getId().getSystemId());
				// The operation copies the counter's current value, so the exclusion log shows the
				// last counter at the time of exclusion. No ContadorFiscalDTO row is changed by
				// this method.
				operacionPuntoEmisionDTO.setContador(contadorFiscalDTO2.getContador());
				operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoRegistrado);
				operacionPuntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoOperacion);
				operacionPuntoEmisionDTO.setUsuarioRegistro(usuarioRegistro);
				operacionPuntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				this.servicioGImpl.getServicioP().guardarOperacionPuntoEmision(operacionPuntoEmisionDTO);
				operacionCol.add(operacionPuntoEmisionDTO);
			}
			//Generar logAuditoria
			if(operacionCol != null && !operacionCol.isEmpty()){
				AplicacionCache.reiniciarCache();
				this.generarLogTributarioTipoDocumento(operacionCol, usuarioRegistro, AuditoriaConstantes.logExclusionTipoDocumento);
			}
		}
	}
		
	/**
	 * Excluir un PuntoEmision por nombre
	 * @param codigoLocal
	 * @param codigoSri
	 * @param documentosOperacionExclusion , Tabla codigoTipoDocumento  contadorActual;
	 * @param usuario
	 * @param idSistema
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean excluirPuntoEmision(Integer codigoLocal, String codigoSri, HashMap<String, String> documentosOperacionExclusion, String usuario, String idSistema) throws AuditoriaException{
		// exito becomes true only after at least one exclusion operation is saved, and that value
		// is returned. AuditoriaException is rethrown as is, and any other exception, such as a
		// NumberFormatException from a bad counter text, is wrapped in AuditoriaException.
		boolean exito = false;
		try {
			PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
			puntoEmisionDTO.getId().setCodigoAreaTrabajo(codigoLocal);
			puntoEmisionDTO.getId().setCodigoPuntoEmision(codigoSri);
			puntoEmisionDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania); 
			puntoEmisionDTO.getId().setSystemId(idSistema);
			// The point is looked up by its full key: area, SRI code, the fixed company constant
			// and the system id, with no extra criteria.
			Collection<PuntoEmisionDTO> puntoEmisionCol = this.servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null);
			//crear operacion
			Collection<OperacionPuntoEmisionDTO> operacionCol = new ArrayList<OperacionPuntoEmisionDTO>();
			
			LOG.info("Se quiere excluir el punto de emision:{},del area de trabajo:{}", codigoSri,codigoLocal);
			if(puntoEmisionCol != null && puntoEmisionCol.size() > 0){
				LOG.info("punto de emision encontrado");
				// Only the first matching point is used. Its stored state and system id drive the
				// rest of the method.
				puntoEmisionDTO = (PuntoEmisionDTO) puntoEmisionCol.toArray()[0];
				String codigoTipoDocumentoSmx;
					if(documentosOperacionExclusion != null && !documentosOperacionExclusion.isEmpty()){
						Iterator<String> iter = documentosOperacionExclusion.keySet().iterator();
						while(iter.hasNext()){

							codigoTipoDocumentoSmx = iter.next();
							// Entries whose counter text is null or empty are skipped. Any other
							// text is trimmed and parsed, so " 125 " gives 125. A point whose map
							// has no usable counter ends with exito false and stays unchanged.
							if(documentosOperacionExclusion.get(codigoTipoDocumentoSmx)!= null && !documentosOperacionExclusion.get(codigoTipoDocumentoSmx).equals("")){
								OperacionPuntoEmisionDTO operacionPuntoEmisionDTO = new OperacionPuntoEmisionDTO();
								operacionPuntoEmisionDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
								// Each document type gets its own sequence code, so one exclusion
								// request can produce several operation rows sharing area and
								// point.
								operacionPuntoEmisionDTO.getId().setCodigoOperacion(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaOperacion));
								operacionPuntoEmisionDTO.setCodigoAreaTrabajo(codigoLocal);
								operacionPuntoEmisionDTO.setTipoOperacion(AuditoriaConstantes.operacionExclusion);
								operacionPuntoEmisionDTO.setCodigoPuntoEmision(codigoSri);
								operacionPuntoEmisionDTO.setCodigoTipoDocumentoSmx(codigoTipoDocumentoSmx);
								// The system id is copied from the stored point, not from the
								// idSistema argument.
								operacionPuntoEmisionDTO.setSystemId(puntoEmisionDTO.getId().getSystemId());
								operacionPuntoEmisionDTO.setContador(Long.parseLong(documentosOperacionExclusion.get(codigoTipoDocumentoSmx).trim()));
								operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoRegistrado);
								operacionPuntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoOperacion);
								operacionPuntoEmisionDTO.setUsuarioRegistro(usuario);
								operacionPuntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
								this.servicioGImpl.getServicioP().guardarOperacionPuntoEmision(operacionPuntoEmisionDTO);
								operacionCol.add(operacionPuntoEmisionDTO);
								exito = true;
							}
						}
					}
				// All follow-up work runs only when at least one operation was saved. The point
				// moves to the in-process-exclusion state, is saved, the cache is reset, one log
				// is written for all operations, and the point list is sent.
				if(exito){
					puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion);
					puntoEmisionDTO.setUsuarioModificacion(usuario);
					puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
					this.servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
					//Generar logAuditoria
					AplicacionCache.reiniciarCache();
					this.generarLogTributario(operacionCol, AuditoriaConstantes.logExclusionPuntoEmision);		
					// The point was saved as in-process-exclusion just above.
					// transmitirArchivoPuntoVenta selects only included or being-included points,
					// so this point is already left out of the file that is sent.
					transmitirArchivoPuntoVenta(puntoEmisionDTO);
				}
			}else{
				LOG.info("punto de emision no encontrado");
			}

        }catch (AuditoriaException e) {
            exito = false;
            throw e;
        }catch (Exception e) {
        	exito = false;
			throw new AuditoriaException(e);
		}
        return exito;
	
	}
	
	/**
	 * Excluir un PuntoEmision por nombre
	 * @param codigoLocal
	 * @param codigoSri
	 * @param documentosOperacionExclusion , Tabla codigoTipoDocumento  contadorActual;
	 * @param usuario
	 * @param idSistema
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean excluirPuntoEmisionAperturaLocal(Integer codigoLocal, String codigoSri, HashMap<String, String> documentosOperacionExclusion, String usuario, String idSistema) throws AuditoriaException{
		// Same lookup, operation creation, state change and log as excluirPuntoEmision, but it
		// never calls transmitirArchivoPuntoVenta, so no FTP transfer happens on this path.
		boolean exito = false;
		try {
			PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
			puntoEmisionDTO.getId().setCodigoAreaTrabajo(codigoLocal);
			puntoEmisionDTO.getId().setCodigoPuntoEmision(codigoSri);
			puntoEmisionDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania); 
			puntoEmisionDTO.getId().setSystemId(idSistema);
			Collection<PuntoEmisionDTO> puntoEmisionCol = this.servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null);
			//crear operacion
			Collection<OperacionPuntoEmisionDTO> operacionCol = new ArrayList<OperacionPuntoEmisionDTO>();
			
			LOG.info("Se quiere excluir el punto de emision:{},del area de trabajo:{}", codigoSri,codigoLocal);
			if(puntoEmisionCol != null && puntoEmisionCol.size() > 0){
				LOG.info("punto de emision encontrado");
				puntoEmisionDTO = (PuntoEmisionDTO) puntoEmisionCol.toArray()[0];
				String codigoTipoDocumentoSmx;
					if(documentosOperacionExclusion != null && !documentosOperacionExclusion.isEmpty()){
						Iterator<String> iter = documentosOperacionExclusion.keySet().iterator();
						while(iter.hasNext()){

							codigoTipoDocumentoSmx = iter.next();
							if(documentosOperacionExclusion.get(codigoTipoDocumentoSmx)!= null && !documentosOperacionExclusion.get(codigoTipoDocumentoSmx).equals("")){
								OperacionPuntoEmisionDTO operacionPuntoEmisionDTO = new OperacionPuntoEmisionDTO();
								operacionPuntoEmisionDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
								operacionPuntoEmisionDTO.getId().setCodigoOperacion(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaOperacion));
								operacionPuntoEmisionDTO.setCodigoAreaTrabajo(codigoLocal);
								operacionPuntoEmisionDTO.setTipoOperacion(AuditoriaConstantes.operacionExclusion);
								operacionPuntoEmisionDTO.setCodigoPuntoEmision(codigoSri);
								operacionPuntoEmisionDTO.setCodigoTipoDocumentoSmx(codigoTipoDocumentoSmx);
								operacionPuntoEmisionDTO.setSystemId(puntoEmisionDTO.getId().getSystemId());
								operacionPuntoEmisionDTO.setContador(Long.parseLong(documentosOperacionExclusion.get(codigoTipoDocumentoSmx).trim()));
								operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoRegistrado);
								operacionPuntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoOperacion);
								operacionPuntoEmisionDTO.setUsuarioRegistro(usuario);
								operacionPuntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
								this.servicioGImpl.getServicioP().guardarOperacionPuntoEmision(operacionPuntoEmisionDTO);
								operacionCol.add(operacionPuntoEmisionDTO);
								exito = true;
							}
						}
					}
				if(exito){
					puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion);
					puntoEmisionDTO.setUsuarioModificacion(usuario);
					puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
					this.servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
					//Generar logAuditoria
					AplicacionCache.reiniciarCache();
					// Ends after the log. The point-of-sale list is not sent here, unlike the
					// regular exclusion.
					this.generarLogTributario(operacionCol, AuditoriaConstantes.logExclusionPuntoEmision);		
				}
			}else{
				LOG.info("punto de emision no encontrado");
			}

        }catch (AuditoriaException e) {
            exito = false;
            throw e;
        }catch (Exception e) {
        	exito = false;
			throw new AuditoriaException(e);
		}
        return exito;
	
	}
	/*Transmite al ibm 4690 vía ftp el archivo con los puntos de emisión del local, usando la configuracion ftp del local */
	public void transmitirArchivoPuntoVenta(PuntoEmisionDTO puntoEmisionDTO ) throws AuditoriaException {
		LOG.info("Sistema:{}",puntoEmisionDTO.getId().getSystemId());
		// Returns without doing anything unless the point belongs to the point-of-sale system.
		// That lets every include, exclude and cancel method call it for any system.
		if(AuditoriaConstantes.sistemaPuntoVenta.equals(puntoEmisionDTO.getId().getSystemId())){
			LOG.info("Se inicia la transmision del archivo SMXEQCAJ al punto de venta {} del local{}",puntoEmisionDTO.getId().getCodigoPuntoEmision(),puntoEmisionDTO.getId().getCodigoAreaTrabajo());
			ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
			
			configuracionLocalDTO.getId().setCodigoCompania(puntoEmisionDTO.getId().getCodigoCompania());
			configuracionLocalDTO.getId().setCodigoLocal(puntoEmisionDTO.getId().getCodigoAreaTrabajo());
			try {
				// The local configuration is found by company and local code. It supplies the
				// transmission flag and the FTP host, port and credentials used below.
				configuracionLocalDTO = (ConfiguracionLocalDTO) this.dataGestor.findUnique(configuracionLocalDTO);
			} catch (HibernateDAOException e) {
				throw new AuditoriaException(e);
			}
			// A missing configuration is an error here, not a silent skip, so the include and
			// cancel methods that call this fail with AuditoriaException.
			if(configuracionLocalDTO == null){
				throw new AuditoriaException(new StringBuilder("El local ").append(puntoEmisionDTO.getId().getCodigoAreaTrabajo()).append(" no tiene una configuracion de local").toString());
			}
			// The transfer happens only when transmitePuntoVenta equals valorSi. Any other value,
			// null included, just logs and returns.
			if(AuditoriaConstantes.valorSi.equals(configuracionLocalDTO.getTransmitePuntoVenta())){
				LOG.info("El local {} si tiene habilitado la transmision de archivos al punto de venta",puntoEmisionDTO.getId().getCodigoAreaTrabajo());
				// Selects every point-of-sale-origin point of the same company, system and area
				// that is included or being included. The file therefore lists the whole active
				// set, not only the point passed in.
				PuntoEmisionDTO puntoEmision = new PuntoEmisionDTO();
								
				puntoEmision.getId().setCodigoCompania(puntoEmisionDTO.getId().getCodigoCompania());
				puntoEmision.getId().setSystemId(puntoEmisionDTO.getId().getSystemId());
				puntoEmision.getId().setCodigoAreaTrabajo(puntoEmisionDTO.getId().getCodigoAreaTrabajo());
				puntoEmision.setOrigen(AuditoriaConstantes.origenPuntoVenta);
				puntoEmision.setCriteriaSearch(new CriteriaSearch	());
				puntoEmision.getCriteriaSearch().addCriteriaSearchParameter(new CriteriaSearchParameter("estado", ComparatorTypeEnum.IN_COMPARATOR, new String[]{AuditoriaConstantes.puntoEmisionEstadoIncluido,AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion}));
				
				try {
					List<PuntoEmisionDTO> puntosEmision = (List) this.dataGestor.findObjects(puntoEmision);
					
					//Ordenamiento de puntos de emisión por código de Caja
					Comparator<PuntoEmisionDTO> comparador = new Comparator<PuntoEmisionDTO>() {

						@Override
						public int compare(PuntoEmisionDTO puntoEmision1,
								PuntoEmisionDTO puntoEmision2) {

							// Sorts by codigoCaja read as a number, so "10" comes after "9", not
							// between "1" and "2". A non-numeric caja code throws
							// NumberFormatException, which is not among the caught types.
							return Integer.valueOf(puntoEmision1.getCodigoCaja()).compareTo(Integer.valueOf(puntoEmision2.getCodigoCaja()));
						}
					};
					Collections.sort(puntosEmision, comparador);					
					
					// Builds one CRLF-ended line per point in the form caja,code. For example,
					// caja "3" with point "002" gives "3,002\r\n". An empty result set gives an
					// empty file.
					StringBuilder datosTransmision = new StringBuilder();
					String finLinea = "\r\n";
					String coma = ",";
					for (PuntoEmisionDTO ptoEmision : puntosEmision) {
						datosTransmision.append(ptoEmision.getCodigoCaja());
						datosTransmision.append(coma);
						datosTransmision.append(ptoEmision.getId().getCodigoPuntoEmision());
						datosTransmision.append(finLinea);
					
					}
					// The local temporary name is the configured prefix, a millisecond timestamp
					// and the configured extension. Each transfer therefore writes its own file
					// under pathOrigen, with "/" added between folder and name.
					SimpleDateFormat formatoFechaHora = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					//Cargar datos del archivo
					String pathOrigen =  AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.temporales.path");					
					String extensionArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");					
					StringBuilder fullFileName = new StringBuilder(pathOrigen);
					fullFileName.append("/");
					StringBuilder fileName = new StringBuilder(AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemisionsri"));
					fileName.append(formatoFechaHora.format(new Date()));
					fileName.append(".");
					fileName.append(extensionArchivoPuntoVenta);
					fullFileName.append(fileName.toString());					
					File archivoTransmision = new File(FilenameUtils.normalize(fullFileName.toString()));				
					// The two-argument commons-io writeStringToFile uses the platform default
					// charset.
					FileUtils.writeStringToFile(archivoTransmision,datosTransmision.toString());
					LOG.info("Datos del archivo a transmitir");
					LOG.info(datosTransmision.toString());
					// The remote name is only the prefix plus extension, with no timestamp. Every
					// transfer sends to the same name in the configured remote folder.
					String rutaIbm4690 =    AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxidt");	
					Integer timeOut = 0;
					LOG.info("Se procede a copiar el archivo {} al archivo {} para el local {}",new Object[]{archivoTransmision.getPath(),new StringBuilder(rutaIbm4690).append(AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemisionsri")).append(".").append(extensionArchivoPuntoVenta).toString(),configuracionLocalDTO.getId().getCodigoLocal()});
					FtpManager ftpManager = new FtpManager(configuracionLocalDTO.getIpControlador(), configuracionLocalDTO.getPuertoFTP(), timeOut,configuracionLocalDTO.getUsuarioFTP(), configuracionLocalDTO.getPasswordFTP());
					// Connect, send and close run in that order inside one try. Once connected,
					// the connection is closed whether sendFile succeeds or fails.
					ftpManager.connect();
					try {
						ftpManager.sendFile(pathOrigen,
								            fileName.toString(), 
										    rutaIbm4690, 
										    new StringBuilder(AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemisionsri")).append(".").append(extensionArchivoPuntoVenta).toString());
					} finally {
						ftpManager.close();
					}
					LOG.info("La transmision del archivo se ha realizado exitosamente");
				} catch (HibernateDAOException e) {
					// DAO, file and FTP failures are all rethrown as AuditoriaException.
					throw new AuditoriaException(e);
				}catch (IOException e) {
					throw new AuditoriaException(e);
				}catch (FTPException e) {
					throw new AuditoriaException(e);
				}
               
			}else{
				LOG.info("El local {} no tiene habilitado la transmision de archivos al punto de venta",puntoEmisionDTO.getId().getCodigoAreaTrabajo());	
			}
			
		}
			
	}



	/**
	 * Incluir un PuntoEmision por Id 
	 * @param puntoEmisionDTO
	 * @param operacionCol
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean incluirPuntoEmision(PuntoEmisionDTO puntoEmisionDTO,Collection<OperacionPuntoEmisionDTO> operacionCol) throws AuditoriaException {
		// correcto decides whether anything is saved and is returned to the caller. It starts
		// false, and each branch below sets it only when no active duplicate is found.
		boolean correcto = false;
		PuntoEmisionDTO emisionDTO = new PuntoEmisionDTO();
		emisionDTO.getId().setCodigoCompania(puntoEmisionDTO.getId().getCodigoCompania());
		emisionDTO.getId().setCodigoAreaTrabajo(puntoEmisionDTO.getId().getCodigoAreaTrabajo());
		emisionDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
		emisionDTO.getId().setSystemId(puntoEmisionDTO.getId().getSystemId());
		// The first check looks for an existing point with the same company, area, SRI code and
		// system.
		Collection<PuntoEmisionDTO> emisionCol = this.servicioGImpl.getServicioP().findPuntoEmision(emisionDTO, null);
		if(emisionCol != null && emisionCol.size() > 0){
			emisionDTO = (PuntoEmisionDTO) emisionCol.toArray()[0];			
			// The first operation's system id picks the rule set, so operacionCol must hold at
			// least one element. Its system is taken to be the point's system.
			if(((OperacionPuntoEmisionDTO) operacionCol.toArray()[0]).getSystemId().equals(AuditoriaConstantes.sistemaPuntoVenta)){					
				// For point of sale, an existing point with this SRI code may be reused only when
				// its comparative state is voided. Any other state leaves correcto false.
				if(emisionDTO.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompAnulado)){
					/*Se hace la validación solamente por systemId punto venta y codigo caja*/
					//Buscar duplicidades por punto de venta y codigo de caja
					emisionDTO = new PuntoEmisionDTO();					
					// The second query drops the SRI code and searches by caja code instead, to
					// find any point in the area already tied to the same caja.
					emisionDTO.getId().setCodigoCompania(puntoEmisionDTO.getId().getCodigoCompania());
					emisionDTO.getId().setCodigoAreaTrabajo(puntoEmisionDTO.getId().getCodigoAreaTrabajo());					
					emisionDTO.getId().setSystemId(puntoEmisionDTO.getId().getSystemId());
					emisionDTO.setCodigoCaja(puntoEmisionDTO.getCodigoCaja());
					emisionCol = this.servicioGImpl.getServicioP().findPuntoEmision(emisionDTO, null);
					if(emisionCol != null && emisionCol.size() > 0){
						emisionDTO = (PuntoEmisionDTO) emisionCol.toArray()[0];
						/*Si ya exite un punto emision con el cod de caja eliminado o con el nombre fisico excluido*/
						if((emisionDTO.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompAnulado) || emisionDTO.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompNoExistente)) && emisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoAnulado)){
							correcto = true;
						}
					}else{
						/*Si no existe ningun punto emision*/
						correcto = true;
					}
				}					
				
			}else{
				/*Para los otros sistemas*/
				if(emisionDTO.getEstado().equals(AuditoriaConstantes.estadoCompAnulado)){
					correcto = true;
				}							
			}
			
		}else{
			/*Para punto de venta se hace la comprobacion por codigo de caja*/
			if(((OperacionPuntoEmisionDTO) operacionCol.toArray()[0]).getSystemId().equals(AuditoriaConstantes.sistemaPuntoVenta)){					
				//Buscar duplicidades por punto de venta y codigo de caja
				emisionDTO = new PuntoEmisionDTO();					
				emisionDTO.getId().setCodigoCompania(puntoEmisionDTO.getId().getCodigoCompania());
				emisionDTO.getId().setCodigoAreaTrabajo(puntoEmisionDTO.getId().getCodigoAreaTrabajo());					
				emisionDTO.getId().setSystemId(puntoEmisionDTO.getId().getSystemId());
				emisionDTO.setCodigoCaja(puntoEmisionDTO.getCodigoCaja());
				emisionCol = this.servicioGImpl.getServicioP().findPuntoEmision(emisionDTO, null);
				if(emisionCol != null && emisionCol.size() > 0){
					emisionDTO = (PuntoEmisionDTO) emisionCol.toArray()[0];
					/*Si ya exite un punto emision con el cod de caja eliminado o con el nombre fisico excluido*/
					if((emisionDTO.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompAnulado) || emisionDTO.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompNoExistente)) && emisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoAnulado)){
						correcto = true;
					}
				}else{
					/*Si no existe ningun punto emision*/
					correcto = true;
				}
			}else{
				correcto = true;
			}
		}
		// On success the caller's DTO is saved, not the looked-up one. Point-of-sale points are
		// first marked comparatively non-existent with their catalog code.
		if(correcto){
			if(((OperacionPuntoEmisionDTO) operacionCol.toArray()[0]).getSystemId().equals(AuditoriaConstantes.sistemaPuntoVenta)){
				puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompNoExistente);
				puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
			}
			this.servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
			//guardar operacion y los contadores
			for (OperacionPuntoEmisionDTO operacionDTO : operacionCol) {
				// Each operation gets its sequence code and state catalog right before it is
				// saved. Its counter row is created from the same values.
				operacionDTO.getId().setCodigoOperacion(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaOperacion));
				operacionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoOperacion);
				this.servicioGImpl.getServicioP().guardarOperacionPuntoEmision(operacionDTO);
				//Guardar contador aqui
				ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
				contadorFiscalDTO.getId().setCodigoAreaTrabajo(operacionDTO.getCodigoAreaTrabajo());
				contadorFiscalDTO.getId().setCodigoCompania(operacionDTO.getId().getCodigoCompania());
				contadorFiscalDTO.getId().setCodigoPuntoEmision(operacionDTO.getCodigoPuntoEmision());
				contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(operacionDTO.getCodigoTipoDocumentoSmx());
				contadorFiscalDTO.getId().setSystemId(operacionDTO.getSystemId());
				// Counter rules: 0 stores 0/0 with emission off. Otherwise a normal inclusion
				// stores value-1 in both fields, while an initial load keeps the value and zeroes
				// contadorRegistro. For example, 150 gives 149/149 normally, or 150/0 on an
				// initial load.
				if(operacionDTO.getContador().equals(0L)){
					contadorFiscalDTO.setContador(operacionDTO.getContador());
					contadorFiscalDTO.setContadorRegistro(operacionDTO.getContador());
					contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorNo);
				}else{
					if(!puntoEmisionDTO.getNpCargaInicial()){
						contadorFiscalDTO.setContador(operacionDTO.getContador()-1);
						contadorFiscalDTO.setContadorRegistro(operacionDTO.getContador()-1);
					}else{
						contadorFiscalDTO.setContador(operacionDTO.getContador());
						contadorFiscalDTO.setContadorRegistro(0L);
					}
					contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
				}
				contadorFiscalDTO.setUsuarioRegistro(operacionDTO.getUsuarioRegistro());
				contadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				this.servicioGImpl.getServicioP().guardarContadorFiscal(contadorFiscalDTO);
			}
			// The cache is reset once after all saves. The audit log is skipped for initial loads,
			// but the point list is always passed on for transmission, and that method then
			// filters by system.
			AplicacionCache.reiniciarCache();
			//Generar logAuditoria
			if(!puntoEmisionDTO.getNpCargaInicial()){
				this.generarLogTributario(operacionCol, AuditoriaConstantes.logInclusionPuntoEmision);
			}
			//Transmitir archivo hacia IBM 4690
			this.transmitirArchivoPuntoVenta(puntoEmisionDTO);
		}
		return correcto;
	}

	/**
	 * Incluir un PuntoEmision por Id 
	 * @param puntoEmisionDTO
	 * @param operacionCol
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean incluirPuntoEmisionAperturaLocal(PuntoEmisionDTO puntoEmisionDTO,Collection<OperacionPuntoEmisionDTO> operacionCol) throws AuditoriaException {
		// Same save logic as incluirPuntoEmision, but without the caja duplicate checks and
		// without transmission. An existing point is accepted only when its estado equals
		// estadoCompAnulado. When no point exists, inclusion always goes ahead.
		boolean correcto = false;
		PuntoEmisionDTO emisionDTO = new PuntoEmisionDTO();
		emisionDTO.getId().setCodigoCompania(puntoEmisionDTO.getId().getCodigoCompania());
		emisionDTO.getId().setCodigoAreaTrabajo(puntoEmisionDTO.getId().getCodigoAreaTrabajo());
		emisionDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
		emisionDTO.getId().setSystemId(puntoEmisionDTO.getId().getSystemId());
		Collection<PuntoEmisionDTO> emisionCol = this.servicioGImpl.getServicioP().findPuntoEmision(emisionDTO, null);
		if(emisionCol != null && emisionCol.size() > 0){
			emisionDTO = (PuntoEmisionDTO) emisionCol.toArray()[0];			
				if(emisionDTO.getEstado().equals(AuditoriaConstantes.estadoCompAnulado)){
					correcto = true;
				}							
			
		}else{
				correcto = true;			
		}
		if(correcto){
			// Here too the first operation's system decides whether the comparative state is set,
			// so operacionCol must not be empty.
			if(((OperacionPuntoEmisionDTO) operacionCol.toArray()[0]).getSystemId().equals(AuditoriaConstantes.sistemaPuntoVenta)){
				puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompNoExistente);
				puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
			}
			this.servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
			//guardar operacion y los contadores
			for (OperacionPuntoEmisionDTO operacionDTO : operacionCol) {
				operacionDTO.getId().setCodigoOperacion(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaOperacion));
				operacionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoOperacion);
				this.servicioGImpl.getServicioP().guardarOperacionPuntoEmision(operacionDTO);
				//Guardar contador aqui
				ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
				contadorFiscalDTO.getId().setCodigoAreaTrabajo(operacionDTO.getCodigoAreaTrabajo());
				contadorFiscalDTO.getId().setCodigoCompania(operacionDTO.getId().getCodigoCompania());
				contadorFiscalDTO.getId().setCodigoPuntoEmision(operacionDTO.getCodigoPuntoEmision());
				contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(operacionDTO.getCodigoTipoDocumentoSmx());
				contadorFiscalDTO.getId().setSystemId(operacionDTO.getSystemId());
				if(operacionDTO.getContador().equals(0L)){
					contadorFiscalDTO.setContador(operacionDTO.getContador());
					contadorFiscalDTO.setContadorRegistro(operacionDTO.getContador());
					contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorNo);
				}else{
					if(!puntoEmisionDTO.getNpCargaInicial()){
						contadorFiscalDTO.setContador(operacionDTO.getContador()-1);
						contadorFiscalDTO.setContadorRegistro(operacionDTO.getContador()-1);
					}else{
						contadorFiscalDTO.setContador(operacionDTO.getContador());
						contadorFiscalDTO.setContadorRegistro(0L);
					}
					contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
				}
				contadorFiscalDTO.setUsuarioRegistro(operacionDTO.getUsuarioRegistro());
				contadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				this.servicioGImpl.getServicioP().guardarContadorFiscal(contadorFiscalDTO);
			}
			AplicacionCache.reiniciarCache();
			//Generar logAuditoria
			if(!puntoEmisionDTO.getNpCargaInicial()){
				this.generarLogTributario(operacionCol, AuditoriaConstantes.logInclusionPuntoEmision);
			}
		}
		return correcto;
	}

	/**
	 * Cancelar la exclusion de un PuntoEmision por nombre
	 * @param codigoLocal
	 * @param codigoSri
	 * @param usuario
	 * @param idSistema
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean cancelarExcluirPuntoEmision(Integer codigoLocal, String codigoSri, String usuario, String idSistema) throws AuditoriaException {
		//Buscar la operacion que se quiere cancelar
		OperacionPuntoEmisionDTO operacionPuntoEmisionDTO = new OperacionPuntoEmisionDTO();
		// Finds the registered exclusion operations for this area, SRI code and system. These are
		// the ones excluirPuntoEmision created.
		operacionPuntoEmisionDTO.setCodigoAreaTrabajo(codigoLocal);
		operacionPuntoEmisionDTO.setCodigoPuntoEmision(codigoSri);
		operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoRegistrado);
		operacionPuntoEmisionDTO.setTipoOperacion(AuditoriaConstantes.operacionExclusion);
		operacionPuntoEmisionDTO.setSystemId(idSistema);
		Collection<OperacionPuntoEmisionDTO> operacionesCol = this.servicioGImpl.getServicioP().findOperacionPuntoEmision(operacionPuntoEmisionDTO, null);
		//Anular operaciones
		for (OperacionPuntoEmisionDTO emisionDTO : operacionesCol) {
			// Each pending operation is voided and stamped with the cancelling user and date.
			// generarLogTributario later reads usuarioModificacion for this log type.
			emisionDTO.setEstado(AuditoriaConstantes.estadoAnulado);
			emisionDTO.setUsuarioModificacion(usuario);
			emisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			this.servicioGImpl.getServicioP().guardarOperacionPuntoEmision(emisionDTO);
		}
		PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
		puntoEmisionDTO.getId().setCodigoAreaTrabajo(codigoLocal);
		puntoEmisionDTO.getId().setCodigoPuntoEmision(codigoSri);
		puntoEmisionDTO.getId().setSystemId(idSistema);
		// Takes the first point with this area, code and system. At least one must exist,
		// otherwise indexing the empty array throws.
		puntoEmisionDTO = (PuntoEmisionDTO) this.servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null).toArray()[0];
		// Moving the point back to included puts it back among the points that
		// transmitirArchivoPuntoVenta selects, so the file sent below lists it again.
		puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
		puntoEmisionDTO.setUsuarioModificacion(usuario);
		puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
		this.servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
		AplicacionCache.reiniciarCache();
		//Generar logAuditoria
		this.generarLogTributario(operacionesCol, AuditoriaConstantes.logCancelarExclusionPuntoEmision);
		//Transmitir archivo al Ibm4690
		this.transmitirArchivoPuntoVenta(puntoEmisionDTO);		
		// Always returns true. Failures come out only as exceptions.
		return true;
	}

	/**
	 * Cancelar la inclusion de un PuntoEmision por nombre
	 * @param codigoLocal
	 * @param codigoSri
	 * @param usuario
	 * @param idSistema
	 * @return
	 * @throws AuditoriaException
	 */
	public Boolean cancelarIncluirPuntoEmision(Integer codigoLocal, String codigoSri, String usuario, String idSistema) throws AuditoriaException {
		//Buscar la operacion que se quiere cancelar
		OperacionPuntoEmisionDTO operacionPuntoEmisionDTO = new OperacionPuntoEmisionDTO();
		// Finds the registered inclusion operations for this area, SRI code and system, so they
		// can be voided.
		operacionPuntoEmisionDTO.setCodigoAreaTrabajo(codigoLocal);
		operacionPuntoEmisionDTO.setCodigoPuntoEmision(codigoSri);
		operacionPuntoEmisionDTO.setTipoOperacion(AuditoriaConstantes.operacionInclusion);
		operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoRegistrado);
		operacionPuntoEmisionDTO.setSystemId(idSistema);
		Collection<OperacionPuntoEmisionDTO> operacionesCol = this.servicioGImpl.getServicioP().findOperacionPuntoEmision(operacionPuntoEmisionDTO, null);
		//Anular operaciones
		for (OperacionPuntoEmisionDTO emisionDTO : operacionesCol) {
			emisionDTO.setEstado(AuditoriaConstantes.estadoAnulado);
			emisionDTO.setUsuarioModificacion(usuario);
			emisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
			this.servicioGImpl.getServicioP().guardarOperacionPuntoEmision(emisionDTO);
		}
		PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
		puntoEmisionDTO.getId().setCodigoAreaTrabajo(codigoLocal);
		puntoEmisionDTO.getId().setCodigoPuntoEmision(codigoSri);
		puntoEmisionDTO.getId().setSystemId(idSistema);
		puntoEmisionDTO = (PuntoEmisionDTO) this.servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null).toArray()[0];
		// Both the state and the comparative state become voided. incluirPuntoEmision accepts a
		// later re-inclusion of this point only in that combination.
		puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoAnulado);
		puntoEmisionDTO.setUsuarioModificacion(usuario);
		puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
		//se pone anulado en los dos estados
		puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompAnulado);
		puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
		this.servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
		AplicacionCache.reiniciarCache();
		//Generar logAuditoria
		this.generarLogTributario(operacionesCol, AuditoriaConstantes.logCancelarInclusionPuntoEmision);	
		//Transmitir archivo al Ibm4690
		this.transmitirArchivoPuntoVenta(puntoEmisionDTO);		
		return true;
	}

	/**
	 * Permite consultar los contenidos en un archivo4690 smxnutca.dat para 
	 * realizar la consulta de puntos de emisions en linea
	 */
	public String[] consultarPuntosEmision(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException{
		// Returns two HTML renderings of the local's counter file merged with the database points,
		// or null when no local configuration matches. Every checked failure is logged and wrapped
		// in AuditoriaException.
		try{   
			Collection<ConfiguracionLocalDTO> configuracionLocalCol = this.servicioGImpl.getTablasReferenciaG().findConfiguracionLocalList(configuracionLocalDTO);
			if(configuracionLocalCol != null && configuracionLocalCol.size() > 0){
				configuracionLocalDTO = (ConfiguracionLocalDTO) configuracionLocalCol.toArray()[0];
				String pathTemporales =  AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.temporales.path");
				String nombreArchivoPuntoEmision = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision");				
				String extensionArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
				String rutaIbm4690 = AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxudt");
				// A seconds-precision timestamp makes the downloaded copy's local name unique per
				// call. The remote file keeps its fixed prefix.extension name.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String fecha =  dateFormat.format(new Date());
				String nombreArchivoDestino = new StringBuilder(nombreArchivoPuntoEmision).append(fecha).append(".").append(extensionArchivoPuntoVenta).toString();
				// Downloads the remote counters file into pathTemporales. The connection is closed
				// even when getFile fails.
				FtpManager ftpManager = new FtpManager(configuracionLocalDTO.getIpControlador(), configuracionLocalDTO.getPuertoFTP(), 0,configuracionLocalDTO.getUsuarioFTP(), configuracionLocalDTO.getPasswordFTP());
				ftpManager.connect();
				try {
					ftpManager.getFile(pathTemporales, nombreArchivoDestino, rutaIbm4690, new StringBuilder(nombreArchivoPuntoEmision).append(".").append(extensionArchivoPuntoVenta).toString());
				} finally {
					ftpManager.close();
				}
				//Ahora se obtiene informacion de la base de datos 
				//get la informacion de todos los puntos de emision de los puntos de venta del local
				PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
				puntoEmisionDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
				puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
				puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
				puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
				puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
				// Every point-of-sale-origin point whose comparative state is not voided is reset
				// to non-existent and saved. This happens before cargarSmxEqCajLocales runs and
				// before the map is read.
				Collection<PuntoEmisionDTO> emisionCol = this.servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null);
				//recorrer todos los puntos de emision
				for (PuntoEmisionDTO emisionDTO : emisionCol) {
					//si el estado es diferente a Anulado actualizar el estadoCompNoexistente
					if(!emisionDTO.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompAnulado)){
						emisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompNoExistente);
						this.servicioGImpl.getServicioP().guardarPuntoEmision(emisionDTO);
					}
				}
				// This second template has no origin filter, so the map also holds
				// customer-service points. convertSmxNutcaToXml relies on that to choose its
				// branch.
				puntoEmisionDTO = new PuntoEmisionDTO();
				puntoEmisionDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
				puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
				puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
				puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
				this.servicioGImpl.getArchivos4690PRC().cargarSmxEqCajLocales(configuracionLocalDTO);
				// Lookups into this map use the local code text followed by the point code as an
				// integer. For example, local 25 and point "007" give the key "257".
				HashMap<String, PuntoEmisionDTO> puntoEmisionMap = this.servicioGImpl.getServicioP().findPuntoEmisionHashMap(puntoEmisionDTO);
				// The path is pathTemporales joined straight to the file name with no separator,
				// so the configured temp path must end with one.
				KeyedToRecords keyedToRecords = new KeyedToRecords(nombreArchivoPuntoEmision, new StringBuilder(pathTemporales).append(nombreArchivoDestino).toString());
				//convertir el archivo de puntos de emision a xml de tipo local
				String contenidoXML = convertSmxNutcaToXml(keyedToRecords,puntoEmisionMap,configuracionLocalDTO);
				keyedToRecords.close();
				// html[0] comes from the smxnutcadat template and html[1] from the
				// smxnutcaconsulta template. Both transform the same XML document.
				String[] html = new String[2];
				Document docXML = TransformerUtil.stringToXML(contenidoXML);			
				String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages.getString("ec.com.smx.auditoria.plantilla.smxnutcadat"));
				Document docXSL = TransformerUtil.stringToXML(contenidoXsl);
				Document result = TransformerUtil.transformar(docXML, docXSL);
				html[0] = TransformerUtil.xmlToString(result);
				contenidoXsl = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages.getString("ec.com.smx.auditoria.plantilla.smxnutcaconsulta"));
				docXSL = TransformerUtil.stringToXML(contenidoXsl);
				result = TransformerUtil.transformar(docXML, docXSL);
				html[1] = TransformerUtil.xmlToString(result);			
				//se borra el archivo
				File f = new File(new StringBuilder(pathTemporales).append(nombreArchivoDestino).toString());
				f.delete();				
				return html;
			}
		}catch (IOException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}catch (FTPException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotValidException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotFoundException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotWellFormedException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (CorporativoException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (TransformerException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
		// Reached only when no local configuration matched the given DTO.
		return null;
	}

	/**
	 * Convertir un archivo de tipo smxnutca.dat a xml de tipo local
	 * @param keyedToRecords
	 * @return
	 * @throws AuditoriaException
	 */
	private String convertSmxNutcaToXml(KeyedToRecords keyedToRecords, HashMap<String, PuntoEmisionDTO> puntoEmisionMap, ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException {
		// Builds a <local> document with one <puntoemision> element per row. Customer-service
		// points come first, from an external database, then the records read from the keyed file.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<?xml version=\"1.0\"?>");
		stringBuffer.append("<local>");
		Set  set    = puntoEmisionMap.entrySet();
		Iterator iter = set.iterator();
		Boolean existeIFG = false;
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			// existeIFG is set before the driver loads and the connection opens. A failed
			// connection is then only logged, and the fallback block below still does not run.
			if(((PuntoEmisionDTO) entry.getValue()).getOrigen().equals(AuditoriaConstantes.origenServicioCliente)){
				LOG.info("Origen de dato servicio cliente:{}",AuditoriaConstantes.origenServicioCliente);
				//Se Obtiene la Factura Max para IFG
				try {						
					existeIFG=true;					
					// A missing driver class is rethrown wrapped, but an SQLException here is only
					// logged and the map walk goes on.
					Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
					String connectionUrl = ec.com.smx.tlog.gestor.prc.IfgBdPRC.obtenerUrlIfg(configuracionLocalDTO);
					Connection con = DriverManager.getConnection(connectionUrl);
					if (con != null) {
						try {
						    AuditoriaLogger.LOG.info("conectado-> {}", con.getCatalog());

						    String sql = null;
						    Statement stmt = null;
						    ResultSet rs = null;
						    // max() over FacturaAutonumerico gives exactly one row, so each
						    // customer-service entry adds one element. A null maximum (empty
						    // table) is shown as "0".
						    sql="SELECT max(numFactura) tot"
									+" FROM FacturaAutonumerico";
							//Ejecuta la sentencia					
							stmt = con.createStatement();
						    rs = stmt.executeQuery(sql);
						    while (rs.next()) {
						        stringBuffer.append("<puntoemision>");
						    	// For these entries codigosmx is fixed at 0 and documento at "03".
						    	// The point's SRI code, state, origin name, state name and
						    	// comparative state come from the map entry.
						    	stringBuffer.append("<codigosmx>").append(0).append("</codigosmx>");
						    	stringBuffer.append("<codigosri>").append(((PuntoEmisionDTO) entry.getValue()).getId().getCodigoPuntoEmision()).append("</codigosri>");
								stringBuffer.append("<documento>").append("03").append("</documento>");
								String contador = rs.getString("tot");
								if(contador == null || contador.equals("")){
									contador = "0";
								}
								stringBuffer.append("<contador>").append(contador).append("</contador>");
								stringBuffer.append("<estado>").append(((PuntoEmisionDTO) entry.getValue()).getEstado()).append("</estado>");
								stringBuffer.append("<origen>").append(((PuntoEmisionDTO) entry.getValue()).getOrigenDTO().getNombreCatalogoValor()).append("</origen>");
								//Mostrar el nombre en vez del valor del estado del punto de emisión
								stringBuffer.append("<estadolabel>").append(((PuntoEmisionDTO) entry.getValue()).getEstadoDTO().getNombreCatalogoValor()).append("</estadolabel>");
								stringBuffer.append("<estadocom>").append(((PuntoEmisionDTO) entry.getValue()).getEstadoComparativo()).append("</estadocom>");
								stringBuffer.append("</puntoemision>"); 
						        AuditoriaLogger.LOG.info("{}", new StringBuilder(String.valueOf(rs.getString("tot"))).append("Local: ").append(configuracionLocalDTO.getId().getCodigoLocal()).toString());
						    }
						} finally {
							con.close();
						}
					 }
		        } catch (ClassNotFoundException e) {
		        	throw new AuditoriaException(e);
				} catch (SQLException e) {
		        	LOG.error(e.getMessage());
				}
			}
		}
		// Runs only when the map held no customer-service point. It creates or saves those points
		// from EncabezadoFijo and then adds one element for them.
		if(!existeIFG){
			LOG.info("No existe IFG");
			//Se obtienen los puntos de emision del IFG por local
			try {						
					Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
					String connectionUrl = ec.com.smx.tlog.gestor.prc.IfgBdPRC.obtenerUrlIfg(configuracionLocalDTO);
					Connection con = DriverManager.getConnection(connectionUrl);
					try {
						// One DTO is reused for every NumSM row. Each row overwrites its fields
						// and saves it, so afterwards the DTO holds the last row's values, and the
						// XML below shows only that point.
						PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
						String sql="SELECT NumSM FROM EncabezadoFijo";
					    Statement stmt = con.createStatement();
					    ResultSet rs = stmt.executeQuery(sql);
					    while (rs.next()){
								puntoEmisionDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
								puntoEmisionDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
								// NumSM goes through Integer, so "005" is stored as "5". This
								// matches the integer form used in the map keys.
								puntoEmisionDTO.getId().setCodigoPuntoEmision(new Integer(rs.getString("NumSM")).toString());
								puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
								puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);			
								puntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoPuntoEmision);
								puntoEmisionDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
								puntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
								puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
								puntoEmisionDTO.setOrigenTIC(AuditoriaConstantes.catalogoOrigenPuntoEmision);
								puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
								puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
								puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);
								this.servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
					    }
					    // Re-running the same Statement closes the previous ResultSet under JDBC
					    // rules, so the first result set is not used after this.
					    sql="SELECT max(numFactura) tot"
							 +" FROM FacturaAutonumerico";
					    //Ejecuta la sentencia					
						 rs = stmt.executeQuery(sql);
					    while (rs.next()) {
					        stringBuffer.append("<puntoemision>");
					    	stringBuffer.append("<codigosmx>").append(0).append("</codigosmx>");
					    	stringBuffer.append("<codigosri>").append(puntoEmisionDTO.getId().getCodigoPuntoEmision()).append("</codigosri>");
							stringBuffer.append("<documento>").append("03").append("</documento>");
							String contador = rs.getString("tot");
							if(contador == null || contador.equals("")){
								contador = "0";
							}
							stringBuffer.append("<contador>").append(contador).append("</contador>");
							stringBuffer.append("<estado>").append(puntoEmisionDTO.getEstado()).append("</estado>");
							// Origin and state labels are fixed texts here instead of catalog
							// names, because this DTO has no catalog objects attached.
							stringBuffer.append("<origen>").append("SERV AL CLIENTE").append("</origen>");
							//Mostrar el nombre en vez del valor del estado del punto de emisión
							stringBuffer.append("<estadolabel>").append("HABILITADO").append("</estadolabel>");
							stringBuffer.append("<estadocom>").append(puntoEmisionDTO.getEstadoComparativo()).append("</estadocom>");
							stringBuffer.append("</puntoemision>");
					        AuditoriaLogger.LOG.info("{}", new StringBuilder(String.valueOf(rs.getString("tot"))).append("Local: ").append(configuracionLocalDTO.getId().getCodigoLocal()).toString());	
					    }
					} finally {
						con.close();
					}
		        } catch (ClassNotFoundException e) {
		        	LOG.error(e.getMessage());
				} catch (SQLException e) {
		        	LOG.error(e.getMessage());
				}           	
		}		
		try {
			//convertir la informacion en xml
			for (Record[] rec = keyedToRecords.next(); rec != null && rec.length > 0; rec = keyedToRecords.next()) {
				for (int i = 0; i < rec.length; i++) {
					
					String estado = "";
					String estadolabel = "";
					String codigoCaja = "";
					// Field 0 is the point code, trimmed and turned into an integer to build the
					// map key, so "007" in local 25 looks up "257". Records with no database point
					// produce nothing.
					String codigoPuntoEmision = ((Field) rec[i].getFields().toArray()[0]).getValue().toString().trim();
					if(puntoEmisionMap.get(configuracionLocalDTO.getId().getCodigoLocal().toString()+new Integer(codigoPuntoEmision)) != null){
						//Solo agregar los puntos de emisión que tengan el origen diferente a servicio al cliente.
						codigoCaja =  puntoEmisionMap.get(configuracionLocalDTO.getId().getCodigoLocal().toString()+new Integer(codigoPuntoEmision).toString()).getCodigoCaja();
						estado = puntoEmisionMap.get(configuracionLocalDTO.getId().getCodigoLocal().toString()+new Integer(codigoPuntoEmision).toString()).getEstado();
						// Voided and excluded points are left out, and so are customer-service
						// points because the blocks above already wrote them. Only active
						// point-of-sale records become elements, labelled with their catalog state
						// name.
						if(!estado.equals(AuditoriaConstantes.puntoEmisionEstadoAnulado) && !estado.equals(AuditoriaConstantes.puntoEmisionEstadoExcluido)){
							if(!puntoEmisionMap.get(configuracionLocalDTO.getId().getCodigoLocal().toString()+new Integer(codigoPuntoEmision).toString()).getOrigen().equals(AuditoriaConstantes.origenServicioCliente)){
								estadolabel = puntoEmisionMap.get(configuracionLocalDTO.getId().getCodigoLocal().toString()+new Integer(codigoPuntoEmision).toString()).getEstadoDTO().getNombreCatalogoValor();
								// Field 0 is the emission point, field 1 the document and field 2
								// the counter. An empty counter is shown as &nbsp; so the HTML
								// cell is not empty.
								String contador = ((Field) rec[i].getFields().toArray()[2]).getValue().equals("") ?  "&nbsp;": ((Field) rec[i].getFields().toArray()[2]).getValue();
								stringBuffer.append("<puntoemision>");
								stringBuffer.append("<codigosmx>").append(codigoCaja).append("</codigosmx>");
								stringBuffer.append("<codigosri>").append(Integer.valueOf(((Field) rec[i].getFields().toArray()[0]).getValue())).append("</codigosri>");
								stringBuffer.append("<documento>").append(((Field) rec[i].getFields().toArray()[1]).getValue()).append("</documento>");
								stringBuffer.append("<contador>").append(contador).append("</contador>");
								stringBuffer.append("<estado>").append(estado).append("</estado>");
								stringBuffer.append("<origen>").append(puntoEmisionMap.get(configuracionLocalDTO.getId().getCodigoLocal().toString()+new Integer(codigoPuntoEmision).toString()).getOrigenDTO().getNombreCatalogoValor()).append("</origen>");
								stringBuffer.append("<estadolabel>").append(estadolabel).append("</estadolabel>");
								stringBuffer.append("<estadocom>").append(puntoEmisionMap.get(configuracionLocalDTO.getId().getCodigoLocal().toString()+new Integer(codigoPuntoEmision).toString()).getEstadoComparativo()).append("</estadocom>");
								stringBuffer.append("</puntoemision>");
							}
						}														
					}		
				}				
			}
			// Exceptions from reading the keyed file are only logged, and the text built so far is
			// still returned.
			stringBuffer.append("</local>");
		} catch (DocumentNotValidException e) {
			LOG.error(e.getMessage());
		} catch (DocumentNotFoundException e) {
			LOG.error(e.getMessage());
		} catch (DocumentNotWellFormedException e) {
			LOG.error(e.getMessage());
		}
		//retornar el string
		return stringBuffer.toString();
	}

	/**
	 * Metodo que genera un log tributario de las operaciones de puntos de emision
	 * @param operacionCol 
	 * @param tipoLog
	 * @throws AuditoriaException 
	 */
	public void generarLogTributario(Collection<OperacionPuntoEmisionDTO> operacionCol, Integer tipoLog) throws AuditoriaException{
		// Writes one log for the whole collection. Company, area (as idContenido) and system come
		// from the first operation, so the collection must not be empty and should belong to a
		// single area.
		LogAuditoriaDTO logAuditoriaDTO = new LogAuditoriaDTO();
		logAuditoriaDTO.setCodigoTipoLog(tipoLog);
		logAuditoriaDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		logAuditoriaDTO.getId().setCodigoCompania(((OperacionPuntoEmisionDTO)operacionCol.toArray()[0]).getId().getCodigoCompania());
		logAuditoriaDTO.setIdContenido(((OperacionPuntoEmisionDTO)operacionCol.toArray()[0]).getCodigoAreaTrabajo().toString());
		logAuditoriaDTO.setSystemId(((OperacionPuntoEmisionDTO)operacionCol.toArray()[0]).getSystemId());
		/*Para inclusion y exclusion se usa el usuario de registro*/
		if(tipoLog.equals(AuditoriaConstantes.logInclusionPuntoEmision) || tipoLog.equals(AuditoriaConstantes.logExclusionPuntoEmision)){
			logAuditoriaDTO.setUsuarioRegistro(((OperacionPuntoEmisionDTO)operacionCol.toArray()[0]).getUsuarioRegistro());
		}else{
			logAuditoriaDTO.setUsuarioRegistro(((OperacionPuntoEmisionDTO)operacionCol.toArray()[0]).getUsuarioModificacion());
		}
		//cargar xml con las operaciones
		String contenido = "<operaciones>";
		//hashMap para obtener los tipos de documento 
		HashMap<String, TipoDocumentoDTO> tipoDocumentoMap = this.getServicioGImpl().getServicioP().findTipoDocumentoHashMap();		
		String codigoDocumentoSMX = null;
		for (OperacionPuntoEmisionDTO operacionPuntoEmisionDTO : operacionCol) {
			// The digit check runs on the untrimmed code. "03" becomes "3" for the lookup, while "
			// 03" fails the regex and is looked up as "03".
			if(operacionPuntoEmisionDTO.getCodigoTipoDocumentoSmx().matches("^\\d+$")){
				codigoDocumentoSMX = Integer.valueOf(operacionPuntoEmisionDTO.getCodigoTipoDocumentoSmx().trim()).toString();
			}else{
				codigoDocumentoSMX =  operacionPuntoEmisionDTO.getCodigoTipoDocumentoSmx().trim();
			}
			contenido += "<operacion>";
			contenido += "<ptoemi>"+operacionPuntoEmisionDTO.getCodigoPuntoEmision().toString()+"</ptoemi>";
			// Each operation's document code must be in the type map, because the description is
			// read from the looked-up value.
			TipoDocumentoDTO tipoDocumentoDTO = tipoDocumentoMap.get(codigoDocumentoSMX);
			contenido += "<doc>"+tipoDocumentoDTO.getDescripcionTipoDocumento()+"</doc>";
			contenido += "<contador>"+operacionPuntoEmisionDTO.getContador().toString()+"</contador>";
			contenido += "</operacion>";
		}
		contenido += "</operaciones>";
		AuditoriaLogger.LOG.info("contenido: {}", contenido);
		LogAuditoriaContenidoDTO contenidoDTO = new LogAuditoriaContenidoDTO();
		// getBytes() uses the platform default charset. The content row takes the fixed company
		// constant, while the log header uses the first operation's company.
		contenidoDTO.setXmlDatos(contenido.getBytes());
		contenidoDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
		logAuditoriaDTO.setContenidos(new HashSet<LogAuditoriaContenidoDTO>());
		logAuditoriaDTO.getContenidos().add(contenidoDTO);
		this.getServicioGImpl().crearLogAuditoria(logAuditoriaDTO);
	}
	/**
	 * Writes one audit log per area from a mixed list. contenido gathers the current area's
	 * <operacion> entries. On an area change it is closed and stored, and a stored area is merged
	 * by dropping the old closing tag and the new opening tag. For example, areas A,A,B,A give A =
	 * <operaciones>a1a2a4</operaciones> and B = <operaciones>b3</operaciones>.
	 */
	public void generarLogTributarioTipoDocumento(Collection<OperacionPuntoEmisionDTO> operacionCol, String usuarioRegistro, Integer tipoLog) throws AuditoriaException{
		//hashMap para obtener los tipos de documento 
		HashMap<String, TipoDocumentoDTO> tipoDocumentoMap = this.getServicioGImpl().getServicioP().findTipoDocumentoHashMap();
		//cargar xml con las operaciones
		String contenido = "<operaciones>";
		//hashMap para almacenar un contenido xml por cada local
		HashMap<Integer, String> contenidoPorArea = new HashMap<Integer, String>();
		// i counts the operations already handled. i+1 == size marks the last one, whose area
		// block would otherwise never be closed and stored.
		int i=0;
		// The first operation supplies the starting area, and its company and system are reused
		// for every area's log. The collection must not be empty.
		Integer codigoAreaTrabajo = ((OperacionPuntoEmisionDTO)operacionCol.toArray()[0]).getCodigoAreaTrabajo();
		Integer codigoCompania = ((OperacionPuntoEmisionDTO)operacionCol.toArray()[0]).getId().getCodigoCompania();
		String systemId = ((OperacionPuntoEmisionDTO)operacionCol.toArray()[0]).getSystemId();
		
		String codigoDocumentoSMX = null;
		for (OperacionPuntoEmisionDTO operacionPuntoEmisionDTO : operacionCol) {
			//cuando cambia el area de trabajo se cierra el contenido con </operaciones> y se guarda
			if(!codigoAreaTrabajo.equals(operacionPuntoEmisionDTO.getCodigoAreaTrabajo())){
				contenido += "</operaciones>";
				if(contenidoPorArea.containsKey(codigoAreaTrabajo)){
					String contenidoAux = contenidoPorArea.get(codigoAreaTrabajo);
					contenidoAux = contenidoAux.replace("</operaciones>", "");
					contenido  = contenido.replace("<operaciones>", "");
					contenidoPorArea.put(codigoAreaTrabajo, contenidoAux + contenido);
				}else{
					contenidoPorArea.put(codigoAreaTrabajo, contenido);
				}
				contenido = "<operaciones>";
				codigoAreaTrabajo = operacionPuntoEmisionDTO.getCodigoAreaTrabajo();
			}
			//cargar el xml con la informacion del local
			if(operacionPuntoEmisionDTO.getCodigoTipoDocumentoSmx().matches("^\\d+$")){
				codigoDocumentoSMX = Integer.valueOf(operacionPuntoEmisionDTO.getCodigoTipoDocumentoSmx().trim()).toString();
			}else{
				codigoDocumentoSMX =  operacionPuntoEmisionDTO.getCodigoTipoDocumentoSmx().trim();
			}
			contenido += "<operacion>";
			contenido += "<ptoemi>"+operacionPuntoEmisionDTO.getCodigoPuntoEmision().toString()+"</ptoemi>";
			TipoDocumentoDTO tipoDocumentoDTO = tipoDocumentoMap.get(codigoDocumentoSMX);
			contenido += "<doc>"+tipoDocumentoDTO.getDescripcionTipoDocumento()+"</doc>";
			contenido += "<contador>"+operacionPuntoEmisionDTO.getContador().toString()+"</contador>";
			contenido += "</operacion>";
			
			//Para que el ultimo local tambien se agregue en el hashmap
			if(i+1 == operacionCol.size()){
				contenido += "</operaciones>";
				if(contenidoPorArea.containsKey(codigoAreaTrabajo)){
					String contenidoAux = contenidoPorArea.get(codigoAreaTrabajo);
					contenidoAux = contenidoAux.replace("</operaciones>", "");
					contenido  = contenido.replace("<operaciones>", "");
					contenidoPorArea.put(codigoAreaTrabajo, contenidoAux + contenido);
				}else{
					contenidoPorArea.put(codigoAreaTrabajo, contenido);
				}
			}
			i++;
		}		
		//cargar los logs
		for (Integer codigoAreaTrabajoAux : contenidoPorArea.keySet()) {			
			contenido = contenidoPorArea.get(codigoAreaTrabajoAux);
			LogAuditoriaDTO logAuditoriaDTO = new LogAuditoriaDTO();
			logAuditoriaDTO.setCodigoTipoLog(tipoLog);
			logAuditoriaDTO.setFechaRegistro(ConverterUtil.getCurrentDate());			
			logAuditoriaDTO.getId().setCodigoCompania(codigoCompania);
			logAuditoriaDTO.setIdContenido(codigoAreaTrabajoAux.toString());
			logAuditoriaDTO.setSystemId(systemId);			
			logAuditoriaDTO.setUsuarioRegistro(usuarioRegistro);
			LogAuditoriaContenidoDTO contenidoDTO = new LogAuditoriaContenidoDTO();
			contenidoDTO.setXmlDatos(contenido.getBytes());
			contenidoDTO.getId().setCodigoCompania(codigoCompania);
			logAuditoriaDTO.setContenidos(new HashSet<LogAuditoriaContenidoDTO>());
			logAuditoriaDTO.getContenidos().add(contenidoDTO);
			this.getServicioGImpl().crearLogAuditoria(logAuditoriaDTO);
		}		
	}

	public String[] consultarPuntosEmisionPredeterminado(PuntoEmisionDTO puntoEmision) throws AuditoriaException {
		AuditoriaLogger.LOG.info(":.consultarPuntosEmisionPredeterminado");
		// Gets the counters of every point in the company, area and system whose point state is
		// not voided. The point template carries empty catalog objects.
		ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
		contadorFiscalDTO.getId().setCodigoCompania(puntoEmision.getId().getCodigoCompania());
		contadorFiscalDTO.getId().setCodigoAreaTrabajo(puntoEmision.getId().getCodigoAreaTrabajo());
		contadorFiscalDTO.getId().setSystemId(puntoEmision.getId().getSystemId());
		contadorFiscalDTO.setPuntoEmision(new PuntoEmisionDTO());
		contadorFiscalDTO.getPuntoEmision().setEstadoDTO(new CatalogoValorDTO());
		contadorFiscalDTO.getPuntoEmision().setOrigenDTO(new CatalogoValorDTO());
		CriteriaSearch criteriaSearch = new CriteriaSearch();
		String estadosDetalle[] = {AuditoriaConstantes.puntoEmisionEstadoAnulado};
		criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("puntoEmision.estado", ComparatorTypeEnum.NOT_IN_COMPARATOR, estadosDetalle));
		Collection<ContadorFiscalDTO> contadorCol = this.getServicioGImpl().getServicioP().findContadorFiscal(contadorFiscalDTO, criteriaSearch);
		AuditoriaLogger.LOG.info("contadorCol: {}", contadorCol.size());
		// XmlConverterUtil builds the XML from the counters. The same document feeds both
		// templates, with puntoventa set to "0".
		String contenidoXML = XmlConverterUtil.consultarContadoresActuales(contadorCol);
		String[] html = new String[2];
		Document docXML = TransformerUtil.stringToXML(contenidoXML);			
		HashMap<String, String> parametros;
		try {
			parametros = new HashMap<String, String>();
			parametros.put("puntoventa", "0");
			String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages.getString("ec.com.smx.auditoria.plantilla.smxnutcadat"));
			Document docXSL = TransformerUtil.stringToXML(contenidoXsl);
			Document result = TransformerUtil.transformar(docXML, docXSL, parametros);
			html[0] = TransformerUtil.xmlToString(result);
			contenidoXsl = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages.getString("ec.com.smx.auditoria.plantilla.smxnutcaconsulta"));
			docXSL = TransformerUtil.stringToXML(contenidoXsl);
			result = TransformerUtil.transformar(docXML, docXSL, parametros);
			html[1] = TransformerUtil.xmlToString(result);
		} catch (TransformerException e) {
			LOG.error(e.getMessage());
		}
		return html;
	}
	/**
	 * Permite cargar la base de datos los contadores registrados en el archivo 
	 * smxnutca.dat
	 */
	public void cargarSmxNutcaBaseDatos(ConfiguracionLocalDTO configuracionLocalDTO) throws AuditoriaException {
		try {
		    //	Obtiene todos los puntos de venta de la base de datos para comparar			
			PuntoEmisionDTO puntoEmisionDTOMap = new PuntoEmisionDTO();
			puntoEmisionDTOMap.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
			puntoEmisionDTOMap.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			puntoEmisionDTOMap.setEstadoDTO(new CatalogoValorDTO());
			puntoEmisionDTOMap.setOrigenDTO(new CatalogoValorDTO());
			this.getServicioGImpl().getArchivos4690PRC().cargarSmxEqCajLocales(configuracionLocalDTO);
			HashMap<String, PuntoEmisionDTO> puntoEmisionMap = this.servicioGImpl.getServicioP().findPuntoEmisionHashMap(puntoEmisionDTOMap);
			String pathTemporales =  AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.temporales.path");
			String nombreArchivoPuntoEmision = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision");				
			String extensionArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
			String rutaIbm4690 = AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxudt");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String fecha =  dateFormat.format(new Date());
			String nombreArchivoDestino = new StringBuilder(nombreArchivoPuntoEmision).append(fecha).append(".").append(extensionArchivoPuntoVenta).toString();
			FtpManager ftpManager = new FtpManager(configuracionLocalDTO.getIpControlador(), configuracionLocalDTO.getPuertoFTP(), 0,configuracionLocalDTO.getUsuarioFTP(), configuracionLocalDTO.getPasswordFTP());
			ftpManager.connect();
			try {
				// Same download as consultarPuntosEmision: a timestamped local copy of the fixed
				// remote file, with the connection closed in finally.
				ftpManager.getFile(pathTemporales, nombreArchivoDestino, rutaIbm4690, new StringBuilder(nombreArchivoPuntoEmision).append(".").append(extensionArchivoPuntoVenta).toString());
			} finally {
				ftpManager.close();
			}
			//recorrer el archivo y actualizar en la base de datos sus contadores
			KeyedToRecords keyedToRecords = new KeyedToRecords(nombreArchivoPuntoEmision, new StringBuilder(pathTemporales).append(nombreArchivoDestino).toString());
			for (Record[] rec = keyedToRecords.next(); rec != null && rec.length > 0; rec = keyedToRecords.next()) {
				for (int i = 0; i < rec.length; i++) {
					
					// Field 0 is the point code, normalized through Integer into the
					// local-plus-code key. For example, local 25 and "007" give "257".
					String codigoPuntoEmision = ((Field) rec[i].getFields().toArray()[0]).getValue().toString().trim();
					if(puntoEmisionMap.get(configuracionLocalDTO.getId().getCodigoLocal().toString()+new Integer(codigoPuntoEmision).toString()) != null){
						//convertir el contador a long
						PuntoEmisionDTO puntoEmisionDTO = puntoEmisionMap.get(configuracionLocalDTO.getId().getCodigoLocal().toString()+new Integer(codigoPuntoEmision).toString());
						// An empty counter field counts as 0. Any other text is parsed as is with
						// Long.parseLong.
						Long contador = ((Field) rec[i].getFields().toArray()[2]).getValue().equals("") ?  0l: Long.parseLong(((Field) rec[i].getFields().toArray()[2]).getValue());
						ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
						contadorFiscalDTO.getId().setCodigoAreaTrabajo(puntoEmisionDTO.getId().getCodigoAreaTrabajo());
						contadorFiscalDTO.getId().setCodigoCompania(puntoEmisionDTO.getId().getCodigoCompania());
						contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
						//Se cambia las NC por ND  y las ND por NC
						String tipoDocumento = ((Field) rec[i].getFields().toArray()[1]).getValue();
						LOG.info(new StringBuilder("Insertar ").append(tipoDocumento).append(" / ").append(contador).toString());
						// Document "02" from the file is stored under "03", and "03" under "02".
						// Any other code is kept. For example, a record ("002","02","57") sets the
						// "03" counter of point 2 to 57.
						if(tipoDocumento.equals("02")){
							contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx("03");
						}else if(tipoDocumento.equals("03")){
							contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx("02");
						}else{
							contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(tipoDocumento);
							
						}				
						contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
						// This lookup uses servicioGImpl.findContadorFiscal directly, with the
						// full counter key and the point-of-sale system.
						Collection<ContadorFiscalDTO> contadorCol = this.servicioGImpl.findContadorFiscal(contadorFiscalDTO, null);
						//Si no existe un contador se va a crear
						if(contadorCol.isEmpty()){
							//crear un contador fiscal
							contadorFiscalDTO.setContador(contador);
							contadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
							contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
							contadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
							this.servicioGImpl.getServicioP().crearContadorFiscal(contadorFiscalDTO);
						}else{
							//actualizar el contador
							contadorFiscalDTO = (ContadorFiscalDTO) contadorCol.toArray()[0];
							contadorFiscalDTO.setContador(contador);
							contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
							this.servicioGImpl.getServicioP().actualizarContadorFiscal(contadorFiscalDTO);
						}
					}					
				}				
			}
			keyedToRecords.close();
		}catch (DocumentNotValidException e) {
			// Every checked failure while downloading or reading the file is logged and rethrown
			// as AuditoriaException, so a failed batch does not pass as success.
			AuditoriaLogger.LOG.error(e.getMessage());
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}catch (DocumentNotFoundException e) {
			AuditoriaLogger.LOG.error(e.getMessage());
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}catch (DocumentNotWellFormedException e) {
			AuditoriaLogger.LOG.error(e.getMessage());
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}catch (IOException e) {
			AuditoriaLogger.LOG.error(e.getMessage());
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}catch (FTPException e) {
			AuditoriaLogger.LOG.error(e.getMessage());
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}	
}
