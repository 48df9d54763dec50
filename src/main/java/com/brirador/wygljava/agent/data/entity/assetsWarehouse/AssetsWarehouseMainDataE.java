package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;

/**
 * AssetsWarehouseMainDataE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehouseMainDataE implements Serializable {
    public double Amount2;
    public double Amount3;
    public double TotalMoney2;
    public double TotalMoney3;
}
