package GarriLia.ObPanel;

import GarriLia.ObFunction.ObFunction;
import GarriLia.ObPanel.ObCtrlData.ObWindowData;
import GarriLia.ObPanel.ObCtrlGui.ObWindowGui;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * A function's panel: its window and the window's data.
 */
public class ObPanel
{
    private final ObFunction m_function;

    private final ObWindowData m_panelData;

    public ObPanel(ObFunction fnc, ObWindowGui window)
    {
        m_function = fnc;
        m_panelData = new ObWindowData(this, window);
    }

    public ObFunction getFunction()
    {
        return m_function;
    }

    public ObWindowData getPanelData()
    {
        return m_panelData;
    }

    /**
     * Shows the window and waits until it is closed, as a called panel function does before it
     * returns. On the Swing thread, events go on being handled meanwhile.
     */
    public void display()
    {
        final ObWindowGui window = (ObWindowGui) m_panelData.getGuiCtrl();
        final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        window.getFrame().addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                loop.exit();
            }
        });
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                window.getFrame().setVisible(true);
            }
        });
        loop.enter();
        window.clearReferences();
    }
}
