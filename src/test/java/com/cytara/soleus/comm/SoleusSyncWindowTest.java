/*
 * Exercises the sync window end to end. Each test starts SoleusSync through ObUserApi.callFunction
 * on its own thread and waits for the window to show. It then drives menus, keys and the grid on
 * the Swing thread with invokeAndWait, and reads the results from status bar panes and grid cells.
 * One StravaStandIn server per class answers at the URLs written to a temporary
 * GarriLia.properties and stores uploads in a temporary folder. After each test the frame is
 * disposed and the run thread joined, so every test gets a fresh window.
 */
package com.cytara.soleus.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import GarriLia.ObFunction.ObClientApp;
import GarriLia.ObPanel.ObCtrlData.ObUserAPI;
import GarriLia.ObPanel.ObCtrlData.ObWindowData;
import GarriLia.ObPanel.ObCtrlGui.ObMenuGui;
import GarriLia.ObPanel.ObCtrlGui.ObMenuitemGui;
import GarriLia.ObPanel.ObCtrlGui.ObWindowGui;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObIntFld;
import GarriLia.ObUtils.ObUserApi;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import strava.StravaStandIn;

/**
 * The main window, run as a function with its panel (ObUserApi.callFunction) from a folder whose
 * GarriLia.properties points at the Strava stand-in, with the sample watch plugged in.
 */
public class SoleusSyncWindowTest
{
    /**
     * The class name is passed twice to callFunction, once as the function and once as the
     * application.
     */
    private static final String SOLEUS_SYNC = "com.cytara.soleus.comm.SoleusSync";

    private static StravaStandIn s_strava;

    /**
     * Uploads received by the server land in this folder as files named after their upload id with
     * a .tcx extension.
     */
    private static Path s_uploads;

    private static File s_folder;

    /**
     * This is a one-element array so the lambda on the run thread can store callFunction's result;
     * after Exit it is expected to be empty.
     */
    private final String[][] m_outputs = new String[1][];

    private Thread m_run;

    private SoleusSync_ObFnc m_fnc;

    private ObWindowGui m_window;

    @BeforeClass
    public static void startStrava() throws IOException
    {
        s_uploads = Files.createTempDirectory("uploads");
        // Port 0 lets the system pick a free port, which getPort then reports; the client id 1234
        // and secret match the options file.
        s_strava = new StravaStandIn(0, "1234", "secret", s_uploads);
        s_folder = Files.createTempDirectory("soleus").toFile();
        String strava = "http://localhost:" + s_strava.getPort();
        // Nothing answers at the redirect URL, as with Strava's own localhost redirect
        try (ServerSocket unused = new ServerSocket(0); FileWriter options = new FileWriter(new File(s_folder, "GarriLia.properties")))
        {
            // Debug N makes uploads really go to the server. Every Strava URL points at the local
            // server, except the redirect URL, which uses the port freed when this block ends.
            options.write("SoleusSync.Debug=N\nSoleusSync.ActivityType=Running\nStrava.ClientID=1234\nStrava.ClientSecret=secret\n"
                + "Strava.AuthorizeURL=" + strava + "/oauth/authorize\nStrava.TokenURL=" + strava + "/oauth/token\n"
                + "Strava.AthleteURL=" + strava + "/api/v3/athlete\nStrava.UploadURL=" + strava + "/api/v3/uploads\n"
                + "Strava.RedirectURL=http://localhost:" + unused.getLocalPort() + "/exchange_token\n");
        }
    }

    @AfterClass
    public static void stopStrava()
    {
        s_strava.stop();
    }

