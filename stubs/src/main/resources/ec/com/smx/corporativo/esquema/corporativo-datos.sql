-- Stand-in for the corporativo module's data (outside module, not published), H2: the rows the
-- audit module reads and never creates. Re-runnable: MERGE on the key writes the same rows again,
-- and the company, which the module changes, is inserted only when missing.

-- Company 1, the module's default company (AuditoriaConstantes.codigoCompania). Placeholder tax
-- data: every column is filled because the company audit compares each one with equals().
MERGE INTO CORTCOMPANIA C USING (VALUES
	(1, '0000000000001', 'COMPANIA 1', 'DIRECCION MATRIZ', 'CONTRIBUYENTE ESPECIAL', '000000'))
	V (CODIGOCOMPANIA, NUMERORUC, RAZONSOCIALCOMPANIA, DIRECCIONMATRIZ, CLASECONTRIBUYENTE, RESOLUCIONCONTRIBUYENTEESPECIAL)
	ON C.CODIGOCOMPANIA = V.CODIGOCOMPANIA
	WHEN NOT MATCHED THEN INSERT (CODIGOCOMPANIA, NUMERORUC, RAZONSOCIALCOMPANIA, DIRECCIONMATRIZ, CLASECONTRIBUYENTE, RESOLUCIONCONTRIBUYENTEESPECIAL)
	VALUES (V.CODIGOCOMPANIA, V.NUMERORUC, V.RAZONSOCIALCOMPANIA, V.DIRECCIONMATRIZ, V.CLASECONTRIBUYENTE, V.RESOLUCIONCONTRIBUYENTEESPECIAL);

-- Catalogue values of the catalogue types 1100-1111 (AuditoriaConstantes.catalogo*). The module's
-- relations join a (code, ...TIC) column pair to (CODIGOCATALOGOVALOR, CODIGOCATALOGOTIPO), so every
-- state code the module writes or filters on is present under every one of these types, and a
-- join never loses a row for want of a catalogue value. Type 1111 (document types) also holds the
-- document type codes 001-004 (AuditoriaConstantes.tipoDocumento*).
MERGE INTO CORTCATALOGOVALOR (CODIGOCATALOGOVALOR, CODIGOCATALOGOTIPO, NOMBRECATALOGOVALOR)
		KEY (CODIGOCATALOGOVALOR, CODIGOCATALOGOTIPO)
	SELECT V.CODIGO, T.X, V.NOMBRE FROM (VALUES
	('REG', 'REGISTRADO'),
	('GEN', 'GENERADO'),
	('PEN', 'PENDIENTE'),
	('VGN', 'VIGENTE NO REPORTADA'),
	('VIG', 'VIGENTE'),
	('EXP', 'EXPIRADA'),
	('BAJ', 'BAJA'),
	('RBA', 'REGISTRADA PARA BAJA'),
	('RES', 'RESPALDADO'),
	('APL', 'APLICADO'),
	('ERR', 'ERROR'),
	('ERG', 'ERROR DE GENERACION'),
	('ERB', 'ERROR DE RESPALDO'),
	('BER', 'ERROR DE BAJA'),
	('INC', 'INCLUIDO'),
	('EXC', 'EXCLUIDO'),
	('PRI', 'EN PROCESO DE INCLUSION'),
	('PRE', 'EN PROCESO DE EXCLUSION'),
	('ANU', 'ANULADO'),
	('POS', 'PUNTO DE VENTA'),
	('IFG', 'SERVICIO AL CLIENTE'),
	('INT', 'FACTURAS INTERNAS'),
	('EXS', 'EXISTENTE'),
	('WAR', 'ADVERTENCIA'),
	('NEX', 'NO EXISTENTE'),
	('ACT', 'ACTIVO'),
	('INA', 'INACTIVO'),
	('APR', 'APROBADO'))
	V (CODIGO, NOMBRE) CROSS JOIN SYSTEM_RANGE(1100, 1111) T;
MERGE INTO CORTCATALOGOVALOR (CODIGOCATALOGOVALOR, CODIGOCATALOGOTIPO, NOMBRECATALOGOVALOR)
		KEY (CODIGOCATALOGOVALOR, CODIGOCATALOGOTIPO) VALUES
	('001', 1111, 'FISCAL'),
	('002', 1111, 'NO FISCAL'),
	('003', 1111, 'JDE'),
	('004', 1111, 'PLANTILLA');
