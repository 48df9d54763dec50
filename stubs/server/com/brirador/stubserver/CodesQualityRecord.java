package com.brirador.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's codes for quality records, spot recheck, fitment and empty-house inspection, and audit.
 * "emptyhouse_plans" / "fitment_plans" hold inspection plans of a user (OpUserID) with their ItemList
 * inside; "audit_audits" the audit orders, which move by AuditStatus: 0 to approve (leader), 1 to rectify
 * (correction user), 10 to evaluate (auditor), 30 done, -1 returned; "audit_process" their steps.
 */
class CodesQualityRecord {

    /** the audit menus by MenuKind (1-6, as AuditMainActivity names them) with their filters */
    static final String[][] AUDIT_MENUS = {
            {"我的待整改", "CorrectionUserID=UserID", "AuditStatus:1"},
            {"我的待审批", "AuditLeaderUserID=UserID", "AuditStatus:0"},
            {"我的待评价", "AuditUserID=UserID", "AuditStatus:10"},
            {"我发起的", "AuditUserID=UserID"},
            {"我整改的", "CorrectionUserID=UserID"},
            {"查询全部"}};

    static void register(Map<String, Codes.Op> codes) {
        // empty-house and fitment inspection: ids of the user's plans, download by ids, upload
        codes.put("205101", Codes.list("emptyhouse_plans", "OpUserID", "PrecinctID=HouseID"));
        codes.put("205102", byIds("emptyhouse_plans"));
        codes.put("205103", Codes.update("emptyhouse_plans", "ID"));
        codes.put("204101", Codes.list("fitment_plans", "OpUserID"));
        codes.put("204102", byIds("fitment_plans"));
        codes.put("204103", Codes.update("fitment_plans", "ID"));
        codes.put("204104", Codes.list("fitment_progress", "PlanID=ID"));
        // fitment rectifications (the abnormal items of the plans) and their follow-ups
        codes.put("204111", Codes.list("fitment_reorganizes", "FollowUserID=UserID", "FollowStatus"));
        codes.put("204112", Codes.list("fitment_reorganizes", "FitmentCheckItemID=FitmentCheckDetailID", "FollowStatus"));
        codes.put("204115", Codes.list("fitment_follows", "FitmentCheckDetailID"));
        codes.put("204113", CodesQualityRecord::follow);
        // quality records: overview, the user's records, their parent items with details inside, upload, submit
        codes.put("6308", Codes.counts("CheckUnCompCount=quality_records|CheckUserID=UserID|SubmitStatus:0",
                "CheckCompCount=quality_records|CheckUserID=UserID|SubmitStatus:1",
                "ReviseUnCompCount=quality_records|ReviseUserID=UserID|IsRevised:0",
                "ReCheckUnCompCount=quality_records|ReCheckUserID=UserID|IsRechecked:0"));
        codes.put("6302", Codes.list("quality_records", "CheckUserID", "SubmitStatus"));
        codes.put("6303", Codes.list("quality_record_parents", "RecordID=QualityRecordID"));
        codes.put("6304", Codes.list("quality_record_parents", "RecordID=QualityRecordID", "ParentID"));
        codes.put("6305", Codes.save("quality_record_results", "ID"));
        codes.put("6306", c -> {
            for (Object o : CodesQuality.items(c)) {
                JSONObject r = Codes.one("quality_records", "ID", ((JSONObject) o).getString("ID"));
                if (r != null) r.put("SubmitStatus", 1);
            }
            return new ArrayList<>();
        });
        codes.put("6309", Codes.update("quality_records", "ID=RecordID", "ReCheckUserID=RecheckUserID"));
        codes.put("6310", Codes.update("quality_records", "ID=RecordID", "ReviseUserID"));
        // record recheck (复查) and rectify (整改): lists of the user, item counts and items of a record, item saves
        codes.put("6401", Codes.list("quality_record_reviews", "CheckUserID", "IsReview=IsReexamine"));
        codes.put("6410", Codes.list("quality_record_reviews", "CreateUserID", "IsReview=IsReexamine"));
        codes.put("6412", Codes.list("quality_record_reviews", "ManageUserID", "IsReview=IsReexamine"));
        codes.put("6405", Codes.list("quality_record_rectifies", "ReviseUserID", "IsRectify=IsRevised"));
        codes.put("6409", Codes.list("quality_record_rectifies", "CreateUserID", "IsRectify=IsRevised"));
        codes.put("6411", Codes.list("quality_record_rectifies", "ManageUserID", "IsRectify=IsRevised"));
        codes.put("6404", total("quality_record_review_details"));
        codes.put("6408", total("quality_record_rectify_details"));
        codes.put("6402", CodesQualityRecord::reviewDetails);
        codes.put("6406", Codes.list("quality_record_rectify_details", "RecordID=QualityRecordID"));
        codes.put("6403", judged("quality_record_review_details", "IsReviewed", false));
        codes.put("6407", judged("quality_record_rectify_details", "IsRevised", true));
        // appoint the rectify user of a record's items
        codes.put("6320", Codes.list("quality_record_rectify_details", "RecordID=QualityRecordID"));
        codes.put("6322", Codes.list("quality_record_rectify_details", "RecordID=QualityRecordID"));
        codes.put("6321", Codes.update("quality_record_rectify_details", "ID", "ReviseUserID"));
        codes.put("6323", Codes.update("quality_record_rectify_details", "ID", "ReviseUserID"));
        // spot recheck: the user's tasks, their parent items with details inside, upload
        codes.put("6312", Codes.list("quality_rechecks", "ReCheckUserID"));
        codes.put("6313", Codes.list("quality_recheck_parents", "ReCheckID"));
        codes.put("6314", Codes.list("quality_recheck_parents", "ReCheckID", "ParentID"));
        codes.put("6315", Codes.save("quality_recheck_results", "ID"));
        // audit
        codes.put("6601", CodesQualityRecord::auditMenus);
        codes.put("6602", c -> {
            int kind = Codes.toInt(c.s("MenuKind"));
            List<String> f = new ArrayList<>(Arrays.asList(AUDIT_MENUS[kind < 1 || kind > 6 ? 5 : kind - 1]));
            f.remove(0);
            f.add("AuditItem~Keyword");
            return new Codes.ListOp("audit_audits", Codes.specs(f.toArray(new String[0]))).run(c);
        });
        codes.put("6603", CodesQualityRecord::addAudit);
        codes.put("6604", Codes.get("audit_audits", "ID"));
        codes.put("6605", Codes.list("audit_process", "AuditID=ID"));
        codes.put("6606", c -> step(c, "DelayReason", -2));
        codes.put("6607", c -> step(c, "AuditedBodyOpinion", 10));
        codes.put("6609", c -> step(c, "CorrectionFinishRemark", "1".equals(c.s("IsPass")) ? 30 : 1));
        codes.put("6608", CodesQualityRecord::doAudit);
        codes.put("6610", Codes.delete("audit_audits", "ID"));
    }

