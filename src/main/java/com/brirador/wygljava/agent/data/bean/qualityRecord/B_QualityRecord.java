/*
 * Builds request payloads for the quality-record and undertake server calls. Each method first
 * stores a code in the inherited APICode field. Lists, lookups, uploads and submits then put their
 * argument into the shared requestBean and return it. The review and rectify list, detail and
 * count queries instead extend the map returned by BBase.getReqData. APICode and requestBean live
 * on this instance, so each call replaces what the previous call set, and a request should be used
 * before the next method is called on the same object.
 */
package com.brirador.wygljava.agent.data.bean.qualityRecord;

import com.brirador.wygljava.activity.undertake.bean.UndertakeListBean;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewDetailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;
import java.util.List;

/**
 * BBase派生类，数据参数设置类，设置报文
 * 
 */

public class B_QualityRecord extends BBase {
	
	/**
	 * One bean is created per builder and reused by every bean-returning method. Each of them
	 * overwrites Data and returns the same reference, so two results from one builder are one
	 * object holding the latest payload.
	 */
	BaseRequestBean requestBean;
	public B_QualityRecord(){
		requestBean = new BaseRequestBean();
		// The bean keeps a reference back to this builder in t, through which the builder and its
		// current APICode stay reachable.
		requestBean.t = this;
	}

	/**
	 * The 630x codes here pair with the 690x codes of the undertake methods that follow. Those
	 * differ only in the code and, for the parent lookups, in the argument type.
	 */
	public BaseRequestBean getRecordList(QualityRecordE.QualityRecordE_GetByUserID qualityRecordE_GetByUserID) {
		APICode = "6302";
		requestBean.Data = qualityRecordE_GetByUserID;
		return requestBean;
	}

	public BaseRequestBean getUndertakeList(QualityRecordE.QualityRecordE_GetByUserID qualityRecordE_GetByUserID) {
		APICode = "6902";
		requestBean.Data = qualityRecordE_GetByUserID;
		return requestBean;
	}

	public BaseRequestBean getParentIDsByRecordID(QualityRecordDetailE.QualityRecordDetailE_GetParentIDsByRecordID temp) {
		APICode = "6303";
		requestBean.Data = temp;
		return requestBean;
	}

	public BaseRequestBean getParentIDsByUndertakeID(UndertakeListBean.GetParentIDsByRecordID temp) {
		APICode = "6903";
		requestBean.Data = temp;
		return requestBean;
	}

	public BaseRequestBean  getParentByID(QualityRecordDetailE.QualityRecordDetailE_GetParentByID model) {
		APICode = "6304";
		requestBean.Data = model;
		return requestBean;
	}

	public BaseRequestBean getUndertakeParentByID(UndertakeListBean.GetParentByID model) {
		APICode = "6904";
		requestBean.Data = model;
		return requestBean;
	}

	public BaseRequestBean upload(List<QualityRecordDetailE.QualityRecordDetailE_Save> temp) {
		APICode = "6305";
		requestBean.Data = temp;
		return requestBean;
	}

	public BaseRequestBean undertakeUpload(List<QualityRecordDetailE.QualityRecordDetailE_Save> temp) {
		APICode = "6905";
		requestBean.Data = temp;
		return requestBean;
	}

	public BaseRequestBean submit(List<QualityRecordE.QualityRecordE_Submit> temp) {
		APICode = "6306";
		requestBean.Data = temp;
		return requestBean;
	}

