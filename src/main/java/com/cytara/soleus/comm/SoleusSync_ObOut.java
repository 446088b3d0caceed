package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;

/**
 * Output group for SoleusSync. It declares no variables, so each constructor only sets the group
 * type.
 */
public final  class SoleusSync_ObOut extends ObVariableGroupX  {

	/**Constructor for class SoleusSync_ObOut   */
	public SoleusSync_ObOut(ObFunction fnc)                 {
		super(ObVariableGroup.VT_OUTPUT, fnc);


	}
	/**Constructor for class SoleusSync_ObOut to use when no sub-function*/
	public SoleusSync_ObOut(ObApplication obapp)                        {
		super(obapp, ObVariableGroup.VT_OUTPUT);


	}
	/**Constructor for class SoleusSync_ObOut to use when no sub-function*/
	public SoleusSync_ObOut()                        {
		super(ObVariableGroup.VT_OUTPUT, null);


	}
}
