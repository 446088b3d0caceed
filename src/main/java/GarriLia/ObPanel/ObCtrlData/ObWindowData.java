package GarriLia.ObPanel.ObCtrlData;

import GarriLia.ObPanel.ObPanel;
import GarriLia.ObPanel.ObCtrlGui.ObWindowGui;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The data of a window: the logical events of its panel, by id and by name, with their
 * accelerator keys. A logical event is handled by the panel's function on the Swing thread.
 */
public class ObWindowData extends ObCtrlData
{
    private static ObWindowData s_current;

    private final ObPanel m_owner;

    private final Map<String, Integer> m_eventIDs = new HashMap<String, Integer>();

    private final Map<Integer, KeyStroke> m_eventKeys = new HashMap<Integer, KeyStroke>();

    public ObWindowData(ObPanel owner, ObWindowGui guiCtrl)
    {
        super(0, null, guiCtrl);
        m_owner = owner;
        s_current = this;
    }

    /**
     * The data of the window opened last.
     */
    public static ObWindowData getCurrent()
    {
        return s_current;
    }

    /**
     * A key written as KeyStroke.getKeyStroke(String) reads it, such as "ctrl R"; null when it
     * cannot be read.
     */
    public static KeyStroke getKeyStroke(String keyCode)
    {
        return KeyStroke.getKeyStroke(keyCode);
    }

    public void addLogicalEvent(int logicalEvent, String name, String keyCode)
    {
        m_eventIDs.put(name, logicalEvent);
        if (keyCode != null)
        {
            m_eventKeys.put(logicalEvent, getKeyStroke(keyCode));
        }
    }

    /**
     * The id of the logical event of that name, or 0 for none.
     */
    public int getLogicalEvent(String name)
    {
        final Integer logicalEvent = m_eventIDs.get(name);
        return (logicalEvent == null) ? 0 : logicalEvent;
    }

    public KeyStroke getKeyStroke(int logicalEvent)
    {
        return m_eventKeys.get(logicalEvent);
    }

    /**
     * Makes the logical event's accelerator key raise it anywhere in the window.
     */
    public void addLogicalEventsAcceleratorKeys(final int logicalEvent)
    {
        final KeyStroke key = getKeyStroke(logicalEvent);
        if (key != null)
        {
            final JComponent root = getGuiCtrl().getComponent();
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, logicalEvent);
            root.getActionMap().put(logicalEvent, new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    processLogicalEvent(logicalEvent);
                }
            });
        }
    }

    public void processLogicalEvent(final int logicalEvent)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            m_owner.getFunction().processEvent(logicalEvent);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    m_owner.getFunction().processEvent(logicalEvent);
                }
            });
        }
    }

    @Override
    public ObWindowData getPanel()
    {
        return this;
    }

    public ObPanel getOwner()
    {
        return m_owner;
    }
}
