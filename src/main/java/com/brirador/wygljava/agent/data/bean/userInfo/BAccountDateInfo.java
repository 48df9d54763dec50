package com.brirador.wygljava.agent.data.bean.userInfo;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 用户综合评分：邮件、流程、公文的排名与超过的比例
 */
public class BAccountDateInfo extends BBase {
    public int MailRank;
    public float MailRankPer;
    public int BMPRank;
    public float BMPRankPer;
    public int DocumentRank;
    public float DocumentRankPer;

    @Override
    public HashMap<String, String> getReqData() {
        APICode = "9013";
        return super.getReqData();
    }
}
