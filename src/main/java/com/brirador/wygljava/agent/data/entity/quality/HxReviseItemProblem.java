package com.brirador.wygljava.agent.data.entity.quality;

import java.io.Serializable;

/**
 * 整改/复核单的问题 (Hx_Quality_ItemReviseProblem 的一行)
 */
public class HxReviseItemProblem implements Serializable {
    public int ProblemID;
    public String ProblemName;
    public int DetailID;
}
