/*
 * Holds a user's birthday, work date and special URL, and builds two lookups keyed by user id.
 * Each lookup sets its own APICode and adds a lowercase "userId" entry to the map from getReqData.
 */
package com.brirador.wygljava.agent.data.bean.system;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class B_SpecialMessage extends BBase {
    public String birthday;
    public String workdate;
    public String URL;

    public HashMap<String, String> getAnniversaryByUserId(long userId) {
        APICode = "HR_StaffSelfService_getAnniversaryByUserId";
        HashMap<String, String> map = this.getReqData();

        // The key is lowercase userId, unlike the UserID key used elsewhere.
        map.put("userId", "" + userId);

        return map;
    }

    public HashMap<String, String> getSpecialUrlByUserId(long userId) {
        APICode = "90104065";
        HashMap<String, String> map = this.getReqData();
        // Same key and value form as getAnniversaryByUserId, but under a different API code.
        map.put("userId", "" + userId);
        return map;
    }
}
