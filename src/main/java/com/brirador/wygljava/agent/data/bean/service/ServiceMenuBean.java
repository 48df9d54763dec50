package com.brirador.wygljava.agent.data.bean.service;

/**
 * A tab of the YGC order list (25192).
 */
public class ServiceMenuBean {
    public String MenuName;
    public int StateType;
}
