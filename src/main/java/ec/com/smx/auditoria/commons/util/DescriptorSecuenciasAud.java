/*
 * Gives the sequence framework the schema of the audit sequences, reading its name from the
 * "ec.com.smx.auditoria.commons.esquema.nombre" property on every call.
 */
package ec.com.smx.auditoria.commons.util;

import ec.com.kruger.utilitario.dao.commons.hibernate.sequence.SequenceDataBaseDescriptor;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;

public class DescriptorSecuenciasAud implements SequenceDataBaseDescriptor {

	public String getSchemaName(){
		return AuditoriaMessages.getString("ec.com.smx.auditoria.commons.esquema.nombre");
	}
	
}
