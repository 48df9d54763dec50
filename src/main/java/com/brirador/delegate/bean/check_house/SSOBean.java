package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 单点登录的结果
 */
public class SSOBean implements Serializable {
    public String token;
    public String userAccount;
    public long userId;
}
