package GarriLia.ObPanel.ObCtrlGui;

import GarriLia.ObFunction.ObClientApp;
import GarriLia.ObPanel.ObCtrlData.ObCtrlData;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * The GUI side of a GarriLia control: its Swing component, its place in the control tree, the
 * window it belongs to and its data (ObCtrlData), to which it hands the mouse events it registers.
 */
public abstract class ObCtrlGui extends MouseAdapter
{
    /**
     * Interned, so that interned option values can be compared with ==.
     */
    public static final String m_strYES = "YES".intern();

    /**
     * The prefix of the environment options: m_EnvironmentStr + environment + ".MenuFont".
     */
    protected static final String m_EnvironmentStr = "Environment.";

    protected JComponent m_ctrl;

    protected ObWindowGui m_panel;

    protected ObClientApp m_clientApp;

    private ObCtrlGui m_parent;

    private ObCtrlData m_data;

    private List<ObCtrlGui> m_children = new ArrayList<ObCtrlGui>();

    public ObCtrlGui(final ObClientApp obapp)
    {
        m_clientApp = obapp;
    }

    /**
     * Passes the component's mouse events of that kind to this control.
     */
    public void registerEvent(int physicalEvent)
    {
        if (physicalEvent == MouseEvent.MOUSE_MOVED)
        {
            if (!Arrays.asList(m_ctrl.getMouseMotionListeners()).contains(this))
            {
                m_ctrl.addMouseMotionListener(this);
            }
        }
        else if (!Arrays.asList(m_ctrl.getMouseListeners()).contains(this))
        {
            m_ctrl.addMouseListener(this);
        }
    }

    /**
     * Clear references for garbage collection, this control's and its children's.
     */
    public void clearReferences()
    {
        for (ObCtrlGui child : m_children)
        {
            child.clearReferences();
        }
        m_children = new ArrayList<ObCtrlGui>();
        m_parent = null;
        m_data = null;
        m_panel = null;
    }

    public void addChild(ObCtrlGui child)
    {
        m_children.add(child);
        child.m_parent = this;
    }

    public void setPanel(ObWindowGui panel)
    {
        m_panel = panel;
    }

    public ObWindowGui getPanel()
    {
        return m_panel;
    }

    public JComponent getComponent()
    {
        return m_ctrl;
    }

    public ObCtrlGui getParent()
    {
        return m_parent;
    }

    public void setData(ObCtrlData data)
    {
        m_data = data;
    }

    public ObCtrlData getData()
    {
        return m_data;
    }

    public ObClientApp getObClientApp()
    {
        return m_clientApp;
    }

    /**
     * A font named as Font.decode reads it, such as "Dialog-PLAIN-12".
     */
    public Font loadFont(String fontName)
    {
        return Font.decode(fontName);
    }

    /**
     * The image at that path, relative to the folder the application runs in, or null when there
     * is no such file.
     */
    public ImageIcon loadBitmapFile(String fileName, ObClientApp obapp)
    {
        return new File(fileName).isFile() ? new ImageIcon(fileName) : null;
    }

    public void setText(String text)
    {
    }

    @Override
    public void mouseEntered(MouseEvent evt)
    {
        testEvent(evt);
    }

    @Override
    public void mouseExited(MouseEvent evt)
    {
        testEvent(evt);
    }

    @Override
    public void mouseMoved(MouseEvent evt)
    {
        testEvent(evt);
    }

    private void testEvent(MouseEvent evt)
    {
        if (m_data != null)
        {
            m_data.testEvent(evt.getID());
        }
    }
}
