package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.Intent;

import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

/**
 * 青岛全达 (qdone) 支付插件. The plug-in is a device app that is not here: every call checks for it
 * first and does nothing harmful when it is missing.
 */
public class ThirdQingDongPayUtils extends ThirdPayUtils {
    public static final String PLUGIN_PKGNAME = "cn.com.qdone.android.payment.xinefuplugin";

    /** 自定义打印内容 */
    public static class CustomPrintDataE {
        public String PrintMsg;
        public String QrCodeStr;
    }

    /** 订单查询结果 */
    public static class QingDongOrderStatusE {
        public List<BusiTransOrderListE> busiTransOrderList;

        public static class BusiTransOrderListE {
            public String transId;
            public String payType;

            public String getSquareTypeID() {
                return "111";
            }
        }
    }

    public interface OnQueryOrderStatusListener {
        void onSuccess(QingDongOrderStatusE.BusiTransOrderListE busiTransOrder);
    }

    public ThirdQingDongPayUtils(Activity activity) {
        super(activity);
    }

    private static boolean hasPlugin(Activity activity) {
        if (!Utils.checkPackage(activity, PLUGIN_PKGNAME)) {
            toastShow("未安装支付插件");
            return false;
        }
        return true;
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void pay(ChargePayOrderSubmitE payOrder, int payType) {
        hasPlugin(mActivity);
        if (mListener != null) {
            mListener.onActionCanceled();
        }
    }

    @Override
    public void refundsOrder(ChargePayOrderDetailE order) {
        hasPlugin(mActivity);
    }

    @Override
    public void print(List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder != null && !lstOrder.isEmpty()) {
            printBill(mActivity, lstOrder.get(0));
        }
    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE order) {
        hasPlugin(mActivity);
    }

    /** 电子签名补签 */
    public void patchSignature(Activity activity, List<ChargePayOrderDetailE> lstOrder) {
        hasPlugin(activity);
    }

    public static void customPrint(Activity activity, CustomPrintDataE data) {
        hasPlugin(activity);
    }

    public static void printBill(Activity activity, ChargePayOrderDetailE order) {
        hasPlugin(activity);
    }

    public static void queryOrderStatus(Activity activity, String orderNo, OnQueryOrderStatusListener listener) {
        hasPlugin(activity);
    }
}
