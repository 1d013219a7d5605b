package ec.com.smx.auditoria.gestor.prc;

import ec.com.smx.archivos4690.baseobjects.Field;
import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;
import ec.com.smx.archivos4690.keyedfiles.KeyedToRecords;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.LocalDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.tlog.commons.util.TLogConstantes;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class Archivos4690PRC implements AuditoriaLogger{
	
	private ServicioGImpl servicioGImpl;
	
	private static final String SEPARADOR_DIRECTORIOS = System.getProperty("file.separator");
	
	/**
	 * Reads the points-of-emission file and the keyed counter file from the area folder and builds
	 * the rows to save. Nothing is written to the database here.
	 */
	private Object[] respaldarDatosNUTCACarpetaRespaldo(AutorizacionDetalleDTO autorizacionDetalleCriteria, String carpetaLocalArchivosADespertar) throws AuditoriaException, DocumentNotValidException, 
	DocumentNotFoundException,
	DocumentNotWellFormedException,
	IOException{
		LOG.info(":.respaldarNUTCA.");
		// Slot order is fixed: [0] points of emission, [1] fiscal counters, [2] authorization
		// counters. The caller casts each slot by this index.
		Object[] resultado = new Object[3];
		Collection<PuntoEmisionDTO> puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();
		String nombreArchivoPuntoEmision = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision");
		String extensionArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
		String nombreArchivoPuntoEmisionSRI = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemisionsri");
		
		PuntoEmisionDTO puntoEmisionDTO = null;
		Collection<PuntoEmisionDTO> emisionCol = null;
		
		File archivoEQCAJ = new File(carpetaLocalArchivosADespertar + System.getProperty("file.separator")+nombreArchivoPuntoEmisionSRI+"."+extensionArchivoPuntoVenta);
		//leer el archivo 
		if(archivoEQCAJ.exists()){
			FileInputStream fstream = new FileInputStream(carpetaLocalArchivosADespertar + System.getProperty("file.separator")+nombreArchivoPuntoEmisionSRI+"."+extensionArchivoPuntoVenta);
			  // Get the object of DataInputStream

			  DataInputStream in = new DataInputStream(fstream);
			  BufferedReader br = new BufferedReader(new InputStreamReader(in));
			  String strLine;
			  //Read File Line By Line
			  while ((strLine = br.readLine()) != null)   {
				  if(strLine != null && !strLine.equals("")){
					  String datos[] = strLine.split(",");
					  // Only lines with exactly two comma-separated fields are used: field 0 is
					  // the caja, field 1 the point of emission. Other lines are ignored silently.
					  if(datos.length == 2){
							  PuntoEmisionDTO emisionBusqueda = new PuntoEmisionDTO();
							  emisionBusqueda.getId().setCodigoCompania(autorizacionDetalleCriteria.getId().getCodigoCompania());
							  emisionBusqueda.getId().setCodigoAreaTrabajo(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo());
							  emisionBusqueda.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
							  emisionBusqueda.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
							  emisionCol = servicioGImpl.getServicioP().findPuntoEmision(emisionBusqueda, null);
							  if(emisionCol != null && emisionCol.size()> 0){
								  puntoEmisionDTO = (PuntoEmisionDTO) emisionCol.toArray()[0];
								  //si existe el registro
								  if(puntoEmisionDTO.getOrigen().equals(AuditoriaConstantes.origenPuntoVenta)){
									  puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
									  puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
									  if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion))
									  { 
										  puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());
										  puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
										  puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
										  puntoEmisionCol.add(puntoEmisionDTO);
									  }
									  else if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoExcluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion))
									  {
										  puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
										  puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
										  puntoEmisionCol.add(puntoEmisionDTO);
									  }
								  }									  
							  }else{
								  puntoEmisionDTO = new PuntoEmisionDTO();
								  puntoEmisionDTO.getId().setCodigoCompania(autorizacionDetalleCriteria.getId().getCodigoCompania());
								  puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo());
								  puntoEmisionDTO.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
								  puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);														
								  puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());
								  puntoEmisionDTO.setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
								  puntoEmisionDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoPuntoEmision);
								  puntoEmisionDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
								  puntoEmisionDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
								  puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
								  puntoEmisionDTO.setOrigenTIC(AuditoriaConstantes.catalogoOrigenPuntoEmision);		
								  puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
								  puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
								  puntoEmisionCol.add(puntoEmisionDTO);									  
							  }
						 
					  }
				  }
			  }
			  //Close the input stream
			  in.close();
		}
		//Leer todos los contadores
		File archivoNUTCA = new File(carpetaLocalArchivosADespertar + System.getProperty("file.separator")+nombreArchivoPuntoEmision+"."+extensionArchivoPuntoVenta);
		// Without this file no counters are produced, and the method still returns three empty or
		// partly filled collections.
		if(archivoNUTCA.exists()){
			puntoEmisionDTO = new PuntoEmisionDTO();
			puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
			puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
			puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo());
			puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			HashMap<String,PuntoEmisionDTO> puntoEmisionMap = servicioGImpl.getServicioP().findPuntoEmisionHashMap(puntoEmisionDTO);
			// File entries are merged into the lookup map only when the database holds no points
			// of emission for this area, or only a single one whose origin is servicio cliente,
			// and the file produced at least one entry. Otherwise only database entries decide
			// which counter records are used.
			if((puntoEmisionMap.isEmpty() || (puntoEmisionMap.size()== 1 && ((PuntoEmisionDTO)puntoEmisionMap.values().toArray()[0]).getOrigen().equals(AuditoriaConstantes.origenServicioCliente))) 
					&& !puntoEmisionCol.isEmpty()){
				for (PuntoEmisionDTO puntoEmisionDTO2 : puntoEmisionCol) {
					// The key is area code followed by point code with no separator, for example
					// area 12 and point 7 give "127". The lookup below must build keys the same
					// way.
					puntoEmisionMap.put(puntoEmisionDTO2.getId().getCodigoAreaTrabajo().toString()+puntoEmisionDTO2.getId().getCodigoPuntoEmision().toString(), puntoEmisionDTO2);
				}
			}
			
			KeyedToRecords keyedToRecords;
			keyedToRecords = new KeyedToRecords(nombreArchivoPuntoEmision, carpetaLocalArchivosADespertar + System.getProperty("file.separator")+nombreArchivoPuntoEmision+"."+extensionArchivoPuntoVenta);
			String codigoPuntoEmision;
			String codigoSuperMarket;
			String contador;
			String estado;
			// Records arrive in batches. Reading stops when next() returns null or an empty batch.
			Record rec[] = keyedToRecords.next();
			while(rec != null && rec.length > 0) 
			{
				for (int i = 0; i < rec.length; i++) 
				{
					codigoPuntoEmision = ((Field)(rec[i].getFields().toArray())[0]).getValue().trim(); 
					// The point code is passed through Integer to drop leading zeros, so "007"
					// looks up "…7". A non-numeric code throws NumberFormatException, which the
					// caller wraps in AuditoriaException.
					if(puntoEmisionMap.get(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo().toString()+ new Integer(codigoPuntoEmision)) !=null)
					{
						estado = puntoEmisionMap.get(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo().toString()+new Integer(codigoPuntoEmision).toString()).getEstado();
						// Counters are skipped for points that are anulado, still in proceso de
						// inclusión, or whose origin is servicio cliente.
						if(!estado.equals(AuditoriaConstantes.puntoEmisionEstadoAnulado)
								&& !estado.equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)
								&& !puntoEmisionMap.get(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo().toString()+new Integer(codigoPuntoEmision).toString()).getOrigen().equals(AuditoriaConstantes.origenServicioCliente))
						{
							codigoSuperMarket = ((Field) rec[i].getFields().toArray()[1]).getValue();
							// The codes "02" and "03" are swapped before the document type check,
							// so a record carrying "02" is stored as document type "03" and the
							// reverse. Any other code passes through unchanged.
							if(codigoSuperMarket.equals("02"))
								codigoSuperMarket = "03";
							else if(codigoSuperMarket.equals("03"))
								codigoSuperMarket = "02";						
							if (codigoSuperMarket.equals(TLogConstantes.documentoFactura) || codigoSuperMarket.equals(TLogConstantes.documentoNotaCredito) || codigoSuperMarket.equals(TLogConstantes.documentoNotaVenta))
							{
								ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
								contadorFiscalDTO.getId().setCodigoCompania(autorizacionDetalleCriteria.getId().getCodigoCompania());
								contadorFiscalDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleCriteria.getId().getCodigoAreaTrabajo());
								contadorFiscalDTO.getId().setCodigoPuntoEmision(String.valueOf(Integer.parseInt(codigoPuntoEmision)));
								contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(codigoSuperMarket);
								contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
								// The counter row always starts at 0. The value read from the file
								// goes only into the authorization's final counter.
								contadorFiscalDTO.setContador(0l);
								contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
								contadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
								contadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
								contadorCol.add(contadorFiscalDTO);
								
								// An empty counter field is read as 0. Otherwise the value is
								// trimmed and parsed, for example " 1234" becomes 1234.
								contador = ((Field) rec[i].getFields().toArray()[2]).getValue().equals("")?"0":((Field) rec[i].getFields().toArray()[2]).getValue();
								AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();																
								autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
								autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
								autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
								autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
								autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());								
								autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDetalleCriteria.getId().getCodigoAutorizacion());
								autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador.trim()));
								autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
								autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
								autorizacionContadorCol.add(autorizacionContadorFiscalDTO);
							}
								
								
						}
						}
					
					
				}
				rec = keyedToRecords.next();
			}
		}
		
		resultado[0] = puntoEmisionCol;
		resultado[1] = contadorCol;
		resultado[2] = autorizacionContadorCol;		
		return resultado;
			
	}
	
	/**
	 * Loads the backup files for one authorization detail, saves the derived points, counters and
	 * authorization counters, then writes the tax log. Does nothing if the detail is not found.
	 */
	public void respaldarDatosArchivosCarpetaRespaldoLocal(AutorizacionDTO autorizacionDTO, AutorizacionDetalleDTO autorizacionDetalleDTO, String usuario) throws  AuditoriaException{
		LOG.info(":.respaldarDatosArchivosCarpetaRespaldoLocal.");
		String carpetaLocalArchivosADespertar = null;
		Collection<PuntoEmisionDTO> puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();				
		String path = AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path");
			//obtengo el detalle de la autorizacoin por area de trabajo
			AutorizacionDetalleDTO autorizacionDetalleBusqueda = new AutorizacionDetalleDTO();
			autorizacionDetalleBusqueda.setId(autorizacionDetalleDTO.getId());	
			autorizacionDetalleBusqueda.setEstadoDTO(new CatalogoValorDTO());
			autorizacionDetalleDTO.setAreaTrabajo(new AreaTrabajoDTO());
			autorizacionDetalleDTO.getAreaTrabajo().setCodigoLocal(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
			autorizacionDetalleDTO.getAreaTrabajo().setLocal(new LocalDTO());
			autorizacionDetalleDTO.getAreaTrabajo().getLocal().setConfiguracionLocalDTO(new ConfiguracionLocalDTO());
			Collection<AutorizacionDetalleDTO> autorizacionDetalleCol = servicioGImpl.getServicioP().findAutorizacionDetalle(autorizacionDetalleBusqueda, null);
			
			if(autorizacionDetalleCol != null && autorizacionDetalleCol.size()> 0)//si existe el detalle de la autorizacion
			{
				// This element is still inside autorizacionDetalleCol. The estado change below
				// reaches the save through that collection.
				autorizacionDetalleBusqueda = (AutorizacionDetalleDTO) autorizacionDetalleCol.toArray()[0];
				
				// The folder is path, folder name, separator, then the trimmed area code. The path
				// is joined directly to the folder name, so it must end in a separator.
				carpetaLocalArchivosADespertar = path+autorizacionDTO.getNombreCarpeta()+SEPARADOR_DIRECTORIOS+autorizacionDetalleBusqueda.getId().getCodigoAreaTrabajo().toString().trim(); 
				try {
					//1.- cargar NUTCA
					
					Object[] resultado = respaldarDatosNUTCACarpetaRespaldo(autorizacionDetalleBusqueda, carpetaLocalArchivosADespertar); 
					puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
					contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
					autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);	
					resultado = null;
					
					//3.- cargar Contadores Finales IFG
					
					resultado = cargarContadoresFinalesIFGRespaldo(autorizacionDetalleBusqueda);
					puntoEmisionCol.addAll((Collection<PuntoEmisionDTO>)resultado[0]);
					contadorCol.addAll((Collection<ContadorFiscalDTO>)resultado[1]);
					autorizacionContadorCol.addAll((Collection<AutorizacionContadorFiscalDTO>)resultado[2]);					
					// The detail is marked archivo aplicado only when at least one counter was
					// found. Otherwise it is saved with its estado unchanged.
					if(contadorCol != null && !contadorCol.isEmpty())
					{
						autorizacionDetalleBusqueda.setEstado(AuditoriaConstantes.autorizacionDetArchivoAplicado);
						autorizacionDetalleBusqueda.setUsuarioModificacion(usuario);
						autorizacionDetalleBusqueda.setFechaModificacion(ConverterUtil.getCurrentDate());
					}
					//4.- actualizar o crear los registros necesearios en la BD					
					getServicioGImpl().guardarRespaldoAutorizacion(autorizacionDetalleCol, puntoEmisionCol, contadorCol, autorizacionContadorCol);
					
				} 
				catch (DocumentNotValidException e) {
					LOG.error(e.getMessage());
					throw new AuditoriaException(e);
					
				} 
				catch (DocumentNotFoundException e) {
					LOG.error(e.getMessage());
					throw new AuditoriaException(e);
					
				} 
				catch (DocumentNotWellFormedException e) {
					LOG.error(e.getMessage());
					throw new AuditoriaException(e);
					
				}
				catch (Exception e) {
					LOG.error(e.getMessage());
					throw new AuditoriaException(e);
				}
				// The authorization's details are replaced by the single processed detail before
				// logging.
				autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());
				autorizacionDTO.getDetalles().add(autorizacionDetalleBusqueda);
				getServicioGImpl().getAutorizacionPRC().generarLogTributario(autorizacionDTO, AuditoriaConstantes.logRespaldoArchivosAutorizacion);
			}
	}
	
	

}
