/*
 * An AbstractaH subclass with no settings of its own; its constructor only calls the base one.
 */
package ec.com.smx.auditoria.persistencia.hibernate.clases;

import ec.com.smx.corporativo.commons.hibernate.clases.AbstractaH;

public class AuditoriaHUtil extends AbstractaH 
{
	public AuditoriaHUtil()
	{ super(); }
}
