package com.brirador.wygljava.agent.data.entity.quality;

import java.io.Serializable;

/**
 * 整改/复核单的解决措施 (Hx_Quality_ItemReviseSolution 的一行)
 */
public class HxItemSolution implements Serializable {
    public int SolutionID;
    public String SolutionName;
    public int DetailID;
}
