package com.brirador.wygljava.activity.signIn;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.fragment.signIn.SignInFragment;
import com.brirador.wygljava.views.basic_views.sortList.SortE;
import com.brirador.wygljava.views.basic_views.control.CameraTakePhoto;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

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
        // the location client outlives the test's application (a process-wide singleton): a new one for this one
        ReflectionHelpers.setField(ApplicationHelper.getInstance(), "mLocationClient", null);
        main = StartPath.logIn("zhangsan", "123456");
    }

    @After
    public void stopServer() {
        StubServer.stop();
        System.clearProperty("wygl.placeSearchUrl");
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


    /** opens attendance from the work menu and returns today's check list once it is located */
    private ListView checkList() {
        SignMainActivity sign = signMain();
        SignInFragment page = null;
        for (Fragment f : sign.getSupportFragmentManager().getFragments()) {
            if (f instanceof SignInFragment) page = (SignInFragment) f;
        }
        final ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.lsvCheckInfo)).getRefreshableView();
        waitFor("the check list stays empty", () -> StartPath.rows(list) > 0);
        StartPath.settle(1);
        return list;
    }

    private SignMainActivity signMain() {
        return StartPath.menu(main, "7706", SignMainActivity.class);
    }

    /** a late clock-in of user 1 today */
    private static void lateToday() {
        synchronized (StubServer.class) {
            JSONObject late = JSON.parseObject("{\"ID\":90,\"UserID\":1,\"AppID\":1,\"InOff\":1,\"WorkTime\":\"09:00\",\"CheckResult\":1}");
            late.put("CheckDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            late.put("CheckTime", late.getString("CheckDate") + " 09:20:00");
            StubServer.collection("signin_checks").add(late);
        }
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
    public void clockInInsideAPlacesRadiusIsSavedAsAPlaceCheck() {
        deviceAt(30.2810, 120.1500); // about 110 m from 示例大厦 (300 m), no WiFi
        tapCheck(checkList());
        StartPath.open(StartPath.next(SignCheckActivity.class, 10));
        waitFor("the check was not saved", () -> StubServer.last("HR_saveCheckInfo_New") != null);
        String id = ((JSONObject) StubServer.last("HR_saveCheckInfo_New").data).getString("ID");
        JSONObject saved = null;
        for (JSONObject k : StubServer.collection("signin_checks")) if (id.equals(k.getString("ID"))) saved = k;
        assertEquals(2, saved.getIntValue("LocationType"));
        assertEquals("示例大厦", saved.getString("CheckPlace"));
        assertEquals(0, saved.getIntValue("CheckResult"));
    }

    @Test
    public void aLateClockInIsSavedWithItsPhoto() throws Exception {
        synchronized (StubServer.class) {
            StubServer.collection("signin_apps").get(0).getJSONArray("Shifts").getJSONObject(0).put("WorkTime", "00:00");
        }
        deviceAt(31.2304, 121.4737);
        onWifi("office-wifi", "02:00:00:00:00:01");
        tapCheck(checkList());
        SignCheckActivity check = StartPath.open(StartPath.next(SignCheckActivity.class, 10));
        check.findViewById(R.id.imvPhoto).performClick();
        Intent camera = StartPath.next(CameraTakePhoto.class, 5);
        File photo = File.createTempFile("check", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(check).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("ImagaName", photo.getPath()));
        check.findViewById(R.id.lnlCheck).performClick();
        waitFor("the check was not saved", () -> StubServer.last("HR_saveCheckInfo_New") != null);
        assertEquals(1, ((JSONObject) StubServer.last("HR_saveCheckInfo_New").data).getIntValue("CheckResult"));
        waitFor("the photo was not uploaded", () -> StubServer.collection("files").size() == 1);
        JSONObject file = StubServer.collection("files").get(0);
        assertEquals("93", file.getString("FileKind"));
        assertEquals(((JSONObject) StubServer.last("HR_saveCheckInfo_New").data).getString("ID"), file.getString("ServerTableID"));
    }

    @Test
    public void clockInFarFromEveryPlaceIsRefusedWhenGoingOutIsForbidden() {
        deviceAt(31.2304, 121.4737);
        ListView list = checkList();
        tapCheck(list);
        StartPath.settle(1);
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(SignCheckActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
        assertNull(StubServer.last("HR_saveCheckInfo_New"));

        // 查看当前定位: the rule's places on the map
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.txvNoteResolve).performClick();
        SignCheckMapActivity map = StartPath.open(StartPath.next(SignCheckMapActivity.class, 5));
        assertEquals(true, ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.mapView)).getMap().getOverlays().size() >= 2);
    }

    @Test
    public void aCheckOnAnotherPhoneAsksForADeviceChange() {
        synchronized (StubServer.class) {
            StubServer.collection("signin_apps").get(0).put("IsLimitDevice", 1);
            StubServer.collection("signin_devices").get(0).put("deviceId", "OLD-PHONE");
        }
        deviceAt(31.2304, 121.4737);
        ListView list = checkList();
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.txvNoteResolve).performClick();
        final SignDeviceInfoActivity info = StartPath.open(StartPath.next(SignDeviceInfoActivity.class, 10));
        waitFor("the bound phone is not shown", () -> "OLD-PHONE".equals(((TextView) info.findViewById(R.id.txvOrgDeviceId)).getText().toString()));
        ((EditText) info.findViewById(R.id.edtReason)).setText("换了新手机");
        info.findViewById(R.id.btnSubmit).performClick();
        waitFor("the change was not saved", () -> StubServer.last("HR_changeDeviceInfo") != null);
        JSONObject saved = StubServer.collection("signin_device_changes").get(0);
        assertEquals("OLD-PHONE", saved.getString("OrgDeviceId"));
        assertEquals("换了新手机", saved.getString("Reason"));
    }

    @Test
    public void aLateClockInCountsInMyMonthlyRecord() {
        lateToday();
        SignMainActivity sign = signMain();
        ((ViewGroup) sign.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        StartPath.settle(1);
        sign.findViewById(R.id.rbMyRecord).performClick();
        waitFor("the late check is not counted", () -> sign.findViewById(R.id.txvComeLate) != null
                && "1".equals(((TextView) sign.findViewById(R.id.txvComeLate)).getText().toString()));
    }

    /** a missed clock-out of yesterday, due at 12:30, is shown at 12:30 in my monthly record, not at 00:30 */
    @Test
    public void aMissedPunchAtNoonShowsItsTimeInMyRecord() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -1);
        synchronized (StubServer.class) {
            JSONObject missed = JSON.parseObject("{\"ID\":91,\"UserID\":1,\"AppID\":1,\"InOff\":0,\"WorkTime\":\"12:30\",\"CheckResult\":3}");
            missed.put("CheckDate", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
            StubServer.collection("signin_checks").add(missed);
        }
        SignMainActivity sign = signMain();
        ((ViewGroup) sign.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        StartPath.settle(1);
        sign.findViewById(R.id.rbMyRecord).performClick();
        StartPath.settle(1);
        sign.findViewById(R.id.lnlDate).performClick(); // yesterday's month
        StartPath.settle(0.5);
        android.app.DatePickerDialog pick = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        pick.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DATE));
        pick.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        final ListView missing = (ListView) sign.findViewById(R.id.lsvMissing).findViewById(R.id.lsvList);
        waitFor("the missed punch is not listed", () -> missing.getAdapter() != null);
        String shown = ((TextView) missing.getAdapter().getView(0, null, missing).findViewById(R.id.txvCheckDate)).getText().toString();
        org.junit.Assert.assertTrue(shown, shown.endsWith("12:30"));
    }

    @Test
    public void teamStatisticsListThePeopleWhoCameLate() {
        lateToday();
        SignMainActivity sign = signMain();
        ((ViewGroup) sign.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        StartPath.settle(1);
        final AdapterView<?> counts = (AdapterView<?>) sign.findViewById(R.id.gvCount);
        waitFor("the team counts are not shown", () -> StubServer.last("HR_getCheckCount") != null && counts.getAdapter().getCount() > 0);
        int late = -1;
        for (int i = 0; i < counts.getAdapter().getCount(); i++) {
            if ("迟到".equals(((com.brirador.wygljava.agent.data.entity.signIn.CheckRecordGroupCountListE) counts.getAdapter().getItem(i)).TypeName)) late = i;
        }
        counts.performItemClick(counts.getAdapter().getView(late, null, counts), late, late);
        SignRecordGroupCountUserListActivity people = StartPath.open(StartPath.next(SignRecordGroupCountUserListActivity.class, 10));
        final ListView users = (ListView) people.findViewById(R.id.lsvCountUser);
        StartPath.filled(users);
        assertEquals("张三", ((TextView) users.getAdapter().getView(0, null, users).findViewById(R.id.txvUserName)).getText().toString());

        // 张三's day
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
        SignRecordGroupCountUserCheckInfoActivity day = StartPath.open(StartPath.next(SignRecordGroupCountUserCheckInfoActivity.class, 5));
        final ListView checks = (ListView) day.findViewById(R.id.lsvCheckInfo);
        StartPath.filled(checks);
        assertEquals("1", ((JSONObject) StubServer.last("HR_getCheckOfDay").data).getString("UserID"));
    }

    @Test
    public void anAdminAddsTheConnectedWifiToTheRule() {
        onWifi("new-wifi", "02:00:00:00:00:02");
        final SignSettingActivity rule = ruleScreen();
        rule.findViewById(R.id.lnlAddWifi).performClick();
        rule.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the rule was not saved", () -> rule.isFinishing());
        JSONArray wifi = StubServer.collection("signin_apps").get(0).getJSONArray("WifiList");
        assertEquals(2, wifi.size());
        assertEquals("02:00:00:00:00:02", wifi.getJSONObject(1).getString("WifiMacAddress"));
    }

    @Test
    public void anAdminAddsAPlaceFoundBySearchingInACity() {
        System.setProperty("wygl.placeSearchUrl", StartPath.pointAtServer() + "/place/v2/search");
        deviceAt(30.2800, 120.1500);
        final SignSettingActivity rule = ruleScreen();
        rule.findViewById(R.id.lnlAddPlace).performClick();
        Intent picking = StartPath.next(SignAddressTuneActivity.class, 5);
        SignAddressTuneActivity tune = StartPath.open(picking);
        final ListView near = ((PullToRefreshListView) tune.findViewById(R.id.address_list)).getRefreshableView();
        // the places within 500 m of the device whose names hold 公司, 银行, 超市, 酒店 or 大厦
        waitFor("the nearby places are not listed", () -> near.getAdapter().getCount() == near.getHeaderViewsCount() + near.getFooterViewsCount() + 3);

        tune.findViewById(R.id.search_LL).performClick();
        Intent searching = StartPath.next(SignSearchActivity.class, 5);
        SignSearchActivity search = StartPath.open(searching);
        search.findViewById(R.id.txvCity).performClick();
        Intent choosing = StartPath.next(SignSearchCityListActivity.class, 5);
        SignSearchCityListActivity cities = StartPath.open(choosing);
        ListView lsvCity = cities.findViewById(R.id.lsvCity);
        for (int i = 0; i < lsvCity.getAdapter().getCount(); i++) {
            if ("杭州市".equals(((SortE) lsvCity.getAdapter().getItem(i)).name)) lsvCity.performItemClick(null, i, i);
        }
        shadowOf(search).receiveResult(choosing, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        ((EditText) search.findViewById(R.id.search_content)).setText("大厦");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final ListView found = ((PullToRefreshListView) search.findViewById(R.id.address_list)).getRefreshableView();
        // 杭州市's two 大厦, not 上海中心大厦
        waitFor("the city's places are not found", () -> found.getAdapter().getCount() == found.getHeaderViewsCount() + found.getFooterViewsCount() + 2);
        int pos = found.getHeaderViewsCount() + 1;
        found.performItemClick(found.getAdapter().getView(pos, null, found), pos, pos);
        shadowOf(tune).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        StartPath.settle(1);
        tune.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        shadowOf(rule).receiveResult(picking, shadowOf(tune).getResultCode(), shadowOf(tune).getResultIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.txvSave).performClick();
        rule.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the rule was not saved", () -> rule.isFinishing());
        JSONObject place = StubServer.collection("signin_apps").get(0).getJSONArray("LocationList").getJSONObject(1);
        assertEquals("西湖文化广场大厦", place.getString("CheckPlace"));
        assertEquals(30.2775, place.getDoubleValue("CheckLat"), 1e-6);
    }

    /** the admin's settings tab and its first rule */
    private SignSettingActivity ruleScreen() {
        SignMainActivity sign = signMain();
        final ViewGroup bar = sign.findViewById(R.id.bottomBar);
        waitFor("the settings tab is not added", () -> bar.getChildCount() == 3);
        bar.getChildAt(2).performClick();
        StartPath.settle(1);
        final ListView apps = ((PullToRefreshListView) sign.findViewById(R.id.lsvCheckApp)).getRefreshableView();
        waitFor("the rules are not listed", () -> StartPath.rows(apps) > 0);
        int pos = apps.getHeaderViewsCount();
        apps.performItemClick(apps.getAdapter().getView(pos, null, apps), pos, pos);
        return StartPath.open(StartPath.next(SignSettingActivity.class, 10));
    }

    @Test
    public void teamStatisticsOfAPickedDepartment() {
        synchronized (StubServer.class) { // 李四 of 工程部 checked in today
            StubServer.collection("signin_checks").add(JSON.parseObject("{\"ID\":91,\"UserID\":2,\"InOff\":1,\"CheckResult\":0,\"CheckDate\":\""
                    + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\"}"));
        }
        SignMainActivity sign = signMain();
        ((ViewGroup) sign.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        StartPath.settle(1);
        sign.findViewById(R.id.txvOtherDepartment).performClick();
        Intent asked = StartPath.next(DepartmentSelectActivity.class, 5);
        DepartmentSelectActivity pick = StartPath.open(asked);
        ListView depts = pick.findViewById(R.id.lsvDepartment);
        StartPath.filled(depts);
        depts.getAdapter().getView(0, null, depts).findViewById(R.id.rllItem).performClick();
        waitFor("the departments of the company are not listed", () -> depts.getAdapter().getCount() == 2);
        depts.getAdapter().getView(1, null, depts).findViewById(R.id.lnlCheck).performClick();
        pick.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        shadowOf(sign).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        waitFor("the counts of 工程部 are not shown", () -> "1/1".equals(((TextView) sign.findViewById(R.id.txvTotal)).getText().toString()));
    }

    @Test
    public void theLatecomersRankShowsWhoCameLate() {
        lateToday();
        SignMainActivity sign = signMain();
        ((ViewGroup) sign.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        StartPath.settle(1);
        sign.findViewById(R.id.rllTop).performClick();
        SignRecordGroupRankActivity rank = StartPath.open(StartPath.next(SignRecordGroupRankActivity.class, 5));
        rank.findViewById(R.id.rbType1).performClick();
        waitFor("the latecomers were not asked", () -> "1".equals(((JSONObject) StubServer.last("HR_getCheckRankTop").data).getString("Type")));
        final ListView top = (ListView) rank.findViewById(R.id.lsvTopUser);
        waitFor("the latecomer is not listed", () -> top.getAdapter() != null && top.getAdapter().getCount() == 1);
    }
}
