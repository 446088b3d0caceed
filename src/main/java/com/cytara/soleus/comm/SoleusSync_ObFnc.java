/*
 * Drives the sync window. The constructor installs the local variable group, GarriLia builds the
 * window with ObSbr_SoleusSync1 and shows it, and processEvent routes each logical event number to
 * its handler. The handlers share three variables: Work (serial port, watch data, access token,
 * activity type, debug flag, selected file number), Panel (filled by the browser redirect) and
 * Environment, whose ReturnedStatus takes the status of each called function. Read Watch has to
 * run before Delete or Upload, because those two use the watch data and the grid rows it produces.
 * Connect has to succeed before Upload sends anything.
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObCallMgr;
import GarriLia.ObFunction.ObClientApp;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObPanel.ObPanel;
import GarriLia.ObPanel.ObCtrlData.ObCtrlData;
import GarriLia.ObPanel.ObCtrlData.ObMenuData;
import GarriLia.ObPanel.ObCtrlData.ObWindowData;
import GarriLia.ObPanel.ObCtrlGui.ObMenuGui;
import GarriLia.ObPanel.ObCtrlGui.ObMenubarGui;
import GarriLia.ObPanel.ObCtrlGui.ObWindowGui;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObIntFld;
import GarriLia.ObRTTypes.ObObjFld;

import com.lannetec.oauth.OAuthAccess;
import com.lannetec.oauth.OAuthBrowserPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The main function. Its window lists the watch's activities in a grid and raises the logical
 * events Read Watch, Upload to Strava, Delete Activity, Exit, Connect (to Strava), the View
 * toggles, and SiteRedirected, which the Strava browser raises once it reaches the redirect URL.
 * Each event's handler runs on the Swing thread and reports in status bar pane 0.
 */
public final class SoleusSync_ObFnc extends ObFunction
{
/**
 * Field initializers such as m_gridModel and m_grid run after super(obcallmgr) and before the data
 * group below is built.
 */
public SoleusSync_ObFnc(ObCallMgr obcallmgr)
{
    super(obcallmgr);
    SoleusSync_ObDat v = new SoleusSync_ObDat(this);
    super.setLocalVariable(v);
    setFunctionName("Run.SoleusSync");
}

/**
 * The input group is built on the first request and kept, so every later caller gets the same
 * instance.
 */
public ObVariableGroup getInVariable()
{
    if (m_in == null) m_in = new SoleusSync_ObIn(this);
    return m_in;
}

/**
 * The output group is built lazily like the input group and then reused.
 */
public ObVariableGroup getOutVariable()
{
    if (m_out == null) m_out = new SoleusSync_ObOut(this);
    return m_out;
}

/**
 * A data group is created only while m_locVariable is null; otherwise the held one is returned, so
 * all handlers read and write the same Work, Panel and Environment values.
 */
public ObVariableGroup getDatVariable()
{
    if (m_locVariable == null) m_locVariable = new SoleusSync_ObDat(this);
    return m_locVariable;
}

/**
 * ReturnedStatus takes the returning status of each function this one calls.
 */
public void setReturnedStatus(ObCharFld returned)
{
    ((SoleusSync_ObDat)getDatVariable()).getVariable(m_strVarSoleusSync_Environment).getField(m_strFldReturnedStatus).assign(returned);
}

/**
 * The text is assigned into the Environment variable's ReturningStatus field, which
 * getReturningStatus reads back.
 */
public void setReturningStatus(ObCharFld returning)
{
    ((SoleusSync_ObDat)getDatVariable()).getVariable(m_strVarSoleusSync_Environment).getField(m_strFldReturningStatus).assign(returning);
}

/**
 * The cast holds because initvarSoleusSync_SoleusSync_Environment adds ReturningStatus as an
 * ObCharFld.
 */
public ObCharFld getReturningStatus()
{
    return (ObCharFld)((SoleusSync_ObDat)getDatVariable()).getVariable(m_strVarSoleusSync_Environment).getField(m_strFldReturningStatus);
}

/**
 * Works like setReturnedStatus but targets the CallStatus field of the same Environment variable.
 */
public void setCallStatus(ObCharFld status)
{
    ((SoleusSync_ObDat)getDatVariable()).getVariable(m_strVarSoleusSync_Environment).getField(m_strFldCallStatus).assign(status);
}

/**
 * Opens the window and returns once it is closed.
 */
public void GarriLia()
{
    ObSbr_SoleusSync1();
    // When the function has already returned, the window that ObSbr_SoleusSync1 built is never
    // shown.
    if (hasReturned())
        return;
    // Exit disposes the frame, which ends this call; SoleusSyncWindowTest then sees the call give
    // no outputs.
    getPanel().display();
}

/**
 * The number is tested against the m_evt constants in turn, and a number that matches none does
 * nothing. Exit disposes the frame directly. The two View events set the toolbar or status bar to
 * the opposite of its current visibility.
 */
public void processEvent(int logicalEvent)
{
    if (logicalEvent == m_evtReadWatch) ObSbr_SoleusSync4();
    else if (logicalEvent == m_evtUpload) ObSbr_SoleusSync7();
    else if (logicalEvent == m_evtDelete) ObSbr_SoleusSync6();
    else if (logicalEvent == m_evtExit) m_window.getFrame().dispose();
    else if (logicalEvent == m_evtConnect) ObSbr_SoleusSync8();
    else if (logicalEvent == m_evtSiteRedirected) ObSbr_SoleusSync9();
    else if (logicalEvent == m_evtViewToolbar) m_window.settoolbarVisible(!m_window.gettoolbarVisible());
    else if (logicalEvent == m_evtViewStatusBar) m_window.setStatusBarVisible(!m_window.getStatusBar().isVisible());
}

/**
 * The function's local variable group. It adds the Work, Panel and Environment variables in that
 * order, and handlers look each one up by name with getVariable.
 */
final class SoleusSync_ObDat extends ObVariableGroupX
{
    public SoleusSync_ObDat(ObFunction fnc)
    {
        super(ObVariableGroup.VT_LOCAL, fnc);
        // The same name constants are used again at every lookup, so a variable added here under
        // one name must be read under that name.
        addVariable(m_strVarSoleusSync_Work, initvarSoleusSync_SoleusSync_Work());
        addVariable(m_strVarSoleusSync_Panel, initvarSoleusSync_SoleusSync_Panel());
        addVariable(m_strVarSoleusSync_Environment, initvarSoleusSync_SoleusSync_Environment());
    }

