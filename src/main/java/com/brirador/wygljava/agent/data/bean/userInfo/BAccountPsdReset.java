/*
 * Builds the password-reset request. The constructor fixes APICode at "3", and getReqData adds the
 * old and new password to the base map.
 */
package com.brirador.wygljava.agent.data.bean.userInfo;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/// <summary>
/// 重置密码
/// </summary>
public class BAccountPsdReset extends BBase {
    // 旧密码
    public String PassWord;
    // 重置后的密码
    public String NewPassWord;

    public BAccountPsdReset() {
        APICode = "3";
    }

    public HashMap<String, String> getReqData(String PassWord, String NewPassWord) {

        // APICode is not set here, so it keeps the constructor's "3".
        HashMap<String, String> data = super.getReqData();
        data.put("PassWord", PassWord);
        data.put("NewPassWord", NewPassWord);

        return data;
    }
}
