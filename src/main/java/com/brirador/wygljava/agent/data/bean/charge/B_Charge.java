/*
 * Builds request payloads for charge, order, deposit, invoice-title and customer-search API
 * operations. Each method writes its operation code into the inherited APICode. It then either
 * fills a string map from getReqData() or attaches an entity to the single shared BaseRequestBean.
 * Optional inputs are handled key by key: null dates and empty strings leave their key out, and
 * IDs at or below zero choose between CustomerID and HouseID. Some values come from
 * LocalStoreSingleton and GlobalApplication rather than from parameters, so results depend on the
 * stored precinct, user and package state. Date objects are sent as yyyy-MM-dd strings.
 */
package com.brirador.wygljava.agent.data.bean.charge;

import android.text.TextUtils;

import com.brirador.wygljava.activity.charge.ChargeQueryDetailFilterDialog;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class B_Charge extends BBase {

	/**
	 * Shared by AddTempPay and AddDepositPay; each call replaces the previous Data, and the
	 * constructor sets t to this builder.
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

	public B_Charge() {
		request.t = this;
	}

	////构建请求begin
	/**
	 * 查询未交费用列表
	 * 
	 * @return
	 */
	public HashMap<String,String> getChargeQueryUnpayList(long customerID, long houseID, String precinctShortName,
			Date beginChargeDate, Date endChargeDate, int PageSize, int PageIndex, int collectType, int isPre) {
		// Same request as the ten-argument form with no filter, so none of the filter keys
		// (ChargeItemID, StartDate, EndDate, filter HouseID) is added.
		return getChargeQueryUnpayList(customerID, houseID, precinctShortName, beginChargeDate, endChargeDate, PageSize, PageIndex, collectType, isPre, null);
	}

	public HashMap<String,String> getChargeQueryUnpayList(long customerID, long houseID, String precinctShortName,
			Date beginChargeDate, Date endChargeDate, int PageSize, int PageIndex, int collectType, int isPre, ChargeQueryDetailFilterDialog.ChargeQueryDetailFilterE cdfe) {

		APICode = "5001";

		HashMap<String,String> args = getReqData();

		// CompanyID is filled from the stored precinct ID, not from a parameter.
		args.put("CompanyID", LocalStoreSingleton.getInstance().getPrecinctID() + "");
		args.put("PrecinctShortName", precinctShortName);

		// Exactly one of CustomerID or HouseID is sent here. A customerID of 5 sends CustomerID=5
		// only, while 0 or any negative value sends HouseID instead, even when houseID is 0.
		if (customerID > 0) {
			args.put("CustomerID", customerID + "");
		} else {
			args.put("HouseID", houseID + "");
		}

		// A null date omits its key, leaving that side of the range open.
		if (beginChargeDate != null) {
			args.put("BeginChargeDate", DataUtils.getDateStrFormat(beginChargeDate, "yyyy-MM-dd"));
		}
		if (endChargeDate != null) {
			args.put("EndChargeDate", DataUtils.getDateStrFormat(endChargeDate, "yyyy-MM-dd"));
		}

		args.put("PageSize", PageSize + "");
		args.put("PageIndex", PageIndex + "");

		// IsNew is always "1"; IsTemp carries isPre unchanged.
		args.put("IsNew", "1");
		args.put("CollectType", collectType + "");
		args.put("IsTemp", isPre + "");

		// The filter adds keys on top of the base query; its date strings are sent as given, not
		// reformatted.
		if (cdfe != null) {
			if (cdfe.MapChargeItem != null && !cdfe.MapChargeItem.isEmpty()) {
				String chargeItemIDs = "";
				Iterator<Entry<Long, ChargeTempPayChargeIDE>> ite = cdfe.MapChargeItem.entrySet().iterator();
				while (ite.hasNext()) {
					Map.Entry<Long, ChargeTempPayChargeIDE> entry = ite.next();
					ChargeTempPayChargeIDE e = entry.getValue();
					// Joins the ChargeItemID of each map entry with commas and no trailing comma,
					// e.g. IDs 3 and 7 give "3,7"; the order follows the map's iteration order.
					chargeItemIDs += (chargeItemIDs.isEmpty() ? "" : ",") + e.ChargeItemID;
				}

				args.put("ChargeItemID", chargeItemIDs);
			}

			// Null or empty CalcStartDate and CalcEndDate are skipped via TextUtils.isEmpty.
			if (!TextUtils.isEmpty(cdfe.CalcStartDate)) {
				args.put("StartDate", cdfe.CalcStartDate);
			}
			if (!TextUtils.isEmpty(cdfe.CalcEndDate)) {
				args.put("EndDate", cdfe.CalcEndDate);
			}
			if (cdfe.LstHouse != null && !cdfe.LstHouse.isEmpty()) {
				String houseIDs = "";
				Iterator<ChargeQueryE> ite = cdfe.LstHouse.iterator();
				while (ite.hasNext()) {
					ChargeQueryE e = ite.next();
					houseIDs += (houseIDs.isEmpty() ? "" : ",") + e.HouseID;
				}

				// HashMap.put replaces the single HouseID set above when the filter lists houses,
				// e.g. houses 11 and 12 make HouseID "11,12". If customerID was positive, this
				// adds HouseID alongside CustomerID.
				args.put("HouseID", houseIDs);
			}
		}

		return args;
	}

	/**
	 * 已交缴费单信息
	 * 
	 * @return
	 */
	public HashMap<String,String> getChargeQueryPaidList(long customerID, long houseID, long precinctID, Date startChargeDate, 
			Date endChargeDate, Date startPayDate, Date endPayDate, int PageSize, int PageIndex, String payType, int isPre) {

		APICode = "5008";

		HashMap<String,String> args = getReqData();

		// Unlike 5001, the precinct comes from the parameter and is sent as PrecinctID.
		args.put("PrecinctID", precinctID + "");

		if (customerID > 0) {
			args.put("CustomerID", customerID + "");
		} else {
			args.put("HouseID", houseID + "");
		}

		// Charge-period dates go under StartDate/EndDate and payment dates under
		// StartPaid/EndPaid; each null date drops only its own key.
		if (startChargeDate != null) {
			args.put("StartDate", DataUtils.getDateStrFormat(startChargeDate, "yyyy-MM-dd"));
		}
		if (endChargeDate != null) {
			args.put("EndDate", DataUtils.getDateStrFormat(endChargeDate, "yyyy-MM-dd"));
		}

		if (startPayDate != null) {
			args.put("StartPaid", DataUtils.getDateStrFormat(startPayDate, "yyyy-MM-dd"));
		}
		if (endPayDate != null) {
			args.put("EndPaid", DataUtils.getDateStrFormat(endPayDate, "yyyy-MM-dd"));
		}

		args.put("PageSize", PageSize + "");
		args.put("PageIndex", PageIndex + "");
		// HashMap accepts a null value, so a null payType is stored under SquareTypeID rather than
		// omitted.
		args.put("SquareTypeID", payType);
		args.put("IsTemp", isPre + "");

		return args;
	}

	/**
	 * 获取未关闭缴费订单列表
	 * 5107
	 * 
	 * @param houseID
	 *            房间ID
	 * @param shortUrl
	 *            短链接
	 * @param orderStatus
	 *            订单状态
	 * @param beginDate
	 *            下单起始时间
	 * @param endDate
	 *            下单结束时间
	 * @param pageSize
	 * @param pageIndex
	 * @param customerID
	 *            住户ID
	 * @return
	 */
	public HashMap<String,String> getOrderList(long houseID, String shortUrl, int orderStatus, Date beginDate, Date endDate, int pageSize, int pageIndex, long customerID) {

		APICode = "5107";

		HashMap<String,String> args = getReqData();

		// HouseID and OrderStatus are always sent, unlike 5001, where HouseID depends on
		// customerID.
		args.put("HouseID", houseID + "");
		args.put("PrecinctShortName", shortUrl);
		args.put("OrderStatus", orderStatus + "");

		if (beginDate != null) {
			args.put("StartDate", DataUtils.getDateStrFormat(beginDate, "yyyy-MM-dd"));
		}
		if (endDate != null) {
			args.put("EndDate", DataUtils.getDateStrFormat(endDate, "yyyy-MM-dd"));
		}

		args.put("PageSize", pageSize + "");
		args.put("PageIndex", pageIndex + "");
		// Only -1 leaves CustomerID out; 0 is still sent as "0".
		if (customerID != -1) {
			args.put("CustomerID", customerID + "");
		}
		// DeviceType is "1" when GlobalApplication reports the charge-easy package for the app
		// context, otherwise "0"; 5116 applies the same rule.
		if (GlobalApplication.getInstance().isPackageChargeEasy(GlobalApplication.getInstance().getApplicationContext()))
			args.put("DeviceType", "1");
		else
			args.put("DeviceType", "0");
		return args;
	}

	/**
	 * 缴费管理界面数据(by precinctID)
	 * Charge_getChargeOverview
	 * 
	 * @param precinctID
	 * @return
	 */
	public HashMap<String,String> getChargeOverview(long precinctID) {

		APICode = "Charge_getChargeOverview";

		HashMap<String,String> args = getReqData();

		args.put("PrecinctID", precinctID + "");

		return args;
	}

	/**
	 * 获取欠费周期
	 * 5010
	 * 
	 * @param houseID
	 * @param customerID
	 * @param queryType
	 * @return
	 */
	public HashMap<String,String> getChargeIDAndName(long houseID, long customerID, int queryType) {

		APICode = "5010";

		HashMap<String,String> args = getReqData();

		// All three keys are sent unconditionally, including zero IDs.
		args.put("HouseID", houseID + "");
		args.put("CustomerID", customerID + "");
		args.put("TypeID", queryType + "");

		return args;
	}

	/**
	 * 预收缴费
	 * 5005
	 * 
	 * @param req
	 * @return
	 */
	public BaseRequestBean AddTempPay(ChargeQueryTempPayAddE req) {
		APICode = "5005";
		// Balance is passed with 2 to Utils.getRound, and the returned string is parsed back into
		// the caller's entity, so that object is changed before it is attached; Double.parseDouble
		// throws NumberFormatException if the string is not numeric.
		req.Balance = Double.parseDouble(Utils.getRound(req.Balance, 2));
		request.Data = req;

		return request;
	}

	/**
	 * 删除欠费数据
	 * 5112
	 * 
	 * @param ChargeDetailID
	 * @return
	 */
	public HashMap<String,String> deleteTempChargeUnpay(String ChargeDetailID) {

		APICode = "5112";

		HashMap<String,String> args = getReqData();

		// The ID string is passed through as given, so a null value is stored under the key.
		args.put("ChargeDetailID", ChargeDetailID);

		return args;

	}

	/**
	 * 打开缴费页时，获取当天所有小区的统计
	 * 5116
	 * 
	 * @param precinctID
	 * @param isAll
	 *            =1查所有，否则查个人
	 * @param typeID
	 * @return
	 */
	public HashMap<String,String> getChargeToday(long precinctID, int isAll, int typeID) {

		APICode = "5116";

		HashMap<String,String> args = getReqData();

		args.put("PrecinctID", precinctID + "");
		args.put("IsAll", isAll + "");
		args.put("TypeID", typeID + "");
		// Same DeviceType rule as in getOrderList, based on the charge-easy package check.
		if (GlobalApplication.getInstance().isPackageChargeEasy(GlobalApplication.getInstance().getApplicationContext()))
			args.put("DeviceType", "1");
		else
			args.put("DeviceType", "0");
		return args;

	}

	/**
	 * 筛选条件选项获取
	 * 5115
	 * 
	 * @return
	 */
	public HashMap<String,String> getChargeAmount(long precinctID, int typeID, String startDate, String endDate) {

		APICode = "5115";

		HashMap<String,String> args = getReqData();

		args.put("PrecinctID", precinctID + "");
		args.put("TypeID", typeID + "");
		// Dates are strings here, so they are sent unformatted and skipped only when null or
		// empty; the keys are CalcStartDate/CalcEndDate, not StartDate/EndDate as in 5001.
		if (!TextUtils.isEmpty(startDate)) {
			args.put("CalcStartDate", startDate);
		}
		if (!TextUtils.isEmpty(endDate)) {
			args.put("CalcEndDate", endDate);
		}

		return args;

	}

	/**
	 * 模糊搜索客户(2.0)
	 * 2014
	 * 
	 * @param currentPage
	 * @param pageSize
	 * @param keyword
	 * @return
	 */
	public HashMap<String,String> searchCustomer(int currentPage, int pageSize, String keyword) {

		APICode = "2014";

		HashMap<String,String> args = getReqData();

		// Uses CurrentPage rather than PageIndex for paging, and sends Keyword even when it is
		// null.
		args.put("CurrentPage", currentPage + "");
		args.put("PageSize", pageSize + "");
		args.put("Keyword", keyword);

		return args;
	}

	/**
	 * 模糊查询客户及其楼号[收费处使用]
	 * 2016
	 * 
	 * @return
	 */
	public HashMap<String,String> searchCustomerAndHouse(int currentPage, int pageSize, String keyword, long houseID) {

		APICode = "2016";

		HashMap<String,String> args = getReqData();

		args.put("CurrentPage", currentPage + "");
		args.put("PageSize", pageSize + "");
		// The key is spelled KeyWord here, unlike Keyword in 2014; a null keyword, or a houseID of
		// 0 or less, leaves its key out.
		if (keyword != null) {
			args.put("KeyWord", keyword);
		}
		if (houseID > 0) {
			args.put("HouseID", houseID + "");
		}
		return args;
	}

	/**
	 * 获取房间楼层树
	 * 2050
	 * 
	 * @param houseID
	 * @return
	 */
	public HashMap<String,String> getHouseTree(final long houseID, final int PageIndex) {

		APICode = "2050";

		HashMap<String,String> args = getReqData();

		args.put("HouseID", houseID + "");
		args.put("PageIndex", PageIndex + "");
		// Page size is fixed at 300; only the page index comes from the caller.
		args.put("PageSize", 300 + "");
		return args;
	}

	/**
	 * 根据住户获取该住户所拥有的楼号
	 * 5154
	 * 
	 * @param customerID
	 * @return
	 */
	public HashMap<String,String> getHouseByCustomer(long customerID) {

		APICode = "5154";

		HashMap<String,String> args = getReqData();

		args.put("CustomerID", customerID + "");

		return args;
	}

	/**
	 * 获取已打印次数
	 * 5150
	 * 
	 * @param ID
	 * @return
	 */
	public HashMap<String,String> getPrintCount(String ID) {

		APICode = "5150";

		HashMap<String,String> args = getReqData();

		// The ID parameter is sent under the key OrderNo.
		args.put("OrderNo", ID);

		return args;

	}

	/**
	 * 拆分
	 * 5152
	 * 
	 * @param userID
	 * @param startDate
	 * @param endDate
	 * @param IDs
	 * @return
	 */
	public HashMap<String,String> doSplit(long userID, Date startDate, Date endDate, String IDs) {

		APICode = "5152";

		HashMap<String,String> args = getReqData();

		// IDs is passed as one string, so any joining of several IDs is left to the caller.
		args.put("UserID", userID + "");
		if (startDate != null) {
			args.put("StartDate", DataUtils.getDateStrFormat(startDate, "yyyy-MM-dd"));
		}
		if (endDate != null) {
			args.put("EndDate", DataUtils.getDateStrFormat(endDate, "yyyy-MM-dd"));
		}
		args.put("IDs", IDs);

		return args;

	}

	/**
	 * 添加押金预收
	 * 5118
	 * 
	 * @param req
	 * @return
	 */
	public BaseRequestBean AddDepositPay(ChargeQueryDepositPayAddE req) {

		APICode = "5118";

		// Same in-place rounding of Balance as AddTempPay, done before attaching, so the bean
		// carries the rounded value.
		req.Balance = Double.parseDouble(Utils.getRound(req.Balance, 2));

		request.Data = req;
		return request;
	}

	/**
	 * 查询押金预收列表
	 * 5117
	 * 
	 * @param customerID
	 * @param houseID
	 * @param payBeginDate
	 * @param payEndDate
	 * @param recordCount
	 * @param curIndex
	 * @param typeID
	 * @return
	 */
	public HashMap<String,String> getDepositOrPreList(long customerID, long houseID, Date payBeginDate,
			Date payEndDate, int recordCount, int curIndex, int typeID) {

		APICode = "5117";

		HashMap<String,String> args = getReqData();

		args.put("CustomerID", customerID + "");
		// When both IDs are 0, the stored precinct ID is sent as HouseID, e.g. customerID 0 and
		// houseID 0 with precinct 8 give HouseID "8". customerID 5 with houseID 0 sends HouseID
		// "0".
		args.put("HouseID", (customerID == 0 && houseID == 0 ? LocalStoreSingleton.getInstance().getPrecinctID() : houseID) + "");
		if (payBeginDate != null) {
			args.put("PayBeginDate", DataUtils.getDateStrFormat(payBeginDate, "yyyy-MM-dd"));
		}
		if (payEndDate != null) {
			args.put("PayEndDate", DataUtils.getDateStrFormat(payEndDate, "yyyy-MM-dd"));
		}
		// Paging uses RecordCount and CurIndex here instead of PageSize and PageIndex.
		args.put("RecordCount", recordCount + "");
		args.put("CurIndex", curIndex + "");
		args.put("TypeID", typeID + "");
		// DBID comes from the stored sub-database config ID, not from a parameter.
		args.put("DBID", LocalStoreSingleton.getInstance().getSubDBConfigID() + "");
		return args;

	}

	/**
	 * 获取同步后对应日期汇总数据
	 * 5151
	 * 
	 * @param userID
	 * @param datetime
	 * @param isCount
	 * @return
	 */
	public HashMap<String,String> getChangingDetail(long userID, Date datetime, int isCount) {

		APICode = "5151";

		HashMap<String,String> args = getReqData();

		args.put("UserID", userID + "");
		// ChangingDate is always sent, formatted as yyyy-MM-dd.
		args.put("ChangingDate", DataUtils.getDateStrFormat(datetime, "yyyy-MM-dd"));
		args.put("IsCount", isCount + "");

		return args;

	}

	/**
	 * 获取预收(余额)
	 * 5004
	 * 
	 * @param customerID
	 * @param houseID
	 * @return
	 */
	public HashMap<String,String> getPreCharge(long customerID, long houseID) {

		APICode = "5004";

		HashMap<String,String> args = getReqData();

		args.put("CustomerID", customerID + "");
		args.put("HouseID", houseID + "");

		return args;

	}

	/**
	 * 缴费折扣列表
	 * 5125
	 * 
	 * @param userID
	 * @return
	 */
	public HashMap<String,String> getDiscountType(long userID) {

		APICode = "5125";

		HashMap<String,String> args = getReqData();

		args.put("UserID", userID + "");

		return args;

	}

	/**
	 * 获取短链接
	 * 5300
	 * 
	 * @param url
	 *            原Url
	 * @return
	 */
	public HashMap<String,String> getShortUrl(String url) {

		APICode = "5300";

		HashMap<String,String> args = getReqData();

		args.put("Url", url);
		// UserID is taken from the stored user ID rather than passed in.
		args.put("UserID", LocalStoreSingleton.getInstance().getUserId() + "");

		return args;
	}

	/**
	 * 订单转审核中
	 * 5155
	 * 
	 * @param OrderNo
	 *            16位订单号
	 * @param ThirdTransData
	 *            为第三方微信支付返回结果数据
	 * @return
	 */
	public HashMap<String,String> setIsSign(String OrderNo, String ThirdTransData) {

		APICode = "5155";

		HashMap<String,String> args = getReqData();

		args.put("OrderNo", OrderNo);
		args.put("ThirdTransData", ThirdTransData);

		return args;
	}

	/**
	 * 获取缴费流水列表
	 * 500202
	 * 
	 * @param CustomerID
	 * @param HouseID
	 * @param UserID
	 * @param BeginDate
	 * @param EndDate
	 * @return
	 */
	public HashMap<String,String> getSyncPayList(long CustomerID, long HouseID, long UserID, String BeginDate, String EndDate) {

		APICode = "500202";

		HashMap<String,String> args = getReqData();

		args.put("CustomerID", CustomerID + "");
		args.put("HouseID", HouseID + "");
		args.put("UserID", UserID + "");
		// Begin and end dates are strings sent as given; ViewMode is always "1".
		args.put("BeginDate", BeginDate);
		args.put("EndDate", EndDate);
		args.put("ViewMode", "1");

		return args;
	}

	/**
	 * 查询发票抬头列表信息
	 * 5170
	 * 
	 * @param CustomerID
	 *            住户ID
	 * @return
	 */
	public HashMap<String,String> getBillInfoList(long CustomerID) {

		APICode = "5170";

		HashMap<String,String> args = getReqData();

		args.put("CustomerID", CustomerID + "");

		return args;
	}

	/**
	 * 添加或者更新发票抬头名称
	 * 5171
	 * 
	 * @param CustomerID
	 * @param BillID
	 * @param BillTitle
	 * @param CustomerTaxCode
	 * @return
	 */
	public HashMap<String,String> addoreditBillInfo(long CustomerID, long BillID, String BillTitle, String CustomerTaxCode) {

		APICode = "5171";

		HashMap<String,String> args = getReqData();

		// All four keys are sent as given, with no null or zero checks.
		args.put("CustomerID", CustomerID + "");
		args.put("BillID", BillID + "");
		args.put("BillTitle", BillTitle);

		args.put("CustomerTaxCode", CustomerTaxCode);

		return args;
	}

	/**
	 * 删除发票抬头
	 * 5172
	 * 
	 * @param BillID
	 * @return
	 */
	public HashMap<String,String> deleteBillInfo(long BillID) {

		APICode = "5172";

		HashMap<String,String> args = getReqData();

		args.put("BillID", BillID + "");

		return args;
	}

	/**
	 * 查询或修改推送方式信息
	 * 5173
	 * 
	 * @param CustomerID
	 * @param MobilePhone
	 * @param Email
	 * @return
	 */
	public HashMap<String,String> getOrModifyPushMode(long CustomerID, String MobilePhone, String Email) {

		APICode = "5173";

		HashMap<String,String> args = getReqData();

		args.put("CustomerID", CustomerID + "");
		// Null MobilePhone or Email values are stored under their keys rather than omitted.
		args.put("MobilePhone", MobilePhone);
		args.put("Email", Email);

		return args;
	}
	
	/**
	 * 手机客户端获取该住户最近的一笔账单【包含推送信息】
	 * 5174
	 * 
	 * @param CustomerID
	 * @return
	 */
	public HashMap<String,String> getRecentBillAndPush(long CustomerID) {

		APICode = "5174";

		HashMap<String,String> args = getReqData();

		args.put("CustomerID", CustomerID + "");

		return args;
	}
	
	
	/**
	 * 模糊搜索客户及手机号，用于缴费和催缴功能
	 * 5210
	 * 
	 * @return
	 */
	public HashMap<String,String> searchCustomerAndMobile(String keyword) {

		APICode = "5210";

		// Starts from an empty map instead of getReqData(), so the request holds only the stored
		// PrecinctID and Keyword.
		HashMap<String,String> args = new HashMap<String,String>();

		args.put("PrecinctID", LocalStoreSingleton.getInstance().getPrecinctID() + "");
		args.put("Keyword", keyword);
		return args;
	}	
}