    public ObVariableX initvarSoleusSync_SoleusSync_Work()
    {
        ObVariableX var = new ObVariableX(this, "varSoleusSync_SoleusSync_Work");
        // SerialPort and WatchData hold Java objects passed between called functions; Delete casts
        // WatchData to WatchData, so it should only take DevFetch's output.
        var.addField(m_strVarSerialPort, new ObObjFld((byte)0, 0, 0, 'j', m_strVarSerialPort, "", m_obapp));
        var.addField(m_strVarWatchData, new ObObjFld((byte)0, 0, 0, 'j', m_strVarWatchData, "", m_obapp));
        // AccessToken stays blank until SiteRedirected stores a checked token, and Upload does
        // nothing while it equals m_blankValue.
        var.addField(m_strVarAccessToken, new ObCharFld((byte)0, 1024, 'c', m_strVarAccessToken, true, true, false, "", m_obapp, false));
        // ActivityType is filled from the SoleusSync.ActivityType run option and passed on to
        // Upload2Strava.
        var.addField(m_strVarActivityType, new ObCharFld((byte)0, 20, 'c', m_strVarActivityType, false, false, false, "", m_obapp, false));
        // debugYN is filled from the SoleusSync.Debug run option and passed to GetSerialPort,
        // DevLink, DevFetch and Upload2Strava.
        var.addField(m_strVardebugYN, new ObCharFld((byte)0, 1, 'c', m_strVardebugYN, false, false, false, "", m_obapp, false));
        // FileNumber is set from the selected grid row by ObSbr_SoleusSync11; Delete parses it as
        // an int.
        var.addField(m_strVarFileNumber, new ObCharFld((byte)0, 20, 'c', m_strVarFileNumber, false, false, false, "", m_obapp, false));
        return var;
    }

