package com.brirador.wygljava.mvpmodule.bean;

/**
 * 会议列表与详情
 */
public class ConferenceListBean {
    private int id;
    private String topic;
    private String meetingTimeStr;
    private String startTimeStr;
    private String endTimeStr;
    private String chargeUserName;
    private String createTime;
    private String receipt;
    private String signInTime;
    private String videoRoomNumber;
    private String videoRoomPassword;

    public int getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public String getMeetingTimeStr() {
        return meetingTimeStr;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public String getChargeUserName() {
        return chargeUserName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public String getVideoRoomNumber() {
        return videoRoomNumber;
    }

    public String getVideoRoomPassword() {
        return videoRoomPassword;
    }
}
