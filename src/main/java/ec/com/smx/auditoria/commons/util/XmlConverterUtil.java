/*
 * Turns tax-counter data into XML text: detail blocks for authorization, cancellation,
 * software-change, renewal and pre-printed procedures, query documents for final and current
 * counters, an operator export, and a sales report. Record-based builders pull batches from a
 * KeyedToRecords cursor with next() until it returns null or an empty array. Collection-based
 * builders walk DTO graphs. Both append to a buffer local to the call. The detail builders return
 * bare <detalle> blocks with no root element, while the query, operator and report builders wrap
 * their output in a root element. The final-counter query goes further, running its XML through an
 * XSL template into HTML. The class shares no state besides the LOG it gets from AuditoriaLogger,
 * and the pad helpers fix the estab and ptoEmi codes to three digits.
 */
package ec.com.smx.auditoria.commons.util;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.smx.archivos4690.baseobjects.Field;
import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;
import ec.com.smx.archivos4690.keyedfiles.KeyedToRecords;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.dto.TipoDocumentoDTO;
import ec.com.smx.auditoria.dto.TramiteTributarioDTO;
import ec.com.smx.facturacion.commons.exception.FacturacionException;
import ec.com.smx.facturacion.commons.factory.FacturacionFactory;
import ec.com.smx.facturacion.commons.resources.FacturacionMessages;
import ec.com.smx.facturacion.dto.DocumentoDTO;
import ec.com.smx.facturacion.dto.DocumentoRelacionDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.common.util.TransformerUtil;
import ec.com.smx.framework.exception.FrameworkException;
import ec.com.smx.framework.factory.FrameworkFactory;
import ec.com.smx.framework.security.dto.UserDto;
import ec.com.smx.tlog.commons.util.TLogConstantes;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jdom.Document;
import org.xml.sax.SAXException;

/**
 * Converter - Metodos genericos del modulo.
 */
public class XmlConverterUtil implements AuditoriaLogger {

