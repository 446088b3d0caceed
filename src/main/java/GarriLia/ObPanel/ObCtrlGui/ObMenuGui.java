package GarriLia.ObPanel.ObCtrlGui;

import GarriLia.ObFunction.ObClientApp;
import GarriLia.ObPanel.ObCtrlData.ObWindowData;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
The Gui Ctrl class for a menu.
**/
public final class ObMenuGui extends ObCtrlGui
{
    private String m_hintText = "";

    private String m_currentStatusBarContents = "";

    /**
    Constructor.
    **/
    public ObMenuGui(final ObClientApp obapp)
    {
        // The menu's status-bar hints rely on these mouse events being registered here.
        super(obapp);
        m_ctrl = new JMenu();
        //
        // Since we could have menuitem-keycode's associated with events,
        // let's register our events in case
        registerEvent(MouseEvent.MOUSE_MOVED);
        registerEvent(MouseEvent.MOUSE_ENTERED);
        registerEvent(MouseEvent.MOUSE_EXITED);
    }

    /**
     ** Clear references for garbage collection.
     **/
    @Override
    public void clearReferences()
    {
        // Only the hint is cleared; after this the mouse handlers show no hint because they check
        // for null.
        m_hintText = null;
        super.clearReferences();
    }

    @Override
    public void addChild(ObCtrlGui child)
    {
        super.addChild(child);
        // Children share this menu's panel, so their own status-bar hints go to the same status
        // bar.
        child.setPanel(getPanel());
        ((JMenu)m_ctrl).add(child.getComponent());
    }

    // Set the default font
    public void setDefaultFont()
    {
        // If the panel or menubar isn't available yet, this fails quietly and the current font
        // stays.
        try
        {
            ((JMenu)m_ctrl).setFont(getPanel().getMenubar().getMenuFont());
        }
        catch (Exception e)
        {
        }
    }

    public void setDisabled(String propValue)
    {
        propValue = propValue.toUpperCase();
        // Any value other than "YES" in any case, such as "no" or "", enables the menu.
        if (propValue.compareTo("YES") == 0)
        {
            ((JMenu)m_ctrl).setEnabled(false);
        }
        else
        {
            ((JMenu)m_ctrl).setEnabled(true);
        }
    }

    public void setFlyOverHint(String propValue)
    {
        ((JMenu)m_ctrl).setToolTipText(propValue);
    }

    public void setHintText(String propValue)
    {
        m_hintText = propValue;
    }

    public void setKeyCode(String propValue)
    {
        final KeyStroke key = ObWindowData.getKeyStroke(propValue);
        // A menu takes no accelerator: the key opens the menu, as the menu's mnemonic does.
        ((JMenu)m_ctrl).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "selectMenu");
    }

    @Override
    public void setText(String propValue)
    {
        String newString = propValue;
        int found = propValue.indexOf('&');
        // Only the first '&' is removed, and the character after it becomes the mnemonic. For
        // example, "&File" shows "File" with mnemonic 'F'. A '&' at the end marks nothing and stays.
        if ((found == -1) || (found == propValue.length() - 1)); //we are done, as no accelerator key found
        else
        {
            String left = propValue.substring(0, found);
            String right = propValue.substring(found + 1);
            newString = left + right;
            // Now we get the char
            char[] accel = propValue.substring((found + 1), (found + 2)).toCharArray();
            ((AbstractButton)m_ctrl).setMnemonic(accel[0]);
        }
        ((AbstractButton)m_ctrl).setText(newString);
    }

    public void setVisible(String propValue)
    {
        propValue = propValue.toUpperCase();
        if (propValue.compareTo("YES") == 0)
        {
            ((JMenu)m_ctrl).setVisible(true);
        }
        else
        {
            ((JMenu)m_ctrl).setVisible(false);
        }
    }

    public ObMenubarGui getMenuBar()
    {
        return(ObMenubarGui)getParent();
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
        //
        // Display the fly-over hint in the status bar (if we have one)
        //
        if ((m_hintText != null) && (m_hintText.length() != 0) && (m_panel.m_statusbar != null)) {
            //
            // Store current contents so we can reset it when our mouse leaves
            //
            m_currentStatusBarContents = m_panel.getStatusbar(1).getText();
            // The previous text is saved above before being overwritten, so mouseExited can put it
            // back.
            m_panel.setStatusbar(1, m_hintText);
        }
        //
        // Call super
        //
        super.mouseEntered(evt);
    }

    @Override
    public void mouseExited(MouseEvent evt) {
        //
        // Reset the status bar back to its stored contents
        //
        if ((m_hintText != null) && (m_hintText.length() != 0) && (m_panel.m_statusbar != null)) {
            m_panel.setStatusbar(1, m_currentStatusBarContents);
        }
        //
        // Call super
        //
        super.mouseExited(evt);
    }

    @Override
    public void mouseMoved(MouseEvent evt) {
        //
        // Display the fly-over hint in the status bar (if we have one)
        //
        if ((m_hintText != null) && (m_hintText.length() != 0) && (m_panel.m_statusbar != null)) {
            // This reapplies the hint while the pointer moves but leaves the saved contents alone,
            // so leaving still restores the text from before entry.
            m_panel.setStatusbar(1,m_hintText);
        }
        //
        // Check for other mouse events
        //
        getData().testEvent(evt.getID());
    }
}
