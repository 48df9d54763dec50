/*
 * Builds the request payloads for the charge and payment API calls. Each method first overwrites
 * the inherited APICode with its operation code, then returns either the shared request bean
 * carrying an order entity or a parameter map. Most maps start from super.getReqData().
 * scanQrCodePay, queryOrderStatus, doOrderRefundsJianHang, queryNongHangYJLOrderStatus, getPayBank
 * and submitOrderAndGetOrderNo start from an empty HashMap, so they lack whatever entries
 * getReqData supplies. Because APICode is per-instance state, the request from one builder call
 * has to be sent before the next builder call on the same instance replaces the code.
 */
package com.brirador.wygljava.agent.data.bean.charge;

import android.text.TextUtils;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import java.util.HashMap;

public class B_ChargePay extends BBase
{
  public int Code;
  public String Summary;
  public String QrUrl;

  BaseRequestBean requestBean;

  public B_ChargePay()
  {
    // A single request bean is created per instance and reused, so both submit methods replace its
    // Data rather than building a new bean.
    requestBean = new BaseRequestBean();
    requestBean.t = this;
  }

  //提交支付项并生成二维码
  public BaseRequestBean submitOrderAndGetPayQrCode(final ChargePayOrderSubmitE ordersubmit)
  {
    APICode = "5102";

    // getRound yields the amount as two-decimal text, and Double.valueOf parses it back. This
    // rounding changes the caller's entity in place before the entity becomes the request Data.
    ordersubmit.PayAmount = Double.valueOf(Utils.getRound(ordersubmit.PayAmount,2));

    requestBean.Data = ordersubmit;
    return requestBean;
  }

  //提交支付项-获取支付结果
  public BaseRequestBean submitOrderAndGetPayResult(final ChargePayOrderSubmitE ordersubmit)
  {
    APICode = "5103";

    // The same in-place two-decimal rounding as the QR-code submit, so both paths send amounts
    // with matching precision.
    ordersubmit.PayAmount = Double.valueOf(Utils.getRound(ordersubmit.PayAmount,2));

    requestBean.Data = ordersubmit;
    return requestBean;
  }

  //订单状态查询
  public HashMap<String, String> checkOrderIsPaySuccess(final String OrderNo, final String PrecinctShortName)
  {
    APICode = "5104";
    // The base map from getReqData is extended with the order number and precinct, so the order
    // can be looked up under that precinct.
    HashMap<String, String> map = super.getReqData();
    map.put("OrderNo", OrderNo);
    map.put("PrecinctShortName", PrecinctShortName);
    return map;
  }

  //提交支付项-现金收取
  public HashMap<String, String> submitOrderAndPayByCash(final String ContractNos,
                                                         final double PayAmount,
                                                         final String PayDate,
                                                         final String PrecinctShortName
  )
  {
    APICode = "5002";
    HashMap<String, String> map = super.getReqData();
    // The caller's ContractNos value is sent under the singular key ContractNo.
    map.put("ContractNo", ContractNos);
    map.put("PayAmount", Utils.getRound(PayAmount, 2));//数值
    map.put("PayDate", PayDate);
    map.put("PrecinctShortName", PrecinctShortName);
    // SquareTypeID and Remark are fixed literals here, so every cash submission carries "110" and
    // "TRADE_SUCCESS" whatever the caller passes.
    map.put("SquareTypeID", "110");
    map.put("Remark", "TRADE_SUCCESS");

    return map;
  }

  //交易详情
  public HashMap<String, String> getOrderDetail(final String OrderNo, final long ChargeDetailID)
  {
    APICode = "5106";
    HashMap map = super.getReqData();
    // Only one identifier is sent, and a non-zero detail ID wins over the order number. For
    // example, ("A1", 0) sends OrderNo=A1, while ("A1", 7) sends only ChargeDetailID="7".
    if(ChargeDetailID != 0){
      map.put("ChargeDetailID", ChargeDetailID + "");
    }else{
      map.put("OrderNo", OrderNo);
    }
    return map;
  }

