package com.brirador.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's codes for OA matters (流程、邮件、收文、提醒、新闻公告、周计划、消息中心)
 * and the daily report (工作写实). Flows live in "matter_flows", each a step of one user
 * (UserID) in a state Kind: "todo" (待办), "shared" (共享, to be claimed), "done" (经办). Lists of
 * the OA screens answer one record {UnReadCount, RecordList, HistoryWebUrl}. The matter tab's rows
 * (and the to-do tab's counts) are computed from the records the matter screens list.
 */
class CodesMatter {

    static void register(Map<String, Codes.Op> codes) {
        // the matter tab: a row for each slot of BMatterInfo
        put(codes, CodesMatter::matters, "2532", "253201", "253205");
        // flows
        put(codes, wrapped("matter_flows", "Kind:todo", "UserID", "Title~KeyWord", "ProcessName", "Path"), "2501");
        put(codes, wrapped("matter_flows", "Kind:shared", "Title~KeyWord"), "2546");
        put(codes, wrapped("matter_flows", "Kind:done", "UserID", "Title~KeyWord", "ProcessName", "Path",
                "BindType", "TaskState").allWhenZero("BindType", "TaskState").page("PageNum", 0), "2551");
        put(codes, wrapped("matter_third_flows", "UserID", "Title~KeyWord").page("PageNum", 0), "250110");
        put(codes, flowTypes("todo"), "250101");
        put(codes, flowTypes("done"), "255101");
        put(codes, CodesMatter::agree, "2538");
        put(codes, CodesMatter::claim, "2547");
        put(codes, CodesMatter::flowRead, "4901");
        // mail
        put(codes, wrapped("matter_mails", "UserID", "Title~KeyWord", "IsRead=QueryFlag").unreadOnly("QueryFlag").page("CurrentPage", 1), "2506");
        put(codes, wrapped("matter_mails", "SendUserID=UserID", "Title~KeyWord").page("CurrentPage", 1), "2507");
        put(codes, reply(Codes.delete("matter_mails", "ID=EmailID")), "2536");
        put(codes, reply(allRead("matter_mails", "UserID")), "2541");
        // official documents
        put(codes, wrapped("matter_docs", "UserID", "Title~KeyWord", "IsRead=QueryFlag", "ClassTypeID").unreadOnly("QueryFlag")
                .allWhenZero("ClassTypeID").page("CurrentPage", 1), "2530");
        put(codes, reply(allRead("matter_docs", "UserID")), "2542");
        // work reminders
        put(codes, wrapped("matter_timers", "UserID", "Title~KeyWord", "IsRead=QueryFlag").unreadOnly("QueryFlag").page("CurrentPage", 1), "2514");
        put(codes, reply(allRead("matter_timers", "UserID")), "2540");
        put(codes, reply(allRead("matter_timers", "ID=MessageID")), "2516");
        // news and notices
        put(codes, Codes.list("matter_news_kinds"), "2505");
        put(codes, CodesMatter::news, "2504");
        put(codes, reply(allRead("matter_news", "IsRead:0")), "2543");
        // weekly plans
        put(codes, CodesMatter::weekPlans, "10051501");
        put(codes, Codes.get("matter_week_plans", "ID"), "10051502");
        put(codes, CodesMatter::savePlan, "10051503");
        put(codes, reply(Codes.delete("matter_week_plans", "ID")), "10051504");
        put(codes, CodesMatter::subordinates, "10051505");
        // message centre, on the pushed messages of "messages"
        put(codes, CodesMatter::messages, "48");
        put(codes, reply(allRead("messages", "PushMsgID")), "49");
        put(codes, reply(allRead("messages", "UserID")), "9905");
        // daily report: the two add codes are named crosswise in the app; each does what the app sends it for
        put(codes, CodesMatter::underlings, "HR_WorkProject_getUnderLingsByUserid");
        put(codes, CodesMatter::dailyRecord, "HR_WorkProject_getWorkProjectRecord");
        put(codes, CodesMatter::dailySave, "HR_WorkProject_addWorkProjectRecordList");
        put(codes, CodesMatter::dailyComment, "HR_WorkProject_addWorkProjectRecord");
    }

    static void put(Map<String, Codes.Op> codes, Codes.Op op, String... names) {
        for (String n : names) codes.put(n, op);
    }

    // ---- the matter tab ----

    static final Predicate<JSONObject> ALL = x -> true, UNREAD = x -> x.getIntValue("IsRead") == 0;

    /**
     * "2532"/"253201"/"253205": one record with a row under each slot of BMatterInfo: the number of
     * the user's records of the slot that are unread (or, for a to-do slot, that wait for them) and
     * the latest one's title, author and day; a slot with no records has no LastRecord, which the
     * app shows as its empty text
     */
    static Object matters(Codes.Call c) {
        JSONObject r = new JSONObject(true);
        row(r, "myWork", 0, "流程待办", mine(c, "matter_flows", "UserID", "Kind:todo"), ALL, "Title", "CreateUserName", "CreateDateTime");
        row(r, "email", 1, "邮件", mine(c, "matter_mails", "UserID"), UNREAD, "Title", "CreateUserName", "CreateDateTime");
        row(r, "message", 2, "工作提醒", mine(c, "matter_timers", "UserID"), UNREAD, "Title", "CreateUserName", "CreateDateTime");
        row(r, "news", 3, "新闻公告", mine(c, "matter_news"), UNREAD, "Title", "CreateUserName", "CreateDateTime");
        row(r, "weekPlan", 4, "计划和总结", mine(c, "matter_week_plans", "UserID"), x -> false, "Topic", "", "BeginDate");
        row(r, "doc", 5, "我的收文", mine(c, "matter_docs", "UserID"), UNREAD, "Title", "CreateUserName", "CreateDateTime");
        row(r, "myQCheck", 6, "品质检查", mine(c, "quality_check_tasks", "PlanUserID=UserID", "IsChecked:0"), ALL, "ItemName", "", "PlanStartDate");
        row(r, "myQRevise", 7, "检查整改", mine(c, "quality_revises", "ReviseUserID=UserID", "ReviseStatus:0"), ALL,
                "ItemName", "CheckUserName", "CheckDate");
        row(r, "myQReview", 8, "检查复核", mine(c, "quality_revises", "ReviewUserID=UserID", "ReviseStatus:2", "ReviewStatus:0"), ALL,
                "ItemName", "ReviseUserName", "ReviseDate");
        row(r, "myQTask", 9, "任务", mine(c, "task_tasks", "FollowUserID=UserID", "TaskStatus:0"), ALL, "TaskName", "CreateUserName", "CreateDate");
        List<JSONObject> orders = mine(c, "service_orders");
        orders.removeIf(o -> o.getString("ServiceState").matches("[34]")); // done or closed
        row(r, "myServices", 11, "报事", orders, ALL, "Title", "CustomerName", "CreateDate");
        List<JSONObject> audits = new ArrayList<>(); // to rectify, approve or evaluate, as the audit menus 1-3
        for (int i = 0; i < 3; i++) audits.addAll(mine(c, "audit_audits", CodesQualityRecord.AUDIT_MENUS[i][1], CodesQualityRecord.AUDIT_MENUS[i][2]));
        row(r, "myMobileAudit", 12, "审计", audits, ALL, "AuditItem", "AuditUserName", "CreateAuditDate");
        row(r, "myQRecordCheck", 14, "现场记录", mine(c, "quality_records", "CheckUserID=UserID", "SubmitStatus:0"), ALL,
                "QualityCheckStandardName", "CheckUserName", "CycErrBeginDate");
        return Codes.listOf(r);
    }

    static List<JSONObject> mine(Codes.Call c, String col, String... filters) {
        return Codes.select(col, Codes.specs(filters), c);
    }

    /** the slot's row: RecordType, its name, the count of the counted records and the latest record */
    static void row(JSONObject out, String slot, int type, String name, List<JSONObject> records, Predicate<JSONObject> counted,
                    String title, String user, String date) {
        JSONObject row = new JSONObject(true);
        row.put("RecordType", type);
        row.put("RecordTypeName", name);
        row.put("TypeFlag", "0");
        int n = 0;
        JSONObject last = null;
        for (JSONObject x : records) {
            if (counted.test(x)) n++;
            if (last == null || millis(x.getString(date)) > millis(last.getString(date))) last = x;
        }
        row.put("UnReadCount", n);
        if (last != null) {
            long ms = millis(last.getString(date));
            JSONObject l = new JSONObject(true);
            l.put("ID", last.containsKey("ID") ? last.get("ID") : last.get("BusinessID"));
            l.put("Title", last.get(title));
            l.put("Content", last.containsKey("Content") ? last.get("Content") : last.get(title));
            l.put("CreateUserName", last.containsKey(user) ? last.get(user) : "");
            l.put("CreateDateTimeDisplayStr", ms == Long.MIN_VALUE ? "" : new SimpleDateFormat("M月d日").format(new Date(ms)));
            row.put("LastRecord", l);
        }
        out.put(slot, row);
    }

    // ---- lists ----

    /** a filtered list, answered as one record {UnReadCount, RecordList, HistoryWebUrl} */
    static class Wrapped implements Codes.Op {
        final String col;
        final Codes.Filter[] filters;
        String pageField, unreadFlag;
        final List<String> zeroFields = new ArrayList<>();
        int first;

        Wrapped(String col, String... filters) {
            this.col = col;
            this.filters = Codes.specs(filters);
        }

        Wrapped page(String field, int first) {
            pageField = field;
            this.first = first;
            return this;
        }

        /** the read filter applies only when the flag field is 0 (unread); other flags list all */
        Wrapped unreadOnly(String flag) {
            unreadFlag = flag;
            return this;
        }

        /** the field filter applies only when the request's value isn't 0 */
        Wrapped allWhenZero(String... fields) {
            for (String f : fields) zeroFields.add(f);
            return this;
        }

        public Object run(Codes.Call c) {
            List<Codes.Filter> fs = new ArrayList<>();
            for (Codes.Filter f : filters) {
                if (unreadFlag != null && unreadFlag.equals(f.req) && Codes.toInt(c.s(unreadFlag)) != 0) continue;
                if (zeroFields.contains(f.req) && Codes.toInt(c.s(f.req)) <= 0) continue;
                fs.add(f);
            }
            List<JSONObject> rows = Codes.select(col, fs.toArray(new Codes.Filter[0]), c);
            int unread = 0;
            for (JSONObject r : rows) if (r.getIntValue("IsRead") == 0) unread++;
            int size = Codes.toInt(c.s("PageSize")), page = pageField == null ? -1 : Codes.toInt(c.s(pageField)) - first;
            rows = Codes.page(rows, size, page);
            JSONObject r = new JSONObject(true);
            r.put("UnReadCount", unread);
            r.put("RecordList", new ArrayList<>(rows));
            r.put("HistoryWebUrl", "");
            return Codes.listOf(r);
        }
    }

    static Wrapped wrapped(String col, String... filters) {
        return new Wrapped(col, filters);
    }

    /**
     * the flow types: with a Path (the type tree of the flow picker) those of that level ("" = top);
     * without one (the lists' filter) every process name, the types without children
     */
    static Codes.Op flowTypes(final String kind) {
        return c -> {
            String path = c.s("Path");
            List<Object> out = new ArrayList<>();
            for (JSONObject t : Codes.db().get("matter_flow_types")) {
                if (!kind.equals(t.getString("Kind"))) continue;
                if (path == null ? t.getIntValue("HasChild") == 0 : path.equals(t.getString("Path"))) out.add(t);
            }
            return out;
        };
    }

    /** "2538": the user's chosen to-do flows (StepIDs holds the flows' Flag) are approved and become handled flows */
    static Object agree(Codes.Call c) {
        int n = 0;
        for (JSONObject f : steps(c, "todo")) {
            f.put("Kind", "done");
            f.put("TaskState", 2);
            f.put("StateName", "已批准");
            n++;
        }
        if (n == 0) return result(-1, "没有可处理的流程");
        return result(n, "处理成功");
    }

    /** "2547": the chosen shared flows (by Flag) become the user's to-do */
    static Object claim(Codes.Call c) {
        int n = 0;
        for (JSONObject f : steps(c, "shared")) {
            f.put("Kind", "todo");
            f.put("UserID", Codes.toInt(c.s("UserID")));
            n++;
        }
        return result(n, n == 0 ? "没有可获取的流程" : "获取成功");
    }

    static List<JSONObject> steps(Codes.Call c, String kind) {
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(c.s("StepIDs")).split(",")) ids.add(id.trim());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : Codes.db().get("matter_flows")) {
            if (!kind.equals(f.getString("Kind")) || !ids.contains(f.getString("Flag"))) continue;
            if (kind.equals("todo") && !f.getString("UserID").equals(String.valueOf(Codes.toInt(c.s("UserID"))))) continue;
            out.add(f);
        }
        return out;
    }

    /** "4901": the user's pushed messages of this flow are read */
    static Object flowRead(Codes.Call c) {
        for (JSONObject m : Codes.select("messages", Codes.specs("UserID", "BusinessKind", "BusinessID"), c)) m.put("IsRead", 1);
        return new ArrayList<>();
    }

    /** "2504": news of a kind (Keyword = KindId), unread only for QueryFlag 0, paged from 1 */
    static Object news(Codes.Call c) {
        List<String> f = new ArrayList<>();
        f.add("KindId=Keyword");
        if (Codes.toInt(c.s("QueryFlag")) == 0) f.add("IsRead:0");
        Codes.ListOp op = Codes.list("matter_news", f.toArray(new String[0]));
        JSONObject paged = new JSONObject(c.map);
        paged.put("PageIndex", c.s("CurrentPage"));
        return op.from1().run(new Codes.Call(c.code, paged));
    }

    /** marks the matching records read */
    static Codes.Op allRead(final String col, final String... filters) {
        final Codes.Filter[] fs = Codes.specs(filters);
        return c -> {
            for (JSONObject r : Codes.select(col, fs, c)) r.put("IsRead", 1);
            return new ArrayList<>();
        };
    }

    /** the write reply the OA screens read: Record[0] = {Code, Summary} */
    static Codes.Op reply(final Codes.Op op) {
        return c -> {
            op.run(c);
            return result(1, "操作成功");
        };
    }

    static List<Object> result(int code, String summary) {
        JSONObject r = new JSONObject(true);
        r.put("Code", code);
        r.put("Summary", summary);
        return Codes.listOf(r);
    }

    // ---- message centre ----

    /** "48": the user's pushed messages (IsRead 0/1 when asked), newest first, paged from 0 */
    static Object messages(Codes.Call c) {
        List<String> f = new ArrayList<>();
        f.add("UserID");
        f.add("BusinessKind");
        String read = c.s("IsRead");
        if ("0".equals(read) || "1".equals(read)) f.add("IsRead");
        List<JSONObject> rows = Codes.select("messages", Codes.specs(f.toArray(new String[0])), c);
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> String.valueOf(b.get("CreateDateTime")).compareTo(String.valueOf(a.get("CreateDateTime"))));
        int size = Codes.toInt(c.s("PageSize")), page = Codes.toInt(c.s("PageIndex"));
        sorted = Codes.page(sorted, size, page);
        List<Object> out = new ArrayList<>();
        for (JSONObject m : sorted) {
            JSONObject r = new JSONObject(true);
            r.putAll(m);
            r.put("ID", m.get("PushMsgID"));
            r.put("Text", m.get("Content"));
            r.put("PushDateDisplayStr", m.get("CreateDateTime"));
            out.add(r);
        }
        return out;
    }

    // ---- weekly plans ----

    private static final Pattern MS = Pattern.compile("/Date\\((-?\\d+)");

    /** the first and last moment of the week (Sunday to Saturday) holding the Friday of year/month/week, shifted by weeks */
    static long[] week(int year, int month, int week, int shift) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.WEEK_OF_MONTH, week);
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        c.add(Calendar.DAY_OF_YEAR, 7 * shift);
        long begin = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_YEAR, 7);
        return new long[]{begin, c.getTimeInMillis() - 1};
    }

    static long millis(String date) {
        if (date == null) return Long.MIN_VALUE;
        Matcher m = MS.matcher(date);
        if (m.find()) return Long.parseLong(m.group(1));
        for (String form : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(form).parse(date).getTime();
            } catch (Exception e) {
                // try the next form
            }
        }
        return Long.MIN_VALUE;
    }

    static List<JSONObject> plansOf(String userId, long[] range) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : Codes.db().get("matter_week_plans")) {
            long begin = millis(p.getString("BeginDate"));
            if (userId.equals(p.getString("UserID")) && begin >= range[0] && begin <= range[1]) out.add(p);
        }
        return out;
    }

    /** "10051501": the user's plans of the asked week and of the week before */
    static Object weekPlans(Codes.Call c) {
        int year = Codes.toInt(c.s("Year")), month = Codes.toInt(c.s("Month")), week = Codes.toInt(c.s("Week"));
        String user = String.valueOf(Codes.toInt(c.s("UserID")));
        JSONObject r = new JSONObject(true);
        r.put("UserID", Codes.toInt(user));
        r.put("Year", year);
        r.put("Month", month);
        r.put("Week", week);
        r.put("WeekPlan", plansOf(user, week(year, month, week, 0)));
        r.put("PrevWeekPlan", plansOf(user, week(year, month, week, -1)));
        return Codes.listOf(r);
    }

    /** "10051503": a new plan (OperationFlag 0) or changes to one (by ID); replies {Code, Summary} */
    static Object savePlan(Codes.Call c) {
        JSONObject plan = null;
        if (Codes.toInt(c.s("ID")) > 0) plan = Codes.one("matter_week_plans", "ID", String.valueOf(Codes.toInt(c.s("ID"))));
        if (plan == null) {
            if (Codes.toInt(c.s("OperationFlag")) > 0) throw new Codes.Refuse("-999", "计划不存在");
            plan = new JSONObject(true);
            long id = Codes.db().nextId("matter_week_plans", "ID");
            plan.put("ID", id);
            plan.put("PlanningID", id);
            plan.put("CreateUserID", Codes.toInt(c.s("UserID")));
            plan.put("PercentRate", "0");
            Codes.db().get("matter_week_plans").add(plan);
        }
        for (String f : new String[]{"Topic", "Status", "PercentRate", "BeginDate", "EndDate", "RealBeginDate", "RealEndDate", "UserID", "Remark"}) {
            if (c.s(f) != null) plan.put(f, c.s(f));
        }
        return result(1, "保存成功");
    }

    /** "10051505": the users under the asked one (users' field UnderLings lists ids), with their plan counts of the week */
    static Object subordinates(Codes.Call c) {
        List<Object> out = new ArrayList<>();
        for (JSONObject u : underlingsOf(c.s("UserID"))) {
            JSONObject r = CodesSignIn.person(u);
            r.put("DepartmentID", u.get("DepartmentID"));
            r.put("Month", c.s("Month"));
            r.put("Week", c.s("Week"));
            int n = 0;
            for (JSONObject p : Codes.db().get("matter_week_plans")) if (u.getString("UserId").equals(p.getString("UserID"))) n++;
            r.put("WeekPlanCount", n);
            out.add(r);
        }
        return out;
    }

    static List<JSONObject> underlingsOf(String userId) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject me = Codes.one("users", "UserId", String.valueOf(Codes.toInt(userId)));
        if (me == null) return out;
        for (JSONObject l : Codes.db().get("matter_underlings")) {
            if (!me.getString("UserId").equals(l.getString("LeaderID"))) continue;
            JSONObject u = Codes.one("users", "UserId", l.getString("UserID"));
            if (u != null) out.add(u);
        }
        return out;
    }

    // ---- daily report ----

    /** the users under the asked one, as the report's subordinate strip */
    static Object underlings(Codes.Call c) {
        List<Object> out = new ArrayList<>();
        for (JSONObject u : underlingsOf(c.s("UserID"))) {
            JSONObject r = CodesSignIn.person(u);
            r.put("AncestorName", u.get("DepartmentName"));
            out.add(r);
        }
        return out;
    }

    /** the date part "yyyy-M-d" of the app's "yyyy-M-d HH:mm" */
    static String day(String date) {
        if (date == null) return "";
        String d = date.trim().split(" ")[0];
        try {
            return new SimpleDateFormat("yyyy-M-d").format(new SimpleDateFormat("yyyy-M-d").parse(d));
        } catch (Exception e) {
            return d;
        }
    }

    static JSONObject recordOf(String userId, String date) {
        for (JSONObject r : Codes.db().get("matter_daily_records")) {
            if (String.valueOf(Codes.toInt(userId)).equals(r.getString("UserID")) && day(date).equals(day(r.getString("RecordDate")))) return r;
        }
        return null;
    }

    /** the record with its photos: the uploaded files tied to it (ClientTableID/ServerTableID = its ID) */
    static JSONObject withFiles(JSONObject rec) {
        List<Long> files = new ArrayList<>();
        for (JSONObject f : Codes.db().get("files")) {
            String table = f.getString("ServerTableID") != null ? f.getString("ServerTableID") : f.getString("ClientTableID");
            if (rec.getString("ID").equals(table) && "98".equals(f.getString("FileKind"))) files.add(f.getLong("ID"));
        }
        JSONObject r = new JSONObject(true);
        r.putAll(rec);
        r.put("RecordFileID", files.isEmpty() ? 0 : rec.getLong("ID"));
        r.put("RecordFileList", files);
        return r;
    }

    /** the asked user's record of the asked day (none: an empty reply) */
    static Object dailyRecord(Codes.Call c) {
        JSONObject rec = recordOf(c.s("UserID"), c.s("RecordDate"));
        return rec == null ? new ArrayList<>() : Codes.listOf(withFiles(rec));
    }

    /** "…addWorkProjectRecordList" (sent by dRAddWorkProjectRecord): writes the day's record, replies it with its ID */
    static Object dailySave(Codes.Call c) {
        JSONObject rec = recordOf(c.s("UserID"), c.s("RecordDate"));
        if (rec == null) {
            rec = new JSONObject(true);
            rec.put("ID", Codes.db().nextId("matter_daily_records", "ID"));
            rec.put("UserID", Codes.toInt(c.s("UserID")));
            Codes.db().get("matter_daily_records").add(rec);
        }
        rec.put("RecordDate", c.s("RecordDate"));
        rec.put("RecordContent", c.s("RecordContent"));
        rec.put("CreateTime", c.s("CreateTime"));
        return Codes.listOf(withFiles(rec));
    }

    /** "…addWorkProjectRecord" (sent by dRAddWorkProjectRecordList): the comment on record ID, replies the record */
    static Object dailyComment(Codes.Call c) {
        JSONObject rec = Codes.one("matter_daily_records", "ID", String.valueOf(Codes.toInt(c.s("ID"))));
        if (rec == null) throw new Codes.Refuse("-999", "工作写实不存在");
        rec.put("RecordMarking", c.s("RecordMarking"));
        rec.put("MarkingUserID", Codes.toInt(c.s("UserID")));
        rec.put("MarkingDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return Codes.listOf(withFiles(rec));
    }
}
