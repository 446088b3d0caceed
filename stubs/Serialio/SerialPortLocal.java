/*
 * STAND-IN for the Serialio serial port library, with a stand-in watch on its one port.
 *
 * The watch is plugged in only while the system property serialio.watch names a watch file: then
 * getDriverInfoList() lists one CP210x port, /dev/ttyUSB0. The watch file holds lines of 36 bytes
 * written as hex pairs joined by "-" (the format of DevFetch's SSdata.txt): the first line is the
 * watch's reply to the link command, the lines after it what it sends for a fetch, the last being
 * the EE-EE-EE-EE end packet. The watch answers 32-byte commands: FF FF (unlink, no reply),
 * EE EE (link) and 08 08 AA AA (fetch).
 */
package Serialio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class SerialPortLocal
{
    static final String PORT_NAME = "/dev/ttyUSB0";

    private final List<byte[]> m_records = new ArrayList<byte[]>();

    private final ByteArrayOutputStream m_command = new ByteArrayOutputStream();

    private byte[] m_rx = new byte[0];

    private boolean m_open = true;

    public static String[] getPortList()
    {
        return (System.getProperty("serialio.watch") == null) ? new String[0] : new String[] { PORT_NAME };
    }

    public static PortDriverInfo[] getDriverInfoList()
    {
        return (System.getProperty("serialio.watch") == null) ? new PortDriverInfo[0]
            : new PortDriverInfo[] { new PortDriverInfo("Silicon Laboratories", "Silicon Labs CP210x USB to UART Bridge", PORT_NAME) };
    }

    /**
     * Opens the port the configuration names: reads the watch file.
     */
    public SerialPortLocal(SerialConfig config) throws IOException
    {
        final String watchFile = System.getProperty("serialio.watch");
        if (watchFile == null || !PORT_NAME.equals(config.getPortName()))
        {
            throw new IOException("No such port: " + config.getPortName());
        }
        for (String line : Files.readAllLines(Paths.get(watchFile)))
        {
            if (line.trim().length() > 0)
            {
                final String[] pairs = line.trim().split("-");
                final byte[] record = new byte[pairs.length];
                for (int i = 0; i < pairs.length; i++)
                {
                    record[i] = (byte) Integer.parseInt(pairs[i], 16);
                }
                m_records.add(record);
            }
        }
    }

    public void setConfig(SerialConfig config) throws IOException
    {
        checkOpen();
    }

    /**
     * Reads wait as long as their SerInputStream's timeout says.
     */
    public void setTimeoutRx(int millis) throws IOException
    {
        checkOpen();
    }

    /**
     * Drops the bytes received and not yet read.
     */
    public synchronized void rxFlush() throws IOException
    {
        checkOpen();
        m_rx = new byte[0];
    }

    /**
     * Drops a command only partly sent.
     */
    public synchronized void txFlush() throws IOException
    {
        checkOpen();
        m_command.reset();
    }

    /**
     * Sends bytes to the watch, which answers each whole 32-byte command.
     */
    public synchronized void putData(byte[] data) throws IOException
    {
        checkOpen();
        m_command.write(data);
        while (m_command.size() >= 32)
        {
            final byte[] buffered = m_command.toByteArray();
            m_command.reset();
            m_command.write(buffered, 32, buffered.length - 32);
            answer(buffered);
        }
    }

    private void answer(byte[] command)
    {
        if (command[0] == (byte) 0xEE && command[1] == (byte) 0xEE && !m_records.isEmpty())
        {
            receive(m_records.get(0));
        }
        else if (command[0] == 0x08 && command[1] == 0x08 && command[2] == (byte) 0xAA && command[3] == (byte) 0xAA)
        {
            for (byte[] record : m_records.subList(1, m_records.size()))
            {
                receive(record);
            }
        }
    }

    private void receive(byte[] data)
    {
        final byte[] rx = new byte[m_rx.length + data.length];
        System.arraycopy(m_rx, 0, rx, 0, m_rx.length);
        System.arraycopy(data, 0, rx, m_rx.length, data.length);
        m_rx = rx;
    }

    synchronized int rxReadyCount() throws IOException
    {
        checkOpen();
        return m_rx.length;
    }

    synchronized int getData(byte[] buffer, int offset, int length) throws IOException
    {
        checkOpen();
        final int count = Math.min(length, m_rx.length);
        System.arraycopy(m_rx, 0, buffer, offset, count);
        final byte[] rest = new byte[m_rx.length - count];
        System.arraycopy(m_rx, count, rest, 0, rest.length);
        m_rx = rest;
        return count;
    }

    public synchronized void close()
    {
        m_open = false;
    }

    private void checkOpen() throws IOException
    {
        if (!m_open)
        {
            throw new IOException("Port closed: " + PORT_NAME);
        }
    }

    @Override
    public String toString()
    {
        return PORT_NAME;
    }
}
