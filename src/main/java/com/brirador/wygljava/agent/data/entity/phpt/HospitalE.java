package com.brirador.wygljava.agent.data.entity.phpt;

import java.io.Serializable;

/**
 * 医院（门店），登录回复的 shops 与 PickHospitalActivity 的列表项
 */
@SuppressWarnings("serial")
public class HospitalE implements Serializable {
    public long shopId;
    public String shopName;
    public String shopAddress;
}
