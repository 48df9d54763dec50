package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class MaterialClassE implements Serializable {
    public long ID;
    public long MaterialClassID;
    public String ClassName;
    public String MaterialName;
}
