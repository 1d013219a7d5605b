<?xml version="1.0" encoding="UTF-8"?>
<!-- Trámite of types 7 and 8, change of software or renewal of an authorization: the <autorizacion>
	that TramiteTributarioPRC.crearTramiteRenovacion and regenerarTramiteRenovacion build, as the
	trámite document that is stored (contenidoXml): company, previous and new authorization, date,
	and each emission point with the last number of the previous one and the first of the new one. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:template match="/autorizacion">
		<tramite>
			<tipoTramite><xsl:value-of select="codTipoTra"/></tipoTramite>
			<ruc><xsl:value-of select="ruc"/></ruc>
			<autorizacionAnterior><xsl:value-of select="autOld"/></autorizacionAnterior>
			<autorizacionNueva><xsl:value-of select="autNew"/></autorizacionNueva>
			<fecha><xsl:value-of select="fecha"/></fecha>
			<detalles>
				<xsl:for-each select="detalles/detalle">
					<detalle>
						<tipoDocumento><xsl:value-of select="codDoc"/></tipoDocumento>
						<establecimiento><xsl:value-of select="estab"/></establecimiento>
						<puntoEmision><xsl:value-of select="ptoEmi"/></puntoEmision>
						<secuencialFinalAnterior><xsl:value-of select="finOld"/></secuencialFinalAnterior>
						<secuencialInicialNuevo><xsl:value-of select="iniNew"/></secuencialInicialNuevo>
					</detalle>
				</xsl:for-each>
			</detalles>
		</tramite>
	</xsl:template>
</xsl:stylesheet>
