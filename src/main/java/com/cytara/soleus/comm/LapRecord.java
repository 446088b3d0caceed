/*
 * Decodes one lap record's bytes into lap distance, calories, maximum speed, and start and end
 * times, and pushes running totals onto the activity record that owns the lap. The watch's
 * distance and calorie counters are cumulative within an activity, so each lap's own values are
 * found by subtracting the previous lap's totals, which are kept in static fields. Laps must
 * therefore be built in order, and only after their activity record has been added to the
 * WatchData. Any failure is rethrown as WatchDataException.
 */
package com.cytara.soleus.comm;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LapRecord extends WatchRecord {


	public int lapRun;
	public int lapSeg;
	
	public DateTime lapEndDT;
	public DateTime lapStartDT;
	
	public BigDecimal lapMtrs;
	public BigDecimal lapCals;
	
	public BigDecimal lapMaxSpd;

	// Keeps track of last activity's running cals and mtrs totals
	public static DateTime prevEndDT;
	public static BigDecimal prevMtrs;
	public static BigDecimal prevCals;
	
	public LapRecord(WatchData wData, byte[] recBytes) throws WatchDataException {
		super(wData, recBytes);

		try {
			
			DateTimeFormatter timeOnly = DateTimeFormat.forPattern("hh:mm:ss a");

			// Bytes 4–7 form a big-endian 32-bit count of hundredths of a metre, since 167772.16 =
			// 0.01·2^24; for example, bytes 00 00 01 2C give 300, which is 3.00 m.
			BigDecimal wipMtrs = new BigDecimal((167772.16 * (Integer.valueOf(recBytes[4] & 0xFF)) ) + (655.36 * (Integer.valueOf(recBytes[5] & 0xFF))) + (2.56 * (Integer.valueOf(recBytes[6] & 0xFF))) + (.01 * (Integer.valueOf(recBytes[7] & 0xFF))) );
			BigDecimal Mtrs   = wipMtrs.setScale(2, RoundingMode.HALF_UP);

			// Calories use the same four-byte layout as distance, but counted in ten-thousandths.
			BigDecimal wipCal = new BigDecimal((1677.7216 * (Integer.valueOf(recBytes[8] & 0xFF)) ) + (6.5536 * (Integer.valueOf(recBytes[9] & 0xFF))) + (.0256 * (Integer.valueOf(recBytes[10] & 0xFF))) + (.0001 * (Integer.valueOf(recBytes[11] & 0xFF))) );
			BigDecimal Cals   = wipCal.setScale(2, RoundingMode.HALF_UP);

			// Byte 12 supplies the whole part and byte 13 adds tenths, so bytes 12 and 5 give
			// 12.5.
			BigDecimal wipSpd = new BigDecimal (Integer.valueOf(recBytes[12] & 0xFF) + Integer.valueOf(recBytes[13] & 0xff ) / 10.0  ) ;
			lapMaxSpd  = wipSpd.setScale(2, RoundingMode.HALF_UP);

			lapRun = Integer.valueOf(recBytes[34] & 0xFF);
			// Bytes 32 and 33 form a big-endian 16-bit segment number.
			lapSeg = (256 * Integer.valueOf(recBytes[32] & 0xFF)) + Integer.valueOf(recBytes[33] & 0xFF);
			
			// Bytes 0–2 are hour, minute and second offsets from the activity's timestamp; they
			// are read as signed values.
			lapEndDT = getActivity(lapRun).getTimestamp().plusHours(recBytes[0]);
			lapEndDT = lapEndDT.plusMinutes(recBytes[1]);
			lapEndDT = lapEndDT.plusSeconds(recBytes[2]);
			
			getActivity(lapRun).updateMtrs(Mtrs);
			
			// The first segment takes the cumulative totals as they are, and calories are rounded
			// to whole numbers.
			if (lapSeg == 1) {
				lapStartDT = getActivity(lapRun).getTimestamp();
				lapMtrs = Mtrs.setScale(2, RoundingMode.HALF_UP);
				lapCals = Cals.setScale(0, RoundingMode.HALF_UP);
			}
			else {
				// This branch depends on the statics set by the previously built LapRecord; if
				// none has been built, prevMtrs is null, and the resulting exception surfaces as
				// WatchDataException.
				lapStartDT = prevEndDT;
				lapMtrs = Mtrs.subtract(prevMtrs).setScale(2, RoundingMode.HALF_UP);
				lapCals = Cals.subtract(prevCals).setScale(0, RoundingMode.HALF_UP);
			
			}

			// Elapsed time runs from the activity start to this lap's end and is truncated to
			// whole minutes. For example, 30 min over 5000 m gives a metric pace of 6.00 and, with
			// 3.1069 miles, an English pace of 9.66.
			Duration wip = new Duration(getActivity(lapRun).getTimestamp(),lapEndDT);
			BigDecimal timeSpan = new BigDecimal(wip.getStandardMinutes());
			
			// This guard avoids dividing by zero minutes or zero distance; when it fails, the
			// activity totals are left unchanged.
			if (timeSpan.compareTo(BigDecimal.ZERO) > 0 && Mtrs.compareTo(BigDecimal.ZERO) > 0) {
			
				BigDecimal wipML = Mtrs.divide(new BigDecimal("1609.34"), 4, RoundingMode.HALF_UP);
				BigDecimal wipKM = Mtrs.divide(new BigDecimal("1000.00"), 4, RoundingMode.HALF_UP);
	
				getActivity(lapRun).updateEngPace(timeSpan.divide(wipML, 2, RoundingMode.HALF_UP));
				getActivity(lapRun).updateMetPace(timeSpan.divide(wipKM, 2, RoundingMode.HALF_UP));
	
				getActivity(lapRun).updateMiles (Mtrs.divide(new BigDecimal("1609.34"), 2, RoundingMode.HALF_UP));
				getActivity(lapRun).updateKilometers (Mtrs.divide(new BigDecimal("1000.00"), 2, RoundingMode.HALF_UP));
				
				getActivity(lapRun).updateTotLaps(lapSeg);
	
				getActivity(lapRun).updateEndTime(timeOnly.print(lapEndDT));
			}
			
			// These values are saved so that the next lap can subtract them.
			prevMtrs = Mtrs;
			prevCals = Cals;
			prevEndDT = lapEndDT;
			
		}
		catch (Exception e) {
			throw new WatchDataException ("Error creating LAP record " + recBytes.toString() + " : " + e.getLocalizedMessage());
		}
	}
	
	public int getFileNumber() {
		// This is the same byte as lapRun, but read signed rather than masked.
		return recordBytes[34];
	}

}
