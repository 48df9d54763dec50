package com.brirador.wygljava.agent.data.entity.quality;

import java.io.Serializable;

/**
 * 检查内容下的问题 (Hx_Quality_ItemProblem 的一行)
 */
public class HxItemProblem implements Serializable {
    public int ProblemID;
    public String ProblemName;
    public int CheckContentID;
    public int TaskID;
}