  //订单撤销
  public HashMap<String, String> doOrderCancel(final String OrderNo)
  {
    APICode = "5108";
    HashMap<String, String> map = super.getReqData();
    map.put("OrderNo", OrderNo);
    return map;
  }

  //订单退款
  public HashMap<String, String> doOrderRefunds(final String OrderNo, final double OrderAmount,
                                                final String PrecinctShortName, final int PayType,
                                                String RefundReason)
  {
    APICode = "5109";
    // The amount is sent as two-decimal text, and PayType is turned into a string, so every value
    // in the map is text.
    HashMap map = super.getReqData();
    map.put("OrderNo", OrderNo);
    map.put("OrderAmount", Utils.getRound(OrderAmount, 2));
    map.put("PrecinctShortName", PrecinctShortName);
    map.put("PayType", PayType + "");
    map.put("RefundReason", RefundReason);

    return map;
  }

  //重新打印
  public HashMap<String, String> doPrintBill(final String OrderNo, final String ChargeDetailIDList, final ChargePayBillE billE)
  {
    APICode = "5110";
    HashMap<String, String> map = super.getReqData();
    // The key and value are chosen together. A non-empty OrderNo is sent as OrderNo, and otherwise
    // ChargeDetailIDList is sent under its own key. Exactly one of the two identifiers appears in
    // the map.
    map.put(!TextUtils.isEmpty(OrderNo) ? "OrderNo" : "ChargeDetailIDList", !TextUtils.isEmpty(OrderNo) ? OrderNo : ChargeDetailIDList);
    // billE is dereferenced for each invoice field, so it must not be null. Note that the
    // BillTitle key takes its value from billE.BillRise.
    map.put("KPRUserName", billE.KPRUserName);//开票人
    map.put("FHRUserName", billE.FHRUserName);//复核人
    map.put("BillTitle", billE.BillRise);//发票抬头
    map.put("CustomerTaxCode", billE.CustomerTaxCode);//客户税号
    map.put("CustomerAddressPhone", billE.CustomerAddressPhone);//地址电话
    map.put("CustomerBankAccount", billE.CustomerBankAccount);//银行账户
    map.put("BillRemark", billE.BillRemark);//备注
    map.put("BillType", billE.BillType);//发票类型
    return map;
  }

  //获取发票抬头
  public HashMap<String, String> getBillHistory(final String BillTitle, final long CustomerID)
  {
    APICode = "5123";
    HashMap<String, String> map = super.getReqData();
    map.put("BillTitle", BillTitle);
    // The customer ID is concatenated into text, so a zero ID is sent as "0" rather than being
    // left out.
    map.put("CustomerID", CustomerID + "");
    return map;
  }

  //获取须知
  public HashMap<String, String> getDetailNeedKnow(final long HouseID, final String ChargeIDList)
  {
    APICode = "5124";
    HashMap<String, String> map = super.getReqData();
    map.put("HouseID", HouseID + "");
    map.put("ChargeIDs", ChargeIDList);
    return map;
  }

