/*
 * Manages tax authorizations. It creates or updates them, applies them, and takes them down (the
 * "baja" flow), snapshotting fiscal counters into per-authorization rows. It writes XML audit logs
 * and reads back final counters. Every read and write goes through the ServicioGImpl held in the
 * field, mostly through its getServicioP(). Audit logs and one counter lookup go through
 * AuditoriaFactory.getAuditoriaService() instead. crearActualizarAutorizacion persists first and
 * logs afterwards. Both apply methods write snapshots, then details, then expire the current valid
 * authorization, and save the given one last.
 */
package ec.com.smx.auditoria.gestor.prc;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaSecuencia;
import ec.com.smx.auditoria.commons.util.XmlConverterUtil;
import ec.com.smx.auditoria.dto.AutorizacionContadorFiscalDTO;
import ec.com.smx.auditoria.dto.AutorizacionDTO;
import ec.com.smx.auditoria.dto.AutorizacionDetalleDTO;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaContenidoDTO;
import ec.com.smx.auditoria.dto.LogAuditoriaDTO;
import ec.com.smx.auditoria.dto.ParametroDTO;
import ec.com.smx.auditoria.dto.PuntoEmisionDTO;
import ec.com.smx.auditoria.gestor.ServicioGImpl;
import ec.com.smx.framework.common.util.ConverterUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashSet;

public class AutorizacionPRC {

	/**
	 * Every persistence call reads this field, directly or through the getter, so replacing it
	 * with the setter redirects all later calls.
	 */
	private ServicioGImpl servicioGImpl;

	public AutorizacionPRC(ServicioGImpl servicioGImpl) {
		this.servicioGImpl = servicioGImpl;
	}

	public ServicioGImpl getServicioGImpl() {
		return servicioGImpl;
	}

	public void setServicioGImpl(ServicioGImpl servicioGImpl) {
		this.servicioGImpl = servicioGImpl;
	}

