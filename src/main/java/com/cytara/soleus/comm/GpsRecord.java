package com.cytara.soleus.comm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDateTime;

public class GpsRecord extends WatchRecord {
	
	public int				trkRun;
	public int 				trkSeg;
	public DateTime 		trkDteTme;
	public BigDecimal 		trkMtrs;
	public BigDecimal		trkLatd;
	public BigDecimal 		trkLong;
	public int 				trkBpm;

	public GpsRecord(WatchData wData, byte[] recBytes) 
			throws WatchDataException {
		
		super(wData, recBytes);
		
		try { // wrap all in a try catch
		
			trkRun = Integer.valueOf((recBytes[34])&0xFF);
			// Big-endian: bytes 32 and 33 of 0x01 and 0x02 give 258.
			trkSeg = (256* (Integer.valueOf((recBytes[32])&0xFF)))+
					(Integer.valueOf((recBytes[33])&0xFF));

// Default time zone
			DateTimeZone dtz = DateTimeZone.forID(null);
			LocalDateTime TempDT = new LocalDateTime(dtz);

			// If the exception is not a daylight-saving gap, trkDteTme stays null. The offset step
			// below then throws, which surfaces as WatchDataException.
			try {
				TempDT = new LocalDateTime(getActivity(trkRun).getTimestamp().getYear(),
										   getActivity(trkRun).getTimestamp().getMonthOfYear(),
										   getActivity(trkRun).getTimestamp().getDayOfMonth(),
										   recBytes[8],
										   recBytes[7],
										   recBytes[6]);// Y, M, D, H, M, S
				trkDteTme=TempDT.toDateTime(dtz);
			} catch (IllegalArgumentException e) {

				// local time falls in a daylight savings gap: shift it forward
				if (dtz.isLocalDateTimeGap(TempDT)) {
					TimeZone timeZone = TimeZone.getDefault();
					// Adds the default zone's DST amount, for example 3600000 ms for a one-hour
					// shift.
					TempDT = TempDT.plusMillis( timeZone.getDSTSavings());
					trkDteTme=TempDT.toDateTime(dtz);
				}
			}
			
			// Little-endian count of hundredths. Bytes 0x10, 0x27, 0x00, 0x00 give 10000 × 0.01 =
			// 100.00 m.
			BigDecimal wipMtrs = new BigDecimal(
					(167772.16 * (Integer.valueOf((recBytes[3])&0xFF)))+ 
					(   655.36 * (Integer.valueOf((recBytes[2])&0xFF)))+
					(     2.56 * (Integer.valueOf((recBytes[1])&0xFF)))+
					(     0.01 * (Integer.valueOf((recBytes[0])&0xFF))));
			trkMtrs = wipMtrs.setScale(2, RoundingMode.HALF_UP);
			
			// Hex printing reads each byte as two decimal digits, and a nibble above 9 makes
			// BigDecimal throw. Bytes 15 to 18 of 0x51, 0x30, 0x12, 0x34 give 51 + 30.1234/60 =
			// 51.502057.
			trkLatd = new BigDecimal((String.format("%02x",recBytes[16])+ "." + // latd - handled in minutes to keep accuracy, converted to decimal deg later
					String.format("%02x",recBytes[17])+String.format("%02x",recBytes[18])));
			trkLatd = trkLatd.divide(new BigDecimal("60"), 6, RoundingMode.HALF_UP); // 6 precision so 1 sec = 0.000278 deg, 1 meter =0.000009 deg
			trkLatd = trkLatd.add(new BigDecimal((String.format("%02x",recBytes[15]))));
			if (recBytes[19] == 83){
				trkLatd = trkLatd.multiply(new BigDecimal(-1));
			}
			trkLong = new BigDecimal((String.format("%02x",recBytes[22])+ "." + // long - handled in minutes to keep accuracy, converted to decimal deg later
					String.format("%02x",recBytes[23])+String.format("%02x",recBytes[24])));
			trkLong = trkLong.divide(new BigDecimal("60"), 6, RoundingMode.HALF_UP); // 6 precision so 1 sec = 0.000278 deg, 1 meter =0.000009 deg
			// Degrees span two bytes, so 0x01 and 0x23 give 123.
			trkLong = trkLong.add(new BigDecimal((String.format("%02x",recBytes[20])+String.format("%02x",recBytes[21]))));
			if (recBytes[25] == 87){
				trkLong = trkLong.multiply(new BigDecimal(-1));
			}

			// Bytes 10 and 11 big-endian, divided by 5 with truncation: 0x02 and 0x71 make 625,
			// which gives 125.
			trkBpm = (((Integer.valueOf(recBytes[10]&0xFF)*256) + Integer.valueOf(recBytes[11]&0xFF))/5);

			// Other segments reuse whatever offset the activity already holds, which is set when
			// segment 1 is parsed.
			if (trkSeg == 1) {  // if this is segment 1 then set the gps off set
				getActivity(trkRun).updateGPSoffSET(new Duration(trkDteTme,getActivity(trkRun).getTimestamp()));
				trkDteTme = trkDteTme.plus(getActivity(trkRun).getGPSoffSET());
			} else {
				trkDteTme = trkDteTme.plus(getActivity(trkRun).getGPSoffSET());
			}

			// Record times carry only hour, minute and second on the activity's start date. A time
			// before the start therefore moves to the next day, for example start 23:50 and record
			// 00:10. At most one day is added.
			if(trkDteTme.isBefore(getActivity(trkRun).getTimestamp())){
				trkDteTme = trkDteTme.plusDays(1);
			}

			getActivity(trkRun).updatehasGPS("Yes");

		}
		catch (Exception e) {
			throw new WatchDataException("Error creating GPS record "+
					recBytes.toString()+" : "+e.getLocalizedMessage());
		}  // outer try catch
   }

	public int getFileNumber()	{
		// The byte is not masked, so this returns -128..127, while trkRun reads the same byte as
		// 0..255.
		return recordBytes[34];
	}

}
