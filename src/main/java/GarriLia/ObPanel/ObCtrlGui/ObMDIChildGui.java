package GarriLia.ObPanel.ObCtrlGui;

import GarriLia.ObFunction.ObClientApp;

/**
 * The Gui Ctrl class for a window shown inside an MDI parent window.
 */
public class ObMDIChildGui extends ObWindowGui
{
    private final ObWindowGui m_MDIParentGui;

    public ObMDIChildGui(final ObClientApp obapp, ObWindowGui parent)
    {
        super(obapp);
        m_MDIParentGui = parent;
    }

    public ObWindowGui getMDIParentGui()
    {
        return m_MDIParentGui;
    }
}
