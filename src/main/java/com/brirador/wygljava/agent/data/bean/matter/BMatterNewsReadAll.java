package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 新闻公告全部设为已读
 */
public class BMatterNewsReadAll extends BBase {

    @Override
    public HashMap<String, String> getReqData() {
        APICode = "2543";
        return super.getReqData();
    }
}