    /**
     * The panel fields that ObUserAPI.setValue fills when the Strava browser is redirected.
     */
    public ObVariableX initvarSoleusSync_SoleusSync_Panel()
    {
        ObVariableX var = new ObVariableX(this, "varSoleusSync_SoleusSync_Panel");
        var.addField(m_strVarExternalURL, new ObCharFld((byte)2, 1024, 'c', m_strVarExternalURL, true, true, false, "", m_obapp, false));
        // AuthRequestCode is the code that ObSbr_SoleusSync9 exchanges for a token; a non-blank
        // AuthError stops that exchange before it starts.
        var.addField(m_strVarAuthRequestCode, new ObCharFld((byte)2, 256, 'c', m_strVarAuthRequestCode, true, true, false, "", m_obapp, false));
        var.addField(m_strVarAuthError, new ObCharFld((byte)2, 256, 'c', m_strVarAuthError, true, true, false, "", m_obapp, false));
        return var;
    }

    public ObVariableX initvarSoleusSync_SoleusSync_Environment()
    {
        ObVariableX var = new ObVariableX(this, "varSoleusSync_SoleusSync_Environment");
        // After each call ReturnedStatus is compared with m_blankValue, and any text other than
        // blanks counts as a failure.
        var.addField(m_strFldReturnedStatus, new ObCharFld((byte)4, 7, 'c', m_strFldReturnedStatus, false, false, false, "", m_obapp, false));
        var.addField(m_strFldReturningStatus, new ObCharFld((byte)4, 7, 'c', m_strFldReturningStatus, false, false, false, "", m_obapp, false));
        var.addField(m_strFldCallStatus, new ObCharFld((byte)4, 7, 'c', m_strFldCallStatus, false, false, false, "", m_obapp, false));
        return var;
    }
}

/**
 * The grid: the rows ActFetch filled, in its row fields' order.
 */
final class SoleusSync_GridModel extends AbstractTableModel
{
    /**
     * Column titles come from the single comma-separated message Grid.Columns, split in order; it
     * needs at least one name per entry of m_fields, or getColumnName throws
     * ArrayIndexOutOfBoundsException.
     */
    final String[] m_columns = getLocalisationProperty("Grid.Columns").split(",");
    final String[] m_fields = { "FileNumber", "ActStartDate", "ActStartTime", "ActEndTime", "GPSyn", "Kilometers", "Miles", "MetPace", "EngPace", "SyncedYN", "UploadFile" };
    /**
     * The grid starts empty, with no rows and a count of 0, until the first Read Watch.
     */
    ObVariableX[] m_rows = new ObVariableX[0];
    /**
     * The row count comes from ActFetch's RowsFetched value. The JTable asks getValueAt only for
     * rows below this count, so m_rows must hold at least that many entries.
     */
    int m_rowCount;

