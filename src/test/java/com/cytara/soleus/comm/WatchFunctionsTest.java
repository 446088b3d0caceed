/*
 * Runs the watch functions GetSerialPort, DevLink, DevFetch, ActFetch and DevUnlink through
 * ObUserApp.call, filling their input variables by name. The system property serialio.watch names
 * a text file that the opened port reads as the watch's replies. Its first line answers DevLink,
 * and the remaining lines hold the records DevFetch reads. Without the property, GetSerialPort
 * finds no cable. Helpers chain so that each function's output port or WatchData feeds the next.
 */
package com.cytara.soleus.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObUserApp;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObObjFld;

import Serialio.SerInputStream;
import Serialio.SerialPortLocal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The watch functions, called as the main window's Read Watch calls them.
 */
public class WatchFunctionsTest
{
    /**
     * The path is relative to the working directory. Its first line is the link reply, and the
     * remaining lines are exactly what a debug fetch dumps.
     */
    static final String SAMPLE = "stubs/sample-watch.txt";

    private final ObUserApp m_app = new ObUserApp("test");

    /**
     * Clearing the property after each test leaves the next test with no watch unless it sets its
     * own.
     */
    @After
    public void unplugTheWatch()
    {
        System.clearProperty("serialio.watch");
    }

    static ObVariableX input(ObFunction fnc, String name)
    {
        return fnc.getInVariable().getVariable(name);
    }

    private GetSerialPort_ObFnc getSerialPort(String debugYN)
    {
        GetSerialPort_ObFnc fnc = new GetSerialPort_ObFnc(m_app);
        input(fnc, "GetSerialPort_Input").getAsObCharFldField("debugYN").assign(new ObCharFld(debugYN));
        return fnc;
    }

    /**
     * Fails the test unless the port opens, then takes the open SerialPortLocal out of
     * GetSerialPort_Output for the functions that follow.
     */
    private SerialPortLocal openPort(String watchFile)
    {
        System.setProperty("serialio.watch", watchFile);
        GetSerialPort_ObFnc fnc = getSerialPort("N");
        assertEquals("", m_app.call(fnc).getValue());
        return (SerialPortLocal) fnc.getOutVariable().getVariable("GetSerialPort_Output").getAsObObjFldField("SerialPort").getValue();
    }

    private DevLink_ObFnc link(SerialPortLocal port)
    {
        DevLink_ObFnc fnc = new DevLink_ObFnc(m_app);
        input(fnc, "DevLink_Input").getAsObObjFldField("SerialPort").set(new ObObjFld(port));
        input(fnc, "DevLink_Input").getAsObCharFldField("debugYN").assign(new ObCharFld("N"));
        return fnc;
    }

    static DevFetch_ObFnc devFetch(ObUserApp app, SerialPortLocal port, String debugYN)
    {
        DevFetch_ObFnc fnc = new DevFetch_ObFnc(app);
        input(fnc, "DevFetch_Input").getAsObObjFldField("SerialPort").set(new ObObjFld(port));
        input(fnc, "DevFetch_Input").getAsObCharFldField("debugYN").assign(new ObCharFld(debugYN));
        return fnc;
    }

    /**
     * The empty-status assertion makes any fetch failure fail the calling test instead of letting
     * it go on with no data.
     */
    static WatchData fetch(ObUserApp app, SerialPortLocal port, String debugYN)
    {
        DevFetch_ObFnc fnc = devFetch(app, port, debugYN);
        assertEquals("", app.call(fnc).getValue());
        return (WatchData) fnc.getOutVariable().getVariable("DevFetch_Output").getAsObObjFldField("WatchData").getValue();
    }

    private String logOf(ObFunction fnc)
    {
        // System.out is swapped for an autoflushing buffer during the call and restored in
        // finally, so an exception in the call still leaves the console as it was. The call's
        // return value is dropped, so callers read getReturningStatus instead.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try
        {
            m_app.call(fnc);
        }
        finally
        {
            System.setOut(out);
        }
        return log.toString();
    }

    @Test
    public void getSerialPortReportsInfWithoutAWatch()
    {
        // No property is set here, so there is no watch file and the port search comes up empty.
        GetSerialPort_ObFnc fnc = getSerialPort("Y");
        assertTrue(logOf(fnc).contains("no CP210x watch cable found"));
        assertEquals("INF", fnc.getReturningStatus().getValue());
        assertNull(fnc.getOutVariable().getVariable("GetSerialPort_Output").getAsObObjFldField("SerialPort").getValue());
    }

    @Test
    public void getSerialPortOpensTheCp210xPort()
    {
        System.setProperty("serialio.watch", SAMPLE);
        GetSerialPort_ObFnc fnc = getSerialPort("Y");
        String log = logOf(fnc);
        assertTrue(log, log.contains("Watch cable found on /dev/ttyUSB0"));
        assertTrue(log, log.contains("Serial port /dev/ttyUSB0 opened"));
        assertEquals("", fnc.getReturningStatus().getValue());
        assertTrue(fnc.getOutVariable().getVariable("GetSerialPort_Output").getAsObObjFldField("SerialPort").getValue() instanceof SerialPortLocal);
    }

