package com.brirador.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's codes for the My tab, settings and the small modules: "my_family_reports"
 * (family-relations declarations with their five lists inside), "my_important_infos" (important
 * events, list and detail fields in one record, keyed by taskID) with "my_important_tracks" and
 * "my_important_bpms", "my_visa_sheets" / "my_visa_contents" / "my_visa_content_nums" (maintenance
 * visa sheets), "my_out_records" (out-of-office registrations), "my_contacts" (backed-up phone
 * contacts), "my_head_ids" (head-picture file ids), "my_votes" (vote codes) and "my_hospital_auths"
 * (hospital authorizations).
 */
class CodesMy {

    static void register(Map<String, Codes.Op> codes) {
        // profile and contact backup
        codes.put("900801", Codes.update("users", "UserId=UserID", "MobilePhone", "OfficePhone", "Email", "Asign"));
        codes.put("900901", CodesMy::headId);
        codes.put("9102", Codes.counts("RowCounts=my_contacts|BackUpUserID"));
        codes.put("9101", Codes.list("my_contacts", "BackUpUserID"));
        codes.put("9100", CodesMy::backUp);
        // family-relations declarations (pages from 1 in PageNum)
        codes.put("OA_getFamilyRelationByPage", paged("PageNum",
                Codes.list("my_family_reports", "CreateUserID", "DepartmentID", "CreateDateTime~CreateDateTime").from1()));
        codes.put("OA_getFamilyRelationByID", Codes.get("my_family_reports", "ID"));
        codes.put("OA_addFamilyRelation", Codes.save("my_family_reports", "ID"));
        // important events (pages from 1 in pageNum; TrackOver -1 = any)
        final Codes.Op events = paged("pageNum", Codes.list("my_important_infos", "informationType", "trackOver=TrackOver").from1());
        codes.put("OA_getImportantMessageByPageMobile", c -> {
            if ("-1".equals(c.s("TrackOver"))) c.map.remove("TrackOver");
            return events.run(c);
        });
        codes.put("OA_getImportantMessageByID", Codes.get("my_important_infos", "taskID=id"));
        codes.put("OA_getImportantMessageTrackByPage", Codes.list("my_important_tracks", "taskID=id"));
        codes.put("OA_getWfBusinessBpmByBusinessCode", Codes.list("my_important_bpms", "businessCode"));
        // maintenance visa sheets of the precinct
        codes.put("604001", CodesMy::visaOverview);
        codes.put("604002", Codes.list("my_visa_sheets", "PrecinctID", "ServiceState", "ServicesID~ServicesID"));
        codes.put("604003", Codes.get("my_visa_sheets", "ID"));
        codes.put("604004", CodesMy::visaContents);
        codes.put("604005", CodesMy::visaLines);
        // out-of-office registrations: tab 0 = the user's own, newest first; other tabs = everyone's
        codes.put("254402", CodesMy::outList);
        codes.put("254401", CodesMy::outSave);
        codes.put("254403", Codes.delete("my_out_records", "ID"));
        // vote verification: the code must be a seeded, unused one
        codes.put("19060503", CodesMy::vote);
        // hospital authorization: the answer is NWRespCode "1" (authorized) or "0"
        codes.put("104091", c -> {
            throw new Codes.Refuse(Codes.select("my_hospital_auths", Codes.specs("AppID", "UserID"), c).isEmpty() ? "0" : "1", "");
        });
        codes.put("104090", c -> {
            JSONObject a = new JSONObject(true);
            a.put("AppID", c.s("AppID"));
            a.put("UserID", c.s("UserID"));
            Codes.db().get("my_hospital_auths").add(a);
            throw new Codes.Refuse("1", "");
        });
    }

    /** a list op whose page number comes in the request field pageField */
    static Codes.Op paged(final String pageField, final Codes.ListOp op) {
        return c -> {
            c.map.put("PageIndex", c.s(pageField));
            return op.run(c);
        };
    }

    /** 900901: a new FileID for the user's head picture; the raw upload that follows carries it and PhotoUrl shows it */
    static Object headId(Codes.Call c) {
        JSONObject head = new JSONObject(true);
        head.put("FileID", Codes.db().nextId("my_head_ids", "FileID"));
        head.put("UserID", c.s("UserID"));
        Codes.db().get("my_head_ids").add(head);
        JSONObject user = Codes.one("users", "UserId", c.s("UserID"));
        if (user != null) user.put("PhotoUrl", "imgshow.aspx?FileID=" + head.get("FileID"));
        return Codes.listOf(head);
    }

