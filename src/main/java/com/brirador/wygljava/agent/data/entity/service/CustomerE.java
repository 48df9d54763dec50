package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * A customer and house found for a new order (602001).
 */
public class CustomerE implements Serializable {
    public long CustomerID;
    public String CustomerName;
    public long HouseID;
    public String HouseName;
    public String MobilePhone;

    /** 602001 request */
    public class GetCustomerE {
        public String Keyword;
        public int KeywordType;
        public long PrecinctID;
    }
}
