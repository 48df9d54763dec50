package com.brirador.wygljava.agent.helper;

/**
 * Result of one request made for a caller outside an activity's own HttpTask callbacks.
 */
public interface ResponseListener<T> {
    void onHttpSuccess(BaseResponseData responseObj, String appCode);

    void onHttpFailure(Exception error, String appCode);
}
