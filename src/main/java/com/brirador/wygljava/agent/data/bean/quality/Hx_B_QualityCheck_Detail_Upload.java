/*
 * Wraps a list of per-item check results for upload. The constructor links a new BaseRequestBean
 * back to this object, and Upload sets APICode, stores the list as Data and returns that same
 * wrapper.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckDetailE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.List;

/**
 * 质检明细项上报
 */

public class Hx_B_QualityCheck_Detail_Upload extends BBase {

    public BaseRequestBean t;
    public Hx_B_QualityCheck_Detail_Upload() {
        t = new BaseRequestBean<HX_B_QualityCheck_Detail>();
        t.t = this;
    }

    public BaseRequestBean Upload (List<HxCheckDetailE_Save> list) {
        APICode = "612103"; // 每项上报
        t.Data = list;
        return t;
    }
}
