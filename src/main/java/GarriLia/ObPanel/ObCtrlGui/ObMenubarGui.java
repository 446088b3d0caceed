/*
 * Wraps a Swing menu bar that holds menus and plain menu items, and keeps the font that menus read
 * through getMenuFont when their setDefaultFont runs. The font is picked once, at construction,
 * from the MenuFont run option of the current environment; any exception while reading or loading
 * it falls back to the look-and-feel's Menu.font.
 */
package GarriLia.ObPanel.ObCtrlGui;

import GarriLia.ObFunction.ObClientApp;

import java.awt.Font;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

/**
The Gui Ctrl class for a menubar
**/
public final class ObMenubarGui extends ObCtrlGui
{
    Font m_menuFont = null;

    /**
    Constructor.
    **/
    public ObMenubarGui(final ObClientApp obapp)
    {
        super(obapp);
        m_ctrl = new JMenuBar();

        try
        {
            m_menuFont = loadFont(getObClientApp().getRunOptionValue2(m_EnvironmentStr + getObClientApp().getEnvironment2() + ".MenuFont"));
        }
        catch (Exception e)
        {
            m_menuFont = UIManager.getFont("Menu.font");
        }
    }

    /**
     ** Clear references for garbage collection.
     **/
    @Override
    public void clearReferences()
    {
        m_menuFont = null;
        super.clearReferences();
    }

    @Override
    public void addChild(ObCtrlGui child)
    {
        super.addChild(child);
        child.setPanel(getPanel());
        // Menus are added as JMenu and every other child is cast to JMenuItem, so a child whose
        // component is neither throws ClassCastException here.
        if (child instanceof ObMenuGui)
        {
            ((JMenuBar)m_ctrl).add((JMenu)child.getComponent());
        }
        else
        {
            ((JMenuBar)m_ctrl).add((JMenuItem)child.getComponent());
        }
    }

    public Font getMenuFont()
    {
        return m_menuFont;
    }
}