	/**
	 * Crear o actualizar Autorizacion
	 * 
	 * @param autorizacionDTO
	 * @return boolean
	 * @throws AuditoriaException
	 */
	public boolean crearActualizarAutorizacion(AutorizacionDTO autorizacionDTO) throws AuditoriaException {

		AutorizacionDTO autorizacionBusqueda = new AutorizacionDTO();
		autorizacionBusqueda.setNumeroAutorizacion(autorizacionDTO.getNumeroAutorizacion());
		autorizacionBusqueda.setSystemId(autorizacionDTO.getSystemId());
		// Looks up records with the same authorization number and system, to detect a duplicate
		// before anything is written.
		Collection<AutorizacionDTO> autorizacionCol = getServicioGImpl().findAutorizaciones(autorizacionBusqueda,null);
		// Starts as a modification and switches to creation only when the input has no code and a
		// new one is assigned below.
		Integer tipoLog = AuditoriaConstantes.logModificacionAutorizacion;
		
		/* Validaciones */
		if (autorizacionCol.size() > 1) {
			// Several matches make the number ambiguous, so nothing is saved or logged.
			return false;
		}
		
		// A match exists but the input has no code, so this is an attempt to create a second
		// record with an existing number.
		if(autorizacionCol.size() == 1 && autorizacionDTO.getId().getCodigoAutorizacion() == null) {
			return false;
		}
		
		// A code is given, but the stored match has a different registration date, so the input
		// does not describe that record. With no match and a code given, the flow falls through as
		// a plain update, and details are not rebuilt.
		if( autorizacionCol.size() == 1 && autorizacionDTO.getId().getCodigoAutorizacion() != null 
				&& !autorizacionCol.toArray(new AutorizacionDTO[1])[0].getFechaRegistro().equals(autorizacionDTO.getFechaRegistro())) {
			return false;
		}

		if (autorizacionDTO.getId().getCodigoAutorizacion() == null) {
			tipoLog = AuditoriaConstantes.logCreacionAutorizacion;
			// The next value of the authorization sequence becomes the new code, going through
			// toString and parseInt to obtain an Integer.
			autorizacionDTO.getId().setCodigoAutorizacion(Integer.parseInt(AuditoriaSecuencia
					.getSequence(AuditoriaConstantes.secuenciaAutorizacion).toString()));
			// Any details already on the input are discarded; the new set gets one row per active
			// establishment found below.
			autorizacionDTO.setDetalles(new HashSet<AutorizacionDetalleDTO>());

			/* Obtencion Establecimientos */
			EstablecimientoSRIDTO establecimientoSRIDTO = new EstablecimientoSRIDTO();
			// Establishments are filtered by the authorization's system and the active flag only.
			establecimientoSRIDTO.getId().setSystemIdAuditoria(autorizacionDTO.getSystemId());
			establecimientoSRIDTO.setEsActivo(AuditoriaConstantes.activo);
			Collection<EstablecimientoSRIDTO> establecimientoSRICol = getServicioGImpl()
					.getServicioP().findEstablecimientoSRI(establecimientoSRIDTO,null);

			/* Obtencion de la ultima Autorizacion */
			AutorizacionDTO autorizacionActual = new AutorizacionDTO();
			autorizacionActual.setEstado(AuditoriaConstantes.autorizacionVigente);
			autorizacionActual.setSystemId(autorizacionDTO.getSystemId());
			autorizacionActual.getId().setCodigoCompania(autorizacionDTO.getId().getCodigoCompania());
			// Searches for the valid authorization of the same system and company; unlike the
			// duplicate check, the number is not used.
			Collection<AutorizacionDTO> autorizaciones = getServicioGImpl()
					.findAutorizaciones(autorizacionActual, null);
			if(!autorizaciones.isEmpty()) {
				// Only the first result's code is kept as the previous authorization; with no
				// result, the field keeps whatever the input carried.
				autorizacionDTO.setCodigoAutorizacionAnterior(autorizaciones.iterator().next().getId().getCodigoAutorizacion());
			}
			
			/* Registro de nuevo local y area en la Ultima Autorizacion */
			for (EstablecimientoSRIDTO	establecimientoSRIDTO2 : establecimientoSRICol) {
				// Each detail is keyed by the new code, the company and the establishment's work
				// area, and starts in the registered state with the catalog reference for detail
				// states.
				AutorizacionDetalleDTO autorizacionDetalleDTO = new AutorizacionDetalleDTO();
				autorizacionDetalleDTO.setEstado(AuditoriaConstantes.autorizacionDetRegistrado);
				autorizacionDetalleDTO.setEstadoTIC(AuditoriaConstantes.catalogoEstadoDetalleAutorizacion);
				// The registration date is the current date, while the change date is copied from
				// the authorization itself.
				autorizacionDetalleDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				autorizacionDetalleDTO.setFechaCambio(autorizacionDTO.getFechaCambio());
				autorizacionDetalleDTO.setUsuarioRegistro(autorizacionDTO.getUsuarioRegistro());
				autorizacionDetalleDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
				autorizacionDetalleDTO.getId().setCodigoCompania(autorizacionDTO.getId().getCodigoCompania());
				autorizacionDetalleDTO.getId().setCodigoAreaTrabajo(establecimientoSRIDTO2.getId().getCodigoAreaTrabajo());
				autorizacionDTO.getDetalles().add(autorizacionDetalleDTO);
			}
		}
		
		// The log is written only after this save returns; if the save throws, no log entry is
		// created.
		getServicioGImpl().getServicioP().crearActualizarAutorizacion(autorizacionDTO);
		generarLogTributario(autorizacionDTO,tipoLog);

		return true;
	}