    /** 9100: replaces the user's backed-up contacts with the uploaded list */
    static Object backUp(Codes.Call c) {
        List<JSONObject> all = Codes.db().get("my_contacts");
        List<Object> items = c.data instanceof List ? (List) c.data : new ArrayList<>();
        for (Object o : items) {
            String user = ((JSONObject) o).getString("BackUpUserID");
            all.removeAll(Codes.select("my_contacts", Codes.specs("BackUpUserID:" + user), c));
        }
        for (Object o : items) all.add((JSONObject) o);
        return new ArrayList<>();
    }

    /** 604001: the precinct's sheet count, unfinished count and finish rate (ServiceState 3 = done) */
    static Object visaOverview(Codes.Call c) {
        List<JSONObject> all = Codes.select("my_visa_sheets", Codes.specs("PrecinctID"), c);
        int done = 0;
        for (JSONObject s : all) if ("3".equals(s.getString("ServiceState"))) done++;
        JSONObject r = new JSONObject(true);
        r.put("AllCount", all.size());
        r.put("OrigUnfinished", all.size() - done);
        r.put("CompleteRate", all.isEmpty() ? 0 : (double) done / all.size());
        return Codes.listOf(r);
    }

    /** 604004: a sheet's contents, each with the number of its visa lines */
    static Object visaContents(Codes.Call c) {
        List<Object> out = new ArrayList<>();
        for (JSONObject p : Codes.select("my_visa_contents", Codes.specs("VisaID=ID"), c)) {
            JSONObject r = new JSONObject(true);
            r.putAll(p);
            r.put("Num", Codes.select("my_visa_content_nums", Codes.specs("ProblemID:" + p.get("ProblemID")), c).size());
            out.add(r);
        }
        return out;
    }

    /** 604005: a content's visa lines (a page of them), each line's 小计 and 合计 its price times its count, and 合计 of all its lines */
    static Object visaLines(Codes.Call c) {
        List<JSONObject> lines = Codes.select("my_visa_content_nums", Codes.specs("ProblemID"), c);
        double all = 0;
        for (JSONObject l : lines) all += l.getDoubleValue("CalcPrice") * l.getDoubleValue("ProjectCount");
        List<Object> out = new ArrayList<>();
        for (JSONObject l : Codes.page(lines, Codes.toInt(c.s("PageSize")), Codes.toInt(c.s("PageIndex")))) {
            JSONObject r = new JSONObject(true);
            r.putAll(l);
            r.put("SubTotal", l.getDoubleValue("CalcPrice") * l.getDoubleValue("ProjectCount"));
            r.put("Total", r.get("SubTotal"));
            r.put("AllSubTotal", all);
            r.put("AllTotal", all);
            out.add(r);
        }
        return out;
    }

    static Object outList(Codes.Call c) {
        List<JSONObject> rows = "0".equals(c.s("TabIndex")) ? Codes.select("my_out_records", Codes.specs("UserID"), c)
                : new ArrayList<>(Codes.db().get("my_out_records"));
        Collections.sort(rows, (a, b) -> Long.compare(b.getLongValue("ID"), a.getLongValue("ID")));
        int size = Codes.toInt(c.s("PageSize")), page = Codes.toInt(c.s("PageIndex"));
        return new ArrayList<Object>(Codes.page(rows, size, page));
    }

    /** 254401: saves the registration with its user's name, department and type name */
    static Object outSave(Codes.Call c) {
        JSONObject user = Codes.one("users", "UserId", c.s("UserID"));
        c.map.put("ActualEndTime", c.s("EndTime"));
        c.map.put("UserName", user == null ? "" : user.getString("UserName"));
        c.map.put("AncestorName", user == null ? "" : user.getString("DepartmentName"));
        String type = CodesArrears.paramName("100502", c.s("OutType"));
        if (!Codes.isEmpty(type)) c.map.put("OutTypeName", type);
        return Codes.save("my_out_records", "ID").run(c);
    }

    /** 19060503: a seeded code is verified once for the worker; any other code is refused in the Message */
    static Object vote(Codes.Call c) {
        JSONObject v = Codes.one("my_votes", "ActivityCode", c.s("ActivityCode"));
        JSONObject r = new JSONObject(true);
        if (v == null) {
            r.put("Message", "验证码无效");
        } else if (v.getString("WorkerPhone") != null) {
            r.put("Message", "验证码已使用");
        } else {
            v.put("WorkerPhone", c.s("WorkerPhone"));
            v.put("WorkerName", c.s("WorkerName"));
            r.put("Message", "验证成功:" + v.getString("ActivityName"));
        }
        return Codes.listOf(r);
    }
}
