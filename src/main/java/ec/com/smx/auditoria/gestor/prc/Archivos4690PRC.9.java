package ec.com.smx.auditoria.gestor.prc;

import com.enterprisedt.net.ftp.FTPException;

import ec.com.kruger.remote.shell.RemoteShellClient;
import ec.com.kruger.remote.shell.exception.RemoteUtilException;
import ec.com.smx.archivos4690.ftp.FtpManager;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.ParametroDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.tlog.commons.util.TLogConstantes;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashSet;

/**
 * Works on the IFG SQL Server database and files of a 4690 register: it reads fiscal counters,
 * runs the remote backup, checks it over FTP and writes the new authorization.
 */
public class Archivos4690PRC  implements AuditoriaLogger{


	private ServicioGImpl servicioGImpl;
	/**
	 * The separator comes from the local JVM and is also used to build remote paths.
	 */
	private static final String SEPARADOR_DIRECTORIOS = System.getProperty("file.separator");




	/**
	 * Lee de la base IFG de la caja el ultimo numero de factura y el punto de emision,
	 * registra o actualiza el punto de emision y arma los contadores fiscales y los
	 * contadores fiscales por autorizacion de factura y nota de credito.
	 * @param configuracionLocalDTO
	 * @param autorizacionDTO
	 * @return arreglo con los puntos de emision, los contadores fiscales y los contadores por autorizacion
	 */
	public Object[] respaldarIFGBaja( ConfiguracionLocalDTO configuracionLocalDTO,
									  AutorizacionDTO autorizacionDTO ) throws
													AuditoriaException,
													ClassNotFoundException,
													SQLException{
		LOG.info(":.respaldarIFG.");
		// Result slots by position: [0] emission points, [1] fiscal counters, [2] counters per
		// authorization. Callers read them by index, so the order must not change.
		Object resultado[] = new Object[3];
		Collection<PuntoEmisionDTO> puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO> contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO> autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();

		// Loads the SQL Server JDBC driver. Throws ClassNotFoundException if it is not on the
		// classpath.
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		String connectionUrl = ec.com.smx.tlog.gestor.prc.IfgBdPRC.obtenerUrlIfg(configuracionLocalDTO);
		Connection con = DriverManager.getConnection(connectionUrl);
		// When con is null, the three collections are returned empty.
		if (con!=null){
			LOG.info("conectado-> {}", con.getCatalog());

			Statement stmt = null;
			ResultSet rs = null;

			// The max() aggregate always returns exactly one row, so the outer loop body runs
			// once. On an empty table the value is null, which line 167 turns into 0.
			String sql = "SELECT max(numFactura) tot FROM FacturaAutonumerico";
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);

			while (rs.next()){

				String contador = rs.getString("tot");
				PuntoEmisionDTO emisionBusqueda = new PuntoEmisionDTO();
				emisionBusqueda.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
				emisionBusqueda.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
				emisionBusqueda.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
				emisionBusqueda.setOrigen(AuditoriaConstantes.origenServicioCliente);
				Collection<PuntoEmisionDTO> emisionCol = servicioGImpl.getServicioP().findPuntoEmision(emisionBusqueda, null);

				PuntoEmisionDTO puntoEmisionDTO;
				if( emisionCol==null || emisionCol.size() <= 0 ){

					puntoEmisionDTO = new PuntoEmisionDTO();
					sql = "SELECT NumSM FROM EncabezadoFijo";
					stmt = con.createStatement();
					// rs is reassigned here. After this inner loop the outer loop calls next() on
					// this exhausted result set and ends. That still gives one pass, since the max
					// query has a single row.
					rs = stmt.executeQuery(sql);

					while (rs.next()) {

						puntoEmisionDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
						puntoEmisionDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
						// Parsing through Integer normalizes the code, for example "003" becomes
						// "3". A non-numeric NumSM throws NumberFormatException. Each row writes
						// into the same DTO, so with several rows the last NumSM is the one kept.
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

						puntoEmisionCol.add(puntoEmisionDTO);

						servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);

					}
				}
				else{

					// Only the first element is used. The find result's iteration order decides
					// which one that is when several exist.
					puntoEmisionDTO = (PuntoEmisionDTO)emisionCol.toArray()[0];

					// Only Incluido, Excluido and ProcesoExclusion states are saved and returned.
					// Any other state is skipped, but counters below are still built for its code.
					if (puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido)) {
						puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
						puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
						puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
						puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
						puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
						puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

						puntoEmisionCol.add(puntoEmisionDTO);
						servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
					} else if (puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoExcluido) ||
								 puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion)) {

						// Excluded points are flagged with the warning comparative state. Their
						// modification user and date are left untouched.
						puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
						puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
						puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
						puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

						puntoEmisionCol.add(puntoEmisionDTO);
						servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
					}
				}



				ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
				contadorFiscalDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
				contadorFiscalDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
				contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
				contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoFactura);
				contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
				contadorFiscalDTO.setContador(0L);
				contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
				//No se asignan el origen ni el origenTIC
				contadorCol.add(contadorFiscalDTO);


				AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
				autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
				autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
				autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
				autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
				autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
				autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
				Collection<AutorizacionContadorFiscalDTO> autContFisCol = AuditoriaFactory.getAuditoriaService().findAutorizacionContadorFiscal(autorizacionContadorFiscalDTO, null);

				// A new authorization counter takes the current IFG maximum as both final values.
				// An existing one keeps its contadorFinal and only gets contadorFinalBaja.
				// Example: max 1520 with a stored contadorFinal of 1400 gives 1400 and 1520.
				if (autContFisCol.isEmpty()){
					if (contador!=null && !contador.equals("")){
						// Long.parseLong throws NumberFormatException if the column holds
						// non-numeric text.
						autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador));
						autorizacionContadorFiscalDTO.setContadorFinalBaja(Long.parseLong(contador));	
					}else{
						autorizacionContadorFiscalDTO.setContadorFinal(new Long(0L));
						autorizacionContadorFiscalDTO.setContadorFinalBaja(new Long(0L));
					}
				} else {
					autorizacionContadorFiscalDTO = autContFisCol.iterator().next();
					if (contador!=null && !contador.equals("")){
						autorizacionContadorFiscalDTO.setContadorFinalBaja(Long.parseLong(contador));
					}else{
						autorizacionContadorFiscalDTO.setContadorFinalBaja(new Long(0L));
					}
				}
				// Registration user and date are overwritten even on records found in the service.
				autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
				autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				autorizacionContadorCol.add(autorizacionContadorFiscalDTO);




				contadorFiscalDTO = new ContadorFiscalDTO();
				contadorFiscalDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
				contadorFiscalDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
				contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
				contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoNotaCredito);
				contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
				contadorFiscalDTO.setContador(0L);
				// The credit-note counter is built like the invoice one, but with permiteEmision
				// set to No.
				contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorNo);
				//No se asignan el origen ni el origenTIC
				contadorCol.add(contadorFiscalDTO);


				autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
				autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
				autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
				autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
				autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
				autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
				autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
				Collection<AutorizacionContadorFiscalDTO> autContFisOtroCol = AuditoriaFactory.getAuditoriaService().findAutorizacionContadorFiscal(autorizacionContadorFiscalDTO, null);

				// Credit notes have no IFG count here, so their final baja is always 0.
				if (autContFisOtroCol.isEmpty()){
					autorizacionContadorFiscalDTO.setContadorFinal(0L);
					autorizacionContadorFiscalDTO.setContadorFinalBaja(0L);
				} else {
					autorizacionContadorFiscalDTO = autContFisOtroCol.iterator().next();
					autorizacionContadorFiscalDTO.setContadorFinalBaja(0L);
				}
				autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
				autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				autorizacionContadorCol.add(autorizacionContadorFiscalDTO);
			}
		}

		resultado[0] = puntoEmisionCol;
		resultado[1] = contadorCol;
		resultado[2] = autorizacionContadorCol;

		return resultado;
	}


	/**
	 * Ejecuta la aplicacion de respaldo de la base de datos
	 * en la caja.
	 * @param configuracionLocalDTO
	 * @throws AuditoriaException
	 * @throws NumberFormatException
	 * @throws RemoteUtilException
	 */
	public void respaldarBaseDatosIFG(ConfiguracionLocalDTO configuracionLocalDTO) throws		AuditoriaException,
														NumberFormatException,
														RemoteUtilException{

		LOG.info(":.respaldarBaseDatosIFG.");
		// The port property is parsed with Integer.parseInt, so a non-numeric value throws the
		// declared NumberFormatException.
		RemoteShellClient.getInstancia().conexionShellEnSegundoPlano(configuracionLocalDTO.getIpServicioCliente(),
				Integer.parseInt(AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.puerto.remoteshell")),
				AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.comando.remoteshell"));
	}

	/**
	 * Verifica que exista el respaldo de base de datos dentro de
	 * la caja.
	 * @param ftpManager
	 * @return true si existe el archivo de respaldo del anio actual
	 * @throws AuditoriaException
	 * @throws IOException
	 * @throws FTPException
	 */
	public boolean verificarRespaldoIFG( FtpManager ftpManager ) throws
												AuditoriaException,
												IOException,
												FTPException{

		LOG.info(":.verificarRespaldoIFG.");
		// The expected file name is ruta + separator + prefix + current four-digit year. A backup
		// from an earlier year does not count.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		return ftpManager.exists(
				AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.ifgrespaldo") + SEPARADOR_DIRECTORIOS
				+ AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.prefijo.archivorespaldo")
				+ dateFormat.format(ConverterUtil.getCurrentDate()) );
	}

	/**
	 * Antes de transmitir los archivos a la caja
	 * se valida segun un parametro si se deben
	 * reinicializar los contadores.
	 * @param autorizacionDTO
	 * @param ftpManager
	 * @throws AuditoriaException
	 * @throws IOException
	 * @throws FTPException
	 */
	public void transmitirNUTCAEAMTO(AutorizacionDTO autorizacionDTO,
									  FtpManager ftpManager,
									  AutorizacionDetalleDTO detalleDTO,
									  String directorioLocal )	throws
																				AuditoriaException,
																				IOException,
																				FTPException{

		LOG.info(":.transmitirNUTCAEAMTO.");

		ParametroDTO parametroDTO = new ParametroDTO();
		parametroDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroInicializarContadores);
		// Assumes the parameter exists: an empty result throws ArrayIndexOutOfBoundsException. The
		// value is compared without trimming.
		parametroDTO = (ParametroDTO)getServicioGImpl().findParametro(parametroDTO).toArray()[0];

			//Solo ejecutar si requiere inicializar el contador de ifg
			if(parametroDTO.getValorParametro().equals(AuditoriaConstantes.valorSi)){
				//Se sube el archivo NUTCAEAMTO
				ftpManager.sendFile(
					AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path").substring(0,
						AuditoriaMessages.getString("ec.com.smx.auditoria.archivos.autorizacion.path").length()-1),
						AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision.inicial"),
						AuditoriaMessages.getString("ec.com.smx.auditoria.ruta.archivos.ibm4690.adxudt"),
						AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoemision")
						+ "." + AuditoriaMessages.getString("ec.com.smx.auditoria.archivo.puntoventa.extension"),
						SEPARADOR_DIRECTORIOS );
			}
	}

	/**
	 * Actualiza en la base IFG de la caja la linea de encabezado con
	 * la nueva autorizacion.
	 * @param configuracionLocalDTO
	 * @param cadenaAutorizacion
	 * @throws AuditoriaException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public void actualizarIFG(ConfiguracionLocalDTO configuracionLocalDTO, String cadenaAutorizacion)
	throws AuditoriaException, ClassNotFoundException, SQLException{

		LOG.info(":.actualizarIFG.");

		ParametroDTO parametroDTO = new ParametroDTO();
		parametroDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
		parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroLineaIfgAutorizacion);
		Collection<ParametroDTO> parametroCol =  getServicioGImpl().findParametro(parametroDTO);
		// Line 7 is the default when the parameter is absent. The trimmed value is concatenated
		// into the UPDATE at line 358, so it must be plain numeric text.
		String lineaIFG = "7";
		if(parametroCol!=null && parametroCol.size() > 0 ){
			lineaIFG = ((ParametroDTO)parametroCol.toArray()[0]).getValorParametro().trim();			
		}

		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		String connectionUrl = ec.com.smx.tlog.gestor.prc.IfgBdPRC.obtenerUrlIfg(configuracionLocalDTO);

		Connection con = DriverManager.getConnection(connectionUrl);
		if (con!=null){
			LOG.info("conectado-> {}", con.getCatalog());

			Statement stmt = null;
			stmt = con.createStatement();

			parametroDTO = new ParametroDTO();
			parametroDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroInicializarContadores);
			// Same lookup as in transmitirNUTCAEAMTO, so the counter reset here matches the file
			// upload there.
			parametroDTO = (ParametroDTO)getServicioGImpl().findParametro(parametroDTO).toArray()[0];

			//Se inicializa el contador
			if(parametroDTO.getValorParametro().equals(AuditoriaConstantes.valorSi)){
				// Rows must be deleted before reseeding. Reseeding to 0 after rows existed makes
				// the next invoice number 1.
				String sql = "DELETE FROM FacturaAutonumerico";
				int total = stmt.executeUpdate(sql);

				//Se Inicializa el identity
				sql = "DBCC CHECKIDENT('FacturaAutonumerico', reseed, 0)";
				total = stmt.executeUpdate(sql);
			}

			// The authorization text is bound as a parameter, so quotes in it need no escaping.
			String sql = "UPDATE LineasEncabezado set Descripcion = ? WHERE Numlinea = " + lineaIFG;
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setString(1, cadenaAutorizacion);
			int total = pstmt.executeUpdate();

			// EncabezadoXFactura is cleared on every call, whatever the reset parameter says.
			sql = "DELETE FROM EncabezadoXFactura";
			total = stmt.executeUpdate(sql);
		}

	}





}
