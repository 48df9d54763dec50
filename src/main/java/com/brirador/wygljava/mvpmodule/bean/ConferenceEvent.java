package com.brirador.wygljava.mvpmodule.bean;

/**
 * 会议签到完成事件：会议详情页收到后关闭
 */
public class ConferenceEvent {
}
