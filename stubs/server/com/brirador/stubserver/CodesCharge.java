package com.brirador.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's codes for charging (收费): "charge_house_tree" holds the precinct's
 * building/unit/house nodes (ID, ParentID, ResName, ResKind 2 = building, 5-8 house, 9 parking,
 * HouseID, HouseName, AncestorID = "|root|precinct|...|ID");
 * "charge_customers" the customers with their house (CustomerID, CustomerName, HouseID,
 * HouseName, MobilePhone, AncestorIDs = the tree nodes above the house); "charge_unpaid" the
 * bills (ChargeQueryUnpayE fields, ContractNo = the bill's number, IsPaid 0/1, AncestorIDs);
 * "charge_orders" the orders that payments make (OrderNo, OrderStatus 0 unpaid, 1 paid,
 * 2 cancelled, 3 refunded; UserID the collector); "charge_items" the temporary/deposit/prepay
 * charge items; "charge_pay_configs" the precinct's pay settings (CancelPassword); "charge_sync_bills" the
 * bills finance pushed for sync pay.
 */
class CodesCharge {

    static void register(Map<String, Codes.Op> codes) {
        // 2050 房屋树: the children of the node asked for
        codes.put("2050", CodesCharge::houseTree);
        // 2014 客户搜索, 5210 客户/手机搜索
        codes.put("2014", Codes.list("charge_customers", "CustomerName~Keyword"));
        codes.put("5210", Codes.list("charge_customers", "CustomerName~Keyword"));
        // 2016 节点下的客户与房屋
        codes.put("2016", Codes.list("charge_customers", "AncestorIDs=HouseID", "CustomerName~KeyWord"));
        // 5001 待收款: by customer or by house (or a node above it); 5008 已收款
        codes.put("5001", Codes.list("charge_unpaid", "CustomerID", "AncestorIDs=HouseID", "IsPaid:0"));
        codes.put("5008", anyCustomer(Codes.list("charge_unpaid", "CustomerID", "AncestorIDs=HouseID", "PrecinctID", "IsPaid:1")));
        // 5010 收费项目 by TypeID (1/4 预收, 2 临时, 3 押金); 5004 预收余额; 5114 支付配置; 500202 财务推送账单
        codes.put("5010", Codes.list("charge_items", "TypeID"));
        codes.put("5004", Codes.list("charge_pre_balances", "CustomerID"));
        codes.put("5114", Codes.list("charge_pay_configs"));
        codes.put("500202", Codes.list("charge_sync_bills", "CustomerID", "IsPaid:0"));
        // 5005 新增临时费用 (an unpaid bill of the chosen item), 5112 删除未缴的临时费用 (comma-separated IDs)
        codes.put("5005", CodesCharge::addTemp);
        codes.put("5112", c -> {
            List<String> ids = Arrays.asList(String.valueOf(c.s("ChargeDetailID")).split(","));
            db().get("charge_unpaid").removeIf(b -> ids.contains(b.getString("ChargeDetailIDList")) && b.getIntValue("ChargeItemTypeID") == 2 && b.getIntValue("IsPaid") == 0);
            return new ArrayList<>();
        });
        // orders: 5107 list, 5101 make, 5102/5103/5104 online pay, 5002/500203 paid, 5106 detail, 5108 cancel, 5109 refund
        codes.put("5107", anyCustomer(Codes.list("charge_orders", "OrderStatus", "CustomerID", "PrecinctID=HouseID")));
        // 5117 押金 (TypeID 0) / 预收 (TypeID 1) 收取记录
        codes.put("5117", anyCustomer(Codes.list("charge_deposits", "CustomerID", "TypeID", "IsPaid:1")));
        codes.put("5101", CodesCharge::submitOrder);
        codes.put("5102", c -> reply("Return_code", "QR" + order(c.s("OrderNo")).getString("OrderNo")));
        codes.put("5103", CodesCharge::payByScan);
        codes.put("5104", c -> reply("Return_code", order(c.s("OrderNo")).getIntValue("OrderStatus") == 1 ? "1" : "0"));
        // the wallet channel's notice that the customer paid a shown pay code (POST pay/notify, OrderNo)
        codes.put("pay/notify", CodesCharge::payNotice);
        codes.put("5002", CodesCharge::paid);
        codes.put("500203", CodesCharge::paid);
        codes.put("5106", CodesCharge::orderDetail);
        codes.put("5108", c -> close(order(c.s("OrderNo")), 2));
        codes.put("5109", c -> close(order(c.s("OrderNo")), 3));
        // 5110 开票: the order's bill (BillNum) under the given title; 5123 the customer's past bill titles
        codes.put("5110", CodesCharge::issueBill);
        codes.put("5123", c -> {
            List<Object> billed = new ArrayList<>((List<?>) Codes.list("charge_orders", "CustomerID", "BillTitle~BillTitle").run(c));
            billed.removeIf(o -> Codes.isEmpty(((JSONObject) o).getString("BillTitle")));
            return billed;
        });
        // 5116 今日收款 by charge type (TypeID 0) or pay type (1); 5115 应收/已收
        codes.put("5116", CodesCharge::today);
        codes.put("5115", CodesCharge::amount);
        // 5151 日结: the collector's paid orders and bills of the day
        codes.put("5151", CodesCharge::changing);
    }

    /** CustomerID (and HouseID) 0 asks for every customer (and house) */
    static Codes.Op anyCustomer(Codes.Op op) {
        return c -> {
            JSONObject m = (JSONObject) c.map.clone();
            for (String f : new String[]{"CustomerID", "HouseID"}) if ("0".equals(c.s(f))) m.remove(f);
            Codes.Call all = new Codes.Call(c.code, m);
            Object out = op.run(all);
            c.count = all.count;
            return out;
        };
    }

    private static Store db() {
        return StubServer.store;
    }

    static List<Object> reply(String key, Object value) {
        JSONObject r = new JSONObject(true);
        r.put(key, value);
        return Codes.listOf(r);
    }

    static JSONObject order(String orderNo) {
        JSONObject o = Codes.one("charge_orders", "OrderNo", orderNo);
        if (o == null) throw new Codes.Refuse("4000", "订单不存在");
        return o;
    }

    /** the unpaid bills whose ContractNo is one of the comma-separated numbers */
    static List<JSONObject> bills(String contractNos, String orderNo) {
        List<String> nos = Arrays.asList(contractNos == null ? new String[0] : contractNos.split(","));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : db().get("charge_unpaid")) {
            if (orderNo != null ? orderNo.equals(b.getString("OrderNo")) : nos.contains(b.getString("ContractNo")) && b.getIntValue("IsPaid") == 0) out.add(b);
        }
        return out;
    }

    /**
     * 5101: an unpaid order over the chosen bills, deposits (DepositDetail) and prepayments
     * (PreDetail); the bills carry its OrderNo until it is paid or closed.
     */
    static Object submitOrder(Codes.Call c) {
        List<JSONObject> bills = bills(c.s("ContractNos"), null), extras = new ArrayList<>();
        for (int type = 0; type < 2; type++) {
            JSONArray items = c.map.getJSONArray(type == 0 ? "DepositDetail" : "PreDetail");
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject d = new JSONObject(true);
                d.putAll(items.getJSONObject(i));
                d.put("TypeID", type);
                d.put("IsPaid", 0);
                extras.add(d);
            }
        }
        if (bills.isEmpty() && extras.isEmpty()) throw new Codes.Refuse("-1", "没有可缴的费用");
        JSONObject first = bills.isEmpty() ? extras.get(0) : bills.get(0), o = new JSONObject(true);
        long id = db().nextId("charge_orders", "ID");
        o.put("ID", id);
        o.put("OrderNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + (100000 + id));
        o.put("OrderStatus", 0);
        o.put("OrderTime", Codes.now());
        o.put("OrderAmount", Double.parseDouble(c.s("OrderAmount")));
        o.put("PayType", Codes.toInt(c.s("PayType")));
        o.put("SubjectName", c.s("SubjectName"));
        o.put("ContractNo", c.s("ContractNos"));
        o.put("UserID", Codes.user(c));
        for (String f : new String[]{"CustomerID", "CustomerName", "HouseID", "HouseName", "PrecinctID", "PrecinctShortName"}) {
            o.put(f, first.get(f));
        }
        db().get("charge_orders").add(o);
        for (JSONObject b : bills) b.put("OrderNo", o.get("OrderNo"));
        for (JSONObject d : extras) d.put("OrderNo", o.get("OrderNo"));
        db().get("charge_deposits").addAll(extras);
        return Codes.listOf(o);
    }

    /** 5103: the customer's pay code scanned; any code read from a wallet pays the order */
    static Object payByScan(Codes.Call c) {
        JSONObject o = order(c.s("OrderNo"));
        if (Codes.isEmpty(c.s("Dynamic_id"))) return reply("Return_code", "40004");
        markPaid(o, o.getIntValue("PayType") == 3 ? "微信" : "支付宝", Codes.user(c));
        return reply("Return_code", "10000");
    }

    /** pay/notify: the channel tells that the shown code of an unpaid order was paid; its maker collected it */
    static Object payNotice(Codes.Call c) {
        JSONObject o = order(c.s("OrderNo"));
        if (o.getIntValue("OrderStatus") != 0) throw new Codes.Refuse("-1", "订单状态不允许支付");
        markPaid(o, o.getIntValue("PayType") == 3 ? "微信" : "支付宝", o.getString("UserID"));
        return new ArrayList<>();
    }

    /**
     * 5002 (OutTradeNo) / 500203 (OrderNo): the order was paid (SquareTypeID 110 = cash); a sync
     * payment (500203) pays the pushed bills whose detail IDs it names and records its order.
     */
    static Object paid(Codes.Call c) {
        String no = c.s("OutTradeNo") != null ? c.s("OutTradeNo") : c.s("OrderNo");
        if (c.s("IDs") != null && Codes.one("charge_orders", "OrderNo", no) == null) {
            JSONObject o = new JSONObject(true);
            o.put("ID", db().nextId("charge_orders", "ID"));
            o.put("OrderNo", no);
            o.put("OrderStatus", 0);
            o.put("OrderTime", Codes.now());
            o.put("OrderAmount", Double.parseDouble(c.s("PayAmount")));
            List<String> ids = Arrays.asList(c.s("IDs").split(","));
            for (JSONObject b : db().get("charge_sync_bills")) {
                for (Object d : b.getJSONArray("Detail")) {
                    if (!ids.contains(((JSONObject) d).getString("ID"))) continue;
                    b.put("IsPaid", 1);
                    for (String f : new String[]{"CustomerID", "CustomerName", "HouseName", "PrecinctID", "ChargeItemName", "IsCanBill"}) o.put(f, b.get(f));
                }
            }
            db().get("charge_orders").add(o);
        }
        JSONObject o = order(no);
        if (o.getIntValue("OrderStatus") != 0) throw new Codes.Refuse("-1", "订单状态不允许支付");
        markPaid(o, "110".equals(c.s("SquareTypeID")) ? "现金" : "POS", Codes.user(c));
        return reply("ReturnCode", "1000");
    }

    static void markPaid(JSONObject o, String payTypeName, String userId) {
        JSONObject user = Codes.one("users", "UserId", userId);
        o.put("OrderStatus", 1);
        o.put("OrderPayTime", Codes.now());
        o.put("PayTypeName", payTypeName);
        o.put("UserID", userId);
        o.put("UserName", user == null ? "" : user.get("UserName"));
        for (JSONObject b : bills(null, o.getString("OrderNo"))) {
            b.put("IsPaid", 1);
            b.put("ChargePaid", b.get("BillAmount"));
            b.put("PaidDate", o.get("OrderPayTime"));
            b.put("PaidTypeName", payTypeName);
            b.put("SubjectName", b.get("ChargeItemName"));
            b.put("ChargeDetailID", b.get("ChargeID"));
        }
        for (JSONObject d : db().get("charge_deposits")) {
            if (!o.getString("OrderNo").equals(d.getString("OrderNo"))) continue;
            d.put("IsPaid", 1);
            d.put("OperdateDate", o.get("OrderPayTime"));
            d.put("PayTypeName", payTypeName);
            d.put("BillNo", o.get("OrderNo"));
        }
    }

    /** 5108 cancel (2) / 5109 refund (3): the order closes and its bills are unpaid again */
    static Object close(JSONObject o, int status) {
        if (o.getIntValue("OrderStatus") != (status == 2 ? 0 : 1)) throw new Codes.Refuse("-1", "订单状态不允许此操作");
        for (JSONObject b : bills(null, o.getString("OrderNo"))) {
            b.put("IsPaid", 0);
            b.remove("OrderNo");
        }
        o.put("OrderStatus", status);
        return new ArrayList<>();
    }

    /** 5106: one line per bill of the order (by OrderNo, or by a bill's ChargeDetailID) */
    static Object orderDetail(Codes.Call c) {
        String orderNo = c.s("OrderNo");
        if (c.s("ChargeDetailID") != null) {
            JSONObject bill = Codes.one("charge_unpaid", "ChargeID", c.s("ChargeDetailID"));
            orderNo = bill == null ? null : bill.getString("OrderNo");
        }
        JSONObject o = order(orderNo);
        List<Object> out = new ArrayList<>();
        for (JSONObject b : bills(null, orderNo)) {
            JSONObject line = new JSONObject(true);
            line.putAll(o);
            for (String f : new String[]{"ChargeID", "ChargeItemID", "ChargeItemName", "ShouldChargeDate", "Mantissa", "ChargeRoundType", "IsCanBill"}) {
                line.put(f, b.get(f));
            }
            String[] period = b.getString("BillDate").split("-");
            line.put("CalcStartDate", period[0]);
            line.put("CalcEndDate", period[period.length - 1]);
            line.put("PaidChargeSum", b.get("BillAmount"));
            out.add(line);
        }
        if (out.isEmpty()) { // a sync payment's order: one line for the pushed bills
            JSONObject line = new JSONObject(true);
            line.putAll(o);
            line.put("PaidChargeSum", o.get("OrderAmount"));
            out.add(line);
        }
        return out;
    }

    /** 5116: today's paid bills summed by charge type (TypeID 0) or by pay type (1) */
    static Object today(Codes.Call c) {
        boolean byPay = "1".equals(c.s("TypeID"));
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JSONObject b : db().get("charge_unpaid")) {
            if (b.getIntValue("IsPaid") != 1 || !String.valueOf(b.get("PaidDate")).startsWith(today)) continue;
            String name = byPay ? b.getString("PaidTypeName") : b.getIntValue("ChargeItemTypeID") + "|" + b.getString("ChargeTypeName");
            BigDecimal s = sums.get(name);
            sums.put(name, (s == null ? BigDecimal.ZERO : s).add(b.getBigDecimal("BillAmount")));
        }
        List<Object> out = new ArrayList<>();
        int n = 0;
        for (Map.Entry<String, BigDecimal> e : sums.entrySet()) {
            JSONObject r = new JSONObject(true);
            r.put("TypeID", byPay ? ++n : Integer.parseInt(e.getKey().split("\\|")[0]));
            r.put("TypeName", byPay ? e.getKey() : e.getKey().split("\\|")[1]);
            r.put("ChargePaid", e.getValue());
            out.add(r);
        }
        return out;
    }

    /** 5115: the precinct's bills due in the range (ShouldChargeDate yyyyMMdd): due, paid, unpaid, rate */
    static Object amount(Codes.Call c) {
        String from = c.s("CalcStartDate") == null ? "" : c.s("CalcStartDate").replace("-", "");
        String to = c.s("CalcEndDate") == null ? "99999999" : c.s("CalcEndDate").replace("-", "");
        BigDecimal due = BigDecimal.ZERO, paid = BigDecimal.ZERO;
        for (JSONObject b : Codes.select("charge_unpaid", Codes.specs("PrecinctID"), c)) {
            String d = b.getString("ShouldChargeDate");
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0) continue;
            due = due.add(b.getBigDecimal("BillAmount"));
            if (b.getIntValue("IsPaid") == 1) paid = paid.add(b.getBigDecimal("BillAmount"));
        }
        JSONObject r = new JSONObject(true);
        r.put("ChargeSum", due);
        r.put("PaidChargeSum", paid);
        r.put("UnPaidChargeSum", due.subtract(paid));
        r.put("Rate", due.signum() == 0 ? 0 : paid.multiply(new BigDecimal(100)).divide(due, 2, BigDecimal.ROUND_HALF_UP));
        return Codes.listOf(r);
    }

    /** 5151: what the user collected on ChangingDate: the paid orders and their bills */
    static Object changing(Codes.Call c) {
        JSONObject r = new JSONObject(true);
        List<Object> orders = new ArrayList<>(), bills = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject o : db().get("charge_orders")) {
            if (o.getIntValue("OrderStatus") != 1 || !String.valueOf(o.get("UserID")).equals(c.s("UserID"))) continue;
            List<JSONObject> paid = new ArrayList<>();
            for (JSONObject b : bills(null, o.getString("OrderNo"))) {
                if (String.valueOf(b.get("PaidDate")).startsWith(c.s("ChangingDate"))) paid.add(b);
            }
            if (paid.isEmpty()) continue;
            orders.add(o);
            bills.addAll(paid);
            sum = sum.add(o.getBigDecimal("OrderAmount"));
        }
        r.put("ChangingDate", c.s("ChangingDate"));
        r.put("ChangingAmount", sum);
        r.put("ChangingTimes", orders.size());
        r.put("ChargePaidList", bills);
        r.put("OrderList", orders);
        return Codes.listOf(r);
    }

    /** 2050: the children of node HouseID; unpaged (the owner query) each holds its own children in lsChild */
    static Object houseTree(Codes.Call c) {
        Object nodes = Codes.list("charge_house_tree", "ParentID=HouseID").run(c);
        if (c.s("PageSize") != null) return nodes;
        List<Object> out = new ArrayList<>();
        for (Object o : (List) nodes) {
            JSONObject n = (JSONObject) ((JSONObject) o).clone();
            List<JSONObject> kids = Codes.select("charge_house_tree", Codes.specs("ParentID=ID"), new Codes.Call(c.code, n));
            if (!kids.isEmpty()) n.put("lsChild", kids);
            out.add(n);
        }
        return out;
    }

    /** 5005: a temporary fee of the chosen charge item (ChargeID) for the house, as one unpaid bill */
    static Object addTemp(Codes.Call c) {
        JSONObject item = Codes.one("charge_items", "ChargeID", c.s("ChargeID"));
        if (item == null) throw new Codes.Refuse("-1", "收费标准不存在");
        List<Object> ancestors = new ArrayList<>();
        for (String id = c.s("HouseID"); id != null; ) {
            ancestors.add(0, Long.parseLong(id));
            JSONObject node = Codes.one("charge_house_tree", "ID", id);
            id = node == null ? null : node.getString("ParentID");
        }
        JSONObject b = new JSONObject(true);
        long id = Math.max(90000, db().nextId("charge_unpaid", "ChargeID"));
        b.put("ChargeID", id);
        b.put("ChargeDetailIDList", String.valueOf(id));
        b.put("ContractNo", String.valueOf(id));
        for (String f : new String[]{"ChargeItemID", "ChargeItemName", "ChargeTypeName", "IsCanBill"}) b.put(f, item.get(f));
        b.put("ChargeItemTypeID", 2);
        b.put("ChargeStatus", 0);
        b.put("OrderStatus", 1);
        b.put("IsPaid", 0);
        b.put("BillAmount", new BigDecimal(c.s("Balance")));
        b.put("BillDate", c.s("CalcStartDate").replace("-", "") + "-" + c.s("CalcEndDate").replace("-", ""));
        b.put("ShouldChargeDate", c.s("CalcStartDate").replace("-", ""));
        for (String f : new String[]{"CustomerID", "CustomerName", "HouseID", "HouseName", "Remark", "ServicesID"}) b.put(f, c.map.get(f));
        JSONObject house = Codes.one("charge_house_tree", "ID", c.s("HouseID"));
        if (house == null) house = Codes.one("resources", "HouseID", c.s("HouseID")); // the precinct itself
        if (b.get("HouseName") == null && house != null) b.put("HouseName", house.get("HouseName"));
        b.put("AncestorIDs", ancestors);
        b.put("PrecinctID", ancestors.get(0));
        db().get("charge_unpaid").add(b);
        return Codes.listOf(b);
    }

    /** 5110: an electronic bill for a paid order that has none yet; the order keeps its number and title (5123) */
    static Object issueBill(Codes.Call c) {
        JSONObject o = order(c.s("OrderNo"));
        if (o.getIntValue("OrderStatus") != 1 || !Codes.isEmpty(o.getString("BillNum"))) throw new Codes.Refuse("-1", "该订单不能开票");
        o.put("BillNum", "FP" + o.getString("OrderNo"));
        o.put("BillRise", c.s("BillTitle"));
        o.put("BillTitle", c.s("BillTitle"));
        o.put("CustomerTaxCode", c.s("CustomerTaxCode"));
        JSONObject bill = (JSONObject) o.clone();
        bill.put("PaidChargeSum", o.get("OrderAmount"));
        return Codes.listOf(bill);
    }
}
