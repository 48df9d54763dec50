package com.brirador.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's codes for quality checks (品质检查), rectification (整改) and review (复核).
 * "quality_check_tasks" holds the HX check tasks of a user (PlanUserID) with their points, contents
 * and problems inside (CheckPointList, CheckContentList, ItemProblemList, each carrying TaskID);
 * "quality_check_details" the check items of a task (QualityTaskID); "quality_revises" the
 * rectification orders, which reach review once done (ReviseStatus 2); "quality_plans" the legacy
 * plans with their PlanDetailList.
 */
class CodesQuality {

    static void register(Map<String, Codes.Op> codes) {
        // dashboard: always one record
        put(codes, CodesQuality::dashboard, "6123");
        // HX check tasks: count, download one task a page, point types, details, upload
        put(codes, c -> Codes.listOf(one("TaskCount",
                Codes.select("quality_check_tasks", Codes.specs("PlanUserID=UserID"), c).size())), "612101");
        put(codes, Codes.list("quality_check_tasks", "PlanUserID=CheckUserID"), "612102");
        put(codes, Codes.list("quality_point_types"), "6128");
        put(codes, Codes.list("quality_check_details", "QualityTaskID=IDs"), "6122");
        put(codes, Codes.save("quality_check_tasks", "ID"), "6125");
        put(codes, Codes.save("quality_check_details", "Guid"), "612103");
        // report sheet (the user's own for DepartmentID 0, else the area's of that Level), the top-10
        // rank of the area's units, and the areas of the team picker ("quality_areas", by ParentID)
        put(codes, c -> Codes.list("quality_sheets", Codes.toInt(c.s("DepartmentID")) > 0 ? "DepartmentID" : "UserID", "Level").run(c), "6160");
        put(codes, Codes.list("quality_sheet_ranks", "RateType", "ParentID=DepartmentID"), "6161");
        put(codes, Codes.list("quality_areas", "ParentID=AreaID"), "602022");
        // rectification: orders of the user, reasons and solutions, upload (done when ReviseActionMode 1)
        put(codes, Codes.list("quality_revises", "ReviseUserID"), "6140");
        put(codes, Codes.list("quality_revise_reasons"), "6141");
        put(codes, c -> saved(c, false), "6142");
        // review: the done orders of the reviewer, upload
        put(codes, Codes.list("quality_revises", "ReviewUserID", "ReviseStatus:2"), "6150");
        put(codes, c -> saved(c, true), "6151");
        // legacy plans: ids of the user's plans in the precinct, download by ids, upload
        put(codes, Codes.list("quality_plans", "PlanUserID", "PrecinctID=HouseID"), "6101");
        put(codes, Codes.list("quality_plans"), "6102");
        put(codes, CodesQuality::planUploaded, "6103");
        // quality points viewed online: the plans of the given items (ItemIDs "21,22")
        put(codes, CodesQuality::plansOfItems, "610102");
        // a scanned point: the items planned on it (ID = PointID)
        put(codes, c -> {
            List<Object> items = new ArrayList<>();
            for (JSONObject p : Codes.select("quality_plans", Codes.specs("PointID=ID"), c)) items.add(one("ItemID", p.get("ItemID")));
            return Codes.listOf(one("QualityPointItemList", items));
        }, "610101");
    }

    static void put(Map<String, Codes.Op> codes, Codes.Op op, String... names) {
        for (String n : names) codes.put(n, op);
    }

    static JSONObject one(String key, Object value) {
        JSONObject r = new JSONObject(true);
        r.put(key, value);
        return r;
    }

    /** 6123: totals and finish rates (fractions) of the user's checks, rectifications and reviews */
    static Object dashboard(Codes.Call c) {
        String user = c.s("CheckUserID");
        int checks = 0, checked = 0, revises = 0, revised = 0, reviews = 0, reviewed = 0;
        for (JSONObject t : Codes.db().get("quality_check_tasks")) {
            if (user == null || user.equals(t.getString("PlanUserID"))) {
                checks++;
                if (t.getIntValue("IsChecked") == 1) checked++;
            }
        }
        for (JSONObject r : Codes.db().get("quality_revises")) {
            if (user == null || user.equals(r.getString("ReviseUserID"))) {
                revises++;
                if (r.getIntValue("ReviseStatus") == 2) revised++;
            }
            if ((user == null || user.equals(r.getString("ReviewUserID"))) && r.getIntValue("ReviseStatus") == 2) {
                reviews++;
                if (r.getIntValue("ReviewStatus") == 2) reviewed++;
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("CheckTotalQuantity", checks);
        r.put("CheckFinishRate", rate(checked, checks));
        r.put("ReviseTotalQuantity", revises);
        r.put("ReviseFinishRate", rate(revised, revises));
        r.put("ReviewTotalQuantity", reviews);
        r.put("ReviewFinishRate", rate(reviewed, reviews));
        return Codes.listOf(r);
    }

    static Object plansOfItems(Codes.Call c) {
        List<String> ids = java.util.Arrays.asList(String.valueOf(c.s("ItemIDs")).split(","));
        List<Object> out = new ArrayList<>();
        for (JSONObject p : Codes.db().get("quality_plans")) {
            if (ids.contains(p.getString("ItemID"))) out.add(p);
        }
        return out;
    }

    /** 6103: each uploaded plan's results onto the stored plan and the stored items it names; checked at its CheckEnd */
    static Object planUploaded(Codes.Call c) {
        List<Object> out = new ArrayList<>();
        for (Object o : items(c)) {
            JSONObject in = (JSONObject) ((JSONObject) o).clone();
            JSONObject plan = Codes.one("quality_plans", "ID", in.getString("ID"));
            if (plan == null) throw new Codes.Refuse("-1", "检查计划不存在:" + in.getString("ID"));
            JSONArray details = (JSONArray) in.remove("PlanDetailList");
            for (Object d : details == null ? new JSONArray() : details) {
                for (Object kept : plan.getJSONArray("PlanDetailList")) {
                    if (((JSONObject) kept).getString("ID").equals(((JSONObject) d).getString("ID"))) ((JSONObject) kept).putAll((JSONObject) d);
                }
            }
            plan.putAll(in);
            plan.put("CheckDate", Codes.isEmpty(in.getString("CheckEnd")) ? Codes.now() : in.getString("CheckEnd"));
            out.add(plan);
        }
        return out;
    }

    static float rate(int done, int total) {
        return total == 0 ? 0f : (float) done / total;
    }

    /**
     * 6142 (rectification) / 6151 (review): saves each order; a rectification done on site
     * (ReviseActionMode 1) goes on to review, a review closes the order's review
     */
    static Object saved(Codes.Call c, boolean review) {
        List<Object> out = new ArrayList<>();
        for (Object o : items(c)) {
            JSONObject in = (JSONObject) o;
            JSONObject rec = Codes.one("quality_revises", "ID", in.getString("ID"));
            if (rec == null) throw new Codes.Refuse("-1", (review ? "复核单不存在:" : "整改单不存在:") + in.getString("ID"));
            rec.putAll(in);
            if (review) rec.put("ReviewStatus", 2);
            else rec.put("ReviseStatus", in.getIntValue("ReviseActionMode") == 1 ? 2 : 0);
            out.add(rec);
        }
        return out;
    }

    static List<Object> items(Codes.Call c) {
        return c.data instanceof JSONArray ? (JSONArray) c.data : Codes.listOf(c.map);
    }
}