    public int getRowCount() { return m_rowCount; }
    public int getColumnCount() { return m_fields.length; }
    public String getColumnName(int column) { return m_columns[column]; }
    /**
     * Each cell is the text form of the row field named by m_fields[column]; for example, column 7
     * reads MetPace.
     */
    public Object getValueAt(int row, int column) { return m_rows[row].getField(m_fields[column]).toString(); }
}

/**
 * Builds the window: menus, toolbar, grid and status bar, and the logical events they raise.
 */
void ObSbr_SoleusSync1()
{
    SoleusSync_ObDat v = (SoleusSync_ObDat)getDatVariable();
    ObClientApp app = (ObClientApp)getApp();
    // Run options are copied into Work once, when the window is built, so an option changed later
    // is not seen.
    v.getVariable(m_strVarSoleusSync_Work).getAsObCharFldField(m_strVardebugYN).assign(new ObCharFld(app.getRunOptionValue2("SoleusSync.Debug")));
    v.getVariable(m_strVarSoleusSync_Work).getAsObCharFldField(m_strVarActivityType).assign(new ObCharFld(app.getRunOptionValue2("SoleusSync.ActivityType")));

    m_window = new ObWindowGui(app);
    // The panel's ObWindowData holds the logical events, and menu items and buttons refer to those
    // events by number.
    m_panel = new ObPanel(this, m_window);
    final ObWindowData data = m_panel.getPanelData();
    m_window.setText(getLocalisationProperty("Title"));
    // Each event is registered with a number, a name and an optional key stroke. The name is what
    // outside callers such as ObUserAPI.processLogicalEvent use to pick an event, and the window
    // test expects the key stroke as the accelerator of every item that raises it.
    data.addLogicalEvent(m_evtReadWatch, "ReadWatch", "ctrl R");
    data.addLogicalEvent(m_evtUpload, "Upload", "ctrl U");
    data.addLogicalEvent(m_evtDelete, "Delete", null);
    data.addLogicalEvent(m_evtExit, "Exit", null);
    data.addLogicalEvent(m_evtConnect, "Connect", "ctrl K");
    data.addLogicalEvent(m_evtViewToolbar, "ViewToolbar", null);
    data.addLogicalEvent(m_evtViewStatusBar, "ViewStatusBar", null);
    // No menu item or button raises SiteRedirected; it comes from outside the window, from the
    // Strava browser or from ObUserAPI.processLogicalEvent.
    data.addLogicalEvent(m_evtSiteRedirected, "SiteRedirected", null);

    ObMenubarGui menubar = new ObMenubarGui(app);
    // Control ids are 5376 plus an offset: the menubar is 5377, the menus are 5378, 5383 and 5385,
    // the File items 5379 to 5382, Connect 5384, and the View items 59392 and 59393.
    ObCtrlData menubarData = new ObCtrlData(5376 + 1, data, menubar);
    m_window.setMenubar(menubar);
    ObMenuData menu = ObSbr_SoleusSync2(menubar, menubarData, 5376 + 2, "Menu.File");
    menu.addItem(5376 + 3, m_evtReadWatch, getLocalisationProperty("Menu.ReadWatch"), getLocalisationProperty("Menu.ReadWatch.Hint"));
    menu.addItem(5376 + 4, m_evtUpload, getLocalisationProperty("Menu.Upload"), getLocalisationProperty("Menu.Upload.Hint"));
    menu.addItem(5376 + 5, m_evtDelete, getLocalisationProperty("Menu.Delete"), getLocalisationProperty("Menu.Delete.Hint"));
    menu.addItem(5376 + 6, m_evtExit, getLocalisationProperty("Menu.Exit"), getLocalisationProperty("Menu.Exit.Hint"));
    menu = ObSbr_SoleusSync2(menubar, menubarData, 5376 + 7, "Menu.Strava");
    menu.addItem(5376 + 8, m_evtConnect, getLocalisationProperty("Menu.Connect"), getLocalisationProperty("Menu.Connect.Hint"));
    menu = ObSbr_SoleusSync2(menubar, menubarData, 5376 + 9, "Menu.View");
    menu.addItem(5376 + 54016, m_evtViewToolbar, getLocalisationProperty("Menu.Toolbar"), getLocalisationProperty("Menu.Toolbar.Hint"));
    menu.addItem(5376 + 54017, m_evtViewStatusBar, getLocalisationProperty("Menu.StatusBar"), getLocalisationProperty("Menu.StatusBar.Hint"));

    JToolBar toolbar = new JToolBar();
    // setFloatable(false) keeps the toolbar from being dragged out of the window.
    toolbar.setFloatable(false);
    // Buttons are added in the order Read Watch, Connect, Upload, and the window test expects
    // exactly three of them.
    ObSbr_SoleusSync3(toolbar, "Tool.ReadWatch", m_evtReadWatch);
    ObSbr_SoleusSync3(toolbar, "Tool.Connect", m_evtConnect);
    ObSbr_SoleusSync3(toolbar, "Tool.Upload", m_evtUpload);
    m_window.addToolbar(toolbar);

    // Single selection lets ObSbr_SoleusSync11 work on the one row that getSelectedRow reports.
    m_grid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_window.setContent(new JScrollPane(m_grid));
    // The frame is sized at 900 by 500 pixels once its content is in place.
    m_window.getFrame().setSize(900, 500);
}

/**
 * Adds a menu to the menubar; its text and hint are the messages key and key + ".Hint".
 */
ObMenuData ObSbr_SoleusSync2(ObMenubarGui menubar, ObCtrlData menubarData, int id, String key)
{
    ObMenuGui menuGui = new ObMenuGui((ObClientApp)getApp());
    // The menu data is linked under menubarData with the given id, and items added to the returned
    // ObMenuData appear in this menu.
    ObMenuData menuData = new ObMenuData(id, menubarData, menuGui);
    menuGui.setText(getLocalisationProperty(key));
    menuGui.setHintText(getLocalisationProperty(key + ".Hint"));
    menubar.addChild(menuGui);
    menuGui.setDefaultFont();
    return menuData;
}

/**
 * Adds a toolbar button that raises the logical event; its text and tooltip are the messages key
 * and key + ".Hint".
 */
void ObSbr_SoleusSync3(JToolBar toolbar, String key, final int logicalEvent)
{
    JButton button = new JButton(getLocalisationProperty(key));
    button.setToolTipText(getLocalisationProperty(key + ".Hint"));
    // logicalEvent is final so the anonymous listener can capture it.
    button.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            // A click goes through the panel's logical event processing, the same path a menu item
            // or accelerator takes, and ends up in processEvent.
            getPanel().getPanelData().processLogicalEvent(logicalEvent);
        }
    });
    toolbar.add(button);
}

