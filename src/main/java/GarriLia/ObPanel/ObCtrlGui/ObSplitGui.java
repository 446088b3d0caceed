package GarriLia.ObPanel.ObCtrlGui;

import GarriLia.ObFunction.ObClientApp;

/**
 * The Gui Ctrl class for a window shown in a split pane of another window.
 */
public class ObSplitGui extends ObWindowGui
{
    private final ObWindowGui m_splitGuiParent;

    public ObSplitGui(final ObClientApp obapp, ObWindowGui parent)
    {
        super(obapp);
        m_splitGuiParent = parent;
    }

    public ObWindowGui getSplitGuiParent()
    {
        return m_splitGuiParent;
    }
}
