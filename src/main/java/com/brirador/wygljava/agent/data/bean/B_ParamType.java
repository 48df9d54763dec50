/*
 * One parameter option (type, value, display name) that doubles as a request bean for fetching
 * option lists from the server. The instance methods build a request map carrying ParamTypeID
 * under the bean's APICode. getNativeParamTypeList returns fixed option lists for several negative
 * type IDs without any request. Each built-in item sets only ParamTypeID, ParamValue and
 * ParamValueName; OrderID stays 0.
 */
package com.brirador.wygljava.agent.data.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_ParamType extends BBase{
	/** 
	 * 参数类型编号
	 */
	public String ParamTypeID;
	/** 
	 * 参数编号
	 */
	public String ParamFlag;
	/** 
	 * 参数名
	 */
	public String ParamFlagName;
	/** 
	 * 参数值
	 */
	public String ParamValue;
	/** 
	 * 参数值名称
	 */
	public String ParamValueName;
	/** 
	 * 序号
	 */
	public int OrderID;
	
	/**
	 * Defaults are unselected with the arrow shown; no code here changes either flag.
	 */
	public boolean isSelect = false;

	public boolean arrowNeedShow = true;
	
	public B_ParamType () {
		// getReqData uses whatever APICode the object holds, so after a V8 or V9 call on the same
		// object it no longer sends "14".
		APICode = "14";
	}

	public HashMap<String, String> getReqData(String ParamTypeID) {
		HashMap<String, String> paramsMap = super.getReqData();
		paramsMap.put("ParamTypeID", ParamTypeID);		
		return paramsMap;		
	}

	public HashMap<String, String> getReqDataV9(String appCode,String ParamTypeID) {
		// APICode is overwritten on this instance before the map is built, and the change persists
		// for later calls.
		APICode = appCode;
		HashMap<String, String> paramsMap = super.getReqData();
		paramsMap.put("ParamTypeID", ParamTypeID);		
		return paramsMap;		
	}

	/**
	 * Same steps as getReqDataV9: the given code replaces APICode, then the map gets ParamTypeID.
	 */
	public HashMap<String, String> getReqDataV8(String appCode,String ParamTypeID) {
		APICode = appCode;
		HashMap<String, String> paramsMap = super.getReqData();
		paramsMap.put("ParamTypeID", ParamTypeID);		
		return paramsMap;		
	}
	
	/**
	 * 获得原生参数表的列表数据
	 * @param ParamTypeID 参数类型编号
	 * @return
	 */
	public static List<B_ParamType> getNativeParamTypeList(String ParamTypeID) {
		// Unmatched IDs fall through to this empty list. ParamTypeID must not be null, because
		// equals is called on it.
		List<B_ParamType> list = new ArrayList<B_ParamType>();
		if(ParamTypeID.equals("-987")) {
			list = getFirstVisiteWayParameList();
		}else if(ParamTypeID.equals("-986")) {
			list = getLoanType();
		}
		else if(ParamTypeID.equals("-985")) {
			list = getLoanPeriod();
		}
		
		else if(ParamTypeID.equals("-984")) {
			list = get984();
		}
		else if(ParamTypeID.equals("-983")) {
			list = get983();
		}else if(ParamTypeID.equals("-1024")) {
			list = get1024();
		}else if(ParamTypeID.equals("-1025")) {
			list = get1025();
		}else if(ParamTypeID.equals("-1026")) {
			list = get1026();
		}else if(ParamTypeID.equals("-1027")) {
			list = get1027();
		}
		
		return list;
	}

	/**
	 * 贷款期限
	 */
	private static List<B_ParamType> getLoanPeriod() {
		List<B_ParamType> list = new ArrayList<B_ParamType>();
		B_ParamType bPT ;
		// Counts down from 30, so the list is in descending order: the first item has value "360"
		// and name "30年(360期)", and the last has "12" and "1年(12期)", 30 items in all.
		for(int i=30;i>0;i--) {
			bPT = new B_ParamType();
			bPT.ParamTypeID = "-985";
			int month = 12 * i;
			bPT.ParamValue = month+"";
			bPT.ParamValueName = i + "年(" + month + "期)";

			list.add(bPT);
		}
		return list;
	}
	
	/**
	 * 转入案场类型
	 */
	private static List<B_ParamType> get1027() {
		List<B_ParamType> list = new ArrayList<B_ParamType>();
		B_ParamType bPT ;
		// Gives the same two options as get1025; only ParamTypeID differs.
		for(int i=0;i<2;i++) {
			bPT = new B_ParamType();
			bPT.ParamTypeID = "-1027";
			if(i==0){
				bPT.ParamValue = "0";
				bPT.ParamValueName = "本部";
			}else if(i==1){
				bPT.ParamValue = "1";
				bPT.ParamValueName = "项目";
			}
			list.add(bPT);
		}
		return list;
	}
	
	/**
	 * 出库类型
	 */
	private static List<B_ParamType> get1026() {
		List<B_ParamType> list = new ArrayList<B_ParamType>();
		B_ParamType bPT ;
		// Ten entries with values 9201 to 9208, then 9210 and 9211; each index gets its value from
		// the chain below.
		for(int i=0;i<10;i++) {
			bPT = new B_ParamType();
			bPT.ParamTypeID = "-1026";
			if(i==0){
				bPT.ParamValue = "9201";
				bPT.ParamValueName = "客户服务类出库";
			}else if(i==1){
				bPT.ParamValue = "9202";
				bPT.ParamValueName = "秩序维护类出库";
			}else if(i==2){
				bPT.ParamValue = "9203";
				bPT.ParamValueName = "案场服务类出库";
			}else if(i==3){
				bPT.ParamValue = "9204";
				bPT.ParamValueName = "采购经营类出库";
			}else if(i==4){
				bPT.ParamValue = "9205";
				bPT.ParamValueName = "工程维护类出库";
			}else if(i==5){
				bPT.ParamValue = "9206";
				bPT.ParamValueName = "人事行政类出库";
			}else if(i==6){
				bPT.ParamValue = "9207";
				bPT.ParamValueName = "培训类出库";
			}else if(i==7){
				bPT.ParamValue = "9208";
				bPT.ParamValueName = "借用出库";
			}else if(i==8){
				bPT.ParamValue = "9210";
				bPT.ParamValueName = "维保修类";
			}else if(i==9){
				bPT.ParamValue = "9211";
				bPT.ParamValueName = "会所经营类";
			}
			list.add(bPT);
		}
		return list;
	}
	
	/**
	 * 转出案场类型
	 */
	private static List<B_ParamType> get1025() {
		List<B_ParamType> list = new ArrayList<B_ParamType>();
		B_ParamType bPT ;
		for(int i=0;i<2;i++) {
			bPT = new B_ParamType();
			bPT.ParamTypeID = "-1025";
			if(i==0){
				bPT.ParamValue = "0";
				bPT.ParamValueName = "本部";
			}else if(i==1){
				bPT.ParamValue = "1";
				bPT.ParamValueName = "项目";
			}
			list.add(bPT);
		}
		return list;
	}
	
	/**
	 * 入库类型
	 */
	private static List<B_ParamType> get1024() {
		List<B_ParamType> list = new ArrayList<B_ParamType>();
		B_ParamType bPT ;
		// Four entries with values 9101 to 9104, in index order.
		for(int i=0;i<4;i++) {
			bPT = new B_ParamType();
			bPT.ParamTypeID = "-1024";
			if(i==0){
				bPT.ParamValue = "9101";
				bPT.ParamValueName = "赠品礼品入库";
			}else if(i==1){
				bPT.ParamValue = "9102";
				bPT.ParamValueName = "盘盈入库";
			}else if(i==2){
				bPT.ParamValue = "9103";
				bPT.ParamValueName = "自有资产入库";
			}else if(i==3){
				bPT.ParamValue = "9104";
				bPT.ParamValueName = "跨系统调拨入库";
			}
			list.add(bPT);
		}
		return list;
	}
	
	/**
	 * 贷款类型
	 */
	private static List<B_ParamType> getLoanType() {
		List<B_ParamType> list = new ArrayList<B_ParamType>();
		B_ParamType bPT ;
		// ParamValue is the loop index, so values run "1" to "3" and names follow the same order.
		for(int i=1;i<4;i++) {
			bPT = new B_ParamType();
			bPT.ParamTypeID = "-986";
			bPT.ParamValue = i+"";
			if(i==1)
				bPT.ParamValueName = "商业贷款";
			else if(i==2)
				bPT.ParamValueName = "公积金贷款";
			else if(i==3)
				bPT.ParamValueName = "组合贷款";
			list.add(bPT);
		}
		return list;
	}
	
	/**
	 * 首访方式
	 */
	private static List<B_ParamType> getFirstVisiteWayParameList() {
		List<B_ParamType> list = new ArrayList<B_ParamType>();
		B_ParamType bPT ;
		// Same layout as getLoanType: index 1 to 3 is both the value and the key for the name.
		for(int i=1;i<4;i++) {
			bPT = new B_ParamType();
			bPT.ParamTypeID = "-987";
			bPT.ParamValue = i+"";
			if(i==1)
				bPT.ParamValueName = "来电";
			else if(i==2)
				bPT.ParamValueName = "来访";
			else if(i==3)
				bPT.ParamValueName = "其他";
			list.add(bPT);
		}
		return list;
	}
	
	/**
	 * 其它选项
	 */
	private static List<B_ParamType> get984() {
		List<B_ParamType> list = new ArrayList<B_ParamType>();
		B_ParamType bPT ;
		// Runs once, giving a single option with value "1".
		for(int i=1;i<2;i++) {
			bPT = new B_ParamType();
			bPT.ParamTypeID = "-984";
			bPT.ParamValue = i+"";
			if(i==1)
				bPT.ParamValueName = "其他";
			list.add(bPT);
		}
		return list;
	}
	
	/**
	 * 是/否选项
	 */
	private static List<B_ParamType> get983() {
		List<B_ParamType> list = new ArrayList<B_ParamType>();
		B_ParamType bPT ;
		// Two entries: value "1" for yes, and value "2" by the else branch for no.
		for(int i=1;i<3;i++) {
			bPT = new B_ParamType();
			bPT.ParamTypeID = "-983";
			bPT.ParamValue = i+"";
			if(i==1)
				bPT.ParamValueName = "是";
			else
				bPT.ParamValueName = "否";
			list.add(bPT);
		}
		return list;
	}
}
