package com.brirador.wygljava.agent.data.bean.service;

import java.io.Serializable;

/**
 * A copy-send record of an order (602033).
 */
public class ServiceCopySendBean implements Serializable {
    public String UserName;
    public String MessageUserName;
    public String Reason;
    public String CreateTime;
}
