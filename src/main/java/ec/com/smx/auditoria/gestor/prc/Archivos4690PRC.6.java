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

/**
 * Reconciles a work area's emission points and fiscal counters against two files fetched over FTP.
 * Emission point changes are saved as they are found. Counters and their authorizations are only
 * gathered and returned.
 */
public class Archivos4690PRC implements AuditoriaLogger {
	
	private ServicioGImpl servicioGImpl;

	/**
	 * Downloads both files into destino and re-marks the area's emission points from the SRI file.
	 * It returns three collections: index 0 the touched emission points, index 1 the fiscal
	 * counters, and index 2 the counter authorizations. The caller must keep to that order.
	 */
	public Object[] respaldarNUTCA(FtpManager ftpManager, AutorizacionDetalleDTO autorizacionDetalleDTO, String destino)
	throws AuditoriaException, IOException, FTPException, DocumentNotValidException, DocumentNotFoundException, DocumentNotWellFormedException {
		
		LOG.info(":.respaldarNUTCA.");
		
		Object[] response = new Object[3];
		
		//Declaro las colecciones donde voy a guardar la informacion recolectada de los archivos para saber que informacion debo de actualizar al final del proceso
		Collection<PuntoEmisionDTO> puntoEmisionDTOCollectionComparativo = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorFiscalDTOCollectionComparativo = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorFiscalDTOCollectionComparativo = new HashSet<AutorizacionContadorFiscalDTO>();
		
		//Nombres y rutas de los archivos de punto de emision del punto de venta
		String nombreArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision");
		String extensionArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension");
		String rutaArchivoPuntoVenta = AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxudt");
		String nombreArchivoPuntoVentaSRI = AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemisionsri");
		String rutaArchivoPuntoVentaSRI = AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxidt");
		
		//Descargo los archivos desde el ftp
		ftpManager.getFile(destino, 
				nombreArchivoPuntoVenta+"."+extensionArchivoPuntoVenta, 
				rutaArchivoPuntoVenta, 
				nombreArchivoPuntoVenta+"."+extensionArchivoPuntoVenta);
		
		ftpManager.getFile(destino, 
				nombreArchivoPuntoVentaSRI+"."+extensionArchivoPuntoVenta, 
				rutaArchivoPuntoVentaSRI, 
				nombreArchivoPuntoVentaSRI+"."+extensionArchivoPuntoVenta);
		
		//Busco los datos del punto de emision 
		PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
		puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
		puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
		puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
		puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenPuntoVenta);
		