    @Before
    public void openTheWindow() throws Exception
    {
        // The sample watch is plugged in before the window opens; Read Watch looks up the property
        // each time it runs.
        System.setProperty("serialio.watch", WatchFunctionsTest.SAMPLE);
        // The window data current before the run is remembered, so the loop below waits for a new
        // window rather than one left over.
        final ObWindowData before = ObWindowData.getCurrent();
        // callFunction returns only when the window closes, so it runs on its own thread.
        m_run = new Thread(() -> m_outputs[0] = ObUserApi.callFunction(SOLEUS_SYNC, SOLEUS_SYNC, new String[0], s_folder.getPath(), true));
        m_run.start();
        // The loop waits until a new window data is current and its component is showing on
        // screen.
        while (ObWindowData.getCurrent() == before || !ObWindowData.getCurrent().getGuiCtrl().getComponent().isShowing())
        {
            Thread.sleep(50);
        }
        m_fnc = (SoleusSync_ObFnc) ObWindowData.getCurrent().getOwner().getFunction();
        m_window = (ObWindowGui) ObWindowData.getCurrent().getGuiCtrl();
    }

    @After
    public void closeTheWindow() throws Exception
    {
        System.clearProperty("serialio.watch");
        // The frame is disposed on the Swing thread to end the function, and the run thread is
        // then given up to 10 seconds to finish.
        SwingUtilities.invokeAndWait(() -> m_window.getFrame().dispose());
        m_run.join(10000);
    }

    private JMenu menu(int index)
    {
        // Menus are indexed in the order ObSbr_SoleusSync1 adds them: 0 File, 1 Strava, 2 View.
        return ((JMenuBar) m_window.getMenubar().getComponent()).getMenu(index);
    }

    private void select(JMenuItem item) throws Exception
    {
        // invokeAndWait returns after doClick, so the handler's status is there for the next
        // assertion.
        SwingUtilities.invokeAndWait(item::doClick);
    }

