/*
 * Builds a Training Center XML (TCX) document for one recorded activity from watch data, then
 * posts it to Strava's uploads endpoint. GarriLia runs the steps in a fixed order. Step 4 writes
 * the TCX into an in-memory byte stream and stores it in the Work variable's XMLStream field. Step
 * 5 reads that stream back, posts it with the caller's access token, and records the returned
 * upload id on the activity record. The input, output and local variable groups are shared by
 * every step through the get*Variable methods. Step 2 raises the returned flag that stops GarriLia
 * after a failure.
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObCallMgr;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObObjFld;

import com.lannetec.oauth.OAuthAccess;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Iterator;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.joda.time.Interval;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class Upload2Strava_ObFnc extends ObFunction
{
/**
 * Installs a new local group holding the Work and Environment variables, which the steps later
 * reach through getDatVariable, and registers the function under the name
 * WebFunctions.UploadAct2Strava.
 */
public Upload2Strava_ObFnc(ObCallMgr obcallmgr)
{
    super(obcallmgr);
    Upload2Strava_ObDat varObDat = new Upload2Strava_ObDat(this);
    super.setLocalVariable(varObDat);
    setFunctionName("WebFunctions.UploadAct2Strava");
}

/**
 * Creates the input group on first use and hands back the same instance afterwards, so the
 * FileNumber, debugYN, AccessToken, ActivityType and WatchData that steps 4 and 5 read all come
 * from one group.
 */
public ObVariableGroup getInVariable()
{
    if (m_in == null) m_in = new Upload2Strava_ObIn(this);
    return m_in;
}

public ObVariableGroup getOutVariable()
{
    if (m_out == null) m_out = new Upload2Strava_ObOut(this);
    return m_out;
}

/**
 * Builds a new local group only if none is held yet, so the XMLStream written by step 4 is the one
 * step 5 reads.
 */
public ObVariableGroup getDatVariable()
{
    if (m_locVariable == null) m_locVariable = new Upload2Strava_ObDat(this);
    return m_locVariable;
}

/**
 * These accessors read and write fields of Upload2Strava_Environment. ReturningStatus is the field step 4
 * clears and sets to ERR.
 */
public void setReturnedStatus(ObCharFld returned)
{
    ((Upload2Strava_ObDat)getDatVariable()).getVariable("Upload2Strava_Environment").getField("ReturnedStatus").assign(returned);
}

public void setReturningStatus(ObCharFld returning)
{
    ((Upload2Strava_ObDat)getDatVariable()).getVariable("Upload2Strava_Environment").getField("ReturningStatus").assign(returning);
}

public ObCharFld getReturningStatus()
{
    return (ObCharFld)((Upload2Strava_ObDat)getDatVariable()).getVariable("Upload2Strava_Environment").getField("ReturningStatus");
}

public void setCallStatus(ObCharFld status)
{
    ((Upload2Strava_ObDat)getDatVariable()).getVariable("Upload2Strava_Environment").getField("CallStatus").assign(status);
}

/**
 * Entry point that runs step 1, step 4 and then, unless debugging, step 5. It checks hasReturned
 * after each step, so a step that calls setReturn through step 2 ends the run before any later
 * step.
 */
public void GarriLia()
{
    ObFunction fnc = this;
    Upload2Strava_ObDat v = (Upload2Strava_ObDat)fnc.getDatVariable();
    Upload2Strava_ObIn in = (Upload2Strava_ObIn)fnc.getInVariable();
    Upload2Strava_ObOut out = (Upload2Strava_ObOut)fnc.getOutVariable();
    ObSbr_Upload2Strava1();
    if (hasReturned())
        return;
    ObSbr_Upload2Strava4();
    if (hasReturned())
        return;
    // Step 4 returns when it writes ERR, so a TCX that failed to build is not posted. When debugYN
    // is "Y", the TCX is built and saved but step 5 does not post it.
    if (in.getVariable("Upload2Strava_Input").getAsObCharFldField("debugYN").isNotEqual(yesFlag))
    {
        // Runs for any debugYN value that does not equal the one-character "Y" in yesFlag,
        // including a blank one.
        ObSbr_Upload2Strava5();
        if (hasReturned())
            return;
    }
}

