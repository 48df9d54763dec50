/*
 * Builds requests for the contact backup service: count and paged download return parameter maps,
 * while upload returns a BaseRequestBean carrying the contact list.
 */
package com.brirador.wygljava.agent.data.bean.contact;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.common.ContactE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;
import java.util.List;

public class B_Contact extends BBase {

	BaseRequestBean t;

	public B_Contact() {
		t = new BaseRequestBean();
		// The wrapper points back at this bean, so the APICode set later in contactUpload is
		// reachable through it.
		t.t = this;
	}

	/**
	 * 通讯录总数
	 */
	public HashMap<String, String> getContactCount() {
		APICode = "9102";
		HashMap<String, String> hashRequest = super.getReqData();

		hashRequest.put("BackUpUserID", String.valueOf(LocalStoreSingleton
				.getInstance().getUserId()));

		return hashRequest;
	}

	public HashMap<String, String> contactDownload(int PageSize, int PageIndex) {
		APICode = "9101";

		HashMap<String, String> hashMap = super.getReqData();

		hashMap.put("BackUpUserID", String.valueOf(LocalStoreSingleton
				.getInstance().getUserId()));
		hashMap.put("PageSize", PageSize + "");
		hashMap.put("PageIndex", PageIndex + "");

		return hashMap;
	}

	public BaseRequestBean contactUpload(List<ContactE> lstContact) {
		APICode = "9100";

		// The same wrapper is reused, so each upload call replaces the Data set by the previous
		// one.
		t.Data = lstContact;

		return t;
	}
}
