/*
 * Builds the profile-update request under API code 900801, the same code BAccountUpdate uses for
 * passwords. getReqData copies each argument into the base map.
 */
package com.brirador.wygljava.agent.data.bean.userInfo;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class BuserInfoReset extends BBase {

    public String Birthday;

    public String Email;

    public String MobilePhone;

    public String OfficePhone;

    public String Signature;

    public Integer Sex;

    public Integer UpdateType;

    public BuserInfoReset() {
        APICode = "900801";
    }

    public HashMap<String, String> getReqData(String birthday, String mobilePhone, String officePhone,
                                              String email, String sex, String Signature, Integer updateType) {

        HashMap<String, String> data = super.getReqData();
        data.put("Birthday", birthday);
        data.put("MobilePhone", mobilePhone);
        data.put("OfficePhone", officePhone);
        data.put("Email", email);
        data.put("Sex", sex);
        // The signature is sent under the key Asign, not Signature.
        data.put("Asign", Signature);
        // Through string concatenation, a null updateType is sent as the text "null" rather than
        // being left out.
        data.put("UpdateType", updateType + "");


        return data;
    }
}
