package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * The step an order stands at (602005): which sections (InterfaceID) it shows and who may act.
 */
public class ServiceStepNowE implements Serializable {
    public long ServiceID;
    public int StepID;
    public int ActionId;
    public String ActionName;
    /** comma list of section codes, e.g. "1,22" */
    public String InterfaceID;
    public String PreInterfaceID;
    public String JumpInterfaceID;
    public int FixStepUserWay;
    public int IsCanAccept;
    public int CanNotAcceptReason;
    public String PrevDealDate;
}
