package com.brirador.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's codes for service orders (报事报修), maintenance (维保) and meetings.
 * Orders live in "service_orders" (list row and detail in one record, keyed by BusinessID); each
 * order stands at CurrStepID of its flow, whose steps are "service_steps" (FlowID, StepID, Sort,
 * InterfaceID ...). Accepting or submitting a step moves the order to the flow's next step and
 * writes a "service_process" row; after the last step the order is done (ServiceState 3).
 */
class CodesService {

    /** text fields of an order that the detail screen reads without a null check */
    static final String[] TEXT = {"AcceptanceRemark", "CheckRemark", "CustomerIdea", "CustomerIdeaWX", "DispatchingRemark",
            "ProblemReason", "Solution", "SpotCircs", "ReviewRemark", "ContactUnitName", "ContactFeedBackDetail",
            "SiteFeedBackDetail", "ThirdContactUnitName", "ThirdContactFeedBackDetail", "OrderUserID", "FeedBackUserID",
            "Sources", "StyleID", "ServiceState", "ServiceStateName", "Content", "Title", "TypeName", "ContactName",
            "ContactPhone", "CustomerClassName", "LevelName", "ServiceTypeName", "MultiServiceTypeName", "IsBuildReasonName",
            "AccomplishTime", "ArriveDate", "BaseFinishTime", "DistributeDate", "ReceptionDate", "AppointDate",
            "ExpectedDate", "SiteDateTime", "SiteReservationDateTime", "ContactDateTime", "FeedBackArrangeDateTime",
            "FeedBackArrangeUserName", "FeedBackUserName", "OrderUserName", "ReceptionUserName",
            "CustomerRoomName", "CustomerName", "EquipName", "SubUserName", "LastUpdateDay", "updateDays", "CreateDate"};
    /** each photo list of an order and the file id its files are uploaded under ("files" records of that FileID) */
    static final String[][] PHOTOS = {{"ReportPhotoList", "ReportPhoto"}, {"PhotoAnnexList", "PhotoAnnexID"},
            {"DealPhotoList", "DealPhoto"}, {"ConfirmationFormList", "ConfirmationForm"},
            {"AcceptancePhotoList", "AcceptancePhoto"}, {"ThirdUnitPhotoList", "ThirdUnitPhoto"}};

    static void register(Map<String, Codes.Op> codes) {
        put(codes, CodesService::orders, "2519", "25191");
        put(codes, Codes.list("service_menus"), "25192");
        put(codes, CodesService::detail, "602014");
        put(codes, CodesService::stepNow, "602005");
        put(codes, Codes.list("service_authority", "UserID"), "602016");
        put(codes, CodesService::accept, "602006");
        put(codes, CodesService::submit, "2520", "602026");
        put(codes, Codes.list("service_process", "ServiceID"), "2522");
        put(codes, Codes.list("service_evaluations", "ServiceID"), "252003");
        put(codes, Codes.list("service_copy_sends", "ServiceID=ServicesID"), "602033");
        put(codes, Codes.list("service_levels"), "602002");
        put(codes, Codes.list("service_types", "StyleID", "ParentID", "ServiceTypeName~Keyword"), "602003");
        put(codes, Codes.list("service_users"), "602004");
        put(codes, CodesService::customers, "602001");
        put(codes, Codes.list("service_steps", "Sort:1"), "602007", "602025");
        put(codes, CodesService::turn, "602009");
        put(codes, CodesService::back, "602010");
        put(codes, CodesService::historySteps, "602015");
        put(codes, state("4", "已作废"), "602013");
        put(codes, state("5", "已挂起"), "602030");
        put(codes, state("3", "已关闭"), "602031");
        put(codes, CodesService::copySend, "602032");
        put(codes, Codes.list("service_copies", "UserId"), "602028");
        put(codes, CodesService::copyRead, "602027");
        put(codes, Codes.save("service_orders", "BusinessID", "Content", "Site", "ServiceTypeID", "ServiceTypeName",
                "IsChargePay"), "2565");
        put(codes, Codes.list("service_follows", "BusinessID=ServiceID"), "602021");
        put(codes, CodesService::addFollow, "602020");
        put(codes, Codes.list("service_follow_settings"), "9991");
        put(codes, CodesService::followDone, "9992");
        put(codes, Codes.list("service_response_units", "PurveyCompanyName~PurveyCompanyName"), "252016"); // a follow-up's 责任单位
        put(codes, Codes.list("service_delays", "ServiceID=ServicesID"), "602024");
        put(codes, CodesService::delay, "602023");
        put(codes, CodesService::charges, "5130");
        put(codes, Codes.list("service_staff_hours", "ServiceID"), "252008");
        put(codes, Codes.save("service_staff_hours", "CotorsId"), "252009");
        put(codes, Codes.delete("service_staff_hours", "CotorsId"), "252010");
        put(codes, CodesService::fileIds, "3050020");
        // maintenance (维保)
        put(codes, Codes.list("service_maintains", "ChargeUserID", "FinishStatus", "Status", "EquipName~EquipName"), "203030");
        put(codes, Codes.get("service_maintains", "ID"), "203031");
        put(codes, Codes.save("service_maintains", "ID", "Status", "FinishStatus", "CompletedDate", "MaintainUserID",
                "MaintainUserName", "ManHour", "MaintainContent", "UnusualFinishReason"), "203032");
        put(codes, CodesService::maintainItem, "203033");
        // meetings
        put(codes, Codes.list("service_meetings", "id", "userID"), "OA_MEETING_getMeetingByUserIDAndID");
        put(codes, CodesService::meetings, "OA_MEETING_getMeetingAttendInfo");
        put(codes, Codes.list("service_meeting_signs", "userId", "meetingId"), "OA_MEETING_getMeetingAttendance");
        put(codes, CodesService::meetingSign, "OA_MEETING_addMeetingAttendance");
        put(codes, CodesService::meetingCount, "OA_MEETING_getMeetingAttendCount");
    }

