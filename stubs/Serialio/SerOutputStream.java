/*
 * STAND-IN for the Serialio serial port library: sends bytes to the watch (see SerialPortLocal).
 */
package Serialio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class SerOutputStream extends OutputStream
{
    private final SerialPortLocal m_port;

    public SerOutputStream(SerialPortLocal port)
    {
        m_port = port;
    }

    @Override
    public void write(byte[] data, int offset, int len) throws IOException
    {
        m_port.putData(Arrays.copyOfRange(data, offset, offset + len));
    }

    @Override
    public void write(int b) throws IOException
    {
        m_port.putData(new byte[] { (byte) b });
    }
}
