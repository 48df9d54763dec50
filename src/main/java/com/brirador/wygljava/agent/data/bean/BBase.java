package com.brirador.wygljava.agent.data.bean;

import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base of every request bean. APICode is the NWCode that HttpTask sends; each reply record is
 * parsed into the bean's own class. PrecinctID starts as the current precinct.
 */
@SuppressWarnings("serial")
public class BBase implements Serializable {
    public String APICode;
    public int UserId;
    public String Account;
    public int PrecinctID = LocalStoreSingleton.getInstance().getPrecinctID();
    public String PrecinctName;

    /**
     * A new map each call, holding the current user and precinct.
     */
    public HashMap<String, String> getReqData() {
        HashMap<String, String> data = new HashMap<>();
        data.put("UserID", "" + LocalStoreSingleton.getInstance().getUserId());
        data.put("Account", LocalStoreSingleton.getInstance().getUserAccount());
        data.put("PrecinctID", "" + LocalStoreSingleton.getInstance().getPrecinctID());
        return data;
    }
}