	/**
	 * Emits one <detalle> block for each record whose point of emission and document type are both
	 * found in the maps, and silently skips the rest. The point-of-emission key is the
	 * establishment's work-area code followed by the record's first field parsed as an integer, so
	 * area 12 with field "005" looks up "125". A block gets a <fin> counter only when the
	 * procedure is a cancellation; for an authorization request it carries just codDoc, estab and
	 * ptoEmi.
	 */
	public static String generarXMLTramiteSolicitudBajaAutorizacion(KeyedToRecords solicitudAutorizacionKeyedToRecords,HashMap<String, PuntoEmisionDTO> puntoEmisionMap, EstablecimientoSRIDTO establecimientoSRIDTO,
			HashMap<String, TipoDocumentoDTO> tipoDocumentoMap, TramiteTributarioDTO tramiteTributarioDTO) throws AuditoriaException {
		// The buffer is returned as is, so the result is an empty string when no record passes the
		// filters.
		StringBuffer strSol4690 = new StringBuffer();
		try {

			// Iteramos los registros
			Record[] solicitudAutorizacionRecords = solicitudAutorizacionKeyedToRecords.next();
			// Each call to next() advances the cursor, so the loop reads every batch exactly once
			// and the cursor cannot be reused afterwards.
			while (solicitudAutorizacionRecords != null && solicitudAutorizacionRecords.length > 0) {
				for (int index = 0; index < solicitudAutorizacionRecords.length; index++) {
					// verificamos que el punto de emision exista y el tipo de documento
					String codigoPuntoEmisionSRI = "";
					// Field 0 holds the point-of-emission code. new Integer below throws
					// NumberFormatException for non-numeric text, and no catch here handles that
					// exception, so it escapes the method.
					String codigoPuntoEmision = ((Field) solicitudAutorizacionRecords[index].getFields().toArray()[0]).getValue().trim();
					PuntoEmisionDTO punto = puntoEmisionMap.get(new StringBuilder(establecimientoSRIDTO.getId().getCodigoAreaTrabajo().toString())
							.append(new Integer(codigoPuntoEmision).toString()).toString());
					// The document type comes from field 1, parsed to an integer and back, so "03"
					// becomes the map key "3". It is looked up only when the point was found.
					TipoDocumentoDTO tipoBuscar = punto == null ? null : tipoDocumentoMap.get(new Integer(((Field) solicitudAutorizacionRecords[index].getFields().toArray()[1]).getValue().toString().trim()).toString());
					if (punto != null && tipoBuscar != null) {
						// The establishment's internal SRI code is left-padded to three
						// characters, so 7 becomes "007".
						String codigoEstablecimiento = leftPad(establecimientoSRIDTO.getCodigoInternoSRI().toString(), 3, "0");
						// The same normalization as the type lookup is applied here, so the
						// comparisons below see "2" or "3" and never "02" or "03".
						String codigoSuperMarket =  new Integer(((Field) solicitudAutorizacionRecords[index].getFields().toArray()[1]).getValue().toString().trim()).toString();
						String codigoDocumento = "";
						//Si es nota de venta le valoramos con 0 sino ponemos normal
						if (codigoSuperMarket.equals("2")) {
							// Code "2" maps to "0", which the check below uses to drop the record
							// without writing a block.
							codigoDocumento = "0";
						} else if (codigoSuperMarket.equals("3")) {
							codigoDocumento = "1";
						} else {
							// The key is identical to the one that produced tipoBuscar, which is
							// non-null inside this branch, so this get cannot return null.
							codigoDocumento = tipoDocumentoMap.get(new Integer(((Field) solicitudAutorizacionRecords[index].getFields().toArray()[1]).getValue().toString().trim()).toString()).getCodigoTipoDocumentoSri();
						}
						// Validamos que el tipo de documento seleccionado no sea nota de venta
						if (!codigoDocumento.equals("0")) {
							// The same key as the punto lookup is rebuilt, so this reads the point
							// found earlier and takes its SRI point code, padded to three
							// characters.
							codigoPuntoEmisionSRI = puntoEmisionMap.get(new StringBuilder(establecimientoSRIDTO.getId().getCodigoAreaTrabajo().toString())
									.append(new Integer(codigoPuntoEmision).toString()).toString()).getId().getCodigoPuntoEmision();
							codigoPuntoEmisionSRI = leftPad(codigoPuntoEmisionSRI, 3, "0");
							// Lines are split with the platform's line.separator, so the exact
							// text differs between Windows and Unix hosts.
							strSol4690.append("<detalle>");
							strSol4690.append(System.getProperty("line.separator"));
							strSol4690.append(new StringBuilder("<codDoc>").append(codigoDocumento).append("</codDoc>").toString());
							strSol4690.append(System.getProperty("line.separator"));
							strSol4690.append(new StringBuilder("<estab>").append(codigoEstablecimiento).append("</estab>").toString());
							strSol4690.append(System.getProperty("line.separator"));
							strSol4690.append(new StringBuilder("<ptoEmi>").append(codigoPuntoEmisionSRI).append("</ptoEmi>").toString());
							strSol4690.append(System.getProperty("line.separator"));
							// If the procedure type matches neither constant, the block still gets
							// written, only without a counter element.
							if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteSolicitudAutorizacion)) {
								LOG.info("");
							} else if (tramiteTributarioDTO.getCodigoTipoTramite().equals(AuditoriaConstantes.tramiteBajaAutorizacion)) {
								// An empty or blank third field maps to 0. Any other value is
								// trimmed and parsed, so "  42" gives 42.
								Integer contador = ((Field) solicitudAutorizacionRecords[index].getFields().toArray()[2]).getValue().trim().equals("") ? 0 : Integer.parseInt(((Field) solicitudAutorizacionRecords[index].getFields().toArray()[2]).getValue().trim());
								// <fin> carries the counter read from field 2, for example 42.
								strSol4690.append(new StringBuilder("<fin>").append(contador).append("</fin>").toString());
							}
							// This separator is written on every path and closes the optional
							// counter line before </detalle>.
							strSol4690.append(System.getProperty("line.separator"));
							strSol4690.append("</detalle>");
							strSol4690.append(System.getProperty("line.separator"));
						}
					}
				}
				// siguiente
				solicitudAutorizacionRecords = solicitudAutorizacionKeyedToRecords.next();
			}

		} catch (DocumentNotValidException e) {
			// Each of the three document exceptions is logged and wrapped in AuditoriaException,
			// and the partly built buffer is dropped.
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotFoundException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotWellFormedException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
		return strSol4690.toString();
	}

	/**
	 * Uses the same record filtering and code mapping as the cancellation builder. Each block
	 * instead carries <finOld> with the counter from field 2 and <iniNew> with that counter plus
	 * one, so field "120" gives 120 and 121, and an empty field gives 0 and 1.
	 */
	public static String generarXMLTramiteCambioSoftware(KeyedToRecords solicitudAutorizacionKeyedToRecords,
			HashMap<String, PuntoEmisionDTO> puntoEmisionMap, EstablecimientoSRIDTO establecimientoSRIDTO,
			HashMap<String, TipoDocumentoDTO> tipoDocumentoMap) throws AuditoriaException {
		// The buffer collects only the <detalle> blocks; the caller supplies any enclosing
		// element.
		StringBuffer strSol4690 = new StringBuffer();
		try {
			// Iteramos los registros
			Record[] solicitudAutorizacionRecords = solicitudAutorizacionKeyedToRecords.next();
			// Batches are read until next() yields null or an empty array.
			while (solicitudAutorizacionRecords != null && solicitudAutorizacionRecords.length > 0) {
				for (int index = 0; index < solicitudAutorizacionRecords.length; index++) {
					// verificamos que el punto de emision exista y el tipo de documento
					String codigoPuntoEmisionSRI = "";
					String codigoPuntoEmision = ((Field) solicitudAutorizacionRecords[index].getFields().toArray()[0]).getValue().trim();
					// The key is the work-area code plus the integer value of field 0, so leading
					// zeros in the record are ignored.
					PuntoEmisionDTO punto = puntoEmisionMap.get(new StringBuilder(establecimientoSRIDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codigoPuntoEmision).toString()).toString());
					TipoDocumentoDTO tipoBuscar = punto == null ? null : tipoDocumentoMap.get(new Integer(((Field) solicitudAutorizacionRecords[index].getFields().toArray()[1]).getValue().toString().trim()).toString());
					if (punto != null && tipoBuscar != null) {
						String codigoEstablecimiento = leftPad(establecimientoSRIDTO.getCodigoInternoSRI().toString(), 3, "0");
						String codigoSuperMarket = new Integer(((Field) solicitudAutorizacionRecords[index].getFields().toArray()[1]).getValue().toString().trim()).toString();
						String codigoDocumento = "";
						//Si es nota de venta le valoramos con 0 sino ponemos normal
						if (codigoSuperMarket.equals("2")) {
							codigoDocumento = "0";
						} else if (codigoSuperMarket.equals("3")) {
							codigoDocumento = "1";
						} else {
							// Not reached for codes "2" and "3". For other codes, the non-null
							// tipoBuscar guarantees this lookup succeeds.
							codigoDocumento = tipoDocumentoMap.get(new Integer(((Field) solicitudAutorizacionRecords[index].getFields().toArray()[1]).getValue().toString().trim()).toString()).getCodigoTipoDocumentoSri();
						}
						// Validamos que el tipo de documento seleccionado no sea nota de venta
						if (!codigoDocumento.equals("0")) {
							// The SRI point code comes from the DTO already located by the same
							// key, then padded to three characters.
							codigoPuntoEmisionSRI = puntoEmisionMap.get(new StringBuilder(establecimientoSRIDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codigoPuntoEmision).toString()).toString()).getId().getCodigoPuntoEmision();
							codigoPuntoEmisionSRI = leftPad(codigoPuntoEmisionSRI, 3, "0");
							// The third field is read the same way as in the baja procedure:
							// empty or blank gives 0, otherwise it is trimmed and parsed.
							Integer contador = ((Field) solicitudAutorizacionRecords[index].getFields().toArray()[2]).getValue()
									.trim().equals("") ? 0 : Integer.parseInt(((Field) solicitudAutorizacionRecords[index].getFields()
									.toArray()[2]).getValue().trim());
							// Block order is codDoc, estab, ptoEmi, finOld, iniNew, and each
							// element goes on its own line.
							strSol4690.append("<detalle>");
							strSol4690.append(System.getProperty("line.separator"));
							strSol4690.append(new StringBuilder("<codDoc>").append(codigoDocumento).append("</codDoc>").toString());
							strSol4690.append(System.getProperty("line.separator"));
							strSol4690.append(new StringBuilder("<estab>").append(codigoEstablecimiento).append("</estab>").toString());
							strSol4690.append(System.getProperty("line.separator"));
							strSol4690.append(new StringBuilder("<ptoEmi>").append(codigoPuntoEmisionSRI).append("</ptoEmi>").toString());
							strSol4690.append(System.getProperty("line.separator"));
							strSol4690.append(new StringBuilder("<finOld>").append(contador).append("</finOld>").toString());
							strSol4690.append(System.getProperty("line.separator"));
							// contador is an Integer, so the increment unboxes, adds one and
							// reboxes. At Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
							contador = contador + 1;
							strSol4690.append(new StringBuilder("<iniNew>").append(contador).append("</iniNew>").toString());
							strSol4690.append(System.getProperty("line.separator"));
							strSol4690.append("</detalle>");
							strSol4690.append(System.getProperty("line.separator"));
						}
					}
				}
				// siguiente
				solicitudAutorizacionRecords = solicitudAutorizacionKeyedToRecords.next();
			}

		} catch (DocumentNotValidException e) {
			// Cursor errors are logged and rethrown as AuditoriaException, and no partial result
			// is returned.
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotFoundException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotWellFormedException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
		return strSol4690.toString();
	}

	/**
	 * Writes one <detalle> per authorization counter with no filtering. <finOld> is the stored
	 * final counter. <iniNew> depends on two flags: when counters are reset and the counter
	 * permits emission, it is 1; when they are not reset and emission is permitted, it is the
	 * final counter plus one, so 500 gives 501; when emission is not permitted, it is 0 either
	 * way.
	 */
	public static String generarXMLTramiteRenovacion(Collection<AutorizacionContadorFiscalDTO> autorizacionContadorFiscalCol, String inicializarParametro) throws AuditoriaException {
		// The collection is iterated in its own order, so the blocks follow that order.
		StringBuffer strReno = new StringBuffer();
		for (AutorizacionContadorFiscalDTO autCon : autorizacionContadorFiscalCol) {
			strReno.append("<detalle>");
			strReno.append(System.getProperty("line.separator"));
			strReno.append(new StringBuilder("<codDoc>").append(autCon.getContadorFiscal().getTipoDocumentoSistema().getTipoDocumento().getCodigoTipoDocumentoSri()).append("</codDoc>").toString());
			strReno.append(System.getProperty("line.separator"));
			// The establishment code comes through the point of emission, while ptoEmi comes from
			// the counter's id, and both are padded to three characters.
			strReno.append(new StringBuilder("<estab>").append(leftPad(autCon.getPuntoEmision().getEstablecimientoSRI().getCodigoInternoSRI().toString(), 3, "0")).append("</estab>").toString());
			strReno.append(System.getProperty("line.separator"));
			strReno.append(new StringBuilder("<ptoEmi>").append(leftPad(autCon.getId().getCodigoPuntoEmision(), 3, "0")).append("</ptoEmi>").toString());
			strReno.append(System.getProperty("line.separator"));
			// StringBuilder.append(Object) writes the value's toString, or the text "null" for a
			// null reference.
			strReno.append(new StringBuilder("<finOld>").append(autCon.getContadorFinal()).append("</finOld>").toString());
			strReno.append(System.getProperty("line.separator"));
			// si se inicializan los contadores, el nuevo inicio es 1; si no, continua desde el contador final
			if (inicializarParametro.equals(AuditoriaConstantes.valorSi)) {
				if (autCon.getContadorFiscal().getPermiteEmision().equals(AuditoriaConstantes.valorSi)) {
					strReno.append("<iniNew>1</iniNew>");
				} else {
					strReno.append("<iniNew>0</iniNew>");
				}
			} else {
				if (autCon.getContadorFiscal().getPermiteEmision().equals(AuditoriaConstantes.valorSi)) {
					// Adding 1L does the sum in long arithmetic whether the final counter is an
					// int or a long value.
					strReno.append(new StringBuilder("<iniNew>").append(autCon.getContadorFinal() + 1L).append("</iniNew>").toString());
				} else {
					strReno.append("<iniNew>0</iniNew>");
				}
			}
			strReno.append(System.getProperty("line.separator"));
			strReno.append("</detalle>");
			strReno.append(System.getProperty("line.separator"));
		}
		return strReno.toString();
	}

	/**
	 * Writes one <detalle> per fiscal counter. <inicio> is filled straight from the counter's
	 * permiteEmision value, not from any numeric counter.
	 */
	public static String generarXMLTramiteSolicitudPreterminado(Collection<ContadorFiscalDTO> contadorFiscalCol, TramiteTributarioDTO tramiteTributarioDTO) throws AuditoriaException {
		StringBuffer strSol4690 = new StringBuffer();
		for (ContadorFiscalDTO conFis : contadorFiscalCol) {
			strSol4690.append("<detalle>");
			strSol4690.append(System.getProperty("line.separator"));
			// The SRI document code is reached through the system document type, then its base
			// document type.
			strSol4690.append(new StringBuilder("<codDoc>").append(conFis.getTipoDocumentoSistema().getTipoDocumento().getCodigoTipoDocumentoSri()).append("</codDoc>").toString());
			strSol4690.append(System.getProperty("line.separator"));
			strSol4690.append(new StringBuilder("<estab>").append(leftPad(conFis.getPuntoEmision().getEstablecimientoSRI().getCodigoInternoSRI().toString(), 3, "0")).append("</estab>").toString());
			strSol4690.append(System.getProperty("line.separator"));
			strSol4690.append(new StringBuilder("<ptoEmi>").append(leftPad(conFis.getId().getCodigoPuntoEmision(), 3, "0")).append("</ptoEmi>").toString());
			strSol4690.append(System.getProperty("line.separator"));
			// Whatever getPermiteEmision returns is written verbatim inside <inicio>.
			strSol4690.append(new StringBuilder("<inicio>").append(conFis.getPermiteEmision()).append("</inicio>").toString());
			strSol4690.append(System.getProperty("line.separator"));
			strSol4690.append("</detalle>");
			strSol4690.append(System.getProperty("line.separator"));
		}
		return strSol4690.toString();
	}

	/**
	 * Writes one <detalle> per authorization counter, with <fin> set to the counter's cancellation
	 * final value (contadorFinalBaja) rather than its regular final value.
	 */
	public static String generarXMLTramiteSolicitudBajaPreterminado(Collection<AutorizacionContadorFiscalDTO> autContadorFiscalCol, TramiteTributarioDTO tramiteTributarioDTO) throws AuditoriaException {
		StringBuffer strBajP = new StringBuffer();
		for (AutorizacionContadorFiscalDTO autContFis : autContadorFiscalCol) {
			strBajP.append("<detalle>");
			strBajP.append(System.getProperty("line.separator"));
			strBajP.append(new StringBuilder("<codDoc>").append(autContFis.getContadorFiscal().getTipoDocumentoSistema().getTipoDocumento().getCodigoTipoDocumentoSri()).append("</codDoc>").toString());
			strBajP.append(System.getProperty("line.separator"));
			// The padding matches the other builders, so estab and ptoEmi are always at least
			// three characters long.
			strBajP.append(new StringBuilder("<estab>").append(leftPad(autContFis.getPuntoEmision().getEstablecimientoSRI().getCodigoInternoSRI().toString(), 3, "0")).append("</estab>").toString());
			strBajP.append(System.getProperty("line.separator"));
			strBajP.append(new StringBuilder("<ptoEmi>").append(leftPad(autContFis.getId().getCodigoPuntoEmision(), 3, "0")).append("</ptoEmi>").toString());
			strBajP.append(System.getProperty("line.separator"));
			// A null cancellation counter would be written as the text "null".
			strBajP.append(new StringBuilder("<fin>").append(autContFis.getContadorFinalBaja()).append("</fin>").toString());
			strBajP.append(System.getProperty("line.separator"));
			strBajP.append("</detalle>");
			strBajP.append(System.getProperty("line.separator"));
		}
		return strBajP.toString();
	}

	/**
	 * Builds a complete XML document with a declaration and a <local> root, holding one <usuario>
	 * element per record. Fields are read by position 0 to 23 into operator, password, options,
	 * indicat0 to indicat19 and name, so every record must have at least 24 fields or toArray()
	 * indexing throws ArrayIndexOutOfBoundsException.
	 */
	public static String convertEamoperaToXml(KeyedToRecords eamoperaKeyedToRecords) throws AuditoriaException {
		StringBuffer strEamopera = new StringBuffer();
		// No encoding attribute is declared, and the elements are written without line breaks.
		strEamopera.append("<?xml version=\"1.0\"?>");
		strEamopera.append("<local>");

		try {

			// Obtenemos el registro del key file
			Record[] productosCargaRecords = eamoperaKeyedToRecords.next();

			// Procesamos
			while (productosCargaRecords != null && productosCargaRecords.length > 0) {
				// Procesamos los registros
				for (int index = 0; index < productosCargaRecords.length; index++) {
					// Values are copied as read, without trimming, so padded fixed-width text
					// keeps its spaces.
					strEamopera.append("<usuario>");
					strEamopera.append(new StringBuilder("<operator>").append(((Field) productosCargaRecords[index].getFields().toArray()[0]).getValue()).append("</operator>").toString());
					strEamopera.append(new StringBuilder("<password>").append(((Field) productosCargaRecords[index].getFields().toArray()[1]).getValue()).append("</password>").toString());
					strEamopera.append(new StringBuilder("<options>").append(((Field) productosCargaRecords[index].getFields().toArray()[2]).getValue()).append("</options>").toString());
					strEamopera.append(new StringBuilder("<indicat0>").append(((Field) productosCargaRecords[index].getFields().toArray()[3]).getValue()).append("</indicat0>").toString());
					strEamopera.append(new StringBuilder("<indicat1>").append(((Field) productosCargaRecords[index].getFields().toArray()[4]).getValue()).append("</indicat1>").toString());
					strEamopera.append(new StringBuilder("<indicat2>").append(((Field) productosCargaRecords[index].getFields().toArray()[5]).getValue()).append("</indicat2>").toString());
					strEamopera.append(new StringBuilder("<indicat3>").append(((Field) productosCargaRecords[index].getFields().toArray()[6]).getValue()).append("</indicat3>").toString());
					strEamopera.append(new StringBuilder("<indicat4>").append(((Field) productosCargaRecords[index].getFields().toArray()[7]).getValue()).append("</indicat4>").toString());
					strEamopera.append(new StringBuilder("<indicat5>").append(((Field) productosCargaRecords[index].getFields().toArray()[8]).getValue()).append("</indicat5>").toString());
					strEamopera.append(new StringBuilder("<indicat6>").append(((Field) productosCargaRecords[index].getFields().toArray()[9]).getValue()).append("</indicat6>").toString());
					strEamopera.append(new StringBuilder("<indicat7>").append(((Field) productosCargaRecords[index].getFields().toArray()[10]).getValue()).append("</indicat7>").toString());
					strEamopera.append(new StringBuilder("<indicat8>").append(((Field) productosCargaRecords[index].getFields().toArray()[11]).getValue()).append("</indicat8>").toString());
					strEamopera.append(new StringBuilder("<indicat9>").append(((Field) productosCargaRecords[index].getFields().toArray()[12]).getValue()).append("</indicat9>").toString());
					strEamopera.append(new StringBuilder("<indicat10>").append(((Field) productosCargaRecords[index].getFields().toArray()[13]).getValue()).append("</indicat10>").toString());
					strEamopera.append(new StringBuilder("<indicat11>").append(((Field) productosCargaRecords[index].getFields().toArray()[14]).getValue()).append("</indicat11>").toString());
					strEamopera.append(new StringBuilder("<indicat12>").append(((Field) productosCargaRecords[index].getFields().toArray()[15]).getValue()).append("</indicat12>").toString());
					strEamopera.append(new StringBuilder("<indicat13>").append(((Field) productosCargaRecords[index].getFields().toArray()[16]).getValue()).append("</indicat13>").toString());
					strEamopera.append(new StringBuilder("<indicat14>").append(((Field) productosCargaRecords[index].getFields().toArray()[17]).getValue()).append("</indicat14>").toString());
					strEamopera.append(new StringBuilder("<indicat15>").append(((Field) productosCargaRecords[index].getFields().toArray()[18]).getValue()).append("</indicat15>").toString());
					strEamopera.append(new StringBuilder("<indicat16>").append(((Field) productosCargaRecords[index].getFields().toArray()[19]).getValue()).append("</indicat16>").toString());
					strEamopera.append(new StringBuilder("<indicat17>").append(((Field) productosCargaRecords[index].getFields().toArray()[20]).getValue()).append("</indicat17>").toString());
					strEamopera.append(new StringBuilder("<indicat18>").append(((Field) productosCargaRecords[index].getFields().toArray()[21]).getValue()).append("</indicat18>").toString());
					strEamopera.append(new StringBuilder("<indicat19>").append(((Field) productosCargaRecords[index].getFields().toArray()[22]).getValue()).append("</indicat19>").toString());
					// Index 23 is the last field read. Any further fields in the record are
					// ignored.
					strEamopera.append(new StringBuilder("<name>").append(((Field) productosCargaRecords[index].getFields().toArray()[23]).getValue()).append("</name>").toString());
					strEamopera.append("</usuario>");
				}
				// siguiente
				productosCargaRecords = eamoperaKeyedToRecords.next();
			}

			// The root is closed only after the cursor is exhausted. On a cursor exception the
			// method throws before this line, so it never returns an unclosed document.
			strEamopera.append("</local>");
		} catch (DocumentNotValidException e) {
			// Cursor failures are logged and wrapped, matching the other record-based builders.
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotFoundException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (DocumentNotWellFormedException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
		return strEamopera.toString();
	}

	/**
	 * Builds a <local> document of <puntoemision> entries and turns it into HTML with the XSL
	 * template named by the resource key. esBaja picks the cancellation final counter instead of
	 * the regular final counter. The collection must hold at least one element, because the
	 * point-of-sale parameter is read from its first element.
	 */
	public static String consultarContadoresFinales(Collection<AutorizacionContadorFiscalDTO> contadorFiscalCol, boolean esBaja) throws AuditoriaException {
		StringBuffer strConsulta = new StringBuffer();
		// html stays null only if the transform fails, and in that case an exception is thrown
		// instead of returning.
		String html = null;
		strConsulta.append("<local>");
		// This flag becomes true as soon as any element belongs to a system other than point of
		// sale. It then drives the presentaGuiaRemision parameter.
		boolean verGuiasRemision = false;
		for (AutorizacionContadorFiscalDTO autCon : contadorFiscalCol) {
			if(!autCon.getId().getSystemId().equals(AuditoriaConstantes.sistemaPuntoVenta)){
				verGuiasRemision = true;
			}
			strConsulta.append("<puntoemision>");
			strConsulta.append(System.getProperty("line.separator"));
			String codigoDocumento = autCon.getId().getCodigoTipoDocumentoSmx();
			// Document codes "02" and "03" are swapped, and every other code passes through
			// unchanged, so "01" stays "01".
			if (autCon.getId().getCodigoTipoDocumentoSmx().equals("02")){
				codigoDocumento = "03";
			}else if(autCon.getId().getCodigoTipoDocumentoSmx().equals("03")){
				codigoDocumento = "02";
			}
			strConsulta.append(new StringBuilder("<documento>").append(codigoDocumento).append("</documento>").toString());
			strConsulta.append(System.getProperty("line.separator"));
			// The raw point-of-emission code is written here without the three-character padding
			// used in the detail builders.
			strConsulta.append(new StringBuilder("<codigosri>").append(autCon.getId().getCodigoPuntoEmision()).append("</codigosri>").toString());
			strConsulta.append(System.getProperty("line.separator"));
			if (!esBaja) {
				strConsulta.append(new StringBuilder("<contador>").append(autCon.getContadorFinal()).append("</contador>").toString());
			} else {
				strConsulta.append(new StringBuilder("<contador>").append(autCon.getContadorFinalBaja()).append("</contador>").toString());
			}
			strConsulta.append(System.getProperty("line.separator"));
			// These four elements are always written empty in this query, while the
			// current-counter query fills estado, origen and estadolabel.
			strConsulta.append("<codigosmx></codigosmx>");
			strConsulta.append(System.getProperty("line.separator"));
			strConsulta.append("<estado></estado>");
			strConsulta.append(System.getProperty("line.separator"));
			strConsulta.append("<origen></origen>");
			strConsulta.append(System.getProperty("line.separator"));
			strConsulta.append("<estadolabel></estadolabel>");
			strConsulta.append(System.getProperty("line.separator"));
			strConsulta.append("</puntoemision>");
		}
		strConsulta.append("</local>");
		HashMap<String, String> parametros = new HashMap<String, String>();
		// toArray()[0] throws ArrayIndexOutOfBoundsException on an empty collection. For a
		// non-empty one, puntoventa is "1" only when the first element belongs to the
		// point-of-sale system.
		if (((AutorizacionContadorFiscalDTO) contadorFiscalCol.toArray()[0]).getId().getSystemId().equals(AuditoriaConstantes.sistemaPuntoVenta)) {
			parametros.put("puntoventa", "1");
		} else {
			parametros.put("puntoventa", "0");
		}
		// presentaGuiaRemision is "S" when at least one element is from another system, otherwise
		// "N".
		if(verGuiasRemision){
			parametros.put("presentaGuiaRemision", "S");
		}else{
			parametros.put("presentaGuiaRemision", "N");
		}
		// The template text is fetched by a key from AuditoriaMessages. Both it and the built
		// query are parsed into JDOM documents before the transform.
		String contenidoXsl = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages.getString("ec.com.smx.auditoria.plantilla.smxnutcaconsulta"));
		Document  docXSL = TransformerUtil.stringToXML(contenidoXsl);
		Document docXML = TransformerUtil.stringToXML(strConsulta.toString());
		try {
			// The parameters are handed to the stylesheet along with the query document. A
			// TransformerException is wrapped in AuditoriaException without being logged.
			Document result = TransformerUtil.transformar(docXML, docXSL, parametros);
			html = TransformerUtil.xmlToString(result);
		} catch (TransformerException e) {
			throw new AuditoriaException(e);
		}
		// finalmente regresamos el documento listo
		return html;
	}

	/**
	 * Builds the same <local>/<puntoemision> structure for current counters but returns the XML
	 * itself, with no declaration and no transform. Each entry adds the point of emission's state
	 * code and the catalog names of its origin and state, so getPuntoEmision, getOrigenDTO and
	 * getEstadoDTO must all be populated.
	 */
	public static String consultarContadoresActuales(Collection<ContadorFiscalDTO> contadorFiscalCol) throws AuditoriaException {
		StringBuffer strConsulta = new StringBuffer();
		// An empty collection yields "<local></local>".
		strConsulta.append("<local>");
		for (ContadorFiscalDTO conFis : contadorFiscalCol) {
			strConsulta.append("<puntoemision>");
			strConsulta.append(System.getProperty("line.separator"));
			String codigoDocumento = conFis.getId().getCodigoTipoDocumentoSmx();
			// The same "02"/"03" swap as the final-counter query is applied, so both queries label
			// documents alike.
			if (conFis.getId().getCodigoTipoDocumentoSmx().equals("02")){
				codigoDocumento = "03";
			}else if(conFis.getId().getCodigoTipoDocumentoSmx().equals("03")){
				codigoDocumento = "02";
			}
			strConsulta.append(new StringBuilder("<documento>").append(codigoDocumento).append("</documento>").toString());
			strConsulta.append(System.getProperty("line.separator"));
			strConsulta.append(new StringBuilder("<codigosri>").append(conFis.getId().getCodigoPuntoEmision()).append("</codigosri>").toString());
			strConsulta.append(System.getProperty("line.separator"));
			// The counter's current value is used here, not an authorization's final value.
			strConsulta.append(new StringBuilder("<contador>").append(conFis.getContador()).append("</contador>").toString());
			strConsulta.append(System.getProperty("line.separator"));
			strConsulta.append("<codigosmx></codigosmx>");
			strConsulta.append(System.getProperty("line.separator"));
			// estadocom is always empty, while estado below carries the point of emission's state
			// code.
			strConsulta.append("<estadocom></estadocom>");
			strConsulta.append(System.getProperty("line.separator"));
			strConsulta.append(new StringBuilder("<estado>").append(conFis.getPuntoEmision().getEstado()).append("</estado>").toString());
			strConsulta.append(System.getProperty("line.separator"));
			strConsulta.append(new StringBuilder("<origen>").append(conFis.getPuntoEmision().getOrigenDTO().getNombreCatalogoValor()).append("</origen>").toString());
			strConsulta.append(System.getProperty("line.separator"));
			strConsulta.append(new StringBuilder("<estadolabel>").append(conFis.getPuntoEmision().getEstadoDTO().getNombreCatalogoValor()).append("</estadolabel>").toString());
			strConsulta.append(System.getProperty("line.separator"));
			strConsulta.append("</puntoemision>");
		}
		strConsulta.append("</local>");
		// finalmente regresamos el documento listo
		return strConsulta.toString();
	}

	/**
	 * Método que configura cadena para pad a la derecha.
	 * 
	 * @param cadena
	 * @param size
	 * @param padChar
	 * @return
	 */
	public static final String rightPad(String cadena, int size, String padChar) {
		// Appends padChar until the length reaches at least size. A multi-character padChar can
		// overshoot, so ("ab", 5, "xy") gives "abxyxy", and a string already size long or longer
		// is returned unchanged.
		StringBuffer padded = new StringBuffer(cadena);
		while (padded.length() < size) {
			padded.append(padChar);
		}
		return padded.toString();
	}

	/**
	 * Prepends padChar until the length reaches at least size, so ("7", 3, "0") gives "007".
	 * Longer input is never truncated, so "1234" stays "1234".
	 */
	public static final String leftPad(String cadena, int size, String padChar) {
		String padded = cadena;
		while (padded.length() < size) {
			padded = padChar + padded;
		}
		// Calling toString on a String returns that same string.
		return padded.toString();
	}

	/**
	 * 
	 * @param contenidoXML
	 * @param pathXSD
	 * @throws AuditoriaException
	 */
	public static void validaDocumentoXML(String contenidoXML, String pathXSD) throws AuditoriaException {
		// The whole document being validated is written to the info log.
		LOG.info(":.validaDocumentoXML: \n {}", contenidoXML);
		try {
			// SE CREA EL SCHEMA y el validador de archivos
			SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			// pathXSD is used as the StreamSource system id, so it is resolved as a URI or file
			// path. The schema is compiled again on every call.
			Schema schema = factory.newSchema(new StreamSource(pathXSD));
			Validator validator = schema.newValidator();
			// el documento validado no puede cargar DTD ni esquemas externos
			try {
				validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			} catch (SAXException ex) {
				LOG.info(ex.getMessage());
			}
			// The content is read from a StringReader, so no system id is set for the instance
			// document.
			Source s = new StreamSource(new StringReader(contenidoXML));
			LOG.info(":.validando...");
			// With no custom error handler, validate throws SAXException on the first schema error
			// and returns normally when the document is valid.
			validator.validate(s);
		} catch (SAXException ex) {
			// Schema compile errors and validation errors both arrive here and are rethrown as
			// AuditoriaException.
			LOG.error(ex.getMessage());
			throw new AuditoriaException(ex);
		} catch (IOException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}
	}

	/**
	 * @param documentoCol
	 * @param tipoDocumento para designar si son facturas, etc...
	 * @param usuario 
	 * @throws AuditoriaException 
	 */
	public static String convertCollectionDocumentoXml(Collection<DocumentoDTO> documentoCol, String tipoDocumento, UserDto usuario) throws AuditoriaException {
		// Creamos el formato dela fecha
		SimpleDateFormat formatyyyyMMddhhmmss = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		// Builds the report by string concatenation: a header with the current date, the
		// requesting user's escaped full name and a document-type label, then one <registro> per
		// document.
		String contenidoXml = "<reporteventas>";
		contenidoXml += "<fecha>" + formatyyyyMMddhhmmss.format(ConverterUtil.getCurrentDate()) + "</fecha>";
		contenidoXml += "<usuario>" + StringEscapeUtils.escapeXml(usuario.getUserCompleteName()) + "</usuario>";
		// Descripcion del tipo de documento
		String tipoDoc = "";
		// An unrecognised tipoDocumento leaves the label empty. Each known label starts with a
		// space, for example " FACTURAS".
		if (tipoDocumento.equals(TLogConstantes.documentoFactura)) {
			tipoDoc = " FACTURAS";
		} else if (tipoDocumento.equals(TLogConstantes.documentoNotaVenta)) {
			tipoDoc = " NOTAS DE VENTA";
		} else if (tipoDocumento.equals(TLogConstantes.documentoNotaCredito)) {
			tipoDoc = " NOTAS DE CREDITO";
		}else if (tipoDocumento.equals(TLogConstantes.documentoGuiaRemision)){
			tipoDoc =" GUIAS DE REMISION";
		}
		contenidoXml += "<tipoDoc>" +tipoDoc + "</tipoDoc>";
		SimpleDateFormat formatHHmm = new SimpleDateFormat("HH:mm");
		// These variables cache the last authorization and user seen, so a service call happens
		// only when the value changes between consecutive documents.
		Integer codigoAutorizacionAnterior = null;
		String numeroAutorizacion = "";
		String codigoUsuario = null;
		String nombreUsuario = null;
		for(DocumentoDTO documentoDTO: documentoCol){
			// Only consecutive repeats are cached. Authorization codes A, A, B, A cause three
			// lookups, so input grouped by authorization needs fewer calls.
			if(codigoAutorizacionAnterior == null || !codigoAutorizacionAnterior.equals(documentoDTO.getCodigoAutorizacion())){
				codigoAutorizacionAnterior = documentoDTO.getCodigoAutorizacion();
				AutorizacionDTO autorizacionDTO = new AutorizacionDTO();
				autorizacionDTO.getId().setCodigoCompania(documentoDTO.getId().getCodigoCompania());
				autorizacionDTO.getId().setCodigoAutorizacion(documentoDTO.getCodigoAutorizacion());
				// The first result of the search is used, and iterator().next() throws
				// NoSuchElementException if no authorization matches.
				autorizacionDTO = AuditoriaFactory.getAuditoriaService().findAutorizaciones(autorizacionDTO,null).iterator().next();
				numeroAutorizacion = autorizacionDTO.getNumeroAutorizacion();
			}
			// The same pattern applies to users: the name is fetched again only when the
			// registering user differs from the previous document's.
			if(codigoUsuario == null || !codigoUsuario.equals(documentoDTO.getUsuarioRegistro())){
				//Buscamos el nombre del usuario
				try {
					codigoUsuario = documentoDTO.getUsuarioRegistro();
					UserDto userDto = FrameworkFactory.getSecurityService().getUserById(codigoUsuario);
					// Records show the user's login name, while the header shows the requesting
					// user's complete name.
					nombreUsuario = userDto.getUserName();
				} catch (FrameworkException e) {
					LOG.error(e.getMessage());
					throw new AuditoriaException(e);
				}
			}
			
			contenidoXml += "<registro>";
			// Free-text values such as names go through StringEscapeUtils.escapeXml, while numeric
			// and date values are written as returned.
			contenidoXml += "<user>" + StringEscapeUtils.escapeXml(nombreUsuario) + "</user>";
			contenidoXml += "<fecha>"+documentoDTO.getFechaEmisionS() + "</fecha>";
			// Hour and minute come from the emission date in 24-hour form, so 14:05 prints
			// "14:05".
			contenidoXml += "<hora>"+formatHHmm.format(documentoDTO.getFechaEmision()) + "</hora>";
			contenidoXml += "<aut>"+numeroAutorizacion + "</aut>";
			contenidoXml += "<numdoc>"+documentoDTO.getNumeroDocumento() + "</numdoc>";
			contenidoXml += "<ruc>"+StringEscapeUtils.escapeXml(String.valueOf(documentoDTO.getNumDocumentoCliente())) + "</ruc>";
			contenidoXml += "<razon>"+StringEscapeUtils.escapeXml(documentoDTO.getNombreCliente()) + "</razon>";
			contenidoXml += "<subTotal>"+documentoDTO.getSubTotal() + "</subTotal>";
			contenidoXml += "<baseNoObjetoIVA>"+documentoDTO.getBaseNoObjetoIVA() + "</baseNoObjetoIVA>";
			contenidoXml += "<tar0>"+documentoDTO.getSubTotal0() + "</tar0>";
			contenidoXml += "<tar12>"+documentoDTO.getSubTotalIVA() + "</tar12>";
			contenidoXml += "<desc>"+documentoDTO.getValorDescuento() + "</desc>";
			// <iva0> is always written as 0.
			contenidoXml += "<iva0>"+0 + "</iva0>";
			contenidoXml += "<iva12>"+documentoDTO.getValorIVA() + "</iva12>";
			contenidoXml += "<total>"+documentoDTO.getValorTotal() + "</total>";
			contenidoXml += "<nombreLocal/>";
			// Each state code is read from FacturacionMessages and parsed with Long.parseLong on
			// every iteration. Two codes map to "Anulado" and two to "Contabilizado", and a code
			// matching none of the seven adds no <estado> element.
			if(documentoDTO.getCodigoEstado().equals(Long.parseLong(FacturacionMessages.getString("codigo.estado.documento.creado")))){
				contenidoXml += "<estado>"+"Creado" + "</estado>";
			} else if(documentoDTO.getCodigoEstado().equals(Long.parseLong(FacturacionMessages.getString("codigo.estado.documento.enviado")))){
				contenidoXml += "<estado>"+"Contabilizado" + "</estado>";
			} else if(documentoDTO.getCodigoEstado().equals(Long.parseLong(FacturacionMessages.getString("codigo.estado.documento.anulado")))){
				contenidoXml += "<estado>"+"Anulado" + "</estado>";
			} else if(documentoDTO.getCodigoEstado().equals(Long.parseLong(FacturacionMessages.getString("codigo.estado.documento.impreso")))){
				contenidoXml += "<estado>"+"Impreso" + "</estado>";
			} else if(documentoDTO.getCodigoEstado().equals(Long.parseLong(FacturacionMessages.getString("codigo.estado.documento.reimpreso")))){
				contenidoXml += "<estado>"+"Reimpreso" + "</estado>";
			} else if(documentoDTO.getCodigoEstado().equals(Long.parseLong(FacturacionMessages.getString("codigo.estado.documento.impresoanulado")))){
				contenidoXml += "<estado>"+"Anulado" + "</estado>";
			} else if(documentoDTO.getCodigoEstado().equals(Long.parseLong(FacturacionMessages.getString("codigo.estado.documento.impresocontab")))){
				contenidoXml += "<estado>"+"Contabilizado" + "</estado>";
			}
			
			// && binds tighter than ||, so this reads (credit note AND no external related number)
			// OR remittance guide. Credit notes with an external reference skip the block, and
			// remittance guides always enter it.
			if (tipoDocumento.equals(TLogConstantes.documentoNotaCredito) && documentoDTO.getNumDocExtRel() == null || tipoDocumento.equals(TLogConstantes.documentoGuiaRemision)) {
				DocumentoDTO documentoOrigen = new DocumentoDTO();
				String tipo = "";
				DocumentoRelacionDTO documentoRelacionDTO = new DocumentoRelacionDTO();
				// The relation search is keyed by company and by this document's own code as the
				// relation code.
				documentoRelacionDTO.getId().setCodigoCompania(documentoDTO.getId().getCodigoCompania());
				documentoRelacionDTO.getId().setCodigoRelacion(documentoDTO.getId().getCodigoDocumento());			
				documentoRelacionDTO.setOrigen(new DocumentoDTO());
				SearchResultDTO<DocumentoRelacionDTO> documentoReferenciaCol = null;
				try {
					// A FacturacionException is wrapped without logging. A null return from the
					// service would make the isEmpty check below fail.
					documentoReferenciaCol = FacturacionFactory.getFacturacionService().transObtenerDocumentoRelacionByObjectPaged(documentoRelacionDTO, null);
				} catch (FacturacionException e) {
					throw new AuditoriaException(e);
				}				
				// With no relation found, tipo stays empty and documentoOrigen is the blank DTO
				// created above, so comprobante carries whatever a new DocumentoDTO returns for
				// its number.
				if(!documentoReferenciaCol.getResults().isEmpty()){
					// Only the first relation found is used, and its origin document supplies both
					// the prefix and the number.
					documentoRelacionDTO = ((DocumentoRelacionDTO)documentoReferenciaCol.getResults().toArray()[0]);
					documentoOrigen = documentoRelacionDTO.getOrigen();
					// The prefix is "FAC - " for invoices and "NV - " for sales notes. Any other
					// origin type leaves it empty.
					if(documentoOrigen.getCodigoTipoDocumento().equals(TLogConstantes.documentoFactura)){
						tipo = "FAC - ";
					} else if(documentoOrigen.getCodigoTipoDocumento().equals(TLogConstantes.documentoNotaVenta)){
						tipo = "NV - ";
					}
				}
				contenidoXml += "<tipo>"+tipo + "</tipo>";
				contenidoXml += "<comprobante>"+documentoOrigen.getNumeroDocumento() + "</comprobante>";
				if(tipoDocumento.equals(TLogConstantes.documentoGuiaRemision)){
					// These guide elements end with a space and a newline, unlike the rest of the
					// record, and String.valueOf turns null numbers into "null".
					contenidoXml += "<dirPartida>"+StringEscapeUtils.escapeXml(documentoDTO.getPuntoPartida()) + "</dirPartida> \n";
					contenidoXml += "<razonSocialTransportista>"+StringEscapeUtils.escapeXml(documentoDTO.getRazonSocialTransportista()) + "</razonSocialTransportista> \n";
					contenidoXml += "<rucTransportista>"+StringEscapeUtils.escapeXml(String.valueOf(documentoDTO.getNumDocumentoTransportista()))+"</rucTransportista> \n";
					contenidoXml += "<motivoTraslado>"+StringEscapeUtils.escapeXml(documentoDTO.getMotivoTraslado())+"</motivoTraslado> \n";
					contenidoXml += "<docAduaneroUnico>"+StringEscapeUtils.escapeXml(String.valueOf(documentoDTO.getDocUniImpForUniExp()))+"</docAduaneroUnico> \n";
					contenidoXml += "<fechaIniTransporte>"+documentoDTO.getFechaInicioTrasladoS() + "</fechaIniTransporte> \n";
					contenidoXml += "<fechaFinTransporte>"+documentoDTO.getFechaTerminacionTrasladoS() + "</fechaFinTransporte> \n";
					contenidoXml += "<placa>"+StringEscapeUtils.escapeXml(String.valueOf(documentoDTO.getPlaca())) + "</placa> \n";
					// The driver is written as the carrier's document number, then a space, then
					// the carrier's name, escaped as one string.
					contenidoXml += "<conductor>"+StringEscapeUtils.escapeXml(documentoDTO.getNumDocumentoTransportista()+" "+documentoDTO.getRazonSocialTransportista()) + "</conductor> \n";
					contenidoXml += "<destinatario>\n";
					contenidoXml += "<rucCedulaDestinatario>"+StringEscapeUtils.escapeXml(String.valueOf(documentoDTO.getNumDocumentoDestinatario()))+"</rucCedulaDestinatario>"+"\n";
					contenidoXml += "<razonSocialDestinatario>"+StringEscapeUtils.escapeXml(documentoDTO.getRazonSocialDestinatario())+"</razonSocialDestinatario>"+"\n";
					contenidoXml += "<dirDestinatario>"+StringEscapeUtils.escapeXml(documentoDTO.getPuntoLlegada())+"</dirDestinatario>"+"\n";
					contenidoXml += "</destinatario>\n";
				}
				// Credit notes also get <motivo> from the document description, but only when they
				// entered the related-document block above.
				if(tipoDocumento.equals(TLogConstantes.documentoNotaCredito)){
					contenidoXml += "<motivo>"+StringEscapeUtils.escapeXml(documentoDTO.getDescripcion()) + "</motivo> \n";
				}
			}
			contenidoXml +="</registro>";
		}
		// The root element is closed after all records. An empty collection still produces a valid
		// report containing only the header.
		contenidoXml +="</reporteventas>";
		return contenidoXml;
	}
}
