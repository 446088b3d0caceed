/*
 * Builds the input variable group for the activity fetch. It holds three variables: an empty
 * Position variable; a Control variable with a one-character field and the RowsFetched counter;
 * and a Watch variable holding the WatchData object. ActFetch_ObFnc creates this group lazily,
 * reads WatchData from it, and writes RowsFetched back into it after its loop.
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObLongFld;
import GarriLia.ObRTTypes.ObObjFld;

final public class ActFetch_ObIn extends ObVariableGroupX
{
	/**
	 * All three constructors add the same three variables in the same order; they differ only in
	 * the arguments passed to the base constructor.
	 */
	public ActFetch_ObIn(ObFunction fnc)
	{
		super(ObVariableGroup.VT_INPUT, fnc);

		// Add variables
		addVariable("ActFetch_Position",  initvarActFetch_ActFetch_Position());
		addVariable("ActFetch_Control",  initvarActFetch_ActFetch_Control());
		addVariable("ActFetch_Watch",  initvarActFetch_ActFetch_Watch());
	}

	public ActFetch_ObIn(ObApplication obapp)
	{
		super(obapp, ObVariableGroup.VT_INPUT);

		// Add variables
		addVariable("ActFetch_Position",  initvarActFetch_ActFetch_Position());
		addVariable("ActFetch_Control",  initvarActFetch_ActFetch_Control());
		addVariable("ActFetch_Watch",  initvarActFetch_ActFetch_Watch());
	}

	public ActFetch_ObIn()
	{
		super(ObVariableGroup.VT_INPUT, null);

		// Add variables
		addVariable("ActFetch_Position",  initvarActFetch_ActFetch_Position());
		addVariable("ActFetch_Control",  initvarActFetch_ActFetch_Control());
		addVariable("ActFetch_Watch",  initvarActFetch_ActFetch_Watch());
	}

	/*
	? initvarActFetch_ActFetch_Position
	*/
	public ObVariableX initvarActFetch_ActFetch_Position()
	{
		// Position is created with no fields.
		ObVariableX var = new ObVariableX(this, "varActFetch_ActFetch_Position");
		return var;
	}

	/*
	? initvarActFetch_ActFetch_Control
	*/
	public ObVariableX initvarActFetch_ActFetch_Control()
	{
		ObVariableX var = new ObVariableX(this, "varActFetch_ActFetch_Control");
		var.addField("S5trh2n", new ObCharFld((byte) 1, 1, 'c', "S5trh2n", false, false, false, "", m_obapp, false));
		// ActFetch_ObFnc writes the number of rows copied into RowsFetched after its loop, so the
		// value comes back to the caller through the input group.
		var.addField("RowsFetched", new ObLongFld((byte) 2, 9, 0, 'p', "RowsFetched", "", m_obapp));
		return var;
	}


	/*
	? initvarActFetch_ActFetch_Watch: holds the watch data object
	*/
	public ObVariableX initvarActFetch_ActFetch_Watch()
	{
		ObVariableX var = new ObVariableX(this, "varActFetch_ActFetch_Watch");
		// The fetch casts this field's value to WatchData, so the caller must store one here
		// before the run; a null value leads to a NullPointerException when its record count is
		// read.
		var.addField("WatchData", new ObObjFld((byte) 1, 0, 0, 'j', "WatchData", "", m_obapp));
		return var;
	}
}