    @Test
    public void getSerialPortReportsErrWhenThePortCannotBeOpened()
    {
        // The property names a file that does not exist, so the port cannot be opened and the
        // status is ERR.
        System.setProperty("serialio.watch", "no-such-watch-file.txt");
        GetSerialPort_ObFnc fnc = getSerialPort("N");
        assertEquals("ERR", m_app.call(fnc).getValue());
    }

    @Test
    public void devLinkReadsTheSerialNumber()
    {
        DevLink_ObFnc fnc = link(openPort(SAMPLE));
        assertEquals("", m_app.call(fnc).getValue());
        // The serial lands both in the function's work variable and in ActivityRecord's static
        // serial id, which Upload2Strava writes as UnitId.
        assertEquals("123456789abcde", fnc.getDatVariable().getVariable("DevLink_Work").getAsObCharFldField("SerialNumber").getValue());
        assertEquals("123456789abcde", ActivityRecord.getSerialId());
    }

    @Test
    public void devLinkReportsErrForAnAllZeroReply() throws IOException
    {
        File watch = File.createTempFile("watch", ".txt");
        List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get(SAMPLE)));
        // Every pair of uppercase hex digits on the first line becomes "00", giving a link reply
        // made only of zeros, which DevLink rejects with ERR.
        lines.set(0, lines.get(0).replaceAll("[0-9A-F]{2}", "00"));
        Files.write(watch.toPath(), lines);
        assertEquals("ERR", m_app.call(link(openPort(watch.getPath()))).getValue());
    }

    @Test
    public void devFetchReadsTheRecordsAndDumpsThemInDebug() throws Exception
    {
        SerialPortLocal port = openPort(SAMPLE);
        m_app.call(link(port));
        WatchData data = fetch(m_app, port, "Y");
        assertEquals(2, data.getActivityRecordCount());
        assertEquals(3, data.lapRecords.size());
        assertEquals(8, data.gpsRecords.size());
        // In debug, the fetch writes SSdata.txt beside the compiled classes, one line per record
        // as received. It must therefore equal the sample minus its first line, the link reply.
        File dump = new File(SoleusSync_ObFnc.class.getProtectionDomain().getCodeSource().getLocation().toURI().resolve("SSdata.txt"));
        List<String> sample = Files.readAllLines(Paths.get(SAMPLE));
        assertEquals(sample.subList(1, sample.size()), Files.readAllLines(dump.toPath()));
    }

    /**
     * Without the last line the end packet never arrives and the fetch keeps waiting on read
     * timeouts. The two-minute JUnit timeout fails the test instead of letting it hang.
     */
    @Test(timeout = 120000)
    public void devFetchReportsErrWhenTheEndPacketNeverComes() throws IOException
    {
        File watch = File.createTempFile("watch", ".txt");
        List<String> lines = Files.readAllLines(Paths.get(SAMPLE));
        Files.write(watch.toPath(), lines.subList(0, lines.size() - 1));
        assertEquals("ERR", m_app.call(devFetch(m_app, openPort(watch.getPath()), "N")).getValue());
    }

    @Test
    public void actFetchListsTheNewestFirstAndShowsDeleted()
    {
        // The fetch works without a link first. The sample holds two activities, and activity 0 is
        // marked deleted before listing.
        WatchData data = fetch(m_app, openPort(SAMPLE), "N");
        data.getActivityRecord(0).dltActivity();
        ActFetch_ObFnc fnc = new ActFetch_ObFnc(m_app);
        input(fnc, "ActFetch_Watch").getAsObObjFldField("WatchData").set(new ObObjFld(data));
        m_app.call(fnc);
        // ActFetch writes its row count back into its ActFetch_Control input: 2 for the two
        // activities, the deleted one included.
        assertEquals(2L, input(fnc, "ActFetch_Control").getAsObLongFldField("RowsFetched").getValue());
        ObVariableX[] rows = fnc.getOutVariable().getVariableArray("ActFetch_FetchedData");
        // Newest first puts activity 1 ahead of activity 0. Its date is shown month-day-year and
        // its distance carries a km unit.
        assertEquals("1", rows[0].getAsObCharFldField("FileNumber").getValue());
        assertEquals("03-08-2026", rows[0].getAsObCharFldField("ActStartDate").getValue());
        assertEquals("5.00 km", rows[0].getAsObCharFldField("Kilometers").getValue());
        assertEquals("0", rows[1].getAsObCharFldField("FileNumber").getValue());
        assertEquals("Deleted", rows[1].getAsObCharFldField("SyncedYN").getValue());
        // A deleted activity shows "Deleted" as its synced state and a blank distance.
        assertEquals("", rows[1].getAsObCharFldField("Kilometers").getValue());
    }

    @Test
    public void devUnlinkClosesThePort()
    {
        SerialPortLocal port = openPort(SAMPLE);
        DevUnlink_ObFnc fnc = new DevUnlink_ObFnc(m_app);
        input(fnc, "DevUnlink_Input").getAsObObjFldField("SerialPort").set(new ObObjFld(port));
        assertEquals("", m_app.call(fnc).getValue());
        try
        {
            // On the closed port, available throws IOException, which is the expected outcome.
            // Reaching fail means the port stayed open.
            new SerInputStream(port).available();
            fail("the port is still open");
        }
        catch (IOException closed)
        {
        }
        // Unlinking a port that is already closed returns ERR.
        assertEquals("ERR", m_app.call(fnc).getValue());
    }
}
