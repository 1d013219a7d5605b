-- Stand-in for the framework module's schema (outside module, not published), H2: the table of
-- registered systems and the users (see framework/mapeo). Re-runnable: each table is created only
-- when missing.

CREATE TABLE IF NOT EXISTS FRMTSISTEMA (
	SYSTEMID VARCHAR(32) NOT NULL,
	SYSTEMNAME VARCHAR(128),
	SYSTEMVERSION VARCHAR(32),
	SYSTEMTARGET VARCHAR(256),
	PRIMARY KEY (SYSTEMID)
);

-- The users (see framework/mapeo), read by the security service.
CREATE TABLE IF NOT EXISTS FRMTUSUARIO (
	USERID VARCHAR(32) NOT NULL,
	USERNAME VARCHAR(64),
	USERCOMPLETENAME VARCHAR(256),
	PRIMARY KEY (USERID)
);
