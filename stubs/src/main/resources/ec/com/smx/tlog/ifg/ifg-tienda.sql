-- Stand-in of a store's IFG database (SQL Server at the store; here H2 in MSSQLServer mode): the
-- tables the auditoria module reads and writes.
CREATE TABLE IF NOT EXISTS EncabezadoFijo (NumSM VARCHAR(10) NOT NULL);
CREATE TABLE IF NOT EXISTS FacturaAutonumerico (numFactura INT IDENTITY PRIMARY KEY, fecha DATETIME);
CREATE TABLE IF NOT EXISTS LineasEncabezado (Numlinea INT PRIMARY KEY, Descripcion VARCHAR(200));
CREATE TABLE IF NOT EXISTS EncabezadoXFactura (numFactura INT, Numlinea INT, Descripcion VARCHAR(200));
