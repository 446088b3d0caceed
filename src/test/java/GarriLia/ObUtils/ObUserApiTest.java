/*
 * Tests ObUserApi against a stub watch file and the local system. callFunction runs a function
 * named by class with text inputs and gives back its outputs as text. execProcess reports true
 * when a program starts and false when it cannot.
 */
package GarriLia.ObUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class ObUserApiTest
{
    @After
    public void unplugTheWatch()
    {
        // The serialio.watch property points the serial layer at a stub file; clearing it after
        // each test leaves no watch plugged in for the next one.
        System.clearProperty("serialio.watch");
    }

    @Test
    public void callFunctionRunsAFunctionByNameAndGivesItsOutputsAsText()
    {
        System.setProperty("serialio.watch", "stubs/sample-watch.txt");
        String fn = "com.cytara.soleus.comm.GetSerialPort";
        // GetSerialPort takes the debug flag N as its one input and gives back the port of the
        // sample watch.
        assertArrayEquals(new String[] { "/dev/ttyUSB0" }, ObUserApi.callFunction(fn, fn, new String[] { "N" }, ".", false));
    }

    @Test
    public void execProcessStartsAProgram() throws Exception
    {
        File started = new File(Files.createTempDirectory("exec").toFile(), "started");
        assertTrue(ObUserApi.execProcess("touch", started.getPath(), false));
        // Checks up to 200 times at 50 ms, 10 seconds in all, because the file may appear only
        // after execProcess has returned.
        for (int i = 0; i < 200 && !started.exists(); i++)
        {
            Thread.sleep(50);
        }
        assertTrue(started.exists());
        assertFalse(ObUserApi.execProcess("no-such-program-here", "", false));
    }
}
