/*
 * Base type for one raw watch record. It classifies a byte array as activity, lap, GPS or unknown
 * and creates the matching subclass. Subclasses read their fields from the stored bytes and reach
 * their activity through the shared WatchData. The class also supplies helpers for decoding a
 * six-byte date and for checking digit-only strings.
 */
package com.cytara.soleus.comm;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class WatchRecord {

	protected static DateFormat watchDateFormat = new SimpleDateFormat(
			"ssmmHHddMMyy");
	protected byte[] recordBytes;

	protected enum recordTypes {
		ACT, LAP, GPS, UNKNOWN
	}

	private recordTypes recType;

	private int activityNumber;
	private WatchData watchData;

	/**
	 * Byte 35 selects the family: with -3, a zero byte 33 means activity and a nonzero one means
	 * lap. With -6, a record is GPS only when one segment byte is nonzero and both coordinate
	 * strings are all digits. Arrays shorter than 36 bytes throw.
	 */
	public static recordTypes determineRecordType(byte[] recBytes) {
		recordTypes newType;

		// Each byte becomes two hex digits, so a coordinate passes isNumeric only if every nibble
		// is 0–9; for example, byte 0x3A gives "3a" and fails.
		String latitude = String.format("%02x", recBytes[15])
				+ String.format("%02x", recBytes[16])
				+ String.format("%02x", recBytes[17])
				+ String.format("%02x", recBytes[18]);

		String longitude = String.format("%02x", recBytes[20])
				+ String.format("%02x", recBytes[21])
				+ String.format("%02x", recBytes[22])
				+ String.format("%02x", recBytes[23])
				+ String.format("%02x", recBytes[24]);

		if (recBytes[33] == 0 && recBytes[35] == -3)
			newType = recordTypes.ACT;
		else if (recBytes[33] != 0 && recBytes[35] == -3)
			newType = recordTypes.LAP;
		else if ((recBytes[32] != 0 || recBytes[33] != 0) && recBytes[35] == -6
				&& isNumeric(latitude) && isNumeric(longitude))
			newType = recordTypes.GPS;
		else
			newType = recordTypes.UNKNOWN;

		return newType;
	}

	public WatchRecord(WatchData wData, byte[] recBytes) {
		recType = determineRecordType(recBytes);
		watchData = wData;
		recordBytes = recBytes;
		activityNumber = recBytes[34];

	}

	public recordTypes getRecordType() {
		return recType;
	}

	/**
	 * The type is worked out here to choose the subclass, and then again in the base constructor.
	 */
	public static WatchRecord create(WatchData wData, byte[] recBytes)
			throws WatchDataException {
		recordTypes rType = determineRecordType(recBytes);
		switch (rType) {
		case ACT:
			return new ActivityRecord(wData, recBytes);
		case LAP:
			return new LapRecord(wData, recBytes);
		case GPS:
			return new GpsRecord(wData, recBytes);
		default:
			return new WatchRecord(wData, recBytes);
		}
	}

	/**
	 * Reads six bytes in the order seconds, minutes, hours, day, month and year offset, where a
	 * year byte n means 2000+n.
	 */
	public static DateTime getDateFromByteArray(byte[] inBytes, int startPos)
			throws ParseException {

		byte[] dateArray = Arrays.copyOfRange(inBytes, startPos, startPos + 6);

		// A null ID yields the JVM's default zone.
		DateTimeZone dtz = DateTimeZone.forID(null);
		LocalDateTime Tempdt = new LocalDateTime(dtz);

		// The current time is returned if the fields are invalid for any reason other than a
		// daylight-saving gap.
		DateTime ReturnDT = new DateTime();

		try {
			Tempdt = new LocalDateTime(2000 + dateArray[5], dateArray[4],
					dateArray[3], dateArray[2], dateArray[1], dateArray[0]);
			ReturnDT = Tempdt.toDateTime(dtz);
		} catch (IllegalArgumentException ex) {
			// Time falls into a daylight saving gap: shift it past the gap
			if (dtz.isLocalDateTimeGap(Tempdt)) {
				TimeZone tzone = TimeZone.getDefault();
				Tempdt = Tempdt.plusMillis(tzone.getDSTSavings());
				ReturnDT = Tempdt.toDateTime(dtz);
			}
		}
		return ReturnDT;
	}

	public ActivityRecord getActivity(int activityRecNumber) {
		return watchData.getActivityRecord(activityRecNumber);
	}

	/**
	 * Returns true for an empty string, since no character fails the check.
	 */
	public static boolean isNumeric(String str) {
		for (char c : str.toCharArray()) {
			if (!Character.isDigit(c))
				return false;
		}
		return true;
	}

}
