package com.brirador.stubserver;

import java.util.Map;

/**
 * The stand-in server's codes for charging (收费), read side: "charge_house_tree" holds the
 * precinct's building/unit/house nodes (ID, ParentID, ResName, ResKind 2 = house, HouseID,
 * HouseName); "charge_customers" the customers with their house (CustomerID, CustomerName,
 * HouseID, HouseName, MobilePhone, AncestorIDs = the tree nodes above the house);
 * "charge_unpaid" the unpaid bills (ChargeQueryUnpayE fields; OrderStatus 1 and ChargeStatus 0
 * = payable).
 */
class CodesCharge {

    static void register(Map<String, Codes.Op> codes) {
        // 2050 房屋树: the children of the node asked for
        codes.put("2050", Codes.list("charge_house_tree", "ParentID=HouseID"));
        // 2014 客户搜索, 5210 客户/手机搜索
        codes.put("2014", Codes.list("charge_customers", "CustomerName~Keyword"));
        codes.put("5210", Codes.list("charge_customers", "CustomerName~Keyword"));
        // 2016 节点下的客户与房屋
        codes.put("2016", Codes.list("charge_customers", "AncestorIDs=HouseID", "CustomerName~KeyWord"));
        // 5001 待收款: by customer or by house
        codes.put("5001", Codes.list("charge_unpaid", "CustomerID", "HouseID", "ChargeStatus:0"));
    }
}
