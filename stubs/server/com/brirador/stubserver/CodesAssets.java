package com.brirador.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's codes for fixed assets, the assets warehouse and the materials warehouse.
 * "assets_checks" holds the asset counts of a user (UserID, Status 0 counting / 1 done),
 * "assets_check_items" the assets of a count (InventoryID) with their results; "assets" the asset
 * cards and "assets_processes" their history (AssetsID). Assets warehouse: "assets_menus" the
 * functions a user may use, "assets_stock" the assets held (Category 2 low-value, 3 fixed; UserID,
 * DepartmentID), "assets_use_bills" / "assets_back_bills" the borrow and return bills of a precinct,
 * "assets_in_bills" the in-store bills of an assets warehouse (StoreHouseId).
 * Warehouses: "warehouse_stores" (IsAssets 1 = an assets warehouse), "warehouse_params" the
 * authority switch (TypeID) and the business kinds (Type); of a warehouse (StoreHouseID):
 * "warehouse_in_bills" / "warehouse_out_bills" the in- and out-store bills (BillType 0 / 1),
 * "warehouse_apply_bills" the goods applications, "warehouse_return_bills" the returns,
 * "warehouse_bill_lines" the lines of a bill (StoreHouseBillID), "warehouse_goods" the stock
 * (IsCommon 1 = a common good); "warehouse_material_types" the material classes (ParentID),
 * "warehouse_verifiers" the reviewers a bill may go to (MenuID), "warehouse_companies" the suppliers.
 */
class CodesAssets {

    static void register(Map<String, Codes.Op> codes) {
        // fixed-asset count: the user's counts, the ids and the rows of a count, the results
        codes.put("6001", Codes.list("assets_checks"));
        codes.put("6002", Codes.list("assets_check_items"));
        codes.put("6003", Codes.list("assets_check_items"));
        codes.put("6004", Codes.update("assets_check_items", "ID"));
        // an asset looked up by its QR code: its card and its history
        codes.put("6006", Codes.get("assets", "ID"));
        codes.put("6005", Codes.list("assets_processes", "AssetsID=ID"));
        // assets warehouse home: the user's functions and the figures of his or his department's assets
        codes.put("3050140", Codes.list("assets_menus", "UserID"));
        codes.put("3050011", CodesAssets::figures);
        codes.put("3050126", listIn("assets_use_bills", "PageNum", new String[]{"HouseId", "BillNo~BillNo"}, "CheckStatus"));
        codes.put("3050134", listIn("assets_back_bills", "PageNum", new String[]{"HouseId", "BillNo~BillNo"}, "CheckStatus"));
        // the assets held by the user or department (3050010) or in a warehouse (3050017)
        codes.put("3050010", CodesAssets::stock);
        codes.put("3050017", CodesAssets::stock);
        // the in-store bills of an assets warehouse
        codes.put("3050015", listIn("assets_in_bills", "PageNum", new String[]{"StoreHouseId", "BillNo~BillNo", "BusType"}));
        // stock counts of an assets warehouse
        codes.put("3050121", listIn("assets_count_plans", "PageIndex", new String[]{"StoreHouseId", "PlanName~PlanName"},
                "SchemeStatus", "InventoryType"));
        // materials warehouse: the warehouses, the authority switch, business kinds, in-store bills
        codes.put("6000101", Codes.list("warehouse_stores", "IsAssets:0"));
        codes.put("3050001", Codes.list("warehouse_stores", "IsAssets:1"));
        codes.put("64", Codes.list("warehouse_params", "TypeID"));
        codes.put("6000100", Codes.list("warehouse_params", "Type"));
        codes.put("6000306", Codes.list("warehouse_in_bills", "StoreHouseID", "BillNo~BillNo", "BusinessFlag", "IsCheck=CheckStage").from1());
        codes.put("6000301", saveBill("warehouse_in_bills", "RK-"));
        // out-store bills, goods applications and returns of the chosen warehouse, and their saves
        codes.put("6000325", Codes.list("warehouse_out_bills", "StoreHouseID", "BillNo~BillNo", "BusinessFlag", "IsCheck=CheckStage").from1());
        codes.put("6000320", saveBill("warehouse_out_bills", "CK-"));
        codes.put("6000330", Codes.list("warehouse_apply_bills", "StoreHouseID", "BillNo~KeyWord").from1());
        codes.put("6000332", saveBill("warehouse_apply_bills", "SL-"));
        codes.put("6000450", Codes.list("warehouse_return_bills", "StoreHouseID", "ReturnBillNo~ReturnBillNo", "IsCheck", "BillType").from1());
        codes.put("6000453", CodesAssets::saveReturn);
        // a return starts from an in- or out-store bill of the warehouse and offers that bill's lines
        codes.put("6000452", c -> {
            List<Object> out = new ArrayList<>();
            for (String col : new String[]{"warehouse_in_bills", "warehouse_out_bills"}) {
                out.addAll(Codes.select(col, Codes.specs("StoreHouseID", "BillNo~BillNo"), c));
            }
            return out;
        });
        codes.put("6000451", Codes.list("warehouse_bill_lines", "StoreHouseBillID"));
        // verifying (CheckType 1) or un-verifying (2) the bills whose IDs are sent
        codes.put("6000307", check("warehouse_in_bills"));
        codes.put("6000326", check("warehouse_out_bills"));
        codes.put("6000333", check("warehouse_apply_bills"));
        codes.put("6000454", check("warehouse_return_bills"));
        // the stock of a warehouse (by class, name and stock state) and the material classes
        codes.put("6000200", Codes.list("warehouse_goods", "StoreHouseID", "MaterialClassID", "MaterialName~QueryCondition", "StockStatus").from1());
        codes.put("6000102", Codes.list("warehouse_material_types", "ParentID"));
        // the goods picker: goods by code (QR), the common goods and marking goods as common;
        // the suppliers and the bill reviewers
        codes.put("6000107", Codes.list("warehouse_goods", "StoreHouseID", "MaterialClassID", "MaterialCode=QueryCondition", "StockStatus").from1());
        codes.put("6000108", Codes.list("warehouse_goods", "StoreHouseID", "IsCommon:1").from1());
        codes.put("6000109", c -> {
            List<String> ids = Arrays.asList(String.valueOf(c.s("MaterialIDs")).split(","));
            for (JSONObject g : Codes.db().get("warehouse_goods")) if (ids.contains(g.getString("ID"))) g.put("IsCommon", 1);
            return new ArrayList<>();
        });
        codes.put("305004", Codes.list("warehouse_companies", "CompanyName~CompanyName").from1());
        codes.put("6000112", Codes.list("warehouse_verifiers", "MenuID", "UserName~KeyWord"));
    }

