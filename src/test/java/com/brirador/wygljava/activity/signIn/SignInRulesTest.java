package com.brirador.wygljava.activity.signIn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.brirador.wygljava.adapter.SignInCheckAdapter;
import com.brirador.wygljava.agent.data.entity.signIn.CheckE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckInfoE;
import com.brirador.wygljava.agent.data.entity.signIn.PlaceE;
import com.brirador.wygljava.agent.data.entity.signIn.WifiE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The rules a check rests on, as the check list works them out for the current row: where the
 * phone is (rule WiFi, inside a place's radius, or outside = 外勤) and when (early, on time, late,
 * leaving early). Shift: clock-in at 09:00 (open 07:00-12:00), clock-out at 18:00 (until 23:00).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    private static CheckInfoE shift(int inOff, String workTime, String begin, String end, String now) {
        CheckInfoE t = new CheckInfoE();
        t.ID = inOff + 1;
        t.InOff = inOff;
        t.WorkTime = workTime;
        t.WorkTimeType = 0;
        t.CheckDate = "2026-03-02 00:00:00";
        t.WorkTimeBegin = "2026-03-02 " + begin + ":00";
        t.WorkTimeEnd = "2026-03-02 " + end + ":00";
        t.SystemDate = "2026-03-02 " + now + ":00";
        t.CheckResult = 3;
        return t;
    }

    private static CheckE rule() {
        CheckE e = new CheckE();
        e.AppID = 1;
        e.LocationList = new ArrayList<>();
        PlaceE p = new PlaceE();
        p.AppID = 1;
        p.CheckPlace = "示例大厦";
        p.CheckLat = "30.2800";
        p.CheckLng = "120.1500";
        p.Offset = 300;
        e.LocationList.add(p);
        e.WifiList = new ArrayList<>();
        WifiE w = new WifiE();
        w.AppID = 1;
        w.WifiSsid = "office-wifi";
        w.WifiMacAddress = "02:00:00:00:00:01";
        e.WifiList.add(w);
        return e;
    }

    /** draws the one row as the check list does and returns it with its local values worked out */
    private static CheckInfoE drawn(CheckInfoE t) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<CheckInfoE> rows = new ArrayList<>();
        rows.add(t);
        SignInCheckAdapter adp = new SignInCheckAdapter(a, rule(), rows);
        adp.getView(0, null, new ListView(a));
        adp.stopTime();
        return t;
    }

    private static CheckInfoE at(double lat, double lng, CheckInfoE t) {
        t.LatitudeLocal = lat;
        t.LongitudeLocal = lng;
        t.CheckAddressLocal = "当前位置";
        return t;
    }

    @Test
    public void wherePlaceRadiusAndWifiDecide() {
        // about 60 m from the place: inside its 300 m
        CheckInfoE inside = drawn(at(30.2805, 120.1502, shift(1, "09:00", "07:00", "12:00", "08:30")));
        assertEquals(2, inside.LocationTypeLocal);
        assertEquals("示例大厦", inside.CheckPlaceLocal);
        // about 1 km away: outside (外勤)
        assertEquals(3, drawn(at(30.2890, 120.1500, shift(1, "09:00", "07:00", "12:00", "08:30"))).LocationTypeLocal);
        // on the rule's WiFi (its MAC in any case) wherever the fix is
        CheckInfoE onWifi = at(31.0, 121.0, shift(1, "09:00", "07:00", "12:00", "08:30"));
        onWifi.CheckWIFIIPLocal = "02:00:00:00:00:01".toUpperCase();
        assertEquals(1, drawn(onWifi).LocationTypeLocal);
        assertEquals("office-wifi", onWifi.CheckWIFILocal);
        // no fix (no address): outside
        assertEquals(3, drawn(shift(1, "09:00", "07:00", "12:00", "08:30")).LocationTypeLocal);
    }

    @Test
    public void whenClockInAndOutAreEarlyOnTimeOrLate() {
        // clock-in: before the open time it can't be made yet, on time up to a minute past, then late
        assertEquals(-1, drawn(shift(1, "09:00", "07:00", "12:00", "06:59")).CheckResultLocal);
        assertEquals(0, drawn(shift(1, "09:00", "07:00", "12:00", "09:01")).CheckResultLocal);
        assertEquals(1, drawn(shift(1, "09:00", "07:00", "12:00", "09:02")).CheckResultLocal);
        // clock-out: before its time it is leaving early, from its time on it is normal
        assertEquals(2, drawn(shift(0, "18:00", "12:00", "23:00", "17:59")).CheckResultLocal);
        assertEquals(0, drawn(shift(0, "18:00", "12:00", "23:00", "18:00")).CheckResultLocal);
    }
}
