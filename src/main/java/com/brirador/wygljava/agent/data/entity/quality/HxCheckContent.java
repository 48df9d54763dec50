package com.brirador.wygljava.agent.data.entity.quality;

import java.io.Serializable;

/**
 * 检查内容 (Hx_Quality_CheckContent 的一行)
 */
public class HxCheckContent implements Serializable {
    public int CheckContentID;
    public String CheckContent;
    public int TaskID;
}
