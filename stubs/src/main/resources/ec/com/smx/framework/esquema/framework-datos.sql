-- Stand-in for the framework module's data (outside module, not published), H2: the systems the
-- audit module reads: AUDPUNTOVENTA (points of sale), AUDFACINT (internal invoicing) and AUDITORIA
-- (the audit system itself, whose target is the address handed to the front end in connection
-- links). Re-runnable: MERGE on the key writes the same rows again.

MERGE INTO FRMTSISTEMA (SYSTEMID, SYSTEMNAME, SYSTEMVERSION, SYSTEMTARGET) KEY (SYSTEMID) VALUES
	('AUDPUNTOVENTA', 'AUDITORIA PUNTOS DE VENTA', '1.0', NULL),
	('AUDFACINT', 'AUDITORIA FACTURACION INTERNA', '1.0', NULL),
	('AUDITORIA', 'AUDITORIA', '1.0', 'http://127.0.0.1/auditoria');