/**
 * Read Watch: finds the watch's port, links the watch, fetches its records, unlinks it and lists
 * its activities. When a step fails the grid keeps its rows.
 */
void ObSbr_SoleusSync4()
{
    SoleusSync_ObDat v = (SoleusSync_ObDat)getDatVariable();
    ObVariableX work = v.getVariable(m_strVarSoleusSync_Work);
    GetSerialPort_ObFnc getSerialPort = new GetSerialPort_ObFnc(getApp());
    // Each called function is a fresh instance; its named input variable is filled before
    // getApp().call runs it.
    getSerialPort.getInVariable().getVariable("GetSerialPort_Input").getAsObCharFldField(m_strVardebugYN).assign(work.getAsObCharFldField(m_strVardebugYN));
    // The call's status goes into ReturnedStatus and is then compared with the seven-blank
    // m_blankValue; trailing blanks are ignored, so an empty status counts as success.
    setReturnedStatus(getApp().call(getSerialPort));
    if (v.getVariable(m_strVarSoleusSync_Environment).getAsObCharFldField(m_strFldReturnedStatus).isNotEqual(m_blankValue))
    {
        // The message key is built from the status, so a status of ERR gives
        // Status.GetSerialPort.ERR. Without a port there is nothing to unlink, so the method
        // returns here.
        ObSbr_SoleusSync10("Status.GetSerialPort." + v.getVariable(m_strVarSoleusSync_Environment).getAsObCharFldField(m_strFldReturnedStatus).getValue());
        return;
    }
    // The port object from GetSerialPort's output is kept in Work for linking, fetching and
    // unlinking.
    work.getAsObObjFldField(m_strVarSerialPort).set(getSerialPort.getOutVariable().getVariable("GetSerialPort_Output").getAsObObjFldField(m_strVarSerialPort));

    // failure stays null only when both link and fetch succeed; otherwise it holds the message key
    // shown after unlinking.
    String failure = null;
    DevLink_ObFnc devLink = new DevLink_ObFnc(getApp());
    devLink.getInVariable().getVariable("DevLink_Input").getAsObObjFldField(m_strVarSerialPort).set(work.getAsObObjFldField(m_strVarSerialPort));
    devLink.getInVariable().getVariable("DevLink_Input").getAsObCharFldField(m_strVardebugYN).assign(work.getAsObCharFldField(m_strVardebugYN));
    setReturnedStatus(getApp().call(devLink));
    if (v.getVariable(m_strVarSoleusSync_Environment).getAsObCharFldField(m_strFldReturnedStatus).isNotEqual(m_blankValue))
    {
        failure = "Status.DevLink.ERR";
    }
    else
    {
        // DevFetch runs only after a successful link.
        DevFetch_ObFnc devFetch = new DevFetch_ObFnc(getApp());
        devFetch.getInVariable().getVariable("DevFetch_Input").getAsObObjFldField(m_strVarSerialPort).set(work.getAsObObjFldField(m_strVarSerialPort));
        devFetch.getInVariable().getVariable("DevFetch_Input").getAsObCharFldField(m_strVardebugYN).assign(work.getAsObCharFldField(m_strVardebugYN));
        setReturnedStatus(getApp().call(devFetch));
        if (v.getVariable(m_strVarSoleusSync_Environment).getAsObCharFldField(m_strFldReturnedStatus).isNotEqual(m_blankValue))
        {
            failure = "Status.DevFetch.ERR";
        }
        else
        {
            // WatchData is replaced only after a successful fetch, so a failure leaves both the
            // stored data and the grid as they were.
            work.getAsObObjFldField(m_strVarWatchData).set(devFetch.getOutVariable().getVariable("DevFetch_Output").getAsObObjFldField(m_strVarWatchData));
        }
    }

    // the port is closed whether or not the watch linked
    DevUnlink_ObFnc devUnlink = new DevUnlink_ObFnc(getApp());
    devUnlink.getInVariable().getVariable("DevUnlink_Input").getAsObObjFldField(m_strVarSerialPort).set(work.getAsObObjFldField(m_strVarSerialPort));
    // Unlink runs whatever the outcome of link and fetch, and its status does not affect the
    // message shown.
    getApp().call(devUnlink);
    if (failure != null)
    {
        ObSbr_SoleusSync10(failure);
        return;
    }
    // ActFetch is run again on the new watch data, and the status shows its row count, for example
    // "2 activities read from the watch".
    ObSbr_SoleusSync5();
    ObSbr_SoleusSync10("Status.Read", String.valueOf(m_gridModel.m_rowCount));
}

