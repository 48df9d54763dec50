/*
 * Builds the update-check request and holds the version information the reply carries. getReqData
 * sets APICode to 4010 before it takes the base map, then adds SoftName. The fields and the two
 * getter and setter pairs describe the reply.
 */
package com.brirador.wygljava.agent.data.bean.my;

import android.content.Context;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.HashMap;

/**
 * 更新APP，获取更新信息
 *
 */
public class BVersionInfo extends BBase {

	public HashMap<String,String> getReqData(Context context, String SoftName){
		this.APICode = "4010";
		HashMap<String, String> map = super.getReqData();
		// When the application reports this package as the 绿升 variant, that suffix is appended, so
		// a SoftName of "X" becomes "X绿升". Otherwise the name is sent unchanged.
		SoftName = GlobalApplication.getInstance().isPackageLvSheng(context) ? SoftName + "绿升" : SoftName;
		map.put("SoftName", SoftName);
		return map;
	}

	public BVersionInfo() {
	}
	public String VersionName;
	public String VersionFeature;
	public String FileUrl;
	public String BrowserUpgradeUrl;	// 浏览器升级的地址
	/**
	 * Integer rather than int, so it stays null when no value is set.
	 */
	public Integer NeedForcedUpdate;
	public String FileEncryptMaxID;
	public String FileID;
	public String CustomizeDownload;
	public int IsCustomizeDownload;
	public String ServerDatetime;
	/**
	 * @return the versionName
	 */
	public String getVersionName() {
		return VersionName;
	}
	
	/**
	 * @param versionName the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.VersionName = versionName;
	}
	/**
	 * @return the versionFeature
	 */
	public String getVersionFeature() {
		return VersionFeature;
	}
	/**
	 * @param versionFeature the versionFeature to set
	 */
	public void setVersionFeature(String versionFeature) {
		this.VersionFeature = versionFeature;
	}
	
}
