package com.brirador.wygljava.agent.helper;

/**
 * One request: t is the BBase bean whose APICode is sent and whose class each reply record is
 * parsed into; Data is the request's data (normally the bean's getReqData map).
 */
public class BaseRequestBean<T> {
    public T t;
    public Object Data;
}
