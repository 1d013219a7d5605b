-- Stand-in for the framework module's schema (outside module, not published), H2: the table of
-- registered systems (see framework/mapeo). Re-runnable: the table is created only when missing.

CREATE TABLE IF NOT EXISTS FRMTSISTEMA (
	SYSTEMID VARCHAR(32) NOT NULL,
	SYSTEMNAME VARCHAR(128),
	SYSTEMVERSION VARCHAR(32),
	SYSTEMTARGET VARCHAR(256),
	PRIMARY KEY (SYSTEMID)
);