    static void put(Map<String, Codes.Op> codes, Codes.Op op, String... names) {
        for (String n : names) codes.put(n, op);
    }

    /**
     * 2519/25191: the orders of a tab (QueryType 0 open, 9 done, 3 reported by me, else all) or of the search
     * screen's quick searches (QueryType 2 处理中, 4 已作废, 5 已挂起, 6 已完成, 7 待接单) of its types (FlowStyleID
     * "w,8,j,k"), or the user's reports ("my services": StateType without QueryType); StateType 2 处理中, 3 待回访,
     * 4 已完成, 5 已作废.
     */
    static Object orders(Codes.Call c) {
        List<Codes.Filter> fs = new ArrayList<>();
        String house = c.s("HouseID");
        if (house != null && Codes.toInt(house) > 0) fs.add(Codes.specs("PrecinctID=HouseID")[0]);
        for (String spec : new String[]{"ServicesID", "HandleUserID=handleUserID", "HandleDepartmentID=handledepartmentId",
                "ServiceLevel", "ServiceTypeID"}) {
            fs.add(Codes.specs(spec)[0]);
        }
        int query = c.s("QueryType") == null ? 1 : Codes.toInt(c.s("QueryType"));
        int state = c.s("StateType") == null ? 0 : Codes.toInt(c.s("StateType"));
        String queryState = query == 2 ? "1" : query == 4 ? "4" : query == 5 ? "5" : query == 6 ? "3" : query == 7 ? "0" : null;
        String styles = "," + (c.s("FlowStyleID") == null ? "" : c.s("FlowStyleID").toLowerCase()) + ",";
        String key = c.s("KeyWord");
        List<Object> out = new ArrayList<>();
        for (JSONObject o : Codes.select("service_orders", fs.toArray(new Codes.Filter[0]), c)) {
            String s = o.getString("ServiceState");
            boolean done = "3".equals(s) || "4".equals(s);
            if (query == 0 && done || query == 9 && !done) continue;
            if (queryState != null && !queryState.equals(s)) continue;
            boolean mine = query == 3 || c.s("QueryType") == null;
            if (mine && !String.valueOf(o.get("ReportUserID")).equals(Codes.user(c))) continue;
            if (state == 2 && !"1".equals(s) || state == 3 && !"2".equals(s) || state == 4 && !"3".equals(s)
                    || state == 5 && !"4".equals(s)) continue;
            if (styles.length() > 2 && !styles.contains("," + String.valueOf(o.get("StyleID")).toLowerCase() + ",")) continue;
            if (!Codes.isEmpty(key) && !(o.getString("Title") + o.getString("Content") + o.getString("ServicesID")
                    + o.getString("CustomerName")).contains(key)) continue;
            out.add(filled(o));
        }
        c.count = out.size();
        int size = Codes.toInt(c.s("PageSize")), page = Codes.toInt(c.s("PageIndex"));
        out = Codes.page(out, size, page);
        return new ArrayList<>(out);
    }

