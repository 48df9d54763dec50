/*
 * Builds request maps for the message list, single and bulk read marking, the unread count and the
 * push setting. Every method stores its APICode, takes the base map and adds the device MAC
 * address read from LocalStoreSingleton under the Mac key.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import android.content.Context;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BadgeUtils;

import java.util.HashMap;

/**
 * 消息模块
 */
public class BMessageCenter extends BBase {
	BaseRequestBean requestBean;

	public BMessageCenter() {
		requestBean = new BaseRequestBean();
		requestBean.t = this;
	}

	public HashMap<String, String> getMessageList(int PageSize, int PageIndex, int OrderBy, String BusinessKind) {
		APICode = "48";	//1.消息列表
		HashMap<String, String> data = super.getReqData();

		data.put("PageSize", String.valueOf(PageSize));
		data.put("PageIndex", String.valueOf(PageIndex));
		data.put("OrderBy", ""+OrderBy);	//时间倒叙
		data.put("BusinessKind", BusinessKind);
		data.put("Mac", LocalStoreSingleton.getInstance().getMacAddress());

		return data;
	}

	/**
	 * Same as the four-argument overload plus IsRead, which carries the type argument as text.
	 */
	public HashMap<String, String> getMessageList(int PageSize, int PageIndex, int OrderBy, int type, String BusinessKind) {
		APICode = "48";	//1.消息列表
		HashMap<String, String> data = super.getReqData();

		data.put("PageSize", String.valueOf(PageSize));
		data.put("PageIndex", String.valueOf(PageIndex));
		data.put("OrderBy", ""+OrderBy);	//时间倒叙
		data.put("IsRead", ""+type);
		data.put("BusinessKind", BusinessKind);
		data.put("Mac", LocalStoreSingleton.getInstance().getMacAddress());

		return data;
	}

	public HashMap<String, String> setMessageReaded(Context context, long PushMsgID) {
		APICode = "49";	//2.单条消息设置为已读
		HashMap<String, String> data = super.getReqData();

		data.put("PushMsgID", String.valueOf(PushMsgID));
		data.put("Mac", LocalStoreSingleton.getInstance().getMacAddress());
		// The badge update runs while the request map is built, before anything is sent, so it
		// happens even if the request later fails or is never made.
		BadgeUtils.markerChange();	//更新消息角标

		return data;
	}

	public HashMap<String, String> setMessageAllReaded() {
		APICode = "9905";	//3.全部消息设置为已读
		HashMap<String, String> data = super.getReqData();

		// Unlike the other methods, this one adds PushClientID and UserID read from
		// LocalStoreSingleton instead of taking them as arguments.
		data.put("PushClientID", String.valueOf(LocalStoreSingleton.getInstance().getPushClientID()));
		data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
		data.put("Mac", LocalStoreSingleton.getInstance().getMacAddress());

		return data;
	}

	public HashMap<String, String> setMessageUnReadedCount() {
		APICode = "251301";	//4.未读消息
		HashMap<String, String> data = super.getReqData();

		// DataFlag is a fixed value, so the caller cannot choose which counts are asked for.
		data.put("DataFlag", ",6,");
		data.put("Mac", LocalStoreSingleton.getInstance().getMacAddress());

		return data;
	}

	public HashMap<String, String> setIsPushNotify(boolean IsEnabled) {
		APICode = "50";	//5.设置收取消息
		HashMap<String, String> data = super.getReqData();

		// The boolean is sent as "1" or "0".
		data.put("IsEnabled", IsEnabled ? "1" : "0");
		data.put("Mac", LocalStoreSingleton.getInstance().getMacAddress());

		return data;
	}

}
