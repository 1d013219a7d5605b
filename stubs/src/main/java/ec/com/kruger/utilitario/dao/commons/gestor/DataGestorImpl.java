/*
 * Stand-in for the DAO utility module (outside module, not published): the "dataGestor" bean. Reads
 * by example through the SessionFactory it is given; on create it takes the ids marked
 * @SequenceDataBaseValue from their database sequence and fills the fields marked as register
 * user/date, and on update the last-modification ones, with the DTO's userId and the current time.
 */
package ec.com.kruger.utilitario.dao.commons.gestor;

import ec.com.kruger.utilitario.dao.commons.annotations.LastModificationDateField;
import ec.com.kruger.utilitario.dao.commons.annotations.LastModifierUserIdField;
import ec.com.kruger.utilitario.dao.commons.annotations.RegisterDateField;
import ec.com.kruger.utilitario.dao.commons.annotations.RegisterUserIdField;
import ec.com.kruger.utilitario.dao.commons.annotations.SequenceDataBaseValue;
import ec.com.kruger.utilitario.dao.commons.dto.SearchResultDTO;
import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.kruger.utilitario.dao.commons.exception.HibernateDAOException;
import ec.com.kruger.utilitario.dao.commons.hibernate.ConsultaPorEjemplo;
import ec.com.smx.corporativo.commons.util.CorporativoSequenceBDD;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.PersistenceException;

import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionImplementor;

public class DataGestorImpl implements DataGestor {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public void create(Object dto) throws HibernateDAOException {
		try {
			SessionImplementor session = (SessionImplementor) sessionFactory.getCurrentSession();
			Object id = session.getFactory().getMetamodel().entityPersister(dto.getClass()).getIdentifier(dto, session);
			for (Field campo : id.getClass().getDeclaredFields()) {
				SequenceDataBaseValue secuencia = campo.getAnnotation(SequenceDataBaseValue.class);
				if (secuencia != null && leer(campo, id) == null) {
					String esquema = secuencia.descriptorClass().getDeclaredConstructor().newInstance().getSchemaName();
					CorporativoSequenceBDD secuencias = new CorporativoSequenceBDD();
					secuencias.setSessionFactory(sessionFactory);
					escribir(campo, id, secuencias.getSequenceValue(esquema + "." + secuencia.name()));
				}
			}
			auditar(dto, RegisterUserIdField.class, RegisterDateField.class);
			session.save(dto);
			session.flush();
		} catch (PersistenceException | ReflectiveOperationException e) {
			throw new HibernateDAOException(e);
		}
	}

	public void update(Object dto) throws HibernateDAOException {
		try {
			auditar(dto, LastModifierUserIdField.class, LastModificationDateField.class);
			sessionFactory.getCurrentSession().merge(dto);
			sessionFactory.getCurrentSession().flush();
		} catch (PersistenceException e) {
			throw new HibernateDAOException(e);
		}
	}

	public <T> Collection<T> findObjects(T example) throws HibernateDAOException {
		try {
			return ConsultaPorEjemplo.buscar(sessionFactory.getCurrentSession(), example, null);
		} catch (PersistenceException e) {
			throw new HibernateDAOException(e);
		}
	}

	public <T> SearchResultDTO<T> findObjectsPaged(T example) throws HibernateDAOException {
		try {
			return ConsultaPorEjemplo.buscarPaginado(sessionFactory.getCurrentSession(), example, null);
		} catch (PersistenceException e) {
			throw new HibernateDAOException(e);
		}
	}

	public <T> T findUnique(T example) throws HibernateDAOException {
		List<T> resultado = (List<T>) findObjects(example);
		if (resultado.size() > 1) {
			throw new HibernateDAOException("Se encontro mas de un registro para " + example.getClass().getSimpleName());
		}
		return resultado.isEmpty() ? null : resultado.get(0);
	}

	private static void auditar(Object dto, Class<? extends Annotation> usuario, Class<? extends Annotation> fecha) {
		for (Class<?> clase = dto.getClass(); clase != null; clase = clase.getSuperclass()) {
			for (Field campo : clase.getDeclaredFields()) {
				if (campo.isAnnotationPresent(usuario) && dto instanceof SimpleAuditDTO) {
					escribir(campo, dto, ((SimpleAuditDTO) dto).getUserId());
				} else if (campo.isAnnotationPresent(fecha)) {
					escribir(campo, dto, new Date());
				}
			}
		}
	}

	private static Object leer(Field campo, Object objeto) {
		try {
			campo.setAccessible(true);
			return campo.get(objeto);
		} catch (IllegalAccessException e) {
			throw new HibernateDAOException(e);
		}
	}

	private static void escribir(Field campo, Object objeto, Object valor) {
		try {
			campo.setAccessible(true);
			campo.set(objeto, valor);
		} catch (IllegalAccessException e) {
			throw new HibernateDAOException(e);
		}
	}
}
