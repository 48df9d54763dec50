/*
 * Holds one menu entry and builds the permission request under code 3050140, sending the user id
 * as UserID.
 */
package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class AssetsPermissionBean  extends BBase{

    public String MenuID;
    public String MenuName;

    @Override
    public String toString() {
        // Quotes both fields; a null field prints as null inside the quotes.
        return "AssetsPermissionBean{" +
                "MenuID='" + MenuID + '\'' +
                ", MenuName='" + MenuName + '\'' +
                '}';
    }

    public HashMap<String, String> getPermission(int userId) {
        this.APICode = "3050140";
        HashMap<String, String> map = super.getReqData();
        map.put("UserID",userId + "");
        return map;
    }
}
