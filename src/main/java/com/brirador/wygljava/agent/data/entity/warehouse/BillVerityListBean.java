package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * BillVerityListBean: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class BillVerityListBean implements Serializable {
    public long UserID;
    public String UserName;
    public String Account;
}
