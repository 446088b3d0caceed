/*
 * STAND-IN for the Serialio serial port library: the driver of a port (see SerialPortLocal).
 */
package Serialio;

public class PortDriverInfo
{
    private final String m_driverMfgr;

    private final String m_driverDesc;

    private final String m_portName;

    PortDriverInfo(String driverMfgr, String driverDesc, String portName)
    {
        m_driverMfgr = driverMfgr;
        m_driverDesc = driverDesc;
        m_portName = portName;
    }

    public String getDriverMfgr()
    {
        return m_driverMfgr;
    }

    public String getDriverDesc()
    {
        return m_driverDesc;
    }

    public String getPortName()
    {
        return m_portName;
    }
}
