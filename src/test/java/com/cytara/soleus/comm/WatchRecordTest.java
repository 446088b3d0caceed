/*
 * Builds 36-byte activity, lap and GPS records byte by byte and checks how WatchRecord classifies
 * them and how WatchData turns them into lap totals, paces, positions and times. The builders are
 * static and package-visible so Upload2StravaTest imports them. Each test adds an activity first,
 * then the laps or points that follow it.
 */
package com.cytara.soleus.comm;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.junit.Test;

/**
 * The record layouts: type detection, laps' distances, calories and paces, GPS positions and
 * times. Times are in the tests' time zone, UTC.
 */
public class WatchRecordTest
{
    private final WatchData m_data = new WatchData();

    /**
     * A 36-byte record with the given bytes set: index, value, index, value, ...
     */
    static byte[] record(int... indexValue)
    {
        // Unset bytes stay zero. indexValue needs an even length, or the loop reads past its end.
        // Each value is cast to a byte, keeping only its low eight bits, which is how the builders
        // split wider numbers.
        byte[] bytes = new byte[36];
        for (int i = 0; i < indexValue.length; i += 2)
        {
            bytes[indexValue[i]] = (byte) indexValue[i + 1];
        }
        return bytes;
    }

    /**
     * An activity starting on 2026-03-07 at hour:minute:second.
     */
    static byte[] activity(int number, int hour, int minute, int second)
    {
        // Bytes 0 to 2 hold seconds, minutes and hours, and bytes 3 to 5 hold day, month and
        // two-digit year. Byte 33 stays zero, which, together with 0xFD at byte 35, sets an
        // activity apart from a lap.
        return record(0, second, 1, minute, 2, hour, 3, 7, 4, 3, 5, 26, 34, number, 35, 0xFD);
    }

    /**
     * A lap ending minutes after its activity's start, at a total of hundredths of a metre and
     * calories in the watch's units.
     */
    static byte[] lap(int number, int segment, int minutes, int hundredths, int calories)
    {
        // Distance and calories are big-endian in bytes 4 to 7 and 8 to 11. For example, 300000,
        // hex 000493E0, becomes 0x00, 0x04, 0x93, 0xE0. Both are running totals up to the lap's
        // end.
        return record(1, minutes, 4, hundredths >> 24, 5, hundredths >> 16, 6, hundredths >> 8, 7, hundredths,
            8, calories >> 24, 9, calories >> 16, 10, calories >> 8, 11, calories, 33, segment, 34, number, 35, 0xFD);
    }

    /**
     * A GPS point at hour:minute:second by the GPS clock, at 51 30.1234 N, 000 07.5678 W.
     */
    static byte[] gps(int number, int segment, int hour, int minute, int second, int hundredths, int bpm)
    {
        // Hundredths are little-endian over bytes 0 to 2, so at most 16777215. Heart rate is
        // stored times five, big-endian in bytes 10 and 11, so 140 bpm goes in as 700. Position
        // digits are hex nibbles matching the decimal digits.
        return record(0, hundredths, 1, hundredths >> 8, 2, hundredths >> 16, 6, second, 7, minute, 8, hour, 10, (bpm * 5) >> 8, 11, bpm * 5,
            15, 0x51, 16, 0x30, 17, 0x12, 18, 0x34, 19, 'N', 22, 0x07, 23, 0x56, 24, 0x78, 25, 'W', 33, segment, 34, number, 35, 0xFA);
    }

    @Test
    public void theRecordTypeComesFromBytes33And35AndNumericPositions()
    {
        assertEquals(WatchRecord.recordTypes.ACT, WatchRecord.determineRecordType(activity(0, 9, 5, 2)));
        assertEquals(WatchRecord.recordTypes.LAP, WatchRecord.determineRecordType(lap(0, 1, 10, 0, 0)));
        assertEquals(WatchRecord.recordTypes.GPS, WatchRecord.determineRecordType(gps(0, 1, 9, 5, 2, 0, 0)));
        byte[] badPosition = gps(0, 1, 9, 5, 2, 0, 0);
        // 0x1A holds a nibble that is not a decimal digit, so the latitude is not numeric and the
        // record is no longer GPS.
        badPosition[17] = 0x1A;
        assertEquals(WatchRecord.recordTypes.UNKNOWN, WatchRecord.determineRecordType(badPosition));
        assertEquals(WatchRecord.recordTypes.UNKNOWN, WatchRecord.determineRecordType(record(0, 0xEE, 1, 0xEE, 2, 0xEE, 3, 0xEE)));
    }

