package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the service order list (2519/25191), and the list requests sent as their Data.
 */
public class ServiceE implements Serializable {
    public long BusinessID;
    public String ServicesID;
    public String Title;
    public String Content;
    public String ContactPhone;
    public String CreateDate;
    public String ReceptionDate;
    public String CustomerClass;
    public String CustomerName;
    public String CustomerRoomName;
    public int IsBuildReason;
    public String IsBuildReasonName;
    public int IsDelay;
    public long LastFollowID;
    public String LastUpdateDay;
    public String updateDays;
    public String LevelName;
    public int ServiceLevel;
    public String ServiceStateName;
    public String ServiceTypeName;
    public String SubUserName;
    public int UpgradeTimes;
    public List<ReportPhotoE> ReportPhotoList;

    /** 2519/25191 request */
    public class GetServiceList {
        public int PageSize;
        public int PageIndex;
        public long HouseID;
        public int QueryType;
        public int StateType;
        public String KeyWord;
        public String FlowStyleID;
        public String ServiceLevel;
        public String ServiceTypeID;
        public String ServicesID;
        public Integer handleUserID;
        public String handledepartmentId;
    }

    /** 2519 request of "my services" */
    public class GetServiceListForMy {
        public int PageSize;
        public int PageIndex;
        public long HouseID;
        public int StateType;
    }

    public class ReportPhotoE implements Serializable {
        public long ID;
        public String FileName;
        public String Url;
    }
}
