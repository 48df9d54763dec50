package com.brirador.wygljava.agent.data.entity.common;

/**
 * 登录帐号历史记录 (表 Account_History)
 */
public class AccountE {
    public int ID;
    public String Account;
    public int UserID;
    public String UserName;
    public String LastLoginTime;
}
