package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * WarehouseCompanyDataE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class WarehouseCompanyDataE implements Serializable {
    public int ID;
    public String CompanyName;
}