	/**
	 * 获取需要修正和复查的概要情况
	 */
	public HashMap<String, String> getQualityRecordOverview() {
		// 服务器的api code
		APICode = "6308";
		return super.getReqData();
	}
	/**
	 * 更新复查人
	 */
	public HashMap<String, String> UpdateQualityRecordOverviewPeople(long recordID, int RecheckUserID) {
		// 服务器的api code
		APICode = "6309";
		// The base map is fetched after APICode is set and then extended. Every value becomes text
		// by concatenation, e.g. recordID 42 becomes "42".
		HashMap<String, String> data = super.getReqData();
		data.put("RecordID", "" + recordID);
		data.put("RecheckUserID", "" + RecheckUserID);
		return data;
	}
	/**
	 * 更新修复人
	 */
	public HashMap<String, String> UpdateQualityRecordRevisePeople(long recordID, int RecheckUserID) {
		// 服务器的api code
		APICode = "6310";
		// The parameter named RecheckUserID is sent under the key ReviseUserID here, while the
		// method above uses RecheckUserID.
		HashMap<String, String> data = super.getReqData();
		data.put("RecordID", "" + recordID);
		data.put("ReviseUserID", "" + RecheckUserID);
		return data;
	}
	/**
	 * 质检复查列表
	 */
	public HashMap<String, String> getQualityRecordReviewList(int isReexamine,int CurrentPage,Long DepartmentID,String BeginDate, String EndDate) {
		// 服务器的api code
		APICode = "6401";
		HashMap<String, String> data = super.getReqData();
		// The user id comes from LocalStoreSingleton, not from a parameter, so every list below is
		// scoped to that stored id.
		data.put("CheckUserID", "" + LocalStoreSingleton.getInstance()
				.getUserId());
		data.put("IsReexamine", "" + isReexamine);
		data.put("PageIndex", "" + CurrentPage);
		// DepartmentID must not be null, because comparing it with 0 unboxes it. A value of 0
		// leaves the key out, so no department filter is sent.
		if(DepartmentID != 0){
			data.put("DepartmentID", "" + DepartmentID);
		}
		// A null date leaves its key out of the map. Non-null strings pass through unchanged, in
		// whatever format the caller gives.
		if(BeginDate!=null)
		{
			data.put("BeginDate",BeginDate);
		}
		if(EndDate!=null)
		{
			data.put("EndDate",EndDate);
		}
		// Page size is fixed at 10 while the page index comes from the caller, e.g. CurrentPage 3
		// sends PageIndex "3" and PageSize "10".
		data.put("PageSize", "" + 10);
		return data;
	}

	/**
	 * 我发起的复查列表
	 */
	public HashMap<String, String> getQualityRecordInitiateReviewList(int isReexamine,int CurrentPage,Long DepartmentID,String BeginDate, String EndDate) {
		// 服务器的api code
		APICode = "6410";
		HashMap<String, String> data = super.getReqData();
		// This has the same parameter layout as the review list above, except that the current
		// user goes under CreateUserID.
		data.put("CreateUserID", "" + LocalStoreSingleton.getInstance()
				.getUserId());
		data.put("IsReexamine", "" + isReexamine);
		data.put("PageIndex", "" + CurrentPage);
		if(DepartmentID != 0){
			data.put("DepartmentID", "" + DepartmentID);
		}
		if(BeginDate!=null)
		{
			data.put("BeginDate",BeginDate);
		}
		if(EndDate!=null)
		{
			data.put("EndDate",EndDate);
		}
		data.put("PageSize", "" + 10);
		return data;
	}

	/**
	 * 我发起的整改列表
	 */
	public HashMap<String, String> getQualityRecordInitiateRectifyList(int isReexamine,int CurrentPage,Long DepartmentID,String BeginDate, String EndDate) {
		// 服务器的api code
		APICode = "6409";
		HashMap<String, String> data = super.getReqData();
		data.put("CreateUserID", "" + LocalStoreSingleton.getInstance()
				.getUserId());
		// The isReexamine argument is sent under IsRevised for this list.
		data.put("IsRevised", "" + isReexamine);
		data.put("PageIndex", "" + CurrentPage);
		if(DepartmentID != 0){
			data.put("DepartmentID", "" + DepartmentID);
		}
		if(BeginDate!=null)
		{
			data.put("BeginDate",BeginDate);
		}
		if(EndDate!=null)
		{
			data.put("EndDate",EndDate);
		}
		data.put("PageSize", "" + 10);
		return data;
	}

	/**
	 * 我分配的整改列表
	 */
	public HashMap<String, String> getQualityRecordAssignRectifyList(int isReexamine,int CurrentPage,Long DepartmentID,String BeginDate, String EndDate) {
		// 服务器的api code
		APICode = "6411";
		HashMap<String, String> data = super.getReqData();
		// ManageUserID carries the current user for both assigned lists, 6411 and 6412.
		data.put("ManageUserID", "" + LocalStoreSingleton.getInstance()
				.getUserId());
		data.put("IsRevised", "" + isReexamine);
		data.put("PageIndex", "" + CurrentPage);
		if(DepartmentID != 0){
			data.put("DepartmentID", "" + DepartmentID);
		}
		if(BeginDate!=null)
		{
			data.put("BeginDate",BeginDate);
		}
		if(EndDate!=null)
		{
			data.put("EndDate",EndDate);
		}
		data.put("PageSize", "" + 10);
		return data;
	}

