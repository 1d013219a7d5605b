/*
 * Schedules and runs the audit loading jobs: it loads TLog files, journals, invoices, exceptions,
 * credit notes and fiscal counters, either for a span of days or for each configured local. The
 * date-range methods share one pattern: they check the range with ConverterUtil.returnDateDiff,
 * walk it one day at a time including both ends, and save an AvanceProcesoDTO at 0 and then 99
 * percent for each day. Local configurations come from the corporate parameter service, and the
 * loading work is handed to the TLog and audit services through their factories. Two methods do no
 * loading themselves and only register a run-once task with UtilCalendarizacion, naming the bean
 * and method to call. Methods differ in how they handle errors: some wrap the error and stop at
 * the first failure, while others log it and move on to the next day or local.
 */
package ec.com.smx.auditoria.servicio;

import ec.com.smx.auditoria.commons.exception.AuditoriaException;
import ec.com.smx.auditoria.commons.factory.AuditoriaFactory;
import ec.com.smx.auditoria.commons.resources.AuditoriaMessages;
import ec.com.smx.auditoria.commons.util.AuditoriaConstantes;
import ec.com.smx.auditoria.commons.util.AuditoriaLogger;
import ec.com.smx.auditoria.dto.AvanceProcesoDTO;
import ec.com.smx.auditoria.dto.EstablecimientoSRIDTO;
import ec.com.smx.auditoria.dto.TipoLogFormatoDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.ConfiguracionLocalDTO;
import ec.com.smx.corporativo.admparamgeneral.dto.LocalDTO;
import ec.com.smx.corporativo.commons.exception.CorporativoException;
import ec.com.smx.corporativo.commons.factory.CorporativoFactory;
import ec.com.smx.framework.common.util.ConverterUtil;
import ec.com.smx.framework.common.util.TransformerUtil;
import ec.com.smx.stp.commons.util.calendarizacion.UtilCalendarizacion;
import ec.com.smx.stp.dto.TareaProgramadaDTO;
import ec.com.smx.stp.dto.TareaProgramadaID;
import ec.com.smx.tlog.commons.exception.TLogException;
import ec.com.smx.tlog.commons.factory.TLogFactory;
import ec.com.smx.tlog.commons.resources.TLogMessages;
import ec.com.smx.tlog.commons.util.ArchivoUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class TareaProgramadaSImpl implements TareaProgramadaS,AuditoriaLogger
{
    /**
     * Injected collaborator that is only set and returned by its accessors; none of the methods
     * shown here read it.
     */
    private ServicioS servicioS;

    public ServicioS getServicioS()
    {
        return servicioS;
    }

    public void setServicioS(ServicioS servicioS)
    {
        this.servicioS = servicioS;
    }
    
    @Override
    public void cargarConfiguracionLocal() throws AuditoriaException
    {
    	// There is no catch here, so if the first load throws AuditoriaException, the second load
    	// is never attempted.
    	AuditoriaFactory.getAuditoriaService().transCargarSmxEqCajLocales();
        AuditoriaFactory.getAuditoriaService().transCargarPuntoEmisionIFG();
    }

    @Override
    public void transmitirArchivosAutorizacion() throws AuditoriaException
    {
        // Does not do the transmission itself; it registers a task that runs
        // transTransmitirArchivosAutorizacion on the auditoriaServiceTrans bean once, later,
        // through the scheduler.
        TareaProgramadaDTO tareaProgramadaDTO = null;
        TareaProgramadaID  tareaProgramadaID = null;
        try
        {
            tareaProgramadaDTO = new TareaProgramadaDTO();
            tareaProgramadaID = new TareaProgramadaID();
            // The task id combines the company constant with the system identifier read from the
            // audit message bundle. reprocesarLocalesRangoFecha builds its id the same way.
            tareaProgramadaID.setCodigoCompania(AuditoriaConstantes.codigoCompania);
            tareaProgramadaID.setCodigoSistema(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador"));
            tareaProgramadaDTO.setId(tareaProgramadaID);
            tareaProgramadaDTO.setNombreMetodo("transTransmitirArchivosAutorizacion");
            tareaProgramadaDTO.setNombreBeanMetodo("auditoriaServiceTrans");
            // Passing new Date() asks for a single run at the current time, and the empty argument
            // array matches a target method that takes no parameters. Any exception, checked or
            // runtime, is logged and rethrown wrapped in AuditoriaException.
            UtilCalendarizacion.calendarizarTareaEjecucionUnica(tareaProgramadaDTO,new Date(), new Object[]{});
        }
        catch (Exception e)
        {
        	LOG.error(e.getMessage());
            throw new AuditoriaException(e);
        }
        
    }
    
    @Override
    public void procesarLocales() throws AuditoriaException, TLogException,
	CorporativoException
    {
	    // The same string is passed as both bounds, so returnDateDiff gives 0 and the full daily
	    // process runs for exactly one day, today.
	    procesarLocalesRangoFecha(ConverterUtil.getCurrentTruncDate().toString(), ConverterUtil.getCurrentTruncDate().toString());
    }
    
    @Override
    public void cargarFormatosLogAuditoria() throws AuditoriaException
    {
        try
        {
            // Registers one log format, keyed by company, the low-authorization log type and the
            // billing system, with an XSL presentation built from an HTML template named in the
            // message bundle.
            TipoLogFormatoDTO formatoDTO = new TipoLogFormatoDTO();
            formatoDTO.getId().setCodigoCompania(AuditoriaConstantes.codigoCompania);
            formatoDTO.getId().setCodigoTipoLog(AuditoriaConstantes.logActBajaAutorizacion);
            formatoDTO.getId().setSystemId(AuditoriaConstantes.sistemaFacturacion);
            String formato = TransformerUtil.obtenerPlantillaHTML(AuditoriaMessages.getString("ec.com.smx.auditoria.LOG.resautbaj"));
            // The template text is stored as bytes in the platform default charset.
            formatoDTO.setXslPresentacion(formato.getBytes());
            AuditoriaFactory.getAuditoriaService().transCrearTipoLogFormato(formatoDTO);
        }
        catch (AuditoriaException e1)
        {
        	// An AuditoriaException is logged and swallowed, so the caller sees success. Runtime
        	// exceptions are not caught and still propagate.
        	LOG.error(e1.getMessage());
        }

    }
    
    @Override
    public void probarPath(String path, String nombreArchivo)
    {
        // Diagnostic routine: it logs the directory's properties, creates a file in it, writes the
        // text PRUEBA into that file, and logs the directory listing twice. Every exception is
        // logged and none is rethrown.
        try
        {
            LOG.info("Path ingresado {}",path);
            LOG.info("Existe carpeta {}",new File(path).exists());
            LOG.info("Puede leer {}",new File(path).canRead());
            LOG.info("Puede escribir {}",new File(path).canWrite());
            LOG.info("Ishidden {}",new File(path).isHidden());
            LOG.info("touri {}",new File(path).toURI());
            LOG.info("tourl {}",new File(path).toURL());
            // The path and file name are joined by plain concatenation, so path must end with a
            // separator. For example, "/tmp/" plus "a.txt" gives "/tmp/a.txt", but "/tmp" plus
            // "a.txt" gives "/tmpa.txt", a file outside the directory.
            File file = new File(path + nombreArchivo);
            // createNewFile returns false when the file already exists; it does not throw in that
            // case.
            boolean success = file.createNewFile();
            LOG.info("Creo el archivo {}",success);
            // The listing is taken after createNewFile, so a file created just above appears among
            // these entries.
            File[] archivos = new File(path).listFiles();
            ArchivoUtil.crearArchivo("PRUEBA", path + nombreArchivo);
            LOG.info("TOTAL {}",archivos.length);
            for (int i = 0; i < archivos.length; i++)
            {
                LOG.info("Archivo {}",archivos[i]);
            }
            // A second listing that returns names only, taken after ArchivoUtil has written the
            // file.
            String[] archivosString = new File(path).list();
            LOG.info("TOTAL list {}",archivosString.length);
            for (int i = 0; i < archivosString.length; i++)
            {
                LOG.info("ArchivoString {}",archivosString[i]);
            }
        }
        catch (IOException e)
        {
        	LOG.error(e.getMessage());
        }
        catch (SecurityException e)
        {
        	LOG.error(e.getMessage());
        }
        catch(Exception e)
        {
        	LOG.error(e.getMessage());
        }
    }
    
    @Override
    public void procesarLocalesRangoFecha(String fechaDesde, String fechaHasta)
            throws AuditoriaException, TLogException, CorporativoException
    {
        //1 Inicializar las variables comunes
        Long numeroDias = new Long(0);
        
        try
        {
            // A negative difference means the start date is after the end date. Only a
            // RuntimeException raised inside this block, for example by the date utility, is
            // logged and wrapped in AuditoriaException.
            if(ConverterUtil.returnDateDiff(fechaDesde,fechaHasta) < 0)
            {
                throw new TLogException("La fecha inicial debe ser menor que la final");
            }
            // The loop below runs numeroDias + 1 times because of <=. For example, a start on day
            // 1 and an end on day 3 give a difference of 2, so days 1, 2 and 3 are processed.
            numeroDias = ConverterUtil.returnDateDiff(fechaDesde,fechaHasta);
        }
        catch (RuntimeException e1)
        {
        	LOG.error(e1.getMessage());
        	throw new AuditoriaException(e1);
        }
        
        // Parsing happens outside the try above, so a parse failure reaches the caller unwrapped.
        Date fechaInicio = ConverterUtil.parseStringToDate(fechaDesde);
        
        
        Date fecha = fechaInicio;
        for (int i = 0; i <= numeroDias; i++)
        {
            // A new progress DTO is created for each day, and the same instance is passed to every
            // loader for that day, so they all report on one record.
            AvanceProcesoDTO avanceProcesoDTO = new AvanceProcesoDTO();
            
            avanceProcesoDTO.setLeyenda("Iniciando proceso de " + fecha);
            avanceProcesoDTO.setPorcentajeAvance(0);
            AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
            
            // Parrafo que prepara la informacion de los servidores parametrizados
            ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
            configuracionLocalDTO.setLocal(new LocalDTO());
            // Only locals whose estado is ACT are fetched. The TLog and journal-exception variants
            // below set no such filter.
            configuracionLocalDTO.getLocal().setEstadoLocal("ACT");
            Collection<ConfiguracionLocalDTO> configuracionLocalCol = CorporativoFactory.getParametrosService().findConfiguracionLocalList(configuracionLocalDTO);

            Collection<ConfiguracionLocalDTO> configuracionLocalActivaCol = new ArrayList<ConfiguracionLocalDTO>();
            
            // A local is kept only when the audit service finds at least one active SRI
            // establishment for its code under the point-of-sale system. This costs one query per
            // local for each day in the range.
            for (ConfiguracionLocalDTO configuracionLocalAuxDTO : configuracionLocalCol)
            {
                EstablecimientoSRIDTO establecimientoSRIDTO = new EstablecimientoSRIDTO();
                establecimientoSRIDTO.setEsActivo(AuditoriaConstantes.activo);
                establecimientoSRIDTO.getId().setCodigoAreaTrabajo(configuracionLocalAuxDTO.getId().getCodigoLocal());
                // Integer.valueOf throws NumberFormatException if the company message is not
                // numeric. This line is outside any try, so that error would end the whole run.
                establecimientoSRIDTO.getId().setCodigoCompania(Integer.valueOf(AuditoriaMessages.getString("ec.com.smx.auditoria.compania.identificador")));
                establecimientoSRIDTO.getId().setSystemIdAuditoria(AuditoriaConstantes.sistemaPuntoVenta);
                Collection<EstablecimientoSRIDTO> establecimientoSRIDTOCol = AuditoriaFactory.getAuditoriaService().findEstablecimientoSRI(establecimientoSRIDTO,null); 
                if (!establecimientoSRIDTOCol.isEmpty())
                {
                    configuracionLocalActivaCol.add(configuracionLocalAuxDTO);
                }
            }
            
            // When the flag equals "1", the full TLog load runs; any other value selects the
            // partial load. The flag is read again below to decide whether the TLog IFG step runs.
            if (TLogMessages.getString("ec.com.smx.auditoria.carga.archivoTLOG").equals("1"))
            {
                // Both TLog loads run outside the try that follows, so their exceptions propagate
                // with their declared types instead of being wrapped.
                TLogFactory.getTLogService().transCargarProcesoLocal(configuracionLocalActivaCol,fecha);
            }
            else
            {
                TLogFactory.getTLogService().transCargarProcesoLocalParcial(configuracionLocalActivaCol,fecha);                
            }
            try
            {

                if (TLogMessages.getString("ec.com.smx.auditoria.carga.archivoTLOG").equals("1"))
                {
                    // The TLog IFG step runs only alongside the full load; journal and invoice
                    // loading run in both modes.
                    AuditoriaFactory.getAuditoriaService().cargarTLogIFGProceso(ConverterUtil.parseDateToString(fecha),avanceProcesoDTO);
                }
                AuditoriaFactory.getAuditoriaService().cargarJournalProceso(ConverterUtil.parseDateToString(fecha),avanceProcesoDTO);
                AuditoriaFactory.getAuditoriaService().cargarFacturasIFGProceso(fecha,avanceProcesoDTO);
                avanceProcesoDTO.setLeyenda("Terminado proceso de " + fecha);
                // Progress is saved at 99 before the exception load, so a day can show as finished
                // even if cargarExceptionProceso then fails.
                avanceProcesoDTO.setPorcentajeAvance(99);
                AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
                AuditoriaFactory.getAuditoriaService().cargarExceptionProceso(ConverterUtil.parseDateToString(fecha),avanceProcesoDTO);
            }
            catch (Exception e)
            {
            	LOG.error(e.getMessage());
                // Rethrowing here stops the remaining days. Days already completed keep whatever
                // their loaders saved.
                throw new AuditoriaException(e);
            }    
            // The date moves forward one day; the loop counter only limits the number of passes.
            fecha = ConverterUtil.addDate(fecha, 1);
        }
    }
    
    @Override
    public void reprocesarLocalesRangoFecha(String fechaDesde, String fechaHasta) 
    throws AuditoriaException, TLogException,
            CorporativoException
    {
        // Schedules procesarLocalesRangoFecha on the auditoriaTareaProgramadaTrans bean to run
        // once, now, with both date strings as its arguments. The work itself happens when the
        // scheduler runs the task.
        TareaProgramadaDTO tareaProgramadaDTO = null;
        TareaProgramadaID  tareaProgramadaID = null;
        try
        {
            tareaProgramadaDTO = new TareaProgramadaDTO();
            tareaProgramadaID = new TareaProgramadaID();
            tareaProgramadaID.setCodigoCompania(AuditoriaConstantes.codigoCompania);
            tareaProgramadaID.setCodigoSistema(AuditoriaMessages.getString("ec.com.smx.auditoria.sistema.identificador"));
            tareaProgramadaDTO.setId(tareaProgramadaID);
            tareaProgramadaDTO.setNombreMetodo("procesarLocalesRangoFecha");
            tareaProgramadaDTO.setNombreBeanMetodo("auditoriaTareaProgramadaTrans");
            // The task id is "AUDREPROCESO" followed by the start date, so two requests with the
            // same start date produce the same id, whatever their end dates are.
            tareaProgramadaDTO.setNpIdTarea("AUDREPROCESO" + fechaDesde);
            UtilCalendarizacion.calendarizarTareaEjecucionUnica(tareaProgramadaDTO,new Date(), new Object[]
            { fechaDesde, fechaHasta });

        }
        catch (Exception e)
        {
        	LOG.error(e.getMessage());
        	throw new AuditoriaException(e);
        }

    }
    
    @Override
    public void procesarLocalesTLogRangoFecha(String fechaDesde, String fechaHasta) throws AuditoriaException, TLogException,
            CorporativoException
    {
     //1 Inicializar las variables comunes
        Long numeroDias = new Long(0);
        
        try
        {
            if(ConverterUtil.returnDateDiff(fechaDesde,fechaHasta) < 0)
            {
                throw new TLogException("La fecha inicial debe ser menor que la final");
            }
            numeroDias = ConverterUtil.returnDateDiff(fechaDesde,fechaHasta);
        }
        catch (RuntimeException e1)
        {
        	LOG.error(e1.getMessage());
        	throw new AuditoriaException(e1);
        }
        
        Date fechaInicio = ConverterUtil.parseStringToDate(fechaDesde);
        
        Date fecha = fechaInicio;
        for (int i = 0; i <= numeroDias; i++)
        {
            AvanceProcesoDTO avanceProcesoDTO = new AvanceProcesoDTO();
            
            avanceProcesoDTO.setLeyenda("Iniciando proceso de " + fecha);
            avanceProcesoDTO.setPorcentajeAvance(0);
            AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
            
            // Parrafo que prepara la informacion de los servidores parametrizados
            ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
            Collection<ConfiguracionLocalDTO> configuracionLocalCol = CorporativoFactory.getParametrosService().findConfiguracionLocalList(configuracionLocalDTO);

            // This call is outside the try, so its failure aborts the remaining days.
            TLogFactory.getTLogService().transCargarProcesoLocal(configuracionLocalCol,fecha);
            try
            {
                AuditoriaFactory.getAuditoriaService().cargarTLogIFGProceso(ConverterUtil.parseDateToString(fecha),avanceProcesoDTO);
                AuditoriaFactory.getAuditoriaService().cargarJournalProceso(ConverterUtil.parseDateToString(fecha),avanceProcesoDTO);
                avanceProcesoDTO.setLeyenda("Terminado proceso de " + fecha);
                avanceProcesoDTO.setPorcentajeAvance(99);
                AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
            }
            catch (Exception e)
            {
            	// Errors from the loaders are logged and the loop moves on to the next day. If a
            	// loader fails before the progress update, the saved progress stays at 0 for that
            	// day.
            	LOG.error(e.getMessage());

            }
            fecha = ConverterUtil.addDate(fecha, 1);
        }
        
    }
    
    @Override
    public void procesarLocalesJournalExcRangoFecha(String fechaDesde, String fechaHasta) throws AuditoriaException, TLogException,
            CorporativoException
    {
     //1 Inicializar las variables comunes
        Long numeroDias = new Long(0);
        
        try
        {
            if(ConverterUtil.returnDateDiff(fechaDesde,fechaHasta) < 0)
            {
                throw new TLogException("La fecha inicial debe ser menor que la final");
            }
            numeroDias = ConverterUtil.returnDateDiff(fechaDesde,fechaHasta);
        }
        catch (RuntimeException e1)
        {
        	LOG.error(e1.getMessage());
        	throw new AuditoriaException(e1);
        }
        
        Date fechaInicio = ConverterUtil.parseStringToDate(fechaDesde);
        
        Date fecha = fechaInicio;
        for (int i = 0; i <= numeroDias; i++)
        {
            AvanceProcesoDTO avanceProcesoDTO = new AvanceProcesoDTO();
            
            avanceProcesoDTO.setLeyenda("Iniciando proceso de " + fecha);
            avanceProcesoDTO.setPorcentajeAvance(0);
            AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
            
            // Parrafo que prepara la informacion de los servidores parametrizados
            ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
            Collection<ConfiguracionLocalDTO> configuracionLocalCol = CorporativoFactory.getParametrosService().findConfiguracionLocalList(configuracionLocalDTO);

            TLogFactory.getTLogService().transCargarProcesoLocal(configuracionLocalCol,fecha);
            try
            {
                AuditoriaFactory.getAuditoriaService().cargarJournalProceso(ConverterUtil.parseDateToString(fecha),avanceProcesoDTO);
                avanceProcesoDTO.setLeyenda("Terminado proceso de " + fecha);
                avanceProcesoDTO.setPorcentajeAvance(99);
                AuditoriaFactory.getAuditoriaService().transGuardarAvanceProceso(avanceProcesoDTO);
                AuditoriaFactory.getAuditoriaService().cargarExceptionProceso(ConverterUtil.parseDateToString(fecha),avanceProcesoDTO);
            }
            catch (Exception e)
            {
            	// Logged only: the remaining days still run, and cargarExceptionProceso is skipped
            	// for this day only if an earlier step threw.
            	LOG.error(e.getMessage());
            }    
            fecha = ConverterUtil.addDate(fecha, 1);
        }
        
    }

    @Override
    public void procesarLocalesRangoFecha2(String fechaDesde, String fechaHasta)
            throws AuditoriaException, TLogException, CorporativoException
    {
        // Delegates unchanged to procesarLocalesRangoFecha, as do the methods numbered 3 to 5
        // below, so all four behave exactly alike.
        this.procesarLocalesRangoFecha(fechaDesde, fechaHasta);
    }

    @Override
    public void procesarLocalesRangoFecha3(String fechaDesde, String fechaHasta)
            throws AuditoriaException, TLogException, CorporativoException
    {
        this.procesarLocalesRangoFecha(fechaDesde, fechaHasta);
    }

    @Override
    public void procesarLocalesRangoFecha4(String fechaDesde, String fechaHasta)
            throws AuditoriaException, TLogException, CorporativoException
    {
        this.procesarLocalesRangoFecha(fechaDesde, fechaHasta);
    }

    @Override
    public void procesarLocalesRangoFecha5(String fechaDesde, String fechaHasta)
            throws AuditoriaException, TLogException, CorporativoException
    {
        this.procesarLocalesRangoFecha(fechaDesde, fechaHasta);
    }
    
    
    @Override
    public void verificarJournalCompleto() throws TLogException
    {
        // Pure delegation to the TLog service, with no handling of its own.
        TLogFactory.getTLogService().transVerificarJournalCompleto();
    }
    
	@Override
	public void procesarLocalesHistoricoIFG() 
		throws AuditoriaException, TLogException, CorporativoException
	{
		
        // Parrafo que prepara la informacion de los locales parametrizados
        ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
        // An empty filter DTO is passed, so no estado or code criterion is set before calling
        // findConfiguracionLocalList.
        Collection<ConfiguracionLocalDTO> configuracionLocalCol = CorporativoFactory.getParametrosService().findConfiguracionLocalList(configuracionLocalDTO);
        
        for( ConfiguracionLocalDTO configuracionLocalDTO2 : configuracionLocalCol)
		{
	        try 
	        {
	        	
	        	// The establishment lookup sets only the local code and the point-of-sale system,
	        	// with no company or active flag, unlike the lookup in procesarLocalesRangoFecha.
	        	EstablecimientoSRIDTO establecimientoSRIDTO = new EstablecimientoSRIDTO();
	        	establecimientoSRIDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO2.getId().getCodigoLocal());
	        	establecimientoSRIDTO.getId().setSystemIdAuditoria(AuditoriaConstantes.sistemaPuntoVenta);

	   			// The first match is used. An empty result throws ArrayIndexOutOfBoundsException
	   			// inside this try, so that local is logged and skipped and the loop continues with
	   			// the rest.
	   			establecimientoSRIDTO = (EstablecimientoSRIDTO)AuditoriaFactory.getAuditoriaService().findEstablecimientoSRI(establecimientoSRIDTO, null).toArray()[0];
			
	            AuditoriaFactory.getAuditoriaService().cargarFacturasIFGHistorico(configuracionLocalDTO2, establecimientoSRIDTO.getCodigoInternoSRI());
			} 
	        catch (Exception e) 
	        {
	        	LOG.error(e.getMessage());
			}
		}

	}
	
	@Override
	public void procesarHistoricoIFGPorLocal(Integer codigoLocal, String fecha, String ipServidor, String nombreBD, String usuarioBD, String passwordBD)
		throws AuditoriaException, TLogException, CorporativoException
	{
		
        // Parrafo que prepara la informacion de los locales parametrizados
        ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
        // The configuration lookup is filtered by the given local code, and only the first
        // configuration returned is used.
        configuracionLocalDTO.getId().setCodigoLocal(codigoLocal);
        Collection<ConfiguracionLocalDTO> configuracionLocalCol = CorporativoFactory.getParametrosService().findConfiguracionLocalList(configuracionLocalDTO);
        // If no configuration matches, the method returns without logging anything or throwing.
        if( !configuracionLocalCol.isEmpty() )
        {
	        try 
	        {
	        	ConfiguracionLocalDTO configuracionLocalDTO2 = (ConfiguracionLocalDTO)configuracionLocalCol.toArray()[0];
	        	
	        	EstablecimientoSRIDTO establecimientoSRIDTO = new EstablecimientoSRIDTO();
	        	establecimientoSRIDTO.getId().setCodigoAreaTrabajo(configuracionLocalDTO2.getId().getCodigoLocal());
	        	establecimientoSRIDTO.getId().setSystemIdAuditoria(AuditoriaConstantes.sistemaPuntoVenta);

	   			establecimientoSRIDTO = (EstablecimientoSRIDTO)AuditoriaFactory.getAuditoriaService().findEstablecimientoSRI(establecimientoSRIDTO, null).toArray()[0];
			
	            // The connection parameters are passed through untouched to the audit service, and
	            // any failure is logged and swallowed.
	            AuditoriaFactory.getAuditoriaService().cargarFacturasIFGHistoricoPorLocal(configuracionLocalDTO2, establecimientoSRIDTO.getCodigoInternoSRI(), fecha, ipServidor, nombreBD, usuarioBD, passwordBD);
			} 
	        catch (Exception e) 
	        {
	        	LOG.error(e.getMessage());
			}
        }

	}
	
	@Override
	public void cargarJournalsProcesados()
		throws AuditoriaException, TLogException, CorporativoException
	{
        // Parrafo que prepara la informacion de los locales parametrizados
        ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
        Collection<ConfiguracionLocalDTO> configuracionLocalCol = CorporativoFactory.getParametrosService().findConfiguracionLocalList(configuracionLocalDTO);
        
        // Each local is loaded independently; a failure is logged and the next local is still
        // processed.
        for( ConfiguracionLocalDTO configuracionLocalDTO2 : configuracionLocalCol)
		{
	        try 
	        {
	            AuditoriaFactory.getAuditoriaService().cargarJournalsProcesados(configuracionLocalDTO2);
			} 
	        catch (Exception e) 
	        {
	        	LOG.error(e.getMessage());
			}
		}
	}
	
	@Override
	public void cargarExceptionsProcesados()
		throws AuditoriaException, TLogException, CorporativoException
	{
        // Parrafo que prepara la informacion de los locales parametrizados
        ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
        Collection<ConfiguracionLocalDTO> configuracionLocalCol = CorporativoFactory.getParametrosService().findConfiguracionLocalList(configuracionLocalDTO);
        
        // Same per-local pattern as cargarJournalsProcesados: failures are logged and do not stop
        // the loop.
        for( ConfiguracionLocalDTO configuracionLocalDTO2 : configuracionLocalCol)
		{
	        try 
	        {
	    		AuditoriaFactory.getAuditoriaService().cargarExceptionsProcesados(configuracionLocalDTO2);
			} 
	        catch (Exception e) 
	        {
	        	LOG.error(e.getMessage());
			}
		}
	}
	
    @Override
    public void cargarContadoresFiscalesPuntoVenta(Integer codigoLocal) throws AuditoriaException, TLogException,
            CorporativoException
    {
        // Parrafo que prepara la informacion de los servidores parametrizados
        ConfiguracionLocalDTO configuracionLocalDTO = new ConfiguracionLocalDTO();
        // A code of 0 means all locals, because no code filter is set; any other value restricts
        // the lookup to that local. A null code throws NullPointerException on equals.
        if (!codigoLocal.equals(0)) configuracionLocalDTO.getId().setCodigoLocal(codigoLocal);

        Collection<ConfiguracionLocalDTO> configuracionLocalCol = CorporativoFactory.getParametrosService().findConfiguracionLocalList(configuracionLocalDTO);
        for (ConfiguracionLocalDTO configuracionLocalDTO2 : configuracionLocalCol)
        {
            try
            {
                AuditoriaFactory.getAuditoriaService().transCargarContadoresFiscalesPuntoVenta(configuracionLocalDTO2);
            }
            catch (Exception e)
            {
            	LOG.error(e.getMessage());
                // Unlike the journal and exception loaders, the first failing local aborts the
                // rest of the locals, wrapped in AuditoriaException.
                throw new AuditoriaException(e);
            }

        }
    }
	
	@Override
	public void cargarNotasCreditoNoCreadas(String fechaDesde, String fechaHasta) throws AuditoriaException, TLogException,
            CorporativoException
    {
     //1 Inicializar las variables comunes
        Long numeroDias = new Long(0);
        
        // Same range check as the other date-range methods; a start date after the end date is
        // rejected.
        try
        {
            if(ConverterUtil.returnDateDiff(fechaDesde,fechaHasta) < 0)
            {
                throw new TLogException("La fecha inicial debe ser menor que la final");
            }
            numeroDias = ConverterUtil.returnDateDiff(fechaDesde,fechaHasta);
        }
        catch (RuntimeException e1)
        {
        	LOG.error(e1.getMessage());
        	throw new AuditoriaException(e1);
        }
        
        Date fechaInicio = ConverterUtil.parseStringToDate(fechaDesde);
        
        Date fecha = fechaInicio;
        // Each day's credit notes are loaded using the date's string form. The first failure stops
        // the loop, and days already loaded are kept.
        for (int i = 0; i <= numeroDias; i++)
        {
            try
            {
                AuditoriaFactory.getAuditoriaService().cargarNotasCredito(ConverterUtil.parseDateToString(fecha));
            }
            catch (Exception e)
            {
            	LOG.error(e.getMessage());
                throw new AuditoriaException(e);
            }
            fecha = ConverterUtil.addDate(fecha, 1);
        }
        
    }
	
	@Override
	public void procesarIFGAnterior(String fechaProceso) 
		throws AuditoriaException, TLogException, CorporativoException
	{
		
        // Parsing happens outside the try, so an invalid date string propagates unwrapped, while a
        // failure in the load itself is only logged.
        Date fechaInicio = ConverterUtil.parseStringToDate(fechaProceso);
			
        try 
        {
        	AuditoriaFactory.getAuditoriaService().cargarFacturasIFGAnterior(fechaInicio);
		} 
        catch (Exception e) 
        {
        	LOG.error(e.getMessage());
		}
		
	}


}
