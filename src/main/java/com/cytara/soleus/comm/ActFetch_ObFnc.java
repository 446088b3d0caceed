/*
 * Copies the activity records of a WatchData object, taken from the input group, into the rows of
 * the output FetchedData array, one row per record. GarriLia runs subroutine 1 and then the main
 * subroutine 4. Subroutine 4 loops RowCounter from 1 up to the record count and calls subroutine 5
 * for each row, which copies one record's fields as text. Rows are filled in reverse record order,
 * and deleted records keep only their file number. The loop counters and status fields live in the
 * local group built by the inner ActFetch_ObDat class; after the loop, RowsFetched in the input
 * group gets the row count and ReturningStatus gets "EOV".
 */
package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObCallMgr;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObIntFld;
import GarriLia.ObRTTypes.ObLongFld;

/*
? ActFetch
*/
final public class ActFetch_ObFnc extends ObFunction
{
	/**
	 * Builds a fresh local data group at construction and hands it to the base class. The input
	 * and output groups are not built here; their getters create them on first use.
	 */
	public ActFetch_ObFnc(ObCallMgr callMgr)
	{
		super(callMgr);

		ActFetch_ObDat v = new ActFetch_ObDat(this);
		super.setLocalVariable(v);	

		setFunctionName("Run.ActivityBlockFetch");
	}

	/*
	? getInVariable
	*/
	public ObVariableGroup getInVariable()
	{
		// The group is created lazily on the first call and cached in m_in, so every later call
		// returns the same instance and values written into it persist for the run.
		if ( m_in == null )
		{
			m_in = new ActFetch_ObIn(this);
		}

		return (m_in);
	}

	/*
	? getOutVariable
	*/
	public ObVariableGroup getOutVariable()
	{
		if ( m_out == null )
		{
			// Same lazy pattern as the input group, cached in m_out.
			m_out = new ActFetch_ObOut(this);
		}

		return (m_out);
	}

	/*
	? getDatVariable
	*/
	public ObVariableGroup getDatVariable()
	{
		if ( m_locVariable == null )
		{
			// Builds a local group only if none is set yet; otherwise the existing group and its
			// counters are kept.
			m_locVariable = new ActFetch_ObDat(this);
		}

		return (m_locVariable);
	}

	/*
	? setReturnedStatus
	*/
	public void setReturnedStatus(ObCharFld returned)
	{
		((ActFetch_ObDat) getDatVariable()).getVariable("ActFetch_Environment").getField(m_strFldReturnedStatus).assign(returned);
	}

	/*
	? setReturningStatus
	*/
	public void setReturningStatus(ObCharFld returning)
	{
		((ActFetch_ObDat) getDatVariable()).getVariable("ActFetch_Environment").getField(m_strFldReturningStatus).assign(returning);
	}

	/*
	? getReturningStatus
	*/
	public ObCharFld getReturningStatus()
	{
		// The cast holds because initvarActFetch_ActFetch_Environment creates ReturningStatus as
		// an ObCharFld.
		return((ObCharFld) ((ActFetch_ObDat) getDatVariable()).getVariable("ActFetch_Environment").getField(m_strFldReturningStatus));
	}

	/*
	? setCallStatus
	*/
	public void setCallStatus(ObCharFld status)
	{
		((ActFetch_ObDat) getDatVariable()).getVariable("ActFetch_Environment").getField(m_strFldCallStatus).assign(status);
	}

	/*
	? garrilia
	*/
	public void GarriLia()
	{
		ObFunction fnc = this;
		// Each subroutine repeats these context lookups; the getters also create the input and
		// output groups if this is their first use.
		ActFetch_ObDat v = (ActFetch_ObDat) fnc.getDatVariable();
		ActFetch_ObIn in = (ActFetch_ObIn) fnc.getInVariable();
		ActFetch_ObOut out = (ActFetch_ObOut) fnc.getOutVariable();

		ObSbr_ActFetch1();
		// Stops the run before the main subroutine if a return has been flagged.
		if ( hasReturned() ) return;	// Return

		/*
		| Main
		*/
		ObSbr_ActFetch4();
		if ( hasReturned() ) return;	// Return
	}

