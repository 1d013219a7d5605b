/*
 * Builds the tax filing records (tramites) for authorization renewal, for including or excluding
 * emission points, for requesting or withdrawing an authorization, for rebuilding a renewal, and
 * for document recharges, and records the pending recharge operations. Each public builder reads
 * the company, authorizations, fiscal counters and point operations through the shared
 * ServicioGImpl and appends them by hand to a StringBuffer XML document with root autorizacion.
 * That document holds codTipoTra, ruc, an authorization number, fecha and a detalles block. It is
 * transformed with an XSL template chosen by a message key, and the result is stored as the DTO's
 * contenidoXml bytes. Along the way the methods save state changes to operations, emission points,
 * establishments and authorizations, and wrap checked failures in AuditoriaException.
 */
package ec.com.smx.auditoria.gestor.prc;

import ec.com.kruger.utilitario.dao.commons.dto.OrderBy;
import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.enumeration.ComparatorTypeEnum;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearchParameter;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.commons.util.AuditoriaSecuencia;
import ec.com.smx.auditoria.commons.util.XmlConverterUtil;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.OperacionPuntoEmisionDTO;
import ec.com.smx.auditoria.dto.ParametroDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoSistemaDTO;
import ec.com.smx.auditoria.dto.TramiteTributarioDTO;
import ec.com.smx.auditoria.dto.TramiteTributarioDetalleDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.CompaniaDTO;
import ec.com.smx.corporativo.commons.exception.CorporativoException;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.common.util.TransformerUtil;
import ec.com.smx.framework.multicompany.dto.SystemDto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.jdom.Document;

/**
 * Stateless apart from the service reference, so one instance can serve any number of calls in
 * sequence. The LOG used by several methods is not declared here and is reached through the
 * AuditoriaLogger interface this class implements.
 */
public class TramiteTributarioPRC implements AuditoriaLogger{

	/**
	 * Gateway for every lookup and save: some calls go to it directly, others through
	 * getServicioP() or getTablasReferenciaG(). The two private helpers read this field directly
	 * rather than through the getter.
	 */
	private ServicioGImpl servicioGImpl;

	/**
	 * Every method dereferences this service on its first query, so it must be non-null before any
	 * builder is called.
	 */
	public TramiteTributarioPRC(ServicioGImpl servicioGImpl) {
		this.servicioGImpl= servicioGImpl;
	}

	public ServicioGImpl getServicioGImpl() {
		return servicioGImpl;
	}

	/**
	 * Replacing the service takes effect for the next call of every method, including the private
	 * helpers that read the field directly.
	 */
	public void setServicioGImpl(ServicioGImpl servicioGImpl) {
		this.servicioGImpl = servicioGImpl;
	}

	/**
	 * Builds a renewal filing from the first authorization found in the not-yet-reported current
	 * state whose detail has the file-applied state, then switches that authorization to current.
	 * It needs at least one matching parameter row. Any failure, including an empty result read
	 * with toArray()[0], ends up as an AuditoriaException through the generic catch.
	 */
	@SuppressWarnings("unchecked")
	public TramiteTributarioDTO crearTramiteRenovacion(TramiteTributarioDTO tramiteTributarioDTO)throws AuditoriaException{

		// Used only for the fecha element: two-digit day, two-digit month and four-digit year
		// separated by slashes.
		SimpleDateFormat dateFormatddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");

		// Collects one detail per work area of the authorization. The set is attached to the
		// returned tramite after the loop.
		Set<TramiteTributarioDetalleDTO> detalleTramiteCol = new HashSet<TramiteTributarioDetalleDTO>(); 

		// Numbers the details in iteration order: the first area gets 1, the second 2, and so on.
		// No tramite code is assigned in this method.
		Integer secuencia= 1;

		try {

			// The parametroInicializarContadores value for this system is passed unchanged to
			// generarXMLTramiteRenovacion for every area. Only the first row returned is used.
			ParametroDTO parametroDTO = new ParametroDTO();
			parametroDTO.getId().setSystemId(tramiteTributarioDTO.getSystemId());
			parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroInicializarContadores);
			parametroDTO = (ParametroDTO)getServicioGImpl().findParametro(parametroDTO).toArray()[0];

			// The company is looked up only to obtain its RUC for the ruc element. A
			// CorporativoException from this lookup is caught and wrapped below.
			CompaniaDTO companiaDTO = new CompaniaDTO();
			companiaDTO.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
			companiaDTO = getServicioGImpl().getTablasReferenciaG().findCompaniaById(companiaDTO.getId());

			// The XML is assembled as text, with a platform line separator after each element. It
			// is parsed into a Document only after the detalles block is closed.
			StringBuffer xmlTramite=new StringBuffer();
			xmlTramite.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<autorizacion>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<codTipoTra>").append(tramiteTributarioDTO.getCodigoTipoTramite()).append("</codTipoTra>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<ruc>").append(companiaDTO.getNumeroRuc()).append("</ruc>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<fecha>").append(dateFormatddMMyyyy.format(ConverterUtil.getCurrentDate())).append("</fecha>");
			xmlTramite.append(System.getProperty("line.separator"));
			
			// Example object for findAutorizaciones. It sets the system, the not-yet-reported
			// current state, one detail in the file-applied state, and an empty previous
			// authorization so that its number can be read afterwards.
			AutorizacionDTO autorizacionDTO = new AutorizacionDTO();
			autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionVigenteNoReportada);
			autorizacionDTO.setSystemId(tramiteTributarioDTO.getSystemId());
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
			autorizacionDTO.setAutorizacionAnterior(new AutorizacionDTO());
			AutorizacionDetalleDTO autorizacionDetalleDTO = new AutorizacionDetalleDTO();
			autorizacionDetalleDTO.setEstado(AuditoriaConstantes.autorizacionDetArchivoAplicado);
			autorizacionDTO.getDetalles().add(autorizacionDetalleDTO);
			Collection<AutorizacionDTO> autorizacionCol = getServicioGImpl().getServicioP().findAutorizaciones(autorizacionDTO, null);
			// When a match exists, the first result replaces the example object, so both the XML
			// numbers and the authorization saved at the end come from it. Otherwise only autNew
			// is written, with the literal S/N, and autOld is omitted.
			if(autorizacionCol!=null&&autorizacionCol.size()>0){
				autorizacionDTO = (AutorizacionDTO)autorizacionCol.toArray()[0];
				xmlTramite.append("<autOld>").append(autorizacionDTO.getAutorizacionAnterior().getNumeroAutorizacion()).append("</autOld>");
				xmlTramite.append("<autNew>").append(autorizacionDTO.getNumeroAutorizacion()).append("</autNew>");
			}else{
				xmlTramite.append("<autNew>S/N</autNew>");
			}
			xmlTramite.append(System.getProperty("line.separator"));

			xmlTramite.append("<detalles>");
			xmlTramite.append(System.getProperty("line.separator"));

			/*
			 * Busco los links de CF de la autorizacion por local para la compania y systemid
			 * */

