package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObObjFld;

/**
 * Input group for Upload2Strava with two variables, Upload2Strava_Input and Upload2Strava_Watch.
 * Every constructor must add both, in the same order.
 */
public final  class Upload2Strava_ObIn extends ObVariableGroupX  {

	/**Constructor for class Upload2Strava_ObIn   */
	public Upload2Strava_ObIn(ObFunction fnc)                 {
		super(ObVariableGroup.VT_INPUT, fnc);

		//**  Variable Upload2Strava_Input defined.  	
		addVariable("Upload2Strava_Input", initvarUpload2Strava_Upload2Strava_Input());

		//**  Variable Upload2Strava_Watch defined.  	
		addVariable("Upload2Strava_Watch", initvarUpload2Strava_Upload2Strava_Watch());


	}
	/**Constructor for class Upload2Strava_ObIn to use when no sub-function*/
	public Upload2Strava_ObIn(ObApplication obapp)                        {
		super(obapp, ObVariableGroup.VT_INPUT);

		//**  Variable Upload2Strava_Input defined.  	
		addVariable("Upload2Strava_Input", initvarUpload2Strava_Upload2Strava_Input());

		//**  Variable Upload2Strava_Watch defined.  	
		addVariable("Upload2Strava_Watch", initvarUpload2Strava_Upload2Strava_Watch());


	}
	/**Constructor for class Upload2Strava_ObIn to use when no sub-function*/
	public Upload2Strava_ObIn()                        {
		super(ObVariableGroup.VT_INPUT, null);

		//**  Variable Upload2Strava_Input defined.  	
		addVariable("Upload2Strava_Input", initvarUpload2Strava_Upload2Strava_Input());

		//**  Variable Upload2Strava_Watch defined.  	
		addVariable("Upload2Strava_Watch", initvarUpload2Strava_Upload2Strava_Watch());


	}
	/**Constructor of variable Upload2Strava_Input of group Upload2Strava_ObIn*/
	public ObVariableX initvarUpload2Strava_Upload2Strava_Input() {

		ObVariableX varUpload2Strava_Input = new ObVariableX(this, "varUpload2Strava_Upload2Strava_Input");

		// Character fields of up to 20 characters, except where a different length is given.
		varUpload2Strava_Input.addField("FileNumber",  new ObCharFld( (byte)1, 20, 'c', "FileNumber", false, false, false, "",  m_obapp, false  )); 	
		varUpload2Strava_Input.addField("ActivityType",  new ObCharFld( (byte)1, 20, 'c', "ActivityType", false, false, false, "",  m_obapp, false  )); 	
		// This is the only input field built with 1024 characters and the two true flags.
		varUpload2Strava_Input.addField("AccessToken",  new ObCharFld( (byte)1, 1024, 'c', "AccessToken", true, true, false, "",  m_obapp, false  )); 	
		// Holds a single character.
		varUpload2Strava_Input.addField("debugYN",  new ObCharFld( (byte)1, 1, 'c', "debugYN", false, false, false, "",  m_obapp, false  )); 
		return varUpload2Strava_Input;
	}
	/**Constructor of variable Upload2Strava_Watch of group Upload2Strava_ObIn*/
	public ObVariableX initvarUpload2Strava_Upload2Strava_Watch() {

		ObVariableX varUpload2Strava_Watch = new ObVariableX(this, "varUpload2Strava_Upload2Strava_Watch");

		// Object field, unlike the character fields of the input variable.
		varUpload2Strava_Watch.addField("WatchData",  new ObObjFld((byte)1, 0, 0, 'j', "WatchData", "", m_obapp)); 		
		return varUpload2Strava_Watch;
	}

}
