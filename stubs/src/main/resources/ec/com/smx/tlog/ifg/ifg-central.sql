-- Stand-in of the central IFG database (SQL Server; here H2 in MSSQLServer mode): the stores'
-- table Tienda, and the tables of the stores' IFG databases whose backups it holds.
CREATE TABLE IF NOT EXISTS Tienda (id VARCHAR(10) PRIMARY KEY, ip_controlador VARCHAR(64), ip_pc VARCHAR(64), ruc VARCHAR(13),
	hora_inicial_cambios VARCHAR(5), hora_final_cambios VARCHAR(5), usuarioFTP VARCHAR(64), passwordFTP VARCHAR(128),
	puertoFTP VARCHAR(6), bd_ifg VARCHAR(128), usuario_ifg VARCHAR(64), password_ifg VARCHAR(128));
CREATE TABLE IF NOT EXISTS EncabezadoFijo (NumSM VARCHAR(10) NOT NULL);
CREATE TABLE IF NOT EXISTS FacturaAutonumerico (numFactura INT IDENTITY PRIMARY KEY, fecha DATETIME);
