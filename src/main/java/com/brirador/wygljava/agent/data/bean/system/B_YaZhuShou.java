/*
 * Builds the request map for the YzsGetAccessToken API call by adding the staff number, password
 * and device MAC address to the base request data.
 */
package com.brirador.wygljava.agent.data.bean.system;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

public class B_YaZhuShou extends BBase {
    public HashMap<String, String> getAccessToken(String userCode, String passWord) {
        APICode = "YzsGetAccessToken";
        HashMap<String, String> map = super.getReqData();
        map.put("staffNo", userCode);
        map.put("PassWord", passWord);
        map.put("Mac",LocalStoreSingleton.getInstance().getMacAddress());
        return map;
    }
}