  //提交支付项-获取支付单号
  public HashMap<String, Object> submitOrderAndGetOrderNo(final ChargePayOrderSubmitE orderSubmit)
  {
    APICode = "5101";
    // This map holds Object values and does not start from getReqData. Entries such as
    // DepositDetail, DiscountList and SplitAccInfoItems go in as the entity's own objects rather
    // than as strings.
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("PrecinctShortName", orderSubmit.PrecinctShortName);
    map.put("ContractNos", orderSubmit.ContractNo);
    map.put("dContractNos", orderSubmit.dContractNos);
    map.put("SubjectName", orderSubmit.Subject);
    map.put("OrderAddress", orderSubmit.OrderAddress);
    // The order amount is taken from PayAmount and rounded to two decimals. The entity's
    // ContractNo field goes out under the plural key ContractNos.
    map.put("OrderAmount", Utils.getRound(orderSubmit.PayAmount, 2));
    map.put("PayType", orderSubmit.PayType + "");
    map.put("DepositDetail", orderSubmit.DepositDetail);//押金
    map.put("PreDetail", orderSubmit.PreDetail);//预存
    map.put("DiscountMode", orderSubmit.DiscountMode);
    map.put("DiscountList", orderSubmit.DiscountList);
    map.put("CustomerID", orderSubmit.CustomerID);
    map.put("BillID", orderSubmit.BillID);
    map.put("PushType", orderSubmit.PushType);
    map.put("SplitAccInfoItems", orderSubmit.SplitAccInfoItems);
    // SourceIncome is always the integer 3, not a string like the other numeric fields.
    map.put("SourceIncome", 3);
    map.put("PayBankID", orderSubmit.PayBankID);

    return map;
  }

  //添加数据到服务器
  public HashMap<String, String> syncPaySuccess(final int IsSyncPay,
                                                final String IDs,
                                                final String OutTradeNo,
                                                final double PayAmount,
                                                final String BillNo,
                                                final String PayDate,
                                                final String PrecinctShortName,
                                                final String SquareTypeID,
                                                final String PayRemark,
                                                final String ThirdTransData){
    HashMap<String, String> map = super.getReqData();

    // Only IsSyncPay == 1 selects the 500203 record. It sends OutTradeNo under the key OrderNo and
    // adds the logged-in user's ID. Any other value falls through to the 5002 branch.
    if(IsSyncPay == 1){
      APICode = "500203";
      // Concatenating with "" turns a null IDs into the text "null".
      map.put("IDs", IDs + "");
      map.put("OrderNo", OutTradeNo);
      map.put("BillNo", BillNo);
      map.put("PayAmount", Utils.getRound(PayAmount, 2));//数值
      map.put("PayDate", PayDate);
      map.put("SquareTypeID", SquareTypeID);
      map.put("UserID", LocalStoreSingleton.getInstance().getUserId() + "");
      map.put("ThirdTransData",ThirdTransData);
    }else{
      /**直联转账记账**/
      APICode = "5002";
      // This branch reuses the cash-submission code 5002 and sends OutTradeNo under its own key.
      // It adds precinct, remarks, third-party data and the local sub-database config ID, but no
      // UserID.
      map.put("OutTradeNo", OutTradeNo);
      map.put("PayAmount", Utils.getRound(PayAmount, 2));//数值
      map.put("BillNo", BillNo);
      map.put("PayDate", PayDate);
      map.put("PrecinctShortName", PrecinctShortName);
      map.put("SquareTypeID", SquareTypeID);
      map.put("Remark", "TRADE_SUCCESS");
      map.put("PayRemark", PayRemark);
      map.put("ThirdTransData", ThirdTransData);
      map.put("DBID",LocalStoreSingleton.getInstance().getSubDBConfigID() + "");
    }
    return map;
  }

  //获取对账单
  public HashMap<String, String> getDzBill(final String DzIDs){
    APICode = "5113";
    HashMap<String, String> map = super.getReqData();
    map.put("DzIDs", DzIDs);
    return map;
  }

  //物业缴费配置
  public HashMap<String, String> getPayConfig(final long PrecinctID, final int PayType){
    APICode = "5114";
    HashMap<String, String> map = super.getReqData();
    map.put("PrecinctID", PrecinctID + "");
    map.put("PayType", PayType + "");
    return map;

  }
  /////////////////////////////////////////////////////////////
  //银行支付
  /////////////////////////////////////////////////////////////