    static JSONObject order(Codes.Call c) {
        JSONObject o = Codes.one("service_orders", "BusinessID", c.s("ServiceID") != null ? c.s("ServiceID") : c.s("ServicesID"));
        if (o == null) throw new Codes.Refuse("-1", "服务单不存在");
        return o;
    }

    /** the order with every text field present ("" where it has none) and its photo lists */
    static JSONObject filled(JSONObject o) {
        JSONObject r = new JSONObject(true);
        for (String f : TEXT) r.put(f, "");
        for (String[] f : PHOTOS) r.put(f[0], new JSONArray());
        r.put("CustomerRoomID", "0");
        r.putAll(o);
        return r;
    }

    /** 602014: the order, each photo list holding the files uploaded under its file id */
    static Object detail(Codes.Call c) {
        JSONObject o = order(c);
        JSONObject r = filled(o);
        for (String[] f : PHOTOS) {
            if (o.getLongValue(f[1]) <= 0) continue;
            JSONArray photos = new JSONArray();
            for (JSONObject file : Codes.db().get("files")) {
                if (!o.getString(f[1]).equals(file.getString("FileID"))) continue;
                JSONObject p = new JSONObject(true);
                p.put("ID", file.get("ID"));
                p.put("FileName", file.get("FileName"));
                p.put("PhotoType", file.get("PhotoType"));
                p.put("IsUpLoad", 1);
                photos.add(p);
            }
            r.put(f[0], photos);
        }
        r.put("ServiceID", o.get("BusinessID"));
        return Codes.listOf(r);
    }