	/**
	 * 我分配的复查列表
	 */
	public HashMap<String, String> getQualityRecordAssignReviewList(int isReexamine,int CurrentPage,Long DepartmentID,String BeginDate, String EndDate) {
		// 服务器的api code
		APICode = "6412";
		HashMap<String, String> data = super.getReqData();
		data.put("ManageUserID", "" + LocalStoreSingleton.getInstance()
				.getUserId());
		data.put("IsReexamine", "" + isReexamine);
		data.put("PageIndex", "" + CurrentPage);
		if(DepartmentID != 0){
			data.put("DepartmentID", "" + DepartmentID);
		}
		if(BeginDate!=null)
		{
			data.put("BeginDate",BeginDate);
		}
		if(EndDate!=null)
		{
			data.put("EndDate",EndDate);
		}
		data.put("PageSize", "" + 10);
		return data;
	}

	/**
	 * 整改列表
	 */
	public HashMap<String, String> getQualityRecordRectifyList(int isReexamine,int CurrentPage,Long DepartmentID,String BeginDate, String EndDate) {
		// 服务器的api code
		APICode = "6405";
		HashMap<String, String> data = super.getReqData();
		// PageIndex is built as CurrentPage + "", which gives the same text as "" + CurrentPage in
		// the other lists.
		data.put("ReviseUserID", "" + LocalStoreSingleton.getInstance()
				.getUserId());
		data.put("IsRevised", "" + isReexamine);
		data.put("PageIndex", CurrentPage + "");
		if(DepartmentID != 0){
			data.put("DepartmentID", "" + DepartmentID);
		}
		if(BeginDate!=null)
		{
			data.put("BeginDate",BeginDate);
		}
		if(EndDate!=null)
		{
			data.put("EndDate",EndDate);
		}
		data.put("PageSize", "" + 10);
		return data;
	}

	/**
	 * 待复查项数目
	 */
	public HashMap<String, String> getQualityRecordReviewDetailCount(long qualityRecordID){
		APICode = "6404";
		HashMap<String, String> data = super.getReqData();
		data.put("QualityRecordID",qualityRecordID+"");
		// Apart from the code, IsGetCount "1" is what separates this from
		// getQualityRecordReviewDetail (6402), which sends only QualityRecordID.
		data.put("IsGetCount", "1");
		return data;
	}

	/**
	 * 待整改项目
	 */
	public HashMap<String, String> getQualityRecordRectifywDetail(long qualityRecordID){
		APICode = "6406";
		HashMap<String, String> data = super.getReqData();
		data.put("QualityRecordID",qualityRecordID+"");
		return data;
	}

	/**
	 * 待整改数目
	 */
	public HashMap<String, String> getQualityRecordRectifyDetailCount(long qualityRecordID){
		APICode = "6408";
		HashMap<String, String> data = super.getReqData();
		data.put("QualityRecordID",qualityRecordID+"");
		// This pairs the same way with getQualityRecordRectifywDetail (6406), adding IsGetCount
		// "1".
		data.put("IsGetCount", "1");
		return data;
	}

	/**
	 * 整改项上传
	 */
	public BaseRequestBean saveQualityRecordRectifyDetail(List<QualityRecordReviewDetailE.ReviewDetailSaveE> reviewDetailSaveE) {
		APICode = "6407";
		// The rectify and review uploads both take a list of ReviewDetailSaveE and differ only in
		// the code, 6407 versus 6403.
		requestBean.Data = reviewDetailSaveE;
		return requestBean;
	}
	/**
	 * 复查项项目
	 */
	public HashMap<String, String> getQualityRecordReviewDetail(long qualityRecordID){
		APICode = "6402";
		HashMap<String, String> data = super.getReqData();
		data.put("QualityRecordID",qualityRecordID+"");
		return data;
	}

	/**
	 * 复查项上传
	 */
	public BaseRequestBean saveQualityRecordReviewDetail(List<QualityRecordReviewDetailE.ReviewDetailSaveE> reviewDetailSaveE) {
		APICode = "6403";
		requestBean.Data = reviewDetailSaveE;
		return requestBean;
	}

}
