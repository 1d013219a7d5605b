package ec.com.smx.auditoria.commons.util;

/**
 * Most fields are non-final statics, so an assignment anywhere changes the value for every caller
 * in the JVM.
 */
public class AuditoriaConstantes {
	//Valores por defecto de compania y usuario:
	public static Integer codigoCompania = 1;
	public static String usuarioDefecto = "FRM0";
	//Variable para identificar el estado INCLUIDO de un Punto de Emision para la busqueda el log de datos:
	public static String puntoEmisionEstadoIncluido = "INC";
	//Variable para identificar el estado EXCLUIDO de un Punto de Emision para la busqueda el log de datos:
	public static String puntoEmisionEstadoExcluido = "EXC";
	//Variable para identificar el estado EN PROCESO DE INCLUSION de un Punto de Emision para la busqueda el log de datos:
	public static String puntoEmisionEstadoProcesoInclusion = "PRI";
	//Variable para identificar el estado EN PROCESO DE EXCLUSION de un Punto de Emision para la busqueda el log de datos:
	public static String puntoEmisionEstadoProcesoExclusion = "PRE";
	//Variable para identificar el estado ANULADO para la busqueda el log de datos:
	public static String puntoEmisionEstadoAnulado = "ANU";
	//identificador del tipo de operacion incluir
	public static String operacionInclusion = "I";
	//identificador del tipo de operacion eliminar
	public static String operacionExclusion = "E";
	//identificador del tipo de operacion recargar
	public static String operacionRecarga = "R";
	//identificadores de secuencias de autorizacion
	public static String secuenciaAutorizacion = "AUTORIZACION";
	/**
	 * Identifiers of the sequences named AUTORIZACION, LOG, OPERACION, TRAMITE and AVANCEPROCESO.
	 */
	public static String secuenciaLog = "LOG";
	public static String secuenciaOperacion = "OPERACION";
	public static String secuenciaTramite = "TRAMITE";
	public static String secuenciaAvanceProceso = "AVANCEPROCESO";
	//Variable para identificar el estado Registrado para la busqueda el log de datos
	public static String estadoRegistrado = "REG";
	//Variable para identificar el estado Anulado para la busqueda el log de datos
	public static String estadoAnulado = "ANU";
	//Variable para identificar el estado de tramite Aprobado para la busqueda el log de datos
	public static String estadoAprobado = "APR";
	//Constante para identificar el tipo de origen del tramite por Punto de Venta.
	public static String origenPuntoVenta = "POS";
	//Constante para identificar el tipo de origen del tramite por Servicio al Cliente.
	public static String origenServicioCliente = "IFG";
	//Constante para identificar el tipo de origen del tramite por Factura Internas.
	public static String origenFacturasInternas = "INT";
	//Variable general para identificar el estado GENERADO de un tramite en el sistema.
	public static String tramiteGenerado="GEN";
	public static String tramiteAplicado="APL";
	public static String tramiteError="ERR";
	//Identificadores para los tipos de documentos.
	public static String tipoDocumentoFiscal="001";
	public static String tipoDocumentoNoFiscal="002";
	public static String tipoDocumentoJde="003";
	public static String tipoDocumentoPlantilla="004";
	//Constantes para identificar el Tipo de Tramite.
	public static Integer tramiteSolicitudAutorizacion=6;
	public static Integer tramiteSolicitudCambioSoftware=7;
	public static Integer tramiteRenovacionAutorizacion=8;
	public static Integer tramiteBajaAutorizacion=9;
	public static Integer tramiteExclusionPuntoEmision=11;
	public static Integer tramiteInclusionPuntoEmision=10;
	public static Integer tramiteRecargaDocumentos=50;
	//Identificadores para el estado de las autorizaciones.
	public static String autorizacionRegistrada="REG";
	public static String autorizacionArchivosGenerados="GEN";
	public static String autorizacionPendiente="PEN";
	public static String autorizacionVigenteNoReportada="VGN";
	public static String autorizacionVigente="VIG";
	public static String autorizacionExpirada="EXP";
	public static String autorizacionBaja="BAJ";
	public static String autorizacionRegistradoBaja="RBA";
	//Identificadores para el estado de los documentos generados por cada autorizacion.
	public static String autorizacionDetRegistrado="REG";
	public static String autorizacionDetArchivoGenerado="GEN";
	public static String autorizacionDetRespaldado="RES";
	public static String autorizacionDetArchivoAplicado="APL";
	public static String autorizacionDetError="ERR";
	public static String autorizacionDetErrorGeneracion="ERG";
	public static String autorizacionDetErrorBackup="ERB";
	public static String autorizacionDetBaja="BAJ";
	public static String autorizacionDetBajaError="BER";
	//Identificadores para el estado de los tipos de documentos por punto de emision.
	public static String tipoDocumentoSistemaActivo="ACT";
	public static String tipoDocumentoSistemaInactivo="INA";
	//Identificadores para el estado de los usuarios por punto de emision.
	public static String usuarioPuntoEmisionActivo="ACT";
	public static String usuarioPuntoEmisionInactivo="INA";
	//Identificadores de los sistemas.
	public static String sistemaPuntoVenta="AUDPUNTOVENTA";
	public static String sistemaFacturacion="AUDFACINT";
	//Identificadores para los catalogos.
	public static Integer catalogoEstadoAutorizacion=1100;
	public static Integer catalogoEstadoPuntoEmision=1101;
	public static Integer catalogoOrigenPuntoEmision=1102;
	public static Integer catalogoEstadoOperacion=1103;
	public static Integer catalogoEstadoTipoTramite=1104;
	public static Integer catalogoEstadoTramite=1105;
	public static Integer catalogoEstadoDetalleAutorizacion=1106;
	public static Integer catalogoTipoLogExcepcion=1107;
	public static Integer catalogoComparativoPuntoEmision=1108;
	public static Integer catalogoEstadoUsuarioPuntoEmision=1109;
	public static Integer catalogoEstadoTipoDocSistema=1110;
	public static Integer catalogoTiposDocumento=1111;
	//Identificadores para los valores verdadero y falso de los catalogos.
	public static String valorSi="1";
	public static String valorNo="0";
	