    static List<JSONObject> steps(Object flowId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Codes.db().get("service_steps")) {
            if (String.valueOf(flowId).equals(s.getString("FlowID"))) out.add(s);
        }
        out.sort((a, b) -> a.getIntValue("Sort") - b.getIntValue("Sort"));
        return out;
    }

    static JSONObject step(JSONObject order) {
        for (JSONObject s : steps(order.get("FlowID"))) {
            if (s.getIntValue("StepID") == order.getIntValue("CurrStepID")) return s;
        }
        throw new Codes.Refuse("-1", "当前步骤不存在");
    }

    /** 602005: the step the order stands at; it can be accepted while nobody has taken the order */
    static Object stepNow(Codes.Call c) {
        JSONObject o = order(c);
        JSONObject r = new JSONObject(true);
        r.put("PreInterfaceID", "");
        r.put("JumpInterfaceID", "");
        r.putAll(step(o));
        r.put("ServiceID", o.get("BusinessID"));
        boolean free = Codes.isEmpty(o.getString("SubUserName")) && r.getIntValue("CanAccept") == 1;
        r.put("IsCanAccept", free ? 1 : 0);
        r.put("CanNotAcceptReason", free ? 0 : -103);
        return Codes.listOf(r);
    }

    /** moves the order to the step after its current one (done after the last) and logs it */
    static void advance(JSONObject o, Codes.Call c, String what) {
        JSONObject now = step(o);
        List<JSONObject> all = steps(o.get("FlowID"));
        int i = all.indexOf(now);
        process(o, c, now.getString("StepName"), what);
        if (i + 1 < all.size()) {
            JSONObject next = all.get(i + 1);
            o.put("CurrStepID", next.get("StepID"));
            o.put("ServiceState", next.getString("State"));
            o.put("ServiceStateName", next.getString("StateName"));
        } else {
            o.put("ServiceState", "3");
            o.put("ServiceStateName", "已完成");
        }
    }

    static void process(JSONObject o, Codes.Call c, String stepName, String advice) {
        JSONObject user = Codes.one("users", "UserId", c.s("UserID"));
        JSONObject p = new JSONObject(true);
        p.put("ID", Codes.db().nextId("service_process", "ID"));
        p.put("ServiceID", o.get("BusinessID"));
        p.put("StepName", stepName);
        p.put("UserName", user == null ? "" : user.getString("UserName"));
        p.put("StartDate", Codes.now());
        p.put("DealDate", Codes.now());
        p.put("Advice", advice == null ? "" : advice);
        Codes.db().get("service_process").add(p);
    }

    /** 602006: the user takes the order, which moves on from its accept step */
    static Object accept(Codes.Call c) {
        JSONObject o = order(c);
        JSONObject r = new JSONObject(true);
        if (!Codes.isEmpty(o.getString("SubUserName")) || step(o).getIntValue("CanAccept") != 1) {
            r.put("Code", -1);
            r.put("Summary", "该工单已被接单");
            return Codes.listOf(r);
        }
        JSONObject user = Codes.one("users", "UserId", c.s("UserID"));
        o.put("SubUserName", user == null ? c.s("UserID") : user.getString("UserName"));
        o.put("HandleUserID", c.s("UserID"));
        advance(o, c, "接单");
        r.put("Code", 1);
        r.put("Summary", "接单成功");
        return Codes.listOf(r);
    }

    /**
     * 2520/602026: with ServiceID, the order's current step is saved (ActionFlag 1) or submitted
     * (ActionFlag 0, the order moves on); without it, a new order is made at its flow's first step, with a
     * file id for its report photos. The answer carries the order's id and file ids.
     */
    static Object submit(Codes.Call c) {
        List<Object> items = c.data instanceof JSONArray ? (JSONArray) c.data : Codes.listOf(c.map);
        List<Object> out = new ArrayList<>();
        for (Object item : items) {
            Codes.Call one = new Codes.Call(c.code, item);
            String id = one.s("ServiceID");
            JSONObject o;
            if (!Codes.isEmpty(id) && Codes.toInt(id) > 0) {
                o = order(one);
                if (o.getIntValue("CurrStepID") != Codes.toInt(one.s("CurrStepID"))) {
                    throw new Codes.Refuse("-201", "服务单已被处理，请刷新");
                }
                for (Map.Entry<String, Object> e : one.map.entrySet()) {
                    if (!e.getKey().equals("ServiceID") && !e.getKey().equals("CurrStepID")) o.put(e.getKey(), e.getValue());
                }
                if (one.map.getIntValue("ActionFlag") == 0) advance(o, c, one.s("SpotCircs"));
            } else {
                o = new JSONObject(true);
                o.putAll(one.map);
                long bid = Codes.db().nextId("service_orders", "BusinessID");
                o.put("BusinessID", bid);
                o.put("ServicesID", "BS" + (100000 + bid));
                o.put("ReportUserID", c.s("UserID") == null ? one.s("ReceptionUserID") : c.s("UserID"));
                o.put("CreateDate", Codes.now());
                o.put("ReceptionDate", Codes.now());
                o.put("FlowID", Codes.isEmpty(one.s("FlowID")) || "0".equals(one.s("FlowID")) ? 1 : one.map.get("FlowID"));
                JSONObject first = steps(o.get("FlowID")).get(0);
                o.put("CurrStepID", first.get("StepID"));
                o.put("ServiceState", first.getString("State"));
                o.put("ServiceStateName", first.getString("StateName"));
                o.put("SubUserName", "");
                o.put("ReportPhoto", newFileId());
                JSONObject type = Codes.one("service_types", "ServiceTypeID", one.s("ServiceTypeID"));
                if (type != null) o.put("ServiceTypeName", type.get("ServiceTypeName"));
                JSONObject level = Codes.one("service_levels", "LevelID", one.s("ServiceLevel"));
                if (level != null) o.put("LevelName", level.get("LevelName"));
                Codes.db().get("service_orders").add(o);
                process(o, c, "报事", one.s("Content"));
            }
            JSONObject r = new JSONObject(true);
            r.put("BusinessID", o.get("BusinessID"));
            for (String[] f : PHOTOS) r.put(f[1], o.getLongValue(f[1]));
            r.put("Message", "提交成功");
            out.add(r);
        }
        return out;
    }

    /** 602001: customers of the precinct whose name (1), phone (2) or house (3) holds the keyword */
    static Object customers(Codes.Call c) {
        String field = "2".equals(c.s("KeywordType")) ? "MobilePhone" : "3".equals(c.s("KeywordType")) ? "HouseName" : "CustomerName";
        return new ArrayList<Object>(Codes.select("service_customers", Codes.specs("PrecinctID", field + "~Keyword"), c));
    }

    /** 602009: the order goes to another handler at the same step */
    static Object turn(Codes.Call c) {
        JSONObject o = order(c);
        String to = c.s("ToUserID") != null ? c.s("ToUserID") : c.s("ArryToUserIDs");
        JSONObject user = Codes.one("users", "UserId", to);
        o.put("HandleUserID", to);
        o.put("SubUserName", user == null ? to : user.getString("UserName"));
        process(o, c, "转单", c.s("Explain"));
        return CodesMatter.result(1, "转单成功");
    }

    /** 602015: the steps before the current one, to send the order back to */
    static Object historySteps(Codes.Call c) {
        JSONObject o = order(c);
        JSONObject now = step(o);
        List<Object> out = new ArrayList<>();
        for (JSONObject s : steps(o.get("FlowID"))) {
            if (s.getIntValue("Sort") < now.getIntValue("Sort")) out.add(s);
        }
        return out;
    }

    /** 602010: the order goes back to an earlier step */
    static Object back(Codes.Call c) {
        JSONObject o = order(c);
        for (JSONObject s : steps(o.get("FlowID"))) {
            if (s.getString("StepID").equals(c.s("ToStepID"))) {
                process(o, c, step(o).getString("StepName"), "回退：" + c.s("Explain"));
                o.put("CurrStepID", s.get("StepID"));
                o.put("ServiceState", s.getString("State"));
                o.put("ServiceStateName", s.getString("StateName"));
                if (s.getIntValue("CanAccept") == 1) o.put("SubUserName", "");
                return CodesMatter.result(1, "回退成功");
            }
        }
        throw new Codes.Refuse("-1", "回退步骤不存在");
    }

    /** cancel, hold and force close: the order gets the state, with the reason in its progress */
    static Codes.Op state(final String state, final String name) {
        return c -> {
            JSONObject o = order(c);
            o.put("ServiceState", state);
            o.put("ServiceStateName", name);
            process(o, c, name, c.s("Explain") != null ? c.s("Explain") : c.s("Reason"));
            return CodesMatter.result(1, name);
        };
    }

    /** 602032: one copy per user (UserId = "1,2"), each listed for its user (602028) and on the order (602033) */
    static Object copySend(Codes.Call c) {
        JSONObject o = order(c);
        for (String uid : c.s("UserId").split(",")) {
            if (uid.trim().isEmpty()) continue;
            JSONObject user = Codes.one("users", "UserId", uid.trim());
            JSONObject copy = new JSONObject(true);
            copy.put("ID", Codes.db().nextId("service_copies", "ID"));
            copy.put("UserId", uid.trim());
            copy.put("ServiceId", o.get("BusinessID"));
            copy.put("ServicesID", o.get("ServicesID"));
            copy.put("Reason", c.s("Reason"));
            copy.put("IsRead", 0);
            Codes.db().get("service_copies").add(copy);
            JSONObject send = new JSONObject(true);
            send.put("ServiceID", o.get("BusinessID"));
            send.put("UserName", user == null ? uid : user.getString("UserName"));
            send.put("MessageUserName", user == null ? uid : user.getString("UserName"));
            send.put("Reason", c.s("Reason"));
            send.put("CreateTime", Codes.now());
            Codes.db().get("service_copy_sends").add(send);
        }
        return new ArrayList<>();
    }

    /** 602027: the copy (ID) is marked read */
    static Object copyRead(Codes.Call c) {
        for (JSONObject r : Codes.select("service_copies", new Codes.Filter[]{Codes.required("ID")}, c)) r.put("IsRead", 1);
        return new ArrayList<>();
    }

    static final Codes.Op SAVE_DELAY = Codes.save("service_delays", "ID");

    /** 602023: the delay is kept and added to the order's DelayDays, which the reply carries as the new total */
    static Object delay(Codes.Call c) {
        JSONObject o = order(c);
        SAVE_DELAY.run(c);
        o.put("DelayDays", o.getIntValue("DelayDays") + Codes.toInt(c.s("DelayDays")));
        o.put("IsDelay", 1);
        JSONObject r = new JSONObject(true);
        r.put("DelayDays", o.get("DelayDays"));
        return Codes.listOf(r);
    }

    static final Codes.Op SAVE_FOLLOW = Codes.save("service_follows", "ID");

    static final String[] FOLLOW_TEXT = {"TreatmentLink", "FollowTypeName", "PurveyCompanyName", "LinkCustomerName",
            "LinkPhone", "ProcessInfo", "FollowUserName", "FollowTime", "FinishiTime"};

    /** 602020: saves the follow-up (text fields it lacks as "") and answers it with Code 1 and a Summary */
    static Object addFollow(Codes.Call c) {
        for (String f : FOLLOW_TEXT) if (c.map.get(f) == null) c.map.put(f, "");
        JSONObject r = new JSONObject(true);
        r.putAll((JSONObject) ((List) SAVE_FOLLOW.run(c)).get(0));
        r.put("Code", 1);
        r.put("Summary", "跟进记录已添加");
        return Codes.listOf(r);
    }

    /** 9992: IsDone 1 when the order has no follow-up left unfinished (FinishiTime "1900-01-01") */
    static Object followDone(Codes.Call c) {
        JSONObject r = new JSONObject(true);
        r.put("IsDone", 1);
        for (JSONObject f : Codes.select("service_follows", Codes.specs("BusinessID=ServiceID"), c)) {
            if (String.valueOf(f.get("FinishiTime")).startsWith("1900")) r.put("IsDone", 0);
        }
        return Codes.listOf(r);
    }

    /** 203033: the maintenance item (ID) is checked by the user, or unchecked with Type 0; a new plan is then under way (Status 1) */
    static Object maintainItem(Codes.Call c) {
        JSONObject user = Codes.one("users", "UserId", c.s("ChargeUserID"));
        for (JSONObject m : Codes.db().get("service_maintains")) {
            JSONArray items = m.getJSONArray("ItemList");
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (!item.getString("ID").equals(c.s("ID"))) continue;
                boolean on = !"0".equals(c.s("Type"));
                item.put("IsChecked", on ? 1 : 0);
                item.put("ProjectCompletTime", on ? Codes.now() : "");
                item.put("ProjectCompletor", on ? Codes.toInt(c.s("ChargeUserID")) : 0);
                item.put("ProjectCompletorName", on && user != null ? user.getString("UserName") : "");
                if (on && "0".equals(m.getString("Status"))) m.put("Status", "1");
                return Codes.listOf(item);
            }
        }
        throw new Codes.Refuse("-1", "维保项目不存在");
    }

    static final Codes.Op SAVE_SIGN = Codes.save("service_meeting_signs", "id");

    /** OA_MEETING_addMeetingAttendance: the user's answer (receipt 1 signed in, 2 leave) is kept and shows on the meeting */
    static Object meetingSign(Codes.Call c) {
        for (JSONObject m : Codes.select("service_meetings", Codes.specs("id=meetingId", "userID=userId"), c)) {
            m.put("receipt", c.s("receipt"));
            m.put("signInTime", c.s("signInTime"));
        }
        return SAVE_SIGN.run(c);
    }

    /** OA_MEETING_getMeetingAttendInfo: the user's meetings not answered yet (isAttend 0: receipt 0), or answered (1) */
    static Object meetings(Codes.Call c) {
        List<Object> out = new ArrayList<>();
        for (JSONObject m : Codes.select("service_meetings", Codes.specs("userID"), c)) {
            if (c.s("isAttend") == null || "0".equals(m.getString("receipt")) == "0".equals(c.s("isAttend"))) out.add(m);
        }
        return out;
    }

    /** OA_MEETING_getMeetingAttendCount: the to-do row of the user's meetings not answered yet (receipt 0) */
    static Object meetingCount(Codes.Call c) {
        int n = 0;
        String time = "";
        for (JSONObject m : Codes.select("service_meetings", Codes.specs("userID"), c)) {
            if (!"0".equals(m.getString("receipt"))) continue;
            n++;
            if (m.getString("createTime").compareTo(time) > 0) time = m.getString("createTime");
        }
        JSONObject r = new JSONObject(true);
        r.put("name", "会议中心");
        r.put("count", n);
        r.put("time", time);
        return Codes.listOf(r);
    }

    /** 3050020: FileCount new file ids, comma separated, for the photo groups uploaded next */
    static Object fileIds(Codes.Call c) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < Math.max(1, Codes.toInt(c.s("FileCount"))); i++) ids.append(i == 0 ? "" : ",").append(newFileId());
        JSONObject r = new JSONObject(true);
        r.put("FileID", ids.toString());
        return Codes.listOf(r);
    }

    static long newFileId() {
        JSONObject f = new JSONObject(true);
        f.put("FileID", Codes.db().nextId("service_file_ids", "FileID"));
        Codes.db().get("service_file_ids").add(f);
        return f.getLongValue("FileID");
    }

    /** 5130: the order's temporary charges, the unpaid-list bills that 5005 made for it (ServicesID) */
    static Object charges(Codes.Call c) {
        List<Object> out = new ArrayList<>();
        for (JSONObject b : Codes.db().get("charge_unpaid")) {
            if (!String.valueOf(b.get("ServicesID")).equals(c.s("ServiceID"))) continue;
            JSONObject r = new JSONObject(true);
            r.put("ID", b.get("ChargeID"));
            r.put("ActualChargeSum", b.get("BillAmount"));
            r.put("CalcDateStr", b.get("BillDate"));
            for (String f : new String[]{"ChargeItemName", "CustomerName", "HouseName", "IsPaid"}) r.put(f, b.get(f));
            out.add(r);
        }
        return out;
    }
}
