/*
 * Lists the request parameter names used to open an audit connection, each read from an audit
 * property. ConexionAuditoriaBO uses the company, system and token names.
 */
package ec.com.smx.auditoria.commons.util;

import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;

import java.util.Arrays;
import java.util.List;

public enum ParametroConexionAuditoriaEnum {
	
	/**
	 * Each name is read once when the enum is initialized, so later property changes do not reach
	 * these constants.
	 */
	CODIGO_COMPANIA(AuditoriaMessages.getString("ec.com.smx.auditoria.parametro.codigoCompania")),
	CODIGO_SISTEMA(AuditoriaMessages.getString("ec.com.smx.auditoria.parametro.codigoSistema")),
	CODIGO_TOKEN(AuditoriaMessages.getString("ec.com.smx.auditoria.parametro.tokenparameter")),
	URL_RETORNO(AuditoriaMessages.getString("ec.com.smx.auditoria.parametro.urlRetorno")),
	URL_DESTINO(AuditoriaMessages.getString("ec.com.smx.auditoria.parametro.urlDestino")),
	RUC_CLIENTE(AuditoriaMessages.getString("ec.com.smx.auditoria.parametro.rucCliente"));
	
	private final String codigoParametro;
	
	private ParametroConexionAuditoriaEnum(final String codigoParametro){
		this.codigoParametro = codigoParametro;
	}
	
	public String getCodigoParametro(){
		return codigoParametro;
	}
	
	/**
	 * This is an instance method, so it must be called on a constant, for example
	 * CODIGO_TOKEN.getListValues(). The returned list is fixed-size.
	 */
	public List<ParametroConexionAuditoriaEnum> getListValues() {
        return Arrays.asList(ParametroConexionAuditoriaEnum.values());
    }
	
}
