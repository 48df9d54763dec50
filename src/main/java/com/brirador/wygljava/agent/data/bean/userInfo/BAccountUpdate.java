/*
 * Builds a request under API code 900801 that adds the old and new password to the base map. The
 * code is set only in the constructor, and getReqData does not reset it.
 */
package com.brirador.wygljava.agent.data.bean.userInfo;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/// <summary>
/// 修改密码
/// </summary>
public class BAccountUpdate extends BBase
{
    // 旧密码
    public String PassWord;
    // 重置后的密码
    public String NewPassWord;

    public BAccountUpdate()
    {
        APICode = "900801";
    }

    public HashMap<String, String> getReqData(String PassWord, String NewPassWord)
    {

        HashMap<String, String> data = super.getReqData();
        data.put("PassWord", PassWord);
        data.put("NewPassWord", NewPassWord);

        return data;
    }
}
