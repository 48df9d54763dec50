package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class EquipDocBean implements Serializable {
    public long KnowledgeID;
    public String Title;
}
