/*
 * Turns one raw watch record into an activity. The constructor takes the run number from byte 34,
 * the start timestamp from getDateFromByteArray at offset 0, and an end time from bytes 27 and 26,
 * then sets every display value to zero or a blank. Later processing fills those values through
 * the update methods, and the getters format them for output, rounding decimals to two places. The
 * serial and athlete identifiers are static, so all records share them.
 */
package com.cytara.soleus.comm;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ActivityRecord extends WatchRecord {

	public int actRun;
	public String actId; // start timestamp followed by "Z"
	public BigDecimal actMtrs;
	public String actEndTime;
	public BigDecimal dspEngPace;
	public String dspSynced;
	public BigDecimal dspKilometers;
	public BigDecimal dspMiles;
	public BigDecimal dspMetPace;
	public int dspRow; // activity number +1
	public String dspMyUploadId; // concatenate year,month,day, hour
									// minute,second for tcx

	public DateTime actTimestamp;
	public String hasGPS;

	public String myURL;
	public int actTotLaps;
	public Duration GPSoffSET;

	/**
	 * Static, so one value serves every record; it starts null until setSerialId is called.
	 */
	static String serialId;
	static String athleteId;

	public ActivityRecord(WatchData wData, byte[] recBytes)
			throws WatchDataException {
		super(wData, recBytes);
		try {
			DateTimeFormatter dtf = DateTimeFormat
					.forPattern("CCYY-MM-dd'T'HH:mm:ss");
			// Any failure in this block, such as a record shorter than 35 bytes, is caught below
			// and rethrown as WatchDataException.
			actRun = recBytes[34];
			// For a start of 5 March 2014 07:08:09, the formatter gives actId
			// "2014-03-05T07:08:09Z".
			actTimestamp = getDateFromByteArray(recBytes, 0); // this is the
																// timestamp at
																// activity
																// start
			actId = dtf.print(actTimestamp) + "Z";
			// Hour comes from byte 27 and minute from byte 26, each padded to two digits, so 9 and
			// 5 give "09:05".
			actEndTime = String.format("%02d", recBytes[27]) + ":"
					+ String.format("%02d", recBytes[26]);
			// The displayed row is one more than the run number, so run 0 shows as row 1.
			dspRow = recBytes[34] + 1;
			dspEngPace = new BigDecimal("0.0");
			dspSynced = " ";
			dspKilometers = new BigDecimal("0.0");
			dspMiles = new BigDecimal("0.0");
			dspMetPace = new BigDecimal("0.0");
			hasGPS = " ";
			// Parts are joined without zero padding, so 5 March 2014 07:08:09 gives
			// "A201435789.tcx".
			dspMyUploadId = "A" + actTimestamp.getYear()
					+ actTimestamp.getMonthOfYear()
					+ actTimestamp.getDayOfMonth() + actTimestamp.getHourOfDay()
					+ actTimestamp.getMinuteOfHour()
					+ actTimestamp.getSecondOfMinute() + ".tcx";
			actTotLaps = 0;
			myURL = " ";
			GPSoffSET = new Duration(0L);
		} catch (Exception e) {
			throw new WatchDataException("Error creating ACT record "
					+ recBytes.toString() + " : " + e.getLocalizedMessage());
		}
	}

	public String getFileNumber() {
		return String.valueOf(actRun);
	}

	/**
	 * The same start as above prints "03-05-2014", month first.
	 */
	public String getStartDate() {
		DateTimeFormatter dtf = DateTimeFormat.forPattern("MM-dd-yyyy");
		return actTimestamp.toString(dtf);

	}

	/**
	 * Uses a 12-hour clock with a marker, so 13:05:09 prints as "01:05:09 PM".
	 */
	public String getStartTime() {
		DateTimeFormatter dtf = DateTimeFormat.forPattern("hh:mm:ss a");
		return actTimestamp.toString(dtf);
	}

	public String getEndTime() {
		return actEndTime;
	}

	public String getMyUrl() {
		return myURL;
	}

	public String getMyUploadId() {
		return dspMyUploadId;
	}

	public String getGPS() {
		return hasGPS;
	}

	/**
	 * Rounds half up to two places for display only and leaves the stored value as it is: 3.455
	 * gives "3.46", and the initial 0.0 gives "0.00". The next three getters round the same way.
	 */
	public String getKilometers() {
		return dspKilometers
				.setScale(2, RoundingMode.HALF_UP).toString();
	}

	public String getMiles() {
		return dspMiles.setScale(2, RoundingMode.HALF_UP)
				.toString();
	}

	public String getMetPace() {
		return dspMetPace.setScale(2, RoundingMode.HALF_UP)
				.toString();
	}

	public String getEngPace() {
		return dspEngPace.setScale(2, RoundingMode.HALF_UP)
				.toString();
	}

	public String getSynced() {
		return dspSynced;
	}

	public DateTime getTimestamp() {
		return actTimestamp;
	}

	/**
	 * Returns the metric pace unrounded, unlike getMetPace.
	 */
	public BigDecimal getPace() {
		return dspMetPace;
	}

	public Duration getGPSoffSET() {
		return GPSoffSET;
	}

	public void updateMtrs(BigDecimal meters) {
		actMtrs = meters;
	}

	public void updateEngPace(BigDecimal engPace) {
		dspEngPace = engPace;
	}

	public void updateSynced(String yn) {
		dspSynced = yn;
	}

	public void updateMiles(BigDecimal miles) {
		dspMiles = miles;
	}

	public void updateKilometers(BigDecimal kilometers) {
		dspKilometers = kilometers;
	}

	public void updateMetPace(BigDecimal metPace) {
		dspMetPace = metPace;
	}

	public void updatehasGPS(String yn) {
		hasGPS = yn;
	}

	public void updateTotLaps(int totLaps) {
		actTotLaps = totLaps;
	}

	public void updateMyURL(String URL) {
		myURL = URL;
	}

	public void updateGPSoffSET(Duration gpsOffSet) {
		GPSoffSET = gpsOffSet;
	}

	public void updateEndTime(String endTime) {
		actEndTime = endTime;
	}

	/**
	 * Overwrites the synced flag, so getSynced then returns "Deleted" in place of its earlier
	 * value.
	 */
	public void dltActivity() {
		// mark this record as deleted
		dspSynced = "Deleted";
	}

	public static String getSerialId() {
		return serialId;
	}

	public static void setSerialId(String serial) {
		serialId = serial;
	}

	public static String getAthleteId() {
		return athleteId;
	}

	public static void setAthleteId(String athlete) {
		athleteId = athlete;
	}

}
