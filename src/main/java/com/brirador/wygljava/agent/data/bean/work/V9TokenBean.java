/*
 * Builds the token request for a user, setting code SYS_getToken and sending the id under the
 * lowercase key userId.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class V9TokenBean extends BBase{
    public HashMap<String, String> getToken(int userId){
        this.APICode = "SYS_getToken";
        HashMap<String, String> map = super.getReqData();
        map.put("userId", userId + "");
        return map;
    }
}
