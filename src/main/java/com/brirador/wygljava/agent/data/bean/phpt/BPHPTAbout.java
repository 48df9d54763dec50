/*
 * Builds two requests: a hospital lookup that starts from the base map and sends an empty shopId,
 * and an unread-count query that starts from a fresh map instead of the base parameters.
 */
package com.brirador.wygljava.agent.data.bean.phpt;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class BPHPTAbout extends BBase {

    public HashMap<String,String> getHospital(){
        this.APICode = "100001";
        HashMap<String, String> map = super.getReqData();
        map.put("shopId","");
        return map;
    }
    public HashMap<String,Object> getUnreadNum(int shopId){
        this.APICode = "100004";
        HashMap<String, Object> map = new HashMap<>();
        // The map holds Object values, so shopId stays an Integer and is not turned into a string.
        map.put("shopId",shopId);
        return map;
    }
}
