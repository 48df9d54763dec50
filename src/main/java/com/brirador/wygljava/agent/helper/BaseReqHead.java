/*
 * Builds the header fields sent with each API request: NWExID comes from LocalStoreSingleton in
 * its field initializer, before the constructor sets the code, version "1", a fresh Utils.getUUID
 * value and the sub-database ID.
 */
package com.brirador.wygljava.agent.helper;

import android.text.TextUtils;

import com.brirador.delegate.globle.SubDbManager;
import com.brirador.wygljava.agent.util.Utils;

public class BaseReqHead {
    public String ModuleID;
    /**
     * 定值
     */
    public String NWGUID = "201109090001";
    /**
     * 传Code
     */
    public String NWCode;
    /**
     * ExtId
     */
    public String NWExID =  LocalStoreSingleton.getInstance().getExtID();
    /**
     * 1
     */
    public String NWVersion;
    /**
     * 随机数
     */
    public String NWRandom;
    /**
     * subDBID
     */
    public String SubDBConfigID;

    public BaseReqHead(String apicode) {
        String lastSubDbConfigId = SubDbManager.getInstance().getLastSubDb();
        // Uses SubDbManager's last sub-database when it is set; if that is null or empty, it falls
        // back to the locally stored ID as a string.
        if(TextUtils.isEmpty(lastSubDbConfigId)){
            SubDBConfigID =  LocalStoreSingleton.getInstance().getSubDBConfigID()+"" ;
        }else {
            SubDBConfigID =  lastSubDbConfigId;
        }
        NWCode = apicode;
        NWVersion = "1";
        NWRandom = Utils.getUUID();
    }
}
