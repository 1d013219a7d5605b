/*
 * Implements the fiscal-counter operations by delegating to an injected ServicioP persistence
 * service. obtenerValorContadorFiscal checks that the DTO id carries all five key parts, runs the
 * update, then re-reads through the search and returns the first match. The update and search
 * methods pass their arguments straight through.
 */
package ec.com.smx.auditoria.gestor;

import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;
import ec.com.smx.auditoria.persistencia.ServicioP;

import java.util.Collection;

/**
 * @see ServicioFiscalG
 */
public class ServicioFiscalGImpl implements ServicioFiscalG, AuditoriaLogger {

	/**
	 * Must be injected through setServicioP before the update or search methods are called, since
	 * they use it without a null check.
	 */
	private ServicioP servicioP;

	/**
	 * @param servicioP the servicioP to set
	 */
	public void setServicioP(ServicioP servicioP) {
		this.servicioP = servicioP;
	}

	/**
	 * @return the servicioP
	 */
	public ServicioP getServicioP() {
		return servicioP;
	}

	/**
	 * @see ec.com.smx.auditoria.gestor.ServicioFiscalG#obtenerValorContadorFiscal(ec.com.smx.auditoria.dto.ContadorFiscalDTO)
	 */
	@Override
	public ContadorFiscalDTO obtenerValorContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException {
		if(contadorFiscalDTO!=null){
			// A null DTO, or an id lacking company, work area, emission point, document type or
			// system id, falls through to the exception below.
			if(contadorFiscalDTO.getId().getCodigoCompania()!=null
					&&contadorFiscalDTO.getId().getCodigoAreaTrabajo()!=null
					&&contadorFiscalDTO.getId().getCodigoPuntoEmision()!=null
					&&contadorFiscalDTO.getId().getCodigoTipoDocumentoSmx()!=null
					&&contadorFiscalDTO.getId().getSystemId()!=null){

				// The update runs before the search, so the DTO returned is the stored row after
				// the update, not the caller's input object.
				actualizaValorContadorFiscal(contadorFiscalDTO);

				Collection<ContadorFiscalDTO> contadorFiscalCol = findContadorFiscal(contadorFiscalDTO, null);	
				// Only the first match is used; an empty result makes next() throw
				// NoSuchElementException.
				contadorFiscalDTO = contadorFiscalCol.iterator().next();

				return contadorFiscalDTO;
			}
		}
		// Reached only when validation fails; the valid path returns earlier.
		throw new AuditoriaException("Verifique que el objeto tenga los valores requeridos:compañia, área de trabajo, punto de emisión, tipo de documento, sistema.");
	}

	/**
	 * @see ec.com.smx.auditoria.gestor.ServicioFiscalG#actualizaValorContadorFiscal(ec.com.smx.auditoria.dto.ContadorFiscalDTO)
	 */
	@Override
	public void actualizaValorContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException {
		servicioP.actualizaValorContadorFiscal(contadorFiscalDTO);
	}

	/**
	 * <b> Metodo para buscar contador fiscal. </b>
	 * @param contadorFiscal
	 * @param criteriaSearch
	 * @return
	 * @throws AuditoriaException
	 */
	@Override
	public Collection<ContadorFiscalDTO> findContadorFiscal(ContadorFiscalDTO contadorFiscal,
			CriteriaSearch criteriaSearch) throws AuditoriaException {
		return servicioP.findContadorFiscal(contadorFiscal, criteriaSearch);
	}

}
