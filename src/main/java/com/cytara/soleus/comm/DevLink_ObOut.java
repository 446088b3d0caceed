/*
 * Declares the output group that DevLink_ObFnc creates lazily in getOutVariable and caches in
 * m_out; the group holds one variable, DevLink_Output.
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;

public final class DevLink_ObOut extends ObVariableGroupX {

    /**
     * All three constructors register DevLink_Output under the same name, so a lookup by that name
     * finds it however the group is bound.
     */
    public DevLink_ObOut(ObFunction obfunction) {
        super(ObVariableGroup.VT_OUTPUT, obfunction);
        addVariable("DevLink_Output", initvarDevLink_DevLink_Output());
    }

    public DevLink_ObOut(ObApplication application) {
        super(application, ObVariableGroup.VT_OUTPUT);
        addVariable("DevLink_Output", initvarDevLink_DevLink_Output());
    }

    public DevLink_ObOut() {
        super(ObVariableGroup.VT_OUTPUT, null);
        addVariable("DevLink_Output", initvarDevLink_DevLink_Output());
    }
// fields for DevLink_Output

    public ObVariableX initvarDevLink_DevLink_Output() {
    // No output fields. Results come back through SerialNumber, the status fields and
    // ActivityRecord.serialId.
    ObVariableX obvariable = new ObVariableX(this, "varDevLink_DevLink_Output");
    return obvariable;
}
}
