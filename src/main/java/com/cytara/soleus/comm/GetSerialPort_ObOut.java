package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObObjFld;

/**
 *  Output To Search For Serial Port
 */
public final

class GetSerialPort_ObOut extends ObVariableGroupX
{

/**
 * Holds SerialPort, the serial port opened by step 5. It is written only when opening and configuring
 * the port raise no exception, so after a failure the status fields tell what happened.
 */
public GetSerialPort_ObOut( ObFunction fnc )
{
    super( ObVariableGroup.VT_OUTPUT, fnc );
    addVariable( "GetSerialPort_Output", initvarGetSerialPort_GetSerialPort_Output());
}

public GetSerialPort_ObOut( ObApplication obapp )
{
    super( obapp, ObVariableGroup.VT_OUTPUT );
    addVariable( "GetSerialPort_Output", initvarGetSerialPort_GetSerialPort_Output());
}

public GetSerialPort_ObOut( )
{
    super( ObVariableGroup.VT_OUTPUT, null );
    addVariable( "GetSerialPort_Output", initvarGetSerialPort_GetSerialPort_Output());
}

public ObVariableX initvarGetSerialPort_GetSerialPort_Output()
{
    ObVariableX var;

    var = new ObVariableX( this, "varGetSerialPort_GetSerialPort_Output" );
    var.addField( "SerialPort", new ObObjFld( (byte)3, 0, 0, 'j', "SerialPort", "", m_obapp ));    
    return( var );    

}

}    // end of class GetSerialPort_ObOut