/**
 * Local variable group with two variables. Work carries data between steps: the TCX stream, the
 * upload URL and the returned upload id. Environment holds short status fields. The three
 * constructors differ only in how the superclass is set up, and each adds the same two variables
 * in the same order.
 */
final class Upload2Strava_ObDat extends ObVariableGroupX
{
    public Upload2Strava_ObDat(ObFunction fnc1)
    {
        super(ObVariableGroup.VT_LOCAL, fnc1);
        addVariable("Upload2Strava_Work", initvarUpload2Strava_Upload2Strava_Work());
        addVariable("Upload2Strava_Environment", initvarUpload2Strava_Upload2Strava_Environment());
    }

    public Upload2Strava_ObDat(ObApplication obapp)
    {
        super(obapp, ObVariableGroup.VT_LOCAL);
        addVariable("Upload2Strava_Work", initvarUpload2Strava_Upload2Strava_Work());
        addVariable("Upload2Strava_Environment", initvarUpload2Strava_Upload2Strava_Environment());
    }

    public Upload2Strava_ObDat()
    {
        super(ObVariableGroup.VT_LOCAL, null);
        addVariable("Upload2Strava_Work", initvarUpload2Strava_Upload2Strava_Work());
        addVariable("Upload2Strava_Environment", initvarUpload2Strava_Upload2Strava_Environment());
    }

    /**
     * XMLStream is an object field, so it can hold the ByteArrayOutputStream from step 4.
     * UploadURL is 1024 characters wide and UploadId is 20.
     */
    public ObVariableX initvarUpload2Strava_Upload2Strava_Work()
    {
        ObVariableX var = new ObVariableX(this, "varUpload2Strava_Upload2Strava_Work");
        var.addField("XMLStream", new ObObjFld((byte)0, 0, 0, 'j', "XMLStream", "", m_obapp));
        var.addField("UploadURL", new ObCharFld((byte)0, 1024, 'c', "UploadURL", true, true, false, "", m_obapp, false));
        var.addField("UploadId", new ObCharFld((byte)0, 20, 'c', "UploadId", false, false, false, "", m_obapp, false));
        return var;
    }

    /**
     * Of these fields, only ReturnedStatus, ReturningStatus and CallStatus are touched by code
     * here. The status fields are 7 characters wide, which is room for a value such as "ERR".
     */
    public ObVariableX initvarUpload2Strava_Upload2Strava_Environment()
    {
        ObVariableX var = new ObVariableX(this, "varUpload2Strava_Upload2Strava_Environment");
        var.addField("Sqmx1ac", new ObCharFld((byte)4, 1, 'c', "Sqmx1ac", false, false, false, "", m_obapp, false));
        var.addField("Sqmx1bm", new ObCharFld((byte)4, 32, 'c', "Sqmx1bm", false, false, false, "", m_obapp, false));
        var.addField("Sqmx1bo", new ObCharFld((byte)4, 32, 'c', "Sqmx1bo", false, false, false, "", m_obapp, false));
        var.addField("Sqmx1c9", new ObCharFld((byte)4, 512, 'c', "Sqmx1c9", false, false, false, "", m_obapp, false));
        var.addField("Sqmx1e9", new ObCharFld((byte)4, 7, 'c', "Sqmx1e9", false, false, false, "", m_obapp, false));
        var.addField("Sqmx1ed", new ObCharFld((byte)4, 256, 'c', "Sqmx1ed", false, true, false, "", m_obapp, false));
        var.addField("Sqmx1eq", new ObCharFld((byte)4, 1, 'c', "Sqmx1eq", false, false, false, "", m_obapp, false));
        var.addField("Sqmx1eu", new ObCharFld((byte)4, 128, 'c', "Sqmx1eu", false, true, false, "", m_obapp, false));
        var.addField("Sqmx1g5", new ObCharFld((byte)4, 32, 'c', "Sqmx1g5", false, false, false, "", m_obapp, false));
        var.addField("Sqmx0r4", new ObCharFld((byte)4, 7, 'c', "Sqmx0r4", false, false, false, "", m_obapp, false));
        var.addField("ReturnedStatus", new ObCharFld((byte)4, 7, 'c', "ReturnedStatus", false, false, false, "", m_obapp, false));
        var.addField("ReturningStatus", new ObCharFld((byte)4, 7, 'c', "ReturningStatus", false, false, false, "", m_obapp, false));
        var.addField("Sqmx0ra", new ObCharFld((byte)4, 7, 'c', "Sqmx0ra", false, false, false, "", m_obapp, false));
        var.addField("Sqmx0rc", new ObCharFld((byte)4, 7, 'c', "Sqmx0rc", false, false, false, "", m_obapp, false));
        var.addField("Sqmx0re", new ObCharFld((byte)4, 7, 'c', "Sqmx0re", false, false, false, "", m_obapp, false));
        var.addField("CallStatus", new ObCharFld((byte)4, 7, 'c', "CallStatus", false, false, false, "", m_obapp, false));
        var.addField("Sqmx0s3", new ObCharFld((byte)4, 1, 'c', "Sqmx0s3", false, false, false, "", m_obapp, false));
        var.addField("Sqmx0xh", new ObCharFld((byte)4, 32, 'c', "Sqmx0xh", false, false, false, "", m_obapp, false));
        return var;
    }
}