			Collection<AutorizacionDetalleDTO> detalleCol = ((AutorizacionDTO)autorizacionCol.toArray()[0]).getDetalles();
			// Each detail of the found authorization stands for one work area. The area and
			// authorization codes from the detail's id drive the counter-link lookup.
			for(AutorizacionDetalleDTO autorizacionDetalleDTO2:detalleCol){
				// Example object that restricts the counter links to this company, system, area
				// and authorization. It also requires included emission points and active fiscal
				// document types, which are set through nested objects that must exist before
				// their fields are filled.
				AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
				autorizacionContadorFiscalDTO.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
				autorizacionContadorFiscalDTO.getId().setSystemId(tramiteTributarioDTO.getSystemId());
				autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO2.getId().getCodigoAreaTrabajo());
				autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDetalleDTO2.getId().getCodigoAutorizacion());
				autorizacionContadorFiscalDTO.setPuntoEmision(new PuntoEmisionDTO());
				autorizacionContadorFiscalDTO.getPuntoEmision().setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
				autorizacionContadorFiscalDTO.getPuntoEmision().setEstablecimientoSRI(new EstablecimientoSRIDTO());
				autorizacionContadorFiscalDTO.setContadorFiscal(new ContadorFiscalDTO());
				autorizacionContadorFiscalDTO.getContadorFiscal().setTipoDocumentoSistema(new TipoDocumentoSistemaDTO());
				autorizacionContadorFiscalDTO.getContadorFiscal().getTipoDocumentoSistema().setEstado(AuditoriaConstantes.tipoDocumentoSistemaActivo);
				autorizacionContadorFiscalDTO.getContadorFiscal().getTipoDocumentoSistema().setTipoDocumento(new TipoDocumentoDTO());
				autorizacionContadorFiscalDTO.getContadorFiscal().getTipoDocumentoSistema().getTipoDocumento().setTipo(AuditoriaConstantes.tipoDocumentoFiscal);

				Collection<AutorizacionContadorFiscalDTO> contadorCol = getServicioGImpl().getServicioP().findAutorizacionContadorFiscal(autorizacionContadorFiscalDTO, null);

				// The detail copies the company and the running sequence, takes the area from the
				// authorization detail, and takes the registering user from the tramite. Its
				// registration time is the current date.
				TramiteTributarioDetalleDTO detalleDTO = new TramiteTributarioDetalleDTO();
				detalleDTO.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
				detalleDTO.getId().setCodigoDetalleTramite(secuencia);
				detalleDTO.setCodigoAreaTrabajo(autorizacionDetalleDTO2.getId().getCodigoAreaTrabajo());
				detalleDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoTramite);			
				detalleDTO.setUsuarioRegistro(tramiteTributarioDTO.getUsuarioRegistro());
				detalleDTO.setFechaRegistro(ConverterUtil.getCurrentDate());

				// The same fragment is appended to the combined XML and also stored on the detail.
				// This lets each area's detail keep its own piece apart from the transformed
				// document.
				String contenidoXML = XmlConverterUtil.generarXMLTramiteRenovacion(contadorCol, parametroDTO.getValorParametro());
				xmlTramite.append(contenidoXML);
				detalleDTO.setContenidoXml(contenidoXML.getBytes());
				detalleDTO.setEstadoDetalleTramite(AuditoriaConstantes.tramiteGenerado);

				detalleTramiteCol.add(detalleDTO);

				secuencia=secuencia+1;

			}

			xmlTramite.append("</detalles>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("</autorizacion>");
			xmlTramite.append(System.getProperty("line.separator"));

			// The authorization code comes from the authorization found above. When none was
			// found, it is read from the example object built earlier.
			tramiteTributarioDTO.setDetalles(detalleTramiteCol);
			tramiteTributarioDTO.setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());

			// Parses the assembled text and applies the template named by the cambiosoftware
			// message key. The serialized output becomes the tramite's content.
			Document docXML = TransformerUtil.stringToXML(xmlTramite.toString());
			String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(
					AuditoriaMessages.getString("ec.com.smx.auditoria.tramite.cambiosoftware"));
			Document docXSL = TransformerUtil.stringToXML(contenidoXsl);
			Document result = TransformerUtil.transformar(docXML, docXSL);
			
			String xml = TransformerUtil.xmlToString(result);
			tramiteTributarioDTO.setContenidoXml(xml.getBytes());

			// The authorization is switched to current and saved only after the XML has been
			// produced. If any earlier step throws, this save is never reached.
			autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionVigente);
			getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionDTO);

		} catch (CorporativoException e) {
			// The company lookup can raise CorporativoException, and it gets the same wrapping as
			// every other exception.
			throw new AuditoriaException(e);
		}catch (Exception e) {
			throw new AuditoriaException(e);
		}

		return tramiteTributarioDTO;

	}

	/**
	 * Builds an inclusion or exclusion filing from the registered point operations of the matching
	 * type for the given system, then approves those operations. If the tramite type is neither of
	 * the two, the operation type and target point state stay empty strings. If no operation is
	 * found, the DTO is returned with no code, details or XML.
	 */
	@SuppressWarnings("unchecked")
	public TramiteTributarioDTO crearTramiteInclusionExclusion(TramiteTributarioDTO tramiteTributarioDTO, SystemDto systemDto)throws AuditoriaException{

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat dateFormatddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");

		Set<TramiteTributarioDetalleDTO> detalleTramiteCol = new HashSet<TramiteTributarioDetalleDTO>(); 

		Integer secuencia= 1;

		String tipoOperacion = "";
		String estado = "";
		String rutaTramite="";
		// The tramite type chooses three things: the operation type to look for, the final state
		// for points still in process, and whether each counter is written as inicio or fin.
		if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteInclusionPuntoEmision)) {
			rutaTramite = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.tramites.inclusion.path");
			rutaTramite = rutaTramite+AuditoriaMessages.getString("ec.com.smx.auditoria.nombre.archivos.inclusion")+dateFormat.format(ConverterUtil.getCurrentDate())+".xml";
			tipoOperacion = AuditoriaConstantes.operacionInclusion;
			estado = AuditoriaConstantes.puntoEmisionEstadoIncluido;
		} else if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteExclusionPuntoEmision)) {
			rutaTramite = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.tramites.exclusion.path");
			rutaTramite = rutaTramite+AuditoriaMessages.getString("ec.com.smx.auditoria.nombre.archivos.exclusion")+dateFormat.format(ConverterUtil.getCurrentDate())+".xml";
			tipoOperacion = AuditoriaConstantes.operacionExclusion;
			estado = AuditoriaConstantes.puntoEmisionEstadoExcluido;
		} 


		// Example object selecting registered operations of the chosen type for the system's
		// points whose SRI establishment is active. The ascending order by codigoAreaTrabajo is
		// what makes the per-area grouping in the loop work.
		OperacionPuntoEmisionDTO operacionPuntoEmision = new OperacionPuntoEmisionDTO(); 
		operacionPuntoEmision.setTipoOperacion(tipoOperacion);
		operacionPuntoEmision.setEstado(AuditoriaConstantes.estadoRegistrado);
		operacionPuntoEmision.setTipoDocumento(new TipoDocumentoDTO());
		PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
		puntoEmisionDTO.getId().setSystemId(systemDto.getSystemId());
		operacionPuntoEmision.setPuntoEmision(puntoEmisionDTO);
		operacionPuntoEmision.setOrderByField(OrderBy.orderAsc("codigoAreaTrabajo"));
		operacionPuntoEmision.getPuntoEmision().setEstablecimientoSRI(new EstablecimientoSRIDTO());
		operacionPuntoEmision.getPuntoEmision().getEstablecimientoSRI().setEsActivo(AuditoriaConstantes.activo);
		

		// This query runs outside the try block, so its exceptions are not wrapped by the catches
		// below.
		Collection<OperacionPuntoEmisionDTO> operacionCol = getServicioGImpl().getServicioP().findOperacionPuntoEmision(operacionPuntoEmision, null);
		if(operacionCol!=null&&operacionCol.size()>0){

			try{

				CompaniaDTO companiaDTO = new CompaniaDTO();
				companiaDTO.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
				companiaDTO = getServicioGImpl().getTablasReferenciaG().findCompaniaById(companiaDTO.getId());

				AutorizacionDTO autorizacionDTO = new AutorizacionDTO();
				autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionVigente);
				autorizacionDTO.setSystemId(tramiteTributarioDTO.getSystemId());

				// Only the number of the first current authorization for the system is used, for
				// numAut. With no result, S/N is written instead.
				Collection<AutorizacionDTO> autorizacionCol = getServicioGImpl().getServicioP().findAutorizaciones(autorizacionDTO, null);

				StringBuffer xmlTramite=new StringBuffer();
				xmlTramite.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				xmlTramite.append(System.getProperty("line.separator"));
				xmlTramite.append("<autorizacion>");
				xmlTramite.append(System.getProperty("line.separator"));
				xmlTramite.append("<codTipoTra>").append(tramiteTributarioDTO.getCodigoTipoTramite()).append("</codTipoTra>");
				xmlTramite.append(System.getProperty("line.separator"));
				xmlTramite.append("<ruc>").append(companiaDTO.getNumeroRuc()).append("</ruc>");
				xmlTramite.append(System.getProperty("line.separator"));

				if(autorizacionCol!=null&&autorizacionCol.size()>0){
					xmlTramite.append("<numAut>").append(((AutorizacionDTO)autorizacionCol.toArray()[0]).getNumeroAutorizacion()).append("</numAut>");
				} else {
					xmlTramite.append("<numAut>S/N</numAut>");
				}
				xmlTramite.append(System.getProperty("line.separator"));
				xmlTramite.append("<fecha>").append(dateFormatddMMyyyy.format(ConverterUtil.getCurrentDate())).append("</fecha>");
				xmlTramite.append(System.getProperty("line.separator"));

				xmlTramite.append("<detalles>");
				xmlTramite.append(System.getProperty("line.separator"));

				// A new tramite code is drawn from the tramite sequence and converted to an
				// Integer. It is stamped on every detail and on every fiscal operation processed
				// below.
				tramiteTributarioDTO.getId().setCodigoTramite(Integer.parseInt(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaTramite).toString()));
				// Holds the area of the last detail created. Because operations arrive sorted by
				// area, a new detail starts only when the area changes.
				Integer ultimoLocal = null;
				for (OperacionPuntoEmisionDTO operacionPuntoEmisionDTO: operacionCol){

					// Only operations whose document type is fiscal produce XML, details and point
					// state changes. All other operations are just approved and saved.
					if (operacionPuntoEmisionDTO.getTipoDocumento().getTipo().equals(AuditoriaConstantes.tipoDocumentoFiscal)) {

						// Because of this test and the sort order, fiscal operations in areas 10,
						// 10 and 12 produce two details. Their detail codes are 1 and 3, since
						// secuencia advances once per fiscal operation and not once per detail.
						if (ultimoLocal==null||!operacionPuntoEmisionDTO.getCodigoAreaTrabajo().equals(ultimoLocal)) {

							TramiteTributarioDetalleDTO detalleDTO = new TramiteTributarioDetalleDTO();
							detalleDTO.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
							detalleDTO.getId().setCodigoTramite(tramiteTributarioDTO.getId().getCodigoTramite());
							detalleDTO.getId().setCodigoDetalleTramite(secuencia);
							detalleDTO.setCodigoAreaTrabajo(operacionPuntoEmisionDTO.getCodigoAreaTrabajo());
							detalleDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoTramite);			
							detalleDTO.setUsuarioRegistro(tramiteTributarioDTO.getUsuarioRegistro());
							detalleDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
							detalleDTO.setEstadoDetalleTramite(AuditoriaConstantes.tramiteGenerado);

							detalleTramiteCol.add(detalleDTO);

							ultimoLocal = operacionPuntoEmisionDTO.getCodigoAreaTrabajo();
						}

						xmlTramite.append("<detalle>");
						xmlTramite.append(System.getProperty("line.separator"));
						// The establishment and point codes are padded on the left with zeros to
						// three characters, so a point code of 7 is written as 007.
						xmlTramite.append("<codDoc>").append(operacionPuntoEmisionDTO.getTipoDocumento().getCodigoTipoDocumentoSri()).append("</codDoc>");
						xmlTramite.append(System.getProperty("line.separator"));
						xmlTramite.append("<estab>").append(XmlConverterUtil.leftPad(operacionPuntoEmisionDTO.getPuntoEmision().getEstablecimientoSRI().getCodigoInternoSRI().toString(),3,"0")).append("</estab>");
						xmlTramite.append(System.getProperty("line.separator"));
						xmlTramite.append("<ptoEmi>").append(XmlConverterUtil.leftPad(operacionPuntoEmisionDTO.getPuntoEmision().getId().getCodigoPuntoEmision(),3,"0")).append("</ptoEmi>");
						xmlTramite.append(System.getProperty("line.separator"));

						// An inclusion reports the operation's counter as inicio and an exclusion
						// reports it as fin. Any other type writes neither element.
						if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteInclusionPuntoEmision)) {
							xmlTramite.append("<inicio>").append(operacionPuntoEmisionDTO.getContador()).append("</inicio>");
						} else if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteExclusionPuntoEmision)) {
							xmlTramite.append("<fin>").append(operacionPuntoEmisionDTO.getContador()).append("</fin>");
						}
						
						xmlTramite.append(System.getProperty("line.separator"));
						xmlTramite.append("</detalle>");
						xmlTramite.append(System.getProperty("line.separator"));

						// Each fiscal operation is approved and linked to the new tramite code, so
						// later queries for registered operations no longer return it.
						operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoAprobado);
						operacionPuntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
						operacionPuntoEmisionDTO.setUsuarioModificacion(tramiteTributarioDTO.getUsuarioRegistro());
						operacionPuntoEmisionDTO.setCodigoTramite(tramiteTributarioDTO.getId().getCodigoTramite());

						// Only points still in process of inclusion or exclusion move to the final
						// state chosen above, and are saved. Points with a null state or any other
						// state are left alone.
						if(operacionPuntoEmisionDTO.getPuntoEmision().getEstado()!=null&&
								(operacionPuntoEmisionDTO.getPuntoEmision().getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)||
								operacionPuntoEmisionDTO.getPuntoEmision().getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion))){
							operacionPuntoEmisionDTO.getPuntoEmision().setEstado(estado);
							getServicioGImpl().getServicioP().guardarPuntoEmision(operacionPuntoEmisionDTO.getPuntoEmision());
						}

						secuencia=secuencia+1;

					} else {

						operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoAprobado);
						operacionPuntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
						operacionPuntoEmisionDTO.setUsuarioModificacion(tramiteTributarioDTO.getUsuarioRegistro());
					}

					// Every operation is saved, fiscal or not, once its state has been changed in
					// the branches above.
					getServicioGImpl().getServicioP().guardarOperacionPuntoEmision(operacionPuntoEmisionDTO);
				}

				xmlTramite.append("</detalles>");
				xmlTramite.append(System.getProperty("line.separator"));
				xmlTramite.append("</autorizacion>");
				xmlTramite.append(System.getProperty("line.separator"));

				tramiteTributarioDTO.setDetalles(detalleTramiteCol);
				// Marks the tramite as fully generated. This flag is set only on this path, after
				// the loop has finished.
				tramiteTributarioDTO.setGeneroCompleto(AuditoriaConstantes.valorSi);

				Document docXML = TransformerUtil.stringToXML(xmlTramite.toString());
				
				Document docXSL;
				// Any type other than inclusion gets the exclusion template.
				if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteInclusionPuntoEmision)) {
					String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(
							AuditoriaMessages.getString("ec.com.smx.auditoria.tramite.inclusion"));
					docXSL = TransformerUtil.stringToXML(contenidoXsl);
					
				} else {
					String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(
							AuditoriaMessages.getString("ec.com.smx.auditoria.tramite.exclusion"));
					docXSL = TransformerUtil.stringToXML(contenidoXsl);
				}
				
				Document result = TransformerUtil.transformar(docXML, docXSL);
				
				String xml = TransformerUtil.xmlToString(result);
				tramiteTributarioDTO.setContenidoXml(xml.getBytes());

			} catch (TransformerException e) {
				throw new AuditoriaException(e);
			} catch (CorporativoException e) {
				throw new AuditoriaException(e);
			}	catch (Exception e) {
				throw new AuditoriaException(e);
			}	

		}

		return tramiteTributarioDTO;

	}

	/**
	 * Builds a request or withdrawal filing from the first authorization in the registered or
	 * registered-for-withdrawal state. It applies the matching state changes to points, operations
	 * and establishments, then saves the authorization in its new state. Types other than the two
	 * handled ones leave the example state unset, write empty detail fragments, and end with the
	 * expired state.
	 */
	@SuppressWarnings("unchecked")
	public TramiteTributarioDTO crearTramiteSolicitudBajaPredeterminado(TramiteTributarioDTO tramiteTributarioDTO)throws AuditoriaException{

		SimpleDateFormat dateFormatddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
		Integer secuencia= 1;
		Set<TramiteTributarioDetalleDTO> detalleTramiteCol = new HashSet<TramiteTributarioDetalleDTO>();

		try {

			CompaniaDTO companiaDTO = new CompaniaDTO();
			companiaDTO.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
			companiaDTO = getServicioGImpl().getTablasReferenciaG().findCompaniaById(companiaDTO.getId());

			AutorizacionDTO autorizacionDTO = new AutorizacionDTO();
			autorizacionDTO.setSystemId(tramiteTributarioDTO.getSystemId());
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
			// An empty detail is added to the example object, so the lookup runs with a detail
			// present even though none of its fields are set.
			autorizacionDTO.getDetalles().add(new AutorizacionDetalleDTO());
			if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteSolicitudAutorizacion)) {
				autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionRegistrada);
			} else if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteBajaAutorizacion)) {
				autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionRegistradoBaja);
			}


			Collection<AutorizacionDTO> autorizacionCol = getServicioGImpl().getServicioP().findAutorizaciones(autorizacionDTO, null);
			// The first authorization found is the one whose state is changed and saved at the
			// end. An empty result makes this index lookup throw, and that failure is wrapped by
			// the generic catch.
			autorizacionDTO = (AutorizacionDTO)autorizacionCol.toArray()[0];
			
			StringBuffer xmlTramite=new StringBuffer();
			xmlTramite.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<autorizacion>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<codTipoTra>").append(tramiteTributarioDTO.getCodigoTipoTramite()).append("</codTipoTra>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<ruc>").append(companiaDTO.getNumeroRuc()).append("</ruc>");
			xmlTramite.append(System.getProperty("line.separator"));
			if(autorizacionCol!=null&&autorizacionCol.size()>0){
				xmlTramite.append("<numAut>").append(((AutorizacionDTO)autorizacionCol.toArray()[0]).getNumeroAutorizacion()).append("</numAut>");
			} else {
				xmlTramite.append("<numAut>S/N</numAut>");
			}
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<fecha>").append(dateFormatddMMyyyy.format(ConverterUtil.getCurrentDate())).append("</fecha>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<detalles>");
			xmlTramite.append(System.getProperty("line.separator"));

			/*
			 * Busco los links de CF de la autorizacion por local para la compania y systemid
			 * */
			Collection<AutorizacionDetalleDTO> detalleCol = ((AutorizacionDTO)autorizacionCol.toArray()[0]).getDetalles();
			// One detail per work area of the authorization. Each iteration queries that area's
			// fiscal counters and applies the state changes for the request type.
			for(AutorizacionDetalleDTO autorizacionDetalleDTO2:detalleCol){

				// Example counter for this company, system and area with an active fiscal document
				// type. The nested point and establishment objects are created so that their
				// fields can be matched.
				ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
				contadorFiscalDTO.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
				contadorFiscalDTO.getId().setSystemId(tramiteTributarioDTO.getSystemId());
				contadorFiscalDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO2.getId().getCodigoAreaTrabajo());

				contadorFiscalDTO.setPuntoEmision(new PuntoEmisionDTO());
				contadorFiscalDTO.getPuntoEmision().setEstablecimientoSRI(new EstablecimientoSRIDTO());
				contadorFiscalDTO.setTipoDocumentoSistema(new TipoDocumentoSistemaDTO());
				contadorFiscalDTO.getTipoDocumentoSistema().setEstado(AuditoriaConstantes.tipoDocumentoSistemaActivo);
				contadorFiscalDTO.getTipoDocumentoSistema().setTipoDocumento(new TipoDocumentoDTO());
				contadorFiscalDTO.getTipoDocumentoSistema().getTipoDocumento().setTipo(AuditoriaConstantes.tipoDocumentoFiscal);

				// Keeps counters whose point is already included or still in process of inclusion.
				// Both the XML and the helpers that change point states see only these two states.
				String[] estados = new String[2];	
				estados[0] = AuditoriaConstantes.puntoEmisionEstadoIncluido;
				estados[1] = AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion;

				CriteriaSearch criteriaSearch = new CriteriaSearch();
				criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("puntoEmision.estado", ComparatorTypeEnum.IN_COMPARATOR,estados));


				Collection<ContadorFiscalDTO> contadorCol = getServicioGImpl().getServicioP().findContadorFiscal(contadorFiscalDTO, criteriaSearch);

				TramiteTributarioDetalleDTO detalleDTO = new TramiteTributarioDetalleDTO();
				detalleDTO.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
				detalleDTO.getId().setCodigoDetalleTramite(secuencia);
				detalleDTO.setCodigoAreaTrabajo(autorizacionDetalleDTO2.getId().getCodigoAreaTrabajo());
				detalleDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoTramite);			
				detalleDTO.setUsuarioRegistro(tramiteTributarioDTO.getUsuarioRegistro());
				detalleDTO.setFechaRegistro(ConverterUtil.getCurrentDate());

				String contenidoXML = "";

				// A request builds its fragment from the counters found above. A withdrawal builds
				// it from the authorization's counter links for this area that have included
				// points.
				if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteSolicitudAutorizacion)) {
					contenidoXML = XmlConverterUtil.generarXMLTramiteSolicitudPreterminado(contadorCol,tramiteTributarioDTO );
				} else if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteBajaAutorizacion)) {
					AutorizacionContadorFiscalDTO autConFisDTO =  new AutorizacionContadorFiscalDTO();
					autConFisDTO.getId().setCodigoAreaTrabajo(detalleDTO.getCodigoAreaTrabajo());
					autConFisDTO.getId().setCodigoCompania(detalleDTO.getId().getCodigoCompania());
					autConFisDTO.getId().setSystemId(autorizacionDTO.getSystemId());
					autConFisDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
					autConFisDTO.setContadorFiscal(new ContadorFiscalDTO());
					autConFisDTO.setPuntoEmision(new PuntoEmisionDTO());
					autConFisDTO.getPuntoEmision().setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
					autConFisDTO.getPuntoEmision().setEstablecimientoSRI(new EstablecimientoSRIDTO());
					autConFisDTO.setContadorFiscal(new ContadorFiscalDTO());
					autConFisDTO.getContadorFiscal().setTipoDocumentoSistema(new TipoDocumentoSistemaDTO());
					autConFisDTO.getContadorFiscal().getTipoDocumentoSistema().setEstado(AuditoriaConstantes.tipoDocumentoSistemaActivo);
					autConFisDTO.getContadorFiscal().getTipoDocumentoSistema().setTipoDocumento(new TipoDocumentoDTO());
					autConFisDTO.getContadorFiscal().getTipoDocumentoSistema().getTipoDocumento().setTipo(AuditoriaConstantes.tipoDocumentoFiscal);
		
					Collection<AutorizacionContadorFiscalDTO>contadoresFiscalesCol = getServicioGImpl().getServicioP().findAutorizacionContadorFiscal(autConFisDTO, null);
					contenidoXML = XmlConverterUtil.generarXMLTramiteSolicitudBajaPreterminado(contadoresFiscalesCol,tramiteTributarioDTO);
				}

				// As in the renewal path, the fragment goes into both the combined XML and the
				// detail's own content.
				xmlTramite.append(contenidoXML);
				detalleDTO.setContenidoXml(contenidoXML.getBytes());
				detalleDTO.setEstadoDetalleTramite(AuditoriaConstantes.tramiteGenerado);

				detalleTramiteCol.add(detalleDTO);

				// The point and operation changes for each area are saved inside the loop. They
				// are issued even if a later step fails before the authorization is saved.
				if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteSolicitudAutorizacion)) {   
					solicitudAutorizacion(tramiteTributarioDTO, autorizacionDetalleDTO2, contadorCol);	
				} else if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteBajaAutorizacion)) {
					solicitudBaja(tramiteTributarioDTO, contadorCol);
				}

				secuencia=secuencia+1;

			}

			xmlTramite.append("</detalles>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("</autorizacion>");
			xmlTramite.append(System.getProperty("line.separator"));

			tramiteTributarioDTO.setDetalles(detalleTramiteCol);
			
			Document docXML = TransformerUtil.stringToXML(xmlTramite.toString());
			
			Document docXSL;
			// Each type sets the authorization's final state together with its template: request
			// gives current with the new-authorization template, withdrawal gives withdrawn with
			// the withdrawal template, and anything else gives expired with the withdrawal
			// template.
			if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteSolicitudAutorizacion)) {
				autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionVigente);
				String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(
						AuditoriaMessages.getString("ec.com.smx.auditoria.tramite.nuevaautorizacion"));
				docXSL = TransformerUtil.stringToXML(contenidoXsl);
				
			} else if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteBajaAutorizacion)) {
				autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionBaja);
				String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(
						AuditoriaMessages.getString("ec.com.smx.auditoria.tramite.bajaautorizacion"));
				docXSL = TransformerUtil.stringToXML(contenidoXsl);
			} else {
				autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionExpirada);
				String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(
						AuditoriaMessages.getString("ec.com.smx.auditoria.tramite.bajaautorizacion"));
				docXSL = TransformerUtil.stringToXML(contenidoXsl);
			}
			
			Document result = TransformerUtil.transformar(docXML, docXSL);
			
			String xml = TransformerUtil.xmlToString(result);
			tramiteTributarioDTO.setContenidoXml(xml.getBytes());
			// The authorization is saved only after the tramite content has been set.
			getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionDTO);

			// After a request is saved, each authorization detail still in the registered state
			// moves to file-applied and is saved. Every detail must have a non-null state, because
			// equals is called on it.
			if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteSolicitudAutorizacion)) {
				
				for(AutorizacionDetalleDTO autorizacionDetalleDTO2:detalleCol) {
					
					if(autorizacionDetalleDTO2.getEstado().equals(AuditoriaConstantes.autorizacionDetRegistrado)) {
						
						autorizacionDetalleDTO2.setEstado(AuditoriaConstantes.autorizacionDetArchivoAplicado);
						autorizacionDetalleDTO2.setUsuarioModificacion(tramiteTributarioDTO.getUsuarioRegistro());
						autorizacionDetalleDTO2.setFechaModificacion(ConverterUtil.getCurrentDate());
						getServicioGImpl().getServicioP().guardarAutorizacionDetalle(autorizacionDetalleDTO2);
						
					}
				}

			} 
			
			return tramiteTributarioDTO;

		} catch (CorporativoException  e) {
			// Each failure is logged with its message and then wrapped. The state changes already
			// saved in the loop are not undone here.
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (TransformerException  e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}catch (Exception e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}

	}

	/**
	 * Deactivates the establishment reached through the first counter, then closes every point: a
	 * point in process of inclusion becomes annulled and an included point becomes excluded. Since
	 * the caller's query keeps only those two states, every point takes one of these transitions.
	 * An empty collection changes nothing.
	 */
	@SuppressWarnings("unchecked")
	private void solicitudBaja(TramiteTributarioDTO tramiteTributarioDTO,
			Collection<ContadorFiscalDTO> contadorCol) throws AuditoriaException {
		if(!contadorCol.isEmpty()) {
			// Each iterator().next() call returns the first element again, so all four lines work
			// on the same establishment object.
			contadorCol.iterator().next().getPuntoEmision().getEstablecimientoSRI().setEsActivo(AuditoriaConstantes.inactivo);
			contadorCol.iterator().next().getPuntoEmision().getEstablecimientoSRI().setUsuarioModificacion(tramiteTributarioDTO.getUsuarioRegistro());
			contadorCol.iterator().next().getPuntoEmision().getEstablecimientoSRI().setFechaModificacion(ConverterUtil.getCurrentDate());
			servicioGImpl.getServicioP().guardarEstablecimientoSRI((contadorCol.iterator().next().getPuntoEmision().getEstablecimientoSRI()));

			for(ContadorFiscalDTO fiscalDTO:contadorCol){
				if (fiscalDTO.getPuntoEmision().getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)) {
					fiscalDTO.getPuntoEmision().setEstado(AuditoriaConstantes.puntoEmisionEstadoAnulado);
				} else if (fiscalDTO.getPuntoEmision().getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido)) {
					fiscalDTO.getPuntoEmision().setEstado(AuditoriaConstantes.puntoEmisionEstadoExcluido);
				}
				// The modification user and date are stamped on every point, and each point is
				// updated, after its state transition above.
				fiscalDTO.getPuntoEmision().setUsuarioModificacion(tramiteTributarioDTO.getUsuarioRegistro());
				fiscalDTO.getPuntoEmision().setFechaModificacion(ConverterUtil.getCurrentDate());


				getServicioGImpl().getServicioP().actualizarPuntoEmision(fiscalDTO.getPuntoEmision());
			}
		}
	}

	/**
	 * Approves every registered operation of the system and area, whatever its type, and sets its
	 * TIC state. It then moves the area's points that are in process of inclusion to included.
	 * Points that are already included are neither changed nor updated.
	 */
	@SuppressWarnings("unchecked")
	private void solicitudAutorizacion(TramiteTributarioDTO tramiteTributarioDTO,
			AutorizacionDetalleDTO autorizacionDetalleDTO2, Collection<ContadorFiscalDTO> contadorCol)
					throws AuditoriaException {

		OperacionPuntoEmisionDTO operacionPuntoEmisionDTO = new OperacionPuntoEmisionDTO();
		operacionPuntoEmisionDTO.setSystemId(tramiteTributarioDTO.getSystemId());
		operacionPuntoEmisionDTO.setCodigoAreaTrabajo(autorizacionDetalleDTO2.getId().getCodigoAreaTrabajo());
		operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoRegistrado);
		Collection<OperacionPuntoEmisionDTO> operacionPtoEmiCol = getServicioGImpl().getServicioP().findOperacionPuntoEmision(operacionPuntoEmisionDTO, null);
		if(operacionPtoEmiCol!=null&&operacionPtoEmiCol.size()>0){
			for(OperacionPuntoEmisionDTO emisionDTO:operacionPtoEmiCol){
				emisionDTO.setEstado(AuditoriaConstantes.estadoAprobado);
				emisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoOperacion);
				emisionDTO.setUsuarioModificacion(tramiteTributarioDTO.getUsuarioRegistro());
				emisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
				servicioGImpl.getServicioP().guardarOperacionPuntoEmision(emisionDTO);
			}
		}

		// Besides the modification stamps, the point's userId is set to the registering user of
		// the tramite.
		for(ContadorFiscalDTO contaFiscalDTO:contadorCol){
			if (contaFiscalDTO.getPuntoEmision().getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)) {
				contaFiscalDTO.getPuntoEmision().setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
				contaFiscalDTO.getPuntoEmision().setUserId(tramiteTributarioDTO.getUsuarioRegistro());
				contaFiscalDTO.getPuntoEmision().setUsuarioModificacion(tramiteTributarioDTO.getUsuarioRegistro());
				contaFiscalDTO.getPuntoEmision().setFechaModificacion(ConverterUtil.getCurrentDate());

				servicioGImpl.getServicioP().actualizarPuntoEmision(contaFiscalDTO.getPuntoEmision());
			}

		}

	}

	/**
	 * Rebuilds a renewal filing from the details already stored for the tramite. It resets the
	 * starting counter of each authorization-counter link, approves the area's registered recharge
	 * operations, and finally updates the tramite with the new content. The parameter row must
	 * exist and is read as in the renewal builder. Every exception is logged and wrapped.
	 */
	@SuppressWarnings("unchecked")
	public TramiteTributarioDTO	 regenerarTramiteRenovacion(TramiteTributarioDTO tramiteTributarioDTO)throws AuditoriaException{

		SimpleDateFormat dateFormatddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
		
		try {
			ParametroDTO parametroDTO = new ParametroDTO();
			parametroDTO.getId().setSystemId(tramiteTributarioDTO.getSystemId());
			parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroInicializarContadores);
			parametroDTO = (ParametroDTO)getServicioGImpl().findParametro(parametroDTO).toArray()[0];


			CompaniaDTO companiaDTO = new CompaniaDTO();
			companiaDTO.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
			companiaDTO = getServicioGImpl().getTablasReferenciaG().findCompaniaById(companiaDTO.getId());

			StringBuffer xmlTramite=new StringBuffer();
			xmlTramite.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<autorizacion>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<codTipoTra>").append(tramiteTributarioDTO.getCodigoTipoTramite()).append("</codTipoTra>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<ruc>").append(companiaDTO.getNumeroRuc()).append("</ruc>");
			xmlTramite.append(System.getProperty("line.separator"));

			// Unlike crearTramiteRenovacion, autNew comes from the authorization attached to the
			// tramite. autOld comes from a lookup by company and previous authorization code, and
			// its first result is used. Without an attached authorization, both numbers are
			// written as S/N.
			if (tramiteTributarioDTO.getAutorizacion()!=null) {
				xmlTramite.append("<autNew>").append(tramiteTributarioDTO.getAutorizacion().getNumeroAutorizacion()).append("</autNew>");

				if(tramiteTributarioDTO.getAutorizacion().getCodigoAutorizacionAnterior()!=null){

					AutorizacionDTO autorizacionDTO = new AutorizacionDTO();
					autorizacionDTO.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
					autorizacionDTO.getId().setCodigoAutorizacion(tramiteTributarioDTO.getAutorizacion().getCodigoAutorizacionAnterior());
					Collection<AutorizacionDTO> autorizacionAnteriorCol = getServicioGImpl().findAutorizaciones(autorizacionDTO, null);
					xmlTramite.append("<autOld>").append(autorizacionAnteriorCol.iterator().next().getNumeroAutorizacion()).append("</autOld>");

				} else {
					xmlTramite.append("<autOld>S/N</autOld>");
				}

			} else {
				xmlTramite.append("<autNew>S/N</autNew>");
				xmlTramite.append("<autOld>S/N</autOld>");
			}

			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<fecha>").append(dateFormatddMMyyyy.format(ConverterUtil.getCurrentDate())).append("</fecha>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<detalles>");
			xmlTramite.append(System.getProperty("line.separator"));

			// The stored details of this tramite, selected by company and tramite code, determine
			// which work areas are regenerated.
			TramiteTributarioDetalleDTO plantillaDetTra = new TramiteTributarioDetalleDTO();
			plantillaDetTra.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
			plantillaDetTra.getId().setCodigoTramite(tramiteTributarioDTO.getId().getCodigoTramite());
			Collection<TramiteTributarioDetalleDTO> detallesTramite = getServicioGImpl().getServicioP().findDetalleTramiteTributario(plantillaDetTra, null);

			// When this value equals valorSi, counters restart. Otherwise they continue from the
			// last used number.
			String inicializarParametro = parametroDTO.getValorParametro();
			for(TramiteTributarioDetalleDTO tramiteTributarioDetalleDTO:detallesTramite){

				// Example link for this area, company, system and the tramite's authorization,
				// limited to included points and active fiscal document types.
				AutorizacionContadorFiscalDTO autConFisDTO =  new AutorizacionContadorFiscalDTO();
				autConFisDTO.getId().setCodigoAreaTrabajo(tramiteTributarioDetalleDTO.getCodigoAreaTrabajo());
				autConFisDTO.getId().setCodigoCompania(tramiteTributarioDetalleDTO.getId().getCodigoCompania());
				autConFisDTO.getId().setSystemId(tramiteTributarioDTO.getSystemId());
				autConFisDTO.getId().setCodigoAutorizacion(tramiteTributarioDTO.getAutorizacion().getId().getCodigoAutorizacion());
				autConFisDTO.setContadorFiscal(new ContadorFiscalDTO());
				autConFisDTO.setPuntoEmision(new PuntoEmisionDTO());
				autConFisDTO.getPuntoEmision().setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
				autConFisDTO.getPuntoEmision().setEstablecimientoSRI(new EstablecimientoSRIDTO());
				autConFisDTO.setContadorFiscal(new ContadorFiscalDTO());
				autConFisDTO.getContadorFiscal().setTipoDocumentoSistema(new TipoDocumentoSistemaDTO());
				autConFisDTO.getContadorFiscal().getTipoDocumentoSistema().setEstado(AuditoriaConstantes.tipoDocumentoSistemaActivo);
				autConFisDTO.getContadorFiscal().getTipoDocumentoSistema().setTipoDocumento(new TipoDocumentoDTO());
				autConFisDTO.getContadorFiscal().getTipoDocumentoSistema().getTipoDocumento().setTipo(AuditoriaConstantes.tipoDocumentoFiscal);

				Collection<AutorizacionContadorFiscalDTO>contadoresFiscalesCol = getServicioGImpl().getServicioP().findAutorizacionContadorFiscal(autConFisDTO, null);

				for (AutorizacionContadorFiscalDTO autContadorFiscal : contadoresFiscalesCol) {

					LOG.info("setCodigoAreaTrabajo {}",autContadorFiscal.getId().getCodigoAreaTrabajo());
					LOG.info("setCodigoTipoDocumentoSmx {}",autContadorFiscal.getId().getCodigoTipoDocumentoSmx());
					LOG.info("setCodigoPuntoEmision {}",autContadorFiscal.getId().getCodigoPuntoEmision());
					LOG.info("setCodigoAutorizacion {}",autContadorFiscal.getId().getCodigoAutorizacion());

					// Each link is wrapped in a one-element list so the converter produces one
					// fragment per link. The fragment is generated before contadorInicial is
					// changed below.
					Collection<AutorizacionContadorFiscalDTO> autConFisDTOCol= new ArrayList<AutorizacionContadorFiscalDTO>();
					autConFisDTOCol.add(autContadorFiscal);
					String contenidoXML = XmlConverterUtil.generarXMLTramiteRenovacion(autConFisDTOCol, parametroDTO.getValorParametro());

					LOG.info("actualizando el contador fiscal "+autContadorFiscal.getId().getCodigoPuntoEmision());
					// With restart on, a link that allows emission starts at 1 and any other link
					// at 0. With restart off, an emitting link continues from contadorFinal, so
					// 250 becomes 251, and a non-emitting link is set to 0.
					if (inicializarParametro.equals(AuditoriaConstantes.valorSi)) {
						if (AuditoriaConstantes.valorSi.equals(autContadorFiscal.getContadorFiscal().getPermiteEmision())) {
							autContadorFiscal.setContadorInicial(1L);
						} else {
							autContadorFiscal.setContadorInicial(0L);
						}
					} else {

						if (AuditoriaConstantes.valorSi.equals(autContadorFiscal.getContadorFiscal().getPermiteEmision())) {
							Long contadorInicial = autContadorFiscal.getContadorFinal()+1L;
							autContadorFiscal.setContadorInicial(contadorInicial);
						} else {
							autContadorFiscal.setContadorInicial(0L);
						}
					}
					// The link is updated before its fragment is appended, so the database change
					// is issued even if the transformation later fails.
					getServicioGImpl().getServicioP().actualizarAutorizacionContadorFiscal(autContadorFiscal);
					xmlTramite.append(contenidoXML);

				}

				// After all links of the area are handled, the area's registered recharge
				// operations for this company and system are approved and saved.
				OperacionPuntoEmisionDTO operacionPunEmiBDTOBase = new OperacionPuntoEmisionDTO();
				operacionPunEmiBDTOBase.setCodigoAreaTrabajo(tramiteTributarioDetalleDTO.getCodigoAreaTrabajo());
				operacionPunEmiBDTOBase.getId().setCodigoCompania(tramiteTributarioDetalleDTO.getId().getCodigoCompania());
				operacionPunEmiBDTOBase.setSystemId(tramiteTributarioDTO.getSystemId());
				operacionPunEmiBDTOBase.setEstado(AuditoriaConstantes.estadoRegistrado);
				operacionPunEmiBDTOBase.setTipoOperacion(AuditoriaConstantes.operacionRecarga);

				Collection<OperacionPuntoEmisionDTO> operacionPuntoEmisionCol = getServicioGImpl().findOperacionPuntoEmision(operacionPunEmiBDTOBase, null);
				for (OperacionPuntoEmisionDTO operacionRegistrada : operacionPuntoEmisionCol) {
					operacionRegistrada.setEstado(AuditoriaConstantes.estadoAprobado);
					getServicioGImpl().guardarOperacionPuntoEmision(operacionRegistrada);
				}

			}

			xmlTramite.append("</detalles>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("</autorizacion>");
			xmlTramite.append(System.getProperty("line.separator"));
			
			// Same template key as the renewal builder. Unlike that method, the tramite is updated
			// here through actualizarTramiteTributario.
			Document docXML = TransformerUtil.stringToXML(xmlTramite.toString());
			
			String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(
					AuditoriaMessages.getString("ec.com.smx.auditoria.tramite.cambiosoftware"));
			Document docXSL = TransformerUtil.stringToXML(contenidoXsl);
			Document result = TransformerUtil.transformar(docXML, docXSL);
			
			String xml = TransformerUtil.xmlToString(result);
			tramiteTributarioDTO.setContenidoXml(xml.getBytes());
			
			LOG.info("actualizando el tramite {}", tramiteTributarioDTO.getId().getCodigoTramite());
			getServicioGImpl().getServicioP().actualizarTramiteTributario(tramiteTributarioDTO);
			return tramiteTributarioDTO;

		}catch (Exception e) {
			LOG.error("Error {}",e);
			throw new AuditoriaException(e);
		}

	}

	/**
	 * For each requested recharge, first aligns the fiscal counter's permite-emision flag with the
	 * request. It then either annuls the registered recharges already pending for the same point,
	 * area, company, system and document type, or stores the request as a new operation when none
	 * is pending. A second request for a point that already has a pending one therefore cancels
	 * that one and adds nothing. There is no catch block, so service exceptions propagate
	 * unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void registrarRecargaDocumento(Collection<OperacionPuntoEmisionDTO> operacionPunEmiCol)throws AuditoriaException{

		for (OperacionPuntoEmisionDTO operacionPunEmiDTO : operacionPunEmiCol) {

			// Counter key built from the request's point, area, document type, and the company and
			// system of its emission point. Only the first counter found is used.
			ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
			contadorFiscalDTO.getId().setCodigoPuntoEmision(operacionPunEmiDTO.getCodigoPuntoEmision());
			contadorFiscalDTO.getId().setCodigoAreaTrabajo(operacionPunEmiDTO.getCodigoAreaTrabajo());
			contadorFiscalDTO.getId().setCodigoCompania(operacionPunEmiDTO.getPuntoEmision().getId().getCodigoCompania());
			contadorFiscalDTO.getId().setSystemId(operacionPunEmiDTO.getPuntoEmision().getId().getSystemId());
			contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(operacionPunEmiDTO.getTipoDocumento().getId().getCodigoTipoDocumentoSmx());

			Collection<ContadorFiscalDTO> contadoresFiscales = getServicioGImpl().findContadorFiscal(contadorFiscalDTO, null);
			LOG.info("Se encontro el contador fiscal {}", contadoresFiscales.size());
			if(!contadoresFiscales.isEmpty()){
				contadorFiscalDTO = contadoresFiscales.iterator().next();

				// The counter is saved only when the flag actually differs, which avoids a write
				// when nothing changed. This happens whether the recharge is annulled or stored
				// below.
				if (!operacionPunEmiDTO.getNpPermiteEmision().equals(contadorFiscalDTO.getPermiteEmision())) {
					LOG.info("Se cambia a permite emision {}", operacionPunEmiDTO.getNpPermiteEmision());

					contadorFiscalDTO.setPermiteEmision(operacionPunEmiDTO.getNpPermiteEmision());
					getServicioGImpl().getServicioP().guardarContadorFiscal(contadorFiscalDTO);
				}

			}

			// Example object for pending recharges. It uses the same key fields as the counter
			// lookup, plus the registered state and the recharge operation type.
			OperacionPuntoEmisionDTO operacionPunEmiBDTOBase = new OperacionPuntoEmisionDTO();
			operacionPunEmiBDTOBase.setCodigoPuntoEmision(operacionPunEmiDTO.getCodigoPuntoEmision());
			operacionPunEmiBDTOBase.setCodigoAreaTrabajo(operacionPunEmiDTO.getCodigoAreaTrabajo());
			operacionPunEmiBDTOBase.getId().setCodigoCompania(operacionPunEmiDTO.getPuntoEmision().getId().getCodigoCompania());
			operacionPunEmiBDTOBase.setSystemId(operacionPunEmiDTO.getPuntoEmision().getId().getSystemId());
			operacionPunEmiBDTOBase.setCodigoTipoDocumentoSmx(operacionPunEmiDTO.getTipoDocumento().getId().getCodigoTipoDocumentoSmx());
			operacionPunEmiBDTOBase.setEstado(AuditoriaConstantes.estadoRegistrado);
			operacionPunEmiBDTOBase.setTipoOperacion(AuditoriaConstantes.operacionRecarga);

			Collection<OperacionPuntoEmisionDTO> operacionPuntoEmisionCol = getServicioGImpl().findOperacionPuntoEmision(operacionPunEmiBDTOBase, null);

			if(!operacionPuntoEmisionCol.isEmpty()){	
				for(OperacionPuntoEmisionDTO operacionPuntoEmisionDTO:operacionPuntoEmisionCol){
					operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoAnulado);
					LOG.info("se anula la operacion {}",operacionPuntoEmisionDTO.getId().getCodigoOperacion());
					getServicioGImpl().guardarOperacionPuntoEmision(operacionPuntoEmisionDTO);
				}
			} else {	
				LOG.info("se guarda la nueva operacion con contador{}",operacionPunEmiDTO.getContador());
				// The new operation takes its system from its emission point and its code from the
				// operation sequence before it is saved.
				operacionPunEmiDTO.setSystemId(operacionPunEmiDTO.getPuntoEmision().getId().getSystemId());
				operacionPunEmiDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoOperacion);
				operacionPunEmiDTO.getId().setCodigoOperacion(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaOperacion));
				getServicioGImpl().guardarOperacionPuntoEmision(operacionPunEmiDTO);
			}

		}


	}

	/**
	 * Builds a recharge filing from every registered recharge operation of the system and approves
	 * them. The header's tramite type is taken from the most recent generated non-recharge tramite
	 * of that system, and the authorization number from a current authorization with the code
	 * given in the input. The returned tramite gets a new code and XML but no details, and it is
	 * not saved here.
	 */
	@SuppressWarnings("unchecked")
	public TramiteTributarioDTO	 crearRecargaDocumentos(TramiteTributarioDTO tramiteTributarioDTO)throws AuditoriaException{

		SimpleDateFormat dateFormatddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");

		try {
			// Example object plus criteria for the latest generated tramite of the system whose
			// type is not recharge. Descending fechaRegistro with one result gives the newest one.
			TramiteTributarioDTO tramiteTributario = new TramiteTributarioDTO();
			tramiteTributario.setEstadoTramite(AuditoriaConstantes.tramiteGenerado);
			tramiteTributario.setSystemId((tramiteTributarioDTO.getSystemId()));
			tramiteTributario.setOrderByField(OrderBy.orderDesc("fechaRegistro"));
			tramiteTributario.setMaxResults(1);
			tramiteTributario.setFirstResult(0);

			CriteriaSearch criteriaSearch = new CriteriaSearch();
			criteriaSearch.addCriteriaSearchParameter(new CriteriaSearchParameter("codigoTipoTramite", ComparatorTypeEnum.NOT_EQUAL_COMPARATOR, new Integer[]{AuditoriaConstantes.tramiteRecargaDocumentos}));
			SearchResultDTO<TramiteTributarioDTO> tramiteCol = getServicioGImpl().findTramiteTributario(tramiteTributario, criteriaSearch);
			
			if(tramiteCol.getCountResults() > 0) {
				tramiteTributario = tramiteCol.getResults().iterator().next();
			} else {
				// This exception is raised inside the try, so the generic catch below logs it and
				// wraps it in another AuditoriaException.
				throw new AuditoriaException("No existe un tramite anterior para el sistema "+tramiteTributarioDTO.getSystemId());
			}
			


			CompaniaDTO companiaDTO = new CompaniaDTO();
			companiaDTO.getId().setCodigoCompania(tramiteTributarioDTO.getId().getCodigoCompania());
			companiaDTO = getServicioGImpl().getTablasReferenciaG().findCompaniaById(companiaDTO.getId());

			// The authorization is matched by the code supplied on the input tramite and the
			// current state. When nothing matches, numAut falls back to S/N.
			AutorizacionDTO autorizacionDTO = new AutorizacionDTO();
			autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionVigente);
			autorizacionDTO.getId().setCodigoAutorizacion(tramiteTributarioDTO.getCodigoAutorizacion());

			Collection<AutorizacionDTO> autorizacionCol = getServicioGImpl().getServicioP().findAutorizaciones(autorizacionDTO, null);

			StringBuffer xmlTramite=new StringBuffer();
			xmlTramite.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<autorizacion>");
			xmlTramite.append(System.getProperty("line.separator"));
			// codTipoTra is taken from the previous tramite found above, not from the recharge
			// tramite itself.
			xmlTramite.append("<codTipoTra>").append(tramiteTributario.getCodigoTipoTramite()).append("</codTipoTra>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<ruc>").append(companiaDTO.getNumeroRuc()).append("</ruc>");
			xmlTramite.append(System.getProperty("line.separator"));

			if(autorizacionCol!=null&&autorizacionCol.size()>0){
				xmlTramite.append("<numAut>").append(((AutorizacionDTO)autorizacionCol.toArray()[0]).getNumeroAutorizacion()).append("</numAut>");
			} else {
				xmlTramite.append("<numAut>S/N</numAut>");
			}

			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<fecha>").append(dateFormatddMMyyyy.format(ConverterUtil.getCurrentDate())).append("</fecha>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("<detalles>");
			xmlTramite.append(System.getProperty("line.separator"));

			// Example object for registered recharge operations of the system, ordered by area and
			// then by registration date. The empty document type and point objects are created so
			// their fields can be read in the loop.
			OperacionPuntoEmisionDTO emisionDTO = new OperacionPuntoEmisionDTO();
			emisionDTO.setTipoOperacion(AuditoriaConstantes.operacionRecarga);
			emisionDTO.setSystemId(tramiteTributarioDTO.getSystemId());
			emisionDTO.setEstado(AuditoriaConstantes.estadoRegistrado);
			emisionDTO.setTipoDocumento(new TipoDocumentoDTO());
			emisionDTO.setPuntoEmision(new PuntoEmisionDTO());
			emisionDTO.setOrderByField(OrderBy.orderAsc("codigoAreaTrabajo","fechaRegistro"));

			Collection<OperacionPuntoEmisionDTO> operacionCol = getServicioGImpl().getServicioP().findOperacionPuntoEmision(emisionDTO, null);
			// A new code from the tramite sequence is assigned before the loop and stamped on
			// every approved operation.
			tramiteTributarioDTO.getId().setCodigoTramite(Integer.parseInt(AuditoriaSecuencia.getSequence(AuditoriaConstantes.secuenciaTramite).toString()));
			Map<Integer, EstablecimientoSRIDTO> mapEstablecimiento = new HashMap<Integer, EstablecimientoSRIDTO>();
			for (OperacionPuntoEmisionDTO operacionPuntoEmisionDTO: operacionCol){
				operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoAprobado);
				EstablecimientoSRIDTO establecimientoSRIDTO = null;

				if (mapEstablecimiento.containsKey(operacionPuntoEmisionDTO.getCodigoAreaTrabajo())) {
					establecimientoSRIDTO = mapEstablecimiento.get(operacionPuntoEmisionDTO.getCodigoAreaTrabajo());
				} else {
					// The establishment is looked up by area and by the system id under its audit
					// key, and the first result is used. An empty result throws and is wrapped by
					// the catch below.
					establecimientoSRIDTO = new EstablecimientoSRIDTO();
					establecimientoSRIDTO.getId().setCodigoAreaTrabajo(operacionPuntoEmisionDTO.getCodigoAreaTrabajo());
					establecimientoSRIDTO.getId().setSystemIdAuditoria(tramiteTributarioDTO.getSystemId());
					establecimientoSRIDTO = (EstablecimientoSRIDTO)getServicioGImpl().getServicioP().findEstablecimientoSRI(establecimientoSRIDTO, null).toArray()[0];
				}

				xmlTramite.append("<detalle>");
				xmlTramite.append(System.getProperty("line.separator"));
				xmlTramite.append("<codDoc>").append(operacionPuntoEmisionDTO.getTipoDocumento().getCodigoTipoDocumentoSri()).append("</codDoc>");
				xmlTramite.append(System.getProperty("line.separator"));
				xmlTramite.append("<estab>").append(XmlConverterUtil.leftPad(establecimientoSRIDTO.getCodigoInternoSRI().toString(),3,"0")).append("</estab>");
				xmlTramite.append(System.getProperty("line.separator"));
				xmlTramite.append("<ptoEmi>").append(XmlConverterUtil.leftPad(operacionPuntoEmisionDTO.getPuntoEmision().getId().getCodigoPuntoEmision(),3,"0")).append("</ptoEmi>");
				xmlTramite.append(System.getProperty("line.separator"));

				// A recarga always reports its counter as inicio, and the transformation below uses the
				// inclusion template.
				xmlTramite.append("<inicio>").append(operacionPuntoEmisionDTO.getContador()).append("</inicio>");
				xmlTramite.append(System.getProperty("line.separator"));

				xmlTramite.append("</detalle>");
				xmlTramite.append(System.getProperty("line.separator"));

				// Each operation is approved, stamped with the user and the new tramite code, and
				// saved. A later failure in the transformation does not undo these saves.
				operacionPuntoEmisionDTO.setEstado(AuditoriaConstantes.estadoAprobado);
				operacionPuntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
				operacionPuntoEmisionDTO.setUsuarioModificacion(tramiteTributarioDTO.getUsuarioRegistro());
				operacionPuntoEmisionDTO.setCodigoTramite(tramiteTributarioDTO.getId().getCodigoTramite());

				getServicioGImpl().guardarOperacionPuntoEmision(operacionPuntoEmisionDTO);
			}

			xmlTramite.append("</detalles>");
			xmlTramite.append(System.getProperty("line.separator"));
			xmlTramite.append("</autorizacion>");
			xmlTramite.append(System.getProperty("line.separator"));

			// Only the recharge operations found above make up the detalles block. Their inicio
			// values feed the inclusion template.
			Document docXML = TransformerUtil.stringToXML(xmlTramite.toString());
			String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(
					AuditoriaMessages.getString("ec.com.smx.auditoria.tramite.inclusion"));
			Document docXSL = TransformerUtil.stringToXML(contenidoXsl);
			Document result = TransformerUtil.transformar(docXML, docXSL);
			
			String xml = TransformerUtil.xmlToString(result);
			tramiteTributarioDTO.setContenidoXml(xml.getBytes());
			
			LOG.info("actualizando el tramite {}", tramiteTributarioDTO.getId().getCodigoTramite());
			return tramiteTributarioDTO;

		}catch (Exception e) {
			// Every failure, including the missing-previous-tramite case, is logged and wrapped.
			LOG.error("Error {}",e);
			throw new AuditoriaException(e);
		}

	}

}