    /** one record {TotalQuantity: the number of items of the record QualityRecordID} */
    static Codes.Op total(final String col) {
        return c -> Codes.listOf(CodesQuality.one("TotalQuantity",
                Codes.select(col, Codes.specs("RecordID=QualityRecordID"), c).size()));
    }

    /** 6402: a record's recheck items, each with the recheck photos uploaded for it (FileKind 94) as its FileID4 */
    static Object reviewDetails(Codes.Call c) {
        List<JSONObject> items = Codes.select("quality_record_review_details", Codes.specs("RecordID=QualityRecordID"), c);
        for (JSONObject d : items) {
            List<JSONObject> files = Codes.select("files", Codes.specs("ServerTableID=ID", "FileKind:94"), new Codes.Call(c.code, d));
            for (JSONObject f : files) f.put("FileID", files.get(0).get("ID"));
            if (!files.isEmpty()) d.put("FileID4", files.get(0).get("ID"));
            d.put("FileID4Count", files.size());
        }
        return items;
    }

    /**
     * 6403 recheck / 6407 rectify upload: the items' results saved, each item then judged by its
     * result (p + "NoPass" 0 pass, 1 fail; 2 = not yet); p + "New" is 0, or for a rectification follows NoPass
     */
    @SuppressWarnings("unchecked")
    static Codes.Op judged(final String col, final String p, final boolean newFollows) {
        final Codes.Op update = Codes.update(col, "ID");
        return c -> {
            List<Object> out = (List<Object>) update.run(c);
            for (Object o : out) {
                int noPass = 1 - ((JSONObject) o).getIntValue(p + "Pass");
                ((JSONObject) o).put(p + "NoPass", noPass);
                ((JSONObject) o).put(p + "New", newFollows ? noPass : 0);
            }
            return out;
        };
    }

