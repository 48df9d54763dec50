package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * MaterialTypeE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class MaterialTypeE implements Serializable {
    public int ID;
    public String Code;
    public String ClassName;
    public int HasChild;
    public int IsHaveChild;
}
