package ec.com.smx.auditoria.commons.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One named parameter of the connection to the audit system, with its values in the order they
 * are added. Duplicate values are kept.
 */
public final class ParametroConexionAuditoriaBO implements Serializable{

	private static final long serialVersionUID = -3125904561187731120L;

	private String nombre;
	
	private List<String> valores;
	
	public ParametroConexionAuditoriaBO(String nombre){
		this.nombre = nombre;
		this.valores = new ArrayList<String>();
	}
	
	public void addValor(String valor){
		valores.add(valor);
	}

	public String getNombre() {
		return nombre;
	}

	public List<String> getValores() {
		return valores;
	}

}
