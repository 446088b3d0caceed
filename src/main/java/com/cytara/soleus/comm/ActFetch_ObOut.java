/*
 * Declares the output container for ActFetch as one variable array of 64 rows. Each row is an
 * identical record of ten 20-wide character fields, a packed integer and one 30-wide character
 * field. Each of the three constructors first binds the group as an output group, either through
 * the owning function, through an application, or with no function, and then fills the array the
 * same way. Rows are built by initvarActFetch_ActFetch_FetchedData, which reads the inherited
 * m_obapp, so the super call must come before the loop.
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObIntFld;

/**
 *
 * This class is the output container for the function ActFetch.
 *
 * This output contains 64 rows of the following definition:
 *
 *           Data Element                      Usage/Type
 *           -------------------------------   ----------
 *           0 FileNumber                      Character
 *           1 ActStartDate                    Character
 *           2 ActStartTime                    Character
 *           3 ActEndTime                      Character
 *           4 GPSyn                           Character
 *           5 Kilometers                      Character
 *           6 Miles                           Character
 *           7 MetPace                         Character
 *           8 EngPace                         Character
 *           9 SyncedYN                        Character
 *           10 RowNumber                      Integer (Packed)
 *           11 UploadFile                     Character
 *
 *
 **/
public final class ActFetch_ObOut extends ObVariableGroupX {

	public ActFetch_ObOut(ObFunction fnc) {
		super(ObVariableGroup.VT_OUTPUT, fnc);
		ObVariableX[] ActFetch_FetchedData;

		// The row count of 64 is repeated in the other two constructors, so changing it here alone
		// would give containers of different sizes depending on how they were built.
		ActFetch_FetchedData = new ObVariableX[64];
		for (int i = 0; i < 64; i++) {
			ActFetch_FetchedData[i] = initvarActFetch_ActFetch_FetchedData();
		}
		// The array is handed over only after all 64 slots are filled, so no slot is null when it
		// is added.
		addVariableArray("ActFetch_FetchedData", ActFetch_FetchedData);
	}

	/**
	 * Builds the same layout as the function constructor, but binds to an application; note that
	 * the super arguments come in the reverse order from the other two constructors.
	 */
	public ActFetch_ObOut(ObApplication obapp) {
		super(obapp, ObVariableGroup.VT_OUTPUT);
		ObVariableX[] ActFetch_FetchedData;

		ActFetch_FetchedData = new ObVariableX[64];
		for (int i = 0; i < 64; i++) {
			ActFetch_FetchedData[i] = initvarActFetch_ActFetch_FetchedData();
		}
		addVariableArray("ActFetch_FetchedData", ActFetch_FetchedData);
	}

	/**
	 * Binds no owning function, yet rows are still built, using whatever m_obapp the superclass
	 * leaves set.
	 */
	public ActFetch_ObOut() {
		super(ObVariableGroup.VT_OUTPUT, null);
		ObVariableX[] ActFetch_FetchedData;

		ActFetch_FetchedData = new ObVariableX[64];
		for (int i = 0; i < 64; i++) {
			ActFetch_FetchedData[i] = initvarActFetch_ActFetch_FetchedData();
		}
		addVariableArray("ActFetch_FetchedData", ActFetch_FetchedData);
	}

	/**
	 * Each call creates a new variable and new field objects, so the 64 rows share no fields and
	 * writing one row leaves the others unchanged. Fields are added in the order of the header
	 * table, FileNumber first and UploadFile last.
	 */
	public ObVariableX initvarActFetch_ActFetch_FetchedData() {
		ObVariableX variable = new ObVariableX(this, "varActFetch_ActFetch_FetchedData");

		variable.addField("FileNumber", new ObCharFld((byte) 3, 20, 'c', "FileNumber", false, false, false, "", m_obapp, false));
		variable.addField("ActStartDate", new ObCharFld((byte) 3, 20, 'c', "ActStartDate", false, false, false, "", m_obapp, false));
		variable.addField("ActStartTime", new ObCharFld((byte) 3, 20, 'c', "ActStartTime", false, false, false, "", m_obapp, false));
		variable.addField("ActEndTime", new ObCharFld((byte) 3, 20, 'c', "ActEndTime", false, false, false, "", m_obapp, false));
		variable.addField("GPSyn", new ObCharFld((byte) 3, 20, 'c', "GPSyn", false, false, false, "", m_obapp, false));
		variable.addField("Kilometers", new ObCharFld((byte) 3, 20, 'c', "Kilometers", false, false, false, "", m_obapp, false));
		variable.addField("Miles", new ObCharFld((byte) 3, 20, 'c', "Miles", false, false, false, "", m_obapp, false));
		variable.addField("MetPace", new ObCharFld((byte) 3, 20, 'c', "MetPace", false, false, false, "", m_obapp, false));
		variable.addField("EngPace", new ObCharFld((byte) 3, 20, 'c', "EngPace", false, false, false, "", m_obapp, false));
		variable.addField("SyncedYN", new ObCharFld((byte) 3, 20, 'c', "SyncedYN", false, false, false, "", m_obapp, false));
		// RowNumber is the only numeric field, an ObIntFld marked 'p' where every character field
		// is marked 'c'.
		variable.addField("RowNumber", new ObIntFld((byte) 3, 4, 0, 'p', "RowNumber", "", m_obapp));
		// UploadFile is declared with 30 where every other character field has 20.
		variable.addField("UploadFile", new ObCharFld((byte) 3, 30, 'c', "UploadFile", false, false, false, "", m_obapp, false));
		return variable;

	}
}