	/**
	 * Generacion de Log Tributario
	 * 
	 * @throws AuditoriaException
	 */
	public void generarLogTributario(AutorizacionDTO autorizacionDTO,Integer tipoLog) throws AuditoriaException {
		// Every date in the log content uses this pattern; a null date passed to format raises an
		// exception, so caducidad and desde must be set for every log type.
		SimpleDateFormat 	formatoFechayyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		LogAuditoriaDTO 	logAuditoriaDTO = new LogAuditoriaDTO();
		// Log types not handled below leave the user empty and add no local entries.
		String usuario = "";
		String detalle = "";
		if(tipoLog.equals(AuditoriaConstantes.logCreacionAutorizacion)) {
			usuario = autorizacionDTO.getUsuarioRegistro();
		} else if(tipoLog.equals(AuditoriaConstantes.logModificacionAutorizacion)) {
			usuario = autorizacionDTO.getUsuarioModificacion();
		} else if(tipoLog.equals(AuditoriaConstantes.logTransmisionArchivosAutorizacion)) {
			// The transmission user wins when it is non-empty. Otherwise the modification user of
			// the first element from the detail set's array is taken, which needs at least one
			// detail and follows the set's iteration order.
			if(autorizacionDTO.getUsuarioTransmision() !=null && !autorizacionDTO.getUsuarioTransmision().equals("")) {
				usuario = autorizacionDTO.getUsuarioTransmision();
			} else {				
				usuario =  ((AutorizacionDetalleDTO) autorizacionDTO.getDetalles().toArray()[0]).getUsuarioModificacion();
			}
			// The cast requires the detail collection to be a HashSet; each detail becomes a local
			// element with its work area code and the catalog name of its state.
			for (AutorizacionDetalleDTO autorizacionDetalleDTO : (HashSet<AutorizacionDetalleDTO>) autorizacionDTO.getDetalles()) {
				detalle += "<local>";
				detalle += "<codigo>" + autorizacionDetalleDTO.getId().getCodigoAreaTrabajo() + "</codigo>";
				detalle += "<estado>" + autorizacionDetalleDTO.getEstadoDTO().getNombreCatalogoValor() + "</estado>";
				detalle += "</local>";
			}
		} else if(tipoLog.equals(AuditoriaConstantes.logGeneracionArchivosAutorizacion) || tipoLog.equals(AuditoriaConstantes.logRespaldoArchivosAutorizacion) || tipoLog.equals(AuditoriaConstantes.logActBajaAutorizacion) ) {
			// For generation, backup and takedown logs, the user is the authorization's
			// modification user, assigned on the first detail only. With no details, the user
			// stays empty and no locals are added.
			usuario = "";
			for (AutorizacionDetalleDTO autorizacionDetalleDTO : (HashSet<AutorizacionDetalleDTO>) autorizacionDTO.getDetalles()) {
				if(usuario.equals("")) {
					usuario =  autorizacionDTO.getUsuarioModificacion();
				}
				detalle += "<local>";
				detalle += "<codigo>" + autorizacionDetalleDTO.getId().getCodigoAreaTrabajo() + "</codigo>";
				detalle += "<estado>" + autorizacionDetalleDTO.getEstadoDTO().getNombreCatalogoValor() + "</estado>";
				detalle += "</local>";
			}
		}

		// Content order is numaut, caducidad, aplicacion (transmission only), desde, baja
		// (takedown only), then the locals; values are concatenated as they are.
		String contenido = "<autorizacion>";
		contenido += "<numaut>" + autorizacionDTO.getNumeroAutorizacion() + "</numaut>";
		contenido += "<caducidad>" + formatoFechayyyyMMdd.format(autorizacionDTO.getFechaCaducidad()) + "</caducidad>";
		if(tipoLog.equals(AuditoriaConstantes.logTransmisionArchivosAutorizacion)) {
			// For transmission logs, fechaCambio must be set, because it is formatted here as the
			// application date.
			contenido += "<aplicacion>" + formatoFechayyyyMMdd.format(autorizacionDTO.getFechaCambio()) + "</aplicacion>";
		}
		contenido += "<desde>" + formatoFechayyyyMMdd.format(autorizacionDTO.getFechaDesde()) + "</desde>";
		if(tipoLog.equals(AuditoriaConstantes.logActBajaAutorizacion)){
			// For takedown logs, fechaModificacion is formatted as the takedown date and must not
			// be null.
			contenido += "<baja>" + formatoFechayyyyMMdd.format(autorizacionDTO.getFechaModificacion()) + "</baja>";
		}
		if(!detalle.equals("")) {
			contenido += detalle;
		}
		contenido += "</autorizacion>";

		// The log entry takes the authorization's company, while its content row below takes the
		// fixed company constant.
		logAuditoriaDTO.getId().setCodigoCompania(autorizacionDTO.getId().getCodigoCompania());
		logAuditoriaDTO.setCodigoTipoLog(tipoLog);
		logAuditoriaDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
		// The authorization number identifies the logged content, so all entries for one
		// authorization share this id.
		logAuditoriaDTO.setIdContenido(autorizacionDTO.getNumeroAutorizacion());
		logAuditoriaDTO.setUsuarioRegistro(usuario);
		logAuditoriaDTO.setSystemId(autorizacionDTO.getSystemId());

		LogAuditoriaContenidoDTO contenidoDTO = new LogAuditoriaContenidoDTO();
		// String.getBytes() encodes with the platform default charset.
		contenidoDTO.setXmlDatos(contenido.getBytes());
		contenidoDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
		logAuditoriaDTO.setContenidos(new HashSet<LogAuditoriaContenidoDTO>());
		logAuditoriaDTO.getContenidos().add(contenidoDTO);

		// The entry is persisted through the audit service from the factory, not through
		// servicioGImpl.
		AuditoriaFactory.getAuditoriaService().transCrearLogAuditoria(logAuditoriaDTO);
	}
	
