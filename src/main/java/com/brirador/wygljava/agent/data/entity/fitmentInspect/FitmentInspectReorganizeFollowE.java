package com.brirador.wygljava.agent.data.entity.fitmentInspect;

import java.io.Serializable;
import java.util.List;

public class FitmentInspectReorganizeFollowE implements Serializable {
	public long ID, fileID;
	public int FollowStatus;
	public String FollowUserName, FollowDate, Remark;
}
