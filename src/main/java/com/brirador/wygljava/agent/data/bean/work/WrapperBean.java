/*
 * Builds the request for endpoint 603011, adding nothing beyond the base request map.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class WrapperBean extends BBase{
    public HashMap<String, String> getTTGJUrl() {
        this.APICode = "603011";
        return super.getReqData();
    }

}
