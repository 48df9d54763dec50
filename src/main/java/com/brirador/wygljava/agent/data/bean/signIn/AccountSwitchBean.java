/*
 * Builds the parameter map for a device-change request, using the same API code as
 * B_SignIn.changeDeviceInfo. Here every value is sent as a separate flat map entry instead of as a
 * posted entity.
 */
package com.brirador.wygljava.agent.data.bean.signIn;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class AccountSwitchBean extends BBase {

    public HashMap<String, String> getAccountSwitch(String DeviceID,
                                                    String UserID,
                                                    int MonthSwitch,
                                                    int IsFacial,
                                                    String OrgDeviceId,
                                                    String OrgDeviceInfo) {
        APICode = "HR_changeDeviceInfo";

        HashMap<String, String> map = this.getReqData();
        map.put("DeviceID", DeviceID);
        map.put("UserID", UserID);
        // The argument MonthSwitch is sent under the key MonthSwitchNum.
        map.put("MonthSwitchNum", "" + MonthSwitch);
        map.put("IsFacial", "" + IsFacial);
        // The original device id and info go in unchanged; null values stay null in the map.
        map.put("OrgDeviceId", OrgDeviceId);
        map.put("OrgDeviceInfo", OrgDeviceInfo);
        return map;
    }


}
