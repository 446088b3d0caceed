package GarriLia.ObPanel.ObCtrlGui;

import GarriLia.ObFunction.ObClientApp;
import GarriLia.ObPanel.ObCtrlData.ObMenuData;
import GarriLia.ObPanel.ObCtrlData.ObWindowData;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
The Gui Ctrl class for a menuitem.
**/
public final class ObMenuitemGui extends ObCtrlGui implements ActionListener, Runnable
{
    private String m_hintText = "";

    private String m_currentStatusBarContents = "";

    /**
     * These icons are static and shared by every menuitem. They are loaded only once, by the first
     * instance whose load succeeds.
     */
    private static ImageIcon m_iconChecked = null;

    private static ImageIcon m_iconUnchecked = null;

    private static boolean m_iconsInitialised = false;

    private String m_bitmap = "";

    /**
    Constructor.
    **/
    public ObMenuitemGui(final int id, final ObClientApp obapp)
    {
        // 54016 is the toolbar toggle and 54017 the status-bar toggle; see InitialiseCheckBoxes.
        super(obapp);

        // Both checkbox menuitem kinds (relative to the window base 5376) use a checkbox item
        if ((id - 5376) == 54016)
        {
            m_ctrl = new JCheckBoxMenuItem();
        }
        else
            if ((id - 5376) == 54017)
            {
                m_ctrl = new JCheckBoxMenuItem();
            }
            else
            {
                m_ctrl = new JMenuItem();
            }

        final Insets i = ((JMenuItem)m_ctrl).getMargin();
        ((JMenuItem)m_ctrl).setMargin(i);

        //
        // We need to add this to trigger any KeyCode events that
        // we associate with menuitems
        //
        ((JMenuItem)m_ctrl).addActionListener(this);
        //
        // Since we could have menuitem-keycode's associated with events,
        // let's register our events in case
        //
        registerEvent(MouseEvent.MOUSE_MOVED);
        registerEvent(MouseEvent.MOUSE_ENTERED);
        registerEvent(MouseEvent.MOUSE_EXITED);

        // Start the thread off to set up the accelerator key for the menuitem
        (new Thread(this)).start();

        try
        {
            // Load up our images
            if (!m_iconsInitialised)
            {
                // m_iconsInitialised is set only after both loads, so a failure here leaves it
                // false and the next instance tries again.
                m_iconChecked = new ImageIcon(getClass().getResource("Images/MenuItemCheck.gif"));
                //
                // Check if the user wants to display unchecked menu items
                //
                final String useImage = getObClientApp().getRunOptionValue2(m_EnvironmentStr + getObClientApp().getEnvironment2() + ".UseUncheckedMenuImage").toUpperCase();
                // The reference comparison works only because both strings are interned.
                if (useImage.intern() == ObCtrlGui.m_strYES)
                {
                    // If the option isn't YES, m_iconUnchecked stays null and unchecked items show
                    // no icon.
                    m_iconUnchecked = new ImageIcon(getClass().getResource("Images/MenuItemNoCheck.gif"));
                }
                m_iconsInitialised = true;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     ** Clear references for garbage collection.
     **/
    @Override
    public synchronized void clearReferences()
    {
        m_hintText = null;
        super.clearReferences();
    }

    // Set the default font
    public void setDefaultFont()
    {
        try
        {
            ((JMenuItem)m_ctrl).setFont(getPanel().getMenubar().getMenuFont());
        }
        catch (Exception e)
        {
        }
    }

    //
    // This method is called if this is a checkbox menuitem. We need to add a menu listener to its
    // parent menu so we can update its selected state whenever the menu is displayed. Otherwise, the
    // selected property can get out of sync with the actual visibility of the toolbar or status bar
    //
    public void InitialiseCheckBoxes()
    {
        // The parent's GUI component must be a JMenu. The check state is recomputed each time that
        // menu opens. It is ticked only when the window has at least one toolbar and the toolbar
        // is visible.
        if ((getData().getID() - 5376) == 54016)
        {
            ((JMenu)((ObMenuData)getData().getParent()).getGuiCtrl().getComponent()).addMenuListener
            (
                new MenuListener()
                {
                    @Override
                    public void menuCanceled(MenuEvent e)
                    {
                    }

                    @Override
                    public void menuDeselected(MenuEvent e)
                    {
                    }

                    @Override
                    public void menuSelected(MenuEvent e)
                    {
                        ObWindowGui currentWindowGui = (ObWindowGui)getData().getPanel().getOwner().getFunction().getPanel().getPanelData().getGuiCtrl();
                        final boolean toolbarexists = (currentWindowGui.getToolbarList() != null) && (currentWindowGui.getToolbarList().size() > 0);
                        ((JCheckBoxMenuItem)m_ctrl).setSelected(toolbarexists && currentWindowGui.gettoolbarVisible());
                    }
                }
            );
        }
        if ((getData().getID() - 5376) == 54017)
        {
            ((JMenu)((ObMenuData)getData().getParent()).getGuiCtrl().getComponent()).addMenuListener
            (
                new MenuListener()
                {
                    @Override
                    public void menuCanceled(MenuEvent e)
                    {
                    }

                    @Override
                    public void menuDeselected(MenuEvent e)
                    {
                    }

                    @Override
                    public void menuSelected(MenuEvent e)
                    {
                        // An MDI child that doesn't allow its own bars uses the MDI parent's
                        // status bar. A split window uses its split parent's status bar.
                        ObWindowGui currentWindowGui = (ObWindowGui)getData().getPanel().getOwner().getFunction().getPanel().getPanelData().getGuiCtrl();
                        if (currentWindowGui instanceof ObMDIChildGui &&
                        !currentWindowGui.getMDIChildBarsAllowed())
                        {
                            currentWindowGui = ((ObMDIChildGui)currentWindowGui).getMDIParentGui();
                        }
                        else
                            if (currentWindowGui instanceof ObSplitGui)
                            {
                                currentWindowGui = ((ObSplitGui)currentWindowGui).getSplitGuiParent();
                            }
                        final JPanel lstatusBar = currentWindowGui.getStatusBar();

                        ((JCheckBoxMenuItem)m_ctrl).setSelected(lstatusBar != null && lstatusBar.isShowing());
                    }
                }
            );
        }
    }

    public void setChecked(String propValue)
    {
        //
        // Checked = YES or NO
        //
        propValue = propValue.toUpperCase();
        // Any value other than YES, including "", selects the unchecked icon.
        if (propValue.intern() == ObCtrlGui.m_strYES)
        {
            ((JMenuItem)m_ctrl).setIcon(m_iconChecked);
        }
        else
        {
            ((JMenuItem)m_ctrl).setIcon(m_iconUnchecked);
        }
        ((JMenuItem)m_ctrl).setHorizontalTextPosition(SwingConstants.RIGHT);
    }

    public void setDisabled(String propValue)
    {
        //
        // Disabled = YES or NO
        //
        propValue = propValue.toUpperCase();
        if (propValue.intern() == ObCtrlGui.m_strYES)
        {
            ((JMenuItem)m_ctrl).setEnabled(false);
        }
        else
        {
            ((JMenuItem)m_ctrl).setEnabled(true);
        }
    }

    public void setFlyOverHint(String propValue)
    {
        ((JMenuItem)m_ctrl).setToolTipText(propValue);
    }

    public synchronized void setHintText(String propValue)
    {
        m_hintText = propValue;
    }

    public void setKeyCode(String propValue)
    {
        final KeyStroke key = ObWindowData.getKeyStroke(propValue);
        ((JMenuItem)m_ctrl).setAccelerator(key);
    }

    public void setBitmapFile(String propValue)
    {
        if (propValue.length() == 0)
        {
            // An empty value reloads the last remembered bitmap. The icon changes only when the
            // load returns a non-null image, so a failed load keeps the current one.
            propValue = m_bitmap;
        }
        else
        {
            m_bitmap = propValue;
        }

        final ImageIcon i = loadBitmapFile(propValue, m_clientApp);
        if (i != null)
        {
            ((JMenuItem)m_ctrl).setIcon(i);
        }
    }

    public void setBitmap(String value)
    {
        m_bitmap = value;
    }

    public String getBitmap()
    {
        return m_bitmap;
    }

    @Override
    public void setText(String propValue)
    {
        String newString = propValue;

        // Strip any accelerator text that follows a tab marker
        int found1 = newString.indexOf("??/t");
        if (found1 != -1)
        {
            newString = newString.substring(0,found1);
        }

        found1 = newString.indexOf("\\t");
        if (found1 != -1)
        {
            newString = newString.substring(0,found1);
        }
        found1 = newString.indexOf("\t");
        if (found1 != -1)
        {
            newString = newString.substring(0,found1);
        }
        String returnString = newString;
        int found = newString.indexOf('&');
        // Only the first '&' is removed. For example, "Save &As" shows "Save As" with mnemonic
        // 'A'. A '&' at the end marks nothing and stays.
        if ((found == -1) || (found == newString.length() - 1)); //we are done, as no accelerator key found
        else
        {
            // Remove the '&' marker from the text
            String left = newString.substring(0, found);
            String right = newString.substring(found + 1);
            returnString = left + right;

            // Now we get the char
            char[] accel = newString.substring(found + 1,(found + 2)).toCharArray();
            ((JMenuItem)m_ctrl).setMnemonic(accel[0]);
        }
        ((AbstractButton)m_ctrl).setText(returnString);
        // This ensures that an icon displays on the left but we can
        // still display text justified to the left!
        ((AbstractButton)m_ctrl).setHorizontalAlignment(SwingConstants.LEFT);
    }

    @Override public void run()
    {
        //
        // Loop round for 4 secs to try and set up our keycode's
        //
        try
        {
            // The loop runs up to 8 tries, 500 ms apart, which is about 4 s. It stops early once
            // an accelerator is set. A logical ID of 0 means none is mapped yet. Any exception,
            // including getData() still returning null, ends the loop quietly.
            boolean executed = false;
            int timeout = 8;
            while ((timeout != 0) && (!executed))
            {
                // Set up the accelerator keys
                Thread.sleep(500);
                final int lID = getData().getLogicalID(1020);
                if (lID != 0)
                {
                    getObClientApp().getCurrentFunction().getPanel().getPanelData().addLogicalEventsAcceleratorKeys(lID);

                    final KeyStroke key = getObClientApp().getCurrentFunction().getPanel().getPanelData().getKeyStroke(lID);
                    if (key != null)
                    {
                        ((JMenuItem)m_ctrl).setAccelerator(key);
                        executed = true;
                    }
                }
                timeout--;
            }
        }
        catch (Exception e)
        {
        }
    }

    public void setVisible(String propValue)
    {
        propValue = propValue.toUpperCase();
        // Any value other than YES hides the item.
        if (propValue.intern() == ObCtrlGui.m_strYES)
        {
            ((JMenuItem)m_ctrl).setVisible(true);
        }
        else
        {
            ((JMenuItem)m_ctrl).setVisible(false);
        }
    }

    public ImageIcon getCheckedIcon()
    {
        return m_iconChecked;
    }

    public ImageIcon getUncheckedIcon()
    {
        return m_iconUnchecked;
    }

    @Override
    public void mouseEntered(MouseEvent evt)
    {
        //
        // Display the fly-over hint in the status bar (if we have one)
        //
        if ((m_hintText != null) && (m_hintText.length() != 0) && (m_panel.m_statusbar != null))
        {
            //
            // Store current contents so we can reset it when our mouse leaves
            //
            m_currentStatusBarContents = m_panel.getStatusbar(1).getText();
            m_panel.setStatusbar(1, m_hintText);
        }
        //
        // Call super
        //
        super.mouseEntered(evt);
    }

    @Override
    public void mouseExited(MouseEvent evt)
    {
        //
        // Reset the status bar back to its stored contents
        //
        if ((m_hintText != null) && (m_hintText.length() != 0) && (m_panel.m_statusbar != null))
        {
            m_panel.setStatusbar(1, m_currentStatusBarContents);
        }
        //
        // Call super
        //
        super.mouseExited(evt);
    }

    @Override
    public void mouseMoved(MouseEvent evt)
    {
        //
        // Display the fly-over hint in the status bar (if we have one)
        //
        if ((m_hintText != null) && (m_hintText.length() != 0) && (m_panel.m_statusbar != null))
        {
            // This reapplies the hint on movement without touching the saved text, so mouseExited
            // still restores what was there before entry.
            m_panel.setStatusbar(1, m_hintText);
        }
        //
        // Check for other mouse events
        //
        getData().testEvent(evt.getID());
    }

    /**
     * Uses the same event 1020 whose logical ID run() maps to an accelerator. A control with no
     * data ignores the action.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        //
        // We only need to do this if we have some data associated with this control
        //
        if (getData() != null)
        {
            //
            // Trap Menuitem Selected events
            //
            getData().testEvent(1020);
        }
    }
}