/**
 * Lists the activities of the watch data in the grid, the newest first.
 */
void ObSbr_SoleusSync5()
{
    SoleusSync_ObDat v = (SoleusSync_ObDat)getDatVariable();
    ActFetch_ObFnc actFetch = new ActFetch_ObFnc(getApp());
    // ActFetch reads the watch object from its ActFetch_Watch input variable.
    actFetch.getInVariable().getVariable("ActFetch_Watch").getAsObObjFldField(m_strVarWatchData).set(v.getVariable(m_strVarSoleusSync_Work).getAsObObjFldField(m_strVarWatchData));
    getApp().call(actFetch);
    ObIntFld rowCount = new ObIntFld(0);
    // RowsFetched is read from ActFetch's ActFetch_Control input variable after the call, as a
    // long narrowed into an int field.
    rowCount.assign(actFetch.getInVariable().getVariable("ActFetch_Control").getAsObLongFldField("RowsFetched"));
    // The grid takes ActFetch's output row array, in the order ActFetch filled it.
    m_gridModel.m_rows = actFetch.getOutVariable().getVariableArray("ActFetch_FetchedData");
    m_gridModel.m_rowCount = rowCount.getValue();
    // This makes the JTable read the row count and cells again. On a full data change JTable also
    // clears its selection, so the next Delete or Upload needs a row selected again.
    m_gridModel.fireTableDataChanged();
}

/**
 * Delete Activity: marks the selected row's activity deleted and lists the activities again.
 */
void ObSbr_SoleusSync6()
{
    SoleusSync_ObDat v = (SoleusSync_ObDat)getDatVariable();
    // With no row selected, ObSbr_SoleusSync11 has already shown Status.NoSelection.
    if (!ObSbr_SoleusSync11())
        return;
    // The file number text is later parsed as an int to find the activity record; text that is not
    // a number throws NumberFormatException.
    String fileNumber = v.getVariable(m_strVarSoleusSync_Work).getAsObCharFldField(m_strVarFileNumber).getValue();
    ((WatchData)v.getVariable(m_strVarSoleusSync_Work).getAsObObjFldField(m_strVarWatchData).getValue()).getActivityRecord(Integer.parseInt(fileNumber)).dltActivity();
    // Listing again shows the row's new state; in the window test the SyncedYN column then reads
    // Deleted and the date is blank.
    ObSbr_SoleusSync5();
    ObSbr_SoleusSync10("Status.Deleted", fileNumber);
}

/**
 * Upload to Strava: sends the selected row's activity with the access token that Connect got,
 * then lists the activities again. With debugYN "Y" the TCX is only written to a file.
 */
