/*
 * Holds one response-unit record, with its creator and updater details, and builds the query for
 * listing units by name. getResponseUnitList sets APICode and adds the search text to the map from
 * getReqData.
 */
package com.brirador.wygljava.agent.data.bean.service;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 响应单位bean
 */

public class ResponseUnitBean extends BBase implements java.io.Serializable {

    public String CreateDateTime;
    public int CreateUserID;
    public String CreateUserName;
    public int ID;
    public int PurveyCompanyID;
    public String PurveyCompanyName;
    public String Remark;
    public String UpdateDateTime;
    public int UpdateUserID;
    public String UpdateUserName;


    /**
     * 获取响应单位列表
     * @param PurveyCompanyName：响应单位全称或首拼
     * @return
     */
    public HashMap<String, String> getResponseUnitList(String PurveyCompanyName) {
        APICode = "252016";
        HashMap<String, String> map = this.getReqData();
        // The text goes in unchanged, so an empty or null value reaches the server as given.
        map.put("PurveyCompanyName", PurveyCompanyName);

        return map;
    }
}
