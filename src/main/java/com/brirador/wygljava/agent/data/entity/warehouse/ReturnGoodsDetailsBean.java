package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * ReturnGoodsDetailsBean: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class ReturnGoodsDetailsBean implements Serializable {
    public long ID;
    public String BatchNo;
    public String MaterialCode;
    public double ReturnenfAmount;
}
