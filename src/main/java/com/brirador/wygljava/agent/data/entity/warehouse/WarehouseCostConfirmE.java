package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;
import java.util.List;

/**
 * WarehouseCostConfirmE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class WarehouseCostConfirmE implements Serializable {
    public String ClassName;
    public List<WarehouseCostConfirmDetailE> CostCheckList;
}
