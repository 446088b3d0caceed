/*
 * Locates a serial device and opens a port on it, as a function driven by the ObFunction
 * framework. GarriLia is the entry point. It calls ObSbr_GetSerialPort1, which runs
 * ObSbr_GetSerialPort4 and then ObSbr_GetSerialPort5, and stops as soon as hasReturned() reports
 * that ObSbr_GetSerialPort2 called setReturn(). The two steps share state through the local group
 * GetSerialPort_ObDat: step 4 writes DeviceName, and step 5 reads it and stores the opened port in
 * the output group. The input flag debugYN controls only whether each step's outcome is logged.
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

import Serialio.PortDriverInfo;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

/**
 * Runs two steps in order: find a serial device name, then open a port on it. Status field ReturnedStatus
 * is blank on success, "INF" when no device matched and "ERR" when an exception was thrown. Any
 * non-blank status ends the run early.
 */
public final

class GetSerialPort_ObFnc extends ObFunction
{
/**
 *  Search For Serial Port
 */
		
    ObCharFld m_yesValue = new ObCharFld( "Y", 1 );
    /**
     * Each step compares ReturnedStatus with this blank after it runs, and any other value counts
     * as a failure. Its length of 7 matches the ReturnedStatus field.
     */
    ObCharFld m_spaceValue = new ObCharFld( " ", 7 );

/**
 * Registers the local group and the function name at once. The input and output groups are created
 * lazily by their getters.
 */
public GetSerialPort_ObFnc( ObCallMgr obcallmgr )
{
	super( obcallmgr );

    setLocalVariable( new GetSerialPort_ObDat( this ) );
    setFunctionName ( "DeviceFunctions.GetSerialPort" );
}

/**
 * Builds the input group on the first call and returns that same instance afterwards, so both
 * steps read the same debugYN field.
 */
public ObVariableGroup getInVariable( )
{
    if ( m_in == null )
    {
        m_in = new GetSerialPort_ObIn( this );
    }

    return m_in;
}

/**
 * Built lazily like the input group. Step 5 writes SerialPort into this instance, and its success
 * log reads the field back from the same instance.
 */
public ObVariableGroup getOutVariable( )
{
    if ( m_out == null )
    {
        m_out = new GetSerialPort_ObOut( this );
    }

    return m_out;
}

/**
 * Returns m_locVariable and builds a new group only when it is null.
 */
public ObVariableGroup getDatVariable( )
{
    if ( m_locVariable == null )
    {
        m_locVariable = new GetSerialPort_ObDat( this );
    }

    return m_locVariable;
}
/**
 * ReturnedStatus is the same field both steps reset to blank at their start, so a value set here before a
 * run is overwritten.
 */
public void setReturnedStatus (ObCharFld returned)
{
    ((GetSerialPort_ObDat )getDatVariable()).getVariable(m_strVarGetSerialPort_Environment).getField(m_strFldReturnedStatus).assign(returned);
}
/**
 * ReturningStatus receives a copy of ReturnedStatus whenever a step fails.
 */
public void setReturningStatus (ObCharFld returning)
{
    ((GetSerialPort_ObDat )getDatVariable()).getVariable(m_strVarGetSerialPort_Environment).getField(m_strFldReturningStatus).assign(returning); 
}
/**
 * Holds the code copied from ReturnedStatus by whichever step failed. After a successful run it
 * keeps whatever it held before, because neither step clears it.
 */
public ObCharFld getReturningStatus ()
{
    return (ObCharFld)((GetSerialPort_ObDat )getDatVariable()).getVariable(m_strVarGetSerialPort_Environment).getField(m_strFldReturningStatus);

}

/**
 * CallStatus is written only here; neither step reads it.
 */
public void setCallStatus (ObCharFld status)
{
    ((GetSerialPort_ObDat )getDatVariable()).getVariable(m_strVarGetSerialPort_Environment).getField(m_strFldCallStatus).assign(status); 
}


//--------------------------------------------------------------------------
final class GetSerialPort_ObDat extends ObVariableGroupX
{
/**
 * All three constructors add the same Work and Environment variables. They differ only in how the
 * base group is bound: to a function, to an application, or to neither.
 */
public GetSerialPort_ObDat( ObFunction fnc )
{
    super( ObVariableGroup.VT_LOCAL, fnc );
    addVariable( m_strVarGetSerialPort_Work, initvarGetSerialPort_GetSerialPort_Work());
    addVariable( m_strVarGetSerialPort_Environment, initvarGetSerialPort_GetSerialPort_Environment());
}

public GetSerialPort_ObDat( ObApplication obapp )
{
    super( obapp, ObVariableGroup.VT_LOCAL );
    addVariable( m_strVarGetSerialPort_Work, initvarGetSerialPort_GetSerialPort_Work());
    addVariable( m_strVarGetSerialPort_Environment, initvarGetSerialPort_GetSerialPort_Environment());
}

public GetSerialPort_ObDat( )
{
    super( ObVariableGroup.VT_LOCAL, null );
    addVariable( m_strVarGetSerialPort_Work, initvarGetSerialPort_GetSerialPort_Work());
    addVariable( m_strVarGetSerialPort_Environment, initvarGetSerialPort_GetSerialPort_Environment());
}

public ObVariableX initvarGetSerialPort_GetSerialPort_Work()
{
    ObVariableX var;

    var = new ObVariableX( this, "varGetSerialPort_GetSerialPort_Work" );
    // DeviceName holds the device name that step 4 writes and step 5 reads back. 0x400 allows 1024
    // characters.
    var.addField( m_strVarDeviceName, new ObCharFld( (byte)0, 0x400, 'c', m_strVarDeviceName, true, true, false, "", m_obapp, false));
    return( var );    

}

/**
 * Field names passed in as constants must equal the literals "ReturnedStatus" and "DeviceName"
 * that step 4 and step 5 use for lookups, so a rename has to change both.
 */
public ObVariableX initvarGetSerialPort_GetSerialPort_Environment()
{
    ObVariableX var;

    var = new ObVariableX( this, "varGetSerialPort_GetSerialPort_Environment" );
    var.addField( "Sqmx1ac", new ObCharFld( (byte)4, 1, 'c', "Sqmx1ac", false, false, false, "", m_obapp, false));
    var.addField( "Sqmx1bm", new ObCharFld( (byte)4, 0x20, 'c', "Sqmx1bm", false, false, false, "", m_obapp, false));
    var.addField( "Sqmx1bo", new ObCharFld( (byte)4, 0x20, 'c', "Sqmx1bo", false, false, false, "", m_obapp, false));
    var.addField( "Sqmx1c9", new ObCharFld( (byte)4, 0x200, 'c', "Sqmx1c9", false, false, false, "", m_obapp, false));
    var.addField( "Sqmx1e9", new ObCharFld( (byte)4, 7, 'c', "Sqmx1e9", false, false, false, "", m_obapp, false));
    var.addField( "Sqmx1ed", new ObCharFld( (byte)4, 0x100, 'c', "Sqmx1ed", false, true, false, "", m_obapp, false));
    var.addField( "Sqmx1eq", new ObCharFld( (byte)4, 1, 'c', "Sqmx1eq", false, false, false, "", m_obapp, false));
    var.addField( "Sqmx1eu", new ObCharFld( (byte)4, 0x80, 'c', "Sqmx1eu", false, true, false, "", m_obapp, false));
    var.addField( "Sqmx1g5", new ObCharFld( (byte)4, 0x20, 'c', "Sqmx1g5", false, false, false, "", m_obapp, false));
    var.addField( "Sqmx0r4", new ObCharFld( (byte)4, 7, 'c', "Sqmx0r4", false, false, false, "", m_obapp, false));
    // ReturnedStatus and ReturningStatus are both 7 characters, so assigning one to the other
    // copies a code such as "INF" unchanged.
    var.addField( m_strFldReturnedStatus, new ObCharFld( (byte)4, 7, 'c', m_strFldReturnedStatus, false, false, false, "", m_obapp, false));
    var.addField( m_strFldReturningStatus, new ObCharFld( (byte)4, 7, 'c', m_strFldReturningStatus, false, false, false, "", m_obapp, false));
    var.addField( "Sqmx0ra", new ObCharFld( (byte)4, 7, 'c', "Sqmx0ra", false, false, false, "", m_obapp, false));
    var.addField( "Sqmx0rc", new ObCharFld( (byte)4, 7, 'c', "Sqmx0rc", false, false, false, "", m_obapp, false));
    var.addField( "Sqmx0re", new ObCharFld( (byte)4, 7, 'c', "Sqmx0re", false, false, false, "", m_obapp, false));
    var.addField( m_strFldCallStatus, new ObCharFld( (byte)4, 7, 'c', m_strFldCallStatus, false, false, false, "", m_obapp, false));
    var.addField( "Sqmx0s3", new ObCharFld( (byte)4, 1, 'c', "Sqmx0s3", false, false, false, "", m_obapp, false));
    var.addField( "Sqmx0xh", new ObCharFld( (byte)4, 0x20, 'c', "Sqmx0xh", false, false, false, "", m_obapp, false));
    return( var );    

}

}    // end of class GetSerialPort_ObDat

/**
 * The labelled do/while(false) gives a break target, so a setReturn raised inside the subroutine
 * ends the function at once.
 */
public void GarriLia()
{
    GetSerialPort_ObDat v = (GetSerialPort_ObDat)getDatVariable();
    GetSerialPort_ObIn in = (GetSerialPort_ObIn)getInVariable();
    GetSerialPort_ObOut out = (GetSerialPort_ObOut)getOutVariable();
    GetSerialPort_ObSbr1:
    do // ObSbr GetSerialPort1
    {
        ObSbr_GetSerialPort1();
        if ( hasReturned() ) break GetSerialPort_ObSbr1;
    }while( false );

    return;
}

/**
 * The inner while(true) runs only once because of its final break. Each hasReturned() check leaves
 * the function as soon as a step has set the return flag.
 */
void ObSbr_GetSerialPort1()
{
    GetSerialPort_ObDat v = (GetSerialPort_ObDat)getDatVariable();
    GetSerialPort_ObIn in = (GetSerialPort_ObIn)getInVariable();
    GetSerialPort_ObOut out = (GetSerialPort_ObOut)getOutVariable();
    GetSerialPort1:
    do
    {
    while ( true )
    {
        // Step 5 reads the DeviceName that this step writes, so the order cannot be swapped.
        ObSbr_GetSerialPort4();
        if ( hasReturned() ) break GetSerialPort1;

        ObSbr_GetSerialPort5();
        if ( hasReturned() ) break GetSerialPort1;

        break;
    }    // end of while
    }while ( false );

    return;
}

/**
 * Sets the framework's return flag. Every caller tests hasReturned() right after and unwinds
 * through its labelled break.
 */
void ObSbr_GetSerialPort2()
{
    GetSerialPort_ObDat v = (GetSerialPort_ObDat)getDatVariable();
    GetSerialPort_ObIn in = (GetSerialPort_ObIn)getInVariable();
    GetSerialPort_ObOut out = (GetSerialPort_ObOut)getOutVariable();
    setReturn();
    return;
}

void ObSbr_GetSerialPort3()
{
    GetSerialPort_ObDat v = (GetSerialPort_ObDat)getDatVariable();
    GetSerialPort_ObIn in = (GetSerialPort_ObIn)getInVariable();
    GetSerialPort_ObOut out = (GetSerialPort_ObOut)getOutVariable();
    return;
}

void ObSbr_GetSerialPort4()
{
    GetSerialPort_ObDat v = (GetSerialPort_ObDat)getDatVariable();
    GetSerialPort_ObIn in = (GetSerialPort_ObIn)getInVariable();
    GetSerialPort_ObOut out = (GetSerialPort_ObOut)getOutVariable();
    String osName = System.getProperty("os.name" );

    // Only the first three characters are compared, ignoring case, so any OS name starting with
    // "Mac" takes the fixed-path branch.
    osName = osName.substring(0, 3);
	String devName = null;
	PortDriverInfo[] pdis = null;

    // The status is reset first, so the check at the end reflects only this step's outcome.
    v.getVariable(m_strVarGetSerialPort_Environment).getAsObCharFldField("ReturnedStatus").set(new ObCharFld(" "));
    try {
	if(!osName.equalsIgnoreCase("Mac")){ 	
	    // The result of this call is discarded; only the list from getDriverInfoList is read.
	    SerialPortLocal.getPortList();
	    pdis = SerialPortLocal.getDriverInfoList();
	   // The loop does not stop at a match. When several drivers match the fixed manufacturer and
	   // description strings, DeviceName is overwritten each time and the last match wins.
	   for(int i=0;i<pdis.length;i++){
		String Mfgr = pdis[i].getDriverMfgr().trim();
		String Desc = new String(pdis[i].getDriverDesc());
    		if(Mfgr.contains("Silicon Laboratories") && Desc.contains("CP210x")){
			devName = new String(pdis[i].getPortName());
        	v.getVariable(m_strVarGetSerialPort_Work).getAsObCharFldField("DeviceName").set(new ObCharFld(devName));

    		}
	   }
	}else{
		// This branch sets a fixed device path without enumerating ports, so devName is never null
		// here and INF cannot arise on this branch.
		devName = "/dev/tty.SLAB_USBtoUART";
        v.getVariable(m_strVarGetSerialPort_Work).getAsObCharFldField("DeviceName").set(new ObCharFld(devName));
    }
		// devName stays null when no driver matched, including when the driver list is empty, and
		// the status then becomes "INF".
		if(devName == null) {
    		 v.getVariable(m_strVarGetSerialPort_Environment).getAsObCharFldField("ReturnedStatus").set(new ObCharFld("INF"));
		}
    }
    catch(Exception e)
    {
		// The exception is printed and mapped to "ERR". DeviceName keeps any value set before the
		// exception was thrown.
		System.out.println(e);
    v.getVariable(m_strVarGetSerialPort_Environment).getAsObCharFldField("ReturnedStatus").set(new ObCharFld("ERR"));
    }

    // Any non-blank status is copied to ReturningStatus and ends the run before step 5.
    if(v.getVariable(m_strVarGetSerialPort_Environment).getAsObCharFldField(m_strVarReturnedStatus).isNotEqual(m_spaceValue )) {
    if(in.getVariable(m_strVarGetSerialPort_Input).getAsObCharFldField(m_strVardebugYN).isEqual(m_yesValue )) {
        getApp().logx(getLocalisationProperty("String.100"), 1020);
    }
    v.getVariable(m_strVarGetSerialPort_Environment).getAsObCharFldField(m_strVarReturningStatus).assign(v.getVariable(m_strVarGetSerialPort_Environment).getAsObCharFldField(m_strVarReturnedStatus));
        ObSbr_GetSerialPort2();
        // Because the return flag is set, the check in ObSbr_GetSerialPort1 skips step 5.
        if ( hasReturned() ) return;
    }
    else if(in.getVariable(m_strVarGetSerialPort_Input).getAsObCharFldField(m_strVardebugYN).isEqual(m_yesValue )) {
    Object[] msgParms = new Object[1];
    msgParms[0] = v.getVariable(m_strVarGetSerialPort_Work).getAsObCharFldField(m_strVarDeviceName).toString();
    getApp().logx(getLocalisationProperty("String.101"), msgParms, 1020);
    }
    return;
}

/**
 * Builds a port configuration from DeviceName, opens and configures the port, and stores it in the
 * output group's SerialPort field.
 */
void ObSbr_GetSerialPort5()
{
    GetSerialPort_ObDat v = (GetSerialPort_ObDat)getDatVariable();
    GetSerialPort_ObIn in = (GetSerialPort_ObIn)getInVariable();
    GetSerialPort_ObOut out = (GetSerialPort_ObOut)getOutVariable();
    // Cleared at the start, as in step 4, so the check below reflects only this step.
    v.getVariable(m_strVarGetSerialPort_Environment).getAsObCharFldField(m_strVarReturnedStatus).set(new ObCharFld(" "));

	try
    {
		// DeviceName comes from the shared Work variable, so this works only after step 4 has run
		// on the same function instance.
		String devName = v.getVariable(m_strVarGetSerialPort_Work).getAsObCharFldField(m_strVarDeviceName).getValue();
        SerialConfig serCfg = new SerialConfig(devName);
        serCfg.setBitRate(11);
        SerialPortLocal sp = new SerialPortLocal(serCfg);
    	sp.setConfig(serCfg);
		sp.setTimeoutRx(1000);
    	// The port is stored only after construction and configuration succeed. On any exception
    	// SerialPort is not written here.
    	out.getVariable("GetSerialPort_Output").getAsObObjFldField("SerialPort").set(new ObObjFld(sp));
    }
    catch(Exception e)
    {
		// The exception is printed and mapped to "ERR", which the check below copies into
		// ReturningStatus before returning early.
		System.out.println(e);
    v.getVariable(m_strVarGetSerialPort_Environment).getAsObCharFldField("ReturnedStatus").set(new ObCharFld("ERR"));
    }

    // The status handling matches step 4 but uses its own localisation keys for the failure and
    // success messages.
    if(v.getVariable(m_strVarGetSerialPort_Environment).getAsObCharFldField(m_strVarReturnedStatus).isNotEqual(m_spaceValue )) {
    if(in.getVariable(m_strVarGetSerialPort_Input).getAsObCharFldField(m_strVardebugYN).isEqual(m_yesValue )) {
        getApp().logx(getLocalisationProperty("String.102"), 1020);
    }
    v.getVariable(m_strVarGetSerialPort_Environment).getAsObCharFldField(m_strVarReturningStatus).assign(v.getVariable(m_strVarGetSerialPort_Environment).getAsObCharFldField(m_strVarReturnedStatus));
        ObSbr_GetSerialPort2();
        if ( hasReturned() ) return;
    }
    else if(in.getVariable(m_strVarGetSerialPort_Input).getAsObCharFldField(m_strVardebugYN).isEqual(m_yesValue )) {
    // On success the debug log receives two parameters: the device name and the text form of the
    // stored port field.
    Object[] msgParms = new Object[2];
    msgParms[0] = v.getVariable(m_strVarGetSerialPort_Work).getAsObCharFldField(m_strVarDeviceName).toString();
    // This looks up the output variable through a constant, while the write in the try block uses
    // the same name as a literal string.
    msgParms[1] = out.getVariable(m_strVarGetSerialPort_Output).getAsObObjFldField(m_strVarSerialPort).toString();
    getApp().logx(getLocalisationProperty("String.103"), msgParms, 1020);
    }
    return;
}

/**
 * Group and field names are looked up by string, so each must match the name given to addVariable
 * or addField when the groups were built.
 */
public final String 	m_strVarSerialPort	= "SerialPort";
public final String 	m_strFldReturningStatus	= "ReturningStatus";
public final String 	m_strVarGetSerialPort_Environment	= "GetSerialPort_Environment";
public final String 	m_strVarDeviceName	= "DeviceName";
public final String 	m_strVarGetSerialPort_Work	= "GetSerialPort_Work";
public final String 	m_strVarGetSerialPort_Output	= "GetSerialPort_Output";
public final String 	m_strFldCallStatus	= "CallStatus";
public final String 	m_strVarReturnedStatus	= "ReturnedStatus";
public final String 	m_strVardebugYN	= "debugYN";
public final String 	m_strVarGetSerialPort_Input	= "GetSerialPort_Input";
/**
 * This holds the same text as m_strVarReturnedStatus, so both constants name the same field.
 */
public final String 	m_strFldReturnedStatus	= "ReturnedStatus";
public final String 	m_strVarReturningStatus	= "ReturningStatus";
}    // end of class GetSerialPort_ObFnc
