<?xml version="1.0" encoding="UTF-8"?>
<!-- SRI "guia de remision" (invoicing documents only): DocumentosXMLPRC hands over one
	document record, <registro> (the first one found), with <est/><pemi/><sec/><dirPartida/>
	<razonSocialTransportista/><rucTransportista/><motivoTraslado/><docAduaneroUnico/>
	<fechaIniTransporte/><fechaFinTransporte/><placa/>, at most one <destinatario> (recipient and
	supporting document), <femi/><aut/><cont/> and its <detalle> lines, with the dates already as
	dd/MM/yyyy. The company and authorization data come as parameters. The result is validated with
	guiaremision.xsd. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:param name="versionSistema"/>
	<xsl:param name="razonSocial"/>
	<xsl:param name="rucSMX"/>
	<xsl:param name="direccion"/>
	<xsl:param name="contribuyenteEspecial"/>
	<xsl:param name="fechaAutorizacion"/>
	<xsl:param name="caducidad"/>

	<xsl:template match="/">
		<xsl:apply-templates select="(//registro)[1]"/>
	</xsl:template>

	<xsl:template match="registro">
		<guiaRemision version="{$versionSistema}">
			<infoTributaria>
				<razonSocial><xsl:value-of select="$razonSocial"/></razonSocial>
				<ruc><xsl:value-of select="$rucSMX"/></ruc>
				<codDoc>06</codDoc>
				<estab><xsl:value-of select="normalize-space(est)"/></estab>
				<ptoEmi><xsl:value-of select="normalize-space(pemi)"/></ptoEmi>
				<secuencial><xsl:value-of select="normalize-space(sec)"/></secuencial>
				<dirMatriz><xsl:value-of select="$direccion"/></dirMatriz>
				<numeroAutorizacion><xsl:value-of select="normalize-space(aut)"/></numeroAutorizacion>
				<fechaAutorizacion><xsl:value-of select="$fechaAutorizacion"/></fechaAutorizacion>
				<fechaCaducidad><xsl:value-of select="$caducidad"/></fechaCaducidad>
			</infoTributaria>
			<infoGuiaRemision>
				<fechaEmision><xsl:value-of select="normalize-space(femi)"/></fechaEmision>
				<contribuyenteEspecial>
					<xsl:choose>
						<xsl:when test="normalize-space(cont) != ''"><xsl:value-of select="normalize-space(cont)"/></xsl:when>
						<xsl:otherwise><xsl:value-of select="$contribuyenteEspecial"/></xsl:otherwise>
					</xsl:choose>
				</contribuyenteEspecial>
				<dirPartida><xsl:value-of select="normalize-space(dirPartida)"/></dirPartida>
				<razonSocialTransportista><xsl:value-of select="normalize-space(razonSocialTransportista)"/></razonSocialTransportista>
				<rucTransportista><xsl:value-of select="normalize-space(rucTransportista)"/></rucTransportista>
				<fechaIniTransporte><xsl:value-of select="normalize-space(fechaIniTransporte)"/></fechaIniTransporte>
				<fechaFinTransporte><xsl:value-of select="normalize-space(fechaFinTransporte)"/></fechaFinTransporte>
				<placa><xsl:value-of select="normalize-space(placa)"/></placa>
			</infoGuiaRemision>
			<destinatarios>
				<xsl:for-each select="destinatario">
					<destinatario>
						<identificacionDestinatario><xsl:value-of select="normalize-space(rucCedulaDestinatario)"/></identificacionDestinatario>
						<razonSocialDestinatario><xsl:value-of select="normalize-space(razonSocialDestinatario)"/></razonSocialDestinatario>
						<dirDestinatario><xsl:value-of select="normalize-space(dirDestinatario)"/></dirDestinatario>
						<motivoTraslado><xsl:value-of select="normalize-space(../motivoTraslado)"/></motivoTraslado>
						<docAduaneroUnico><xsl:value-of select="normalize-space(../docAduaneroUnico)"/></docAduaneroUnico>
						<codDocSustento><xsl:value-of select="normalize-space(codDocSustento)"/></codDocSustento>
						<numDocSustento><xsl:value-of select="normalize-space(numDocSustento)"/></numDocSustento>
						<numAutDocSustento><xsl:value-of select="normalize-space(numAutDocSustento)"/></numAutDocSustento>
						<fechaEmisionDocSustento><xsl:value-of select="normalize-space(fechaEmisionDocSustento)"/></fechaEmisionDocSustento>
						<detalles>
							<xsl:for-each select="../detalle">
								<detalle>
									<codigo><xsl:value-of select="normalize-space(codigo)"/></codigo>
									<descripcion><xsl:value-of select="normalize-space(descripcion)"/></descripcion>
									<cantidad><xsl:value-of select="normalize-space(cantidad)"/></cantidad>
								</detalle>
							</xsl:for-each>
						</detalles>
					</destinatario>
				</xsl:for-each>
			</destinatarios>
		</guiaRemision>
	</xsl:template>
</xsl:stylesheet>