  //贝扫码
  public HashMap<String, String> beScanQrCodePay(final String MerchantID,
                                                 final String PosID,
                                                 final String BranchID,
                                                 final String Pub,
                                                 final String OrderID,
                                                 final String QrCode,
                                                 final String Amount,
                                                 final String ProInfo,
                                                 final String Remark1,
                                                 final String Remark2){
    // Amount is passed through unchanged as the caller's string, with no two-decimal rounding,
    // unlike the other payment builders.
    APICode = "5102CCB";
    HashMap<String, String> map = super.getReqData();
    map.put("MerchantID", MerchantID);
    map.put("PosID", PosID);
    map.put("BranchID", BranchID);
    map.put("Pub", Pub);
    map.put("OrderID", OrderID);
    map.put("QrCode", QrCode);
    map.put("Amount", Amount);
    map.put("ProInfo", ProInfo);
    map.put("Remark1", Remark1);
    map.put("Remark2", Remark2);

    return map;
  }

  //扫贝码
  public HashMap<String, String> scanQrCodePay(final String MerchantID,
                                               final String PosID,
                                               final String BranchID,
                                               final String Pub,
                                               final String OrderID,
                                               final String Payment,
                                               final String Remark1,
                                               final String Remark2){

    APICode = "5103CCB";
    // An empty map is used instead of getReqData, so only the eight caller values are sent.
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("MerchantID", MerchantID);
    map.put("PosID", PosID);
    map.put("BranchID", BranchID);
    map.put("Pub", Pub);
    map.put("OrderID", OrderID);
    map.put("Payment", Payment);
    map.put("Remark1", Remark1);
    map.put("Remark2", Remark2);

    return map;
  }

  //查询订单状态
  public HashMap<String, String> queryOrderStatus(final String OrderID){
    APICode = "5104CCB";
    // The map holds just OrderID, with no base request fields.
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("OrderID", OrderID);
    return map;
  }

  //退款
  public HashMap<String, String> doOrderRefundsJianHang(final String MerchantID,
                                                        final String UserID,
                                                        final String Password,
                                                        final String OrderID,
                                                        final String Money){
    APICode = "5105CCB";
    // The credentials and amount are put into an empty map exactly as given, with no rounding of
    // Money.
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("MerchantID", MerchantID);
    map.put("UserID", UserID);
    map.put("Password", Password);
    map.put("OrderID", OrderID);
    map.put("Money", Money);
    return map;
  }

  //banl获取优惠信息
  public HashMap<String, String> getNongHangYJLRule(){
    APICode = "GetRuleByHouse";
    HashMap<String, String> map = super.getReqData();
    // DataType "0" is the only entry added on top of the base request data.
    map.put("DataType", "0");
    return map;
  }

  //doOrderRefundsNongHang 农行退款
  public HashMap<String, String> doOrderRefundsNongHang(final String OrderNo, final double OrderAmount,
                                                final String PrecinctShortName, final int PayType,
                                                final String OrderPayTime)
  {
    // This mirrors doOrderRefunds but under code 5109ABC. It sends OrderPayTime instead of
    // RefundReason and adds OperId, the logged-in user's ID.
    APICode = "5109ABC";
    HashMap map = super.getReqData();
    map.put("OrderNo", OrderNo);
    map.put("OrderAmount", Utils.getRound(OrderAmount, 2));
    map.put("PrecinctShortName", PrecinctShortName);
    map.put("PayType", PayType + "");
    map.put("OrderPayTime", OrderPayTime);
    map.put("OperId", LocalStoreSingleton.getInstance().getUserId() + "");

    return map;
  }

  //查询农行一价令订单状态
  public HashMap<String, String> queryNongHangYJLOrderStatus(final String OrderNo){
    APICode = "5104ABC";
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("OrderNo", OrderNo);
    return map;
  }

  /**
   * Takes no arguments. The precinct ID comes from the local store at call time and goes into an
   * otherwise empty map.
   */
  public HashMap<String, String> getPayBank(){
    APICode = "5175";
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("PrecinctID", LocalStoreSingleton.getInstance().getPrecinctID() + "");
    return map;
  }

}