/**
 * Step 1 only fetches the three variable groups and changes no state.
 */
void ObSbr_Upload2Strava1()
{
    ObFunction fnc = this;
    Upload2Strava_ObDat v = (Upload2Strava_ObDat)fnc.getDatVariable();
    Upload2Strava_ObIn in = (Upload2Strava_ObIn)fnc.getInVariable();
    Upload2Strava_ObOut out = (Upload2Strava_ObOut)fnc.getOutVariable();
}

/**
 * Step 2 sets the returned flag that GarriLia tests through hasReturned. Step 4 calls it after
 * writing ERR, so step 5 does not post a missing or partial TCX.
 */
void ObSbr_Upload2Strava2()
{
    ObFunction fnc = this;
    Upload2Strava_ObDat v = (Upload2Strava_ObDat)fnc.getDatVariable();
    Upload2Strava_ObIn in = (Upload2Strava_ObIn)fnc.getInVariable();
    Upload2Strava_ObOut out = (Upload2Strava_ObOut)fnc.getOutVariable();
    setReturn();
}

/**
 * Step 3 only fetches the variable groups and has no effect.
 */
void ObSbr_Upload2Strava3()
{
    ObFunction fnc = this;
    Upload2Strava_ObDat v = (Upload2Strava_ObDat)fnc.getDatVariable();
    Upload2Strava_ObIn in = (Upload2Strava_ObIn)fnc.getInVariable();
    Upload2Strava_ObOut out = (Upload2Strava_ObOut)fnc.getOutVariable();
}

/**
 * Step 4 reads the run number, debug flag and watch data from the input, then writes the TCX for
 * that run into a byte stream. The document holds one Activity with a Lap for each of the run's
 * laps, the GPS points that fall in each lap, and a Creator element. Any failure while writing
 * sets ReturningStatus to ERR and calls step 2.
 */
