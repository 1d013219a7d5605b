package ec.com.smx.auditoria.gestor.prc;

import ec.com.kruger.remote.shell.RemoteShellClient;
import ec.com.kruger.remote.shell.exception.RemoteUtilException;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.tlog.commons.resources.TLogMessages;
import ec.com.smx.tlog.commons.util.TLogConstantes;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;

public class Archivos4690PRC implements AuditoriaLogger{

	/**
	 * This method builds, for the work area of detalleDTO, the emission points and the invoice,
	 * credit note and sales note counters from the SQL Server backup. It returns them as an
	 * Object[3].
	 */
	public Object[] cargarContadoresFinalesIFGRespaldo(AutorizacionDetalleDTO detalleDTO)throws AuditoriaException {
		
		Object[] resultado = new Object[3];
		Collection<PuntoEmisionDTO>puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO>contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO>autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();
		try {
			// The remote shell runs a copy command on the same host as the database. The backup
			// path for the work area, ending in the directory separator, is built twice: once
			// before the command and once as its argument.
			RemoteShellClient.getInstancia().conexionShell(TLogMessages.getString("ec.com.smx.tLOG.ip.serviciocliente"), Integer.parseInt(AuditoriaMessages.getString("ec.com.smx.auditoria.ifg.puerto.remoteshell")),
										new StringBuilder(String.valueOf(TLogMessages.getString("ec.com.smx.tLOG.ifg.rutabase.respaldo"))).append(detalleDTO.getId().getCodigoAreaTrabajo()).append(TLogMessages.getString("ec.com.smx.tLOG.separador.directorio")).append(TLogMessages.getString("ec.com.smx.tLOG.comando.copiararchivos.sqlserver")).append(" ").append(TLogMessages.getString("ec.com.smx.tLOG.ifg.rutabase.respaldo")).append(detalleDTO.getId().getCodigoAreaTrabajo()).append(TLogMessages.getString("ec.com.smx.tLOG.separador.directorio")).toString());
			
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			// The port 1433 is fixed here. Host, database and credentials all come from
			// TLogMessages keys.
			String connectionUrl = "jdbc:sqlserver://"+TLogMessages.getString("ec.com.smx.tLOG.ip.serviciocliente")+":1433;"+ 
					"databaseName="+TLogMessages.getString("ec.com.smx.tLOG.bd.serviciocliente")+";"+ 
					"user="+TLogMessages.getString("ec.com.smx.tLOG.user.serviciocliente")+";"+ 
					"password="+TLogMessages.getString("ec.com.smx.tLOG.pass.serviciocliente")+";";
			
			//Cargo la información
			Thread.sleep(6000);
			Connection con = DriverManager.getConnection(connectionUrl);
			// One instance serves every row: each pass overwrites its fields and adds the same
			// object again, so the set keeps a single entry with the last row's values.
			PuntoEmisionDTO puntoEmisionDTO = new PuntoEmisionDTO();
			String sql = "SELECT NumSM FROM EncabezadoFijo"; 
			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()){			
				puntoEmisionDTO.getId().setCodigoCompania(detalleDTO.getId().getCodigoCompania());
				puntoEmisionDTO.getId().setCodigoAreaTrabajo(detalleDTO.getId().getCodigoAreaTrabajo());
				// Parsing through Integer drops leading zeros, so a NumSM of "007" is stored as
				// "7". A non-numeric value throws NumberFormatException, which is caught below and
				// ends the load.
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
			}			
			
			//Busco el numFactura máximo de FacturaAutonumerico
			sql = "SELECT max(numFactura) tot FROM FacturaAutonumerico"; 
			// Running the same Statement again closes the previous ResultSet, so the emission
			// point rows must be fully read before this line.
			rs = stmt.executeQuery(sql);
			String contador = "0";
			while (rs.next()){
				contador = rs.getString("tot");
				// max() yields one row even when the table is empty, and then its value is null.
				// That case is turned into "0" so the parse below always gets a number.
				if(contador==null||contador.equals("")){
					contador = "0";
				}
			}
						
			//Almaceno en memoria
			ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
			contadorFiscalDTO.getId().setCodigoCompania(detalleDTO.getId().getCodigoCompania());
			contadorFiscalDTO.getId().setCodigoAreaTrabajo(detalleDTO.getId().getCodigoAreaTrabajo());
			// The counters take the emission point code that puntoEmisionDTO holds after the loop,
			// which is the NumSM of the last row read.
			contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
			contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoFactura);
			contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			contadorFiscalDTO.setContador(0L);
			// The invoice is the only document type marked as allowed to emit. The other two are
			// set to valorNo.
			contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);
			contadorCol.add(contadorFiscalDTO);
			
			//Almaceno en memoria
			AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
			autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
			autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
			autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
			autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
			autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
			autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(detalleDTO.getId().getCodigoAutorizacion());
			// Only the invoice counter takes its final value from the database, for example a max
			// numFactura of "1523" becomes 1523L. The credit note and sales note counters are
			// fixed at 0.
			autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador.trim()));	
			autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
			autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
			autorizacionContadorCol.add(autorizacionContadorFiscalDTO);		
			
			//Almaceno en memoria
			contadorFiscalDTO = new ContadorFiscalDTO();
			contadorFiscalDTO.getId().setCodigoCompania(detalleDTO.getId().getCodigoCompania());
			contadorFiscalDTO.getId().setCodigoAreaTrabajo(detalleDTO.getId().getCodigoAreaTrabajo());
			contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
			contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoNotaCredito);
			contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			contadorFiscalDTO.setContador(0L);
			contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorNo);
			contadorCol.add(contadorFiscalDTO);
			
			//Almaceno en memoria
			autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
			autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
			autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
			autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
			autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
			autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
			autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(detalleDTO.getId().getCodigoAutorizacion());
			autorizacionContadorFiscalDTO.setContadorFinal(0L);	
			autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
			autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
			autorizacionContadorCol.add(autorizacionContadorFiscalDTO);		
			
			//Almaceno en memoria
			contadorFiscalDTO = new ContadorFiscalDTO();
			contadorFiscalDTO.getId().setCodigoCompania(detalleDTO.getId().getCodigoCompania());
			contadorFiscalDTO.getId().setCodigoAreaTrabajo(detalleDTO.getId().getCodigoAreaTrabajo());
			contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
			contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoNotaVenta);
			contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
			contadorFiscalDTO.setContador(0L);
			contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorNo);
			contadorCol.add(contadorFiscalDTO);
			
			//Almaceno en memoria
			autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
			autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
			autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
			autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
			autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
			autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
			autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(detalleDTO.getId().getCodigoAutorizacion());
			autorizacionContadorFiscalDTO.setContadorFinal(0L);	
			autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
			autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
			autorizacionContadorCol.add(autorizacionContadorFiscalDTO);		
			
		}catch (ClassNotFoundException e){
			LOG.error(e.getMessage());
		}catch (SQLException e) {
			LOG.error(e.getMessage());
		}catch (NumberFormatException e){
			LOG.error(e.getMessage());
		} catch (RemoteUtilException e) {
			LOG.error(e.getMessage());
		} catch (InterruptedException e) {
			LOG.error(e.getMessage());
		}
		// Callers read the result by position: 0 holds the emission points, 1 the fiscal counters
		// and 2 the authorization counters.
		resultado[0]=puntoEmisionCol;
		resultado[1]=contadorCol;
		resultado[2]=autorizacionContadorCol;
		return resultado;
	}
		
}
