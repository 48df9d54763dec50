package com.brirador.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's codes for arrears reminders, meter reading, parking patrol and owner query.
 * "arrears_letters" holds the reminder letters of a precinct (ReminderStatus 0 pending, 1 reminded;
 * ReminderRecord = their follow-ups, whose photos are "files" of FileKind 110), "arrears_delays" the unpaid charges of a letter,
 * the reminder stage/result/reason dictionaries are rows of the common "params" (9904).
 * "meter_reads" / "meter_project_reads" hold the owner and project
 * meters of a precinct; "parking_plans" the parking patrol plans with their ItemList;
 * "owner_infos" the customers with their houses, parking, services and charges (Tags name the
 * owner-query tabs they show in).
 */
class CodesArrears {

    static void register(Map<String, Codes.Op> codes) {
        // arrears reminders
        codes.put("5201", Codes.counts("NeedReminderNum=arrears_letters|PrecinctID|ReminderStatus:0",
                "HasReminderNum=arrears_letters|PrecinctID|ReminderStatus:1",
                "HasReminderNumToday=arrears_letters|PrecinctID|ReminderStatus:1|LastOperatorDate:$today"));
        codes.put("5202", CodesArrears::letters);
        codes.put("5203", c -> withPhotos(Codes.get("arrears_letters", "ChargeReminderLetterID").run(c)));
        codes.put("5204", Codes.list("arrears_delays", "ChargeReminderLetterID"));
        codes.put("5205", CodesArrears::follow);
        // 9902 附件信息: the uploaded files of a FileID (none: "-1 数据为空")
        codes.put("9902", nonEmpty(Codes.list("files", "FileID")));
        // meter reading: owner meters, and project meters under "Equip"
        meters(codes, "", "meter_reads");
        meters(codes, "Equip", "meter_project_reads");
        // parking patrol
        codes.put("206101", Codes.list("parking_plans", "PrecinctID=HouseID"));
        codes.put("206102", CodesEquip.byIds("parking_plans"));
        codes.put("206103", CodesArrears::patrolDone);
        // owner query: the tabs, keyword/house search, profile and its lists (charges: CodesCharge)
        codes.put("2040", nonEmpty(Codes.list("owner_infos", "Tags:recent")));
        codes.put("2017", nonEmpty(Codes.list("owner_infos", "Tags:complaint")));
        codes.put("2018", nonEmpty(Codes.list("owner_infos", "Tags:repair")));
        codes.put("2020", nonEmpty(Codes.list("owner_infos", "Tags:decorating")));
        codes.put("2015", nonEmpty(Codes.list("owner_infos", "CustomerName~Keyword", "HouseID")));
        codes.put("2008", Codes.get("owner_infos", "ID"));
        codes.put("2019", Codes.get("owner_infos", "ID"));
    }

    private static void meters(Map<String, Codes.Op> codes, String p, final String col) {
        codes.put(p + "2027", Codes.counts("Count=" + col + "|PrecinctID=HouseID"));
        codes.put(p + "2028", Codes.list(col, "PrecinctID=HouseID"));
        // the reading is stored on the meter (a closed period first becomes the last one);
        // ServerID (the meter's ID) is what the photos attach to
        codes.put(p + "2023", c -> {
            JSONObject m = Codes.one(col, "ID", c.s("MeterID"));
            if (m == null) throw new Codes.Refuse("-1", "无此仪表");
            if (m.getIntValue("IsClosing") == 1) {
                m.put("LastReadDegree", m.get("CurrentReadDegree"));
                m.put("LastReadDate", m.get("CurrentReadDate"));
                m.put("LastUseDegrees", m.get("UseDegrees"));
            }
            for (String f : new String[]{"CurrentReadDegree", "CurrentReadDate", "ReaderID"}) m.put(f, c.map.get(f));
            m.put("IsClosing", 0);
            m.put("UseDegrees", m.getDoubleValue("CurrentReadDegree") - m.getDoubleValue("LastReadDegree"));
            JSONObject r = new JSONObject();
            r.put("ServerID", m.get("ID"));
            return Codes.listOf(r);
        });
    }

    /** an empty list is answered "-1 数据为空", as the owner screens expect */
    private static Codes.Op nonEmpty(final Codes.Op list) {
        return c -> {
            Object r = list.run(c);
            if (((List) r).isEmpty()) throw new Codes.Refuse("-1", "数据为空");
            return r;
        };
    }

