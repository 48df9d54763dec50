package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class InspectTaskE_Sum implements Serializable {
    public int UnCompCount;
    public int DoingCount;
    public int CompCount;
    public int TotalCount;
}
