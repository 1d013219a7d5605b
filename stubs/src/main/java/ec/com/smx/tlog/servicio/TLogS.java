/*
 * Stand-in for the tlog module (outside module, not published): the TLog service (POS
 * transaction logs, journals, exception files, IFG invoices and the per-store processing records).
 */
package ec.com.smx.tlog.servicio;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.tlog.commons.exception.TLogException;
import ec.com.smx.tlog.dto.HeaderDTO;
import ec.com.smx.tlog.dto.ProcesoLocalArchivoDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDTO;
import ec.com.smx.tlog.dto.ProcesoLocalDetalleDTO;

import java.util.Collection;
import java.util.Date;

public interface TLogS {

	SearchResultDTO<HeaderDTO> findHeader(HeaderDTO headerDTO, CriteriaSearch criteriaSearch) throws TLogException;

	Collection<ProcesoLocalDTO> findProcesoLocal(ProcesoLocalDTO procesoLocalDTO) throws TLogException;

	Collection<ProcesoLocalArchivoDTO> findProcesoLocalArchivoCol(ProcesoLocalArchivoDTO procesoLocalArchivoDTO,
			CriteriaSearch criteriaSearch) throws TLogException;

	/**
	 * XML of the matching process details, empty or null when none matches.
	 */
	String findProcesoLocalDetalle(ProcesoLocalDetalleDTO procesoLocalDetalleDTO, CriteriaSearch criteriaSearch)
			throws TLogException;

	Collection<ProcesoLocalDetalleDTO> findProcesoLocalDetalleCol(ProcesoLocalDetalleDTO procesoLocalDetalleDTO,
			CriteriaSearch criteriaSearch) throws TLogException;

	void transCargarProcesoLocal(Collection<ConfiguracionLocalDTO> localesCol, Date fechaProceso) throws TLogException;

	void transCargarProcesoLocalParcial(Collection<ConfiguracionLocalDTO> localesCol, Date fechaProceso)
			throws TLogException;

	void transCargarTLog(String rutaArchivo, ProcesoLocalDTO procesoLocalDTO) throws TLogException;

	void transTransformarJournal(String directorio, ProcesoLocalDTO procesoLocalDTO) throws TLogException;

	void transTransformarException(String rutaArchivo, ProcesoLocalDTO procesoLocalDTO) throws TLogException;

	void transVerificarJournalCompleto() throws TLogException;

	void transCargarFacturasIFG(ProcesoLocalDTO procesoLocalDTO, Date fechaCarga,
			ConfiguracionLocalDTO configuracionLocalDTO, Integer codigoInternoSRI) throws TLogException;

	void transCargarFacturasIFGAnterior(ProcesoLocalDTO procesoLocalDTO, Date fechaCarga,
			ConfiguracionLocalDTO configuracionLocalDTO, Integer codigoInternoSRI) throws TLogException;

	void transCargarFacturasIFGHistorico(ConfiguracionLocalDTO configuracionLocalDTO, Integer codigoInternoSRI,
			String fecha, String ipServidor, String nombreBD, String usuarioBD, String passwordBD) throws TLogException;

	void transCargarFacturasIFGHistoricoAnterior(ConfiguracionLocalDTO configuracionLocalDTO,
			Integer codigoInternoSRI, String fecha, String ipServidor, String nombreBD, String usuarioBD,
			String passwordBD) throws TLogException;

	void transCargarNotasCredito(HeaderDTO headerDTO) throws TLogException;

	void transGuardarProcesoLocal(ProcesoLocalDTO procesoLocalDTO) throws TLogException;

	void transGuardarProcesoLocalArchivo(ProcesoLocalArchivoDTO procesoLocalArchivoDTO) throws TLogException;

	void transGuardarProcesoLocalDetalle(ProcesoLocalDetalleDTO procesoLocalDetalleDTO) throws TLogException;

	void transImprimirFacturasBatchAsincrono(HeaderDTO headerDTO, String plantillaJournal, String plantillaFactura,
			Integer desde, Integer hasta, String nombreImpresora) throws TLogException;
}
