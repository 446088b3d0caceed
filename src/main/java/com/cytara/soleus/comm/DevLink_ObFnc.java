/*
 * Runs the DeviceLink function. It sends an unlink command and then a link command to the device
 * over the serial port given as input, reads a 36-byte reply and turns the reply's first seven
 * bytes into a hex serial number. GarriLia is the entry point; it calls ObSbr_DevLink1, which
 * calls ObSbr_DevLink4, where all the serial work and status setting happen. State is shared
 * through the lazily created input, output and local variable groups, whose fields are looked up
 * by string name, and through the static ActivityRecord.serialId. After each subroutine call the
 * caller checks hasReturned, so once ObSbr_DevLink2 calls setReturn no later step runs.
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObCallMgr;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialPortLocal;

/**
 * Links the device over a serial port taken from input field SerialPort. It leaves the serial number in
 * SerialNumber and the status in ReturnedStatus.
 */
public final class DevLink_ObFnc extends ObFunction {

    /**
     * Builds the local group up front and hands it to setLocalVariable, so the subroutines'
     * lookups of DevLink_Work and DevLink_Environment have a group to search.
     */
    public DevLink_ObFnc(ObCallMgr obcallmgr) {
        super(obcallmgr);
        DevLink_ObDat obdat = new DevLink_ObDat(this);
        super.setLocalVariable(obdat);
        setFunctionName("DeviceFunctions.DeviceLink");
    }

    /**
     * Creates the input group on the first call and caches it in m_in. Every later call, and every
     * cast to DevLink_ObIn in the subroutines, then sees the same instance and its field values.
     */
    public ObVariableGroup getInVariable() {
        if(m_in == null) {
            m_in = new DevLink_ObIn(this);
        }
        return m_in;
    }

    public ObVariableGroup getOutVariable() {
        if(m_out == null) {
            m_out = new DevLink_ObOut(this);
        }
        return m_out;
    }

    /**
     * Returns m_locVariable and creates a DevLink_ObDat only if it is still null. The accessors
     * below cast the result to DevLink_ObDat, so m_locVariable must hold that type.
     */
    public ObVariableGroup getDatVariable() {
        if(m_locVariable == null) {
            m_locVariable = new DevLink_ObDat(this);
        }
        return m_locVariable;
    }

    /**
     * ObSbr_DevLink4 fills ReturnedStatus with blank, "" or "ERR".
     */
    public void setReturnedStatus(ObCharFld obcharfld) {
        ((DevLink_ObDat)getDatVariable()).getVariable("DevLink_Environment").getField("ReturnedStatus").assign(obcharfld);
    }

    public void setReturningStatus(ObCharFld obcharfld) {
        ((DevLink_ObDat)getDatVariable()).getVariable("DevLink_Environment").getField("ReturningStatus").assign(obcharfld);
    }

    /**
     * The cast holds because ReturningStatus is registered as an ObCharFld in
     * initvarDevLink_DevLink_Environment.
     */
    public ObCharFld getReturningStatus() {
        return (ObCharFld)((DevLink_ObDat)getDatVariable()).getVariable("DevLink_Environment").getField("ReturningStatus");
    }

    public void setCallStatus(ObCharFld obcharfld) {
        ((DevLink_ObDat)getDatVariable()).getVariable("DevLink_Environment").getField("CallStatus").assign(obcharfld);
    }

    /**
     * Entry point: runs ObSbr_DevLink1 and then checks hasReturned. Every caller in this class
     * follows this pattern, so a setReturn anywhere in the chain ends the whole function.
     */
    public void GarriLia() {
    DevLink_ObDat obfdat = (DevLink_ObDat)getDatVariable();
    DevLink_ObIn obfin = (DevLink_ObIn)getInVariable();
    DevLink_ObOut obfout = (DevLink_ObOut)getOutVariable();
            // DeviceLink function.
            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                ObSbr_DevLink1();
    if(hasReturned()) return;
    return;
}

    void ObSbr_DevLink1() {
    DevLink_ObDat obfdat = (DevLink_ObDat)getDatVariable();
    DevLink_ObIn obfin = (DevLink_ObIn)getInVariable();
    DevLink_ObOut obfout = (DevLink_ObOut)getOutVariable();
    ObSbr_DevLink4();
    if(hasReturned()) return;
    return;
}

    void ObSbr_DevLink2() {
    DevLink_ObDat obfdat = (DevLink_ObDat)getDatVariable();
    DevLink_ObIn obfin = (DevLink_ObIn)getInVariable();
    DevLink_ObOut obfout = (DevLink_ObOut)getOutVariable();
            // Marks the function as returned; callers see this through hasReturned and skip any
            // remaining steps.
            setReturn();
    return;
}

    void ObSbr_DevLink3() {
    DevLink_ObDat obfdat = (DevLink_ObDat)getDatVariable();
    DevLink_ObIn obfin = (DevLink_ObIn)getInVariable();
    DevLink_ObOut obfout = (DevLink_ObOut)getOutVariable();
    return;
}

