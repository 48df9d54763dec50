/*
 * Builds the request parameter maps for OA mail, workflow to-do, shared-flow and third-party to-do
 * calls. Every method sets the inherited APICode field, takes the base map from BBase.getReqData
 * and then adds its own keys. Numbers are turned into strings by concatenating them with an empty
 * string. APICode is overwritten on each call, so the instance holds only the code of the most
 * recent builder used. The two to-do builders share one rule for filling Path, ProcessName,
 * BpmVersion and HasChild from a list item.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.delegate.globle.AppManager;
import com.brirador.wygljava.activity.matter.MatterFlowBean;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.HashMap;

public class B_Matter_OA extends BBase {

    //----------------------OA邮件-------------------------------
    public HashMap<String, String> getMail(String KeyWord, int PageSize, int Page, int IsRead){
        APICode = "2506";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("KeyWord", KeyWord);
        reqData.put("PageSize", PageSize + "");
        reqData.put("CurrentPage", Page + "");
        // QueryFlag carries IsRead unchanged. Only the value 1 adds IsHistoryArchive=1; any other
        // value leaves that key out of the map.
        reqData.put("QueryFlag", IsRead + "");
        if(IsRead == 1)
            reqData.put("IsHistoryArchive", "1");
        return reqData;
    }

    public HashMap<String, String> deleteMail(int emailID){
        APICode = "2536";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("EmailID", emailID + "");
        return reqData;
    }

    public HashMap<String, String> setMailAllReaded(){
        APICode = "2541";
        return super.getReqData();
    }

    public HashMap<String, String> getSendedMail(String KeyWord, int PageSize, int Page) {
        APICode = "2507";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("KeyWord", KeyWord);
        reqData.put("PageSize", PageSize + "");
        reqData.put("CurrentPage", Page + "");
        return reqData;
    }

    //----------------------流程审批-------------------------------

    /**
     * @param taskTitle 流程代办流水号
     * @param processName 流程名称
     * @param item 列表的item，可为空；为空时Path、BpmVersion和HasChild可传入""
     */
    public HashMap<String, String> getFlowTodo(String taskTitle, String processName, MatterFlowBean item){
        APICode = "2501";
        HashMap<String, String> reqData = super.getReqData();
        // KeyWord and ProcessName are put first, but an item replaces ProcessName below, so the
        // processName argument is kept only when item is null.
        reqData.put("KeyWord", taskTitle);
        reqData.put("ProcessName",processName);
        // With an item, HasChild 0 sends item.ProcessName and an empty Path, while any other
        // HasChild, say 1, sends item.mShowProcessName as Path and an empty ProcessName. With no
        // item, Path, BpmVersion and HasChild are sent as empty strings only when
        // isPackageYaZhuShou is true for the last activity; otherwise the three keys are absent.
        if(item != null) {
            if (item.HasChild == 0) {
                reqData.put("ProcessName", item.ProcessName);
                reqData.put("Path", "");
            } else {
                reqData.put("Path", item.mShowProcessName);
                reqData.put("ProcessName", "");
            }
            // BpmVersion and HasChild are copied from the item in both branches, and HasChild is
            // sent as its number, e.g. "0".
            reqData.put("BpmVersion", item.BpmVersion);
            reqData.put("HasChild", item.HasChild + "");
        }else if(GlobalApplication.getInstance().isPackageYaZhuShou(AppManager.getInstance().getLastActivity())){
            //压猪手需要单独处理，
            reqData.put("Path", "");
            reqData.put("BpmVersion", "");
            reqData.put("HasChild", "");
        }
        return reqData;
    }

    /**
     * @param taskTitle 流程代办流水号
     * @param taskState 流程代办状态
     * @param pageNum 页码
     * @param item 列表的item，可为空
     * @return API请求参数列表
     */
    public HashMap<String, String> getTodo(String taskTitle, String processName,int taskState, int bindType,int createDate,int finishDate, String createDateBeginDiy, String createDateEndDiy, int pageNum, MatterFlowBean item){
        APICode = "2551";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("KeyWord", taskTitle);
        reqData.put("ProcessName",processName);
        reqData.put("TaskState", taskState + "");
        reqData.put("BindType", bindType + "");
        reqData.put("CreateDate", createDate + "");
        reqData.put("FinishDate", finishDate + "");
        reqData.put("CreateDateBeginDiy", createDateBeginDiy);
        reqData.put("CreateDateEndDiy", createDateEndDiy);
        // The page size is fixed at 20 whatever the caller needs, and PageNum is the caller's page
        // passed through unchanged.
        reqData.put("PageSize", "20");
        reqData.put("PageNum", pageNum + "");
        // Same item rule as getFlowTodo: when an item is present it overwrites the ProcessName set
        // above.
        if(item != null) {
            if (item.HasChild == 0) {
                reqData.put("ProcessName", item.ProcessName);
                reqData.put("Path", "");
            } else {
                reqData.put("Path", item.mShowProcessName);
                reqData.put("ProcessName", "");
            }
            reqData.put("BpmVersion", item.BpmVersion);
            reqData.put("HasChild", item.HasChild + "");
        }else if(GlobalApplication.getInstance().isPackageYaZhuShou(AppManager.getInstance().getLastActivity())){
            //压猪手需要单独处理，
            reqData.put("Path", "");
            reqData.put("BpmVersion", "");
            reqData.put("HasChild", "");
        }
        return reqData;
    }

    /**
     * @return API请求参数列表
     */
    public HashMap<String, String> getFlowTodoTypeList(){
        APICode = "250101";
        return super.getReqData();
    }

    /**
     * @return API请求参数列表
     */
    public HashMap<String, String> getTodoTypeList(){
        APICode = "255101";
        return super.getReqData();
    }

    /**
     * @return API请求参数列表
     */
    public HashMap<String, String> setAgreeSteps(String StepIDs){
        APICode = "2538";
        HashMap<String, String> reqData = super.getReqData();
        // StepIDs is sent as the caller's string, without any parsing or joining.
        reqData.put("StepIDs", StepIDs);
        return reqData;
    }

    public HashMap<String, String> setFlowTodoIsReadInMessageCenter(int BusinessKind,long BusinessID,long BusinessSubID){
        APICode = "4901";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("BusinessKind", BusinessKind + "");
        reqData.put("BusinessID", BusinessID + "");
        reqData.put("BusinessSubID", BusinessSubID + "");
        // UserID is not a parameter. It is read from LocalStoreSingleton at build time, so it
        // reflects the user stored when this method is called.
        reqData.put("UserID", LocalStoreSingleton.getInstance().getUserId() + "");
        return reqData;
    }

    //共享流程接口
    public HashMap<String, String> getSharedFlowCount(){
        APICode = "2548";
        return super.getReqData();
    }

    public HashMap<String, String> getSharedFlow(String stepIDs){
        APICode =  "2547";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("StepIDs", stepIDs);
        return reqData;
    }

    public HashMap<String, String> getSharedFlowList(String KeyWord){
        APICode =  "2546";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("KeyWord", KeyWord);
        return reqData;
    }

    /**
     获得第三方待办
     */
    public HashMap<String, String> getThirdTodo(String KeyWord, int pageNum){
        APICode = "250110";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("KeyWord", KeyWord);
        // As in getTodo, the page size is fixed at 20 and only the page number varies.
        reqData.put("PageSize", "20");
        reqData.put("PageNum", pageNum + "");
        return reqData;
    }

}
