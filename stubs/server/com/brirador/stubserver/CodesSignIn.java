package com.brirador.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's codes for attendance (考勤). "signin_apps" holds the attendance rules: the
 * members (UserIDs), admins (AdminUserIDs), places (LocationList), WiFi (WifiList) and the day's
 * shifts (Shifts: InOff 1 上班 / 0 下班, WorkTime, Begin, End as HH:mm). "signin_checks" holds one
 * record per user, date and shift, made when the day is first asked for (CheckResult 3 = 缺卡)
 * and filled in by a check. "signin_devices" holds each user's bound device per rule.
 * The colleague screens browse "signin_departments" (DepartmentID, DepartmentName, ParentID) and
 * the people of "users". "signin_places" holds the places the map's place search finds (name, address,
 * city, location {lat, lng}).
 */
class CodesSignIn {

    static void register(Map<String, Codes.Op> codes) {
        codes.put("HR_getWorkAndCheck_New", CodesSignIn::checkList);
        codes.put("HR_saveCheckInfo_New", CodesSignIn::doCheck);
        codes.put("HR_getWorkList", Codes.list("signin_apps", "AdminUserIDs=UserID"));
        codes.put("HR_saveWorkRule", Codes.update("signin_apps", "ID"));
        codes.put("HR_getMyWork", CodesSignIn::myMonth);
        codes.put("HR_getDeviceInfoByUserIdAndAppID", Codes.list("signin_devices", "UserID", "AppID"));
        codes.put("HR_changeDeviceInfo", Codes.save("signin_device_changes", "ID"));
        codes.put("104064", CodesSignIn::teamRight);
        codes.put("HR_getCheckCount", CodesSignIn::teamCount);
        codes.put("HR_getCheckPerson", CodesSignIn::teamPeople);
        codes.put("HR_getCheckRankTop", CodesSignIn::teamRank);
        codes.put("HR_getCheckOfDay", CodesSignIn::userDay);
        // colleagues: the organisation tree (departments of "signin_departments", people of "users")
        for (String code : new String[]{"9005", "900501", "900505", "6399"}) codes.put(code, CodesSignIn::structure);
        for (String code : new String[]{"9006", "900601"}) codes.put(code, Codes.list("users", "UserName~UserName"));
        // the map's place search (GET, the screens' wygl.placeSearchUrl pointed here) on "signin_places"
        codes.put("place/v2/search", CodesSignIn::places);
    }

