/*
 * Stand-in for the archivos4690 module (outside module, not published): reads the records of a
 * 4690 keyed file in batches, following the layout of the given name.
 */
package ec.com.smx.archivos4690.keyedfiles;

import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;

public class KeyedToRecords {

	public KeyedToRecords(String nombreLayout, String rutaArchivo)
			throws DocumentNotValidException, DocumentNotFoundException, DocumentNotWellFormedException {
		throw new UnsupportedOperationException("KeyedToRecords: stand-in not written yet");
	}

	/**
	 * The next batch of records; null or empty at the end of the file.
	 */
	public Record[] next() throws DocumentNotValidException, DocumentNotFoundException, DocumentNotWellFormedException {
		throw new UnsupportedOperationException("KeyedToRecords.next: stand-in not written yet");
	}

	public void close() {
		throw new UnsupportedOperationException("KeyedToRecords.close: stand-in not written yet");
	}
}
