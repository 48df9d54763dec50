/*
 * Holds one inventory result and wraps a list of them for the code 6004 upload.
 */
package com.brirador.wygljava.agent.data.bean.assets;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.List;

public class AssetsUpLoad extends BBase {
    public int ID;
    public int MobileInventory;
    public int Result;
    public String Remark;
    public int UserID;
    public String CreateTime;
    public int Status;
    public BaseRequestBean t;

    /**
     * Each call replaces t with a new BaseRequestBean whose t is this instance and whose Data is
     * the given list.
     */
    public BaseRequestBean Upload(List<AssetsUpLoad> list) {
        APICode = "6004";
        t = new BaseRequestBean();
        t.t = this;
        t.Data = list;
        return t;
    }
}
