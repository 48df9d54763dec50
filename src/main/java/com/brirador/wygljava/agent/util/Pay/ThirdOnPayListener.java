package com.brirador.wygljava.agent.util.Pay;

import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;

/**
 * 第三方支付结果回调
 */
public interface ThirdOnPayListener {
    void onPaySuccess(ChargePayOrderSyncE orderSync);

    void onPayUnstable(ChargePayOrderSyncE orderSync);

    void onActionCanceled();

    void onOrderCancelSuccess();

    void onOrderRefundsSuccess();
}
