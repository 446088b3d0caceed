package GarriLia.ObPanel.ObCtrlData;

import GarriLia.ObPanel.ObCtrlGui.ObCtrlGui;

import java.util.HashMap;
import java.util.Map;

/**
 * The data side of a GarriLia control: its id, its parent control, and the logical events that
 * its physical events (such as 1020, selected) raise on its window.
 */
public class ObCtrlData
{
    private final int m_id;

    private final ObCtrlData m_parent;

    private final ObCtrlGui m_guiCtrl;

    private final Map<Integer, Integer> m_logicalIDs = new HashMap<Integer, Integer>();

    public ObCtrlData(int id, ObCtrlData parent, ObCtrlGui guiCtrl)
    {
        m_id = id;
        m_parent = parent;
        m_guiCtrl = guiCtrl;
        guiCtrl.setData(this);
    }

    /**
     * Makes the physical event raise the logical event.
     */
    public void mapEvent(int physicalEvent, int logicalEvent)
    {
        m_logicalIDs.put(physicalEvent, logicalEvent);
    }

    /**
     * Raises the logical event mapped to the physical event, if any.
     */
    public void testEvent(int physicalEvent)
    {
        final int logicalEvent = getLogicalID(physicalEvent);
        if (logicalEvent != 0)
        {
            getPanel().processLogicalEvent(logicalEvent);
        }
    }

    /**
     * The logical event mapped to the physical event, or 0 for none.
     */
    public int getLogicalID(int physicalEvent)
    {
        final Integer logicalEvent = m_logicalIDs.get(physicalEvent);
        return (logicalEvent == null) ? 0 : logicalEvent;
    }

    public int getID()
    {
        return m_id;
    }

    public ObCtrlData getParent()
    {
        return m_parent;
    }

    /**
     * The data of the window the control is on.
     */
    public ObWindowData getPanel()
    {
        return m_parent.getPanel();
    }

    public ObCtrlGui getGuiCtrl()
    {
        return m_guiCtrl;
    }
}
