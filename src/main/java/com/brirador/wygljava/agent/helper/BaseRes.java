package com.brirador.wygljava.agent.helper;

/**
 * Reply envelope: {"Response":{"Head":{"NWCode":..,"NWExID":..},"Data":{...}}}.
 */
public class BaseRes {
    public Resp Response;

    public static class Resp {
        public Head Head;
        public BaseResponseData<Object> Data;
    }

    public static class Head {
        public String NWCode;
        public String NWExID;
    }
}
