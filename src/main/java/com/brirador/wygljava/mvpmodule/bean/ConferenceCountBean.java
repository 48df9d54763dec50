package com.brirador.wygljava.mvpmodule.bean;

/**
 * 会议中心待办：名称、数量与最近时间
 */
public class ConferenceCountBean {
    public String name;
    public int count;
    public String time;

    public ConferenceCountBean(String name, int count, String time) {
        this.name = name;
        this.count = count;
        this.time = time;
    }
}
