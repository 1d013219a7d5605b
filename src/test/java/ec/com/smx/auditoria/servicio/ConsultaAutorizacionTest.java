/*
 * Checks two authorizations of system AUDPRUEBA12, loaded once for the class. It asks which one is
 * in force on a given date, and what the latest start date is. Both validity ranges cover
 * mid-2026, so the choice between them rests on the transmission date the test expects to be
 * compared with the asked date.
 */
package ec.com.smx.auditoria.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.prueba.DatosPrueba;

import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Authorization queries: the authorization in force on a date and the latest start date.
 */
public class ConsultaAutorizacionTest {

	/**
	 * Used as the SYSTEMID of every seeded row and as the filter of every query, so rows of other
	 * systems cannot affect the results.
	 */
	private static final String SISTEMA = "AUDPRUEBA12";

	@BeforeClass
	public static void autorizaciones() throws Exception {
		// Authorization 1201 is valid for all of 2026 and was transmitted on 2026-01-05.
		autorizacion(1201, "1111111111", "2026-01-01", "2026-12-31", "2026-01-05");
		// Authorization 1202 overlaps 1201 from 2026-06-01 and was transmitted on 2026-06-10,
		// later than 1201.
		autorizacion(1202, "2222222222", "2026-06-01", "2027-05-31", "2026-06-10");
	}

	@Test
	public void autorizacionVigenteEsLaUltimaTransmitidaAntesDeLaFecha() throws Exception {
		ServicioS servicio = AuditoriaFactory.getAuditoriaService();

		// On 2026-07-01 both ranges apply, and both were transmitted by then, so the later
		// transmission (1202) is expected.
		assertEquals("2222222222", servicio.transObtenerAutorizacionVigente(Timestamp.valueOf("2026-07-01 00:00:00"), SISTEMA).getNumeroAutorizacion());
		// On 2026-06-05, 1202 has started (06-01) but was not transmitted until 06-10, so the
		// expected answer falls back to 1201.
		assertEquals("1111111111", servicio.transObtenerAutorizacionVigente(Timestamp.valueOf("2026-06-05 00:00:00"), SISTEMA).getNumeroAutorizacion());
		// No range reaches 2028, so no authorization is expected and the service returns null.
		assertNull(servicio.transObtenerAutorizacionVigente(Timestamp.valueOf("2028-01-01 00:00:00"), SISTEMA));
		// The later of the two FECHADESDE values, 2026-01-01 and 2026-06-01.
		assertEquals(Timestamp.valueOf("2026-06-01 00:00:00"), servicio.transObtenerMaxFechaDesdeAutorizacion(SISTEMA));
	}

	/**
	 * Dates are given as yyyy-MM-dd and turned into midnight timestamps. The ESTADO 'VIG' and
	 * ESTADOTIC values are the same for every row.
	 */
	private static void autorizacion(int codigo, String numero, String desde, String hasta, String transmision) throws Exception {
		// MERGE with KEY upserts on company and code, so running the class again replaces the rows
		// instead of failing on a duplicate key.
		DatosPrueba.ejecutar("MERGE INTO SSAUDTAUTORIZACION (CODIGOCOMPANIA, CODIGOAUTORIZACION, NUMEROAUTORIZACION, SYSTEMID, ESTADO, ESTADOTIC, FECHADESDE, FECHACADUCIDAD, FECHATRANSMISION) "
				+ "KEY (CODIGOCOMPANIA, CODIGOAUTORIZACION) VALUES (1, ?, ?, ?, 'VIG', 1100, ?, ?, ?)", codigo, numero, SISTEMA,
				Timestamp.valueOf(desde + " 00:00:00"), Timestamp.valueOf(hasta + " 00:00:00"), Timestamp.valueOf(transmision + " 00:00:00"));
	}
}