    /**
     * Outcomes: a nonzero serial number gives status "" and sets ActivityRecord.serialId. An
     * all-zero serial number, or any exception, gives ERR and leaves serialId unchanged.
     */
    void ObSbr_DevLink4() {
    DevLink_ObDat obfdat = (DevLink_ObDat)getDatVariable();
    DevLink_ObIn obfin = (DevLink_ObIn)getInVariable();
    DevLink_ObOut obfout = (DevLink_ObOut)getOutVariable();
        // Java zero-fills new arrays, so only the first two bytes of each 32-byte command are set
        // and the rest are sent as zeros. The data array also starts zeroed, so any bytes the read
        // does not fill stay zero.
        byte[] link   = new byte[32];
        byte[] unLink = new byte[32];
        byte[] data   = new byte[36];
        
        link[0] = (byte)0xEE; // hex comands needed to link and unlink the soleus
        link[1] = (byte)0xEE;
        unLink[0] = (byte)0xFF; // used to unlink the soleus to ensure that we have and unlinked state
        unLink[1] = (byte)0xFF; 


        // The status starts blank; every path through the try below then overwrites it with "" or
        // ERR.
        obfdat.getVariable("DevLink_Environment").getAsObCharFldField("ReturnedStatus").set(new ObCharFld(" ")); // initialising the return code

        try {
            // The port arrives from the input group as a plain object and is cast here. A value of
            // the wrong type throws ClassCastException, which the catch turns into ERR.
            SerialPortLocal port = (SerialPortLocal)obfin.getVariable("DevLink_Input").getAsObObjFldField("SerialPort").getValue();
            SerOutputStream out = new SerOutputStream(port);
            SerInputStream  in = new SerInputStream(port);
            boolean found = false;

            // Sending unlink first, then waiting and flushing both directions, clears out what the
            // unlink exchange left in the port buffers, so those leftover bytes are not read as
            // the reply to the link command.
            out.write(unLink);
            Thread.sleep(500);
            port.rxFlush();
            port.txFlush();
            Thread.sleep(500);
            out.write(link);
            // The threshold of 36 matches both the size of data and the count passed to read.
            in.setRcvTimeout(10);
            in.setRcvThreshold(36);
            in.read(data, 0, 36);

            // Each of the first seven reply bytes becomes two lowercase hex digits, with negative
            // bytes printed as their unsigned value, giving 14 characters. For example, bytes 01
            // 2A FF 00 10 9C 7B give "012aff00109c7b".
            String serialNumber = String.format("%02x",data[0]) + String.format("%02x",data[1]) 
                + String.format("%02x",data[2]) + String.format("%02x",data[3])    
                + String.format("%02x",data[4]) + String.format("%02x",data[5]) 
                + String.format("%02x",data[6]);
            obfdat.getVariable("DevLink_Work").getAsObCharFldField("SerialNumber").set(new ObCharFld(serialNumber));
            // Seven zero bytes count as failure, including bytes left at zero because the read did
            // not fill them.
            if (serialNumber.equals("00000000000000")) {
                obfdat.getVariable("DevLink_Environment").getAsObCharFldField("ReturnedStatus").set(new ObCharFld("ERR")); // status to say we have errors (fail)
                             
            } else {
                obfdat.getVariable("DevLink_Environment").getAsObCharFldField("ReturnedStatus").set(new ObCharFld(""));  // success

                // serialId is a static field, so the serial number stays visible to other code
                // after this function returns; it is written only on success.
                ActivityRecord.serialId = serialNumber;
            } // endif
        } catch(Exception e) {
                // Any exception, including an InterruptedException from the sleeps, is printed to
                // standard output and reported as ERR instead of propagating.
                System.out.println(e);
                obfdat.getVariable("DevLink_Environment").getAsObCharFldField("ReturnedStatus").set(new ObCharFld("ERR")); // a ball up has happenned error getting serial number.
            
        } 
        
    // A non-blank status is copied to ReturningStatus before the function returns
    // through ObSbr_DevLink2.
    if (obfdat.getVariable("DevLink_Environment").getAsObCharFldField("ReturnedStatus").isNotEqual(blankValue)) {
            obfdat.getVariable("DevLink_Environment").getAsObCharFldField("ReturningStatus").assign(obfdat.getVariable("DevLink_Environment").getAsObCharFldField("ReturnedStatus"));
        // When debugYN equals Y, the failure is logged under localisation key String.100 before
        // ObSbr_DevLink2 ends the function.
        if (obfin.getVariable("DevLink_Input").getAsObCharFldField("debugYN").isEqual(yValue)) {
                getApp().logx(getLocalisationProperty("String.100"), 1020);
        } // endif
                ObSbr_DevLink2();
        if(hasReturned()) return;
    } else {
        // Otherwise, when debugYN is Y, the message under key String.101 is logged with the serial
        // number as its single argument.
        if (obfin.getVariable("DevLink_Input").getAsObCharFldField("debugYN").isEqual(yValue)) {
            Object aobj[] = new Object[1];
            aobj[0] = obfdat.getVariable("DevLink_Work").getAsObCharFldField("SerialNumber").toString();
            getApp().logx(getLocalisationProperty("String.101"), aobj, 1020);
        } // endif
    } // endif
    return;
}

