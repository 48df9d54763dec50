package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;

/**
 * AssetsWarehouseCountE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehouseCountE implements Serializable {
    public int InventoryAssetNum;
    public int AllAssetNum;
    public int InventoryMaterielNum;
    public int AllMaterielNum;
    public int InventoryNum;
    public int AllNum;
}
