package com.brirador.delegate.bean.house_visit;

import java.io.Serializable;

/**
 * 房屋的走访信息（业主、租户与方案）
 */
public class HouseVisitGetInfoBean implements Serializable {
    public int IsSurveied;
    public int SurveyPlanID;
    public String SurveyPlanName;
    public String OwnerName;
    public String OwnerMobilePhone;
    public String TenantName;
    public String TenantMobilePhone;
    public String OpName;
    public String OpDate;
}
