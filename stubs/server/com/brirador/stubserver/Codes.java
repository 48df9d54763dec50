package com.brirador.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's API codes: one table from code to an operation on the store's collections.
 * Field specs used by the generic operations:
 * "F" = record field F equals request field F; "F=R" = record field F equals request field R;
 * "F~R" = record field F contains request field R; "F:v" = record field F equals the fixed value v
 * ("$today" = starts with today's date). A request field that is missing or empty applies no filter
 * (keys of get/save/delete excepted). A record field holding an array matches any of its elements.
 * list also applies the request's SQL-like "Condition" ("and a.F=1 and b.G='x' and H in (1,2)")
 * and pages by PageIndex/PageSize (PageIndex counted from 0, or from 1 with .from1()).
 * Operations: list, get, save (update or insert), update (existing records only), delete, count,
 * counts; a code whose work is more (login, password, version, menus) has its own method.
 * A code missing from the table is refused with NWRespCode "-1" "接口未实现:code".
 */
class Codes {

    /** One request on its way through the table, and its reply. */
    static class Call {
        final String code;
        final Object data;
        final JSONObject map;
        String exId = "2015";
        String respCode = "0000";
        String errMsg = "";
        Object record = new ArrayList<>();
        int count = -1;

        Call(String code, Object data) {
            this.code = code;
            this.data = data;
            this.map = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        }

        String s(String key) {
            return value(map, key);
        }

        /** the value under key, compared exactly first and then ignoring case; null when absent */
        static String value(JSONObject m, String key) {
            Object v = m.get(key);
            if (v == null) {
                for (Map.Entry<String, Object> e : m.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(key)) v = e.getValue();
                }
            }
            return v == null ? null : v.toString();
        }
    }

    interface Op {
        /** returns the reply's Record (a list, or one object) */
        Object run(Call c);
    }

    /** A refusal the app shows: a non-success NWRespCode with its NWErrMsg. */
    static class Refuse extends RuntimeException {
        final String code;

        Refuse(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Map<String, Op> CODES = new HashMap<>();

    static {
        // login, session, version (start path)
        op(Codes::login, "1", "4");
        op(Codes::passwordOrEnterprise, "3");
        op(delete("sessions", "UserId=UserID"), "2");
        op(list("start_pages", "Category"), "2544");
        op(Codes::version, "4010");
        op(update("users", "UserId=UserID", "IsPushNotify=IsEnabled"), "50");
        op(update("users", "UserId=UserID", "PushClientID", "Mac"), "42");
        // main screen: menus and counts (the matter rows are CodesMatter's)
        op(Codes::menus, "2513", "251301");
        op(count("quality_plans", "PlanUserID=UserID", "PlanDate:$today"), "253202");
        op(list("banners"), "2535");
        // precincts (SettingPrecinctActivity, precinct drop-downs)
        op(list("resources"), "2011");
        op(list("resources", "ResKind:1", "OperatorCode=UserID"), "52", "4007");
        op(update("users", "UserId=UserID", "DefaultPrecinctID=PrecinctID"), "9907");
        // parameter dictionary (ParamDicTask and others): rows {ParamTypeID, ParamValue, ParamValueName}
        op(list("params", "ParamTypeID"), "9904");
        // profile
        op(get("users", "UserId"), "9007");
        op(get("user_ranks", "UserId=UserID"), "9013");
        // the parts' codes (a later put wins)
        CodesMatter.register(CODES);
        CodesSignIn.register(CODES);
        CodesService.register(CODES);
        CodesEquip.register(CODES);
        CodesQuality.register(CODES);
        CodesCharge.register(CODES);
        CodesTask.register(CODES);
        CodesArrears.register(CODES);
        CodesAssets.register(CODES);
        CodesQualityRecord.register(CODES);
        CodesMy.register(CODES);
    }

    static void op(Op op, String... codes) {
        for (String c : codes) CODES.put(c, op);
    }

    static void run(Call c) {
        Op op = CODES.get(c.code);
        try {
            if (op == null) throw new Refuse("-1", "接口未实现:" + c.code);
            c.record = op.run(c);
        } catch (Refuse r) {
            c.respCode = r.code;
            c.errMsg = r.getMessage();
            c.record = new ArrayList<>();
        }
    }

    static Store db() {
        return StubServer.store;
    }

    // ---- operations with their own work ----

    /** "1"/"4": the account and password must match (and the enterprise for "4"); opens a session. */
    static Object login(Call c) {
        String account = c.s("Account"), ent = c.s("EnterpriseId");
        JSONObject acc = null;
        for (JSONObject a : db().get("accounts")) {
            if (a.getString("Account").equals(account) && (isEmpty(ent) || ent.equals(a.getString("EnterpriseId")))) acc = a;
        }
        if (acc == null || !acc.getString("PassWord").equals(c.s("PassWord"))) {
            throw new Refuse("-1", "用户名或密码错误");
        }
        JSONObject user = one("users", "UserId", acc.getString("UserId"));
        JSONObject company = one("companies", "CompanyID", user.getString("CompanyID"));
        JSONObject r = new JSONObject(true);
        r.putAll(user);
        r.put("Account", account);
        r.put("JavaApiURL", company.getString("JavaApiURL"));
        r.put("AppSetting", company.getString("AppSetting"));
        r.put("Token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject session = new JSONObject(true);
        session.put("Token", r.get("Token"));
        session.put("UserId", user.get("UserId"));
        session.put("LoginTime", now());
        db().get("sessions").add(session);
        c.exId = company.getString("ExtID");
        return listOf(r);
    }

    /** "3": with NewPassWord, changes the user's password (the old one must match); else lists the account's enterprises. */
    static Object passwordOrEnterprise(Call c) {
        if (c.s("NewPassWord") != null) {
            JSONObject acc = one("accounts", "UserId", c.s("UserID"));
            if (acc == null || !acc.getString("PassWord").equals(c.s("PassWord"))) throw new Refuse("-1", "原密码错误");
            acc.put("PassWord", c.s("NewPassWord"));
            return new ArrayList<>();
        }
        List<Object> out = new ArrayList<>();
        for (JSONObject a : db().get("accounts")) {
            if (!a.getString("Account").equals(c.s("Account")) || isEmpty(a.getString("EnterpriseId"))) continue;
            JSONObject user = one("users", "UserId", a.getString("UserId"));
            JSONObject e = new JSONObject(true);
            e.put("EnterpriseId", a.get("EnterpriseId"));
            e.put("EnterpriseName", one("companies", "CompanyID", user.getString("CompanyID")).get("CompanyName"));
            out.add(e);
        }
        return out;
    }

    /** "4010": the release of the asked SoftName, with the server's time. */
    static Object version(Call c) {
        List<Object> out = new ArrayList<>();
        for (JSONObject v : select("versions", specs("SoftName"), c)) {
            JSONObject r = new JSONObject(true);
            r.putAll(v);
            r.put("ServerDatetime", now());
            out.add(r);
        }
        return out;
    }

    /** "2513"/"251301": the work menus with the company's settings and the user's unread message count. */
    static Object menus(Call c) {
        JSONObject user = one("users", "UserId", c.s("UserID"));
        JSONObject company = user == null ? new JSONObject() : one("companies", "CompanyID", user.getString("CompanyID"));
        JSONObject r = new JSONObject(true);
        r.put("Menus", db().get("menus"));
        r.put("IsNewServiceManagement", company.getIntValue("IsNewServiceManagement"));
        r.put("QualityPhotoControl", company.getString("QualityPhotoControl") == null ? "" : company.getString("QualityPhotoControl"));
        r.put("UnReadPushMsgCount", select("messages", specs("UserID", "IsRead:0"), c).size());
        return listOf(r);
    }

    /** the request's UserID; a request without one (the app sends no session token): the user of the last login */
    static String user(Call c) {
        List<JSONObject> sessions = db().get("sessions");
        if (c.s("UserID") != null || sessions.isEmpty()) return c.s("UserID");
        return sessions.get(sessions.size() - 1).getString("UserId");
    }

    // ---- generic operations ----

    static class ListOp implements Op {
        final String col;
        final Filter[] filters;
        int first = 0;

        ListOp(String col, Filter[] filters) {
            this.col = col;
            this.filters = filters;
        }

        ListOp from1() {
            first = 1;
            return this;
        }

        public Object run(Call c) {
            List<Filter> fs = new ArrayList<>(Arrays.asList(filters));
            fs.addAll(condition(c.s("Condition")));
            List<JSONObject> rows = select(col, fs.toArray(new Filter[0]), c);
            c.count = rows.size();
            int size = toInt(c.s("PageSize")), page = toInt(c.s("PageIndex")) - first;
            rows = page(rows, size, page);
            return new ArrayList<>(rows);
        }
    }

    static ListOp list(String col, String... filters) {
        return new ListOp(col, specs(filters));
    }

    /** the record whose key matches, as a one-element list (empty when there is none) */
    static Op get(final String col, final String key) {
        final Filter k = required(key);
        return c -> {
            List<JSONObject> found = select(col, new Filter[]{k}, c);
            return new ArrayList<Object>(found.subList(0, Math.min(1, found.size())));
        };
    }

    /**
     * Update the record whose key matches (the given fields, or all request fields), or insert a
     * new one (key from the request, else the next number). A list as Data saves each element.
     * Replies the saved records.
     */
    static Op save(final String col, final String key, final String... fields) {
        return save(col, key, true, fields);
    }

    /** as save, but changes only a record that exists */
    static Op update(final String col, final String key, final String... fields) {
        return save(col, key, false, fields);
    }

    private static Op save(final String col, final String key, final boolean insert, final String... fields) {
        final Filter k = required(key);
        final Filter[] fs = specs(fields);
        return c -> {
            List<Object> out = new ArrayList<>();
            List<Object> items = c.data instanceof JSONArray ? (JSONArray) c.data : Arrays.<Object>asList(c.map);
            for (Object item : items) {
                Call one = new Call(c.code, item);
                List<JSONObject> found = select(col, new Filter[]{k}, one);
                JSONObject rec;
                if (found.isEmpty() && !insert) {
                    continue;
                } else if (found.isEmpty()) {
                    rec = new JSONObject(true);
                    String id = one.s(k.req);
                    rec.put(k.field, isEmpty(id) || id.matches("0(\\.0)?") ? db().nextId(col, k.field) : id);
                    db().get(col).add(rec);
                } else {
                    rec = found.get(0);
                }
                if (fs.length == 0) {
                    for (Map.Entry<String, Object> e : one.map.entrySet()) {
                        if (!e.getKey().equalsIgnoreCase(k.req)) rec.put(e.getKey(), e.getValue());
                    }
                }
                for (Filter f : fs) if (one.s(f.req) != null) rec.put(f.field, one.s(f.req));
                out.add(rec);
            }
            return out;
        };
    }

    static Op delete(final String col, final String key) {
        final Filter k = required(key);
        return c -> {
            db().get(col).removeAll(select(col, new Filter[]{k}, c));
            return new ArrayList<>();
        };
    }

    /** RecordCount = the number of matching records */
    static Op count(final String col, String... filters) {
        final Filter[] fs = specs(filters);
        return c -> {
            c.count = select(col, fs, c).size();
            return new ArrayList<>();
        };
    }

    /** one record {Name: count, ...}; each spec "Name=collection|filter|filter..." */
    static Op counts(final String... specs) {
        return c -> {
            JSONObject r = new JSONObject(true);
            for (String s : specs) {
                String[] parts = s.split("\\|");
                String name = parts[0].substring(0, parts[0].indexOf('='));
                String col = parts[0].substring(parts[0].indexOf('=') + 1);
                r.put(name, select(col, specs(Arrays.copyOfRange(parts, 1, parts.length)), c).size());
            }
            return listOf(r);
        };
    }

    // ---- matching ----

    static class Filter {
        String field, req, fixed;
        boolean contains, required;
        Collection<String> any;

        boolean matches(JSONObject rec, Call c) {
            String want = fixed != null ? fixed : req != null ? c.s(req) : null;
            if (any == null && isEmpty(want)) return !required;
            Object v = rec.get(field);
            if (v instanceof Collection) {
                for (Object o : (Collection) v) if (eq(o, want)) return true;
                return false;
            }
            return eq(v, want);
        }

        private boolean eq(Object v, String want) {
            if (v == null) return false;
            String s = v.toString();
            if (any != null) return any.contains(s);
            if (contains) return s.contains(want);
            if ("$today".equals(want)) return s.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            if (s.equals(want)) return true;
            try {
                return Double.parseDouble(s) == Double.parseDouble(want);
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    static Filter[] specs(String... specs) {
        Filter[] fs = new Filter[specs.length];
        for (int i = 0; i < specs.length; i++) {
            Filter f = fs[i] = new Filter();
            Matcher m = Pattern.compile("(\\w+)(?:([=~:])(.*))?").matcher(specs[i]);
            m.matches();
            f.field = m.group(1);
            f.req = m.group(2) == null ? f.field : m.group(3);
            if (":".equals(m.group(2))) {
                f.fixed = m.group(3);
                f.req = null;
            }
            f.contains = "~".equals(m.group(2));
        }
        return fs;
    }

    static Filter required(String spec) {
        Filter f = specs(spec)[0];
        f.required = true;
        return f;
    }

    private static final Pattern EQ = Pattern.compile("(?i)(?:\\w+\\.)?(\\w+)\\s*=\\s*'?([^'\\s]*)'?");
    private static final Pattern IN = Pattern.compile("(?i)(?:\\w+\\.)?(\\w+)\\s+in\\s*\\(([^)]*)\\)");

    /** the clauses "[alias.]Field = value" and "[alias.]Field in (a,b)" of an SQL-like condition; others are ignored */
    static List<Filter> condition(String condition) {
        List<Filter> out = new ArrayList<>();
        if (isEmpty(condition)) return out;
        for (String clause : condition.trim().split("(?i)\\band\\b")) {
            Matcher eq = EQ.matcher(clause.trim()), in = IN.matcher(clause.trim());
            Filter f = new Filter();
            if (eq.matches()) {
                f.field = eq.group(1);
                f.fixed = eq.group(2);
            } else if (in.matches()) {
                f.field = in.group(1);
                f.any = new ArrayList<>();
                for (String v : in.group(2).split(",")) f.any.add(v.trim().replace("'", ""));
            } else {
                continue;
            }
            f.required = true;
            out.add(f);
        }
        return out;
    }

    static List<JSONObject> select(String col, Filter[] filters, Call c) {
        List<JSONObject> out = new ArrayList<>();
        rows:
        for (JSONObject rec : db().get(col)) {
            for (Filter f : filters) if (!f.matches(rec, c)) continue rows;
            out.add(rec);
        }
        return out;
    }

    static JSONObject one(String col, String field, String value) {
        for (JSONObject r : db().get(col)) {
            if (value != null && value.equals(r.getString(field))) return r;
        }
        return null;
    }

    static List<Object> listOf(Object o) {
        List<Object> l = new ArrayList<>();
        l.add(o);
        return l;
    }

    /** the page'th (from 0) slice of size rows; all rows when size or page is not given */
    static <T> List<T> page(List<T> rows, int size, int page) {
        if (size <= 0 || page < 0) return rows;
        return rows.subList(Math.min(rows.size(), page * size), Math.min(rows.size(), (page + 1) * size));
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim()); // the apiCode route's Gson sends 1 as 1.0
        } catch (Exception e) {
            return -1;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
