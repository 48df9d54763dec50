package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * A parameter dictionary entry (9904).
 */
public class DataDicE implements Serializable {
    public String ParamTypeID;
    public String ParamValue;
    public String ParamValueName;
}