	// Subroutine ActFetch_1
	void ObSbr_ActFetch1()
	{
		// Context
		ObFunction fnc = this;
		ActFetch_ObDat v = (ActFetch_ObDat) fnc.getDatVariable();
		ActFetch_ObIn in = (ActFetch_ObIn) fnc.getInVariable();
		ActFetch_ObOut out = (ActFetch_ObOut) fnc.getOutVariable();

		// Returns at once without touching any variable or calling setReturn.
		return /* RETURN; DO NOT REMOVE */;
	}

	// Subroutine ActFetch_2
	void ObSbr_ActFetch2()
	{
		// Context
		ObFunction fnc = this;
		ActFetch_ObDat v = (ActFetch_ObDat) fnc.getDatVariable();
		ActFetch_ObIn in = (ActFetch_ObIn) fnc.getInVariable();
		ActFetch_ObOut out = (ActFetch_ObOut) fnc.getOutVariable();

		// Flags the function as returned; callers in this class check hasReturned after each
		// subroutine call and stop there.
		setReturn();
	}

	// Subroutine ActFetch_3
	void ObSbr_ActFetch3()
	{
		// Context
		ObFunction fnc = this;
		ActFetch_ObDat v = (ActFetch_ObDat) fnc.getDatVariable();
		ActFetch_ObIn in = (ActFetch_ObIn) fnc.getInVariable();
		ActFetch_ObOut out = (ActFetch_ObOut) fnc.getOutVariable();
	}

	// Subroutine ActFetch_4: Main
	void ObSbr_ActFetch4()
	{
		// Context
		ObFunction fnc = this;
		ActFetch_ObDat v = (ActFetch_ObDat) fnc.getDatVariable();
		ActFetch_ObIn in = (ActFetch_ObIn) fnc.getInVariable();
		ActFetch_ObOut out = (ActFetch_ObOut) fnc.getOutVariable();

		/*
		? ObWhile
		*/
			WatchData wData = (WatchData) in.getVariable(m_strVarActFetch_Watch).getAsObObjFldField(m_strVarWatchData).getValue();
			// Takes the loop bound from the record count. With a count of 0 the loop body never
			// runs and RowsFetched ends up 0.
			v.getVariable(m_strVarActFetch_WorkL).getAsObIntFldField(m_strVarActivityCount).assign(new ObIntFld(wData.getActivityRecordCount()));
			// RowCounter is 1-based and starts at the step value of 1.
			v.getVariable(m_strVarActFetch_WorkL).getAsObLongFldField(m_strVarRowCounter).assign(m_stepValue);
			
			
			// Runs while RowCounter is at most ActivityCount, so a count of 3 visits rows 1, 2 and
			// 3. It compares the long RowCounter field with the int ActivityCount field.
			for (; v.getVariable(m_strVarActFetch_WorkL).getAsObLongFldField(m_strVarRowCounter).isLessThanOrEqual(v.getVariable(m_strVarActFetch_WorkL).getAsObIntFldField(m_strVarActivityCount));  )
			{
				/*
				? sequence
				*/
				v.Output_ActFetch_FetchedData_ActFetch = v.getVariable(m_strVarActFetch_WorkL).getAsObLongFldField(m_strVarRowCounter).toObIntFld().getValue()-1;
				// The output slot is RowCounter minus 1, so the 0-based array is indexed from the
				// 1-based counter: RowCounter 1 writes slot 0 and stores RowNumber 1. The array
				// must hold at least ActivityCount entries.
				out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObIntFldField(m_strVarRowNumber).assign(v.getVariable(m_strVarActFetch_WorkL).getAsObLongFldField(m_strVarRowCounter));

				/*
				? Call <sbr>
				*/
				ObSbr_ActFetch5();
				// Leaves the loop early if a return was flagged. RowsFetched and ReturningStatus
				// are then left unset.
				if ( hasReturned() ) return;	// Return

				// Advances RowCounter by the step value of 1.
				v.getVariable(m_strVarActFetch_WorkL).getAsObLongFldField(m_strVarRowCounter).assign(v.getVariable(m_strVarActFetch_WorkL).getAsObLongFldField(m_strVarRowCounter).add(m_stepValue));
			}

			// On exit RowCounter is one past the count, so subtracting the step gives the number
			// of rows copied: a count of 3 exits at 4 and stores 3. The result goes into the input
			// group's Control variable.
			in.getVariable(m_strVarActFetch_Control).getAsObLongFldField(m_strVarRowsFetched).assign(v.getVariable(m_strVarActFetch_WorkL).getAsObLongFldField(m_strVarRowCounter).subtract(m_stepValue));
			// Sets ReturningStatus to "EOV" only after every row has been copied.
			v.getVariable(m_strVarActFetch_Environment).getAsObCharFldField(m_strVarReturningStatus).assign(m_eovMarker);
	}

