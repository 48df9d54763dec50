/*
 * Builds the permission-check request, sending the user id under ID with endpoint code 610101.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class QualityPermissionBean extends BBase {
    /**
     * 是否具有质检权限
     */
    public HashMap<String, String> checkPermission(int userId){
        this.APICode = "610101";
        HashMap<String, String> map = super.getReqData();
        // An int converts to plain decimal text, e.g. 7 gives "7".
        map.put("ID",userId + "");
        return map;
    }
}