    /** the plans whose ID is in the request's comma list IDs */
    static Codes.Op byIds(final String col) {
        return c -> {
            List<String> ids = Arrays.asList(String.valueOf(c.s("IDs")).split(","));
            List<Object> out = new ArrayList<>();
            for (JSONObject p : Codes.db().get(col)) if (ids.contains(p.getString("ID"))) out.add(p);
            return out;
        };
    }

    /** 204113: a follow-up of a rectification by its user; FollowStatus 1 (reworked) closes the rectification */
    static Object follow(Codes.Call c) {
        JSONObject f = new JSONObject(true);
        f.putAll(c.map);
        f.put("ID", Codes.db().nextId("fitment_follows", "ID"));
        JSONObject user = Codes.one("users", "UserId", c.s("FollowUserID"));
        f.put("FollowUserName", user == null ? "" : user.getString("UserName"));
        Codes.db().get("fitment_follows").add(f);
        JSONObject r = Codes.one("fitment_reorganizes", "ID", c.s("FitmentCheckDetailID"));
        if (r != null) r.put("FollowStatus", f.get("FollowStatus"));
        return Codes.listOf(f);
    }

    /** 6601: each menu's name with the number of the user's audits in it */
    static Object auditMenus(Codes.Call c) {
        List<Object> out = new ArrayList<>();
        for (String[] m : AUDIT_MENUS) {
            JSONObject r = new JSONObject(true);
            r.put("MenuName", m[0]);
            r.put("RecordCount", Codes.select("audit_audits", Codes.specs(Arrays.copyOfRange(m, 1, m.length)), c).size());
            out.add(r);
        }
        return out;
    }

    /** 6603: a new audit goes to its leader for approval; replies it with its new ID */
    static Object addAudit(Codes.Call c) {
        List<Object> out = new ArrayList<>();
        for (Object o : CodesQuality.items(c)) {
            JSONObject a = new JSONObject(true);
            a.putAll((JSONObject) o);
            a.put("ID", Codes.db().nextId("audit_audits", "ID"));
            a.put("AuditStatus", 0);
            a.put("AuditStatusName", "待审批");
            Codes.db().get("audit_audits").add(a);
            process(a, "发起审计");
            out.add(a);
        }
        return out;
    }

    /** 6606/6607/6609: saves the action's fields; unless a draft (IsTemp 1), moves the audit on (-2 = stays) */
    static Object step(Codes.Call c, String remark, int status) {
        JSONObject a = Codes.one("audit_audits", "ID", c.s("ID"));
        if (a == null) throw new Codes.Refuse("-1", "审计不存在:" + c.s("ID"));
        a.putAll(c.map);
        if (!"1".equals(c.s("IsTemp"))) {
            if (status != -2) setStatus(a, status);
            process(a, c.s(remark));
        }
        return Codes.listOf(a);
    }

    /** 6608: OpType 0 approves each audit of IDs (to rectify, or done after evaluation), 1 returns it */
    static Object doAudit(Codes.Call c) {
        for (String id : String.valueOf(c.s("IDs")).split(",")) {
            JSONObject a = Codes.one("audit_audits", "ID", id.trim());
            if (a == null) continue;
            int s = a.getIntValue("AuditStatus");
            setStatus(a, "1".equals(c.s("OpType")) ? -1 : s == 0 ? 1 : 30);
            process(a, c.s("CreateAuditRemark"));
        }
        return new ArrayList<>();
    }

    static void setStatus(JSONObject a, int s) {
        a.put("AuditStatus", s);
        a.put("AuditStatusName", s == 0 ? "待审批" : s == 1 ? "待整改" : s == 10 ? "待评价" : s == 30 ? "已完成" : "已退回");
    }

    static void process(JSONObject a, String remark) {
        JSONObject p = new JSONObject(true);
        p.put("AuditID", a.get("ID"));
        p.put("ActionRemark", a.getString("AuditStatusName") + (remark == null ? "" : ":" + remark));
        p.put("ActionDate", Codes.now());
        p.put("ActionUserPosition", "");
        Codes.db().get("audit_process").add(p);
    }
}
