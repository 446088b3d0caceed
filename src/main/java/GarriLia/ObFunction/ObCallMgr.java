package GarriLia.ObFunction;

import GarriLia.ObRTTypes.ObCharFld;

/**
 * Runs functions for an application. The first function it runs is the application's current
 * function.
 */
public abstract class ObCallMgr
{
    private ObFunction m_currentFunction;

    /**
     * Runs the function's body and gives its returning status.
     */
    public ObCharFld call(ObFunction fnc)
    {
        if (m_currentFunction == null)
        {
            m_currentFunction = fnc;
        }
        fnc.m_returned = false;
        fnc.GarriLia();
        return fnc.getReturningStatus();
    }

    public ObFunction getCurrentFunction()
    {
        return m_currentFunction;
    }

    public void clearReferences()
    {
        m_currentFunction = null;
    }
}
