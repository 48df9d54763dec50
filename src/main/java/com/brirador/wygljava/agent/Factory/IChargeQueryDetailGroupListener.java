package com.brirador.wygljava.agent.Factory;

import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;

import java.util.List;

/**
 * 收费明细分组列表的操作回调 (ChargeQueryDetailAdapter / ChargeQueryDetailTimeAdapter)
 */
public interface IChargeQueryDetailGroupListener {
    void onClickNotEnable(ChargeQueryUnpayE item);

    void onLongClick(ChargeQueryUnpayE item);

    void onSplitClick(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE ty);

    void onDiscount(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE ty);

    void onClickEnable(List<ChargeQueryUnpayE> lstSelect);
}
