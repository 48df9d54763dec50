package com.brirador.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's codes for tasks, undertake inspection, house check, house review, door
 * opening and home visits. "task_tasks" holds the tasks (FollowUserID deals, CreateUserID started,
 * SendUserID assigned; TaskStatus 0 未处理, 1 跟进中, 2 已完成, 3 已反馈, which the
 * list filter sends plus 2) and "task_steps" their steps (TaskID); "task_undertake_*" the undertake
 * records, their parent items and items; "task_visit*" the home visits, houses and survey plans;
 * "task_hgj_*" the HGJ service's apps, projects, house reviews and doors; "task_house_*" the
 * house-check communities, batches, rooms and problems. The HGJ and check-house calls are path
 * routes (see StubServer).
 */
class CodesTask {

    static final String[] STATUS = {"未处理", "跟进中", "已完成", "已反馈"};

    static void register(Map<String, Codes.Op> codes) {
        // tasks: desk counters, list, detail with steps, new task, add/delete a step, reassign, deal users
        codes.put("6224", Codes.counts("DBToDOCount=task_tasks|FollowUserID=UserID|TaskStatus:0",
                "DBDoingCount=task_tasks|FollowUserID=UserID|TaskStatus:1",
                "FQToDoCount=task_tasks|CreateUserID=UserID|TaskStatus:0",
                "FQDoingCount=task_tasks|CreateUserID=UserID|TaskStatus:1",
                "FQDoneCount=task_tasks|CreateUserID=UserID|TaskStatus:2"));
        codes.put("6221", CodesTask::tasks);
        codes.put("6202", CodesTask::task);
        codes.put("6223", CodesTask::newTask);
        codes.put("6211", CodesTask::step);
        codes.put("6212", c -> {
            Codes.delete("task_steps", "ID").run(c);
            return CodesMatter.result(1, "删除成功");
        });
        codes.put("6204", CodesTask::assign);
        codes.put("6214", Codes.list("users"));
        // undertake inspection: counters, records of the checker, parent ids, a parent with its details, upload
        codes.put("6908", CodesTask::undertakeCounts);
        codes.put("6902", Codes.list("task_undertake_records", "CheckUserID", "SubmitStatus", "DepartmentID"));
        codes.put("6903", Codes.list("task_undertake_parents", "RecordID=UnderTakeRecordID"));
        codes.put("6904", c -> {
            List<Object> out = new ArrayList<>();
            for (JSONObject p : Codes.select("task_undertake_parents", Codes.specs("RecordID=UnderTakeRecordID", "ParentID"), c)) {
                JSONObject r = new JSONObject(true);
                r.putAll(p);
                r.put("RecordDetailList", Codes.select("task_undertake_details", Codes.specs("RecordID=UnderTakeRecordID", "ParentID"), c));
                out.add(r);
            }
            return out;
        });
        codes.put("6905", Codes.update("task_undertake_details", "ID"));
        // home visits (apiCode route): a house's survey info, start a visit, the visits of a precinct, the survey, its answers
        codes.put("6801", Codes.list("task_visit_houses", "HouseID"));
        codes.put("6802", CodesTask::startVisit);
        // HGJ (plain JSON paths): token, our precinct (element 0) → its HGJ project, pending house reviews, Bluetooth doors
        codes.put("hgj/oauth/token", CodesTask::hgjToken);
        codes.put("hgj/community/convert", c -> {
            JSONObject m = Codes.one("task_hgj_communities", "precinctId", String.valueOf(Codes.toInt(c.s("id"))));
            if (m == null) throw new Codes.Refuse("-1", "未找到对应项目");
            return m;
        });
        codes.put("hgj/house/customerList", Codes.list("task_hgj_customers", "communityId", "reviewStatus:0"));
        codes.put("hgj/house/review", CodesTask::hgjReview);
        codes.put("hgj/door/bleList", Codes.list("task_hgj_doors", "communityId"));
        // house check (plain JSON paths): SSO, the user's communities and batches of a stage, a batch's progress, problem lists
        String ch = "api/checkhouse/";
        codes.put("api/oauth/sso", CodesTask::sso);
        codes.put(ch + "loadCheckUserTotalCommunity", Codes.list("task_house_communities", "checkStages=checkStage"));
        codes.put(ch + "loadRandomUserTotalCommunity", Codes.list("task_house_communities", "checkStages=checkStage"));
        codes.put(ch + "getCheckUserBatchList", Codes.list("task_house_batches", "checkStage", "projectId", "projectPhaseid"));
        codes.put(ch + "getRandomUserBatchList", Codes.list("task_house_batches", "checkStage", "projectId", "projectPhaseid"));
        codes.put(ch + "getHouseStateByBatchId", CodesTask::houseState);
        codes.put(ch + "getBuildingList", c -> {
            java.util.Map<String, JSONObject> buildings = new java.util.LinkedHashMap<>();
            for (JSONObject r : Codes.select("task_house_rooms", Codes.specs("batchId"), c)) {
                JSONObject b = new JSONObject(true);
                b.put("houseId", r.get("buildingId"));
                b.put("houseName", r.get("buildingName"));
                buildings.put(r.getString("buildingId"), b);
            }
            return new ArrayList<Object>(buildings.values());
        });
        codes.put(ch + "getRoomList", c -> {
            List<JSONObject> rooms = Codes.select("task_house_rooms", Codes.specs("batchId", "buildingId=houseId"), c);
            List<Object> states = new ArrayList<>();
            for (int state = 1; state <= 4; state++) {
                int n = 0;
                for (JSONObject r : rooms) if (r.getIntValue("checkHouseState") == state) n++;
                JSONObject count = new JSONObject();
                count.put("stateNum", n);
                states.add(count);
            }
            JSONObject r = new JSONObject(true);
            r.put("houselist", rooms);
            r.put("houseStateList", states);
            return r;
        });
        codes.put(ch + "getBuildingProblemList", c -> problems(c, Codes.select("task_house_problems", Codes.specs("batchId"), c)));
        codes.put(ch + "getCheckProblemById", c -> problem(c));
        // room detail and new problem: a room's problems on its floor plans, the pickers' lists, a new problem
        codes.put(ch + "getRoomProblemList", CodesTask::roomProblems);
        codes.put(ch + "getRoomModelInfo", Codes.list("task_house_layouts", "houseId"));
        codes.put(ch + "getRoomPartList", Codes.list("task_house_parts"));
        codes.put(ch + "getTargetListByBatchId", Codes.list("task_house_targets", "batchId=id"));
        codes.put(ch + "getProblemAttentionList", Codes.list("task_house_attentions", "targetId=id"));
        codes.put(ch + "getResponseDepartmentList", Codes.list("task_house_units", "projectId", "unitType"));
        codes.put(ch + "createProblem", CodesTask::createProblem);
        codes.put(ch + "processProblem", c -> progress(c, 1, 5, 5, 3, 4));
        codes.put(ch + "recheckProblem", c -> progress(c, 2, 6, 6, 2, 4));
        codes.put(ch + "randomCheckProblem", c -> progress(c, 3, 6, 6, 2, 4));
        // a room's check finished (its state follows its least advanced problem), the house received with its proof file
        codes.put(ch + "completeCheckHouse", c -> {
            JSONObject room = room(c);
            int state = 4;
            for (JSONObject p : Codes.select("task_house_problems", Codes.specs("batchId", "houseId"), c)) state = Math.min(state, p.getIntValue("problemState2") - 2);
            room.put("checkstate", 1);
            room.put("checkHouseState", state);
            return 1;
        });
        codes.put(ch + "receiveHouse", c -> {
            JSONObject room = room(c);
            if (room.getIntValue("takeHouseState") == 2) throw new Codes.Refuse("-1", "该房屋已收房");
            room.put("takeHouseState", 2);
            room.put("takehouseFileid", Codes.toInt(c.s("takehouseFileid")));
            return 1;
        });
        codes.put(ch + "file/upload", CodesTask::upload);
        codes.put(ch + "getCheckHouseUnReadCount", c -> new ArrayList<Object>(toDeal(c)));
        codes.put(ch + "getCheckHouseProblemListForUser", c -> problems(c, toDeal(c)));
        codes.put("6803", Codes.list("task_visits", "PrecinctID=HouseID", "CustomerName~CustomerInfo", "SurveyStatus"));
        codes.put("6804", c -> {
            JSONObject v = Codes.one("task_visits", "SurveyObjectID", String.valueOf(Codes.toInt(c.s("SurveyObjectID"))));
            if (v == null) throw new Codes.Refuse("-1", "走访对象不存在");
            JSONObject r = new JSONObject(true);
            r.putAll(Codes.one("task_visit_plans", "SurveyPlanID", v.getString("SurveyPlanID")));
            r.putAll(v);
            return Codes.listOf(r);
        });
        codes.put("6805", c -> {
            JSONObject v = Codes.one("task_visits", "SurveyObjectID", String.valueOf(Codes.toInt(c.s("SurveyObjectID"))));
            if (v == null) throw new Codes.Refuse("-1", "走访对象不存在");
            v.putAll(c.map);
            v.put("SurveyStatus", "已拜访");
            v.put("OpName", Codes.one("users", "UserId", c.s("UserID")).get("UserName"));
            v.put("OpDate", Codes.now());
            return new ArrayList<>();
        });
    }

