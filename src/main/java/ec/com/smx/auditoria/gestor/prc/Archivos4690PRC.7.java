package ec.com.smx.auditoria.gestor.prc;

import com.enterprisedt.net.ftp.FTPException;
import ec.com.smx.archivos4690.baseobjects.Field;
import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;
import ec.com.smx.archivos4690.ftp.FtpManager;
import ec.com.smx.archivos4690.keyedfiles.KeyedToRecords;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.tlog.commons.util.TLogConstantes;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class Archivos4690PRC implements AuditoriaLogger{

	private ServicioGImpl servicioGImpl;

	/**
	 * @param ftpManager
	 * @param autorizacionDTO
	 * @param directorioArchivosRespaldo
	 * @throws AuditoriaException
	 * @throws IOException
	 * @throws FTPException
	 * @throws DocumentNotValidException
	 * @throws DocumentNotFoundException
	 * @throws DocumentNotWellFormedException
	 */
	public Object[] respaldarNUTCABaja(FtpManager ftpManager, AutorizacionDetalleDTO autorizacionDTO, String directorioArchivosRespaldo) throws AuditoriaException, IOException, FTPException, DocumentNotValidException, DocumentNotFoundException, DocumentNotWellFormedException{
		LOG.info(":.respaldarNUTCABaja.");
		
		// Result layout: index 0 holds the reconciled points of emission, index 1 the fiscal
		// counters, and index 2 the authorization counters.
		Object[] resultados = new Object[3];
		Collection<PuntoEmisionDTO> puntoEmisionDTOCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorFiscalDTOCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorFiscalDTOCol = new HashSet<AutorizacionContadorFiscalDTO>();;
		
		String nombreArchivoPuntoEmision=AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision");
		String extensionArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
	   	String rutaArchivosIBM4690 = AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxudt");
		
	   	String nombreArchivoPuntoEmisionSRI = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemisionsri");
	   	String rutaArchivosIBM4690SRI = AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxidt");
	   	
	  
	   	// se realiza el traslado de archivos de la maquina remota a la maquina local
	   	ftpManager.getFile(directorioArchivosRespaldo, nombreArchivoPuntoEmision+"."+extensionArchivoPuntoVenta, rutaArchivosIBM4690, nombreArchivoPuntoEmision+"."+extensionArchivoPuntoVenta);
	    // Both files are copied under their own names into the backup directory. The SRI file is
	    // read as text below, and the other one as a keyed file.
	    ftpManager.getFile(directorioArchivosRespaldo, nombreArchivoPuntoEmisionSRI+"."+extensionArchivoPuntoVenta, rutaArchivosIBM4690SRI, nombreArchivoPuntoEmisionSRI+"."+extensionArchivoPuntoVenta);
	    
	    
	    PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
	    
	    puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDTO.getId().getCodigoAreaTrabajo());
	    puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
		puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
		puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
		Collection<PuntoEmisionDTO> puntoEmisionAuxDTOCol = servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null);
		
		// Se marcan los que no existen como no existentes
	   	for (PuntoEmisionDTO puntoEmisionAuxDTO : puntoEmisionAuxDTOCol) {
	   		// This must run before the file is read. Every point of sale that is not already
	   		// annulled is reset to "no existente", so any record the file later fails to reach
	   		// keeps that mark.
	   		if(!puntoEmisionAuxDTO.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompAnulado)){
	   			puntoEmisionAuxDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompNoExistente);
				servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionAuxDTO);
	   		}
	   	}
	    
	    FileInputStream fstream = new FileInputStream(directorioArchivosRespaldo+System.getProperty("file.separator") + nombreArchivoPuntoEmisionSRI+"."+extensionArchivoPuntoVenta);
	  
	    DataInputStream in = new DataInputStream(fstream);
	    BufferedReader br = new BufferedReader(new InputStreamReader(in));
	    String strLine;
	    
	    while ((strLine = br.readLine()) != null)   {
	        LOG.info(new StringBuilder("strLine")
				.append(strLine).toString());
	        
	        if(strLine!=null && !strLine.trim().equals("")){
	        String datos[] = strLine.split(",");
	        // Each line is expected as "caja,puntoEmision". Blank lines and lines without exactly
	        // two comma-separated fields are skipped without notice.
	        if(datos.length==2){
	        	
	        	PuntoEmisionDTO puntoEmisionBusquedaDTO = new PuntoEmisionDTO();
	        	puntoEmisionBusquedaDTO.getId().setCodigoCompania(autorizacionDTO.getId().getCodigoCompania());
	        	puntoEmisionBusquedaDTO.getId().setCodigoAreaTrabajo(autorizacionDTO.getId().getCodigoAreaTrabajo());
	        	// Passing the code through Integer drops leading zeros, so "007" is stored as "7".
	        	// A non-numeric value throws NumberFormatException and ends the whole run.
	        	puntoEmisionBusquedaDTO.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
	        	puntoEmisionBusquedaDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
	        	puntoEmisionAuxDTOCol = servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionBusquedaDTO, null);
	        	// Si existe
	        	if(puntoEmisionAuxDTOCol !=null && puntoEmisionAuxDTOCol.size()>0){
	        		LOG.info("eNCONTRO EL PTO");
	        		// Only the first match is used when the search returns several.
	        		puntoEmisionDTO = (PuntoEmisionDTO)puntoEmisionAuxDTOCol.toArray()[0];
		    		// Only points whose origin is the point-of-sale system are updated. Other
		    		// origins stay as set by the reset above.
		    		if(puntoEmisionDTO.getOrigen().equals(AuditoriaConstantes.origenPuntoVenta)){
		    			puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
		    			puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
		    			
		    			// Si esta Incluido o Proceso Inclusion
		    			if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)){
		    				LOG.info("INCLUIDO");
		    				puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());
		    				puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
		    				puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
		    				puntoEmisionDTOCol.add(puntoEmisionDTO);
		    				servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
		    			}
		    			// Si esta Excluido o Proceso Exclusion
		    			else if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoExcluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion)){
		    				LOG.info("EXCLUIDO");
		    				puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
		    				puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
		    				puntoEmisionDTOCol.add(puntoEmisionDTO);
		    				servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
		    			}
		    			
		    		}
	        	// Si NO existe
	        	}else{
	        		LOG.info("NUEVO PUNTO");
	        		// A point found in the file but not in the database is created directly as
	        		// included, with point-of-sale origin.
	        		puntoEmisionDTO = new PuntoEmisionDTO();
	        		
	        		puntoEmisionDTO.getId().setCodigoCompania(autorizacionDTO.getId().getCodigoCompania());
		        	puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDTO.getId().getCodigoAreaTrabajo());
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
		        	puntoEmisionDTOCol.add(puntoEmisionDTO);
		        	servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
	        	}
	        }
        
	        }
	    }
	   in.close();
	   
	   
	  
	   
	  
	   // Se actualizan con respecto al archivo los no encontrados como anulados 
	   for (PuntoEmisionDTO puntoEmisionAnuladoDTO : puntoEmisionDTOCol) {
		  if(puntoEmisionAnuladoDTO.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompNoExistente)){
			  puntoEmisionAnuladoDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompAnulado);
			  puntoEmisionAnuladoDTO.setEstado(AuditoriaConstantes.estadoAnulado);
			  servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionAnuladoDTO);
		  }
	   }
	   
	   
	   // This is a fresh filter for the map lookup, reusing only the work area and system.
	   puntoEmisionDTO = new PuntoEmisionDTO();
	   puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
	   puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
	   puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDTO.getId().getCodigoAreaTrabajo());
	   puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
	   
	   // Lookups below use a key of the work-area code followed by the point code as an integer.
	   // For example, area 12 with field " 007" trims to "007", parses to 7, and gives the key
	   // "127".
	   HashMap<String, PuntoEmisionDTO> map = servicioGImpl.getServicioP().findPuntoEmisionHashMap(puntoEmisionDTO);;
	   
	   KeyedToRecords arch = new KeyedToRecords(nombreArchivoPuntoEmision, directorioArchivosRespaldo + System.getProperty("file.separator")+ nombreArchivoPuntoEmision + "."+extensionArchivoPuntoVenta );

	   String  codPuntoEmision;
	
	  
	   String codSupermarket = "";
	   String contador = "";
		   
	   ContadorFiscalDTO contador2 = null;
	 
	   
		   // Reading stops when the keyed file returns null or an empty record batch.
		   for (Record[] rec = arch.next(); rec != null && rec.length > 0; rec = arch.next()) {
			 
				
				for (int i = 0; i < rec.length; i++) {
				
						// Field positions used: 0 is the point of emission, 1 is the document
						// type, and 2 is the counter.
						codPuntoEmision = ((Field) (rec[i].getFields().toArray())[0]).getValue().trim();
						
						
						
						if (map.get(new StringBuilder(autorizacionDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codPuntoEmision)).toString()) != null){
							String estado = map.get(new StringBuilder(autorizacionDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codPuntoEmision).toString()).toString()).getEstado();
							
							// Counters are taken only for points that are neither annulled nor in
							// inclusion, and whose origin is not customer service. Points missing
							// from the map are skipped as well.
							if(!estado.equals(AuditoriaConstantes.puntoEmisionEstadoAnulado) 
									&&!estado.equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)
									&& !map.get(new StringBuilder(autorizacionDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codPuntoEmision).toString()).toString()).getOrigen().equals(AuditoriaConstantes.origenServicioCliente)){
									codSupermarket = ((Field) (rec[i].getFields().toArray())[1]).getValue();
									
									// Codes "02" and "03" from the keyed file are swapped before
									// comparing with the TLog document constants. Any other code
									// passes through unchanged.
									if(codSupermarket.equals("02")){
										codSupermarket="03";
									}else if(codSupermarket.equals("03")){
										codSupermarket="02";
									}
									
									if(codSupermarket.equals(TLogConstantes.documentoFactura) || codSupermarket.equals(TLogConstantes.documentoNotaCredito)){
										
										// An empty counter field is treated as 0.
										contador = ((Field) (rec[i].getFields().toArray())[2]).getValue().equals("")?"0":((Field) (rec[i].getFields().toArray())[2]).getValue();
										
										
										
										contador2 = new ContadorFiscalDTO();
										contador2.getId().setCodigoCompania(autorizacionDTO.getId().getCodigoCompania());
										contador2.getId().setCodigoAreaTrabajo(autorizacionDTO.getId().getCodigoAreaTrabajo());
										// Like the point code in the lookup key, the stored code
										// drops leading zeros.
										contador2.getId().setCodigoPuntoEmision(String.valueOf(Integer.parseInt(codPuntoEmision)));
										contador2.getId().setCodigoTipoDocumentoSmx(codSupermarket);
										contador2.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
										// A counter that is not numeric throws
										// NumberFormatException and aborts the method.
										contador2.setContador(Long.parseLong(contador.trim()));
										contador2.setPermiteEmision(AuditoriaConstantes.valorSi);
										
										contadorFiscalDTOCol.add(contador2);
										
										
										AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
										autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contador2.getId().getCodigoAreaTrabajo());
										autorizacionContadorFiscalDTO.getId().setCodigoCompania(contador2.getId().getCodigoCompania());
										autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contador2.getId().getCodigoPuntoEmision());
										autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contador2.getId().getCodigoTipoDocumentoSmx());
										autorizacionContadorFiscalDTO.getId().setSystemId(contador2.getId().getSystemId());
										autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
										
										Collection<AutorizacionContadorFiscalDTO> autorizacionContadorFiscalDTOCol2 = AuditoriaFactory.getAuditoriaService().findAutorizacionContadorFiscal(autorizacionContadorFiscalDTO, null);
								
										// With no stored authorization counter, both the final and
										// the final-baja values start from the file's counter.
										// Otherwise the first stored row replaces the built one,
										// and only its final-baja value is updated.
										if (autorizacionContadorFiscalDTOCol2.isEmpty()){
											
											autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador.trim()));
											autorizacionContadorFiscalDTO.setContadorFinalBaja(Long.parseLong(contador.trim()));
										}else{
											autorizacionContadorFiscalDTO = autorizacionContadorFiscalDTOCol2.iterator().next();
											autorizacionContadorFiscalDTO.setContadorFinalBaja(Long.parseLong(contador.trim()));
										}
										
										autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
										autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
										
										// Counter and authorization rows are only collected here.
										// This method does not persist them; the caller receives
										// them through the result array.
										autorizacionContadorFiscalDTOCol.add(autorizacionContadorFiscalDTO);
										
									}
							
							}
						}
				}
				
			
				
			
			}
		
		
		resultados[0] = puntoEmisionDTOCol;
		resultados[1] = contadorFiscalDTOCol;
		resultados[2] = autorizacionContadorFiscalDTOCol;
		
		return resultados;
	}

}
