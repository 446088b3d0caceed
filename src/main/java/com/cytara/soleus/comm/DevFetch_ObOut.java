/*
 * Declares the output variable group for a DevFetch function. Each constructor registers one
 * variable, DevFetch_Output, which has a single object field, WatchData, to carry the result back
 * to the caller.
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObObjFld;

public final class DevFetch_ObOut extends ObVariableGroupX {

    /**
     * The three constructors differ only in how the group is bound: to a function, to an
     * application, or to neither. Each one registers the same variable under the same name.
     */
    public DevFetch_ObOut(ObFunction obfunction) {
        super(ObVariableGroup.VT_OUTPUT, obfunction);
        addVariable("DevFetch_Output", initvarDevFetch_DevFetch_Output());
    }

    public DevFetch_ObOut(ObApplication application) {
        super(application, ObVariableGroup.VT_OUTPUT);
        addVariable("DevFetch_Output", initvarDevFetch_DevFetch_Output());
    }

    public DevFetch_ObOut() {
        super(ObVariableGroup.VT_OUTPUT, null);
        addVariable("DevFetch_Output", initvarDevFetch_DevFetch_Output());
    }
// fields for DevFetch_Output

    public ObVariableX initvarDevFetch_DevFetch_Output() {
    ObVariableX obvariable = new ObVariableX(this, "varDevFetch_DevFetch_Output");
    obvariable.addField("WatchData",new ObObjFld((byte)  3, 0, 0, 'j', "WatchData", "", m_obapp)); 
    return obvariable;
}
}
