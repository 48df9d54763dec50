package com.brirador.wygljava.agent.data.entity.system;

/**
 * A saved server reply (table System_Responese_Data), read back by LocalTask when offline.
 */
public class ResponseDataE {
    public int ID;
    public int UserID;
    public String ApiCode;
    public String ResponeseString;
}
