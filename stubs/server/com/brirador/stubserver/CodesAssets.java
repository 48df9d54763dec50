package com.brirador.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
 * "assets_in_bills" the in-store bills of an assets warehouse (StoreHouseId), "assets_materials" the
 * assets catalogue (MaterialClassID), "assets_ems_users" the people an assets bill may go to,
 * "assets_buy_bills" the purchase bills of a precinct (HouseId) and "assets_buy_lines" their lines (BillID),
 * "assets_count_plans" the stock counts of a warehouse (SchemeStatusID 0 not open, 1 open, 2 closed) and
 * "assets_count_items" their items (PlanDetailID; InventoryState 5 not counted, 4 as booked, 3 more, 2 less).
 * Warehouses: "warehouse_stores" (IsAssets 1 = an assets warehouse), "warehouse_params" the
 * authority switch (TypeID) and the business kinds (Type 1 in-store, 2 out-store), "warehouse_uses" the
 * uses an out-store bill's goods go to; of a warehouse (StoreHouseID):
 * "warehouse_in_bills" / "warehouse_out_bills" the in- and out-store bills (BillType 0 / 1),
 * "warehouse_apply_bills" the goods applications, "warehouse_return_bills" the returns,
 * "warehouse_bill_lines" the lines of a bill (StoreHouseBillID), "warehouse_goods" the stock
 * (IsCommon 1 = a common good; verifying a bill moves it); "warehouse_material_types" the material classes (ParentID),
 * "warehouse_verifiers" the reviewers a bill may go to (MenuID), "warehouse_companies" the suppliers,
 * "warehouse_cost_items" the cost items an out-store line may be charged to (by class).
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
        // borrowing: a bill saved (3050127) and opened (3050130); the people a bill goes to, by name (3050007)
        codes.put("3050127", jsonBill("assets_use_bills", "LY-"));
        codes.put("3050130", Codes.get("assets_use_bills", "ID"));
        codes.put("3050007", Codes.list("assets_ems_users", "USERNAME~ParamValue"));
        // the goods picker of a borrow or return: the catalogue's materials whose name holds the keyword
        codes.put("3050129", Codes.list("assets_materials", "MaterialName~QueryCondition").from1());
        // returns: the user's assets that may go back (3050138, by name or scanned code), a return
        // saved (3050135), opened (3050136) and deleted (3050137)
        codes.put("3050138", listIn("assets_stock", "PageNum", new String[]{"UserID", "AssetCode", "MaterialName~MaterialNameRepairNo"}));
        codes.put("3050135", jsonBill("assets_back_bills", "GH-"));
        codes.put("3050136", Codes.get("assets_back_bills", "ID"));
        codes.put("3050137", Codes.delete("assets_back_bills", "ID=Ids"));
        // the assets held by the user or department (3050010) or in a warehouse (3050017)
        codes.put("3050010", CodesAssets::stock);
        codes.put("3050017", CodesAssets::stock);
        // the in-store bills of an assets warehouse
        codes.put("3050015", listIn("assets_in_bills", "PageNum", new String[]{"StoreHouseId", "BillNo~BillNo", "BusType"}));
        // the assets catalogue an in-store bill picks from: by class, or by a word in the name or code
        codes.put("3050004", c -> {
            String word = c.s("MaterialName");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : Codes.select("assets_materials", Codes.specs("MaterialClassID"), c)) {
                if (Codes.isEmpty(word) || m.getString("MaterialName").contains(word) || m.getString("MaterialCode").contains(word)) out.add(m);
            }
            int size = Codes.toInt(c.s("PageSize")), page = Codes.toInt(c.s("PageNum"));
            return new ArrayList<Object>(Codes.page(out, size, page));
        });
        // purchase bills of the precinct an in-store bill may take in (3050008), and their lines (3050009)
        codes.put("3050008", Codes.list("assets_buy_bills", "HouseId", "CheckStatus"));
        codes.put("3050009", Codes.list("assets_buy_lines", "BillID"));
        // an in-store bill saved (3050014 plain, 3050012 purchase) and opened (3050016) as its head and
        // its lines, each sent as JSON text
        codes.put("3050014", jsonBill("assets_in_bills", "RK-"));
        codes.put("3050012", jsonBill("assets_in_bills", "RK-"));
        codes.put("3050016", c -> {
            JSONObject bill = Codes.one("assets_in_bills", "ID", c.s("BillID"));
            if (bill == null) return new ArrayList<>();
            JSONObject head = new JSONObject(true);
            head.putAll(bill);
            Object lines = head.remove("DetailJson");
            JSONObject r = new JSONObject(true);
            r.put("BillJson", JSON.toJSONString(Codes.listOf(head)));
            r.put("DetailJson", lines == null ? "[]" : JSON.toJSONString(lines));
            return Codes.listOf(r);
        });
        // stock counts of an assets warehouse, asked by the ids of their states and kinds (shown by name)
        codes.put("3050121", listIn("assets_count_plans", "PageIndex", new String[]{"StoreHouseId", "PlanName~PlanName"},
                "SchemeStatusID=SchemeStatus", "InventoryTypeID=InventoryType"));
        // a count's items (3050122) by kind and count state (0 any, 1 a difference), its figures (3050124)
        // and its results saved (3050123)
        final Codes.Op items = listIn("assets_count_items", "pageNo", new String[]{"PlanDetailID", "MaterialName~MaterialName", "AssetCode"},
                "MaterialType", "InventoryState");
        codes.put("3050122", c -> {
            JSONObject asked = new JSONObject(true);
            asked.putAll(c.map);
            String state = c.s("InventoryState");
            asked.put("InventoryState", "0".equals(state) ? null : "1".equals(state) ? "2,3" : state);
            return items.run(new Codes.Call(c.code, asked));
        });
        codes.put("3050124", CodesAssets::countFigures);
        codes.put("3050123", CodesAssets::saveCount);
        // in-store bill of a purchase sent for approval (3050019, 审核中) or deleted (3050018)
        codes.put("3050019", status("assets_in_bills", "BillID", 2));
        codes.put("3050018", Codes.delete("assets_in_bills", "ID=BillID"));
        // borrow bills: an unchecked one deleted (3050128), a returned one voided (3050133: 5, a state
        // the list does not ask for); a borrow or return bill under review taken back (3050139, unchecked again)
        codes.put("3050128", Codes.delete("assets_use_bills", "ID=Ids"));
        codes.put("3050133", status("assets_use_bills", "ID", 5));
        final Codes.Op useBack = status("assets_use_bills", "ID", 0), backBack = status("assets_back_bills", "ID", 0);
        codes.put("3050139", c -> {
            useBack.run(c);
            return backBack.run(c);
        });
        // materials warehouse: the warehouses, the authority switch, business kinds, in-store bills
        codes.put("6000101", Codes.list("warehouse_stores", "IsAssets:0"));
        codes.put("3050001", Codes.list("warehouse_stores", "IsAssets:1"));
        codes.put("64", Codes.list("warehouse_params", "TypeID"));
        codes.put("6000100", Codes.list("warehouse_params", "Type"));
        codes.put("6000105", Codes.list("warehouse_uses"));
        // the parameter picker's default code: the parameter rows of a type (as 9904), e.g. an in-store bill's sources
        codes.put("14", Codes.list("params", "ParamTypeID"));
        codes.put("6000306", Codes.list("warehouse_in_bills", "StoreHouseID", "BillNo~BillNo", "BusinessFlag", "IsCheck=CheckStage").from1());
        codes.put("6000301", saveBill("warehouse_in_bills", "RK-", "0"));
        // out-store bills, goods applications and returns of the chosen warehouse, and their saves
        // ServiceID above 0 lists the bills of that order or plan (and of its ServiceType when sent); 0 lists the warehouse's all
        final Codes.Op outBills = Codes.list("warehouse_out_bills", "StoreHouseID", "BillNo~BillNo", "BusinessFlag", "IsCheck=CheckStage").from1();
        final Codes.Op serviceBills = Codes.list("warehouse_out_bills", "StoreHouseID", "ServiceID", "ServiceType", "BillNo~BillNo", "BusinessFlag", "IsCheck=CheckStage").from1();
        codes.put("6000325", c -> Codes.toInt(c.s("ServiceID")) > 0 ? serviceBills.run(c) : outBills.run(c));
        codes.put("6000320", saveBill("warehouse_out_bills", "CK-", "1"));
        codes.put("6000330", Codes.list("warehouse_apply_bills", "StoreHouseID", "BillNo~KeyWord").from1());
        codes.put("6000332", saveBill("warehouse_apply_bills", "SL-", null));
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
        // a saved bill opened again: in-store (6000304/305) and out-store (6000323/324) head and lines;
        // the lines of a goods application an out-store bill draws on (6000331)
        codes.put("6000304", Codes.get("warehouse_in_bills", "ID"));
        codes.put("6000323", Codes.get("warehouse_out_bills", "ID"));
        codes.put("6000305", Codes.list("warehouse_bill_lines", "StoreHouseBillID=ID"));
        codes.put("6000324", Codes.list("warehouse_bill_lines", "StoreHouseBillID=ID"));
        codes.put("6000331", Codes.list("warehouse_bill_lines", "StoreHouseBillID=ID"));
        // an out-store line: the stock of a good taken out (6000110) and the cost items it may be charged to (6000106)
        codes.put("6000110", CodesAssets::takeOut);
        codes.put("6000106", Codes.list("warehouse_cost_items"));
        // verifying (CheckType 1) or un-verifying (2) the bills whose IDs are sent; in- and out-store bills move the stock
        codes.put("6000307", check("warehouse_in_bills", 1));
        codes.put("6000326", check("warehouse_out_bills", -1));
        codes.put("6000333", check("warehouse_apply_bills", 0));
        codes.put("6000454", check("warehouse_return_bills", 0));
        // the stock of a warehouse (by class, name and stock state) and the material classes
        codes.put("6000200", Codes.list("warehouse_goods", "StoreHouseID", "MaterialClassID", "MaterialName~QueryCondition", "StockStatus").from1());
        codes.put("6000102", Codes.list("warehouse_material_types", "ParentID"));
        codes.put("6000103", Codes.list("warehouse_goods", "StoreHouseID", "MaterialClassID=ParentID"));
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
        out = Codes.page(out, size, page);
        return new ArrayList<Object>(out);
    }

    /**
     * saves a bill (ID 0 = new); a new bill is numbered prefix + its ID, unchecked (IsCheck 0) and of
     * the given BillType; its MaterialDetail become its lines in "warehouse_bill_lines", with their
     * count, sum and first name on the bill
     */
    @SuppressWarnings("unchecked")
    static Codes.Op saveBill(final String col, final String prefix, final String billType) {
        return c -> {
            JSONObject head = new JSONObject(true);
            head.putAll(c.map);
            JSONArray lines = head.getJSONArray("MaterialDetail");
            head.remove("MaterialDetail");
            List<Object> saved = (List<Object>) Codes.save(col, "ID").run(new Codes.Call(c.code, head));
            JSONObject b = (JSONObject) saved.get(0);
            if (Codes.isEmpty(b.getString("BillNo"))) {
                b.put("BillNo", prefix + b.get("ID"));
                b.put("IsCheck", 0);
                b.put("BillType", billType);
            }
            if (lines == null) return saved;
            List<JSONObject> all = Codes.db().get("warehouse_bill_lines");
            all.removeAll(Codes.select("warehouse_bill_lines", Codes.specs("StoreHouseBillID:" + b.get("ID")), c));
            double amount = 0, balance = 0;
            for (int i = 0; i < lines.size(); i++) {
                JSONObject l = new JSONObject(true);
                l.putAll(lines.getJSONObject(i));
                l.put("ID", Codes.db().nextId("warehouse_bill_lines", "ID"));
                l.put("StoreHouseBillID", b.get("ID"));
                all.add(l);
                amount += l.getDoubleValue("Amount");
                balance += l.getDoubleValue("Balance");
            }
            b.put("TotalMaterialNum", amount);
            b.put("TotalBalance", balance);
            if (!lines.isEmpty()) b.put("FistMaterialName", lines.getJSONObject(0).get("MaterialName"));
            return saved;
        };
    }

    /** 6000110: Amount of the good coded MaterialCode taken from the warehouse's stock at its price; refused past the stock */
    static Object takeOut(Codes.Call c) {
        List<JSONObject> goods = Codes.select("warehouse_goods", Codes.specs("StoreHouseID", "MaterialCode"), c);
        double want = Double.parseDouble(c.s("Amount"));
        if (goods.isEmpty() || goods.get(0).getDoubleValue("Amount") < want) throw new Codes.Refuse("-1", "库存不足");
        JSONObject line = new JSONObject(true);
        line.put("BatchNo", goods.get(0).get("BatchNo"));
        line.put("Price", goods.get(0).get("RefPrice"));
        line.put("AvailableAmount", want);
        line.put("temporaryAmount", want); // the amount the bill's line takes (the app's lines edit it)
        line.put("AvailableBalance", want * goods.get(0).getDoubleValue("RefPrice"));
        return Codes.listOf(line);
    }

    /**
     * saves a new bill sent as BillJson (its head) and DetailJson (its lines): one record of the head's
     * fields, numbered prefix + its ID, not yet checked (CheckStatus 0), with its lines, their names and
     * their total (TotalBalance, of Amount times Price)
     */
    static Codes.Op jsonBill(final String col, final String prefix) {
        return c -> {
            JSONObject bill = new JSONObject(true);
            bill.putAll(c.map.getJSONObject("BillJson"));
            JSONArray lines = c.map.getJSONArray("DetailJson");
            bill.put("ID", Codes.db().nextId(col, "ID"));
            bill.put("BillNo", prefix + bill.get("ID"));
            bill.put("CheckStatus", 0);
            bill.put("SubmitDate", Codes.now());
            bill.put("DetailJson", lines);
            List<String> names = new ArrayList<>();
            double total = 0;
            for (int i = 0; i < lines.size(); i++) {
                names.add(lines.getJSONObject(i).getString("MaterialName"));
                total += lines.getJSONObject(i).getDoubleValue("Amount") * lines.getJSONObject(i).getDoubleValue("Price");
            }
            bill.put("DetailMaterialNames", String.join(",", names));
            bill.put("TotalBalance", total);
            Codes.db().get(col).add(bill);
            return Codes.listOf(bill);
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
            if (Codes.toInt(c.s("ID")) > 0) continue;
            c.map.put("ReturnBillNo", "TH-" + Codes.db().nextId("warehouse_return_bills", "ID"));
            c.map.put("IsCheck", 0);
        }
        return Codes.save("warehouse_return_bills", "ID").run(c);
    }

    /**
     * marks the records of col whose ID is in the request's comma list IDs as checked (IsCheck 1) for
     * CheckType 1, else unchecked (0); a bill that changes state moves the stock of its lines' goods in
     * its warehouse by sign times their amounts when checked, back when unchecked
     */
    static Codes.Op check(final String col, final int sign) {
        return c -> {
            List<String> ids = Arrays.asList(String.valueOf(c.s("IDs")).split(","));
            int state = "1".equals(c.s("CheckType")) ? 1 : 0;
            for (JSONObject b : Codes.db().get(col)) {
                if (!ids.contains(b.getString("ID")) || b.getIntValue("IsCheck") == state) continue;
                b.put("IsCheck", state);
                for (JSONObject l : Codes.select("warehouse_bill_lines", Codes.specs("StoreHouseBillID:" + b.get("ID")), c)) {
                    for (JSONObject g : Codes.select("warehouse_goods", Codes.specs("StoreHouseID:" + b.get("StoreHouseID"), "MaterialCode:" + l.get("MaterialCode")), c)) {
                        g.put("Amount", g.getDoubleValue("Amount") + (state == 1 ? sign : -sign) * l.getDoubleValue("Amount"));
                    }
                }
            }
            return new ArrayList<>();
        };
    }

    /** sets CheckStatus of the record of col whose ID is the request's key */
    static Codes.Op status(final String col, final String key, final int status) {
        return c -> {
            JSONObject b = Codes.one(col, "ID", c.s(key));
            if (b != null) b.put("CheckStatus", status);
            return new ArrayList<>();
        };
    }

    static final String[] COUNT_STATES = {"未开盘", "已开盘", "已结盘待提交"};

    /** 3050124: the counted (InventoryState other than 5) and all items of the count, assets (kinds 2, 3), materials and all */
    static Object countFigures(Codes.Call c) {
        int[] n = new int[6];
        for (JSONObject i : Codes.select("assets_count_items", Codes.specs("PlanDetailID"), c)) {
            int k = i.getIntValue("MaterialType") >= 2 && i.getIntValue("MaterialType") <= 3 ? 0 : 2;
            boolean counted = !"5".equals(i.getString("InventoryState"));
            for (int j : new int[]{k, 4}) {
                n[j + 1]++;
                if (counted) n[j]++;
            }
        }
        String[] names = {"InventoryAssetNum", "AllAssetNum", "InventoryMaterielNum", "AllMaterielNum", "InventoryNum", "AllNum"};
        JSONObject r = new JSONObject(true);
        for (int j = 0; j < 6; j++) r.put(names[j], n[j]);
        return Codes.listOf(r);
    }

    /**
     * 3050123: each Detail's actual amount, reason and remark, its difference and state (4 as booked,
     * 3 more, 2 less); the count is then open (1), or closed (2) with Action 2
     */
    static Object saveCount(Codes.Call c) {
        List<Object> out = new ArrayList<>();
        JSONArray details = c.map.getJSONArray("Detail");
        for (int d = 0; details != null && d < details.size(); d++) {
            JSONObject in = details.getJSONObject(d), i = Codes.one("assets_count_items", "ID", in.getString("ID"));
            if (i == null) continue;
            for (String f : new String[]{"ActualAmount", "DiffReason", "Remark", "InventorySurplusUnitPrice"}) i.put(f, in.get(f));
            double diff = in.getDoubleValue("ActualAmount") - i.getDoubleValue("AccountAmount");
            i.put("AdjustAmount", diff);
            i.put("InventoryState", diff == 0 ? "4" : diff > 0 ? "3" : "2");
            out.add(i);
        }
        JSONObject plan = Codes.one("assets_count_plans", "PlanDetailID", c.s("PlanDetailID"));
        if (plan != null) {
            plan.put("SchemeStatusID", "2".equals(c.s("Action")) ? 2 : Math.max(1, plan.getIntValue("SchemeStatusID")));
            plan.put("SchemeStatus", COUNT_STATES[plan.getIntValue("SchemeStatusID")]);
        }
        return out;
    }

    /** the records matching specs whose inFields ("F" or "F=R") are in the request's comma lists, paged by pageKey (from 0) */
    static Codes.Op listIn(final String col, final String pageKey, final String[] specs, final String... inFields) {
        return c -> {
            List<JSONObject> out = new ArrayList<>();
            rows:
            for (JSONObject b : Codes.select(col, Codes.specs(specs), c)) {
                for (String f : inFields) {
                    String[] fr = f.split("=");
                    String want = c.s(fr[fr.length - 1]);
                    if (want != null && !Arrays.asList(want.split(",")).contains(b.getString(fr[0]))) continue rows;
                }
                out.add(b);
            }
            c.count = out.size();
            int size = Codes.toInt(c.s("PageSize")), page = Codes.toInt(c.s(pageKey));
            out = Codes.page(out, size, page);
            return new ArrayList<Object>(out);
        };
    }
}
