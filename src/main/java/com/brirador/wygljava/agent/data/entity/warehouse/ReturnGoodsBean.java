package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * ReturnGoodsBean: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class ReturnGoodsBean implements Serializable {
    public long ID;
    public String BatchNo;
    public String MaterialCode;
    public String MaterialName;
    public String UnitName;
    public double Amount;
    public double fAmount;
    public double ReturnenfAmount;
    public double Price;
}
