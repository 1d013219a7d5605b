package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.auditoria.dto.id.AutorizacionDetalleArchivoID;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;

/**
 * Plain holder with no persistence annotations of its own. Its key is held in the id object.
 */
public class AutorizacionDetalleArchivoDTO extends SimpleAuditDTO {
	
	/**
	 * Created up front so key fields can be set through getId() right away.
	 */
	private AutorizacionDetalleArchivoID id = new AutorizacionDetalleArchivoID();
	
	private String rutaArchivo;
	
	private String usuarioGeneracion;
	
	private Date fechaGeneracion;
	
	private String usuarioTransmision;
	
	private Date fechaTransmision;
	
	private UserDto usuarioTransmisionDTO;
	
	private UserDto usuarioGeneracionDTO;
	
	private AutorizacionDetalleDTO autorizacionDetalle;

	/**
	 * @return the id
	 */
	@Override
	public AutorizacionDetalleArchivoID getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(AutorizacionDetalleArchivoID id) {
		this.id = id;
	}

	/**
	 * @return the rutaArchivo
	 */
	public String getRutaArchivo() {
		return rutaArchivo;
	}

	/**
	 * @param rutaArchivo the rutaArchivo to set
	 */
	public void setRutaArchivo(String rutaArchivo) {
		this.rutaArchivo = rutaArchivo;
		
		// Paths longer than 2000 characters keep only their first 2000. A cut path no longer ends
		// in its extension, so getNpNombreArchivo then removes four characters of the path itself.
		if(this.rutaArchivo != null && this.rutaArchivo.length() > 2000)
			this.rutaArchivo = this.rutaArchivo.substring(0, 2000);
	}

	/**
	 * @return the usuarioGeneracion
	 */
	public String getUsuarioGeneracion() {
		return usuarioGeneracion;
	}

	/**
	 * @param usuarioGeneracion the usuarioGeneracion to set
	 */
	public void setUsuarioGeneracion(String usuarioGeneracion) {
		this.usuarioGeneracion = usuarioGeneracion;
		
		// Cut to 32 characters. Null passes through.
		if(this.usuarioGeneracion != null && this.usuarioGeneracion.length() > 32)
			this.usuarioGeneracion = this.usuarioGeneracion.substring(0, 32);
	}

	/**
	 * @return the fechaGeneracion
	 */
	public Date getFechaGeneracion() {
		return fechaGeneracion;
	}

	/**
	 * @param fechaGeneracion the fechaGeneracion to set
	 */
	public void setFechaGeneracion(Date fechaGeneracion) {
		this.fechaGeneracion = fechaGeneracion;
	}

	/**
	 * @return the fechaGeneracionS
	 */
	public String getFechaGeneracionS() {
		// Formats with CorporativoUtil.getYMDDateFormat(). A null date gives null.
		return fechaGeneracion != null ? CorporativoUtil.getYMDDateFormat().format(fechaGeneracion) : null;
	}
	
	/**
	 * @param cadena the fechaGeneracionS to set
	 */
	public void setFechaGeneracionS(String cadena) {
		try{
		// Uses the same format as the getter. Null clears the date. Text that fails to parse
		// leaves the previous date in place.
		this.fechaGeneracion = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e){}
	}

	/**
	 * @return the usuarioTransmision
	 */
	public String getUsuarioTransmision() {
		return usuarioTransmision;
	}

	/**
	 * @param usuarioTransmision the usuarioTransmision to set
	 */
	public void setUsuarioTransmision(String usuarioTransmision) {
		this.usuarioTransmision = usuarioTransmision;
		
		// Cut to 32 characters. Null passes through.
		if(this.usuarioTransmision != null && this.usuarioTransmision.length() > 32)
			this.usuarioTransmision = this.usuarioTransmision.substring(0, 32);
	}

	/**
	 * @return the fechaTransmision
	 */
	public Date getFechaTransmision() {
		return fechaTransmision;
	}

	/**
	 * @param fechaTransmision the fechaTransmision to set
	 */
	public void setFechaTransmision(Date fechaTransmision) {
		this.fechaTransmision = fechaTransmision;
	}

	/**
	 * @return the fechaTransmisionS
	 */
	public String getFechaTransmisionS() {
		return fechaTransmision != null ? CorporativoUtil.getYMDDateFormat().format(fechaTransmision) : null;
	}
	
	/**
	 * @param cadena the fechaTransmisionS to set
	 */
	public void setFechaTransmisionS(String cadena) {
		try{
		// Same rules as setFechaGeneracionS: null clears, and text that fails to parse keeps the
		// old date.
		this.fechaTransmision = cadena != null ? CorporativoUtil.getYMDDateFormat().parse(cadena) : null;
		} catch(Exception e){}
	}

	/**
	 * @return the usuarioTransmisionDTO
	 */
	public UserDto getUsuarioTransmisionDTO() {
		return usuarioTransmisionDTO;
	}

	/**
	 * @param usuarioTransmisionDTO the usuarioTransmisionDTO to set
	 */
	public void setUsuarioTransmisionDTO(UserDto usuarioTransmisionDTO) {
		this.usuarioTransmisionDTO = usuarioTransmisionDTO;
	}

	/**
	 * @return the usuarioGeneracionDTO
	 */
	public UserDto getUsuarioGeneracionDTO() {
		return usuarioGeneracionDTO;
	}

	/**
	 * @param usuarioGeneracionDTO the usuarioGeneracionDTO to set
	 */
	public void setUsuarioGeneracionDTO(UserDto usuarioGeneracionDTO) {
		this.usuarioGeneracionDTO = usuarioGeneracionDTO;
	}

	/**
	 * @return the autorizacionDetalle
	 */
	public AutorizacionDetalleDTO getAutorizacionDetalle() {
		return autorizacionDetalle;
	}

	/**
	 * @param autorizacionDetalle the autorizacionDetalle to set
	 */
	public void setAutorizacionDetalle(AutorizacionDetalleDTO autorizacionDetalle) {
		this.autorizacionDetalle = autorizacionDetalle;
	}

	private String npNombreArchivo;
	
	/**
	 * @return the name set, else the file path without its four-character extension
	 */
	public String getNpNombreArchivo() {
		// Unless a name was set, computed from rutaArchivo by dropping its last four characters, so
		// "salida/reporte.xml" gives "salida/reporte"; a path shorter than that is kept whole.
		if(npNombreArchivo == null && rutaArchivo != null)
			return rutaArchivo.length() < 4 ? rutaArchivo : rutaArchivo.substring(0, this.rutaArchivo.length()-4);
		return npNombreArchivo;
	}

	public void setNpNombreArchivo(String npNombreArchivo) {
		this.npNombreArchivo = npNombreArchivo;
	}

}
