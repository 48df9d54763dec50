/*
 * Builds the request for the latest app package information from a caller-supplied SQL query, and
 * holds the reminder and wait-time fields of the reply.
 */
package com.brirador.wygljava.agent.data.bean.system;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 升级信息
 */
public class B_GetUpdateInfo extends BBase {
    /**
     * 获取最新App安装包版本信息
     * @param sql       ：例如 select ServerVersion,UpdateLog ,MaintainTitle,MaintainContent,EstimateUPDate,AppUrl,RemindMessage  from Mobile_Sys_Conf
     * @return
     */
    public HashMap<String, String> getUpdateInfo(String sql) {

        APICode = "100000";
        HashMap<String, String> map = this.getReqData();

        // The query text is sent unchanged under the key "Sql"; the caller writes the whole
        // statement.
        map.put("Sql", sql);

        return map;
    }

    public String RemindMessage;                            //更新提示
    public String estimateUPDate;                           //休眠时间
}
