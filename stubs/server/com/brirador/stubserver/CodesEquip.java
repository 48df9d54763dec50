package com.brirador.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's codes for equipment inspection (设备巡检) and maintenance (设备维保), and
 * their building versions (the same codes prefixed "Build", on the "equip_build_" collections).
 * "equip_inspect_tasks" holds the inspection tasks of a user (TaskUserID) by day (TaskDate) and
 * precinct; "equip_inspect_plans" their equipment (TaskID); "equip_inspect_items" the check items of
 * a plan (InspectPlanID). "equip_maintain_plans" holds maintenance plans (ChargeUserID, and
 * MonitorUserID for the recheck) with their ItemList and MaterialList inside; "equip_materials" the
 * material picker's rows, each under its ParentID: classes (ID 0, own MaterialClassID) under their
 * parent class (0 = the top level), materials under their class; "equip_infos" the equipment records
 * with their lists; "equip_docs" the documents of an equipment (EquipID). Their settings for 9904
 * (304540 the maintenance material mode, 304568 the equipment-document switch) are rows of the
 * common "params".
 */
class CodesEquip {

    static void register(Map<String, Codes.Op> codes) {
        register(codes, "", "equip_");
        register(codes, "Build", "equip_build_");
    }

    private static void register(Map<String, Codes.Op> codes, String p, String c) {
        // inspection: the user's tasks of a day, tasks / plans / items by Condition, uploads
        put(codes, ofDay(Codes.list(c + "inspect_tasks", "TaskUserID", "PrecinctID=HouseID")), p + "203101");
        put(codes, Codes.list(c + "inspect_tasks"), p + "203102");
        put(codes, Codes.list(c + "inspect_plans"), p + "203111", p + "203112");
        put(codes, Codes.save(c + "inspect_plans", "ID"), p + "203113");
        put(codes, Codes.list(c + "inspect_items"), p + "203122");
        put(codes, Codes.save(c + "inspect_items", "ID"), p + "203123");
        put(codes, Codes.update(c + "inspect_items", "ID", "ServicesID", "IsReport"), p + "203124");
        // equipment record and its documents
        put(codes, Codes.get(c + "infos", "ID"), p + "2037");
        put(codes, Codes.list(c + "docs", "EquipID=ID"), p + "204001");
        // maintenance: ids of the user's plans, plans by ids, upload, materials, service order
        put(codes, Codes.list(c + "maintain_plans", "ChargeUserID"), p + "203010");
        put(codes, byIds(c + "maintain_plans"), p + "203011");
        put(codes, Codes.save(c + "maintain_plans", "ID"), p + "203012", p + "203021");
        put(codes, Codes.list(c + "materials", "ParentID=MaterialClassID"), p + "203013");
        put(codes, Codes.update(c + "maintain_plans", "ID", "ServiceID"), p + "203014");
        // recheck: the plans the user spot-checks
        put(codes, Codes.list(c + "maintain_plans", "MonitorUserID=ReCheckUserID"), p + "203020");
        // the equipment (building) picker of a new service order: the classes ("equip_classes") under
        // ParentID, the records of a class (their ClassID)
        put(codes, Codes.list(c + "classes", "ParentID"), p + "204003");
        put(codes, picked(c + "infos", p.isEmpty() ? "Equip" : "Build"), p + "204004");
    }

    /**
     * p204004: the records of ClassID and of HouseID (each when above 0) whose name holds the asked
     * name, as the picker's rows {kID, kName, kCode} (k "Equip" or "Build")
     */
    static Codes.Op picked(final String col, final String k) {
        return c -> {
            List<String> f = new ArrayList<>(Arrays.asList(k + "Name~" + k + "Name"));
            if (Codes.toInt(c.s("ClassID")) > 0) f.add("ClassID");
            if (Codes.toInt(c.s("HouseID")) > 0) f.add("HouseID");
            List<Object> out = new ArrayList<>();
            for (JSONObject rec : Codes.select(col, Codes.specs(f.toArray(new String[0])), c)) {
                JSONObject r = new JSONObject(true);
                r.put(k + "ID", rec.get("ID"));
                r.put(k + "Name", rec.get(k + "Name"));
                r.put(k + "Code", rec.get(k + "ID"));
                out.add(r);
            }
            return out;
        };
    }

    static void put(Map<String, Codes.Op> codes, Codes.Op op, String... names) {
        for (String n : names) codes.put(n, op);
    }

    /** the records whose ID is in the request's comma list "IDs" */
    static Codes.Op byIds(final String col) {
        return c -> {
            List<String> ids = Arrays.asList(String.valueOf(c.s("IDs")).replace(" ", "").split(","));
            List<Object> out = new ArrayList<>();
            for (JSONObject rec : Codes.db().get(col)) {
                if (ids.contains(rec.getString("ID"))) out.add(rec);
            }
            return out;
        };
    }

    /** the listed tasks dated on the request's day (TaskDate "yyyy-MM-dd HH:mm:ss") */
    static Codes.Op ofDay(final Codes.Op list) {
        return c -> {
            String day = String.valueOf(c.s("TaskDate"));
            day = day.substring(0, Math.min(10, day.length()));
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) list.run(c)) {
                if (String.valueOf(((JSONObject) o).get("TaskDate")).startsWith(day)) out.add(o);
            }
            c.count = out.size();
            return out;
        };
    }
}
