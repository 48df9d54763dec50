package com.brirador.core.http.result;

import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope of the Retrofit channels. The "apiCode" route (unwrapped by
 * ReqResWrapperInterceptor) answers {"NWRespCode","NWErrMsg","Record"}; the Java services answer
 * {"resultCode","resultMsg","resultData"} or {"code","msg","data"}.
 */
public class HttpResult<T> {

    @SerializedName(value = "NWRespCode", alternate = {"resultCode", "code"})
    public String code;

    @SerializedName(value = "NWErrMsg", alternate = {"resultMsg", "msg", "message"})
    public String msg;

    @SerializedName(value = "Record", alternate = {"resultData", "data"})
    public T data;

    /**
     * The success codes of the app's protocol: "0", "000", "0000", "00000", "100", and "200" of
     * the Java services. A reply without a code counts as success, as in HttpTask.
     */
    public boolean isSuccess() {
        if (code == null) {
            return true;
        }
        switch (code) {
            case "0":
            case "000":
            case "0000":
            case "00000":
            case "100":
            case "200":
                return true;
            default:
                return false;
        }
    }
}