void ObSbr_SoleusSync7()
{
    SoleusSync_ObDat v = (SoleusSync_ObDat)getDatVariable();
    ObVariableX work = v.getVariable(m_strVarSoleusSync_Work);
    // A blank token means Connect has not succeeded, so nothing is sent.
    if (work.getAsObCharFldField(m_strVarAccessToken).isEqual(m_blankValue))
    {
        ObSbr_SoleusSync10("Status.NotConnected");
        return;
    }
    if (!ObSbr_SoleusSync11())
        return;
    Upload2Strava_ObFnc upload = new Upload2Strava_ObFnc(getApp());
    ObVariableX input = upload.getInVariable().getVariable("Upload2Strava_Input");
    input.getAsObCharFldField(m_strVarFileNumber).assign(work.getAsObCharFldField(m_strVarFileNumber));
    input.getAsObCharFldField(m_strVarActivityType).assign(work.getAsObCharFldField(m_strVarActivityType));
    input.getAsObCharFldField(m_strVarAccessToken).assign(work.getAsObCharFldField(m_strVarAccessToken));
    input.getAsObCharFldField(m_strVardebugYN).assign(work.getAsObCharFldField(m_strVardebugYN));
    upload.getInVariable().getVariable("Upload2Strava_Watch").getAsObObjFldField(m_strVarWatchData).set(work.getAsObObjFldField(m_strVarWatchData));
    // The upload's status is stored before the grid is listed again, so the check below still sees
    // it.
    setReturnedStatus(getApp().call(upload));
    // Listing before the status is read lets the SyncedYN column show what Upload2Strava changed,
    // for example Data Sent after a good upload.
    ObSbr_SoleusSync5();
    String fileNumber = work.getAsObCharFldField(m_strVarFileNumber).getValue();
    // UploadId is read from the called function's own data group, not from its outputs.
    String uploadId = upload.getDatVariable().getVariable("Upload2Strava_Work").getAsObCharFldField("UploadId").getValue();
    // The message is picked in this order: a non-blank status, then debug mode, then an empty
    // upload id, then success with the id. For example, an expired token gives a blank status but
    // no id, so Status.Upload.NoId is shown.
    if (v.getVariable(m_strVarSoleusSync_Environment).getAsObCharFldField(m_strFldReturnedStatus).isNotEqual(m_blankValue))
        ObSbr_SoleusSync10("Status.Upload.ERR", fileNumber);
    else if (work.getAsObCharFldField(m_strVardebugYN).isEqual(m_yesValue))
        ObSbr_SoleusSync10("Status.Upload.Debug", fileNumber);
    else if (uploadId.length() == 0)
        ObSbr_SoleusSync10("Status.Upload.NoId", fileNumber);
    else
        ObSbr_SoleusSync10("Status.Upload", fileNumber, uploadId);
}

/**
 * Connect: opens the Strava authorize page in a browser; SiteRedirected follows.
 */
void ObSbr_SoleusSync8()
{
    ObApplication app = getApp();
    // The URL is AuthorizeURL followed by ?client_id=, &response_type=code, &redirect_uri= and
    // &scope=activity:write. The redirect URL is also passed on its own, and the browser raises
    // SiteRedirected once it reaches that URL.
    OAuthBrowserPanel.launchPanel(this, app.getRunOptionValue2("Strava.AuthorizeURL") + "?client_id=" + app.getRunOptionValue2("Strava.ClientID")
        + "&response_type=code&redirect_uri=" + app.getRunOptionValue2("Strava.RedirectURL") + "&scope=activity:write", app.getRunOptionValue2("Strava.RedirectURL"));
    // At this point the status only says that a connection is being made; the token arrives later
    // through SiteRedirected.
    ObSbr_SoleusSync10("Status.Connecting");
}

/**
 * SiteRedirected: exchanges the code the browser brought back for an access token and checks it.
 */
void ObSbr_SoleusSync9()
{
    SoleusSync_ObDat v = (SoleusSync_ObDat)getDatVariable();
    ObApplication app = getApp();
    ObVariableX panel = v.getVariable(m_strVarSoleusSync_Panel);
    // A non-blank AuthError, such as access_denied, is shown and no token is requested.
    if (panel.getAsObCharFldField(m_strVarAuthError).isNotEqual(m_blankValue))
    {
        ObSbr_SoleusSync10("Status.AuthError", panel.getAsObCharFldField(m_strVarAuthError).getValue());
        return;
    }
    // The code from the redirect is exchanged at TokenURL, using the client id and secret from the
    // run options.
    String token = OAuthAccess.getAccessToken(app.getRunOptionValue2("Strava.TokenURL"), app.getRunOptionValue2("Strava.ClientID"),
        app.getRunOptionValue2("Strava.ClientSecret"), panel.getAsObCharFldField(m_strVarAuthRequestCode).getValue());
    // An empty token skips the athlete check. An empty result from either step gives
    // Status.ExchangeFailed and leaves the stored token unchanged.
    String athlete = (token.length() == 0) ? "" : OAuthAccess.checkAccessToken(app.getRunOptionValue2("Strava.AthleteURL"), token);
    if (athlete.length() == 0)
    {
        ObSbr_SoleusSync10("Status.ExchangeFailed");
        return;
    }
    // The token is stored only after the athlete check returns text, which Status.Connected then
    // shows, for example athlete 4711.
    v.getVariable(m_strVarSoleusSync_Work).getAsObCharFldField(m_strVarAccessToken).assign(new ObCharFld(token));
    ObSbr_SoleusSync10("Status.Connected", athlete);
}

