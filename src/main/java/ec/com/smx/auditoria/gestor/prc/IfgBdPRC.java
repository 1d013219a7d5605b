/*
 * Copies point-of-sale data from IFG SQL Server databases into the audit store through the shared
 * servicioGImpl. cargarConfiguracionLocal reads the central Tienda table and creates or updates,
 * for each row, a ConfiguracionLocalDTO and an EstablecimientoSRIDTO. cargarPuntoEmisionIFG reads
 * the saved local configurations back, opens each local's own IFG database, and creates or
 * re-marks one PuntoEmisionDTO per NumSM value found there. The configurations that the first
 * method writes through getTablasReferenciaG are the ones the second method reads. Each method
 * writes its progress and per-local errors to a daily log file under the configured logs path.
 */
package ec.com.smx.auditoria.gestor.prc;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AplicacionCache;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.commons.exception.CorporativoException;
import ec.com.smx.framework.common.util.ConverterUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Collection;

/**
 * 
 * Clase encargada de procesar la informacion de la base IFG que se encuentra en la 
 * base auditoria
 *
 */
public class IfgBdPRC implements AuditoriaLogger{
	
	/**
	 * Shared service that both methods reach the reference tables and the getServicioP operations
	 * through; it must be set before either method is called.
	 */
	private ServicioGImpl servicioGImpl; 
	/**
	 * Platform path separator, placed between the configured logs directory and the log file name.
	 */
	private static final String SEPARADOR_DIRECTORIOS = System.getProperty("file.separator");
	
	
	/**
	 * @param servicioGImpl
	 * 				servicio general de auditoria
	 */
	public IfgBdPRC(ServicioGImpl servicioGImpl) {
		this.servicioGImpl = servicioGImpl;
	}

	/**
	 * @return servicioGImpl 
	 * 			servicio general de auditoria
	 */
	public ServicioGImpl getServicioGImpl() {
		return servicioGImpl;
	}

	/**
	 * @param servicioGImpl 
	 * 			servicio general de auditoria.
	 */
	public void setServicioGImpl(ServicioGImpl servicioGImpl) {
		this.servicioGImpl = servicioGImpl;
	}
	
