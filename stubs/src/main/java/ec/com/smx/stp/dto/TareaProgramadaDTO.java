/*
 * Stand-in for the task scheduler (stp) module (outside module, not published): a scheduled task,
 * i.e. which bean's method to run.
 */
package ec.com.smx.stp.dto;

import java.io.Serializable;

public class TareaProgramadaDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private TareaProgramadaID id;
	private String nombreBeanMetodo;
	private String nombreMetodo;
	private String npIdTarea;

	public void setId(TareaProgramadaID id) {
		this.id = id;
	}

	public String getNombreBeanMetodo() {
		return nombreBeanMetodo;
	}

	public void setNombreBeanMetodo(String nombreBeanMetodo) {
		this.nombreBeanMetodo = nombreBeanMetodo;
	}

	public String getNombreMetodo() {
		return nombreMetodo;
	}

	public void setNombreMetodo(String nombreMetodo) {
		this.nombreMetodo = nombreMetodo;
	}

	public void setNpIdTarea(String npIdTarea) {
		this.npIdTarea = npIdTarea;
	}
}
