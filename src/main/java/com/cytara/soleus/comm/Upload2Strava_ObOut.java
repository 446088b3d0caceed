package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;

/**
 * Output group for Upload2Strava with one variable, Upload2Strava_Output. All three constructors
 * add it the same way.
 */
public final  class Upload2Strava_ObOut extends ObVariableGroupX  {

	/**Constructor for class Upload2Strava_ObOut   */
	public Upload2Strava_ObOut(ObFunction fnc)                 {
		super(ObVariableGroup.VT_OUTPUT, fnc);

		//**  Variable Upload2Strava_Output defined.  	
		addVariable("Upload2Strava_Output", initvarUpload2Strava_Upload2Strava_Output());


	}
	/**Constructor for class Upload2Strava_ObOut to use when no sub-function*/
	public Upload2Strava_ObOut(ObApplication obapp)                        {
		super(obapp, ObVariableGroup.VT_OUTPUT);

		//**  Variable Upload2Strava_Output defined.  	
		addVariable("Upload2Strava_Output", initvarUpload2Strava_Upload2Strava_Output());


	}
	/**Constructor for class Upload2Strava_ObOut to use when no sub-function*/
	public Upload2Strava_ObOut()                        {
		super(ObVariableGroup.VT_OUTPUT, null);

		//**  Variable Upload2Strava_Output defined.  	
		addVariable("Upload2Strava_Output", initvarUpload2Strava_Upload2Strava_Output());


	}
	/**Constructor of variable Upload2Strava_Output of group Upload2Strava_ObOut*/
	public ObVariableX initvarUpload2Strava_Upload2Strava_Output() {

		ObVariableX varUpload2Strava_Output = new ObVariableX(this, "varUpload2Strava_Upload2Strava_Output");

		// A 30-character field. Its first argument is byte 3, where every input field uses 1.
		varUpload2Strava_Output.addField("UploadFile",  new ObCharFld( (byte)3, 30, 'c', "UploadFile", false, false, false, "",  m_obapp, false  )); 
		return varUpload2Strava_Output;
	}

}
