/*
 * Declares the fiscal-counter operations: read a counter's value, update it, and search counters
 * by example DTO, each able to throw AuditoriaException.
 */
package ec.com.smx.auditoria.gestor;

import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.dto.ContadorFiscalDTO;

import java.util.Collection;

public interface ServicioFiscalG {
	
	ContadorFiscalDTO obtenerValorContadorFiscal(ContadorFiscalDTO contadorFiscalDTO)throws AuditoriaException;
	
	void actualizaValorContadorFiscal(ContadorFiscalDTO contadorFiscalDTO) throws AuditoriaException;
	
	/**
	 * The CriteriaSearch argument may be null; the implementation's read path passes null.
	 */
	Collection<ContadorFiscalDTO> findContadorFiscal(ContadorFiscalDTO contadorFiscalDTO, CriteriaSearch criteriaSearch) throws AuditoriaException;

}