void ObSbr_Upload2Strava4()
{
    ObFunction fnc = this;
    Upload2Strava_ObDat v = (Upload2Strava_ObDat)fnc.getDatVariable();
    Upload2Strava_ObIn in = (Upload2Strava_ObIn)fnc.getInVariable();
    Upload2Strava_ObOut out = (Upload2Strava_ObOut)fnc.getOutVariable();
    String debugYN = in.getVariable("Upload2Strava_Input").getAsObCharFldField("debugYN").getValue();
    WatchData wData = (WatchData) in.getVariable("Upload2Strava_Watch").getAsObObjFldField("WatchData").getValue();
    String wipIdx = in.getVariable("Upload2Strava_Input").getAsObCharFldField("FileNumber").getValue();
    // FileNumber must parse as a plain integer: "12" gives run 12. A blank or non-numeric value
    // throws NumberFormatException here, before the try block, so it is not turned into ERR.
    int myRun=Integer.parseInt(wipIdx);
    // szTime prints the zone offset with a colon, for example 2015-06-01T07:30:00-04:00. idTime
    // prints no zone, so the activity Id gets a literal Z appended after it.
    DateTimeFormatter szTime= DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ");
    DateTimeFormatter idTime= DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
    ActivityRecord currAct = wData.getActivityRecord(myRun);
    // The stream outlives this step: it is stored in XMLStream for step 5, and in debug mode it is
    // also saved to a file in the finally block.
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    XMLOutputFactory xof = XMLOutputFactory.newInstance();
    XMLStreamWriter xtw = null;
    // Starting from a blank status means that ERR after this step can only come from the catch
    // block or from closing the writer.
    v.getVariable("Upload2Strava_Environment").getAsObCharFldField("ReturningStatus").set(new ObCharFld(" "));
    try{
        xtw = xof.createXMLStreamWriter(stream, "UTF-8");
        xtw.writeStartDocument("utf-8", "1.0");
        xtw.writeCharacters("\n");
        xtw.writeStartElement("TrainingCenterDatabase");
        // Declares the TCX v2 default namespace and the xsi prefix. The schemaLocation attribute
        // uses that prefix, and so does the xsi:type attribute on Creator.
        xtw.writeDefaultNamespace("http://www.garmin.com/xmlschemas/TrainingCenterDatabase/v2");
        xtw.writeNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        xtw.writeAttribute("http://www.w3.org/2001/XMLSchema-instance","schemaLocation", "http://www.garmin.com/xmlschemas/TrainingCenterDatabase/v2 http://www.garmin.com/xmlschemas/TrainingCenterDatabasev2.xsd");
        xtw.writeCharacters("\n");
        xtw.writeStartElement("Activities");
        xtw.writeCharacters("\n\t");
        xtw.writeStartElement("Activity");
        // The Sport attribute takes ActivityType as given; step 5 passes the same input to the
        // upload.
        xtw.writeAttribute("Sport", in.getVariable("Upload2Strava_Input").getAsObCharFldField("ActivityType").getValue());
        xtw.writeCharacters("\n\t");
        xtw.writeStartElement("Id");
        xtw.writeCharacters(idTime.print(currAct.getTimestamp())+"Z");
        xtw.writeEndElement();
        xtw.writeCharacters("\n\t\t");
        // The lap list covers every run, so each lap is filtered by lapRun. Laps are written in
        // list order.
        Iterator<LapRecord> itr = wData.lapRecords.iterator();
        while (itr.hasNext()) {
            LapRecord mylap = itr.next();
            if (mylap.lapRun == myRun) {
                boolean trackFound = false;
                // The Interval is discarded, but Joda-Time throws IllegalArgumentException when
                // the end is before the start. Such a lap therefore lands in the catch block and
                // ends the step with ERR.
                new Interval(mylap.lapStartDT, mylap.lapEndDT);
                xtw.writeStartElement("Lap");
                xtw.writeAttribute("StartTime", szTime.print(mylap.lapStartDT));
                xtw.writeCharacters("\n\t\t\t");
                xtw.writeStartElement("TotalTimeSeconds");
                // secondsBetween counts whole seconds and drops the remainder. A lap from
                // 10:00:00.000 to 10:05:30.900 gives 330.
                xtw.writeCharacters(String.valueOf(Seconds.secondsBetween(mylap.lapStartDT, mylap.lapEndDT).getSeconds()));
                xtw.writeEndElement();
                xtw.writeCharacters("\n\t\t\t");
                xtw.writeStartElement("DistanceMeters");
                xtw.writeCharacters(mylap.lapMtrs.toString());
                xtw.writeEndElement();
                xtw.writeCharacters("\n\t\t\t");
                xtw.writeStartElement("MaximumSpeed");
                xtw.writeCharacters(mylap.lapMaxSpd.toString());
                xtw.writeEndElement();
                xtw.writeCharacters("\n\t\t\t");
                xtw.writeStartElement("Calories");
                xtw.writeCharacters(mylap.lapCals.toString());
                xtw.writeEndElement();
                xtw.writeCharacters("\n\t\t\t");
                xtw.writeStartElement("Intensity");
                // Every lap gets the fixed values Active and Manual; neither is read from the lap
                // record.
                xtw.writeCharacters("Active");
                xtw.writeEndElement();
                xtw.writeCharacters("\n\t\t\t");
                xtw.writeStartElement("TriggerMethod");
                xtw.writeCharacters("Manual");
                xtw.writeEndElement();
                xtw.writeCharacters("\n\t\t\t");
                // Scans the whole GPS list once per lap. Shifting the bounds by 1 ms makes both
                // ends inclusive: a point stamped exactly at lapStartDT or lapEndDT is counted.
                // When lapSeg equals the activity's total lap count, there is no upper bound.
                Iterator<GpsRecord> trkitr = wData.gpsRecords.iterator();
                while (trkitr.hasNext()) {
                    GpsRecord mytrack = trkitr.next();
                    // points inside the lap's time span; the last lap also takes every later point
                    if ((mytrack.trkRun == myRun) && (mytrack.trkDteTme.isAfter(mylap.lapStartDT.minusMillis(1))) && (mytrack.trkDteTme.isBefore(mylap.lapEndDT.plusMillis(1)))
                                    || ((mytrack.trkRun == myRun) && (mytrack.trkDteTme.isAfter(mylap.lapStartDT.minusMillis(1))) && mylap.lapSeg==currAct.actTotLaps)) {
                        // The Track element is opened only when the first matching point arrives,
                        // so a lap with no points gets no Track.
                        if (!trackFound) {
                            trackFound = true;
                            xtw.writeStartElement("Track");
                            xtw.writeCharacters("\n\t\t\t\t");
                        }
                        // compareTo ignores scale, so 0, 0.00 and 0.000 all count as zero. Points
                        // at zero or negative distance are not written, but they still open the
                        // Track above.
                        int resComp = mytrack.trkMtrs.compareTo(new BigDecimal("0.00"));
                        if (resComp > 0) {
                            xtw.writeStartElement("Trackpoint");
                            xtw.writeCharacters("\n\t\t\t\t\t");
                            xtw.writeStartElement("Time");
                            xtw.writeCharacters(szTime.print(mytrack.trkDteTme));
                            xtw.writeEndElement();
                            xtw.writeCharacters("\n\t\t\t\t\t");
                            xtw.writeStartElement("Position");
                            xtw.writeCharacters("\n\t\t\t\t\t\t");
                            xtw.writeStartElement("LatitudeDegrees");
                            xtw.writeCharacters(mytrack.trkLatd.toString());
                            xtw.writeEndElement();
                            xtw.writeCharacters("\n\t\t\t\t\t\t");
                            xtw.writeStartElement("LongitudeDegrees");
                            xtw.writeCharacters(mytrack.trkLong.toString());
                            xtw.writeEndElement();
                            xtw.writeCharacters("\n\t\t\t\t\t");
                            xtw.writeEndElement();
                            xtw.writeCharacters("\n\t\t\t\t\t");
                            xtw.writeStartElement("DistanceMeters");
                            xtw.writeCharacters(mytrack.trkMtrs.toString());
                            xtw.writeEndElement();
                            // HeartRateBpm is written only for readings of 1 or more; a 0 means no
                            // element. The two branches differ only in the whitespace written
                            // before Trackpoint closes.
                            if (mytrack.trkBpm >= 1) {
                                xtw.writeCharacters("\n\t\t\t\t\t");
                                xtw.writeStartElement("HeartRateBpm");
                                xtw.writeCharacters("\n\t\t\t\t\t\t");
                                xtw.writeStartElement("Value");
                                xtw.writeCharacters(Integer.toString(mytrack.trkBpm));
                                xtw.writeEndElement();
                                xtw.writeCharacters("\n\t\t\t\t\t\t");
                                xtw.writeEndElement();
                                xtw.writeCharacters("\n\t\t\t\t\t");
                            } else {
                                xtw.writeCharacters("\n\t\t\t\t");
                            }
                            // Closes the Trackpoint.
                            xtw.writeEndElement();
                            xtw.writeCharacters("\n\t\t\t\t");
                        }
                    }
                }
                // Closes Track only if it was opened, matching the check at the first point. The
                // next end element closes the Lap.
                if (trackFound) {
                    xtw.writeEndElement();
                    xtw.writeCharacters("\n\t\t\t");
                }
                xtw.writeEndElement();
                xtw.writeCharacters("\n\t\t\t");
            }
        }
        // Creator goes inside Activity, after all the laps. The end elements below close Creator,
        // Activity, Activities and TrainingCenterDatabase, in that order.
        xtw.writeStartElement("Creator");
        xtw.writeAttribute("xsi:type", "Device_t");
        xtw.writeCharacters("\n\t\t\t\t");
        xtw.writeStartElement("Name");
        xtw.writeCharacters("Soleus GPS");
        xtw.writeEndElement();
        // serialId is read statically from ActivityRecord, so it does not depend on the selected
        // activity. UnitId is left out when it is null.
        if (ActivityRecord.serialId!=null){
            xtw.writeCharacters("\n\t\t\t\t");
            xtw.writeStartElement("UnitId");
            xtw.writeCharacters(ActivityRecord.serialId);
            xtw.writeEndElement();
        }
        xtw.writeCharacters("\n\t\t\t");
        xtw.writeEndElement();
        xtw.writeCharacters("\n\t\t");
        xtw.writeEndElement();
        xtw.writeCharacters("\n\t");
        xtw.writeEndElement();
        xtw.writeCharacters("\n");
        xtw.writeEndElement();
        xtw.writeCharacters("\n");
        // flush pushes buffered output into the byte stream before it is stored. The writer is
        // closed later, in the finally block.
        xtw.flush();
        // Wraps the stream in an object field; step 5 casts getValue back to
        // ByteArrayOutputStream.
        v.getVariable("Upload2Strava_Work").getAsObObjFldField("XMLStream").set(new ObObjFld(stream));
    }
    catch ( Exception e ) {
        // Catches any exception from the lap or GPS data or from the writer, including the
        // Interval check above.
        System.out.println("Errors in XML: "+e); 
        v.getVariable("Upload2Strava_Environment").getAsObCharFldField("ReturningStatus").set(new ObCharFld("ERR"));
        ObSbr_Upload2Strava2();
    }
    finally {
        // in debug mode the generated TCX is written next to the application's code location
        if (debugYN.equals("Y")) {
            // FileNumber "3" gives the file name XMLdata3.tcx.
            String wFn="XMLdata"+wipIdx+".tcx";
            // The code-source path of SoleusSync_ObFnc is cut after its last slash, which leaves
            // the containing directory, and then URL-decoded so that, for example, %20 becomes a
            // space.
            String fn=SoleusSync_ObFnc.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            try {
                wFn=URLDecoder.decode(fn.substring(0,fn.lastIndexOf("/")+1),"UTF-8")+wFn;
                FileOutputStream fos = new FileOutputStream(wFn);
                stream.writeTo(fos);
                fos.close();
            } catch (Exception ux) {
                // A failed debug write is only printed. It does not set ERR and does not stop the
                // run.
                System.out.println(ux);
            }
        }
        // The writer is closed after the debug file is written. A failure to close also sets ERR
        // and returns.
        if (xtw != null)
            try {xtw.close();} catch (XMLStreamException e) {e.printStackTrace(); v.getVariable("Upload2Strava_Environment").getAsObCharFldField("ReturningStatus").set(new ObCharFld("ERR")); ObSbr_Upload2Strava2(); }
    }

}

