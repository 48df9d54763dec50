/*
 * Builds the location upload request as a BaseRequestBean rather than a map.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.matter.MobileTokenKeyLocationE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

/**
 * 定位上传保存
 */
public class BMobileTokenKeyLocation extends BBase {

	public BaseRequestBean t;

	public BMobileTokenKeyLocation() {
		t = new BaseRequestBean();
		t.t = this;
	}

	public BaseRequestBean saveLocation(MobileTokenKeyLocationE MobileTokenKeyLocation) {

		APICode = "45";
		// The same t object is returned on each call with Data replaced, so a caller holding an
		// earlier result sees the new location.
		t.Data = MobileTokenKeyLocation;

		return t;
	}

}
