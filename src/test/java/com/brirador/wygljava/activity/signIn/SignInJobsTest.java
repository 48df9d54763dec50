package com.brirador.wygljava.activity.signIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.fragment.signIn.SignInFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

/**
 * Attendance (menu 7706) from the main screen against the stand-in server seeded with rule 1:
 * the WiFi office-wifi, the place 示例大厦 (300 m), going out forbidden, and one shift: clock-in at 23:59 (so any
 * earlier time is on time).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private MainActivity main;

    @Before
    public void logIn() {
        StartPath.pointAtServer();
        synchronized (StubServer.class) {
            JSONObject app = StubServer.collection("signin_apps").get(0);
            app.getJSONArray("Shifts").getJSONObject(0).put("WorkTime", "23:59");
            app.getJSONArray("Shifts").getJSONObject(0).put("End", "23:59");
            app.getJSONArray("Shifts").remove(1);
        }
        main = StartPath.logIn("zhangsan", "123456");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** puts the device at this point (the location stand-in hands on to Android's LocationManager) */
    private static void deviceAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** connects the device to a WiFi network with this BSSID */
    private static void onWifi(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(what + "; the server got " + StubServer.requests());
            StartPath.settle(0.2);
        }
    }

    /** opens attendance from the work menu and returns today's check list once it is located */
    private ListView checkList() {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = "7706";
        main.gotoWorkDetail(menu);
        SignMainActivity sign = StartPath.open(StartPath.next(SignMainActivity.class, 10));
        SignInFragment page = null;
        for (Fragment f : sign.getSupportFragmentManager().getFragments()) {
            if (f instanceof SignInFragment) page = (SignInFragment) f;
        }
        final ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.lsvCheckInfo)).getRefreshableView();
        waitFor("the check list stays empty", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        StartPath.settle(1);
        return list;
    }

    private static void tapCheck(ListView list) {
        // the first row after the pull-to-refresh header: the clock-in, the current one
        int pos = list.getHeaderViewsCount();
        list.getAdapter().getView(pos, null, list).findViewById(R.id.imvCheck).performClick();
    }

    @Test
    public void clockInOnTheRulesWifiIsSavedOnTime() {
        deviceAt(31.2304, 121.4737);
        onWifi("office-wifi", "02:00:00:00:00:01");
        ListView list = checkList();
        tapCheck(list);
        SignCheckActivity check = StartPath.open(StartPath.next(SignCheckActivity.class, 10));
        waitFor("the check was not saved", () -> {
            synchronized (StubServer.class) {
                for (JSONObject k : StubServer.collection("signin_checks")) {
                    if (k.getIntValue("InOff") == 1 && k.getIntValue("CheckResult") != 3) return true;
                }
                return false;
            }
        });
        JSONObject sent = (JSONObject) StubServer.last("HR_saveCheckInfo_New").data;
        assertEquals(0, sent.getIntValue("CheckResult"));
        assertEquals(1, sent.getIntValue("LocationType"));
        assertEquals("office-wifi", sent.getString("CheckWIFI"));
        assertEquals(1, sent.getIntValue("InOff"));
    }

    @Test
    public void clockInFarFromEveryPlaceIsRefusedWhenGoingOutIsForbidden() {
        deviceAt(31.2304, 121.4737);
        ListView list = checkList();
        tapCheck(list);
        StartPath.settle(1);
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertEquals(false, started.getComponent().getClassName().equals(SignCheckActivity.class.getName()));
        }
        assertNull(StubServer.last("HR_saveCheckInfo_New"));
    }
}