/**
 * Step 5 posts the TCX built by step 4 to the configured upload URL and stores Strava's reply as
 * UploadId on both the Work variable and the activity record. It reads FileNumber and WatchData
 * again, so it picks the same record that step 4 used.
 */
void ObSbr_Upload2Strava5()
{
    ObFunction fnc = this;
    Upload2Strava_ObDat v = (Upload2Strava_ObDat)fnc.getDatVariable();
    Upload2Strava_ObIn in = (Upload2Strava_ObIn)fnc.getInVariable();
    Upload2Strava_ObOut out = (Upload2Strava_ObOut)fnc.getOutVariable();
    // UploadURL is 1024 wide, the width uploadUrl is built with.
    v.getVariable("Upload2Strava_Work").getAsObCharFldField("UploadURL").assign(uploadUrl);
    WatchData wData = (WatchData) in.getVariable("Upload2Strava_Watch").getAsObObjFldField("WatchData").getValue();
    int actIdx = Integer.parseInt(in.getVariable("Upload2Strava_Input").getAsObCharFldField("FileNumber").getValue());
    ActivityRecord currRec = wData.getActivityRecord(actIdx);
    // The arguments are, in order: the upload URL, AccessToken, the TCX bytes from step 4, the record's
    // upload id, and ActivityType, the same value written as the Sport attribute. The returned string is
    // kept in UploadId.
    v.getVariable("Upload2Strava_Work").getAsObCharFldField("UploadId").assign(new ObCharFld(OAuthAccess.postActivity(v.getVariable("Upload2Strava_Work").getAsObCharFldField("UploadURL").toString(),in.getVariable("Upload2Strava_Input").getAsObCharFldField("AccessToken").toString()
            , (ByteArrayOutputStream) v.getVariable("Upload2Strava_Work").getAsObObjFldField("XMLStream").getValue(),currRec.getMyUploadId(),in.getVariable("Upload2Strava_Input").getAsObCharFldField("ActivityType").toString() )));
    // The activity is marked sent only when Strava gave an upload id: postActivity returns "" on
    // any failure. An exception from it skips both updates.
    if (v.getVariable("Upload2Strava_Work").getAsObCharFldField("UploadId").getValue().length() > 0)
        currRec.updateSynced("Data Sent");
    // This runs whether or not the id is empty, so the record also receives an empty id when
    // nothing came back.
    currRec.updateMyURL(v.getVariable("Upload2Strava_Work").getAsObCharFldField("UploadId").toString());
}

