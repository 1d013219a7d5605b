/*
 * Runs the scheduled path check against a new temporary folder and expects it to create the named
 * file there.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The path diagnostic task, run as the scheduler runs it.
 */
public class ProbarPathTest {

	@Test
	public void creaElArchivoEnLaCarpeta() throws Exception {
		File carpeta = Files.createTempDirectory("probarPath").toFile();

		// The folder goes in ending with the separator and the file name separately; the file must
		// then hold "PRUEBA", compared after trimming.
		AuditoriaFactory.getTareaProgramadaService().probarPath(carpeta.getPath() + File.separator, "prueba.txt");

		assertEquals("PRUEBA", new String(Files.readAllBytes(new File(carpeta, "prueba.txt").toPath()), "UTF-8").trim());
	}
}