    /** the user of the last SSO login (the check-house service's session) */
    static JSONObject sso = new JSONObject();

    /** api/oauth/sso: the token is AES(account#userId#yyyyMMddHHmmss); the account must be the user's */
    static Object sso(Codes.Call c) {
        String[] t;
        try {
            t = StubServer.decrypt(c.s("token")).split("#");
        } catch (Exception e) {
            throw new Codes.Refuse("401", "token无效");
        }
        JSONObject acc = Codes.one("accounts", "UserId", t.length == 3 ? t[1] : null);
        if (acc == null || !acc.getString("Account").equals(t[0])) throw new Codes.Refuse("401", "用户不存在");
        sso = new JSONObject(true);
        sso.put("token", java.util.UUID.randomUUID().toString().replace("-", ""));
        sso.put("userAccount", t[0]);
        sso.put("userId", Long.parseLong(t[1]));
        return sso;
    }

    /** getHouseStateByBatchId: room progress (checkHouseState 1 to check, 2 to rectify, 3 rectified, 4 passed; takeHouseState 1 to take, 2 taken) and problem counts of the batch */
    static Object houseState(Codes.Call c) {
        int[] rooms = new int[8];
        for (JSONObject r : Codes.select("task_house_rooms", Codes.specs("batchId=id"), c)) {
            rooms[r.getIntValue("checkHouseState")]++;
            rooms[5 + r.getIntValue("takeHouseState")]++;
        }
        int all = Math.max(1, rooms[1] + rooms[2] + rooms[3] + rooms[4]);
        JSONObject s = new JSONObject(true);
        s.put("waitRoomCount", rooms[1]);
        s.put("mendingRoomCount", rooms[2] + rooms[3]);
        s.put("passedRoomCount", rooms[4]);
        s.put("checkedRoomCount", all - rooms[1]);
        s.put("waitTakeRoomCount", rooms[6]);
        s.put("takedRoomCount", rooms[7]);
        s.put("finishedPercent", (all - rooms[1]) * 100 / all);
        s.put("passedPercent", rooms[4] * 100 / all);
        s.put("takedPercent", rooms[7] * 100 / all);
        Codes.Call b = new Codes.Call(c.code, batch(c));
        JSONObject p = (JSONObject) problems(b, Codes.select("task_house_problems", Codes.specs("batchId"), b));
        s.put("totalProblemCount", p.get("totalCount"));
        s.put("waitMendProblemCount", p.get("waitRepairCount"));
        s.put("mendedProblemCount", p.get("hasRepairedCount"));
        s.put("passedProblemCount", p.get("hasclosedCount"));
        return s;
    }

