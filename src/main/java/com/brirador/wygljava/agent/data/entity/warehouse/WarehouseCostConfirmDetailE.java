package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * WarehouseCostConfirmDetailE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class WarehouseCostConfirmDetailE implements Serializable {
    public long ID;
    public String ItemCode;
    public String ItemName;
    public boolean IsSel;
}
