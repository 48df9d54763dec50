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
 * DepartmentID), "assets_use_bills" / "assets_back_bills" the borrow and return bills of a precinct.
 * Warehouses: "warehouse_stores" (IsAssets 1 = an assets warehouse), "warehouse_params" the
 * authority switch (TypeID) and the business kinds (Type), "warehouse_in_bills" the in-store bills.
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
        // stock counts of an assets warehouse
        codes.put("3050121", listIn("assets_count_plans", "PageIndex", new String[]{"StoreHouseId", "PlanName~PlanName"},
                "SchemeStatus", "InventoryType"));
        // materials warehouse: the warehouses, the authority switch, business kinds, in-store bills
        codes.put("6000101", Codes.list("warehouse_stores", "IsAssets:0"));
        codes.put("3050001", Codes.list("warehouse_stores", "IsAssets:1"));
        codes.put("64", Codes.list("warehouse_params", "TypeID"));
        codes.put("6000100", Codes.list("warehouse_params", "Type"));
        codes.put("6000306", Codes.list("warehouse_in_bills", "StoreHouseID", "BillNo~BillNo", "BusinessFlag").from1());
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