    /** 3050011: Amount and TotalMoney of the low-value (2) and fixed (3) assets of the user or department */
    static Object figures(Codes.Call c) {
        JSONObject r = new JSONObject(true);
        for (JSONObject a : Codes.select("assets_stock", Codes.specs("UserID=SearchUserID", "DepartmentID=SearchDeptID"), c)) {
            String k = a.getString("Category");
            r.put("Amount" + k, r.getDoubleValue("Amount" + k) + a.getDoubleValue("Amount"));
            r.put("TotalMoney" + k, r.getDoubleValue("TotalMoney" + k) + a.getDoubleValue("Amount") * a.getDoubleValue("Price"));
        }
        return Codes.listOf(r);
    }

    /** the assets of the user, department or warehouse whose name holds MaterialName (the app sends "null" for none), by pageNo */
    static Object stock(Codes.Call c) {
        String word = "null".equals(c.s("MaterialName")) ? null : c.s("MaterialName");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : Codes.select("assets_stock", Codes.specs("StoreHouseID", "UserID=DrawUserID", "DepartmentID=DrawDeptID"), c)) {
            if (Codes.isEmpty(word) || a.getString("MaterialName").contains(word)) out.add(a);
        }
        int size = Codes.toInt(c.s("pageSize")), page = Codes.toInt(c.s("pageNo"));
        if (size > 0 && page >= 0) out = out.subList(Math.min(out.size(), page * size), Math.min(out.size(), (page + 1) * size));
        return new ArrayList<Object>(out);
    }

    /** saves a bill (ID 0 = new); a new bill is numbered prefix + its ID */
    @SuppressWarnings("unchecked")
    static Codes.Op saveBill(final String col, final String prefix) {
        return c -> {
            List<Object> saved = (List<Object>) Codes.save(col, "ID").run(c);
            for (Object o : saved) {
                JSONObject b = (JSONObject) o;
                if (Codes.isEmpty(b.getString("BillNo"))) b.put("BillNo", prefix + b.get("ID"));
            }
            return saved;
        };
    }

    /** 6000453: saves a return (ID 0 = new) of the in- or out-store bill numbered BillNo, with that bill's warehouse and kind */
    static Object saveReturn(Codes.Call c) {
        for (String col : new String[]{"warehouse_in_bills", "warehouse_out_bills"}) {
            JSONObject bill = Codes.one(col, "BillNo", c.s("BillNo"));
            if (bill == null) continue;
            c.map.put("StoreHouseID", bill.get("StoreHouseID"));
            c.map.put("StoreHouseBillID", bill.get("ID"));
            c.map.put("BillType", bill.get("BillType"));
            if (Codes.toInt(c.s("ID")) <= 0) c.map.put("ReturnBillNo", "TH-" + Codes.db().nextId("warehouse_return_bills", "ID"));
        }
        return Codes.save("warehouse_return_bills", "ID").run(c);
    }

    /** marks the records of col whose ID is in the request's comma list IDs as checked (IsCheck 1) for CheckType 1, else unchecked (0) */
    static Codes.Op check(final String col) {
        return c -> {
            List<String> ids = Arrays.asList(String.valueOf(c.s("IDs")).split(","));
            for (JSONObject b : Codes.db().get(col)) {
                if (ids.contains(b.getString("ID"))) b.put("IsCheck", "1".equals(c.s("CheckType")) ? 1 : 0);
            }
            return new ArrayList<>();
        };
    }

    /** the records matching specs whose inFields are in the request's comma lists, paged by pageKey (from 0) */
    static Codes.Op listIn(final String col, final String pageKey, final String[] specs, final String... inFields) {
        return c -> {
            List<JSONObject> out = new ArrayList<>();
            rows:
            for (JSONObject b : Codes.select(col, Codes.specs(specs), c)) {
                for (String f : inFields) {
                    if (c.s(f) != null && !Arrays.asList(c.s(f).split(",")).contains(b.getString(f))) continue rows;
                }
                out.add(b);
            }
            c.count = out.size();
            int size = Codes.toInt(c.s("PageSize")), page = Codes.toInt(c.s(pageKey));
            if (size > 0 && page >= 0) out = out.subList(Math.min(out.size(), page * size), Math.min(out.size(), (page + 1) * size));
            return new ArrayList<Object>(out);
        };
    }
}
