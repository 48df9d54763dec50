/*
 * Builds the request for a new token tied to a task, and holds the returned GenToken value.
 */
package com.brirador.wygljava.agent.data.bean.system;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class B_GetToken extends BBase {
    /**
     * 根据TaskID获取产生的新GenToken
     *
     * @param TaskID    （获取 PID 值，例如工单处理）
     * @return
     */
    public HashMap<String, String> getToken(Long TaskID) {
        APICode = "2550";
        HashMap<String, String> map = this.getReqData();
        // A null boxed TaskID is sent as the text "null".
        map.put("TaskID", "" + TaskID);

        return map;
    }

    /**
     * Nothing in this class sets this field.
     */
    public String GenToken;
}
