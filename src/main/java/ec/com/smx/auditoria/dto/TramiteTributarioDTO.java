/*
 * Carries one tax procedure record as a plain bean: an identifier object, scalar columns, audit
 * users and dates, and references to related objects such as the procedure type, a catalog value,
 * the system, an authorization and a set of details. Several string setters cut their input to a
 * fixed maximum length, so a getter may return less than was set. Each audit date can be read or
 * written as a Date or as a string formatted or parsed with CorporativoUtil.getYMDDateFormat(),
 * and both forms share one field. No method calls another, so setters may run in any order.
 */
package ec.com.smx.auditoria.dto;

import ec.com.kruger.utilitario.dao.commons.dto.SimpleAuditDTO;
import ec.com.smx.auditoria.dto.id.TramiteTributarioID;
import ec.com.smx.corporativo.admparamgeneral.dto.CatalogoValorDTO;
import ec.com.smx.corporativo.commons.util.CorporativoUtil;
import ec.com.smx.framework.multicompany.dto.SystemDto;
import ec.com.smx.framework.security.dto.UserDto;

import java.util.Date;
import java.util.Set;

public class TramiteTributarioDTO extends SimpleAuditDTO
{
    /**
     * Created at construction so getId() returns a usable key object on a new instance; only
     * setId(null) makes it null.
     */
    private TramiteTributarioID id=new TramiteTributarioID();
    
    private String systemId;
    private Integer codigoTipoTramite;
    private String estadoTramite;
    private Integer estadoTIC;
    private byte[] contenidoXml;
    private String generoCompleto;
    private String usuarioRegistro;
    private Date fechaRegistro;
    private String usuarioModificacion;
    private Date fechaModificacion;
    
    /**
     * User objects kept beside the plain usuarioRegistro and usuarioModificacion strings; setting
     * one never updates the other, so callers fill both if both are read.
     */
    private UserDto usuarioRegistroDTO;
    private UserDto usuarioModificacionDTO;
    
    private TipoTramiteDTO tipoTramite; 
    private CatalogoValorDTO estadoDTO; 
    private SystemDto sistema;
    
    /**
     * Untyped Set, so callers cast its elements; it starts null rather than empty.
     */
    private Set detalles;
    /**
     * codigoAutorizacion and autorizacion are independent fields; setting the object does not copy
     * its code here, and setting the code does not change the object.
     */
    private Integer codigoAutorizacion;    
    private AutorizacionDTO autorizacion;
    
    
    @Override
    public TramiteTributarioID getId(){
		return id;
	}
	public void setId(TramiteTributarioID id){
		this.id=id;
	}
    /**
     * @return the systemId
     */
    public String getSystemId()
    {
        return systemId;
    }
    /**
     * @param systemId the systemId to set
     */
    public void setSystemId(String systemId)
    {
        this.systemId = systemId;
        // Cuts to at most 32 characters: a 40-character value keeps its first 32, while null or
        // shorter values are stored unchanged.
        if(this.systemId!=null && this.systemId.length()>32)
            this.systemId=this.systemId.substring(0,32);
    }
    /**
     * @return the codigoTipoTramite
     */
    public Integer getCodigoTipoTramite()
    {
        return codigoTipoTramite;
    }
    /**
     * @param codigoTipoTramite the codigoTipoTramite to set
     */
    public void setCodigoTipoTramite(Integer codigoTipoTramite)
    {
        this.codigoTipoTramite = codigoTipoTramite;
    }
    /**
     * @return the estadoTramite
     */
    public String getEstadoTramite()
    {
        return estadoTramite;
    }
    /**
     * @param estadoTramite the estadoTramite to set
     */
    public void setEstadoTramite(String estadoTramite)
    {
        this.estadoTramite = estadoTramite;
        // Keeps at most 3 characters, so "ABCD" is stored as "ABC"; null passes through untouched.
        if(this.estadoTramite!=null && this.estadoTramite.length()>3)
            this.estadoTramite=this.estadoTramite.substring(0,3);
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
     * @return the generoCompleto
     */
    public String getGeneroCompleto()
    {
        return generoCompleto;
    }
    /**
     * @param generoCompleto the generoCompleto to set
     */
    public void setGeneroCompleto(String generoCompleto)
    {
        this.generoCompleto = generoCompleto;
        // Keeps only the first character: "MX" becomes "M", an empty string stays empty and null
        // stays null.
        if(this.generoCompleto!=null && this.generoCompleto.length()>1)
            this.generoCompleto=this.generoCompleto.substring(0,1);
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
        // Same 32-character limit as systemId; the cut happens right after assignment, so the
        // field never holds the longer value once the setter returns.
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
        // Formats fechaRegistro with the shared formatter from CorporativoUtil and returns null
        // instead of formatting when no date is set.
        return this.fechaRegistro!=null? CorporativoUtil.getYMDDateFormat().format(this.fechaRegistro): null;
    }
    
    public void setFechaRegistroS(String cadena){
        // Null input clears the date; when the formatter cannot parse the string, the exception is
        // caught, the assignment is skipped and fechaRegistro keeps its previous value, with no
        // error reaching the caller.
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
        // Same 32-character cut as usuarioRegistro.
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
        // String view of fechaModificacion, built the same way as getFechaRegistroS().
        return this.fechaModificacion!=null? CorporativoUtil.getYMDDateFormat().format(this.fechaModificacion): null;
    }
    
    public void setFechaModificacionS(String cadena){
        // As in setFechaRegistroS: null clears the date, and an unparseable string leaves the old
        // date in place.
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
    public TipoTramiteDTO getTipoTramite()
    {
        return tipoTramite;
    }
    public void setTipoTramite(TipoTramiteDTO tipoTramite)
    {
        this.tipoTramite = tipoTramite;
    }
    public CatalogoValorDTO getEstadoDTO()
    {
        return estadoDTO;
    }
    public void setEstadoDTO(CatalogoValorDTO estadoDTO)
    {
        this.estadoDTO = estadoDTO;
    }
    public SystemDto getSistema()
    {
        return sistema;
    }
    public void setSistema(SystemDto sistema)
    {
        this.sistema = sistema;
    }
    public Set getDetalles()
    {
        return detalles;
    }
    public void setDetalles(Set detalles)
    {
        this.detalles = detalles;
    }
    public byte[] getContenidoXml()
    {
        // Returns the stored array itself, so changes made through the returned array show up in
        // this object.
        return contenidoXml;
    }
    public void setContenidoXml(byte[] contenidoXml)
    {
        this.contenidoXml = contenidoXml;
    }
    public Integer getCodigoAutorizacion() {
        return codigoAutorizacion;
    }
    public void setCodigoAutorizacion(Integer codigoAutorizacion) {
        this.codigoAutorizacion=codigoAutorizacion;
    }
    public AutorizacionDTO getAutorizacion() {
        return autorizacion;
    }
    public void setAutorizacion(AutorizacionDTO autorizacion) {
        this.autorizacion=autorizacion;
    }
    
    
    
}
