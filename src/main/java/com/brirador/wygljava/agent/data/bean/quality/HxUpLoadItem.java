/*
 * Carries one task's summary figures (coverage and pass rates, item counts and check times) and
 * wraps a list of such summaries for upload. The constructor creates a BaseRequestBean whose t
 * field points back to this object. Upload sets APICode, puts the list in Data and returns that
 * same wrapper, so each call replaces the previous list.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.List;

/**
 * 质检明细项上报
 */

public class HxUpLoadItem extends BBase {
     public int  ID    ;                    //   任务ID
     public float CoverRate ;                 //    覆盖率
     public float PassRate ;                 //    合格率
     public int  ReviseCount ;                 //   整改项数
     public int  UpdateUserID ;                 //   检查人ID
     public String  CheckStart ;                 //   检查开始
     public String  CheckEnd ;                 //    检查结束
     public int  IsChecked ;                 //   已经检查
     public int  ItemCount ;                 //  检查内容
     public int  CheckCount ;                 //   已检内容
     public int  NoPassCount ;                 //   不合格
    public BaseRequestBean t;
    public HxUpLoadItem() {
        t = new BaseRequestBean<HX_B_QualityCheck_Detail>();
        t.t = this;
    }

    public      BaseRequestBean Upload (List<HxUpLoadItem> list) {
        APICode = "6125";
        t.Data = list;
        return t;
    }
}
