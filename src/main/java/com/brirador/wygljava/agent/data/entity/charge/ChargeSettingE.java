package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 收费设置：无操作自动退出的分钟数（0 为不退出）与是否打印三联
 */
public class ChargeSettingE {
    public long OperationTime;
    public boolean IsPrintThree;
}
