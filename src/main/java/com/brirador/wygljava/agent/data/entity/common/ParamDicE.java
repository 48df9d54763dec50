/*
 * Public-field record of one parameter dictionary entry, with an optional parent type id and a
 * list of HxPointQuery items.
 */
package com.brirador.wygljava.agent.data.entity.common;

import com.brirador.wygljava.agent.data.entity.quality.HxPointQuery;

import java.util.ArrayList;
import java.util.List;

public class ParamDicE {
    public int ID;
    public String ParamTypeID;
    public String ParamFlagName;
    public String ParamFlag;
    public long ParamValueID;
    public String ParamValueName;
    public String ParamValue;
    public int OrderID;
    public int IsApp;
    /**
     * 父类字典id
     */
    public Long   fatherParamTypeID;

    /**
     * Starts as an empty ArrayList, so reading it needs no null check unless null is assigned.
     */
    public List<HxPointQuery> points=new ArrayList<>();
}
