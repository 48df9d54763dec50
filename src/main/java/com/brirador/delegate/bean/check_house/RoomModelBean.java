package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 房间的户型；调用方只转交列表
 */
public class RoomModelBean implements Serializable {
}
