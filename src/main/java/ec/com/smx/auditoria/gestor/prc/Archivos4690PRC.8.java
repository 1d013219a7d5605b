package ec.com.smx.auditoria.gestor.prc;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.tlog.commons.util.TLogConstantes;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;

public class Archivos4690PRC implements AuditoriaLogger {

	private ServicioGImpl servicioGImpl;

	//Metodo para respaldar los contadores de la IFG.
	public Object[] respaldarIFG (ConfiguracionLocalDTO configuracionLocalDTO, AutorizacionDTO autorizacionDTO)throws AuditoriaException,ClassNotFoundException, SQLException {
		LOG.info(":.respaldarIFG.");
		Object[] resultado = new Object[3];
		Collection<PuntoEmisionDTO>puntoEmisionCol = new HashSet<PuntoEmisionDTO>();
		Collection<ContadorFiscalDTO>contadorCol = new HashSet<ContadorFiscalDTO>();
		Collection<AutorizacionContadorFiscalDTO>autorizacionContadorCol = new HashSet<AutorizacionContadorFiscalDTO>();

		Connection con;
		String connectionUrl;
		// Loading the driver class makes it available to DriverManager. If it is missing,
		// ClassNotFoundException reaches the caller.
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");

		connectionUrl = ec.com.smx.tlog.gestor.prc.IfgBdPRC.obtenerUrlIfg(configuracionLocalDTO);
		con = DriverManager.getConnection(connectionUrl);

		if (con != null) {
			LOG.info("conectado-> {}", con.getCatalog());
			Statement stmt = null; 
			ResultSet rs = null;
			// An aggregate MAX always returns exactly one row, so the loop body runs once. On an
			// empty table the value is null, which is handled further down.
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

				Collection<PuntoEmisionDTO>emisionCol = servicioGImpl.getServicioP().findPuntoEmision(emisionBusqueda, null);
				PuntoEmisionDTO puntoEmisionDTO;
				// No registered point of emission exists for this company and store, so one is
				// created from EncabezadoFijo and saved as included.
				if (emisionCol == null || emisionCol.size() <= 0) {
					
					puntoEmisionDTO = new PuntoEmisionDTO();

					sql = "SELECT NumSM FROM EncabezadoFijo"; 
					stmt = con.createStatement(); 
					rs = stmt.executeQuery(sql);
					while(rs.next()){
						puntoEmisionDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
						puntoEmisionDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
						// Going through Integer drops leading zeros, so "007" becomes "7". Text
						// that is not an integer throws NumberFormatException.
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

				} else {
					// Only the first element returned is used, so with several matches the choice
					// depends on the order of the returned collection.
					puntoEmisionDTO = (PuntoEmisionDTO) emisionCol.toArray()[0];
					// An included point is refreshed as existing. An excluded one, or one being
					// excluded, is flagged as a warning. In any other state it is neither saved
					// nor returned, but its counters below are still built.
					if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoIncluido)) {
						puntoEmisionDTO.setUsuarioModificacion(AuditoriaConstantes.usuarioDefecto);
						puntoEmisionDTO.setFechaModificacion(ConverterUtil.getCurrentDate());  
						puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompExistente);
						puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
						puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
						puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

						puntoEmisionCol.add(puntoEmisionDTO);
						servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
					} else if(puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoExcluido)
								|| puntoEmisionDTO.getEstado().equals(AuditoriaConstantes.puntoEmisionEstadoProcesoExclusion)){
						puntoEmisionDTO.setEstadoComparativo(AuditoriaConstantes.estadoCompWarning);
						puntoEmisionDTO.setEstadoComparativoTIC(AuditoriaConstantes.catalogoComparativoPuntoEmision);
						puntoEmisionDTO.setOrigen(AuditoriaConstantes.origenServicioCliente);
						puntoEmisionDTO.setCodigoCaja(AuditoriaConstantes.origenServicioCliente);

						puntoEmisionCol.add(puntoEmisionDTO);
						servicioGImpl.getServicioP().guardarPuntoEmision(puntoEmisionDTO);
					}
				}
				
				// Each point of emission gets two counters, both starting at 0. The invoice
				// counter allows emission and the credit note counter does not.
				ContadorFiscalDTO contadorFiscalDTO = new ContadorFiscalDTO();
				contadorFiscalDTO.getId().setCodigoCompania(configuracionLocalDTO.getId().getCodigoCompania());
				contadorFiscalDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO.getId().getCodigoLocal());
				contadorFiscalDTO.getId().setCodigoPuntoEmision(puntoEmisionDTO.getId().getCodigoPuntoEmision());
				contadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(TLogConstantes.documentoFactura);
				contadorFiscalDTO.getId().setSystemId(AuditoriaConstantes.sistemaPuntoVenta);
				contadorFiscalDTO.setContador(0L);
				contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorSi);

				contadorCol.add(contadorFiscalDTO);
				
				AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
				// The authorization key copies the counter key and adds the authorization code, so
				// each authorization matches one counter.
				autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
				autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
				autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
				autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
				autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
				autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
				// A null or empty maximum becomes 0. Otherwise the text must be a whole number,
				// e.g. "120" becomes 120L, or Long.parseLong throws.
				if(contador != null && !contador.equals("")){
					autorizacionContadorFiscalDTO.setContadorFinal(Long.parseLong(contador));
				}else{
					autorizacionContadorFiscalDTO.setContadorFinal(0L);
				}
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
				contadorFiscalDTO.setPermiteEmision(AuditoriaConstantes.valorNo);

				contadorCol.add(contadorFiscalDTO);
				
				autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
				autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(contadorFiscalDTO.getId().getCodigoAreaTrabajo());
				autorizacionContadorFiscalDTO.getId().setCodigoCompania(contadorFiscalDTO.getId().getCodigoCompania());
				autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(contadorFiscalDTO.getId().getCodigoPuntoEmision());
				autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx());
				autorizacionContadorFiscalDTO.getId().setSystemId(contadorFiscalDTO.getId().getSystemId());
				autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
				// Only the invoice authorization takes the value read from the database. The
				// credit note one is always 0.
				autorizacionContadorFiscalDTO.setContadorFinal(0L);
				autorizacionContadorFiscalDTO.setUsuarioRegistro(AuditoriaConstantes.usuarioDefecto);
				autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				autorizacionContadorCol.add(autorizacionContadorFiscalDTO);
			}

		}
		// If no connection was obtained, the three collections are returned empty.
		resultado[0] = puntoEmisionCol;
		resultado[1] = contadorCol;
		resultado[2] = autorizacionContadorCol;
		return resultado;
	}
}
