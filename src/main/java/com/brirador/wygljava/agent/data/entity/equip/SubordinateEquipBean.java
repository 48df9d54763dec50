package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class SubordinateEquipBean implements Serializable {
    public String EquipID;
    public String EquipName;
    public String AncestorName;
    public String Title;
}
