package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 房间
 */
public class RoomBean implements Serializable {
    public int houseId;
    public String houseName;
    public int checkstate;
    public int checkHouseState;
    public int takeHouseState;
}