	/**
	 * Metodo que carga los puntos de emision IFG para un servicio de cliente, desde la 
	 * info configurada.
	 * @param codigoLocal
	 * 				local sobre el cual se va a cargar los puntos de emision
	 * @throws AuditoriaException 
	 */
	public void cargarPuntoEmisionIFG(Integer codigoLocal) throws AuditoriaException{
		
		// Filter for the configuration lookup; when codigoLocal is null the id is left as
		// constructed, so the filter carries no local code.
		ConfiguracionLocalDTO configuracionLocalDTO  = new ConfiguracionLocalDTO();
		
		//icializando
		if(codigoLocal != null){
			configuracionLocalDTO.getId().setCodigoLocal(codigoLocal);
		}
		
		PrintStream dOutput = null;
        try {
    		
    		// The log file is named "puntoemisionIFG" plus the current date as eight digits in
    		// yyyyMMdd form plus ".log". FileOutputStream without an append flag truncates an
    		// existing file, so a second run on the same day overwrites that day's log.
    		SimpleDateFormat formatoFechayyyyMMdd = 
    			new SimpleDateFormat("yyyyMMdd");
    		
    		FileOutputStream fOutStream = 
    			new FileOutputStream(AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.logs.path") +
    					SEPARADOR_DIRECTORIOS+ "puntoemisionIFG"+
    					 formatoFechayyyyMMdd.format(ConverterUtil.getCurrentDate()) +  ".log");
    		
    		// Declared before the try so the finally block can close it whatever path the method
    		// takes.
    		dOutput = new PrintStream(fOutStream);	
        	
        	// A CorporativoException from this lookup ends the whole run and is rethrown as an
        	// AuditoriaException.
        	Collection<ConfiguracionLocalDTO> configuracionLocalCol = 
            		servicioGImpl.getTablasReferenciaG().findConfiguracionLocalList(configuracionLocalDTO);
        	
            // Each local has its own try, so a driver or SQL failure on one local is logged to the
            // file and the next local is still processed. Exceptions of other types leave the
            // loop.
            for (ConfiguracionLocalDTO configuracionLocalDTO2 : configuracionLocalCol) {
            	try {            		
					// Loads the SQL Server JDBC driver class so DriverManager can resolve the
					// connection URL; this is repeated for every local.
					Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
					
					// The URL comes from the local's configuration through the class of the same
					// simple name in the tlog module, which is why the name is fully qualified.
					String connectionUrl =
						ec.com.smx.tlog.gestor.prc.IfgBdPRC.obtenerUrlIfg(configuracionLocalDTO2);
					
					AuditoriaLogger.LOG.info("Local: {}", 
							configuracionLocalDTO2.getId().getCodigoLocal());
					
					//Conectarse con la base local de IFG
					Connection con = DriverManager.getConnection(connectionUrl);				

					if(con != null){
						try {
							AuditoriaLogger.LOG.info("conectado-> {}", 
									con.getCatalog());
							//ejecucion de querys
							Statement stmt = null;
						    ResultSet rs = null;
							//preparacion de query
						    String sql = 				    	
						    	"SELECT NumSM FROM EncabezadoFijo";					    			
							stmt = con.createStatement();
							//ejecucion de query
							rs = stmt.executeQuery(sql);

							// Each row gives one emission point number of this local.
							while(rs.next()){

								AuditoriaLogger.LOG.info("{}", rs.getString("NumSM") + "Local: " +
										 configuracionLocalDTO2.getId().getCodigoLocal());

								PuntoEmisionDTO emisionBusqueda = new PuntoEmisionDTO();

								emisionBusqueda.getId().setCodigoCompania(configuracionLocalDTO2.getId().getCodigoCompania());
								emisionBusqueda.getId().setCodigoAreaTrabajo(configuracionLocalDTO2.getId().getCodigoLocal());
								// NumSM is passed through Integer and back to a String, so a value
								// such as "007" is stored as "7". A non-numeric value throws
								// NumberFormatException, which the per-local catches do not
								// handle.
								emisionBusqueda.getId().setCodigoPuntoEmision(new Integer(rs.getString("NumSM")).toString());
								// The lookup key is company, local code used as work area, point
								// number and the point-of-sale system id; only the first match
								// found is used.
								emisionBusqueda.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);

								Collection<PuntoEmisionDTO> emisionCol = 
									servicioGImpl.getServicioP().findPuntoEmision(emisionBusqueda,null);

								if(emisionCol != null && emisionCol.size() > 0){

									//recuperando el punto de emision
									PuntoEmisionDTO puntoEmisionDTO = (PuntoEmisionDTO)emisionCol.toArray()[0];

									//si el punto de emision esta incluido se procede a marcarlo como existente
									if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido)){

										// An included point gets modification stamps and is marked
										// as existing in the comparison.
										puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
										puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
										puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
										puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
										puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
										puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

										//guardando el cambio
										servicioGImpl.getServicioP().
											guardarPuntoEmision(puntoEmisionDTO);

									//si esta marcado como excluido o en proceso de exclusion se marca con advertencia
									}else if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoExcluido) ||
											puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion)){

										// An excluded point, or one in the exclusion process, is
										// marked with a warning and gets no modification stamps. A
										// point in any other state is neither changed nor saved.
										puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
										puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
										puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
										puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

										servicioGImpl.getServicioP().
										guardarPuntoEmision(puntoEmisionDTO);
									}

								}else{

									// No point exists under this key, so one is created as
									// included and already existing, with the same key fields as
									// the lookup.
									PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();

									puntoEmisionDTO.getId().setCodigoCompania(configuracionLocalDTO2.getId().getCodigoCompania());
									puntoEmisionDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO2.getId().getCodigoLocal());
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

									servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);								
								}							
							}						
						} finally {
							// Closes the connection even when a row throws.
							con.close();
						}
					}
					// Written after every row of the local has been handled, or right away if no
					// connection was obtained.
					dOutput.println("Punto de Emision IFG cargados con exito local: "+
							configuracionLocalDTO2.getId().getCodigoLocal() + "\n");
				}
				//cualquier error que se presente se guarda en el archivo
				catch (ClassNotFoundException e) {
					// The stack trace goes to the log file, not to the application logger.
					dOutput.println("Error al cargar el punto de emision IFG del local: " +
						configuracionLocalDTO2.getId().getCodigoLocal() + "\n");
					e.printStackTrace(dOutput);
					dOutput.println("\n");
				}
				catch (SQLException e) {
					dOutput.println("Error al cargar el punto de emision IFG del local: " +
							configuracionLocalDTO2.getId().getCodigoLocal() + "\n");
					e.printStackTrace(dOutput);
					dOutput.println("\n");
				}				
			}
            
            // Runs once, after all locals have been processed; an exception that leaves the loop
            // skips it.
            AplicacionCache.reiniciarCache();
            
		} catch (CorporativoException e) {
			// The error is logged, then wrapped so the caller only handles AuditoriaException.
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (FileNotFoundException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} finally {
			// Closes the log stream on success and on every exception path.
			if (dOutput != null) {
				dOutput.close();
			}
		}
	}
	
	/**
	 * 
	 * Metodo que carga la configuracion local de cada uno de
	 * los locales que constan en la tabla Tienda
	 * 
	 */
	public void cargarConfiguracionLocal() throws AuditoriaException{

		try {

			SimpleDateFormat formatoFechayyyyMMdd = 
				new SimpleDateFormat("yyyyMMdd");

			// Same daily naming as the emission point log, with the "configuracionlocal" prefix; a
			// same-day file is likewise truncated.
			FileOutputStream fOutStream = 
				new FileOutputStream(AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.logs.path") +
						SEPARADOR_DIRECTORIOS+ "configuracionlocal"+ 
						formatoFechayyyyMMdd.format(ConverterUtil.getCurrentDate()) +  ".log");

			PrintStream dOutput = new PrintStream(fOutStream);

			// Registers the SQL Server driver before the central URL is used.
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");

			// A single central database, read from the messages file, holds the Tienda table.
			String connectionUrl = AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.url.tienda");

			//Conectarse con la base local de IFG
			Connection con = DriverManager.getConnection(connectionUrl);				

			if(con != null){
				try {
					//ejecucion de querys
					Statement stmt = null;
					ResultSet rs = null;
					//preparacion de query
					String sql = 				    	
						" SELECT id, ip_controlador, ip_pc, ruc, hora_inicial_cambios, hora_final_cambios, " +
						"usuarioFTP, passwordFTP, puertoFTP, bd_ifg, usuario_ifg, password_ifg " +
						" FROM Tienda";					    			
					stmt = con.createStatement();
					//ejecucion de query
					rs = stmt.executeQuery(sql);

					// Each row has its own try that catches Exception, so a bad row is logged and
					// the next row is still read.
					while (rs.next()) {

						try {

							ConfiguracionLocalDTO configuracionLocalDTO  = new ConfiguracionLocalDTO();

							// The id column must parse as an int. For example, "12" becomes local
							// 12, while a non-numeric id throws and only that row is skipped.
							configuracionLocalDTO.getId().setCodigoLocal(Integer.parseInt(rs.getString("id")));

							Collection<ConfiguracionLocalDTO> configuracionLocalCol = 
								servicioGImpl.getTablasReferenciaG().findConfiguracionLocalList(configuracionLocalDTO);

							// If a configuration already exists, the first match is reused with
							// modification stamps. Otherwise a new one is built with the default
							// company and registration stamps.
							if(configuracionLocalCol != null && configuracionLocalCol.size() > 0 ){
								//si ya existe el local
								configuracionLocalDTO = (ConfiguracionLocalDTO)configuracionLocalCol.toArray()[0];  
								configuracionLocalDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
								configuracionLocalDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);

							}else{

								configuracionLocalDTO  = new ConfiguracionLocalDTO();

								configuracionLocalDTO.getId().setCodigoLocal(Integer.parseInt(rs.getString("id")));
								configuracionLocalDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
								configuracionLocalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
								configuracionLocalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
								configuracionLocalDTO.setUserId(AuditoriaConstantes.usuarioDefecto);
							}

							// The hours are stored as hours and minutes, and ":00" completes the
							// HH:mm:ss form that Time.valueOf needs. For example, "08:30" becomes
							// "08:30:00". A value that already has seconds, such as "08:30:00",
							// becomes "08:30:00:00", which throws and fails the row.
							configuracionLocalDTO.setHoraInicialCambios(Time.valueOf(rs.getString("hora_inicial_cambios")+ ":00"));
							configuracionLocalDTO.setHoraFinalCambios(Time.valueOf(rs.getString("hora_final_cambios") + ":00"));
							configuracionLocalDTO.setIpControlador(rs.getString("ip_controlador"));
							configuracionLocalDTO.setIpServicioCliente(rs.getString("ip_pc"));
							configuracionLocalDTO.setNombreBddIfg(rs.getString("bd_ifg"));
							configuracionLocalDTO.setPasswordFTP(rs.getString("passwordFTP"));
							configuracionLocalDTO.setPasswordIfg(rs.getString("password_ifg"));
							// A missing or non-numeric port throws NumberFormatException and fails
							// this row.
							configuracionLocalDTO.setPuertoFTP(Integer.parseInt(rs.getString("puertoFTP")));
							configuracionLocalDTO.setUsuarioFTP(rs.getString("usuarioFTP"));
							configuracionLocalDTO.setUsuarioIfg(rs.getString("usuario_ifg"));

							AuditoriaLogger.LOG.info("Local : {}", rs.getString("id"));

							// The configuration is saved before the establishment is looked up, so
							// a later failure in the row is logged after this save has already
							// run.
							getServicioGImpl().getTablasReferenciaG().createUpdateConfiguracionLocal(configuracionLocalDTO);

							//recuperando el establecimiento 
							EstablecimientoSRIDTO establecimientoSRIDTO = new EstablecimientoSRIDTO();

							// The establishment key is the local code as work area, the default
							// company and the point-of-sale system id.
							establecimientoSRIDTO.getId().setCodigoAreaTrabajo(Integer.parseInt(rs.getString("id")));
							establecimientoSRIDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
							establecimientoSRIDTO.getId().setSystemIdAuditoria(AuditoriaConstantes.sistemaPuntoVenta);

							Collection<EstablecimientoSRIDTO> establecimientoSRICol = 
								servicioGImpl.getServicioP().findEstablecimientoSRI(establecimientoSRIDTO,null);

							//local existente
							if(establecimientoSRICol != null && establecimientoSRICol.size() > 0){
								//recuperando el local existente
								establecimientoSRIDTO = (EstablecimientoSRIDTO)establecimientoSRICol.toArray()[0]; 
								establecimientoSRIDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
								establecimientoSRIDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);

							//local no existe
							}else{

								establecimientoSRIDTO = new EstablecimientoSRIDTO();

								establecimientoSRIDTO.getId().setCodigoAreaTrabajo(Integer.parseInt(rs.getString("id")));
								establecimientoSRIDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
								establecimientoSRIDTO.getId().setSystemIdAuditoria(AuditoriaConstantes.sistemaPuntoVenta);
								establecimientoSRIDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
								establecimientoSRIDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
							}

							// The ruc column must fit in an int. A longer or non-numeric value
							// throws and is logged as a failure for this local.
							establecimientoSRIDTO.setCodigoInternoSRI(Integer.parseInt(rs.getString("ruc")));
							establecimientoSRIDTO.setEsActivo(AuditoriaConstantes.activo);

							servicioGImpl.getServicioP().guardarEstablecimientoSRI(establecimientoSRIDTO);

							// Logged only after both the configuration and the establishment have
							// been saved.
							dOutput.println("Local procesado: " +
									rs.getString("id") + "\n");

						} catch(CorporativoException e){			
							// Handled the same way as the generic catch below: a message with the
							// local id and its stack trace go to the log file.
							dOutput.println("No se pudo crear el local: " + 
									rs.getString("id")+ "\n");
							e.printStackTrace(dOutput);
							dOutput.println("\n");
						} catch (Exception e) {
							dOutput.println("No se pudo crear el local: " + 
									rs.getString("id")+ "\n");
							e.printStackTrace(dOutput);
							dOutput.println("\n");
						}
					}

					// Reached after all rows have been read.
					dOutput.close();
				} finally {
					// Closes the central connection on both the normal and the exception path.
					con.close();
				}
			}

		} catch (SQLException e) {
			// Connection or query failures on the central database end the whole load and are
			// rethrown wrapped.
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (ClassNotFoundException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		} catch (FileNotFoundException e) {
			LOG.error(e.getMessage());
			throw new AuditoriaException(e);
		}		
	}
}
