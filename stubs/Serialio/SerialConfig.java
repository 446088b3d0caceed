/*
 * STAND-IN for the Serialio serial port library: a port's settings (see SerialPortLocal).
 */
package Serialio;

public class SerialConfig
{
    private final String m_portName;

    public SerialConfig(String portName)
    {
        m_portName = portName;
    }

    public String getPortName()
    {
        return m_portName;
    }

    /**
     * The stand-in watch talks at any bit rate.
     */
    public void setBitRate(int bitRate)
    {
    }
}
