/*
 * Carries one detail line of a tax procedure: its identifier object, a work area code, a state
 * code, XML content, audit users and dates, and references to the parent TramiteTributarioDTO, a
 * work area and a catalog value. The state and user setters cut their strings to 3 and 32
 * characters, and each audit date can be read or written as a Date or as a string through
 * CorporativoUtil.getYMDDateFormat(). Fields are independent: setting tramite or areaTrabajo
 * changes neither the id nor codigoAreaTrabajo, so callers keep them consistent.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.auditoria.dto.id.TramiteTributarioDetalleID;
import ec.com.smx.corporativo.admparamgeneral.dto.AreaTrabajoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;

public class TramiteTributarioDetalleDTO extends SimpleAuditDTO
{
    /**
     * Set at construction so getId() is non-null until setId(null) is called.
     */
    private TramiteTributarioDetalleID id=new TramiteTributarioDetalleID();
   
    /**
     * Plain code kept separately from the areaTrabajo object; the two are not kept in step here.
     */
    private Integer codigoAreaTrabajo;
    private String estadoDetalleTramite;
    private Integer estadoTIC;
    private byte[] contenidoXml;
    private String usuarioRegistro;
    private Date fechaRegistro;
    private String usuarioModificacion;
    private Date fechaModificacion;
    
    private UserDto usuarioRegistroDTO;
    private UserDto usuarioModificacionDTO;
    
    private CatalogoValorDTO estadoDTO; 
    /**
     * Reference to the parent procedure; TramiteTributarioDTO keeps its own detalles set, and
     * nothing here adds this object to it.
     */
    private TramiteTributarioDTO tramite;
    private AreaTrabajoDTO areaTrabajo;
    
    
    @Override
    public TramiteTributarioDetalleID getId(){
		return id;
	}
	public void setId(TramiteTributarioDetalleID id){
		this.id=id;
	}
    
    /**
     * @return the codigoAreaTrabajo
     */
    public Integer getCodigoAreaTrabajo()
    {
        return codigoAreaTrabajo;
    }
    /**
     * @param codigoAreaTrabajo the codigoAreaTrabajo to set
     */
    public void setCodigoAreaTrabajo(Integer codigoAreaTrabajo)
    {
        this.codigoAreaTrabajo = codigoAreaTrabajo;
    }
    /**
     * @return the estadoDetalleTramite
     */
    public String getEstadoDetalleTramite()
    {
        return estadoDetalleTramite;
    }
    /**
     * @param estadoDetalleTramite the estadoDetalleTramite to set
     */
    public void setEstadoDetalleTramite(String estadoDetalleTramite)
    {
        this.estadoDetalleTramite = estadoDetalleTramite;
        // Cut to 3 characters, e.g. "PEND" is stored as "PEN"; null and shorter values stay as
        // given.
        if(this.estadoDetalleTramite!=null && this.estadoDetalleTramite.length()>3)
            this.estadoDetalleTramite=this.estadoDetalleTramite.substring(0,3);
    }
    
    
    /**
     * @return the estadoTIC
     */
    public Integer getEstadoTIC() {
        return estadoTIC;
    }
    /**
     * @param estadoTIC the estadoTIC to set
     */
    public void setEstadoTIC(Integer estadoTIC) {
        this.estadoTIC = estadoTIC;
    }
    
    /**
     * @return the contenidoXml
     */
    public byte[] getContenidoXml()
    {
        // Returns the same array reference that was set, so edits to it reach this object.
        return contenidoXml;
    }
    /**
     * @param contenidoXml the contenidoXml to set
     */
    public void setContenidoXml(byte[] contenidoXml)
    {
        this.contenidoXml = contenidoXml;
    }
    /**
     * @return the usuarioRegistro
     */
    public String getUsuarioRegistro()
    {
        return usuarioRegistro;
    }
    /**
     * @param usuarioRegistro the usuarioRegistro to set
     */
    public void setUsuarioRegistro(String usuarioRegistro)
    {
        this.usuarioRegistro = usuarioRegistro;
        // Values over 32 characters keep only their first 32, so a 33-character name loses its
        // last character.
        if(this.usuarioRegistro!=null && this.usuarioRegistro.length()>32)
            this.usuarioRegistro=this.usuarioRegistro.substring(0,32);
    }
    /**
     * @return the fechaRegistro
     */
    public Date getFechaRegistro()
    {
        return fechaRegistro;
    }
    /**
     * @param fechaRegistro the fechaRegistro to set
     */
    public void setFechaRegistro(Date fechaRegistro)
    {
        this.fechaRegistro = fechaRegistro;
    }
    
    public String getFechaRegistroS(){
        // Null when no registration date is set, otherwise the date formatted by the shared
        // formatter.
        return this.fechaRegistro!=null? CorporativoUtil.getYMDDateFormat().format(this.fechaRegistro): null;
    }
    
    public void setFechaRegistroS(String cadena){
        // Null clears the date; a parse failure is caught and leaves the previous fechaRegistro in
        // place.
        try{this.fechaRegistro=cadena!=null?CorporativoUtil.getYMDDateFormat().parse(cadena):null;}catch(Exception ex){}
    }
    
    /**
     * @return the usuarioModificacion
     */
    public String getUsuarioModificacion()
    {
        return usuarioModificacion;
    }
    /**
     * @param usuarioModificacion the usuarioModificacion to set
     */
    public void setUsuarioModificacion(String usuarioModificacion)
    {
        this.usuarioModificacion = usuarioModificacion;
        // Truncated to 32 characters, as in setUsuarioRegistro.
        if(this.usuarioModificacion!=null && this.usuarioModificacion.length()>32)
            this.usuarioModificacion=this.usuarioModificacion.substring(0,32);
    }
    /**
     * @return the fechaModificacion
     */
    public Date getFechaModificacion()
    {
        return fechaModificacion;
    }
    /**
     * @param fechaModificacion the fechaModificacion to set
     */
    public void setFechaModificacion(Date fechaModificacion)
    {
        this.fechaModificacion = fechaModificacion;
    }
    
    public String getFechaModificacionS(){
        return this.fechaModificacion!=null? CorporativoUtil.getYMDDateFormat().format(this.fechaModificacion): null;
    }
    
    public void setFechaModificacionS(String cadena){
        // Same parsing and failure handling as setFechaRegistroS, applied to fechaModificacion.
        try{this.fechaModificacion=cadena!=null?CorporativoUtil.getYMDDateFormat().parse(cadena):null;}catch(Exception ex){}
    }
    
    public UserDto getUsuarioRegistroDTO(){
        return usuarioRegistroDTO;
    }
    public void setUsuarioRegistroDTO(UserDto usuarioRegistroDTO){
        this.usuarioRegistroDTO = usuarioRegistroDTO;
    }
    
    public UserDto getUsuarioModificacionDTO(){
        return usuarioModificacionDTO;
    }
    public void setUsuarioModificacionDTO(UserDto usuarioModificacionDTO){
        this.usuarioModificacionDTO = usuarioModificacionDTO;
    }
    public CatalogoValorDTO getEstadoDTO()
    {
        return estadoDTO;
    }
    public void setEstadoDTO(CatalogoValorDTO estadoDTO)
    {
        this.estadoDTO = estadoDTO;
    }
    public TramiteTributarioDTO getTramite()
    {
        return tramite;
    }
    public void setTramite(TramiteTributarioDTO tramite)
    {
        this.tramite = tramite;
    }
    public AreaTrabajoDTO getAreaTrabajo()
    {
        return areaTrabajo;
    }
    public void setAreaTrabajo(AreaTrabajoDTO areaTrabajo)
    {
        this.areaTrabajo = areaTrabajo;
    }
    
    
}
