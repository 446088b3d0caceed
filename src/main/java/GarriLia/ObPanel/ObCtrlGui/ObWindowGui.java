package GarriLia.ObPanel.ObCtrlGui;

import GarriLia.ObFunction.ObClientApp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The Gui Ctrl class for a window: a frame with a menubar, toolbars above the window's content
 * and a status bar of two panes below it (0: messages, 1: hints).
 */
public class ObWindowGui extends ObCtrlGui
{
    JPanel m_statusbar = new JPanel(new GridLayout(1, 2));

    private final JLabel[] m_statusPanes = { new JLabel(" "), new JLabel(" ") };

    private final JFrame m_frame = new JFrame();

    private final JPanel m_toolbarPanel = new JPanel(new GridLayout(0, 1));

    private final List<JToolBar> m_toolbarList = new ArrayList<JToolBar>();

    private boolean m_toolbarVisible = true;

    private ObMenubarGui m_menubar;

    public ObWindowGui(final ObClientApp obapp)
    {
        super(obapp);
        m_ctrl = m_frame.getRootPane();
        m_panel = this;
        for (JLabel pane : m_statusPanes)
        {
            pane.setBorder(BorderFactory.createLoweredBevelBorder());
            m_statusbar.add(pane);
        }
        m_frame.getContentPane().add(m_toolbarPanel, BorderLayout.NORTH);
        m_frame.getContentPane().add(m_statusbar, BorderLayout.SOUTH);
        m_frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    public JFrame getFrame()
    {
        return m_frame;
    }

    @Override
    public void setText(String text)
    {
        m_frame.setTitle(text);
    }

    /**
     * Puts the window's content between its toolbars and its status bar.
     */
    public void setContent(Component content)
    {
        m_frame.getContentPane().add(content, BorderLayout.CENTER);
    }

    public void setMenubar(ObMenubarGui menubar)
    {
        m_menubar = menubar;
        menubar.setPanel(this);
        addChild(menubar);
        m_frame.setJMenuBar((JMenuBar) menubar.getComponent());
    }

    public ObMenubarGui getMenubar()
    {
        return m_menubar;
    }

    public void addToolbar(JToolBar toolbar)
    {
        m_toolbarList.add(toolbar);
        m_toolbarPanel.add(toolbar);
    }

    public List<JToolBar> getToolbarList()
    {
        return m_toolbarList;
    }

    public boolean gettoolbarVisible()
    {
        return m_toolbarVisible;
    }

    public void settoolbarVisible(boolean visible)
    {
        m_toolbarVisible = visible;
        m_toolbarPanel.setVisible(visible);
        m_frame.validate();
    }

    /**
     * Whether an MDI child shows bars of its own; a window that is no MDI child always does.
     */
    public boolean getMDIChildBarsAllowed()
    {
        return true;
    }

    public JPanel getStatusBar()
    {
        return m_statusbar;
    }

    public void setStatusBarVisible(boolean visible)
    {
        m_statusbar.setVisible(visible);
        m_frame.validate();
    }

    public JLabel getStatusbar(int pane)
    {
        return m_statusPanes[pane];
    }

    /**
     * Sets a pane's text; an empty text keeps the pane its height.
     */
    public void setStatusbar(int pane, String text)
    {
        m_statusPanes[pane].setText(text.length() == 0 ? " " : text);
    }
}
