/*
 * Builds request payloads for service orders: listing, creating, accepting, passing on, sending
 * back, cancelling, upgrading, following up, delaying and editing them, plus charge and material
 * lookups. Every method first writes its own code into the inherited APICode field. Methods that
 * return HashMap start from BBase.getReqData and add string parameters. Methods that return
 * BaseRequestBean store their argument as Data in the single wrapper made in the constructor and
 * return that same object. Each such call therefore replaces the Data and APICode left by the
 * previous call on this instance.
 */
package com.brirador.wygljava.agent.data.bean.service;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.service.CustomerE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.service.ServiceEditE;
import com.brirador.wygljava.agent.data.entity.service.ServiceFollowE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class B_Service extends BBase {
    /**
     * The one wrapper shared by every BaseRequestBean-returning method. Because t.t refers back to
     * this bean, the wrapper reaches whatever APICode the latest call set.
     */
    BaseRequestBean t;



    public Integer IsDone;
    public String ParamValue;


    public B_Service(){
        // Linking back here means each B_Service instance gets its own wrapper, and two instances
        // never overwrite each other's Data.
        t = new BaseRequestBean();
        t.t = this;
    }

    /**
     * 服务列表
     */
    public BaseRequestBean getServiceList(ServiceE.GetServiceList E){
        // Code 2519 is also used by getServiceListForMy, which passes a different payload type.
        APICode = "2519";
        t.Data = E;
        return t;
    }

    /**
     * 服务列表
     */
    public BaseRequestBean getServiceYGCList(ServiceE.GetServiceList E){
        // Takes the same payload type as getServiceList but sends code 25191.
        APICode = "25191";
        t.Data = E;
        return t;
    }

    /**
     * 我的服务列表
     */
    public BaseRequestBean getServiceListForMy(ServiceE.GetServiceListForMy e){
        APICode = "2519";
        t.Data = e;
        return t;
    }

    public BaseRequestBean getServiceMenu(){
        APICode = "25192";
        // Data is set to an empty string so the wrapper does not carry a payload left by an
        // earlier call on this instance.
        t.Data = "";
        return t;
    }


    /**
     * This overload takes a GetStepListE and uses code 602007 through the wrapper.
     * getStepList(long) instead builds a map with code 602025.
     */
    public BaseRequestBean getStepList(ServiceStepListE.GetStepListE E){
        APICode = "602007";
        t.Data = E;
        return t;
    }

    /**
     * 获取服务级别
     */
    public HashMap<String,String> getServiceLevel(final String StyleID){
        APICode = "602002";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("StyleID",StyleID);
        return reqData;
    }

    /**
     * 获取服务参数类型
     */
    public HashMap<String,String> getServiceParamType(final String ParamTypeID){
        APICode = "9904";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ParamTypeID",ParamTypeID);
        return reqData;
    }

    /**
     * 获取服务的权限（动态化）
     */
    public HashMap<String,String> getServiceAuthority(){
        APICode = "602016";
        return super.getReqData();
    }

    /**
     * 复制发送
     */
    public HashMap<String,String> getCopySendInfo(final long serviceId) {
        // The key is spelled ServicesID here, as in getDelayDaysList and addDelayDays, while most
        // other methods use ServiceID.
        APICode = "602033";
        HashMap<String,String> hashMap = super.getReqData();
        hashMap.put("ServicesID",String.valueOf(serviceId));
        return hashMap;
    }

    /**
     * 获取客户信息
     */
    public BaseRequestBean getCustomer(CustomerE.GetCustomerE E){
        APICode ="602001";
        t.Data = E;
        return t;
    }

    /**
     * 添加服务
     */
    public BaseRequestBean addService(List lst){
        // The raw List is placed in Data as given, with no element type enforced here.
        APICode = "2520";
        t.Data = lst;
        return t;
    }

    /**
     * 添加服务
     */
    public BaseRequestBean addServiceYGC(Map<String, Object> map){
        APICode = "602026";
        t.Data = map;
        return t;
    }

    /**
     * IsGetCurrStepUser is sent only when it equals 1, so 0 adds four keys to the base map and 1
     * adds five.
     */
    public HashMap<String,String> getServiceUsers(long FlowID, int CurrStepID, long PrecinctID, long HouseID, int IsGetCurrStepUser){
        APICode = "602004";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("FlowID", String.valueOf(FlowID));
        reqData.put("CurrStepID",String.valueOf(CurrStepID));
        reqData.put("PrecinctID",String.valueOf(PrecinctID));
        reqData.put("HouseID",String.valueOf(HouseID));
        if(IsGetCurrStepUser == 1){
            reqData.put("IsGetCurrStepUser",String.valueOf(IsGetCurrStepUser));
        }
        return reqData;
    }



    public HashMap<String,String> getServiceType(final String StyleID, long ParentID, final String Keyword) {
        APICode = "602003";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("StyleID",StyleID);
        // A ParentID of 0 is sent as an empty string, e.g. 0 becomes "" and 15 becomes "15".
        // Keyword goes in as given, and HashMap accepts a null value.
        reqData.put("ParentID",ParentID == 0 ? "" : String.valueOf(ParentID));
        reqData.put("Keyword",Keyword);
        return reqData;
    }

    public HashMap<String,String> getServiceProcess(long ServiceID){
        APICode = "2522";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(ServiceID));
        return reqData;
    }

    public HashMap<String,String> getServiceDetail(long ServiceID){
        APICode = "602014";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(ServiceID));
        return reqData;
    }

    public HashMap<String,String> getGetWXEvaluate(long ServiceID){
        APICode = "252003";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(ServiceID));
        return reqData;
    }

    public HashMap<String,String> getServiceStepNow(long ServiceID){
        APICode = "602005";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(ServiceID));
        return reqData;
    }

    public HashMap<String,String> serviceAccept(long ServiceID){
        APICode = "602006";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(ServiceID));
        // Department ID and name are read from LocalStoreSingleton at call time, so the map
        // carries whatever department is stored when it is built.
        reqData.put("OrderDepartment", LocalStoreSingleton.getInstance().getDepartmentID());
        reqData.put("OrderDepartmentName",LocalStoreSingleton.getInstance().getDepartmentName());
        return reqData;
    }

    public HashMap<String,String> serviceTurn(long ServiceID,int CurrStepID,final String Explain,final String ToUserID,final Integer copyUserId){
        APICode = "602009";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(ServiceID));
        reqData.put("CurrStepID",String.valueOf(CurrStepID));
        reqData.put("Explain",Explain);
        // CopyUserId is added only when a copy user is given; "" + copyUserId turns the Integer
        // into decimal text.
        if(copyUserId != null){
            reqData.put("CopyUserId",""+copyUserId);
        }
        // For company ID "197" the target goes under ArryToUserIDs instead of ToUserID, with the
        // same ToUserID string either way. Calling equals on the literal means a null company ID
        // takes the else branch without throwing.
        if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())){
            reqData.put("ArryToUserIDs",ToUserID);
        }else {
            reqData.put("ToUserID",ToUserID);
        }
        return reqData;
    }


    public HashMap<String,String> serviceCancel(long ServiceID,final String Explain){
        APICode = "602013";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(ServiceID));
        reqData.put("Explain",Explain);
        return reqData;
    }

    public HashMap<String,String> getHistoryStep(long ServiceID,int CurrStepID){
        APICode = "602015";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(ServiceID));
        reqData.put("CurrStepID",String.valueOf(CurrStepID));
        return reqData;
    }

    public HashMap<String,String> serviceBack(long ServiceID,int CurrStepID,final String Explain,int ToStepID){
        APICode = "602010";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(ServiceID));
        reqData.put("CurrStepID",String.valueOf(CurrStepID));
        reqData.put("Explain",Explain);
        // The target step is sent as decimal text alongside the current step, so both step IDs
        // reach the request.
        reqData.put("ToStepID",String.valueOf(ToStepID));
        return reqData;
    }

    public HashMap<String,String> serviceUpgrade(long ServiceID,int UpgradeType,long ServiceTypeID){
        APICode = "602012";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(ServiceID));
        reqData.put("UpgradeType",String.valueOf(UpgradeType));
        reqData.put("ServiceTypeID",String.valueOf(ServiceTypeID));
        return reqData;
    }

    public HashMap<String,String> serviceUpgradeOnYANSHOU(long ServiceID){
        APICode = "602018";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(ServiceID));
        return reqData;
    }

    public HashMap<String,String> getServiceFollow(long serviceID){
        APICode = "602021";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(serviceID));
        return reqData;
    }

    /**
     * This overload adds the follow type under the key FlowType. The one-argument version uses the
     * same code 602021 and leaves that key out.
     */
    public HashMap<String,String> getServiceFollow(long serviceID, int followType){
        APICode = "602021";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",String.valueOf(serviceID));
        reqData.put("FlowType",""+followType);
        return reqData;
    }

    public HashMap<String,String> getaddFollow(){
        APICode = "9991";
        return super.getReqData();
    }

    public HashMap<String,String> getIsDoneFollow(long serviceID) {
        APICode = "9992";
        HashMap<String, String> reqData = super.getReqData();
        // "" + serviceID turns the long into decimal text, the same result as String.valueOf used
        // elsewhere.
        reqData.put("ServiceID", "" + serviceID);
        return reqData;
    }

    public BaseRequestBean addFollow(ServiceFollowE E){
        APICode = "602020";
        t.Data = E;
        return t;
    }

    public HashMap<String,String> getDelayDaysList(long serviceID){
        APICode = "602024";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServicesID", String.valueOf(serviceID));
        return reqData;
    }

    public HashMap<String,String> getStepList(long ServiceTypeID){
        APICode = "602025";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceTypeID",String.valueOf(ServiceTypeID));
        return reqData;
    }

    public HashMap<String,String> addDelayDays(long serviceID,int delayDays,final String delayReason,final String userName){
        APICode = "602023";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServicesID",String.valueOf(serviceID));
        // The delay in days is sent as decimal text, e.g. 3 becomes "3"; reason and user name are
        // put as given, even when null.
        reqData.put("DelayDays",String.valueOf(delayDays));
        reqData.put("DelayReason",delayReason);
        reqData.put("DelayUserName",userName);
        return reqData;
    }

    public HashMap<String,String> doServiceEdit(final ServiceEditE serviceEdit){
        APICode = "2565";
        HashMap<String, String> reqData = super.getReqData();
        // Reads five fields from serviceEdit, so a null serviceEdit throws NullPointerException.
        // Any of these fields joined with "" + that holds null becomes the text "null".
        reqData.put("BusinessID",""+serviceEdit.BusinessID);
        reqData.put("Content",serviceEdit.Content);
        reqData.put("ServiceTypeID",""+serviceEdit.ServiceTypeID);
        reqData.put("Site",""+serviceEdit.Site);
        reqData.put("IsChargePay",""+serviceEdit.IsChargePay);
        return reqData;
    }

    public HashMap<String,String> getChargeList(long serviceID){
        APICode = "5130";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",""+serviceID);
        return reqData;
    }

    public HashMap<String,String> getMaterielList(long serviceID){
        APICode = "6000325";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ServiceID",""+serviceID);
        // The warehouse ID is read from LocalStoreSingleton at call time. PageSize 999 and
        // PageIndex 1 are fixed and sent on every call.
        reqData.put("StoreHouseID",""+LocalStoreSingleton.getInstance().getWarehouseID());
        reqData.put("PageSize", "999");
        reqData.put("PageIndex", "1");
        return reqData;
    }

    public HashMap<String,String> getDepartmentInfo() {
        APICode = "252018";
        return super.getReqData();
    }


    public HashMap<String,String> deleteCharge(String ChargeDetailID,String ServiceID){
        APICode = "5112";
        HashMap<String, String> reqData = super.getReqData();
        // Both IDs arrive as strings and are put as given, unlike the long service IDs the other
        // methods convert.
        reqData.put("ChargeDetailID",ChargeDetailID);
        reqData.put("ServiceID",ServiceID);
        return reqData;
    }

}
