package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObCallMgr;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;

import Serialio.SerialPortLocal;

/**
 * Runs as "DeviceFunctions.DeviceUnlink". Its input carries the serial port object. It has no
 * output variables, so failure shows up only in the environment fields ReturnedStatus and ReturningStatus.
 */
public final class DevUnlink_ObFnc extends ObFunction {

    //// OBR START B
    ObCharFld      blankValue = new ObCharFld(" ", 7);

    public final String m_strVarSerialPort = "SerialPort";
    public final String m_strFldReturningStatus = "ReturningStatus";
    public final String m_strVarDevUnlink_Input = "DevUnlink_Input";
    public final String m_strVarDevUnlink_Environment = "DevUnlink_Environment";
    public final String m_strFldCallStatus = "CallStatus";
    public final String m_strVarReturnedStatus = "ReturnedStatus";
    public final String m_strFldReturnedStatus = "ReturnedStatus";
    public final String m_strVarReturningStatus = "ReturningStatus";
    //// OBR END B

    //// OBR START D

    final class DevUnlink_ObDat extends ObVariableGroupX {

        public DevUnlink_ObDat(ObFunction fnc) {
            super(ObVariableGroup.VT_LOCAL, fnc);
            addVariable("DevUnlink_Environment", initvarDevUnlink_DevUnlink_Environment());
        }

        public DevUnlink_ObDat(ObApplication obapp) {
            super(obapp, ObVariableGroup.VT_LOCAL);
            addVariable("DevUnlink_Environment", initvarDevUnlink_DevUnlink_Environment());
        }

        public DevUnlink_ObDat() {
            super(ObVariableGroup.VT_LOCAL, null);
            addVariable("DevUnlink_Environment", initvarDevUnlink_DevUnlink_Environment());
        }