    private void selectRow(int row) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> m_fnc.m_grid.setRowSelectionInterval(row, row));
    }

    private String status(int pane)
    {
        return m_window.getStatusbar(pane).getText();
    }

    private Object cell(int row, int column)
    {
        return m_fnc.m_grid.getValueAt(row, column);
    }

    private void readWatch() throws Exception
    {
        // Read Watch is item 0 of the File menu.
        select(menu(0).getItem(0));
    }

    @Test
    public void theWindowOpensWithItsMenusToolbarGridAndStatusBar()
    {
        assertEquals("GPS Watch Sync", m_window.getFrame().getTitle());
        assertEquals("File", menu(0).getText());
        assertEquals('F', menu(0).getMnemonic());
        assertEquals("Strava", menu(1).getText());
        assertEquals("View", menu(2).getText());
        assertEquals("Read Watch", menu(0).getItem(0).getText());
        assertEquals('R', menu(0).getItem(0).getMnemonic());
        assertEquals("Exit", menu(0).getItem(3).getText());
        assertEquals('X', menu(0).getItem(3).getMnemonic());
        assertTrue(menu(2).getItem(1) instanceof JCheckBoxMenuItem);
        assertEquals(3, m_window.getToolbarList().get(0).getComponentCount());
        assertEquals(11, m_fnc.m_grid.getColumnCount());
        // Column 7 holds MetPace, and its title comes from the Grid.Columns message.
        assertEquals("min/km", m_fnc.m_grid.getColumnName(7));
        assertTrue(m_window.getStatusBar().isShowing());
    }

    @Test
    public void readWatchListsTheActivitiesNewestFirst() throws Exception
    {
        readWatch();
        assertEquals("2 activities read from the watch", status(0));
        assertEquals(2, m_fnc.m_grid.getRowCount());
        // Newest first means row 0 holds file number 1 and row 1 holds file 0.
        assertEquals("1", cell(0, 0));
        assertEquals("03-07-2026", cell(1, 1));
        assertEquals("6.00 km", cell(1, 5));
        assertEquals("5.50", cell(1, 7));
    }

    @Test
    public void readWatchWithoutAWatchSaysSoAndKeepsTheRows() throws Exception
    {
        readWatch();
        // Unplugging between two reads makes GetSerialPort fail while the rows from the first read
        // stay.
        System.clearProperty("serialio.watch");
        readWatch();
        assertEquals("No watch found: is its USB cable plugged in?", status(0));
        assertEquals(2, m_fnc.m_grid.getRowCount());
    }

    @Test
    public void deleteMarksTheSelectedActivityDeleted() throws Exception
    {
        readWatch();
        // Delete with no row selected only reports it; after row 1 is selected, Delete works on
        // file 0.
        select(menu(0).getItem(2));
        assertEquals("Select an activity first", status(0));
        selectRow(1);
        select(menu(0).getItem(2));
        // Column 9 is SyncedYN, and the deleted row's date column becomes blank.
        assertEquals("Deleted", cell(1, 9));
        assertEquals("", cell(1, 1));
        assertEquals("Activity 0 deleted from the list", status(0));
    }

    @Test
    public void theViewItemsHideAndShowTheBarsAndTickTheirState() throws Exception
    {
        JMenu view = menu(2);
        JCheckBoxMenuItem toolbar = (JCheckBoxMenuItem) view.getItem(0);
        JCheckBoxMenuItem statusBar = (JCheckBoxMenuItem) view.getItem(1);
        select(toolbar);
        select(statusBar);
        assertFalse(m_window.gettoolbarVisible());
        assertFalse(m_window.getStatusBar().isShowing());
        // The boxes are ticked by hand and the View menu is then opened and closed; opening it
        // must reset the ticks to the bars' real, hidden state.
        SwingUtilities.invokeAndWait(() -> { toolbar.setSelected(true); statusBar.setSelected(true); view.setSelected(true); view.setSelected(false); });
        assertFalse(toolbar.isSelected());
        assertFalse(statusBar.isSelected());
        select(toolbar);
        select(statusBar);
        // The same is done the other way round: boxes unticked by hand go back to ticked once the
        // View menu opens with both bars showing.
        SwingUtilities.invokeAndWait(() -> { toolbar.setSelected(false); statusBar.setSelected(false); view.setSelected(true); view.setSelected(false); });
        assertTrue(m_window.getToolbarList().get(0).isShowing());
        assertTrue(toolbar.isSelected());
        assertTrue(statusBar.isSelected());
    }

    @Test
    public void theHintOfTheItemUnderThePointerShowsInPane1() throws Exception
    {
        JMenuItem readWatch = menu(0).getItem(0);
        // Entering an item shows its hint in pane 1, and leaving it puts back a single blank.
        SwingUtilities.invokeAndWait(() -> readWatch.dispatchEvent(new MouseEvent(readWatch, MouseEvent.MOUSE_ENTERED, 0L, 0, 1, 1, 0, false)));
        assertEquals("Read the activities from the watch on its USB cable", status(1));
        SwingUtilities.invokeAndWait(() -> readWatch.dispatchEvent(new MouseEvent(readWatch, MouseEvent.MOUSE_EXITED, 0L, 0, 1, 1, 0, false)));
        assertEquals(" ", status(1));
        SwingUtilities.invokeAndWait(() -> menu(1).dispatchEvent(new MouseEvent(menu(1), MouseEvent.MOUSE_ENTERED, 0L, 0, 1, 1, 0, false)));
        assertEquals("Your Strava account", status(1));
    }

    @Test
    public void theItemsTakeTheAcceleratorsOfTheirLogicalEvents() throws Exception
    {
        // The test polls up to 300 times at 50 ms for all three accelerators before asserting
        // them.
        for (int i = 0; i < 300 && (menu(0).getItem(0).getAccelerator() == null || menu(0).getItem(1).getAccelerator() == null || menu(1).getItem(0).getAccelerator() == null); i++)
        {
            Thread.sleep(50);
        }
        assertEquals(KeyStroke.getKeyStroke("ctrl R"), menu(0).getItem(0).getAccelerator());
        assertEquals(KeyStroke.getKeyStroke("ctrl U"), menu(0).getItem(1).getAccelerator());
        assertEquals(KeyStroke.getKeyStroke("ctrl K"), menu(1).getItem(0).getAccelerator());
        assertNull(menu(0).getItem(2).getAccelerator());
        // ctrl R must also be bound in the window's WHEN_IN_FOCUSED_WINDOW input map, so it works
        // from any component.
        assertTrue(m_window.getComponent().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ctrl R")) != null);
    }

    @Test
    public void aMenusKeyCodeOpensItAndClearingOneItemKeepsTheSharedIcons() throws Exception
    {
        ObClientApp app = (ObClientApp) m_fnc.getApp();
        ObMenuGui tools = new ObMenuGui(app);
        JMenu menu = (JMenu) tools.getComponent();
        // A Tools menu is added with the key code ctrl T, and pressing ctrl T on the grid must
        // open its popup.
        SwingUtilities.invokeAndWait(() -> { tools.setText("&Tools"); m_window.getMenubar().addChild(tools); tools.setKeyCode("ctrl T"); });
        SwingUtilities.invokeAndWait(() -> m_fnc.m_grid.dispatchEvent(new KeyEvent(m_fnc.m_grid, KeyEvent.KEY_PRESSED, 0L, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_T, KeyEvent.CHAR_UNDEFINED)));
        assertTrue(menu.isPopupMenuVisible());

        // Two items are made with ids 5379 and 5380; clearing the first one's references must
        // leave the second one's checked icon in place.
        ObMenuitemGui cleared = new ObMenuitemGui(5376 + 3, app);
        ObMenuitemGui kept = new ObMenuitemGui(5376 + 4, app);
        cleared.clearReferences();
        assertNotNull(kept.getCheckedIcon());
    }

    @Test
    public void connectInTheBrowserThenUploadSendsTheSelectedActivity() throws Exception
    {
        readWatch();
        selectRow(1);
        select(menu(0).getItem(1));
        // Before Connect, no token is stored, so Upload only reports it.
        assertEquals("Connect to Strava first", status(0));
        // a token that Strava no longer takes
        m_fnc.getDatVariable().getVariable("SoleusSync_Work").getAsObCharFldField("AccessToken").assign(new ObCharFld("expired"));
        select(menu(0).getItem(1));
        // The server gives no upload id for this token, so the row's SyncedYN stays empty.
        assertEquals("Activity 0 not sent: Strava gave no upload id", status(0));
        assertEquals("", cell(1, 9));

        // Connect goes through the browser to the redirect, and SiteRedirected then sets the
        // status; the test polls up to 1200 times at 50 ms.
        select(menu(1).getItem(0));
        for (int i = 0; i < 1200 && !status(0).startsWith("Connected"); i++)
        {
            Thread.sleep(50);
        }
        assertEquals("Connected to Strava as athlete 4711", status(0));

        selectRow(1);
        select(menu(0).getItem(1));
        // After a good upload the status ends with the upload id as its last word.
        assertTrue(status(0), status(0).startsWith("Activity 0 sent to Strava, upload "));
        assertEquals("Data Sent", cell(1, 9));
        String upload = status(0).substring(status(0).lastIndexOf(' ') + 1);
        // The file stored for that id must contain the activity's start time as its TCX Id.
        assertTrue(new String(Files.readAllBytes(s_uploads.resolve(upload + ".tcx")), "UTF-8").contains("<Id>2026-03-07T09:05:02Z</Id>"));
    }

    @Test
    public void aRefusedSignInSaysSo() throws Exception
    {
        // This fills the AuthError panel field as the browser would, then raises SiteRedirected by
        // name for the current window; an empty result means the event name was accepted.
        ObUserAPI.setValue(new ObCharFld("access_denied"), new ObCharFld("AuthError"), new ObIntFld(0));
        assertEquals("", ObUserAPI.processLogicalEvent(m_fnc, new ObCharFld("*Current"), new ObCharFld("SiteRedirected")).getValue());
        // An empty invokeAndWait waits until the queued handler has run on the Swing thread.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Strava refused the connection: access_denied", status(0));
        // An event name the window does not know gives ERR.
        assertEquals("ERR", ObUserAPI.processLogicalEvent(m_fnc, new ObCharFld("*Current"), new ObCharFld("NoSuchEvent")).getValue());
    }

    @Test
    public void exitClosesTheWindowAndTheCallReturns() throws Exception
    {
        // Exit is item 3 of the File menu; disposing the frame ends the function, so the run
        // thread must finish.
        select(menu(0).getItem(3));
        m_run.join(10000);
        assertFalse(m_run.isAlive());
        assertEquals(0, m_outputs[0].length);
    }
}
