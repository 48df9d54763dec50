/*
 * Builds request payloads for audit API operations 6601 to 6610. Each method first writes its
 * operation code into the inherited APICode. It then either adds ID keys to a string map from
 * getReqData(), or attaches an entity to the one shared BaseRequestBean and returns that bean.
 * APICode and the bean's Data are overwritten on every call, so a payload built earlier no longer
 * matches once another builder method runs on the same instance.
 */
package com.brirador.wygljava.agent.data.bean.audit;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionCommentE;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionDelayE;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionDoAuditE;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionReviseDoneE;
import com.brirador.wygljava.agent.data.entity.audit.AuditAddE;
import com.brirador.wygljava.agent.data.entity.audit.AuditListReqE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;
import java.util.List;

public class B_Audit extends BBase {

	/**
	 * One bean per B_Audit instance, reused by every entity-based method; the constructor points
	 * its t back at this object.
	 */
	BaseRequestBean request = new BaseRequestBean();
	//////初始化 请求 结束

	//////response结果对应 开始

	/**
	 * 错误状态码
	 */
	public int Code;
	/**
	 * 错误简述
	 */
	public String Summary;


	//////response结果对应 结束

	public B_Audit() {
		request.t = this;
	}

	/**
	 * 获取菜单项
	 * 6601
	 * 
	 * @param userID
	 * @return
	 */
	public HashMap<String,String> getAuditMain(long userID) {

		APICode = "6601";

		HashMap<String,String> args = getReqData();

		// Long IDs are sent as decimal strings, e.g. userID 42 becomes "42".
		args.put("UserID", userID + "");

		return args;
		
	}
	/**
	 * 查询待审核/已审核/关注
	 * 6602
	 * @param req
	 * @return
	 */
	public BaseRequestBean getAuditList(AuditListReqE req) {

		APICode = "6602";

		// Replaces any entity attached by an earlier call, since all entity methods share this one
		// bean.
		request.Data = req;

		return request;
		
	}	
	/**
	 * 审核/撤回/驳回
	 * 6608
	 * @param req
	 * @return
	 */
	public BaseRequestBean doAudit(AuditActionDoAuditE req) {

		APICode = "6608";

		request.Data = req;

		return request;
		
	}	
	/**
	 * 新增
	 * 6603
	 * @param req
	 * @return
	 */
	public BaseRequestBean addNewAudit(List<AuditAddE> req) {

		APICode = "6603";

		// The whole list is attached as Data, so several new audits go out in one request.
		request.Data = req;

		return request;
		
	}	
	/**
	 * 审核信息
	 * 6604
	 * 
	 * @param ID
	 * @return
	 */
	public HashMap<String,String> getAuditDetail(long ID) {

		APICode = "6604";

		HashMap<String,String> args = getReqData();

		args.put("ID", ID + "");

		return args;
		
	}
	/**
	 * 审核进度
	 * 6605
	 * 
	 * @param ID
	 * @return
	 */
	public HashMap<String,String> getAuditProcess(long ID) {

		APICode = "6605";

		HashMap<String,String> args = getReqData();

		args.put("ID", ID + "");

		return args;
		
	}
	/**
	 * 申请延期
	 * 6606
	 * @param req
	 * @return
	 */
	public BaseRequestBean doDelay(AuditActionDelayE req) {

		APICode = "6606";

		request.Data = req;

		return request;
		
	}	
	/**
	 * 整改完成
	 * 6607
	 * @param req
	 * @return
	 */
	public BaseRequestBean doReviseDone(AuditActionReviseDoneE req) {

		APICode = "6607";

		request.Data = req;

		return request;
		
	}	
	/**
	 * 交流信息
	 * 6609
	 * @param req
	 * @return
	 */
	public BaseRequestBean doComment(AuditActionCommentE req) {

		APICode = "6609";

		request.Data = req;

		return request;
		
	}	
	/**
	 * 删除
	 * 6610
	 * @param ID
	 * @param userID
	 * @return
	 */
	public HashMap<String,String> doDelete(long ID, long userID) {

		APICode = "6610";

		HashMap<String,String> args = getReqData();

		// Both keys are always sent; zero or negative IDs are not checked.
		args.put("ID", ID + "");
		args.put("UserID", userID + "");

		return args;
		
	}	
	
}
