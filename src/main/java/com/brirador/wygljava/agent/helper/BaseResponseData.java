/*
 * Holds a parsed server response: a code in NWRespCode, an error message, and the payload as a
 * single record, a list in records, or raw JSON fields. Constructors build success or failure
 * results locally, and isSuccess, isInvalid and isLogout classify the code.
 */
package com.brirador.wygljava.agent.helper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 响应数据浅层封装
 * 数据封装为 record（单个对象）或 records（列表）
 */
public class BaseResponseData<T> {
    public String NWRespCode;

    public String NWErrMsg;

    /**
     * JSON 字段名为 _record
     */
    @JSONField(name = "_record")
    public T record;

    public List<T> records;

    public JSONObject RecordObj;
    public String tempParams;

    public Integer RecordCount;
    public Integer UnRecordCount;
    public List<JSONObject> Record;


    /**
     * A null code counts as success, as do "100", "0000", "00000", "000" and "0"; any other code,
     * including "-1000" from the message constructor, is a failure.
     */
    public boolean isSuccess() {
        return NWRespCode == null
                || NWRespCode.equalsIgnoreCase("100")
                || NWRespCode.equalsIgnoreCase("0000")
                || NWRespCode.equalsIgnoreCase("00000")
                || NWRespCode.equalsIgnoreCase("000")
                || NWRespCode.equalsIgnoreCase("0");
    }

    public boolean isInvalid() {
        // Unlike isSuccess, this requires NWRespCode to be non-null; the same holds for the static
        // overload and for isLogout.
        return NWRespCode.equalsIgnoreCase("-999");
    }

    public static boolean isInvalid(String NWRespCode) {
        return NWRespCode.equalsIgnoreCase("-999");
    }

    public boolean isLogout(){
        return NWRespCode.equalsIgnoreCase("-998");
    }

    public BaseResponseData() {
        this.NWRespCode = "0000";
    }

    /**
     * 失败数据封装
     * 消息包装在NWErrMsg
     */
    public BaseResponseData(String msg) {
        this.NWRespCode = "-1000";
        this.NWErrMsg = msg;
        this.records = null;
    }

    public BaseResponseData(List<T> data) {
        this.NWErrMsg = "";
        this.NWRespCode = "0000";
        this.records = data;
        // The list must be non-null; when it is non-empty, its first element is also exposed as
        // record.
        if (data.size() > 0)
            this.record = data.get(0);
    }

    public BaseResponseData(T data) {
        // NWRespCode is left null here, which isSuccess treats as success.
        this.NWErrMsg = null;
        this.records = null;
        this.record = data;
    }

    public String getTempParams() {
        // Replaces a null value with "" and stores it, so later reads return the same empty
        // string.
        if (this.tempParams == null) this.tempParams = "";
        return tempParams;
    }
}
