/*
 * Builds the input group that DevUnlink_ObFnc creates on first use in getInVariable and reads in
 * ObSbr_DevUnlink4. All three constructors register the same DevUnlink_Input variable and differ
 * only in which owner they hand to the base group.
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObObjFld;

/**
 * Holds the single input variable DevUnlink_Input, with one object field SerialPort, which
 * ObSbr_DevUnlink4 casts to SerialPortLocal.
 */
public final class DevUnlink_ObIn extends ObVariableGroupX
{
    public DevUnlink_ObIn(ObFunction fnc ) { 
               super(ObVariableGroup.VT_INPUT,fnc); 
               addVariable("DevUnlink_Input", initvarDevUnlink_DevUnlink_Input() );
   }

    public DevUnlink_ObIn(ObApplication obapp) { 
               super(obapp,ObVariableGroup.VT_INPUT); 
               addVariable("DevUnlink_Input", initvarDevUnlink_DevUnlink_Input() );
   }

    /**
     * The no-argument form passes a null function as owner.
     */
    public DevUnlink_ObIn() { 
               super(ObVariableGroup.VT_INPUT,null); 
               addVariable("DevUnlink_Input", initvarDevUnlink_DevUnlink_Input() );
   }
 
     public ObVariableX initvarDevUnlink_DevUnlink_Input()
             {
                     ObVariableX pObVar = new ObVariableX(this,"varDevUnlink_DevUnlink_Input");
                     // The field name must match m_strVarSerialPort in DevUnlink_ObFnc, which
                     // ObSbr_DevUnlink4 uses to look this field up.
                     pObVar.addField("SerialPort",new ObObjFld((byte)1,0,0,'j',"SerialPort","",m_obapp));
             return pObVar;
         }  
    
}
