package com.brirador.wygljava.agent.helper;

public class BaseRequest {
    public BaseReqHead Head;
    public Object Data;
}
