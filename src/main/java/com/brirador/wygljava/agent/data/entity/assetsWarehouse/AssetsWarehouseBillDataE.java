package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;
import java.util.List;

/**
 * AssetsWarehouseBillDataE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehouseBillDataE implements Serializable {
    public List<AssetsWarehouseBillDataWithoutMaterialE> BillJson;
    public List<AssetsWarehouseBillDataWithMaterialE> DetailJson;
}