        /**
         * ReturnedStatus, ReturningStatus and CallStatus are 7 characters wide, the same width as blankValue, which
         * the blank test in ObSbr_DevUnlink4 compares against.
         */
        public ObVariableX initvarDevUnlink_DevUnlink_Environment() {
            ObVariableX pObVar = new ObVariableX(this, "varDevUnlink_DevUnlink_Environment");

            pObVar.addField("Sqmx1ac", new ObCharFld((byte) 4, 1, 'c', "Sqmx1ac", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx1bm", new ObCharFld((byte) 4, 32, 'c', "Sqmx1bm", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx1bo", new ObCharFld((byte) 4, 32, 'c', "Sqmx1bo", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx1c9", new ObCharFld((byte) 4, 512, 'c', "Sqmx1c9", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx1e9", new ObCharFld((byte) 4, 7, 'c', "Sqmx1e9", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx1ed", new ObCharFld((byte) 4, 256, 'c', "Sqmx1ed", false, true, false, "", m_obapp, false));
            pObVar.addField("Sqmx1eq", new ObCharFld((byte) 4, 1, 'c', "Sqmx1eq", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx1eu", new ObCharFld((byte) 4, 128, 'c', "Sqmx1eu", false, true, false, "", m_obapp, false));
            pObVar.addField("Sqmx1g5", new ObCharFld((byte) 4, 32, 'c', "Sqmx1g5", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx0r4", new ObCharFld((byte) 4, 7, 'c', "Sqmx0r4", false, false, false, "", m_obapp, false));
            pObVar.addField("ReturnedStatus", new ObCharFld((byte) 4, 7, 'c', "ReturnedStatus", false, false, false, "", m_obapp, false));
            pObVar.addField("ReturningStatus", new ObCharFld((byte) 4, 7, 'c', "ReturningStatus", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx0ra", new ObCharFld((byte) 4, 7, 'c', "Sqmx0ra", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx0rc", new ObCharFld((byte) 4, 7, 'c', "Sqmx0rc", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx0re", new ObCharFld((byte) 4, 7, 'c', "Sqmx0re", false, false, false, "", m_obapp, false));
            pObVar.addField("CallStatus", new ObCharFld((byte) 4, 7, 'c', "CallStatus", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx0s3", new ObCharFld((byte) 4, 1, 'c', "Sqmx0s3", false, false, false, "", m_obapp, false));
            pObVar.addField("Sqmx0xh", new ObCharFld((byte) 4, 32, 'c', "Sqmx0xh", false, false, false, "", m_obapp, false));

            return pObVar;
        }
    }

    //// OBR END D


    public DevUnlink_ObFnc(ObCallMgr obcallmgr) {

        super(obcallmgr);

        // The local group is installed here, so getDatVariable returns this instance and does not
        // create a new one.
        DevUnlink_ObDat datVariable = new DevUnlink_ObDat(this);
        super.setLocalVariable(datVariable);
        setFunctionName("DeviceFunctions.DeviceUnlink");
    }


    //// OBR START G

    public ObVariableGroup getInVariable() {

        // The group is built on first use, and every later call returns the same instance.
        if (m_in == null) {

            m_in = new DevUnlink_ObIn(this);
        }
        return m_in;
    }

    //// OBR END G
    //// OBR START H

    public ObVariableGroup getOutVariable() {

        if (m_out == null) {

            m_out = new DevUnlink_ObOut(this);
        }
        return m_out;
    }

    //// OBR END H
    //// OBR START I

    public ObVariableGroup getDatVariable() {

        if (m_locVariable == null) {

            m_locVariable = new DevUnlink_ObDat(this);
        }
        return m_locVariable;
    }

    //// OBR END I
    //// OBR START K

    public void setReturnedStatus(ObCharFld returned) {

        ((DevUnlink_ObDat) getDatVariable()).getVariable("DevUnlink_Environment").getField("ReturnedStatus").assign(returned);
    }

    /**
     * ObSbr_DevUnlink4 also writes ReturningStatus, on failure, and that copy replaces any value set here.
     */
    public void setReturningStatus(ObCharFld returning) {

        ((DevUnlink_ObDat) getDatVariable()).getVariable("DevUnlink_Environment").getField("ReturningStatus").assign(returning);
    }

    public ObCharFld getReturningStatus() {

        return (ObCharFld) ((DevUnlink_ObDat) getDatVariable()).getVariable("DevUnlink_Environment").getField("ReturningStatus");
    }

    public void setCallStatus(ObCharFld status) {

        ((DevUnlink_ObDat) getDatVariable()).getVariable("DevUnlink_Environment").getField("CallStatus").assign(status);
    }
    //// OBR END K

    //// OBR START M

    /**
     * Sends the unlink signal to the device over the serial port
     */
    public void GarriLia() {

        ObFunction fnc = this;
        DevUnlink_ObDat dat = (DevUnlink_ObDat) fnc.getDatVariable();
        DevUnlink_ObIn in = (DevUnlink_ObIn) fnc.getInVariable();
        DevUnlink_ObOut out = (DevUnlink_ObOut) fnc.getOutVariable();

        // Call chain is GarriLia, then ObSbr_DevUnlink1, then ObSbr_DevUnlink4. Each level stops once
        // setReturn has run.
        ObSbr_DevUnlink1();

        if (hasReturned()) {
            return;
        }
    }

    void ObSbr_DevUnlink1() {

        ObFunction fnc = this;
        DevUnlink_ObDat dat = (DevUnlink_ObDat) fnc.getDatVariable();
        DevUnlink_ObIn in = (DevUnlink_ObIn) fnc.getInVariable();
        DevUnlink_ObOut out = (DevUnlink_ObOut) fnc.getOutVariable();

        ObSbr_DevUnlink4();

        if (hasReturned()) {
            return;
        }
    }

    void ObSbr_DevUnlink2() {

        ObFunction fnc = this;
        DevUnlink_ObDat dat = (DevUnlink_ObDat) fnc.getDatVariable();
        DevUnlink_ObIn in = (DevUnlink_ObIn) fnc.getInVariable();
        DevUnlink_ObOut out = (DevUnlink_ObOut) fnc.getOutVariable();

        setReturn();
    }

    void ObSbr_DevUnlink3() {

        ObFunction fnc = this;
        DevUnlink_ObDat dat = (DevUnlink_ObDat) fnc.getDatVariable();
        DevUnlink_ObIn in = (DevUnlink_ObIn) fnc.getInVariable();
        DevUnlink_ObOut out = (DevUnlink_ObOut) fnc.getOutVariable();
    }

    void ObSbr_DevUnlink4() {

        ObFunction fnc = this;
        DevUnlink_ObDat dat = (DevUnlink_ObDat) fnc.getDatVariable();
        DevUnlink_ObIn in = (DevUnlink_ObIn) fnc.getInVariable();
        DevUnlink_ObOut out = (DevUnlink_ObOut) fnc.getOutVariable();

        // Java zero-fills new arrays, so the 32-byte message is 0xff, 0xff followed by 30 zero
        // bytes.
        byte[] unLinkBytes = new byte[32];

        unLinkBytes[0] = (byte) 0xff;
        unLinkBytes[1] = (byte) 0xff;

        /* assign " " to ReturnedStatus */
        dat.getVariable("DevUnlink_Environment").getAsObCharFldField("ReturnedStatus").set(new ObCharFld(" "));

        // ReturnedStatus is blanked just above, so it stays " " unless this block throws and sets "ERR".
        SerialPortLocal sp = null;
        try {

            // The port comes from input field SerialPort. A wrong object type throws ClassCastException,
            // and a null value throws NullPointerException at putData. Both are caught below and
            // marked "ERR".
            sp = (SerialPortLocal) in.getVariable("DevUnlink_Input").getAsObObjFldField(m_strVarSerialPort).getValue();
            // There is a half-second pause before the write and another before close, so one call
            // blocks for at least one second. An interrupt during either sleep is caught as a
            // failure.
            Thread.sleep(500);

            sp.putData(unLinkBytes);
            Thread.sleep(500);
            sp.close();

        } catch (Exception e) {

            System.out.println(e);
            // "ERR" fits the 7-character field, and any non-blank value here routes to the failure
            // branch below.
            dat.getVariable("DevUnlink_Environment").getAsObCharFldField("ReturnedStatus").set(new ObCharFld("ERR"));
            // the port is closed even when the unlink could not be sent
            try { if (sp != null) sp.close(); } catch (Exception x) { }
        }
        /* if not ReturnedStatus <> " " then */
        if (!dat.getVariable("DevUnlink_Environment").getAsObCharFldField("ReturnedStatus").isNotEqual(blankValue)) {

        }
        /* assign ReturnedStatus to ReturningStatus */
        else {
            // Only a failed send reaches this branch. It copies the error text into ReturningStatus, where
            // getReturningStatus reads it.
            dat.getVariable("DevUnlink_Environment").getAsObCharFldField("ReturningStatus").assign(dat.getVariable("DevUnlink_Environment").getAsObCharFldField("ReturnedStatus"));

            // ObSbr_DevUnlink2 calls setReturn, so hasReturned is true afterwards and the callers
            // stop.
            ObSbr_DevUnlink2();

            if (hasReturned()) {
                return;
            }
        }
    } //// OBR END M

}