    /**
     * Local group of the function, holding two variables: DevLink_Work with SerialNumber, and
     * DevLink_Environment with the status fields. All three constructors add both variables in the
     * same order, so a new variable must be added to each constructor.
     */
    final class DevLink_ObDat extends ObVariableGroupX {

        public DevLink_ObDat(ObFunction obfunction) {
            super(ObVariableGroup.VT_LOCAL, obfunction);
            addVariable("DevLink_Work", initvarDevLink_DevLink_Work());
            addVariable("DevLink_Environment", initvarDevLink_DevLink_Environment());
        }

        public DevLink_ObDat(ObApplication application) {
            super(application, ObVariableGroup.VT_LOCAL);
            addVariable("DevLink_Work", initvarDevLink_DevLink_Work());
            addVariable("DevLink_Environment", initvarDevLink_DevLink_Environment());
        }

        public DevLink_ObDat() {
            super(ObVariableGroup.VT_LOCAL, null);
            addVariable("DevLink_Work", initvarDevLink_DevLink_Work());
            addVariable("DevLink_Environment", initvarDevLink_DevLink_Environment());
        }
// fields for DevLink_Work

    public ObVariableX initvarDevLink_DevLink_Work() {
    ObVariableX obvariable = new ObVariableX(this, "varDevLink_DevLink_Work");
    // Width 20 leaves room for the 14-character hex serial number built in ObSbr_DevLink4.
    obvariable.addField("SerialNumber",new ObCharFld((byte)  0, 20, 'c', "SerialNumber", false, false, false, "", m_obapp, false)); 
    return obvariable;
}
// fields for DevLink_Environment

    public ObVariableX initvarDevLink_DevLink_Environment() {
    ObVariableX obvariable = new ObVariableX(this, "varDevLink_DevLink_Environment");
    obvariable.addField("Sqmx1ac",new ObCharFld((byte)  4, 1, 'c', "Sqmx1ac", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx1bm",new ObCharFld((byte)  4, 32, 'c', "Sqmx1bm", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx1bo",new ObCharFld((byte)  4, 32, 'c', "Sqmx1bo", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx1c9",new ObCharFld((byte)  4, 512, 'c', "Sqmx1c9", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx1e9",new ObCharFld((byte)  4, 7, 'c', "Sqmx1e9", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx1ed",new ObCharFld((byte)  4, 256, 'c', "Sqmx1ed", false, true, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx1eq",new ObCharFld((byte)  4, 1, 'c', "Sqmx1eq", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx1eu",new ObCharFld((byte)  4, 128, 'c', "Sqmx1eu", false, true, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx1g5",new ObCharFld((byte)  4, 32, 'c', "Sqmx1g5", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx0r4",new ObCharFld((byte)  4, 7, 'c', "Sqmx0r4", false, false, false, "", m_obapp, false)); 
    // ReturnedStatus and ReturningStatus share width 7, so ReturnedStatus fits when it is copied
    // into ReturningStatus; "ERR" needs only 3 of those characters.
    obvariable.addField("ReturnedStatus",new ObCharFld((byte)  4, 7, 'c', "ReturnedStatus", false, false, false, "", m_obapp, false)); 
    obvariable.addField("ReturningStatus",new ObCharFld((byte)  4, 7, 'c', "ReturningStatus", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx0ra",new ObCharFld((byte)  4, 7, 'c', "Sqmx0ra", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx0rc",new ObCharFld((byte)  4, 7, 'c', "Sqmx0rc", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx0re",new ObCharFld((byte)  4, 7, 'c', "Sqmx0re", false, false, false, "", m_obapp, false)); 
    obvariable.addField("CallStatus",new ObCharFld((byte)  4, 7, 'c', "CallStatus", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx0s3",new ObCharFld((byte)  4, 1, 'c', "Sqmx0s3", false, false, false, "", m_obapp, false)); 
    obvariable.addField("Sqmx0xh",new ObCharFld((byte)  4, 32, 'c', "Sqmx0xh", false, false, false, "", m_obapp, false)); 
    return obvariable;
}
}
    /**
     * Comparison constants: width 1 matches debugYN and width 7 matches ReturnedStatus.
     */
    ObCharFld yValue = new ObCharFld("Y", 1);
    ObCharFld blankValue = new ObCharFld(" ", 7);
    /**
     * These names match the string keys passed to getVariable and getField in this class, so keep
     * them in step with the init methods when renaming a field.
     */
    public final String m_strVarSerialPort = "SerialPort";
    public final String m_strFldReturningStatus = "ReturningStatus";
    public final String m_strVarDevLink_Input = "DevLink_Input";
    public final String m_strVarDevLink_Environment = "DevLink_Environment";
    public final String m_strVarSerialNumber = "SerialNumber";
    public final String m_strFldCallStatus = "CallStatus";
    public final String m_strVarReturnedStatus = "ReturnedStatus";
    public final String m_strVardebugYN = "debugYN";
    public final String m_strFldReturnedStatus = "ReturnedStatus";
    public final String m_strVarReturningStatus = "ReturningStatus";
    public final String m_strVarDevLink_Work = "DevLink_Work";
}
