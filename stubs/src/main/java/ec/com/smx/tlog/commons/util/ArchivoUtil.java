/*
 * Stand-in for the tlog module (outside module, not published): file helpers of the TLog module
 * (folders, text files, moving, zip and unzip, the per-store per-day folder, and fetching a file
 * from a store controller).
 */
package ec.com.smx.tlog.commons.util;

import ec.com.smx.archivos4690.ftp.FtpManager;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.tlog.commons.resources.TLogMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import com.enterprisedt.net.ftp.FTPException;

/**
 * The helpers declare no checked exception: a failure comes out as UncheckedIOException.
 */
public class ArchivoUtil {

	/**
	 * Creates the folder and its missing parents; an existing folder is left as it is.
	 */
	public static void asegurarDirectorio(String directorio) {
		try {
			FileUtils.forceMkdir(new File(directorio));
		} catch (IOException e) {
			throw new UncheckedIOException("No se pudo crear el directorio " + directorio, e);
		}
	}

	/**
	 * Writes the text (UTF-8) into the file, creating its folder and replacing an existing file.
	 */
	public static void crearArchivo(String contenido, String rutaArchivo) {
		try {
			FileUtils.writeStringToFile(new File(rutaArchivo), contenido, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException("No se pudo crear el archivo " + rutaArchivo, e);
		}
	}

	/**
	 * Moves the file, creating the destination folder and replacing a file already there.
	 */
	public static void moverArchivo(File origen, File destino) {
		try {
			File carpeta = destino.getAbsoluteFile().getParentFile();
			if (carpeta != null) {
				FileUtils.forceMkdir(carpeta);
			}
			Files.move(origen.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException("No se pudo mover " + origen + " a " + destino, e);
		}
	}

	/**
	 * Writes a zip with one entry per file, under the file's own name. Null places of the array are
	 * skipped, and so is a file whose name is already in the zip.
	 */
	public static void comprimirArchivos(File[] archivos, String rutaZip) {
		File zip = new File(rutaZip);
		try {
			File carpeta = zip.getAbsoluteFile().getParentFile();
			if (carpeta != null) {
				FileUtils.forceMkdir(carpeta);
			}
			try (ZipOutputStream salida = new ZipOutputStream(new FileOutputStream(zip))) {
				Set<String> nombres = new HashSet<String>();
				for (File archivo : archivos) {
					if (archivo == null || !nombres.add(archivo.getName())) {
						continue;
					}
					ZipEntry entrada = new ZipEntry(archivo.getName());
					entrada.setTime(archivo.lastModified());
					salida.putNextEntry(entrada);
					FileUtils.copyFile(archivo, salida);
					salida.closeEntry();
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException("No se pudo comprimir en " + rutaZip, e);
		}
	}

	/**
	 * Extracts every entry of the zip into the folder (created when missing), replacing files of
	 * the same name. A file that is not a readable zip fails.
	 */
	public static void descomprimirArchivos(File archivoZip, String directorioDestino) {
		try {
			File carpeta = new File(directorioDestino);
			FileUtils.forceMkdir(carpeta);
			try (ZipFile zip = new ZipFile(archivoZip)) {
				Enumeration<? extends ZipEntry> entradas = zip.entries();
				while (entradas.hasMoreElements()) {
					ZipEntry entrada = entradas.nextElement();
					File destino = new File(carpeta, entrada.getName());
					if (entrada.isDirectory()) {
						FileUtils.forceMkdir(destino);
						continue;
					}
					FileUtils.forceMkdir(destino.getParentFile());
					try (InputStream entradaZip = zip.getInputStream(entrada);
							OutputStream salida = new FileOutputStream(destino)) {
						IOUtils.copy(entradaZip, salida);
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException("No se pudo descomprimir " + archivoZip, e);
		}
	}

	/**
	 * Folder of the files of one store for one day, ending in the separator:
	 * root + yyyy + sep + local prefix + codigoLocal + sep + yyyyMMdd + sep, where the root is
	 * locales.path.destino when the current environment is the as400 one and locales.path otherwise.
	 */
	public static String obtenerRutaArchivo(Date fechaProceso, String codigoLocal) {
		String separador = TLogMessages.getString("ec.com.smx.tLOG.separador.directorio");
		String raiz;
		if (TLogMessages.getString("ec.com.smx.ambiente.actual").equals(TLogMessages.getString("ec.com.smx.ambiente.as400"))) {
			raiz = TLogMessages.getString("ec.com.smx.tLOG.archivos.locales.path.destino");
		} else {
			raiz = TLogMessages.getString("ec.com.smx.tLOG.archivos.locales.path");
		}
		return new StringBuilder(raiz)
				.append(new SimpleDateFormat("yyyy").format(fechaProceso))
				.append(separador).append(TLogMessages.getString("ec.com.smx.tLOG.archivos.local.prefijo"))
				.append(codigoLocal).append(separador)
				.append(new SimpleDateFormat("yyyyMMdd").format(fechaProceso)).append(separador)
				.toString();
	}

	/**
	 * Fetches nombreRemoto from directorioRemoto of the store controller described by the
	 * configuration (FTP at its ipControlador and puertoFTP, with its FTP user) and leaves it in
	 * directorioLocal (created when missing) as nombreLocal. A failed fetch leaves no local file.
	 */
	public static void obtenerArchivo(ConfiguracionLocalDTO configuracionLocalDTO, String directorioLocal,
			String nombreLocal, String directorioRemoto, String nombreRemoto) {
		FtpManager ftpManager = new FtpManager(configuracionLocalDTO.getIpControlador(), configuracionLocalDTO.getPuertoFTP(), 0,
				configuracionLocalDTO.getUsuarioFTP(), configuracionLocalDTO.getPasswordFTP());
		try {
			ftpManager.connect();
			try {
				ftpManager.getFile(directorioLocal, nombreLocal, directorioRemoto, nombreRemoto);
			} finally {
				ftpManager.close();
			}
		} catch (IOException | FTPException e) {
			new File(directorioLocal, nombreLocal).delete();
			throw new UncheckedIOException("No se pudo obtener " + directorioRemoto + "/" + nombreRemoto + " del local "
					+ configuracionLocalDTO.getId().getCodigoLocal(), e instanceof IOException ? (IOException) e : new IOException(e));
		}
	}
}
