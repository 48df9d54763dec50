package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * A follow-up record of an order (602021 list, 602020 add).
 */
public class ServiceFollowE implements Serializable {
    public long ID;
    public long BusinessID;
    public long FileID;
    public String FollowTime;
    public String FinishiTime;
    public int FollowType;
    public String FollowTypeName;
    public int FollowUserID;
    public String FollowUserName;
    public String LinkCustomerName;
    public String LinkPhone;
    public String ProcessInfo;
    public int PurveyCompanyID;
    public String PurveyCompanyName;
    public String TreatmentLink;
}
