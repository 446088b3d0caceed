package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObObjFld;

/**
 *
 * This class is the input container for the function DevFetch.
 *
 * This input contains the following fields
 *
 *           Data Element                      Group         Container    Usage/Type   Language
 *           -------------------------------   -----------   ----------   ----------   --------
 *           SerialPort                      Any           Scalar       Object       Java
 *           debugYN                         Any           Scalar       Character    Default
 *
 *
 **/
public final class DevFetch_ObIn extends ObVariableGroupX {

	/**
	 * Input container. All three constructors add the same DevFetch_Input variable.
	 */
	public DevFetch_ObIn(ObFunction fnc) {
		super(ObVariableGroup.VT_INPUT, fnc);
		addVariable("DevFetch_Input", initvarDevFetch_DevFetch_Input());
	}

	public DevFetch_ObIn(ObApplication obapp) {
		super(obapp, ObVariableGroup.VT_INPUT);
		addVariable("DevFetch_Input", initvarDevFetch_DevFetch_Input());
	}

	public DevFetch_ObIn() {
		super(ObVariableGroup.VT_INPUT, null);
		addVariable("DevFetch_Input", initvarDevFetch_DevFetch_Input());
	}

	/**
	 * SerialPort must carry a SerialPortLocal, because ObSbr_DevFetch4 casts it and opens its streams.
	 */
	public ObVariableX initvarDevFetch_DevFetch_Input() {
		ObVariableX variable = new ObVariableX(this, "varDevFetch_DevFetch_Input");

		// serial port object
		variable.addField("SerialPort", new ObObjFld((byte) 1, 0, 0, 'j', "SerialPort", "", m_obapp));
		// One character. ObSbr_DevFetch4 enables the hex dump only when this is exactly "Y".
		variable.addField("debugYN",
				new ObCharFld((byte) 1, 1, 'c', "debugYN", false, false, false, "", m_obapp, false));
		return variable;

	}
}
