/*
 * Builds the request for the visitor address under endpoint 603010, passing the uuid through. It
 * also holds the UUID, Code, Data and Message fields with a readable toString.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class VisitorBean extends BBase {

    public String UUID;
    public String Code;
    public String Data;
    public String Message;

    /**
     * 获取会客地址
     * @param uuid
     * @return
     */
    public HashMap<String, String> getVisitorUrl(String uuid) {
        this.APICode = "603010";
        HashMap<String, String> map = super.getReqData();
        // A null uuid is stored as a null value, not as the text "null".
        map.put("uuid",uuid);
        return map;
    }

    @Override
    public String toString() {
        return "VisitorBean{" +
                "UUID='" + UUID + '\'' +
                ", Code='" + Code + '\'' +
                ", Data='" + Data + '\'' +
                ", Message='" + Message + '\'' +
                '}';
    }
}
