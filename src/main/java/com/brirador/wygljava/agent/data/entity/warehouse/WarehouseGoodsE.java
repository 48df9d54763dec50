package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * WarehouseGoodsE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class WarehouseGoodsE implements Serializable {
    public int ID;
    public String MaterialCode;
    public String MaterialName;
    public String Unit;
    public float Amount;
    public float RefPrice;
    public String Brand;
    public String Spec;
    public String AncestorName;
    public String StoreHouseName;
    public boolean isSelect;
}
