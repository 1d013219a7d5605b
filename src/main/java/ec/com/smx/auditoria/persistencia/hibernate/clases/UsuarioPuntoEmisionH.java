/*
 * Maps UsuarioPuntoEmisionDTO onto the generic AbstractaH base: static constants hold the entity's
 * package, alias, empty ordering and simple class name, and the constructor passes them, with a
 * debug flag, to the base setters.
 */
package ec.com.smx.auditoria.persistencia.hibernate.clases;

import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaMSGSystem;
import ec.com.smx.auditoria.dto.UsuarioPuntoEmisionDTO;
import ec.com.smx.corporativo.commons.hibernate.clases.AbstractaH;

public class UsuarioPuntoEmisionH extends AbstractaH<UsuarioPuntoEmisionDTO>  {

	/**
	 * Read once when the class loads, so every instance gets the same flag and a changed message
	 * value is not seen until the class is loaded again.
	 */
	private static final String DEBUG = AuditoriaMessages.getString( "auditoria.activarLog" );
	private static final AuditoriaMSGSystem LOG = AuditoriaMSGSystem.getLogger( UsuarioPuntoEmisionH.class );

	private static final String DTO_PACKAGE = "ec.com.smx.auditoria.dto";
	private static final String OBJ_ALIAS = "usuarioPuntoEmision";
	private static final String OBJ_ORDEN = "";
	private static final String OBJ_POJO = UsuarioPuntoEmisionDTO.class.getSimpleName();
	/**
	 * Built from the constants above, this resolves to "from
	 * ec.com.smx.auditoria.dto.UsuarioPuntoEmisionDTO usuarioPuntoEmision".
	 */
	private static final String QUERY = new StringBuilder().append( "from " ).append( DTO_PACKAGE ).append(".").append( OBJ_POJO ).append( " " ).append( OBJ_ALIAS ).toString();
	
	public UsuarioPuntoEmisionH(){
		super();
		// These setters run after super(), so the base holds this entity's settings once
		// construction ends.
		super.setDtoPackage( DTO_PACKAGE );
		super.setObjAlias( OBJ_ALIAS );
		super.setObjOrden( OBJ_ORDEN );
		super.setObjPojo( OBJ_POJO );
		super.setIsdebug( DEBUG );
	}
	
	
}