		Collection<PuntoEmisionDTO> puntoEmisionDTOCollection = servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null);

		//Si el punto de emision encontrado no esta anulado se marca como no existente
		for (PuntoEmisionDTO puntoEmisionDTODB : puntoEmisionDTOCollection) {
			// Every non-annulled point of this origin starts as not existing. Only points found in
			// the SRI file below are switched back, so points missing from the file keep that
			// mark.
			if(!puntoEmisionDTODB.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompAnulado)) {
				puntoEmisionDTODB.setEstadoComparativo(AuditoriaConstantes.estadoCompNoExistente);
				servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTODB);
			}
		}

		//Leo el archivo de puntos de emision del SRI (caja,punto de emision)
		FileInputStream fstream = new FileInputStream(destino+System.getProperty("file.separator")+nombreArchivoPuntoVentaSRI+"."+extensionArchivoPuntoVenta);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		String[] datos;
		while ((strLine = br.readLine()) != null)   {
			LOG.info(new StringBuilder("strLine").append(strLine).toString());
			// Blank lines are skipped. Lines without exactly two comma-separated fields are
			// ignored silently.
			if(strLine!=null && !strLine.trim().equals("")) {
				datos = strLine.split(",");
				if(datos.length == 2) {
					//Busco el punto de emision en la base de datos
					puntoEmisionDTO = new PuntoEmisionDTO();
					puntoEmisionDTO.getId().setCodigoCompania(autorizacionDetalleDTO.getId().getCodigoCompania());
					puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
					// Going through Integer drops leading zeros, so "005" is stored and searched
					// as "5". A non-numeric field throws NumberFormatException and aborts the
					// whole run.
					puntoEmisionDTO.getId().setCodigoPuntoEmision(new Integer(datos[1].trim()).toString());
					puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
					puntoEmisionDTOCollection = servicioGImpl.getServicioP().findPuntoEmision(puntoEmisionDTO, null);
					//Si el punto de emision existe en la base de datos
					if(puntoEmisionDTOCollection!=null && puntoEmisionDTOCollection.size()>0){
						LOG.info("eNCONTRO EL PTO");
						// Only the first match is used when the search returns more than one.
						puntoEmisionDTO = (PuntoEmisionDTO)puntoEmisionDTOCollection.toArray()[0];
	    				// Points from other origins are left unchanged and are not added to the
	    				// returned collection.
	    				if(puntoEmisionDTO.getOrigen().equals(AuditoriaConstantes.origenPuntoVenta)){
		    				//Actualizo los datos de modificacion
		    				puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
		    				puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
		    				// Points in any other state still get the new modification data set,
		    				// but it is never saved.
		    				if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion)){
		    					LOG.info("INCLUIDO");
		    					puntoEmisionDTO.setCodigoCaja(new Integer(datos[0].trim()).toString());
		    					puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
		    					puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
		    					puntoEmisionDTOCollectionComparativo.add(puntoEmisionDTO);
		    					servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
		    				}else if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoExcluido) || puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion)){
		    					//Si esta excluido se marca como warning
		    					LOG.info("EXCLUIDO");
		    					puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
		    					puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
		    					puntoEmisionDTOCollectionComparativo.add(puntoEmisionDTO);
		    					servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
		    				}
	    				}
	    			}else{//Si no existe un punto de emision en la base de datos quiere decir es un punto que no se encuentra en smx
	    				LOG.info("NUEVO PUNTO");
	    				puntoEmisionDTO = new PuntoEmisionDTO();
	    				puntoEmisionDTO.getId().setCodigoCompania(autorizacionDetalleDTO.getId().getCodigoCompania());
	    				puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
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
	    				puntoEmisionDTOCollectionComparativo.add(puntoEmisionDTO);
						servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
	    			}
				}
			}
		}//end while
		// Closing the outer stream also closes the reader chain and the file.
		in.close();
		//Los puntos de emision marcados como no existentes se anulan
		for (PuntoEmisionDTO puntoEmisionDTODB : puntoEmisionDTOCollectionComparativo) {
			if(puntoEmisionDTODB.getEstadoComparativo().equals(AuditoriaConstantes.estadoCompNoExistente)) {
				puntoEmisionDTODB.setEstadoComparativo(AuditoriaConstantes.estadoCompAnulado);
				puntoEmisionDTODB.setEstado(AuditoriaConstantes.estadoAnulado);
				servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTODB);
			}
		}
		
		//Busco los puntos de emision del area de trabajo
		puntoEmisionDTO = new PuntoEmisionDTO();
		puntoEmisionDTO.setEstadoDTO(new CatalogoValorDTO());
		puntoEmisionDTO.setOrigenDTO(new CatalogoValorDTO());
		puntoEmisionDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
		puntoEmisionDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		
		//Recorro el archivo de puntos de emision del punto de venta
		HashMap<String, PuntoEmisionDTO> puntoEmisionDTOHashMap = servicioGImpl.getServicioP().findPuntoEmisionHashMap(puntoEmisionDTO);
		// This reads the local copy of the point-of-sale file fetched by the first download. The
		// file's name is also passed to the reader.
		KeyedToRecords ktr = new KeyedToRecords(nombreArchivoPuntoVenta, destino+System.getProperty("file.separator")+nombreArchivoPuntoVenta+"."+extensionArchivoPuntoVenta);
		// Reading ends when next returns null or an empty batch.
		for(Record[] rec = ktr.next(); rec != null && rec.length > 0; rec = ktr.next()){
			for (int i=0; i<rec.length; i++){
				// Field 0 is the emission point code. Field 1 is the document type. Field 2 is the
				// counter.
				String codigoPuntoEmision = ((Field) rec[i].getFields().toArray()[0]).getValue().trim();
				// The map key is the work area followed by the code without leading zeros. For
				// example, area 12 and code "005" give "125".
				if(puntoEmisionDTOHashMap.get(new StringBuilder(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codigoPuntoEmision)).toString())!=null){
					//Solo se procesan los puntos no anulados, fuera de proceso de inclusion y cuyo origen no es servicio al cliente
					String estado = puntoEmisionDTOHashMap.get(new StringBuilder(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codigoPuntoEmision).toString()).toString()).getEstado();
					// Points that are annulled, still being included, or from customer service
					// origin are skipped.
					if(!estado.equals(AuditoriaConstantes.puntoEmisionEstadoAnulado) && !estado.equals(AuditoriaConstantes.puntoEmisionEstadoProcesoInclusion) && !puntoEmisionDTOHashMap.get(new StringBuilder(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo().toString()).append(new Integer(codigoPuntoEmision).toString()).toString()).getOrigen().equals(AuditoriaConstantes.origenServicioCliente)){
						//Intercambio los codigos 02 y 03 del tipo de documento
						String codigoSuperMarket = ((Field) rec[i].getFields().toArray()[1]).getValue();
						// In this file, codes 02 and 03 are the reverse of the document type codes
						// used elsewhere. They are swapped before being compared with the TLog
						// constants.
						if(codigoSuperMarket.equals("02"))
							codigoSuperMarket = "03";
						else if(codigoSuperMarket.equals("03"))
							codigoSuperMarket = "02";
						
						//Solo facturas y notas de credito
						if(codigoSuperMarket.equals(TLogConstantes.documentoFactura) || codigoSuperMarket.equals(TLogConstantes.documentoNotaCredito)){
							// An empty counter field counts as 0.
							String contador = ((Field) rec[i].getFields().toArray()[2]).getValue().equals("")?"0":((Field) rec[i].getFields().toArray()[2]).getValue(); 
							ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
							contadorFiscalDTO.getId().setCodigoCompania(autorizacionDetalleDTO.getId().getCodigoCompania());
							contadorFiscalDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
							// The code is normalized the same way as the map key, so "005" is
							// stored as "5".
							contadorFiscalDTO.getId().setCodigoPuntoEmision(String.valueOf(Integer.parseInt(codigoPuntoEmision)));
							contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(codigoSuperMarket);
							contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
							contadorFiscalDTO.setContador(Long.parseLong(contador.trim()));
							contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
							contadorFiscalDTOCollectionComparativo.add(contadorFiscalDTO);
							
							//Registro la autorizacion del contador fiscal con el contador final
							AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
							autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
							autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
							autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
							autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
							autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
							autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDetalleDTO.getId().getCodigoAutorizacion());
							// The final authorized counter equals the counter currently read from
							// the file.
							autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador.trim()));
							autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
							autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
							autorizacionContadorFiscalDTOCollectionComparativo.add(autorizacionContadorFiscalDTO);
						}
					}
					
				}
			}
		}
		
		//Colecciones a actualizar 
		response[0] = puntoEmisionDTOCollectionComparativo;
		response[1] = contadorFiscalDTOCollectionComparativo;
		response[2] = autorizacionContadorFiscalDTOCollectionComparativo;
		
		return response;

	}
}
