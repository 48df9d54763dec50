package com.brirador.wygljava.agent.data.entity.common;

/**
 * 通讯录联系人 (备份上传)
 */
public class ContactE {
    public String GUID;
    public int BackUpUserID;
    public String BackUpDate;
    public String Name;
    public String MobilePhone;
    public String HomeTel;
    public String WorkTel;
    public String OtherTel;
    public String Email;
}
