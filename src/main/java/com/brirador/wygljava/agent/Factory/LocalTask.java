/*
 * Answers requests offline from local storage and reports each result through the same
 * HttpTaskImplements callbacks an online task uses. doRequest reads the API code from the
 * request's payload bean, and GetResponseDataByAPICode picks a local source for it. Only login and
 * a few cached query codes are handled here; any other code gets an error response. Exactly one of
 * success or failure is reported, always followed by onHttpFinish.
 */
package com.brirador.wygljava.agent.Factory;

import android.content.Context;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.bean.matter.BMatterInfo;
import com.brirador.wygljava.agent.data.bean.system.B_ResponseData_Sql;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountLogin;
import com.brirador.wygljava.agent.data.bean.work.BWorkInfo;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

public class LocalTask implements ITask {
	
	private Context context;	
	private HttpTask.HttpTaskImplements httpTaskImplements;
	
	public LocalTask(Context context, HttpTask.HttpTaskImplements httpTaskImplements){
		this.context = context;
		this.httpTaskImplements = httpTaskImplements;
	}

	@Override
	public void doRequest(final BaseRequestBean<?> requestObject){
		// The payload must be a BBase subclass, since its APICode selects the local handler; any
		// other type fails this cast.
		BBase t = (BBase)requestObject.t;
		BaseResponseData data = GetResponseDataByAPICode(t.APICode, requestObject.Data);

		// Only response code "0000" counts as success; any other code goes to onHttpFailure. Both
		// branches end with onHttpFinish, so callers get one result callback and then finish.
		if (!data.NWRespCode.equals("0000")) {
			httpTaskImplements.onHttpFailure(data,t.APICode);
			httpTaskImplements.onHttpFinish();
		} else {
			httpTaskImplements.onHttpSuccess(data,t.APICode);
			httpTaskImplements.onHttpFinish();
		}
	}

	private BaseResponseData GetResponseDataByAPICode(String apiCode, Object data){
		BaseResponseData response;
		switch (apiCode) {
			case "1":
				response = new BAccountLogin().LocalLogin(data, context);
				// An empty-data result from local login is reworded to say this account has no
				// offline data.
				if (response.NWErrMsg.equals("数据为空")) {
					response.NWErrMsg = "没有此账号的离线数据";
				}
				// After any local login attempt, success or not, the shared IsOnline flag is
				// cleared so the rest of the app treats the session as offline.
				LocalStoreSingleton.getInstance();
				LocalStoreSingleton.IsOnline = false;
				break;
			case "2513":
				// Unlike 251301 below, this code keeps the stored response code as is, so success
				// depends on what was saved.
				response = B_ResponseData_Sql.getInstance(context).GetLastest(apiCode, BWorkInfo.class);
				break;
			case "2532":
			case "253201":
				response = B_ResponseData_Sql.getInstance(context).GetLastest(apiCode, BMatterInfo.class);
				// The stored response code is forced to "0000" so cached data is always reported
				// as success.
				response.NWRespCode = "0000";
				break;
			case "251301":
				response = B_ResponseData_Sql.getInstance(context).GetLastest(apiCode, BWorkInfo.class);
				response.NWRespCode = "0000";
				break;
			default:
				// Any unhandled code yields a response whose message names that code.
				response = new BaseResponseData("客户端没有实现接口："+apiCode);
		}

		return response;

	}
}
