package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;

/**
 * Input group for SoleusSync with one variable, SoleusSync_Input. All three constructors register
 * the same variable, so the group has the same shape however it is built.
 */
public final  class SoleusSync_ObIn extends ObVariableGroupX  {

	/**Constructor for class SoleusSync_ObIn   */
	public SoleusSync_ObIn(ObFunction fnc)                 {
		super(ObVariableGroup.VT_INPUT, fnc);

		//**  Variable SoleusSync_Input defined.  	
		addVariable("SoleusSync_Input", initvarSoleusSync_SoleusSync_Input());


	}
	/**Constructor for class SoleusSync_ObIn to use when no sub-function*/
	public SoleusSync_ObIn(ObApplication obapp)                        {
		super(obapp, ObVariableGroup.VT_INPUT);

		//**  Variable SoleusSync_Input defined.  	
		addVariable("SoleusSync_Input", initvarSoleusSync_SoleusSync_Input());


	}
	/**Constructor for class SoleusSync_ObIn to use when no sub-function*/
	public SoleusSync_ObIn()                        {
		super(ObVariableGroup.VT_INPUT, null);

		//**  Variable SoleusSync_Input defined.  	
		addVariable("SoleusSync_Input", initvarSoleusSync_SoleusSync_Input());


	}
	/**Constructor of variable SoleusSync_Input of group SoleusSync_ObIn*/
	public ObVariableX initvarSoleusSync_SoleusSync_Input() {

		// No fields are added, so this variable is empty.
		ObVariableX varSoleusSync_Input = new ObVariableX(this, "varSoleusSync_SoleusSync_Input");

		return varSoleusSync_Input;
	}

}
