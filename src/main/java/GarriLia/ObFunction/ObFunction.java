package GarriLia.ObFunction;

import GarriLia.ObPanel.ObPanel;
import GarriLia.ObRTTypes.ObCharFld;

import java.util.ResourceBundle;

/**
 * A GarriLia function: its input, output and local variable groups, its status fields and its
 * body, GarriLia(). A function runs through its application's call manager (ObCallMgr.call).
 */
public abstract class ObFunction
{
    protected ObVariableGroup m_in;

    protected ObVariableGroup m_out;

    protected ObVariableGroup m_locVariable;

    /**
     * The function's panel, set by a function that opens one.
     */
    protected ObPanel m_panel;

    private final ObCallMgr m_callMgr;

    private String m_functionName;

    boolean m_returned;

    public ObFunction(ObCallMgr obcallmgr)
    {
        m_callMgr = obcallmgr;
    }

    public void setLocalVariable(ObVariableGroup variable)
    {
        m_locVariable = variable;
    }

    public void setFunctionName(String name)
    {
        m_functionName = name;
    }

    public boolean hasReturned()
    {
        return m_returned;
    }

    public void setReturn()
    {
        m_returned = true;
    }

    public ObApplication getApp()
    {
        return (ObApplication) m_callMgr;
    }

    public ObPanel getPanel()
    {
        return m_panel;
    }

    /**
     * A message of this function: the bundle is named after the function's class less "_ObFnc",
     * so GetSerialPort_ObFnc reads GetSerialPort.properties beside it.
     */
    public String getLocalisationProperty(String key)
    {
        String name = getClass().getName();
        return ResourceBundle.getBundle(name.substring(0, name.lastIndexOf("_ObFnc"))).getString(key);
    }

    /**
     * Handles a logical event of the function's panel; a function without a panel has none.
     */
    public void processEvent(int logicalEvent)
    {
    }

    public abstract ObVariableGroup getInVariable();

    public abstract ObVariableGroup getOutVariable();

    public abstract ObVariableGroup getDatVariable();

    public abstract void setReturnedStatus(ObCharFld returned);

    public abstract void setReturningStatus(ObCharFld returning);

    public abstract ObCharFld getReturningStatus();

    public abstract void setCallStatus(ObCharFld status);

    public abstract void GarriLia();
}
