/*
 * Declares the input group for DevLink_ObFnc. It has one variable, DevLink_Input, with an object
 * field SerialPort and a one-character debugYN flag; the function casts SerialPort's value to
 * SerialPortLocal and compares debugYN with Y to decide whether to log.
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObObjFld;

public final class DevLink_ObIn extends ObVariableGroupX {

    public DevLink_ObIn(ObFunction obfunction) {
        super(ObVariableGroup.VT_INPUT, obfunction);
        addVariable("DevLink_Input", initvarDevLink_DevLink_Input());
    }

    public DevLink_ObIn(ObApplication application) {
        super(application, ObVariableGroup.VT_INPUT);
        addVariable("DevLink_Input", initvarDevLink_DevLink_Input());
    }

    public DevLink_ObIn() {
        super(ObVariableGroup.VT_INPUT, null);
        addVariable("DevLink_Input", initvarDevLink_DevLink_Input());
    }
// fields for DevLink_Input

    public ObVariableX initvarDevLink_DevLink_Input() {
    ObVariableX obvariable = new ObVariableX(this, "varDevLink_DevLink_Input");
    // SerialPort must hold a SerialPortLocal before the function runs; otherwise the cast in
    // ObSbr_DevLink4 throws and the status becomes ERR.
    obvariable.addField("SerialPort",new ObObjFld((byte)  1, 0, 0, 'j', "SerialPort", "", m_obapp)); 
    obvariable.addField("debugYN",new ObCharFld((byte)  1, 1, 'c', "debugYN", false, false, false, "", m_obapp, false)); 
    return obvariable;
}
}