/**
 * Shows the message of that key, its {0}-style parameters filled in, in status bar pane 0.
 */
void ObSbr_SoleusSync10(String key, Object... parameters)
{
    // MessageFormat treats single quotes as escape characters, so a message needs '' to show a
    // literal quote, even when no parameters are given.
    m_window.setStatusbar(0, MessageFormat.format(getLocalisationProperty(key), parameters));
}

/**
 * Puts the selected row's file number in FileNumber; false, with a message, when no row is
 * selected.
 */
boolean ObSbr_SoleusSync11()
{
    SoleusSync_ObDat v = (SoleusSync_ObDat)getDatVariable();
    // getSelectedRow gives -1 when no row is selected.
    int row = m_grid.getSelectedRow();
    if (row < 0)
    {
        ObSbr_SoleusSync10("Status.NoSelection");
        return false;
    }
    // The view row index is used directly on m_rows; no row sorter is set on this grid, so view
    // rows and model rows match.
    v.getVariable(m_strVarSoleusSync_Work).getAsObCharFldField(m_strVarFileNumber).assign(m_gridModel.m_rows[row].getAsObCharFldField(m_strVarFileNumber));
    return true;
}

/**
 * Set by ObSbr_SoleusSync1 and null until then, so processEvent and the handlers need the window
 * built first.
 */
ObWindowGui m_window;
/**
 * Created together with the function and shared with the JTable; ObSbr_SoleusSync5 replaces its
 * rows.
 */
final SoleusSync_GridModel m_gridModel = new SoleusSync_GridModel();
final JTable m_grid = new JTable(m_gridModel);
/**
 * isEqual and isNotEqual ignore trailing blanks, so an empty status equals this seven-blank value.
 */
ObCharFld m_blankValue = new ObCharFld(" ", 7);
/**
 * debugYN is compared with this value to choose the debug upload message.
 */
ObCharFld m_yesValue = new ObCharFld("Y", 1);
/**
 * Logical event numbers 1 to 8 are registered in ObSbr_SoleusSync1 and matched in processEvent, so
 * each number must be distinct.
 */
public final int m_evtReadWatch = 1;
public final int m_evtUpload = 2;
public final int m_evtDelete = 3;
public final int m_evtExit = 4;
public final int m_evtConnect = 5;
public final int m_evtViewToolbar = 6;
public final int m_evtViewStatusBar = 7;
public final int m_evtSiteRedirected = 8;
/**
 * These are field names in the Work and Panel variables, and the called functions' input variables
 * use the same names, for example debugYN in GetSerialPort_Input.
 */
public final String m_strVarSerialPort = "SerialPort";
public final String m_strVarWatchData = "WatchData";
public final String m_strVarAccessToken = "AccessToken";
public final String m_strVarActivityType = "ActivityType";
public final String m_strVardebugYN = "debugYN";
public final String m_strVarFileNumber = "FileNumber";
public final String m_strVarExternalURL = "ExternalURL";
public final String m_strVarAuthRequestCode = "AuthRequestCode";
public final String m_strVarAuthError = "AuthError";
/**
 * These are the names under which SoleusSync_ObDat adds its three variables.
 */
public final String m_strVarSoleusSync_Work = "SoleusSync_Work";
public final String m_strVarSoleusSync_Panel = "SoleusSync_Panel";
public final String m_strVarSoleusSync_Environment = "SoleusSync_Environment";
/**
 * These are the field names of the Environment variable.
 */
public final String m_strFldReturnedStatus = "ReturnedStatus";
public final String m_strFldReturningStatus = "ReturningStatus";
public final String m_strFldCallStatus = "CallStatus";
}
