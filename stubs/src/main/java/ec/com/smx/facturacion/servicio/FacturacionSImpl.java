/*
 * Stand-in for the facturacion module (outside module, not published): the invoicing service that
 * FacturacionFactory hands out. Its documents, lines and relations are kept in the shared database
 * (tables FACT*) and searched by example (ConsultaPorEjemplo), each call in a session of its own.
 * A related DTO set empty on an example (a line's concepto, its anexos, a relation's origen or
 * relacion) joins that relation and filters nothing.
 */
package ec.com.smx.facturacion.servicio;

import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.hibernate.ConsultaPorEjemplo;
import ec.com.kruger.utilitario.dao.commons.hibernate.CriteriaSearch;
import ec.com.smx.facturacion.commons.exception.FacturacionException;
import ec.com.smx.facturacion.dto.DetalleDocumentoDTO;
import ec.com.smx.facturacion.dto.DocumentoDTO;
import ec.com.smx.facturacion.dto.DocumentoRelacionDTO;

import java.util.Collection;
import java.util.List;

import javax.persistence.PersistenceException;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class FacturacionSImpl implements FacturacionS {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Collection<DetalleDocumentoDTO> transObtenerDetDocumentoByObject(DetalleDocumentoDTO detalleDocumentoDTO) throws FacturacionException {
		try (Session session = sessionFactory.openSession()) {
			return ConsultaPorEjemplo.buscar(session, detalleDocumentoDTO, null);
		} catch (PersistenceException e) {
			throw new FacturacionException(e.getMessage(), e);
		}
	}

	/**
	 * The documents found carry npSecuencial: the last part of their number
	 * (establishment-emission point-sequential), "001-002-000000123" gives 123.
	 */
	public Collection<DocumentoDTO> transObtenerDocumentoByObject(DocumentoDTO documentoDTO, CriteriaSearch criteriaSearch) throws FacturacionException {
		try (Session session = sessionFactory.openSession()) {
			List<DocumentoDTO> documentos = ConsultaPorEjemplo.buscar(session, documentoDTO, criteriaSearch);
			for (DocumentoDTO documento : documentos) {
				String numero = documento.getNumeroDocumento();
				if (numero != null) {
					documento.setNpSecuencial(Long.valueOf(numero.substring(numero.lastIndexOf('-') + 1).trim()));
				}
			}
			return documentos;
		} catch (PersistenceException | NumberFormatException e) {
			throw new FacturacionException(e.getMessage(), e);
		}
	}

	public SearchResultDTO<DocumentoRelacionDTO> transObtenerDocumentoRelacionByObjectPaged(DocumentoRelacionDTO documentoRelacionDTO, CriteriaSearch criteriaSearch)
			throws FacturacionException {
		try (Session session = sessionFactory.openSession()) {
			return ConsultaPorEjemplo.buscarPaginado(session, documentoRelacionDTO, criteriaSearch);
		} catch (PersistenceException e) {
			throw new FacturacionException(e.getMessage(), e);
		}
	}
}
