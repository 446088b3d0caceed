/*
 * STAND-IN for the Serialio serial port library: reads what the watch sent (see SerialPortLocal).
 */
package Serialio;

import java.io.IOException;
import java.io.InputStream;

public class SerInputStream extends InputStream
{
    private final SerialPortLocal m_port;

    private int m_rcvTimeout;

    private int m_rcvThreshold = 1;

    public SerInputStream(SerialPortLocal port)
    {
        m_port = port;
    }

    /**
     * How long a read waits for the threshold, in milliseconds.
     */
    public void setRcvTimeout(int millis)
    {
        m_rcvTimeout = millis;
    }

    /**
     * How many bytes a read waits for.
     */
    public void setRcvThreshold(int count)
    {
        m_rcvThreshold = count;
    }

    @Override
    public int available() throws IOException
    {
        return m_port.rxReadyCount();
    }

    /**
     * Waits up to the timeout for the threshold (or len, if smaller) to arrive, then reads what
     * has arrived, up to len bytes.
     */
    @Override
    public int read(byte[] buffer, int offset, int len) throws IOException
    {
        final long end = System.currentTimeMillis() + m_rcvTimeout;
        while (m_port.rxReadyCount() < Math.min(m_rcvThreshold, len) && System.currentTimeMillis() < end)
        {
            Thread.onSpinWait();
        }
        return m_port.getData(buffer, offset, len);
    }

    @Override
    public int read() throws IOException
    {
        final byte[] one = new byte[1];
        return (read(one, 0, 1) == 1) ? (one[0] & 0xFF) : -1;
    }
}
