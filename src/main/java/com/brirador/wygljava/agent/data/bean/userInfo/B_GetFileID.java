/*
 * Prepares file uploads. An instance builds the base request under code 3050020 and an upload URL
 * on the server address with a random PNG name. The static helper also adds a sub-database ID and,
 * when HDZCUtils.isZc is true, a module flag.
 */
package com.brirador.wygljava.agent.data.bean.userInfo;

import com.brirador.delegate.globle.SubDbManager;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.HDZCUtils;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;
import java.util.UUID;

public class B_GetFileID extends BBase {


    /**
     * Sent as the UploadFile query value by getUrl; getUrlWithSub always sends 1 instead.
     */
    public int UploadFile = 1;

    public long FileID;
    public int BusinessFlag;


    public B_GetFileID() {
        APICode = "3050020";
    }

    public HashMap<String, String> getUploadReqData() {
        return super.getReqData();

    }


    /**
     * 获取上传文件路径
     **/
    public String getUrl() {
        // A random UUID gives each call a distinct file name, and the format appends ".png".
        String fileNmae = UUID.randomUUID().toString();
        return String.format("%s?UploadFile=%s&BusinessFlag=%s&FilePath=%s&FileName=%s.png&FileID=%s",
                LocalStoreSingleton.getInstance().getServerUrl(),
                UploadFile, 3, "Upload/PublicRepair/", fileNmae,  FileID);
    }

    public static String getUrlWithSub(String fileID) {
        String fileNmae = UUID.randomUUID().toString();
        // An empty last sub-database falls back to the ID kept in LocalStoreSingleton. The manager
        // must not return null, since isEmpty is called on the result.
        String subDB = SubDbManager.getInstance().getLastSubDb();
        String url = String.format("%s?UploadFile=%s&BusinessFlag=%s&FilePath=%s&FileName=%s.png&FileID=%s&SubDBConfigID=%s",
                LocalStoreSingleton.getInstance().getServerUrl(),
                1, 3, "Upload/PublicRepair/", fileNmae,  fileID, subDB.isEmpty() ? LocalStoreSingleton.getInstance().getSubDBConfigID() : subDB);
        if (HDZCUtils.isZc()) {
            url += "&ModuleID=NSH";
        }
        return url;
    }
}