    /** place/v2/search: the places whose name holds one of the query's $-separated words, in the region (city) or within radius metres of location (lat,lng); pages by page_num (from 0) and page_size */
    static Object places(Codes.Call c) {
        String region = c.s("region"), at = c.s("location");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : Codes.db().get("signin_places")) {
            boolean named = false;
            for (String word : String.valueOf(c.s("query")).split("\\$")) named |= !word.isEmpty() && p.getString("name").contains(word);
            JSONObject loc = p.getJSONObject("location");
            if (!named || (!Codes.isEmpty(region) && !region.equals(p.getString("city")))) continue;
            if (!Codes.isEmpty(at) && !Codes.isEmpty(c.s("radius"))) {
                double lat = Double.parseDouble(at.split(",")[0]), lng = Double.parseDouble(at.split(",")[1]);
                double dy = (loc.getDoubleValue("lat") - lat) * 111320, dx = (loc.getDoubleValue("lng") - lng) * 111320 * Math.cos(Math.toRadians(lat));
                if (Math.sqrt(dx * dx + dy * dy) > Double.parseDouble(c.s("radius"))) continue;
            }
            found.add(p);
        }
        int size = Integer.parseInt(c.s("page_size")), page = Integer.parseInt(c.s("page_num"));
        JSONObject r = new JSONObject(true);
        r.put("status", 0);
        r.put("total", found.size());
        r.put("results", Codes.page(found, size, page));
        return r;
    }

    /** HR_getWorkAndCheck_New: the user's rule with the shifts of CheckDate and their checks */
    static Object checkList(Codes.Call c) {
        String userId = c.s("UserID"), date = c.s("CheckDate");
        JSONObject app = null;
        for (JSONObject a : Codes.select("signin_apps", Codes.specs("UserIDs=UserID"), c)) app = a;
        List<Object> out = new ArrayList<>();
        if (app == null) return out;
        JSONObject r = new JSONObject(true);
        r.put("AppID", app.get("ID"));
        r.put("isEmpty", false);
        r.put("IsLimitDevice", app.getIntValue("IsLimitDevice"));
        r.put("IsForbiddenOut", app.getIntValue("IsForbiddenOut"));
        r.put("IsAdmin", contains(app.getJSONArray("AdminUserIDs"), userId) ? 1 : 0);
        for (JSONObject d : Codes.select("signin_devices", Codes.specs("UserID", "AppID:" + app.get("ID")), c)) {
            r.put("UserDeviceID", d.get("deviceId"));
        }
        r.put("LocationList", app.get("LocationList"));
        r.put("WifiList", app.get("WifiList"));
        JSONArray infos = new JSONArray();
        String now = Codes.now();
        for (Object o : app.getJSONArray("Shifts")) {
            JSONObject shift = (JSONObject) o;
            JSONObject check = null;
            for (JSONObject k : Codes.db().get("signin_checks")) {
                if (userId.equals(k.getString("UserID")) && date.equals(k.getString("CheckDate"))
                        && shift.getIntValue("InOff") == k.getIntValue("InOff")) check = k;
            }
            if (check == null) {
                check = new JSONObject(true);
                check.put("ID", Codes.db().nextId("signin_checks", "ID"));
                check.put("UserID", Integer.parseInt(userId));
                check.put("AppID", app.get("ID"));
                check.put("CheckDate", date);
                check.put("InOff", shift.getIntValue("InOff"));
                check.put("WorkTime", shift.getString("WorkTime"));
                check.put("CheckResult", 3);
                Codes.db().get("signin_checks").add(check);
            }
            JSONObject info = new JSONObject(true);
            info.putAll(check);
            info.put("CheckDate", date + " 00:00:00");
            info.put("WorkTime", shift.getString("WorkTime"));
            info.put("WorkTimeType", 0);
            info.put("WorkTimeBegin", date + " " + shift.getString("Begin") + ":00");
            info.put("WorkTimeEnd", date + " " + shift.getString("End") + ":00");
            info.put("SystemDate", now);
            info.put("Slogan", app.getString("Slogan"));
            infos.add(info);
        }
        r.put("CheckInfoList", infos);
        out.add(r);
        return out;
    }

    /** HR_saveCheckInfo_New: fills in the check record of that ID */
    static Object doCheck(Codes.Call c) {
        JSONObject check = Codes.one("signin_checks", "ID", c.s("ID"));
        if (check == null) throw new Codes.Refuse("-1", "打卡记录不存在");
        JSONObject r = new JSONObject(true);
        if (!Codes.isEmpty(c.s("CheckLat"))) {
            // a check now: time, result and where; a remark-only visit (no coordinates) keeps them
            check.put("CheckTime", c.s("CheckTime"));
            check.put("CheckResult", Integer.parseInt(c.s("CheckResult")));
            check.put("LocationType", Integer.parseInt(c.s("LocationType")));
            check.put("CheckAddress", c.s("CheckAddress"));
            check.put("CheckPlace", c.s("CheckPlace"));
            check.put("WifiSsid", c.s("CheckWIFI"));
            check.put("CheckLat", c.s("CheckLat"));
            check.put("CheckLng", c.s("CheckLng"));
            check.put("DeviceId", c.s("DeviceId"));
        }
        if (c.s("Remark") != null) check.put("Remark", c.s("Remark"));
        r.put("Code", check.get("ID"));
        r.put("Summary", "打卡成功");
        return Codes.listOf(r);
    }

    /** HR_getMyWork: the month's counts and lists of the user's checks up to today */
    static Object myMonth(Codes.Call c) {
        String month = String.format("%s-%02d", c.s("Year"), Integer.parseInt(c.s("Month")));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject r = new JSONObject(true);
        JSONArray outside = new JSONArray(), late = new JSONArray(), early = new JSONArray(), missing = new JSONArray();
        int normal = 0;
        for (JSONObject k : Codes.select("signin_checks", Codes.specs("UserID"), c)) {
            String date = k.getString("CheckDate");
            if (date == null || !date.startsWith(month) || date.compareTo(today) > 0) continue;
            JSONObject item = new JSONObject(true);
            item.put("CheckDate", date + " 00:00:00");
            item.put("CheckTime", k.get("CheckTime"));
            item.put("WorkTime", k.get("WorkTime"));
            item.put("CheckAddress", k.get("CheckAddress"));
            int result = k.getIntValue("CheckResult");
            if (result == 0) normal++;
            else if (result == 1) late.add(item);
            else if (result == 2) early.add(item);
            else if (date.compareTo(today) < 0) missing.add(item);
            if (k.getIntValue("LocationType") == 3 && result != 3) outside.add(item);
        }
        r.put("Normal", normal);
        r.put("ComeLate", late.size());
        r.put("LeftEarly", early.size());
        r.put("Missing", missing.size());
        r.put("OverTime", "0");
        r.put("DaysOff", "0");
        r.put("Outside", outside);
        r.put("ComeLateList", late);
        r.put("LeftEarlyList", early);
        r.put("MissingList", missing);
        return Codes.listOf(r);
    }

    /** 104064: Right 1 when the user administers a rule (sees the team's statistics) */
    static Object teamRight(Codes.Call c) {
        JSONObject r = new JSONObject(true);
        r.put("Right", Codes.select("signin_apps", Codes.specs("AdminUserIDs=UserID"), c).isEmpty() ? 0 : 1);
        return Codes.listOf(r);
    }

    /** the people of a department and its sub-departments (everybody for 0 or none) */
    static List<JSONObject> members(String dept) {
        List<String> depts = new ArrayList<>();
        if (!Codes.isEmpty(dept) && !"0".equals(dept)) depts.add(dept);
        for (int i = 0; i < depts.size(); i++) {
            for (JSONObject d : Codes.db().get("signin_departments")) {
                if (depts.get(i).equals(d.getString("ParentID"))) depts.add(d.getString("DepartmentID"));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : Codes.db().get("users")) {
            if (depts.isEmpty() || depts.contains(u.getString("DepartmentID"))) out.add(u);
        }
        return out;
    }

    /** the user's checks whose date starts with SelectTime (a day or a month) */
    static List<JSONObject> checks(JSONObject user, String selectTime) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject k : Codes.db().get("signin_checks")) {
            if (user.getString("UserId").equals(k.getString("UserID")) && k.getString("CheckDate") != null
                    && (Codes.isEmpty(selectTime) || k.getString("CheckDate").startsWith(selectTime))) out.add(k);
        }
        return out;
    }

    /** the type of a check for the team lists: 1 正常, 2 迟到, 3 早退, 4 缺卡 */
    static int type(JSONObject check) {
        return check.getIntValue("CheckResult") + 1;
    }

    static JSONObject person(JSONObject u) {
        JSONObject p = new JSONObject(true);
        p.put("UserID", u.get("UserId"));
        p.put("UserName", u.get("UserName"));
        p.put("PhotoID", u.get("PhotoID") == null ? 0 : u.get("PhotoID"));
        p.put("DepartmentName", u.get("DepartmentName"));
        return p;
    }

    /** HR_getCheckCount: CountList of -4 应到, -3 已打卡 and the people per type */
    static Object teamCount(Codes.Call c) {
        String[] names = {"正常", "迟到", "早退", "缺卡"};
        int[] people = new int[5];
        int checked = 0;
        List<JSONObject> members = members(c.s("DepartmentID"));
        for (JSONObject u : members) {
            boolean any = false;
            boolean[] seen = new boolean[5];
            for (JSONObject k : checks(u, c.s("SelectTime"))) {
                seen[type(k)] = true;
                if (type(k) != 4) any = true;
            }
            for (int t = 1; t <= 4; t++) if (seen[t]) people[t]++;
            if (any) checked++;
        }
        JSONArray list = new JSONArray();
        list.add(count(-4, "应到人数", members.size()));
        list.add(count(-3, "已打卡人数", checked));
        for (int t = 1; t <= 4; t++) list.add(count(t, names[t - 1], people[t]));
        JSONObject r = new JSONObject(true);
        r.put("CountList", list);
        return Codes.listOf(r);
    }

    static JSONObject count(int typeId, String name, int n) {
        JSONObject o = new JSONObject(true);
        o.put("TypeID", typeId);
        o.put("TypeName", name);
        o.put("Count", n);
        return o;
    }

    /** HR_getCheckPerson: UserList of the people with a check of Type (0 = all) */
    static Object teamPeople(Codes.Call c) {
        int type = Codes.toInt(c.s("Type"));
        JSONArray list = new JSONArray();
        for (JSONObject u : members(c.s("DepartmentID"))) {
            for (JSONObject k : checks(u, c.s("SelectTime"))) {
                if (type <= 0 || type(k) == type) {
                    list.add(person(u));
                    break;
                }
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("UserList", list);
        return Codes.listOf(r);
    }

    /** HR_getCheckRankTop: TopList, Type 1 by lateness (count, minutes), else by hours worked */
    static Object teamRank(Codes.Call c) {
        final boolean late = Codes.toInt(c.s("Type")) == 1;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : members(c.s("DepartmentID"))) {
            int lateCount = 0;
            long lateMinutes = 0, workMinutes = 0;
            Map<String, long[]> days = new java.util.HashMap<>();
            for (JSONObject k : checks(u, c.s("SelectTime"))) {
                long at = minutes(k.getString("CheckTime"));
                if (at < 0) continue;
                if (k.getIntValue("CheckResult") == 1) {
                    lateCount++;
                    lateMinutes += Math.max(0, at - minutes("2000-01-01 " + k.getString("WorkTime")));
                }
                long[] day = days.get(k.getString("CheckDate"));
                if (day == null) days.put(k.getString("CheckDate"), day = new long[]{-1, -1});
                day[k.getIntValue("InOff") == 1 ? 0 : 1] = at;
            }
            for (long[] day : days.values()) if (day[0] >= 0 && day[1] > day[0]) workMinutes += day[1] - day[0];
            if (late && lateCount == 0) continue;
            JSONObject p = person(u);
            p.put("ComeLateCount", lateCount);
            p.put("ComeLateTotalMinutes", lateMinutes);
            p.put("TotalWorkHour", String.format("%.1f", workMinutes / 60.0));
            p.put("sort", late ? lateCount * 100000L + lateMinutes : workMinutes);
            rows.add(p);
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("sort"), a.getLongValue("sort")));
        for (JSONObject p : rows) p.remove("sort");
        JSONObject r = new JSONObject(true);
        r.put("TopList", rows);
        return Codes.listOf(r);
    }

    /** minutes of the day of "yyyy-MM-dd HH:mm[:ss]", or -1 */
    static long minutes(String time) {
        if (time == null || time.length() < 16) return -1;
        try {
            return Integer.parseInt(time.substring(11, 13)) * 60 + Integer.parseInt(time.substring(14, 16));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** HR_getCheckOfDay: the user, the shifts of the rule and the day's checks */
    static Object userDay(Codes.Call c) {
        JSONObject u = Codes.one("users", "UserId", c.s("UserID"));
        List<Object> out = new ArrayList<>();
        if (u == null) return out;
        JSONObject r = person(u);
        StringBuilder shifts = new StringBuilder();
        for (JSONObject a : Codes.select("signin_apps", Codes.specs("UserIDs=UserID"), c)) {
            for (Object o : a.getJSONArray("Shifts")) {
                if (shifts.length() > 0) shifts.append("-");
                shifts.append(((JSONObject) o).getString("WorkTime"));
            }
        }
        r.put("WorkTimeInfo", shifts.toString());
        JSONArray records = new JSONArray();
        for (JSONObject k : checks(u, c.s("SelectTime"))) if (k.getIntValue("CheckResult") != 3) records.add(k);
        r.put("ClockRecordList", records);
        out.add(r);
        return out;
    }

    /** 9005 and kin: the sub-departments of DepartmentID (the top ones when empty), then its people unless ShowKind is 2 */
    static Object structure(Codes.Call c) {
        String parent = Codes.isEmpty(c.s("DepartmentID")) ? "0" : c.s("DepartmentID");
        List<Object> out = new ArrayList<>();
        for (JSONObject d : Codes.db().get("signin_departments")) {
            if (parent.equals(d.getString("ParentID"))) out.add(d);
        }
        if (!"2".equals(c.s("ShowKind"))) {
            for (JSONObject u : Codes.db().get("users")) {
                if (parent.equals(u.getString("DepartmentID"))) out.add(u);
            }
        }
        return out;
    }

    static boolean contains(JSONArray a, String v) {
        if (a == null || v == null) return false;
        for (Object o : a) if (v.equals(String.valueOf(o))) return true;
        return false;
    }
}
