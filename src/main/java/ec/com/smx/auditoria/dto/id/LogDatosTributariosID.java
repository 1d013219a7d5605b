package ec.com.smx.auditoria.dto.id;

import ec.com.kruger.utilitario.dao.commons.annotations.SequenceDataBaseValue;
import ec.com.smx.auditoria.commons.util.DescriptorSecuenciasAud;

import java.io.Serializable;

/**
 * Clase que representa la llave primaria.
 **/
@SuppressWarnings("serial")
public class LogDatosTributariosID implements Serializable {

	private Integer codigoCompania;
	private String codigoSistema;
        /**
         * The annotation ties codigoLog to the database sequence SECAUDLOGDATOSTRIBUTARIOS,
         * described by DescriptorSecuenciasAud. The detail key has the same field without it.
         */
        @SequenceDataBaseValue(name="SECAUDLOGDATOSTRIBUTARIOS", descriptorClass=DescriptorSecuenciasAud.class)
	private Long codigoLog;
	
	/**
	 * Metodo get de la variable codigoCompania.
	 *
	 * @return codigoCompania
	 * Tipo de dato : Integer
	 */
	public Integer getCodigoCompania() {
		return codigoCompania;
	}
	
	/**
	 * Metodo set de la variable codigoCompania.
	 *
	 * @param valor Integer 
	 * 
	 */
	public void setCodigoCompania(Integer valor) {
		this.codigoCompania = valor;
	}
	
	/**
	 * Metodo get de la variable codigoSistema.
	 *
	 * @return codigoSistema
	 * Tipo de dato : String(32)
	 */
	public String getCodigoSistema() {
		return codigoSistema;
	}
	
	/**
	 * Metodo set de la variable codigoSistema.
	 *
	 * @param valor String 
	 * 
	 */
	public void setCodigoSistema(String valor) {
		this.codigoSistema = valor;
		
		// Truncates to 32 characters like the detail key, so the same long input gives an equal
		// codigoSistema in both.
		if (this.codigoSistema != null && this.codigoSistema.length() > 32) {
			this.codigoSistema = this.codigoSistema.substring(0, 32);
		}
	}
	
	/**
	 * Metodo get de la variable codigoLog.
	 *
	 * @return codigoLog
	 * Tipo de dato : Long
	 */
	public Long getCodigoLog() {
		return codigoLog;
	}
	
	/**
	 * Metodo set de la variable codigoLog.
	 *
	 * @param valor Long 
	 * 
	 */
	public void setCodigoLog(Long valor) {
		this.codigoLog = valor;
	}
	
}