	// Subroutine ActFetch_5: Assignment
	void ObSbr_ActFetch5()
	{
		// Context
		ObFunction fnc = this;
		ActFetch_ObDat v = (ActFetch_ObDat) fnc.getDatVariable();
		ActFetch_ObIn in = (ActFetch_ObIn) fnc.getInVariable();
		ActFetch_ObOut out = (ActFetch_ObOut) fnc.getOutVariable();

		 WatchData wData = (WatchData) in.getVariable(m_strVarActFetch_Watch).getAsObObjFldField(m_strVarWatchData).getValue();
		 // actIdx is the 1-based row number currently being filled.
		 int actIdx = (int) v.getVariable(m_strVarActFetch_WorkL).getAsObLongFldField(m_strVarRowCounter).getValue();
		 // Picks records in reverse: record index = count minus actIdx. With 3 records, row 1
		 // takes record 2 and row 3 takes record 0.
		 ActivityRecord currRec = wData.getActivityRecord(wData.getActivityRecordCount() - actIdx);
		 
		 /**
		  * Make sure that if the record data was deleted we only pass along the file number as a reference.
		  */
		 if (currRec.getSynced().toLowerCase().equals("deleted"))
		 {
			 /* Deleted Activity Record */
			 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarFileNumber).assign(new ObCharFld(currRec.getFileNumber()));
			 // A deleted record keeps only its file number. Every other column gets a single
			 // space. The test above lowercases the synced flag, so any casing of "deleted" takes
			 // this branch.
			 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarActStartDate).assign(new ObCharFld(" "));
			 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarActStartTime).assign(new ObCharFld(" "));
			 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarActEndTime).assign(new ObCharFld(" "));
			 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarGPSyn).assign(new ObCharFld(" "));
			 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarKilometers).assign(new ObCharFld(" "));
			 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarMiles).assign(new ObCharFld(" "));
			 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarMetPace).assign(new ObCharFld(" "));
			 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarEngPace).assign(new ObCharFld(" "));
			 // The synced column is written as "Deleted" in this fixed casing, whatever casing the
			 // record held.
			 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarSyncedYN).assign(new ObCharFld("Deleted"));
			 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarUploadFile).assign(new ObCharFld(" "));
			 // Skips the full copy below so that the blanks written for the deleted record are not
			 // overwritten.
			 return;
		 }		 
		 
		 // Copies the record's fields as text into the row chosen by the output index set in the
		 // main loop.
		 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarFileNumber).assign(new ObCharFld(currRec.getFileNumber()));
		 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarActStartDate).assign(new ObCharFld(currRec.getStartDate()));
		 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarActStartTime).assign(new ObCharFld(currRec.getStartTime()));
		 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarActEndTime).assign(new ObCharFld(currRec.getEndTime()));
		 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarGPSyn).assign(new ObCharFld(currRec.getGPS()));
		 // Distance values get a unit suffix: a kilometers value of 5.2 is written as "5.2 km".
		 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarKilometers).assign(new ObCharFld(currRec.getKilometers() + " km"));
		 // Miles likewise get " mi" appended.
		 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarMiles).assign(new ObCharFld(currRec.getMiles() + " mi"));
		 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarMetPace).assign(new ObCharFld(currRec.getMetPace()));
		 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarEngPace).assign(new ObCharFld(currRec.getEngPace()));
		 // The synced flag is copied unchanged, unlike the fixed "Deleted" written in the deleted
		 // branch.
		 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarSyncedYN).assign(new ObCharFld(currRec.getSynced()));
		 // The UploadFile column is filled from the record's upload id.
		 out.getVariableArray(m_strVarActFetch_FetchedData)[v.Output_ActFetch_FetchedData_ActFetch].getAsObCharFldField(m_strVarUploadFile).assign(new ObCharFld(currRec.getMyUploadId()));
	}

	/*
	? ObLongFld
	*/
	ObLongFld m_stepValue = new ObLongFld(1L);

	/*
	? ObCharFld
	*/
	ObCharFld m_eovMarker = new ObCharFld("EOV", 7);

	/*
	? Fields definitions
	*/
	public final String m_strFldReturningStatus = "ReturningStatus";
	/**
	 * Each name must match the one given to addVariable or addField, because all lookups go by
	 * string. m_strFldReturningStatus and m_strVarReturningStatus name the same field.
	 */
	public final String m_strVarActEndTime = "ActEndTime";
	public final String m_strVarFileNumber = "FileNumber";
	public final String m_strVarActFetch_Control = "ActFetch_Control";
	public final String m_strVarKilometers = "Kilometers";
	public final String m_strVarUploadFile = "UploadFile";
	public final String m_strVarMiles = "Miles";
	public final String m_strVarActFetch_WorkL = "ActFetch_WorkL";
	public final String m_strVarActFetch_Environment = "ActFetch_Environment";
	public final String m_strVarActFetch_Watch = "ActFetch_Watch";
	public final String m_strVarGPSyn = "GPSyn";
	public final String m_strVarMetPace = "MetPace";
	public final String m_strVarRowCounter = "RowCounter";
	public final String m_strVarActivityCount = "ActivityCount";
	public final String m_strVarActStartTime = "ActStartTime";
	public final String m_strVarWatchData = "WatchData";
	public final String m_strVarActStartDate = "ActStartDate";
	public final String m_strVarRowNumber = "RowNumber";
	public final String m_strFldCallStatus = "CallStatus";
	public final String m_strVarRowsFetched = "RowsFetched";
	public final String m_strFldReturnedStatus = "ReturnedStatus";
	public final String m_strVarSyncedYN = "SyncedYN";
	public final String m_strVarEngPace = "EngPace";
	public final String m_strVarReturningStatus = "ReturningStatus";
	public final String m_strVarActFetch_FetchedData = "ActFetch_FetchedData";

	// Inner class ActFetch_ObDat
	final class ActFetch_ObDat extends ObVariableGroupX
	{
		/**
		 * All three constructors add the same two variables. They differ only in how the base
		 * group is tied: to a function, to an application, or to neither.
		 */
		public ActFetch_ObDat(ObFunction fnc)
		{
			super(ObVariableGroup.VT_LOCAL, fnc);

			// Add variables
			addVariable("ActFetch_WorkL",  initvarActFetch_ActFetch_WorkL());
			addVariable("ActFetch_Environment",  initvarActFetch_ActFetch_Environment());
		}

		public ActFetch_ObDat(ObApplication obapp)
		{
			super(obapp, ObVariableGroup.VT_LOCAL);

			// Add variables
			addVariable("ActFetch_WorkL",  initvarActFetch_ActFetch_WorkL());
			addVariable("ActFetch_Environment",  initvarActFetch_ActFetch_Environment());
		}

		public ActFetch_ObDat()
		{
			super(ObVariableGroup.VT_LOCAL, null);

			// Add variables
			addVariable("ActFetch_WorkL",  initvarActFetch_ActFetch_WorkL());
			addVariable("ActFetch_Environment",  initvarActFetch_ActFetch_Environment());
		}

		/*
		? Fields
		*/
		public int Output_ActFetch_FetchedData_ActFetch=0;
		public int Output_ActFetch_FetchedData_ActFetch_save=0;

		/*
		? initvarActFetch_ActFetch_WorkL
		*/
		public ObVariableX initvarActFetch_ActFetch_WorkL()
		{
			// WorkL holds the loop bound and the loop counter used by subroutines 4 and 5.
			ObVariableX var = new ObVariableX(this, "varActFetch_ActFetch_WorkL");
			var.addField("ActivityCount", new ObIntFld((byte) 0, 4, 0, 'p', "ActivityCount", "", m_obapp));
			// RowCounter is a long field while ActivityCount is an int field; the main loop
			// compares and subtracts across the two.
			var.addField("RowCounter", new ObLongFld((byte) 0, 9, 0, 'p', "RowCounter", "", m_obapp));
			return var;
		}

		/*
		? initvarActFetch_ActFetch_Environment
		*/
		public ObVariableX initvarActFetch_ActFetch_Environment()
		{
			// The status setters and getter look up ReturnedStatus, ReturningStatus and CallStatus
			// in this variable by name; the code here reads no other field.
			ObVariableX var = new ObVariableX(this, "varActFetch_ActFetch_Environment");
			var.addField("Sqmx1ac", new ObCharFld((byte) 4, 1, 'c', "Sqmx1ac", false, false, false, "", m_obapp, false));
			var.addField("Sqmx1bm", new ObCharFld((byte) 4, 32, 'c', "Sqmx1bm", false, false, false, "", m_obapp, false));
			var.addField("Sqmx1bo", new ObCharFld((byte) 4, 32, 'c', "Sqmx1bo", false, false, false, "", m_obapp, false));
			var.addField("Sqmx1c9", new ObCharFld((byte) 4, 512, 'c', "Sqmx1c9", false, false, false, "", m_obapp, false));
			var.addField("Sqmx1e9", new ObCharFld((byte) 4, 7, 'c', "Sqmx1e9", false, false, false, "", m_obapp, false));
			var.addField("Sqmx1ed", new ObCharFld((byte) 4, 256, 'c', "Sqmx1ed", false, true, false, "", m_obapp, false));
			var.addField("Sqmx1eq", new ObCharFld((byte) 4, 1, 'c', "Sqmx1eq", false, false, false, "", m_obapp, false));
			var.addField("Sqmx1eu", new ObCharFld((byte) 4, 128, 'c', "Sqmx1eu", false, true, false, "", m_obapp, false));
			var.addField("Sqmx1g5", new ObCharFld((byte) 4, 32, 'c', "Sqmx1g5", false, false, false, "", m_obapp, false));
			var.addField("Sqmx0r4", new ObCharFld((byte) 4, 7, 'c', "Sqmx0r4", false, false, false, "", m_obapp, false));
			var.addField("ReturnedStatus", new ObCharFld((byte) 4, 7, 'c', "ReturnedStatus", false, false, false, "", m_obapp, false));
			// Given 7 in its constructor arguments, as is the "EOV" marker assigned to it.
			var.addField("ReturningStatus", new ObCharFld((byte) 4, 7, 'c', "ReturningStatus", false, false, false, "", m_obapp, false));
			var.addField("Sqmx0ra", new ObCharFld((byte) 4, 7, 'c', "Sqmx0ra", false, false, false, "", m_obapp, false));
			var.addField("Sqmx0rc", new ObCharFld((byte) 4, 7, 'c', "Sqmx0rc", false, false, false, "", m_obapp, false));
			var.addField("Sqmx0re", new ObCharFld((byte) 4, 7, 'c', "Sqmx0re", false, false, false, "", m_obapp, false));
			var.addField("CallStatus", new ObCharFld((byte) 4, 7, 'c', "CallStatus", false, false, false, "", m_obapp, false));
			var.addField("Sqmx0s3", new ObCharFld((byte) 4, 1, 'c', "Sqmx0s3", false, false, false, "", m_obapp, false));
			var.addField("Sqmx0xh", new ObCharFld((byte) 4, 32, 'c', "Sqmx0xh", false, false, false, "", m_obapp, false));
			return var;
		}
	}
}
