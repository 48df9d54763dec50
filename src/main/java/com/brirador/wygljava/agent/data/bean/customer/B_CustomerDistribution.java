/*
 * Builds request parameter maps for customer distribution calls on top of the map from
 * BBase.getReqData(). The constructor sets APICode to 53, and getDistributionCrmReqData switches
 * it to 12036 before building its map.
 */
package com.brirador.wygljava.agent.data.bean.customer;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class B_CustomerDistribution extends BBase {

    public B_CustomerDistribution() {
        APICode = "53";
    }

    public int GroupID;
    public String GroupName;
    public int ConsultantID;
    public String ConsultantName;
    public String ConsultantAccount;



    /**
     * Returns the base map unchanged; this override adds none of the Group or Consultant fields
     * declared here.
     */
    @Override
    public HashMap<String, String> getReqData() {
        HashMap<String, String> data = super.getReqData();

        return data;
    }

    public String ClueIDs;
    public String IsAlterBussiness;

    /**
     * 分配客户到顾问
     *
     * @param ConsultantID 顾问ID
     */
    public HashMap<String, String> getDistributionCrmReqData(
            String ClueIDs,
            String ConsultantID,
            String IsAlterBussiness
    ) {

        // APICode stays 12036 on this instance afterwards, so a later getReqData() call on the
        // same object no longer runs with the 53 set by the constructor.
        APICode = "12036";

        HashMap<String, String> data = super.getReqData();

        data.put("ClueIDs", ClueIDs);
        data.put("ConsultantID", ConsultantID);
        data.put("IsAlterBussiness",IsAlterBussiness);

        return data;
    }

}