	/**
	 * Applies an authorization, returning false without any write when no fiscal counter matches.
	 * Otherwise it saves one counter snapshot per counter and, if the reset parameter says so,
	 * zeroes the counters. It then marks every detail as applied, expires the first valid
	 * authorization of the system, and saves this one as valid but unreported.
	 */
	public boolean aplicarAutorizacionPredeterminado(AutorizacionDTO autorizacionDTO,String usuario) throws AuditoriaException {
		boolean aplicacionExito = false;
		/* 1.- Guardado de Autorizacion contadores fiscales de acuerdo a los contadores actuales y reseteo de Contadores */
		/* Obtencion de contadores fiscales*/
		ContadorFiscalDTO			contadorFiscalDTO = new ContadorFiscalDTO();
		// Counters are filtered by system, by emission points in the included state, and by
		// establishments marked active.
		contadorFiscalDTO.getId().setSystemId(autorizacionDTO.getSystemId());
		contadorFiscalDTO.setPuntoEmision(new PuntoEmisionDTO());
		contadorFiscalDTO.getPuntoEmision().setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
		contadorFiscalDTO.getPuntoEmision().setEstablecimientoSRI(new EstablecimientoSRIDTO());
		contadorFiscalDTO.getPuntoEmision().getEstablecimientoSRI().setEsActivo(AuditoriaConstantes.activo);
		
		Collection<ContadorFiscalDTO> contadorFiscalCol  = getServicioGImpl().getServicioP().findContadorFiscal(contadorFiscalDTO,null);
		ParametroDTO 				  parametroDTO = new ParametroDTO();
		parametroDTO.getId().setSystemId(autorizacionDTO.getSystemId());
		parametroDTO.getId().setCodigoParametro(AuditoriaConstantes.parametroInicializarContadores);
		// toArray with a one-slot array yields null at index zero when no parameter exists, so
		// parametroDTO can be null here.
		parametroDTO = getServicioGImpl().findParametro(parametroDTO).toArray(new ParametroDTO[1])[0];
		// Without counters, no snapshot, detail or authorization state is touched.
		if( contadorFiscalCol != null && contadorFiscalCol.size() > 0) {
			for (ContadorFiscalDTO fiscalDTO : contadorFiscalCol) {
				AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
				autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(   fiscalDTO.getId().getCodigoAreaTrabajo());
				autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion( autorizacionDTO.getId().getCodigoAutorizacion());
				autorizacionContadorFiscalDTO.getId().setCodigoCompania(	  autorizacionDTO.getId().getCodigoCompania());
				autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(  fiscalDTO.getId().getCodigoPuntoEmision());
				autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(fiscalDTO.getId().getCodigoTipoDocumentoSmx());
				autorizacionContadorFiscalDTO.getId().setSystemId(fiscalDTO.getId().getSystemId());
				// The snapshot's final value is the counter as it stands before any reset.
				autorizacionContadorFiscalDTO.setContadorFinal(fiscalDTO.getContador());
				
				// With no parameter, the initial counter is left unset.
				if(parametroDTO != null) {
					String inicializarParametro = parametroDTO.getValorParametro();
					// With reset enabled, emitting points start at 1 and the rest at 0. Without
					// reset, emitting points continue after the final value: a counter at 150
					// gives an initial value of 151.
					if(inicializarParametro.equals(AuditoriaConstantes.valorSi)) {
						if(fiscalDTO.getPermiteEmision().equals(AuditoriaConstantes.valorSi)) {
							autorizacionContadorFiscalDTO.setContadorInicial(1L);
						} else {
							autorizacionContadorFiscalDTO.setContadorInicial(0L);
						}
					} else {
						if(fiscalDTO.getPermiteEmision().equals(AuditoriaConstantes.valorSi)) {
							autorizacionContadorFiscalDTO.setContadorInicial(autorizacionContadorFiscalDTO.getContadorFinal() + 1L);
						} else {
							autorizacionContadorFiscalDTO.setContadorInicial(0L);
						}		
					}
				}
				// The snapshot user is the usuario argument, while the transmission user set
				// further down comes from the authorization's modification user.
				autorizacionContadorFiscalDTO.setUsuarioRegistro(usuario);
				autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				getServicioGImpl().getServicioP().guardarAutorizacionContadorFiscal(autorizacionContadorFiscalDTO);
			}
			// Counters are zeroed only after every snapshot has been saved, so each snapshot keeps
			// the value from before the reset.
			if(parametroDTO != null && parametroDTO.getValorParametro().equals(AuditoriaConstantes.valorSi)){
				for(ContadorFiscalDTO fiscalDTO : contadorFiscalCol){
					fiscalDTO.setContador(0L);
					getServicioGImpl().getServicioP().guardarContadorFiscal(fiscalDTO);				
				}
			}
			/* 2.- Guardado de detalle autorizacion de Registrados a Archivo Aplicado y actualizado Fecha Modificacion y Usuario Modificacion*/
			AutorizacionDetalleDTO autorizacionDetalleDTO = new AutorizacionDetalleDTO();
			// Details are fetched by company and authorization code, so every detail of this
			// authorization moves to the applied-file state.
			autorizacionDetalleDTO.getId().setCodigoCompania(autorizacionDTO.getId().getCodigoCompania());
			autorizacionDetalleDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
			Collection<AutorizacionDetalleDTO> autorizacionDetalleCol = getServicioGImpl().getServicioP().findAutorizacionDetalle(autorizacionDetalleDTO, null);
			for (AutorizacionDetalleDTO detalleDTO : autorizacionDetalleCol) {
				detalleDTO.setEstado(AuditoriaConstantes.autorizacionDetArchivoAplicado);
				detalleDTO.setUsuarioModificacion(usuario);
				detalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
				getServicioGImpl().getServicioP().guardarAutorizacionDetalle(detalleDTO);
			}
			/* 3.- Actualizar la Autorizacion Vigente a Expirada */
			AutorizacionDTO autorizacionVigente = new AutorizacionDTO();
			autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionVigente);
			autorizacionVigente.setSystemId(autorizacionDTO.getSystemId());
			// Valid authorizations are searched by system only; just the first one found is set to
			// expired.
			Collection<AutorizacionDTO> autorizacionColVig = servicioGImpl.getServicioP().findAutorizaciones(autorizacionVigente,null);
			if(autorizacionColVig != null && autorizacionColVig.size() > 0) {
				autorizacionVigente = autorizacionColVig.toArray(new AutorizacionDTO[1])[0];
				autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionExpirada);
				getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionVigente);
			}
			/* 4.- Actualizar la Autorizacion a Estado Vigente No Reportado, Usuario Cambio, Fecha Cambio y Fecha Transmision */
			autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionVigenteNoReportada);
			autorizacionDTO.setFechaTransmision(ConverterUtil.getCurrentDate());
			autorizacionDTO.setUsuarioTransmision(autorizacionDTO.getUsuarioModificacion());
			autorizacionDTO.setFechaCambio(ConverterUtil.getCurrentDate());
			getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionDTO);
			aplicacionExito = true;
			return aplicacionExito;
		} else {
			return aplicacionExito;
		}
	}
	
	/**
	 * Takes down an authorization and returns false when no fiscal counter matches. Counters are
	 * recorded as takedown final values and are never reset. Every detail is then marked down, the
	 * first valid authorization is expired, and this one is saved in the registered-takedown
	 * state.
	 */
	public boolean aplicarAutorizacionPredeterminadoBaja(AutorizacionDTO autorizacionDTO,String usuario) throws AuditoriaException {
		boolean aplicacionExito = false;
		/* 1.- Obtencion de contadores fiscales*/
		ContadorFiscalDTO			contadorFiscalDTO = new ContadorFiscalDTO();
		contadorFiscalDTO.getId().setSystemId(autorizacionDTO.getSystemId());
		contadorFiscalDTO.setPuntoEmision(new PuntoEmisionDTO());
		contadorFiscalDTO.getPuntoEmision().setEstado(AuditoriaConstantes.puntoEmisionEstadoIncluido);
		contadorFiscalDTO.getPuntoEmision().setEstablecimientoSRI(new EstablecimientoSRIDTO());
		contadorFiscalDTO.getPuntoEmision().getEstablecimientoSRI().setEsActivo(AuditoriaConstantes.activo);
		
		Collection<ContadorFiscalDTO> contadorFiscalCol  = getServicioGImpl().getServicioP().findContadorFiscal(contadorFiscalDTO,null);

		if( contadorFiscalCol != null && contadorFiscalCol.size() > 0) {
			for (ContadorFiscalDTO fiscalDTO : contadorFiscalCol) {
				AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO();
				autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(   fiscalDTO.getId().getCodigoAreaTrabajo());
				autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion( autorizacionDTO.getId().getCodigoAutorizacion());
				autorizacionContadorFiscalDTO.getId().setCodigoCompania(	  autorizacionDTO.getId().getCodigoCompania());
				autorizacionContadorFiscalDTO.getId().setCodigoPuntoEmision(  fiscalDTO.getId().getCodigoPuntoEmision());
				autorizacionContadorFiscalDTO.getId().setCodigoTipoDocumentoSmx(fiscalDTO.getId().getCodigoTipoDocumentoSmx());
				autorizacionContadorFiscalDTO.getId().setSystemId(fiscalDTO.getId().getSystemId());
								
				/* Obtener Autorizacion Contadores Fiscales*/
				Collection<AutorizacionContadorFiscalDTO> autContFisCol = AuditoriaFactory.getAuditoriaService().findAutorizacionContadorFiscal(autorizacionContadorFiscalDTO,null);
				if(autContFisCol.isEmpty()) {
					// With no snapshot, a new row is created whose final value and takedown final
					// value are both the current counter.
					autorizacionContadorFiscalDTO.setContadorFinal(fiscalDTO.getContador());
					autorizacionContadorFiscalDTO.setContadorFinalBaja(fiscalDTO.getContador());
				} else {
					// An existing snapshot replaces the key-only object, so its earlier initial
					// and final values are kept and only the takedown final value changes.
					autorizacionContadorFiscalDTO = autContFisCol.iterator().next();
					autorizacionContadorFiscalDTO.setContadorFinalBaja(fiscalDTO.getContador());
				}
				// The registration user and date are overwritten on reused snapshots as well.
				autorizacionContadorFiscalDTO.setUsuarioRegistro(usuario);
				autorizacionContadorFiscalDTO.setFechaRegistro(ConverterUtil.getCurrentDate());
				getServicioGImpl().getServicioP().guardarAutorizacionContadorFiscal(autorizacionContadorFiscalDTO);
			}
			
			/* 2.- Actualizar estado baja autorizacion detalles*/
			AutorizacionDetalleDTO autorizacionDetalleDTO = new AutorizacionDetalleDTO();
			autorizacionDetalleDTO.getId().setCodigoCompania(autorizacionDTO.getId().getCodigoCompania());
			autorizacionDetalleDTO.getId().setCodigoAutorizacion(autorizacionDTO.getId().getCodigoAutorizacion());
			Collection<AutorizacionDetalleDTO> autorizacionDetalleCol = getServicioGImpl().getServicioP().findAutorizacionDetalle(autorizacionDetalleDTO, null);
			
			for (AutorizacionDetalleDTO detalleDTO : autorizacionDetalleCol) {
				detalleDTO.setUsuarioModificacion(usuario);
				detalleDTO.setFechaModificacion(ConverterUtil.getCurrentDate());
				// If saving the takedown state throws, the detail is saved again with the error
				// state; an exception from that second save propagates and ends the loop.
				try {
					detalleDTO.setEstadoBaja(AuditoriaConstantes.autorizacionDetBaja);
					getServicioGImpl().getServicioP().guardarAutorizacionDetalle(detalleDTO);
				} catch(Exception e) {
					detalleDTO.setEstadoBaja(AuditoriaConstantes.autorizacionDetBajaError);
					getServicioGImpl().getServicioP().guardarAutorizacionDetalle(detalleDTO);
				}
			}
			
			/* 3.- Actualizar la Autorizacion Vigente a Expirada */
			AutorizacionDTO autorizacionVigente = new AutorizacionDTO();
			autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionVigente);
			autorizacionVigente.setSystemId(autorizacionDTO.getSystemId());
			Collection<AutorizacionDTO> autorizacionColVig = servicioGImpl.getServicioP().findAutorizaciones(autorizacionVigente,null);
			if(autorizacionColVig != null && autorizacionColVig.size() > 0) {
				autorizacionVigente = autorizacionColVig.toArray(new AutorizacionDTO[1])[0];
				autorizacionVigente.setEstado(AuditoriaConstantes.autorizacionExpirada);
				getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionVigente);
			}
			
			/* 4.- Actualizar la Autorizacion a Estado Registrado Baja, Usuario Cambio, Fecha Cambio y Fecha Transmision */
			autorizacionDTO.setEstado(AuditoriaConstantes.autorizacionRegistradoBaja);
			autorizacionDTO.setFechaTransmision(ConverterUtil.getCurrentDate());
			autorizacionDTO.setUsuarioTransmision(autorizacionDTO.getUsuarioModificacion());
			autorizacionDTO.setFechaCambio(ConverterUtil.getCurrentDate());
			getServicioGImpl().getServicioP().guardarAutorizacion(autorizacionDTO);
			aplicacionExito = true;
			return aplicacionExito;
		} else {
			return aplicacionExito;
		}
	}
		
	/**
	 * Snapshots are matched by work area, authorization code and company only, so every emission
	 * point and document type of that local is returned. Turning them into the result string is
	 * left to XmlConverterUtil, which receives the esBaja flag.
	 */
	public String consultarContadoresFinales(AutorizacionDetalleDTO autorizacionDetalleDTO, boolean esBaja) throws AuditoriaException {
		AutorizacionContadorFiscalDTO autorizacionContadorFiscalDTO = new AutorizacionContadorFiscalDTO ();
		autorizacionContadorFiscalDTO.getId().setCodigoAreaTrabajo(autorizacionDetalleDTO.getId().getCodigoAreaTrabajo());
		autorizacionContadorFiscalDTO.getId().setCodigoAutorizacion(autorizacionDetalleDTO.getId().getCodigoAutorizacion());
		autorizacionContadorFiscalDTO.getId().setCodigoCompania(autorizacionDetalleDTO.getId().getCodigoCompania());
		Collection<AutorizacionContadorFiscalDTO> contadorCol = getServicioGImpl().getServicioP().findAutorizacionContadorFiscal(autorizacionContadorFiscalDTO, null);
		return XmlConverterUtil.consultarContadoresFinales(contadorCol, esBaja);
	}
}
