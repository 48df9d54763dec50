package com.brirador.delegate.bean;

import java.io.Serializable;

/**
 * 申请到的附件ID，多个以逗号分隔
 */
public class V8ApplyFileIdBean implements Serializable {
    public String FileID;
}
