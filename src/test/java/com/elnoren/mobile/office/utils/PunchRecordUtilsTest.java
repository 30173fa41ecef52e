/*
 * Robolectric tests for punch-slot logic: laying slots out from a comma-separated time string,
 * naming them, filling them with punches by seq, locating the current slot from midpoints, and the
 * late and too-early checks. The helpers build AttendanceRules and PunchRecord from JSON through
 * HttpJsonClient. Checks that depend on the clock use 00:00 and 23:59, so their result is fixed
 * except in the last minute of the day.
 */
package com.elnoren.mobile.office.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.mobile.office.bean.AttendanceRules;
import com.elnoren.mobile.office.bean.PunchNameBean;
import com.elnoren.mobile.office.bean.PunchRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import json.HttpJsonClient;

@RunWith(RobolectricTestRunner.class)
public class PunchRecordUtilsTest {

    static AttendanceRules rules(String json) {
        return HttpJsonClient.fromJson(json, AttendanceRules.class);
    }

    static PunchRecord punch(int seq, int duty, long clockinDate) {
        return HttpJsonClient.fromJson("{\"seq\":" + seq + ",\"duty\":" + duty + ",\"clockinDate\":" + clockinDate + "}", PunchRecord.class);
    }

    @Test
    public void slotsAreLaidOutNamedAndFilledBySeq() {
        // Two times give two slots. A non-empty start name replaces the default "On", and an empty
        // end name keeps "Off". The second slot has duty 2, off duty.
        List<PunchRecord> slots = PunchRecordUtils.buildPunchRecordsFromTimeStr("09:00,18:00", new String[]{"On", "Off"},
                Collections.singletonList(new PunchNameBean("Morning", "")));
        assertEquals("Morning", slots.get(0).getPunchName());
        assertEquals("Off", slots.get(1).getPunchName());
        assertEquals(2, slots.get(1).getDuty());

        // seq is 1-based, so the punch with seq 2 fills the second slot and leaves its name and
        // the first slot untouched.
        PunchRecordUtils.mergePunchRecords("09:00,18:00", slots, Collections.singletonList(punch(2, 2, 5)));
        assertEquals(5, slots.get(1).getClockinDate());
        assertEquals(0, slots.get(0).getClockinDate());
        assertEquals("Off", slots.get(1).getPunchName());

        // Four times give four slots. Each punchOnOffTimeList entry serves one on/off pair, so
        // entry 0 covers slots 0 and 1 and entry 1 covers slots 2 and 3.
        List<PunchRecord> fromRules = PunchRecordUtils.buildPunchRecords(rules("{\"punchTimeStr\":\"09:00,12:00,13:00,18:00\","
                + "\"punchShowStatus\":1,\"punchOnOffTimeList\":[{\"inTimeRangeForPunchOn\":true},{}]}"), new String[]{"On", "Off"});
        assertEquals(4, fromRules.size());
        assertEquals("12:00", fromRules.get(1).getSettingTime());
        assertTrue(fromRules.get(1).getPunchLimitTimeBean().isInTimeRangeForPunchOn());
        assertFalse(fromRules.get(3).getPunchLimitTimeBean().isInTimeRangeForPunchOn());
        // seq 9 has no slot and is ignored; seq 3 fills index 2.
        PunchRecordUtils.applyPunchRecord(fromRules, punch(9, 1, 7));
        PunchRecordUtils.applyPunchRecord(fromRules, punch(3, 1, 7));
        assertEquals(7, fromRules.get(2).getClockinDate());
    }

    @Test
    public void theCurrentSlotFollowsPunchesAndMidpoints() {
        // Each midpoint lies halfway between neighbours: (0+100)/2=50 and (100+200)/2=150.
        assertArrayEquals(new long[]{50, 150}, PunchRecordUtils.computeMidTimes(new long[]{0, 100, 200}));
        List<PunchRecord> slots = Arrays.asList(punch(1, 1, 3), punch(2, 2, 0), punch(3, 1, 0), punch(4, 2, 0));
        // Only seq 1 has a non-zero clockinDate, so it is the last clocked slot.
        assertEquals(1, PunchRecordUtils.getLastClockedSeq(slots));
        // all midpoints have passed when every time is 00:00, none when they are 23:57 and later
        int[] late = PunchRecordUtils.getPunchSeqBounds(new String[]{"00:00", "00:00", "00:00", "00:00"}, slots);
        assertEquals(3, late[1]);
        assertEquals(2, late[0]);
        int[] early = PunchRecordUtils.getPunchSeqBounds(new String[]{"23:57", "23:58", "23:59", "23:59"}, slots);
        assertArrayEquals(new int[]{2, 1}, early);
    }

    @Test
    public void lateAndEarlyChecksUseTheSlotAndTheFlexibleAllowance() {
        // now is always after 00:00 and (but in the last minute of the day) before 23:59
        assertTrue(PunchRecordUtils.isLatePunchIn(rules("{\"punchTimeStr\":\"00:00\",\"punchShowStatus\":1}"), 0));
        assertFalse(PunchRecordUtils.isLatePunchIn(rules("{\"punchTimeStr\":\"23:59\",\"punchShowStatus\":1}"), 0));
        assertFalse(PunchRecordUtils.isLatePunchIn(rules("{\"punchTimeStr\":\"00:00\",\"punchShowStatus\":0}"), 0));
        assertFalse(PunchRecordUtils.isLatePunchIn(rules("{\"punchTimeStr\":\"00:00,23:59\",\"punchShowStatus\":1,"
                + "\"flexiblePunchSet\":\"{\\\"list\\\":[{\\\"open\\\":true,\\\"workHourMin\\\":\\\"23:59\\\"}]}\"}"), 0));

        AttendanceRules offDuty = rules("{\"punchTimeStr\":\"00:00,23:59\",\"punchShowStatus\":1}");
        // The second argument picks the slot: slot 1 at 23:59 is still ahead, so punching out is
        // too early, while slot 0 at 00:00 has passed.
        assertTrue(PunchRecordUtils.isTooEarlyToPunchOut(offDuty, 1));
        assertFalse(PunchRecordUtils.isTooEarlyToPunchOut(offDuty, 0));
        assertFalse(PunchRecordUtils.isTooEarlyToPunchOut(rules("{\"punchTimeStr\":\"00:00,23:59\",\"punchShowStatus\":1,"
                + "\"flexiblePunchSet\":\"{\\\"list\\\":[{\\\"open\\\":true,\\\"offWorkHourMin\\\":\\\"23:59\\\"}]}\"}"), 1));
        // an allowance that is no "h:mm" is dropped
        assertTrue(PunchRecordUtils.isTooEarlyToPunchOut(rules("{\"punchTimeStr\":\"00:00,23:59\",\"punchShowStatus\":1,"
                + "\"flexiblePunchSet\":\"{\\\"list\\\":[{\\\"open\\\":true,\\\"offWorkHourMin\\\":\\\"90\\\"}]}\"}"), 1));
        // the window of a slot: none for missing rules or a slot that does not exist
        assertEquals(-1, PunchRecordUtils.getValidPunchSeq(RuntimeEnvironment.getApplication(), null, 0));
        assertEquals(-1, PunchRecordUtils.getValidPunchSeq(RuntimeEnvironment.getApplication(), offDuty, 2));
    }
}
