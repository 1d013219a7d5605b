/*
 * Shared slf4j logger for the audit module, named by the system identifier read from
 * AuditoriaMessages.
 */
package ec.com.smx.auditoria.commons.util;

import ec.com.kruger.utilitario.loggin.KLogFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;

import org.slf4j.Logger;

public interface AuditoriaLogger {
	static final Logger LOG = KLogFactory.getLog(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador")); 
	}
