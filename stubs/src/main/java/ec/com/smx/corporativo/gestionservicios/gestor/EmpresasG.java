/*
 * Stand-in for the corporativo module (outside module, not published): gestor of the companies of
 * the services catalogue; the module only holds a reference to it.
 */
package ec.com.smx.corporativo.gestionservicios.gestor;

public interface EmpresasG {
}
