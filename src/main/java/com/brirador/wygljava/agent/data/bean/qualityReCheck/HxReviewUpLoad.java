/*
 * Packages review results for upload: Upload sets the inherited APICode, builds a new
 * BaseRequestBean holding this object and the given list, keeps it in field t and returns it.
 */
package com.brirador.wygljava.agent.data.bean.qualityReCheck;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.List;

public class HxReviewUpLoad extends BBase{
    public int ID;
    public int IsReviewPass;
    public String ReviewDate;
    public String ReviewResult;
    public int ReviewUserID;
    public BaseRequestBean t;
    public HxReviewUpLoad() {
        super();
    }

    public BaseRequestBean Upload(List<HxReviewUpLoad> planList){
        APICode= "6151";
        t= new BaseRequestBean<>();
        t.t=this;
        t.Data=planList;
        return t;
    }
}
