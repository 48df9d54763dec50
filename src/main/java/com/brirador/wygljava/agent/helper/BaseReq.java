package com.brirador.wygljava.agent.helper;

/**
 * Request envelope: {"Request":{"Head":{...},"Data":{...}}}.
 */
public class BaseReq {
    public BaseRequest Request;
}
