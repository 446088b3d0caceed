/*
 * Defines the input group of the serial-port function: one variable, GetSerialPort_Input, with a
 * single one-character field, debugYN.
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;

/**
 *  Input To Search For Serial Port
 */
public final

class GetSerialPort_ObIn extends ObVariableGroupX
{

/**
 * Each constructor adds the same Input variable. They differ only in binding the group to a
 * function, to an application, or to neither.
 */
public GetSerialPort_ObIn( ObFunction fnc )
{
    super( ObVariableGroup.VT_INPUT, fnc );
    addVariable( "GetSerialPort_Input", initvarGetSerialPort_GetSerialPort_Input());
}

public GetSerialPort_ObIn( ObApplication obapp )
{
    super( obapp, ObVariableGroup.VT_INPUT );
    addVariable( "GetSerialPort_Input", initvarGetSerialPort_GetSerialPort_Input());
}

public GetSerialPort_ObIn( )
{
    super( ObVariableGroup.VT_INPUT, null );
    addVariable( "GetSerialPort_Input", initvarGetSerialPort_GetSerialPort_Input());
}

public ObVariableX initvarGetSerialPort_GetSerialPort_Input()
{
    ObVariableX var;

    var = new ObVariableX( this, "varGetSerialPort_GetSerialPort_Input" );
    // Both steps compare debugYN with "Y". Any other value, blank included, turns off their
    // logging.
    var.addField( "debugYN", new ObCharFld( (byte)1, 1, 'c', "debugYN", false, false, false, "", m_obapp, false));
    return( var );    

}

}    // end of class GetSerialPort_ObIn
