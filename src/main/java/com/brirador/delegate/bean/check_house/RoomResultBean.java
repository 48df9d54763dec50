package com.brirador.delegate.bean.check_house;

import java.io.Serializable;
import java.util.List;

/**
 * 楼栋的房间列表与各状态房间数
 */
public class RoomResultBean implements Serializable {
    public List<RoomBean> houselist;
    public List<HouseStateListBean> houseStateList;

    public static class HouseStateListBean implements Serializable {
        public int stateNum;
    }
}
