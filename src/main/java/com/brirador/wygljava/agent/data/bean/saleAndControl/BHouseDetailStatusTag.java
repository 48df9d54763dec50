package com.brirador.wygljava.agent.data.bean.saleAndControl;

/** A room status of a unit with its count and colour (UnitTagListAdapter). */
public class BHouseDetailStatusTag {
	public String RoomStatusName;
	public int RoomStatusColor;
	public int RoomCount;
	public int AllRoomCount;
}
