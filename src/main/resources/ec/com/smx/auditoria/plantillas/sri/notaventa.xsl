<?xml version="1.0" encoding="UTF-8"?>
<!-- SRI "nota de venta", as factura.xsl without the remission guide: DocumentosXMLPRC
	hands over one document record, <registro> (the first one found), in the same shape from both
	paths: <cliente/><ruc/><subtot/>[<baseNoObjetoIVA/>]<tar0/>
	<tar12/><iva/><total/><est/><pemi/><sec/><femi/><aut/><cont/> and its
	<detalle><codigo/><descripcion/><imp/><precio/><cantidad/></detalle> lines. The company and
	authorization data come as parameters. The point-of-sale path leaves calculaIVA,
	aplicaFormatoFecha and aplicaBaseNoObjetoIVA unset: the VAT is then worked out from tar12 and the
	factor porcentajeIVA (1.12 for 12 %), and femi, written d/MM/yy as in the journal, becomes
	dd/MM/yyyy. puntoemision, secuencial and rucComprador, when given, replace pemi, sec and ruc.
	The code validates sale notes with no schema. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:param name="versionSistema"/>
	<xsl:param name="razonSocial"/>
	<xsl:param name="rucSMX"/>
	<xsl:param name="direccion"/>
	<xsl:param name="direccionEstablecimiento"/>
	<xsl:param name="contribuyenteEspecial"/>
	<xsl:param name="fechaAutorizacion"/>
	<xsl:param name="caducidad"/>
	<xsl:param name="puntoemision"/>
	<xsl:param name="secuencial"/>
	<xsl:param name="rucComprador"/>
	<xsl:param name="porcentajeIVA"/>
	<xsl:param name="calculaIVA" select="'S'"/>
	<xsl:param name="aplicaFormatoFecha" select="'S'"/>
	<xsl:param name="aplicaBaseNoObjetoIVA" select="'N'"/>

	<xsl:template match="/">
		<xsl:apply-templates select="(//registro)[1]"/>
	</xsl:template>

	<xsl:template match="registro">
		<notaVenta version="{$versionSistema}">
			<infoTributaria>
				<razonSocial><xsl:value-of select="$razonSocial"/></razonSocial>
				<ruc><xsl:value-of select="$rucSMX"/></ruc>
				<codDoc>02</codDoc>
				<estab><xsl:value-of select="normalize-space(est)"/></estab>
				<ptoEmi><xsl:call-template name="valor"><xsl:with-param name="primero" select="$puntoemision"/><xsl:with-param name="segundo" select="pemi"/></xsl:call-template></ptoEmi>
				<secuencial><xsl:call-template name="valor"><xsl:with-param name="primero" select="$secuencial"/><xsl:with-param name="segundo" select="sec"/></xsl:call-template></secuencial>
				<dirMatriz><xsl:value-of select="$direccion"/></dirMatriz>
				<numeroAutorizacion><xsl:value-of select="normalize-space(aut)"/></numeroAutorizacion>
				<fechaAutorizacion><xsl:value-of select="$fechaAutorizacion"/></fechaAutorizacion>
				<fechaCaducidad><xsl:value-of select="$caducidad"/></fechaCaducidad>
			</infoTributaria>
			<infoNotaVenta>
				<fechaEmision><xsl:call-template name="fecha"/></fechaEmision>
				<xsl:if test="$direccionEstablecimiento != ''">
					<dirEstablecimiento><xsl:value-of select="$direccionEstablecimiento"/></dirEstablecimiento>
				</xsl:if>
				<contribuyenteEspecial><xsl:call-template name="valor"><xsl:with-param name="primero" select="normalize-space(cont)"/><xsl:with-param name="segundo" select="$contribuyenteEspecial"/></xsl:call-template></contribuyenteEspecial>
				<razonSocialComprador><xsl:value-of select="normalize-space(cliente)"/></razonSocialComprador>
				<identificacionComprador><xsl:call-template name="valor"><xsl:with-param name="primero" select="$rucComprador"/><xsl:with-param name="segundo" select="ruc"/></xsl:call-template></identificacionComprador>
				<totalSinImpuestos><xsl:value-of select="normalize-space(subtot)"/></totalSinImpuestos>
				<xsl:if test="$aplicaBaseNoObjetoIVA = 'S'">
					<baseNoObjetoIVA><xsl:value-of select="normalize-space(baseNoObjetoIVA)"/></baseNoObjetoIVA>
				</xsl:if>
				<subtotal0><xsl:value-of select="normalize-space(tar0)"/></subtotal0>
				<subtotalIVA><xsl:value-of select="normalize-space(tar12)"/></subtotalIVA>
				<valorIVA><xsl:call-template name="iva"/></valorIVA>
				<importeTotal><xsl:value-of select="normalize-space(total)"/></importeTotal>
			</infoNotaVenta>
			<detalles>
				<xsl:for-each select="detalle">
					<detalle>
						<codigo><xsl:value-of select="normalize-space(codigo)"/></codigo>
						<descripcion><xsl:value-of select="normalize-space(descripcion)"/></descripcion>
						<cantidad><xsl:value-of select="normalize-space(cantidad)"/></cantidad>
						<precioUnitario><xsl:value-of select="normalize-space(precio)"/></precioUnitario>
						<gravaIVA><xsl:choose><xsl:when test="normalize-space(imp) = 'I'">S</xsl:when><xsl:otherwise>N</xsl:otherwise></xsl:choose></gravaIVA>
					</detalle>
				</xsl:for-each>
			</detalles>
		</notaVenta>
	</xsl:template>

	<!-- The first value when it is not empty, otherwise the second. -->
	<xsl:template name="valor">
		<xsl:param name="primero"/>
		<xsl:param name="segundo"/>
		<xsl:choose>
			<xsl:when test="$primero != ''"><xsl:value-of select="$primero"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="normalize-space($segundo)"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- femi as dd/MM/yyyy: as it is, or from d/MM/yy. -->
	<xsl:template name="fecha">
		<xsl:variable name="femi" select="normalize-space(femi)"/>
		<xsl:choose>
			<xsl:when test="$aplicaFormatoFecha = 'N'"><xsl:value-of select="$femi"/></xsl:when>
			<xsl:otherwise>
				<xsl:variable name="mesAnio" select="substring-after($femi, '/')"/>
				<xsl:value-of select="concat(format-number(substring-before($femi, '/'), '00'), '/', substring-before($mesAnio, '/'), '/20', substring-after($mesAnio, '/'))"/>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- The VAT: as it is, or tar12 times the rate (factor minus one), with two decimals. -->
	<xsl:template name="iva">
		<xsl:choose>
			<xsl:when test="$calculaIVA = 'N'"><xsl:value-of select="normalize-space(iva)"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="format-number(normalize-space(tar12) * ($porcentajeIVA - 1), '0.00')"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>
</xsl:stylesheet>
