package com.brirador.wygljava.agent.data.bean.userInfo;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;
import java.util.UUID;

/**
 * 上传头像：先取得头像的文件ID，再把图片上传到 getUrl()
 */
public class B_UploadHead extends BBase {
    // 头像文件ID
    public long FileID;

    public HashMap<String, String> getUploadReqData() {
        APICode = "900901";
        return super.getReqData();
    }

    public String getUrl() {
        return LocalStoreSingleton.getInstance().getServerUrl() + "?UploadFile=1&BusinessFlag=1&FilePath=Upload/HeadPhoto/&FileID="
                + FileID + "&UserID=" + LocalStoreSingleton.getInstance().getUserId() + "&FileName=" + UUID.randomUUID() + ".jpg";
    }
}