    @Test
    public void lapsTakeTheirShareOfTheTotalsAndSetTheActivitysPace() throws Exception
    {
        m_data.addRecord(activity(0, 9, 5, 2));
        m_data.addRecord(lap(0, 1, 15, 300000, 1500000));
        m_data.addRecord(lap(0, 2, 30, 600000, 20000000));
        LapRecord second = m_data.getLapRecord(1);
        // Totals are cumulative: 600000 minus 300000 hundredths gives 3000.00 metres, and 20000000
        // minus 1500000 calorie units, divided by 10000, gives 1850.
        assertEquals(new BigDecimal("3000.00"), second.lapMtrs);
        assertEquals(new BigDecimal("1850"), second.lapCals);
        // The second lap starts where the first ended, 15 minutes after the 09:05:02 start, and
        // ends 30 minutes after that start.
        assertEquals(new DateTime(2026, 3, 7, 9, 20, 2), second.lapStartDT);
        assertEquals(new DateTime(2026, 3, 7, 9, 35, 2), second.lapEndDT);
        ActivityRecord run = m_data.getActivityRecord(0);
        // 6 km in 30 minutes gives 5.00 min/km. 6 km is 3.728 miles, shown as 3.73, and 30 / 3.728
        // gives 8.05 min/mile.
        assertEquals("6.00", run.getKilometers());
        assertEquals("3.73", run.getMiles());
        assertEquals("5.00", run.getMetPace());
        assertEquals("8.05", run.getEngPace());
        assertEquals(2, run.actTotLaps);
    }

    @Test
    public void aLapUnderAMinuteSetsNoPace() throws Exception
    {
        m_data.addRecord(activity(0, 9, 5, 2));
        // A zero-minute lap is not counted and leaves the pace at "0.00".
        m_data.addRecord(lap(0, 1, 0, 10000, 0));
        assertEquals("0.00", m_data.getActivityRecord(0).getMetPace());
        assertEquals(0, m_data.getActivityRecord(0).actTotLaps);
    }

    @Test
    public void gpsPositionsAreDegreesSouthAndWestNegative() throws Exception
    {
        m_data.addRecord(activity(0, 9, 5, 2));
        byte[] south = gps(0, 1, 9, 5, 2, 10000, 125);
        south[19] = 'S';
        m_data.addRecord(south);
        GpsRecord point = m_data.getGPSRecord(0);
        // 30.1234 / 60 = 0.502057, so the latitude is 51.502057, made negative by S. Likewise
        // 7.5678 / 60 = 0.126130, made negative by W.
        assertEquals(new BigDecimal("-51.502057"), point.trkLatd);
        assertEquals(new BigDecimal("-0.126130"), point.trkLong);
        // 10000 hundredths is 100.00 metres, and the stored 625 divides back to 125 bpm.
        assertEquals(new BigDecimal("100.00"), point.trkMtrs);
        assertEquals(125, point.trkBpm);
        assertEquals("Yes", m_data.getActivityRecord(0).getGPS());
    }

    @Test
    public void gpsTimesFollowTheWatchClockFromTheFirstPoint() throws Exception
    {
        m_data.addRecord(activity(0, 9, 5, 2));
        m_data.addRecord(gps(0, 1, 8, 5, 2, 0, 0));
        m_data.addRecord(gps(0, 2, 8, 12, 2, 130000, 140));
        // The first point's GPS time is pinned to the activity start, an hour ahead, and later
        // points keep that offset, so 08:12:02 becomes 09:12:02.
        assertEquals(new DateTime(2026, 3, 7, 9, 5, 2), m_data.getGPSRecord(0).trkDteTme);
        assertEquals(new DateTime(2026, 3, 7, 9, 12, 2), m_data.getGPSRecord(1).trkDteTme);
    }

    @Test
    public void aGpsTimeBeforeTheStartIsOnTheNextDay() throws Exception
    {
        m_data.addRecord(activity(0, 23, 50, 0));
        m_data.addRecord(gps(0, 1, 23, 50, 0, 0, 0));
        m_data.addRecord(gps(0, 2, 0, 10, 0, 300000, 0));
        // 00:10:00 falls before the 23:50:00 start, so it is placed on the following day.
        assertEquals(new DateTime(2026, 3, 8, 0, 10, 0), m_data.getGPSRecord(1).trkDteTme);
    }
}
