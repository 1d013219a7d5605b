/*
 * Stand-in for the archivos4690 module (outside module, not published): reader of the IBM 4690
 * keyed files of a store. The binary keyed format is not rebuilt; the stand-in reads the same
 * records from a plain text file: one record per line, its fields separated by commas, in the
 * order of the layout named when the file is opened (blank lines are skipped):
 *   SMXNUTCA (fiscal counters, 3 fields): emission point, document type (4690 code), counter
 *            e.g. "002,03,1520"
 *   EAMOPERA (POS operators, 24 fields): operator, password, options, indicat0 ... indicat19, name
 *            e.g. "101,1234,7,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,JUAN PEREZ"
 * Records come back in batches; next() answers null at the end of the file.
 */
package ec.com.smx.archivos4690.keyedfiles;

import ec.com.smx.archivos4690.baseobjects.Field;
import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyedToRecords {

	private static final int REGISTROS_POR_LOTE = 100;

	private static final Map<String, Integer> CAMPOS_POR_LAYOUT = new HashMap<String, Integer>();

	static {
		CAMPOS_POR_LAYOUT.put("SMXNUTCA", 3);
		CAMPOS_POR_LAYOUT.put("EAMOPERA", 24);
	}

	private final String nombreLayout;
	private final int campos;
	private final BufferedReader lector;

	public KeyedToRecords(String nombreLayout, String rutaArchivo)
			throws DocumentNotValidException, DocumentNotFoundException, DocumentNotWellFormedException {
		if (!CAMPOS_POR_LAYOUT.containsKey(nombreLayout)) {
			throw new DocumentNotValidException("Layout desconocido: " + nombreLayout);
		}
		this.nombreLayout = nombreLayout;
		this.campos = CAMPOS_POR_LAYOUT.get(nombreLayout);
		try {
			this.lector = Files.newBufferedReader(new File(rutaArchivo).toPath(), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new DocumentNotFoundException("No se puede leer " + rutaArchivo, e);
		}
	}

	public Record[] next() throws DocumentNotValidException, DocumentNotFoundException, DocumentNotWellFormedException {
		List<Record> lote = new ArrayList<Record>();
		try {
			String linea;
			while (lote.size() < REGISTROS_POR_LOTE && (linea = lector.readLine()) != null) {
				if (linea.trim().isEmpty()) {
					continue;
				}
				String[] valores = linea.split(",", -1);
				if (valores.length != campos) {
					throw new DocumentNotWellFormedException("Registro de " + nombreLayout + " con " + valores.length + " campos: " + linea);
				}
				List<Field> fields = new ArrayList<Field>();
				for (String valor : valores) {
					fields.add(new Field(valor));
				}
				lote.add(new Record(fields));
			}
		} catch (IOException e) {
			throw new DocumentNotFoundException(e.getMessage(), e);
		}
		return lote.isEmpty() ? null : lote.toArray(new Record[0]);
	}

	public void close() {
		try {
			lector.close();
		} catch (IOException e) {
			// el archivo ya no se lee
		}
	}
}