    static JSONObject batch(Codes.Call c) {
        JSONObject m = new JSONObject();
        m.put("batchId", c.s("id"));
        return m;
    }

    /** the SSO user's problems of the stage (if asked) to deal with: to repair (mendUserid) or to recheck (checkUserid) */
    static List<JSONObject> toDeal(Codes.Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : Codes.select("task_house_problems", Codes.specs("checkStage"), c)) {
            if (p.getIntValue("problemState2") == 4 && sso.getLongValue("userId") == p.getLongValue("mendUserid")
                    || p.getIntValue("problemState2") == 5 && sso.getLongValue("userId") == p.getLongValue("checkUserid")) out.add(p);
        }
        return out;
    }

    /** a page (pageNum from 1) of the problems in the state stateType (problemState2; none = all), with the counts per state */
    static Object problems(Codes.Call c, List<JSONObject> all) {
        List<JSONObject> rows = new ArrayList<>();
        int[] n = new int[7];
        for (JSONObject p : all) {
            n[p.getIntValue("problemState2")]++;
            if (Codes.isEmpty(c.s("stateType")) || Codes.toInt(c.s("stateType")) == p.getIntValue("problemState2")) rows.add(p);
        }
        int size = Codes.toInt(c.s("pageSize")), page = Codes.toInt(c.s("pageNum")) - 1;
        JSONObject r = new JSONObject(true);
        r.put("hasNextPage", size > 0 && page >= 0 && rows.size() > (page + 1) * size);
        rows = Codes.page(rows, size, page);
        r.put("totalCount", all.size());
        r.put("waitRepairCount", n[4]);
        r.put("hasRepairedCount", n[5]);
        r.put("hasclosedCount", n[6]);
        r.put("problemList", rows);
        return r;
    }

    /** getRoomProblemList: all problems of the room (houseId) with their counts, checkState, and the room's floor plans with the marks per problemState2 */
    static Object roomProblems(Codes.Call c) {
        List<JSONObject> mine = Codes.select("task_house_problems", Codes.specs("batchId", "houseId"), c);
        JSONObject r = (JSONObject) problems(new Codes.Call(c.code, new JSONObject()), mine);
        JSONObject room = Codes.one("task_house_rooms", "houseId", String.valueOf(Codes.toInt(c.s("houseId"))));
        r.put("checkState", room == null ? 0 : room.getIntValue("checkstate"));
        List<Object> plans = new ArrayList<>();
        for (JSONObject l : Codes.select("task_house_layouts", Codes.specs("houseId"), c)) {
            java.util.Map<Integer, JSONObject> byState = new java.util.TreeMap<>();
            for (JSONObject p : mine) {
                for (Object o : p.getJSONArray("checkRersultxyList") == null ? new JSONArray() : p.getJSONArray("checkRersultxyList")) {
                    if (((JSONObject) o).getIntValue("layoutimgId") != l.getIntValue("layoutImgId")) continue;
                    JSONObject s = byState.computeIfAbsent(p.getIntValue("problemState2"), k -> new JSONObject(true));
                    s.put("problemState", p.getIntValue("problemState2"));
                    if (!s.containsKey("xyList")) s.put("xyList", new JSONArray());
                    s.getJSONArray("xyList").add(o);
                }
            }
            JSONObject f = new JSONObject(true);
            f.putAll(l);
            f.put("layoutProblemXy", new ArrayList<Object>(byState.values()));
            plans.add(f);
        }
        r.put("problemXYList", plans);
        return r;
    }

    /** createProblem: a new problem of the SSO user, dispatched (已派单, to repair) to the unit's mender when a unit is given */
    static Object createProblem(Codes.Call c) {
        JSONObject room = Codes.one("task_house_rooms", "houseId", String.valueOf(Codes.toInt(c.s("houseId"))));
        JSONObject target = Codes.one("task_house_targets", "id", String.valueOf(Codes.toInt(c.s("targetId"))));
        JSONObject std = Codes.one("task_house_attentions", "id", String.valueOf(Codes.toInt(c.s("standardProblemid"))));
        JSONObject part = Codes.one("task_house_parts", "position", String.valueOf(Codes.toInt(c.s("housePositionid"))));
        if (room == null || target == null || std == null || part == null) throw new Codes.Refuse("-1", "房间、部位、查验对象或标准问题不存在");
        JSONObject unit = Codes.one("task_house_units", "id", String.valueOf(Codes.toInt(c.s("mendUnitid"))));
        JSONObject project = Codes.one("task_house_communities", "projectId", String.valueOf(Codes.toInt(c.s("projectId"))));
        JSONObject p = new JSONObject(true);
        p.putAll(c.map);
        p.put("id", Codes.db().nextId("task_house_problems", "id"));
        p.put("houseFullName", (project == null ? "" : project.getString("projectName")) + room.getString("buildingName") + room.getString("houseName"));
        p.put("housePositionName", part.get("positionName"));
        p.put("targetName", target.get("checktargetName"));
        p.put("checkUserid", sso.get("userId"));
        p.put("checkUsername", Codes.one("users", "UserId", sso.getString("userId")).get("UserName"));
        p.put("checkTime", Codes.now());
        p.put("standardProblemCode", std.get("problemCode"));
        p.put("standardProblemContent", std.get("problemContent"));
        p.put("standardProblemLevel", std.get("problemLevelName"));
        p.put("standardProblemType", std.get("problemTypeName"));
        p.put("mendUnitName", unit == null ? null : unit.get("unitName"));
        p.put("mendUserid", unit == null ? null : unit.get("mendUserid"));
        p.put("problemState", unit == null ? 1 : 2);
        p.put("problemState2", 4);
        p.put("problemStateName", unit == null ? "未派单" : "已派单");
        p.put("fileList", new JSONArray());
        p.put("checkresultProcessList", new JSONArray());
        Codes.db().get("task_house_problems").add(p);
        return 1;
    }

    static JSONObject room(Codes.Call c) {
        List<JSONObject> rooms = Codes.select("task_house_rooms", new Codes.Filter[]{Codes.required("batchId"), Codes.required("houseId")}, c);
        if (rooms.isEmpty()) throw new Codes.Refuse("-1", "房间不存在");
        return rooms.get(0);
    }

    /**
     * file/upload: the multipart body (as it came, in ISO-8859-1, or else parsed as form fields and
     * put back together); its part "file" is stored as a "files" record. Replies [{fileId, fileUrl}].
     */
    static Object upload(Codes.Call c) {
        StringBuilder body = new StringBuilder(c.data instanceof String ? (String) c.data : "");
        for (Map.Entry<String, Object> e : c.map.entrySet()) body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?s)filename=\"([^\"]*)\".*?\r\n\r\n(.*)\r\n--").matcher(body);
        if (!m.find()) throw new Codes.Refuse("-1", "没有上传文件");
        JSONObject f = new JSONObject(true);
        f.put("ID", Codes.db().nextId("files", "ID"));
        f.put("FileName", m.group(1));
        byte[] bytes = m.group(2).getBytes(c.data instanceof String ? java.nio.charset.StandardCharsets.ISO_8859_1 : java.nio.charset.StandardCharsets.UTF_8);
        f.put("Size", bytes.length);
        Codes.db().get("files").add(f);
        Codes.db().bytes.put(f.getLong("ID"), bytes);
        JSONObject r = new JSONObject(true);
        r.put("fileId", f.get("ID"));
        r.put("fileUrl", "imgshow.aspx?ID=" + f.get("ID"));
        return Codes.listOf(r);
    }

    static JSONObject problem(Codes.Call c) {
        JSONObject p = Codes.one("task_house_problems", "id", String.valueOf(Codes.toInt(c.s("id"))));
        if (p == null) throw new Codes.Refuse("-1", "问题不存在");
        return p;
    }

    /**
     * process/recheck/random check of a problem (cehckresultProcess {processResult 1 passes, else
     * fails; processMemo}): adds the step of processType and moves it to the given (problemState,
     * problemState2) on pass or on fail; a rectify's fail (2) is a rollback (processType 4).
     */
    static Object progress(Codes.Call c, int processType, int passState, int passState2, int failState, int failState2) {
        JSONObject p = problem(c), step = c.map.getJSONObject("cehckresultProcess");
        boolean pass = step != null && Codes.toInt(step.getString("processResult")) == 1;
        JSONObject r = new JSONObject(true);
        if (step != null) r.putAll(step);
        r.put("processType", processType == 1 && !pass ? 4 : processType);
        r.put("processResult", pass ? 1 : 2);
        r.put("processUsername", Codes.one("users", "UserId", sso.getString("userId")).get("UserName"));
        r.put("processTime", Codes.now());
        p.getJSONArray("checkresultProcessList").add(r);
        p.put("problemState", pass ? passState : failState);
        p.put("problemState2", pass ? passState2 : failState2);
        p.put("problemStateName", new String[]{"", "未派单", "已派单", "已退回", "待修复", "已修复", "已通过"}[p.getIntValue("problemState")]);
        if (processType == 3) p.put("randomCheckResult", pass ? 1 : 2);
        return 1;
    }

    /** hgj/oauth/token: a new access token for a known app key and secret */
    static Object hgjToken(Codes.Call c) {
        for (JSONObject a : Codes.db().get("task_hgj_apps")) {
            if (a.getString("appKey").equals(c.s("appKey")) && a.getString("appSecret").equals(c.s("appSecret"))) {
                JSONObject t = new JSONObject(true);
                t.put("accessToken", java.util.UUID.randomUUID().toString().replace("-", ""));
                Codes.db().get("task_hgj_tokens").add(t);
                return t;
            }
        }
        throw new Codes.Refuse("401", "appKey或appSecret错误");
    }

    /** hgj/house/review: status 1 passes the pending review, 2 refuses it */
    static Object hgjReview(Codes.Call c) {
        JSONObject h = Codes.one("task_hgj_customers", "id", String.valueOf(Codes.toInt(c.s("id"))));
        if (h == null || h.getIntValue("reviewStatus") != 0) throw new Codes.Refuse("-1", "没有待审核的记录");
        int status = Codes.toInt(c.s("status")) == 1 ? 1 : 2;
        h.put("reviewStatus", status);
        JSONObject name = new JSONObject();
        name.put("name", status == 1 ? "已通过" : "已拒绝");
        h.put("status", name);
        return 1;
    }

    /** 6802: a new visit of the house's customer (CustomerType 1 业主, 2 租户), not yet visited */
    static Object startVisit(Codes.Call c) {
        JSONObject h = Codes.one("task_visit_houses", "HouseID", String.valueOf(Codes.toInt(c.s("HouseID"))));
        if (h == null) throw new Codes.Refuse("-1", "房屋不存在");
        JSONObject v = new JSONObject(true);
        v.putAll(c.map);
        v.put("SurveyObjectID", Codes.db().nextId("task_visits", "SurveyObjectID"));
        v.put("PrecinctID", h.get("PrecinctID"));
        v.put("HouseID", h.get("HouseID"));
        v.put("HouseName", h.get("HouseName"));
        v.put("SurveyPlanID", Codes.toInt(c.s("SurveyPlanID")));
        v.put("CustomerType", Codes.toInt(c.s("CustomerType")) == 2 ? "租户" : "业主");
        v.put("HouseStatus", Codes.toInt(c.s("HouseStatus")) == 1 ? "空置" : "居住");
        v.put("SurveyStatus", "未拜访");
        h.put("IsSurveied", 1);
        Codes.db().get("task_visits").add(v);
        return Codes.listOf(v);
    }

    /** 6908: the checker's open and done records, CheckRate = done / all; open rechecks and revisions of the user */
    static Object undertakeCounts(Codes.Call c) {
        JSONObject r = (JSONObject) ((List) Codes.counts("CheckUnCompCount=task_undertake_records|CheckUserID=UserID|SubmitStatus:0",
                "CheckCompCount=task_undertake_records|CheckUserID=UserID|SubmitStatus:1",
                "ReCheckUnCompCount=task_undertake_records|ReCheckUserID=UserID|IsRechecked:0",
                "ReviseUnCompCount=task_undertake_records|ReviseUserID=UserID|IsRevised:0").run(c)).get(0);
        int all = r.getIntValue("CheckUnCompCount") + r.getIntValue("CheckCompCount");
        r.put("CheckRate", all == 0 ? 0 : r.getDoubleValue("CheckCompCount") / all);
        return Codes.listOf(r);
    }

    /** 6221: the user's tasks of the list TaskState (1/2 dealt by, 3 started by, 4 assigned by), filtered, newest first when OrderBy 1 */
    static Object tasks(Codes.Call c) {
        String[] who = {"FollowUserID", "FollowUserID", "CreateUserID", "SendUserID"};
        int state = Math.max(1, Math.min(4, Codes.toInt(c.s("TaskState"))));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : Codes.db().get("task_tasks")) {
            if (!t.getString(who[state - 1]).equals(c.s("UserID"))) continue;
            if (Codes.toInt(c.s("TaskStatus")) > 0 && Codes.toInt(c.s("TaskStatus")) - 2 != t.getIntValue("TaskStatus")) continue;
            if (Codes.toInt(c.s("IsDelay")) >= 0 && Codes.toInt(c.s("IsDelay")) < 2 && Codes.toInt(c.s("IsDelay")) != t.getIntValue("IsDelay")) continue;
            if (Codes.toInt(c.s("TaskTag")) > 0 && Codes.toInt(c.s("TaskTag")) != t.getIntValue("TaskLayer")) continue;
            rows.add(t);
        }
        c.count = rows.size();
        int size = Codes.toInt(c.s("PageSize")), page = Codes.toInt(c.s("PageIndex"));
        rows = Codes.page(rows, size, page);
        return new ArrayList<>(rows);
    }

    /** 6202: the task with its StepList and FileList */
    static Object task(Codes.Call c) {
        JSONObject t = Codes.one("task_tasks", "ID", c.s("ID"));
        if (t == null) throw new Codes.Refuse("-1", "任务不存在");
        JSONObject r = new JSONObject(true);
        r.putAll(t);
        r.put("StepList", Codes.select("task_steps", Codes.specs("TaskID=ID"), c));
        r.put("FileList", Codes.select("files", Codes.specs("ServerTableID=ID", "FileKind:71"), c));
        return Codes.listOf(r);
    }

    /** 6223: saves the new tasks (a list) as 未处理, created by the user, with the name of their project (HouseID); replies Code = the new ID */
    static Object newTask(Codes.Call c) {
        List<Object> out = new ArrayList<>();
        List<Object> items = c.data instanceof JSONArray ? (JSONArray) c.data : Codes.listOf(c.map);
        for (Object o : items) {
            JSONObject t = new JSONObject(true);
            t.putAll((JSONObject) o);
            t.put("ID", Codes.db().nextId("task_tasks", "ID"));
            t.put("TaskStatus", 0);
            t.put("TaskStatusName", STATUS[0]);
            t.put("CreateDate", Codes.now());
            if (!t.containsKey("CreateUserID") || t.getLongValue("CreateUserID") == 0) t.put("CreateUserID", t.get("SendUserID"));
            JSONObject house = Codes.one("resources", "ID", t.getString("HouseID"));
            if (house != null) t.put("HouseName", house.get("HouseName"));
            Codes.db().get("task_tasks").add(t);
            out.addAll(CodesMatter.result(t.getIntValue("ID"), "保存成功"));
        }
        return out;
    }

    /** 6211: saves a step; the task takes its StepStatus (1 跟进中, 2 已完成, 3 已反馈) */
    static Object step(Codes.Call c) {
        JSONObject t = Codes.one("task_tasks", "ID", c.s("TaskID"));
        if (t == null) throw new Codes.Refuse("-1", "任务不存在");
        JSONObject s = new JSONObject(true);
        s.putAll(c.map);
        s.put("ID", Codes.db().nextId("task_steps", "ID"));
        s.put("OpDate", Codes.now());
        Codes.db().get("task_steps").add(s);
        int status = Math.max(0, Math.min(3, s.getIntValue("StepStatus")));
        t.put("TaskStatus", status);
        t.put("TaskStatusName", STATUS[status]);
        return Codes.listOf(s);
    }

    /** 6204: hands the task from FromUserID to ToUserID and replies the "指派任务" step */
    static Object assign(Codes.Call c) {
        JSONObject t = Codes.one("task_tasks", "ID", c.s("ID"));
        JSONObject to = Codes.one("users", "UserId", c.s("ToUserID"));
        if (t == null || to == null) throw new Codes.Refuse("-1", "任务或处理人不存在");
        t.put("FollowUserID", to.get("UserId"));
        t.put("FollowUserName", to.get("UserName"));
        t.put("SendUserID", Codes.toInt(c.s("FromUserID")));
        JSONObject s = new JSONObject(true);
        s.put("ID", Codes.db().nextId("task_steps", "ID"));
        s.put("TaskID", t.get("ID"));
        s.put("StepName", "指派任务");
        s.put("StepStatus", 1);
        s.put("OpUserID", to.get("UserId"));
        s.put("OpUserName", to.get("UserName"));
        s.put("OpDate", Codes.now());
        Codes.db().get("task_steps").add(s);
        return Codes.listOf(s);
    }
}
