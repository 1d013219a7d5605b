/*
 * Stand-in for the facturacion module (outside module, not published): the invoicing service given
 * by FacturacionFactory.getFacturacionService(); searches its documents by example.
 */
package ec.com.smx.facturacion.servicio;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.smx.facturacion.commons.exception.FacturacionException;
import ec.com.smx.facturacion.dto.DetalleDocumentoDTO;
import ec.com.smx.facturacion.dto.DocumentoDTO;
import ec.com.smx.facturacion.dto.DocumentoRelacionDTO;

import java.util.Collection;

public interface FacturacionS {

	/**
	 * Document lines matching the example.
	 */
	Collection<DetalleDocumentoDTO> transObtenerDetDocumentoByObject(DetalleDocumentoDTO detalleDocumentoDTO) throws FacturacionException;

	/**
	 * Documents matching the example and the extra restrictions (criteriaSearch may be null).
	 */
	Collection<DocumentoDTO> transObtenerDocumentoByObject(DocumentoDTO documentoDTO, CriteriaSearch criteriaSearch) throws FacturacionException;

	/**
	 * One page of the document relations matching the example, with the total count.
	 */
	SearchResultDTO<DocumentoRelacionDTO> transObtenerDocumentoRelacionByObjectPaged(DocumentoRelacionDTO documentoRelacionDTO, CriteriaSearch criteriaSearch) throws FacturacionException;
}
