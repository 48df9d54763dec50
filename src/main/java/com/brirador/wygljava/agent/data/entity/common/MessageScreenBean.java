package com.brirador.wygljava.agent.data.entity.common;

/**
 * 消息中心筛选项
 */
public class MessageScreenBean {
    public String customName;
}
