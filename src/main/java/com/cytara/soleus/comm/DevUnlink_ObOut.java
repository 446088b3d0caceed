/*
 * Empty output group that DevUnlink_ObFnc.getOutVariable creates on first use. None of its three
 * constructors add variables; they differ only in which owner they pass to the base group.
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;

public final class DevUnlink_ObOut extends ObVariableGroupX
{
    public DevUnlink_ObOut(ObFunction fnc ) { 
               super(ObVariableGroup.VT_OUTPUT,fnc); 
    }

    public DevUnlink_ObOut(ObApplication obapp) { 
               super(obapp,ObVariableGroup.VT_OUTPUT); 
    }

    public DevUnlink_ObOut() { 
               super(ObVariableGroup.VT_OUTPUT,null); 
    }
 

    
}
