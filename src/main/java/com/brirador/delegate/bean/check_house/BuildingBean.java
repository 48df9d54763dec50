package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 楼栋
 */
public class BuildingBean implements Serializable {
    public int houseId;
    public String houseName;
}
