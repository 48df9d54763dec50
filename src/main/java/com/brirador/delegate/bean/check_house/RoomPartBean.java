package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 房间部位
 */
public class RoomPartBean implements Serializable {
    public int position;
    public String positionName;
}
