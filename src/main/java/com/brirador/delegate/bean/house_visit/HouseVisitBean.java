package com.brirador.delegate.bean.house_visit;

import java.io.Serializable;

/**
 * 走访记录
 */
public class HouseVisitBean implements Serializable {
    public int SurveyObjectID;
    public String HouseName;
    public String CustomerName;
    public String CustomerType;
    public String MobilePhone;
    public String SurveyStatus;
    public String SurveyLocation;
    public String OpName;
    public String OpDate;
}
