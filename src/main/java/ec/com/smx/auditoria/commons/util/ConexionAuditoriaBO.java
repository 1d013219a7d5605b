/*
 * Carries the data for a connection to the audit system: company code, source system code, token,
 * user, and request parameters stored by name with all their values. One constructor reads these
 * from a request parameter map, taking the first value of the company, system and token parameters
 * named by ParametroConexionAuditoriaEnum. The other constructor takes those values directly and
 * builds a base URL. getUrlConexion appends every stored parameter value to that base and skips
 * pairs already present.
 */
package ec.com.smx.auditoria.commons.util;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.framework.security.dto.UserDto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConexionAuditoriaBO implements Serializable{

	private static final long serialVersionUID = 8815844441202487320L;

	private String codigoCompania;
	
	private String codigoSistemaOrigen;
	
	private String token;
	
	private UserDto userDto;
	
	private String urlConexion;
	
	private String urlSistemaAuditoria;
	
	private final String INICIO_PARAMETROS = "?";
	
	private final String SEPARADOR_PARAMETROS = "&";
	
	private final String IGUAL = "=";
	
	/**
	 * Because this is a HashMap, the order in which getUrlConexion appends parameters is not
	 * fixed.
	 */
	private Map<String,ParametroConexionAuditoriaBO> parametrosConexionRequest;
	
	public ConexionAuditoriaBO(Map<String,String[]> parametrosConexionRequest) throws AuditoriaException{
		// A null or empty map leaves all three codes null, so esConexionValida returns false.
		// urlConexion stays null until setUrlConexion is called, and getUrlConexion needs it to be
		// set.
		this.parametrosConexionRequest = new HashMap<String,ParametroConexionAuditoriaBO>();
		if(parametrosConexionRequest!=null && !parametrosConexionRequest.isEmpty()){
			procesarParametrosRequest(parametrosConexionRequest);
		}
		this.codigoCompania = obtenerValorParametro(ParametroConexionAuditoriaEnum.CODIGO_COMPANIA.getCodigoParametro());
		this.codigoSistemaOrigen = obtenerValorParametro(ParametroConexionAuditoriaEnum.CODIGO_SISTEMA.getCodigoParametro());
		this.token = obtenerValorParametro(ParametroConexionAuditoriaEnum.CODIGO_TOKEN.getCodigoParametro());
	}
	
	public ConexionAuditoriaBO(String codigoCompania, String codigoSistemaOrigen, String urlSistemaAuditoria, String token, ParametroConexionAuditoriaBO... parametrosPorDefecto){
		parametrosConexionRequest = new HashMap<String, ParametroConexionAuditoriaBO>();
		StringBuffer url = null;
		
		this.codigoCompania = codigoCompania;
		this.codigoSistemaOrigen = codigoSistemaOrigen;
		this.token = token;
		this.urlSistemaAuditoria = urlSistemaAuditoria; 
		
		url = new StringBuffer();
		
		url.append(urlSistemaAuditoria).append(INICIO_PARAMETROS);
		url.append(ParametroConexionAuditoriaEnum.CODIGO_COMPANIA.getCodigoParametro()).append(IGUAL).append(codigoCompania).append(SEPARADOR_PARAMETROS);
		url.append(ParametroConexionAuditoriaEnum.CODIGO_SISTEMA.getCodigoParametro()).append(IGUAL).append(codigoSistemaOrigen).append(SEPARADOR_PARAMETROS);
		// With base B and parameter names c, s and t, this yields
		// "B?c=<company>&s=<system>&t=<token>&", and a null value appears as the text "null". The
		// trailing "&" lets getUrlConexion match the token pair when it checks for duplicates.
		url.append(ParametroConexionAuditoriaEnum.CODIGO_TOKEN.getCodigoParametro()).append(IGUAL).append(token).append(SEPARADOR_PARAMETROS);
		
		// Default parameters go into the map, not into this string; getUrlConexion appends them
		// later.
		if(parametrosPorDefecto!=null){
			for(ParametroConexionAuditoriaBO parametro : parametrosPorDefecto){
				agregarParametro(parametro);
			}
		}
		
		this.urlConexion = url.toString();
	}
	
	private void procesarParametrosRequest(Map<String,String[]> parametrosRequest){
		for(Map.Entry<String,String[]> parametro : parametrosRequest.entrySet()){
			for(String valor : parametro.getValue()){
				agregarParametro(parametro.getKey(), valor);
			}
		}
	}
	
	public void agregarParametro(ParametroConexionAuditoriaBO parametro){
		for(String valor : parametro.getValores()){
			agregarParametro(parametro.getNombre(), valor);
		}
 	}
	
	public void agregarParametro(String nombre, String valor){
		// Values for a name already stored go to its existing entry, so repeated names merge
		// instead of replacing each other.
		if(parametrosConexionRequest.get(nombre)==null){
			ParametroConexionAuditoriaBO parametro = new ParametroConexionAuditoriaBO(nombre);
			parametro.addValor(valor);
			parametrosConexionRequest.put(nombre, parametro);
		}else{
			parametrosConexionRequest.get(nombre).addValor(valor);
		}
	}
	
	public String obtenerValorParametro(String nombreParametro){
		String valorParametro = null;
		// Returns only the first value, or null when the name is absent or has no values.
		if(parametrosConexionRequest.get(nombreParametro)!=null && !parametrosConexionRequest.get(nombreParametro).getValores().isEmpty()){
			valorParametro = parametrosConexionRequest.get(nombreParametro).getValores().get(0);
		}
		return valorParametro;
	}
	
	public List<String> obtenerValoresParametros(String nombreParametro){
		// Returns null for an unknown name, not an empty list.
		if(parametrosConexionRequest.get(nombreParametro)!=null){
			return parametrosConexionRequest.get(nombreParametro).getValores();
		}
		return null;
	}
	
	public boolean esConexionValida(){
		// Checks only for null, so empty strings count as valid.
		if(codigoCompania!=null &&
				codigoSistemaOrigen!=null &&
				token!=null){
			return true;
		}else{
			return false;
		}
	}
	
	public String getUrlConexion(){
		StringBuilder url = new StringBuilder(this.urlConexion);
		for(Map.Entry<String,ParametroConexionAuditoriaBO> parametro:parametrosConexionRequest.entrySet()){
			for(String valor : parametro.getValue().getValores()){
				// The separator is added before the check so that the pair appended just before,
				// which has no trailing "&" yet, can be matched. Starting from "B?c=1&s=S&t=T&"
				// with d holding x twice, the result is "B?c=1&s=S&t=T&&d=x&": the first x is
				// added, and the second is skipped but its "&" stays.
				url.append(SEPARADOR_PARAMETROS);
				String urlParam = new StringBuilder(String.valueOf(parametro.getKey())).append(IGUAL).append(valor).toString();
				// A pair is skipped if the URL so far holds the same "name=value" pair, which
				// stands there after "?" or "&" and before "&".
				if(url.indexOf(SEPARADOR_PARAMETROS + urlParam + SEPARADOR_PARAMETROS)<0 && url.indexOf(INICIO_PARAMETROS + urlParam + SEPARADOR_PARAMETROS)<0){
					url.append(urlParam);
				}
			}
		}
		return url.toString();
	}

	public void setUrlConexion(String urlConexion) {
		this.urlConexion = urlConexion;
	}

	public UserDto getUserDto() {
		return userDto;
	}

	public void setUserDto(UserDto userDto) {
		this.userDto = userDto;
	}

	public String getCodigoCompania() {
		return codigoCompania;
	}

	public void setCodigoCompania(String codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	public String getCodigoSistemaOrigen() {
		return codigoSistemaOrigen;
	}

	public void setCodigoSistemaOrigen(String codigoSistemaOrigen) {
		this.codigoSistemaOrigen = codigoSistemaOrigen;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrlSistemaAuditoria() {
		return urlSistemaAuditoria;
	}

	public void setUrlSistemaAuditoria(String urlSistemaAuditoria) {
		this.urlSistemaAuditoria = urlSistemaAuditoria;
	}

	public Map<String, ParametroConexionAuditoriaBO> getParametrosConexionRequest() {
		return parametrosConexionRequest;
	}
	
	

}
