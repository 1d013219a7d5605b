<?xml version="1.0" encoding="UTF-8"?>
<!-- Trámite of type 9, removal ("baja") of an authorization: the <autorizacion> that
	TramiteTributarioPRC.crearTramiteSolicitudBajaPredeterminado builds, as the trámite document that
	is stored (contenidoXml): company, authorization, date, and each emission point with its last
	number. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:template match="/autorizacion">
		<tramite>
			<tipoTramite><xsl:value-of select="codTipoTra"/></tipoTramite>
			<ruc><xsl:value-of select="ruc"/></ruc>
			<numeroAutorizacion><xsl:value-of select="numAut"/></numeroAutorizacion>
			<fecha><xsl:value-of select="fecha"/></fecha>
			<detalles>
				<xsl:for-each select="detalles/detalle">
					<detalle>
						<tipoDocumento><xsl:value-of select="codDoc"/></tipoDocumento>
						<establecimiento><xsl:value-of select="estab"/></establecimiento>
						<puntoEmision><xsl:value-of select="ptoEmi"/></puntoEmision>
						<secuencialFinal><xsl:value-of select="fin"/></secuencialFinal>
					</detalle>
				</xsl:for-each>
			</detalles>
		</tramite>
	</xsl:template>
</xsl:stylesheet>