	//Identificador para el separador de documentos establecimiento-puntoemision-secuencial (001-002-000000355).
	public static final String SEPARADOR = "-";
	
	//Identificadores para as transacciones de los logs.
	public static Integer logConsultaPuntoEmision=1;
	public static Integer logConsultaUsuariosPos=2;
	public static Integer logGenerarXmlDocs=3;
	public static Integer logConfiguracionLocal=4;
	public static Integer logCreacionAutorizacion=5;
	public static Integer logModificacionAutorizacion=6;
	public static Integer logGeneracionArchivosAutorizacion=7;
	public static Integer logTransmisionArchivosAutorizacion=8;
	public static Integer logInclusionPuntoEmision=9;
	public static Integer logExclusionPuntoEmision=10;
	public static Integer logCancelarInclusionPuntoEmision=11;
	public static Integer logCancelarExclusionPuntoEmision=12;
	public static Integer logCopiaReimpresionDocumento=13;
	public static Integer logModificacionParametro=14;
	public static Integer logRespaldoArchivosAutorizacion=15;
	public static Integer logInclusionTipoDocumento=16;
	public static Integer logExclusionTipoDocumento=17;
	public static Integer logAsignacionUsuarioPuntoEmision=18;
	public static Integer logActInaUsuarioPuntoEmision=19;
	public static Integer logParametroTributario=20;
	public static Integer logLoginSistema=21;
	public static Integer logActInaEstablecimiento=22;
	public static Integer logActBajaAutorizacion=23;
	
	//Identificadores para los tipos de parametros.
	public static Integer parametroDiasCambioAut=1;
	public static Integer parametroDuracionAutorizacion=2;
	public static Integer parametroTransmisionPrueba=3;
	public static Integer parametroEmailNotificacion=4;
	public static Integer parametroLineaIfgAutorizacion=5;
	public static Integer parametroInicializarContadores=6;
	public static Integer parametroSistemaPropietario=7;
	public static Integer parametroLongitudNumAut=8;
	public static Integer parametroDiasGeneracionXml=9;
	public static Integer parametroDiasAtrasAutorizacion=10;
	
	//Estados de comparativo de punto emision.
	public static String estadoCompExistente="EXS";
	public static String estadoCompWarning="WAR";
	public static String estadoCompNoExistente="NEX";
	public static String estadoCompAnulado="ANU";
	
	public static String activo="1";
	public static String inactivo="0";
	
	//Constantes para validar usuarios y computadora.
	public static final String EXP_REG_IP_EQUIPO = "^[0-9]{1,3}[\\.][0-9]{1,3}[\\.][0-9]{1,3}[\\.][0-9]{1,3}$";
	/**
	 * Has no anchors: String.matches needs the whole name to match, but Matcher.find accepts any
	 * matching part. Allows letters, digits, Ñ, ñ, &, :, /, period, comma and hyphen; spaces and
	 * accented vowels are not allowed.
	 */
	public static final String EXP_REG_NOMBRE_USUARIO = "[a-zA-Z0-9Ññ\\&\\:/.,-]+";
	/**
	 * One or more ASCII digits with no sign; "0012" passes and an empty string fails.
	 */
	public static final String EXP_REG_DIGITOS = "^[0-9]{1,}$";
}
