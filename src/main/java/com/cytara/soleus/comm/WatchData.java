/*
 * Holds parsed watch records, sorted into activity, lap and GPS lists. addRecord builds each
 * record through WatchRecord.create and files it by type, and unknown records are dropped. Order
 * in the activity list matters, because lap records look up their activity by its index there, so
 * each activity must be added before its laps.
 */
package com.cytara.soleus.comm;

import java.util.ArrayList;

public class WatchData  {
	protected ArrayList<ActivityRecord> activityRecords = new ArrayList<ActivityRecord>();
	public ArrayList<LapRecord> lapRecords = new ArrayList<LapRecord>();
	public ArrayList<GpsRecord> gpsRecords = new ArrayList<GpsRecord>();
	
	protected void addRecord(byte[] recBytes) throws WatchDataException {
		WatchRecord newRec = WatchRecord.create(this, recBytes);
		switch (newRec.getRecordType()){
		case ACT:
			activityRecords.add((ActivityRecord) newRec);
			break;
		case LAP:
			lapRecords.add((LapRecord) newRec);
			break;
		case GPS:
			gpsRecords.add((GpsRecord) newRec);
			break;
		case UNKNOWN:
			break;
		}
	}
	
	public ActivityRecord getActivityRecord(int index){
		return activityRecords.get(index);
	}
		
	public int getActivityRecordCount(){
		return activityRecords.size();
	}
	
	public LapRecord getLapRecord(int index){
		return lapRecords.get(index);
	}
	
	public GpsRecord getGPSRecord(int index){
		return gpsRecords.get(index);
	}
}