    /** 5202: the letters of the precinct by status, keyword, stage and result; operated between the given days */
    static Object letters(Codes.Call c) {
        List<JSONObject> rows = Codes.select("arrears_letters", Codes.specs("PrecinctID", "ReminderStatus",
                "CustomerName~Keyword", "ProgressStatus", "ReminderResult"), c);
        String from = c.s("LastOperatorDateStart"), to = c.s("LastOperatorDateEnd");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            String day = r.getString("LastOperatorDate") == null ? "" : r.getString("LastOperatorDate");
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if (!Codes.isEmpty(from) && day.compareTo(from) < 0 || !Codes.isEmpty(to) && day.compareTo(to) > 0) continue;
            out.add(r);
        }
        c.count = out.size();
        int size = Codes.toInt(c.s("PageSize")), page = Codes.toInt(c.s("PageIndex"));
        out = Codes.page(out, size, page);
        return new ArrayList<>(out);
    }

    /** 5205: a follow-up of a letter: kept in its ReminderRecord, the letter counts as reminded */
    static Object follow(Codes.Call c) {
        JSONObject letter = Codes.one("arrears_letters", "ChargeReminderLetterID", c.s("ChargeReminderLetterID"));
        if (letter == null) throw new Codes.Refuse("-1", "催缴单不存在");
        JSONObject user = Codes.one("users", "UserId", c.s("UserID"));
        JSONObject rec = new JSONObject(true);
        rec.put("ID", Codes.db().nextId("arrears_follows", "ID"));
        rec.put("ChargeReminderLetterID", letter.get("ChargeReminderLetterID"));
        rec.put("DetailReason", c.s("DetailReason"));
        rec.put("FileID", 0);
        rec.put("OperatorDate", Codes.now());
        rec.put("ProgressStatusName", paramName("30352505", c.s("ProgressStatus")));
        rec.put("ReminderResultName", paramName("30352506", c.s("ReminderResult")));
        rec.put("RejectReasonTypeName", paramName("30352507", c.s("RejectReasonType")));
        rec.put("UserName", user == null ? "" : user.getString("UserName"));
        Codes.db().get("arrears_follows").add(rec);
        JSONArray records = letter.getJSONArray("ReminderRecord");
        if (records == null) letter.put("ReminderRecord", records = new JSONArray());
        records.add(0, rec);
        letter.put("ReminderStatus", 1);
        letter.put("ProgressStatus", c.s("ProgressStatus"));
        letter.put("ProgressStatusName", rec.get("ProgressStatusName"));
        letter.put("ReminderResult", c.s("ReminderResult"));
        letter.put("ReminderResultName", rec.get("ReminderResultName"));
        letter.put("LastOperatorDate", rec.get("OperatorDate"));
        return CodesMatter.result(rec.getIntValue("ID"), "提交成功");
    }

    /** a follow-up's photos (FileKind 110, ServerTableID = its ID) get its FileID: the first photo's ID */
    static Object withPhotos(Object letters) {
        for (Object l : (List) letters) {
            JSONArray records = ((JSONObject) l).getJSONArray("ReminderRecord");
            for (int i = 0; records != null && i < records.size(); i++) {
                JSONObject rec = records.getJSONObject(i);
                if (rec.get("ID") == null) continue;
                List<JSONObject> files = Codes.select("files", Codes.specs("ServerTableID=ID", "FileKind:110"), new Codes.Call("5203", rec));
                for (JSONObject f : files) f.put("FileID", files.get(0).get("ID"));
                if (!files.isEmpty()) rec.put("FileID", files.get(0).get("ID"));
            }
        }
        return letters;
    }

    /** the name of the "params" row of type with the value (9904's dictionary) */
    static String paramName(String type, String value) {
        for (JSONObject p : Codes.db().get("params")) {
            if (type.equals(p.getString("ParamTypeID")) && String.valueOf(p.get("ParamValue")).equals(value)) {
                return p.getString("ParamValueName");
            }
        }
        return "";
    }

    /**
     * 206103: a patrolled plan: its items keep the uploaded results, remarks and FileIDs; the plan
     * is done (2) once every item has a result, else partly patrolled (1), by the sent user and times.
     */
    static Object patrolDone(Codes.Call c) {
        JSONObject plan = Codes.one("parking_plans", "ID", c.s("ID"));
        if (plan == null) throw new Codes.Refuse("-1", "巡查计划不存在");
        JSONArray sent = c.map.getJSONArray("ItemList");
        JSONArray items = plan.getJSONArray("ItemList");
        boolean done = true;
        for (int j = 0; items != null && j < items.size(); j++) {
            JSONObject item = items.getJSONObject(j);
            for (int i = 0; sent != null && i < sent.size(); i++) {
                if (!item.getString("ID").equals(sent.getJSONObject(i).getString("ID"))) continue;
                for (String f : new String[]{"ItemResult", "ItemRemark", "FileID"}) item.put(f, sent.getJSONObject(i).get(f));
            }
            done &= item.getIntValue("ItemResult") > 0;
        }
        JSONObject user = Codes.one("users", "UserId", c.s("OpUserID"));
        plan.put("PlanStatus", done ? 2 : 1);
        plan.put("PlanStatusName", done ? "已完成" : "部分巡检");
        for (String f : new String[]{"OpStartTime", "OpEndTime", "OpUserID"}) plan.put(f, c.map.get(f));
        plan.put("OpUserName", user == null ? "" : user.getString("UserName"));
        return new ArrayList<>();
    }
}
