package com.brirador.wygljava.agent.data.entity.fitmentInspect;

import java.io.Serializable;
import java.util.List;

public class FitmentInspectReorganizeFollowSaveE implements Serializable {
	public long FitmentCheckDetailID;
	public int FollowUserID, FollowStatus;
	public String FollowDate, Remark;
}
