/*
 * Checks the TCX built from hand-made watch records. Each test fills m_data, upload runs the
 * Upload2Strava function on it, and with debugYN "Y" tcx parses the XMLdata<N>.tcx file written
 * beside the compiled classes. The serial id is static on ActivityRecord, so a test sets it itself
 * and it is cleared after each test.
 */
package com.cytara.soleus.comm;

import static com.cytara.soleus.comm.WatchRecordTest.activity;
import static com.cytara.soleus.comm.WatchRecordTest.gps;
import static com.cytara.soleus.comm.WatchRecordTest.lap;
import static org.junit.Assert.assertEquals;

import GarriLia.ObFunction.ObUserApp;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObObjFld;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The TCX that Upload2Strava builds, written to XMLdata<N>.tcx with debugYN "Y".
 */
public class Upload2StravaTest
{
    private final WatchData m_data = new WatchData();

    /**
     * Without this the serial would carry into the next test, which may expect no UnitId.
     */
    @After
    public void forgetTheSerial()
    {
        ActivityRecord.setSerialId(null);
    }

    /**
     * Returns the function's status: "" on success and "ERR" when the TCX cannot be built. The
     * file number also names the debug file.
     */
    private String upload(String fileNumber, String debugYN)
    {
        Upload2Strava_ObFnc fnc = new Upload2Strava_ObFnc(new ObUserApp("test"));
        ObVariableX input = fnc.getInVariable().getVariable("Upload2Strava_Input");
        input.getAsObCharFldField("FileNumber").assign(new ObCharFld(fileNumber));
        input.getAsObCharFldField("ActivityType").assign(new ObCharFld("Running"));
        input.getAsObCharFldField("debugYN").assign(new ObCharFld(debugYN));
        fnc.getInVariable().getVariable("Upload2Strava_Watch").getAsObObjFldField("WatchData").set(new ObObjFld(m_data));
        return fnc.getApp().call(fnc).getValue();
    }

    private Document tcx(String fileNumber) throws Exception
    {
        assertEquals("", upload(fileNumber, "Y"));
        // The path is resolved against where the classes were loaded from, so the file is found
        // whatever the working directory.
        File file = new File(SoleusSync_ObFnc.class.getProtectionDomain().getCodeSource().getLocation().toURI().resolve("XMLdata" + fileNumber + ".tcx"));
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    private static String text(Element parent, String tag, int index)
    {
        // If there is no index-th tag, item returns null and the test fails with a
        // NullPointerException.
        return parent.getElementsByTagName(tag).item(index).getTextContent();
    }

    @Test
    public void eachLapHoldsItsTrackPointsAndTheUnitIdIsTheSerial() throws Exception
    {
        ActivityRecord.setSerialId("123456789abcde");
        // the GPS clock is an hour behind the watch
        m_data.addRecord(activity(0, 9, 5, 2));
        // Laps end 15 and 30 minutes after the start. Lap one therefore runs from 09:05:02 to
        // 09:20:02, which is 900 seconds, and lap two runs to 09:35:02.
        m_data.addRecord(lap(0, 1, 15, 300000, 2097152));
        m_data.addRecord(lap(0, 2, 30, 600000, 4194304));
        // On the watch clock the points fall at 09:05:02, 09:12:02 and 09:30:00. The first is not
        // written as a Trackpoint, so lap one holds only the 140 bpm point and lap two holds the
        // last point.
        m_data.addRecord(gps(0, 1, 8, 5, 2, 0, 0));
        m_data.addRecord(gps(0, 2, 8, 12, 2, 130000, 140));
        m_data.addRecord(gps(0, 3, 8, 30, 0, 590000, 150));
        Document doc = tcx("0");

        Element lap1 = (Element) doc.getElementsByTagName("Lap").item(0);
        assertEquals("2026-03-07T09:05:02+00:00", lap1.getAttribute("StartTime"));
        assertEquals("900", text(lap1, "TotalTimeSeconds", 0));
        assertEquals(1, lap1.getElementsByTagName("Trackpoint").getLength());
        assertEquals("2026-03-07T09:12:02+00:00", text(lap1, "Time", 0));
        assertEquals("140", text(lap1, "Value", 0));
        Element lap2 = (Element) doc.getElementsByTagName("Lap").item(1);
        assertEquals("2026-03-07T09:30:00+00:00", text(lap2, "Time", 0));
        assertEquals("123456789abcde", text(doc.getDocumentElement(), "UnitId", 0));
        assertEquals("2026-03-07T09:05:02Z", text(doc.getDocumentElement(), "Id", 0));
    }

    @Test
    public void aPointWithoutHeartRateHasNoHeartRateAndNoSerialNoUnitId() throws Exception
    {
        m_data.addRecord(activity(0, 9, 5, 2));
        m_data.addRecord(lap(0, 1, 15, 300000, 2097152));
        m_data.addRecord(gps(0, 1, 9, 5, 2, 0, 0));
        m_data.addRecord(gps(0, 2, 9, 10, 2, 100000, 0));
        Document doc = tcx("0");
        // Again the first point is not written, and the second has bpm 0, so no HeartRateBpm
        // element appears.
        assertEquals(1, doc.getElementsByTagName("Trackpoint").getLength());
        assertEquals(0, doc.getElementsByTagName("HeartRateBpm").getLength());
        assertEquals(0, doc.getElementsByTagName("UnitId").getLength());
    }

    @Test
    public void aTcxThatCannotBeBuiltIsErrAndNotSent() throws Exception
    {
        m_data.addRecord(activity(0, 9, 5, 2));
        m_data.addRecord(lap(0, 1, 30, 300000, 2097152));
        // the second lap ends before the first one did
        m_data.addRecord(lap(0, 2, 15, 600000, 4194304));
        // With debug off, the build failure still comes back as ERR, and the activity's synced
        // flag keeps its single-space value.
        assertEquals("ERR", upload("0", "N"));
        assertEquals(" ", m_data.getActivityRecord(0).getSynced());
    }
}