/**
 * Both fields are set in the instance initializer below. uploadUrl is assigned to UploadURL in
 * step 5, and yesFlag is compared with debugYN in GarriLia.
 */
ObCharFld uploadUrl;
ObCharFld yesFlag;
/**
 * These constants spell the same variable and field names that the code passes as string literals.
 */
public final String m_strFldReturningStatus = "ReturningStatus";
public final String m_strVarFileNumber = "FileNumber";
public final String m_strVarActivityType = "ActivityType";
public final String m_strVarUploadId = "UploadId";
public final String m_strVarXMLStream = "XMLStream";
public final String m_strVarAccessToken = "AccessToken";
public final String m_strVarUpload2Strava_Input = "Upload2Strava_Input";
public final String m_strVarUpload2Strava_Watch = "Upload2Strava_Watch";
public final String m_strVarUploadURL = "UploadURL";
public final String m_strVarWatchData = "WatchData";
public final String m_strFldCallStatus = "CallStatus";
public final String m_strVarUpload2Strava_Work = "Upload2Strava_Work";
public final String m_strVarUpload2Strava_Environment = "Upload2Strava_Environment";
public final String m_strVardebugYN = "debugYN";
public final String m_strFldReturnedStatus = "ReturnedStatus";
public final String m_strVarReturningStatus = "ReturningStatus";

{
    // This instance initializer runs during construction, after super(obcallmgr) returns and
    // before the rest of the constructor body, so both fields are set before GarriLia.
    uploadUrl = new ObCharFld("https://www.strava.com/api/v3/uploads",1024);
    // A non-empty run option Strava.UploadURL replaces the default Strava uploads URL; an empty
    // option keeps the default.
    if (getApp().getRunOptionValue2("Strava.UploadURL").length() > 0) uploadUrl.assign(new ObCharFld(getApp().getRunOptionValue2("Strava.UploadURL")));
    // A one-character "Y", the only debugYN value that skips the post in GarriLia.
    yesFlag = new ObCharFld("Y",1);
}
}
