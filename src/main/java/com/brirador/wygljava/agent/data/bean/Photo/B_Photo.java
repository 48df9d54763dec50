/*
 * Builds photo records and the request and URL strings used to upload and fetch photos.
 * getUploadPhotos turns file names into pending PhotoE records, the three getUploadUrl overloads
 * build upload query strings from a PhotoE plus the stored user, server and sub-database settings,
 * and getDownloadUrl delegates to MenuUtils. Each instance owns one BaseRequestBean whose t points
 * back at the instance; getFiles replaces its Data and returns that same bean.
 */
package com.brirador.wygljava.agent.data.bean.Photo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.globle.SubDbManager;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.equip.ServicesE_Return;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HDZCUtils;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.MenuUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class B_Photo extends BBase {

    public int Code;
    public String Summary;

    BaseRequestBean request;

    public B_Photo() {
        request = new BaseRequestBean<>();
        request.t = this;
    }

    /**
     * Returns an empty list when clintableid is not positive or list2 is null. The id is stored as
     * ServerTableID and FileIndex follows list order, so ["a.jpg","b.jpg"] yields indexes 0 and 1,
     * both with IsUpLoad 0.
     */
    public static List<PhotoE> getUploadPhotos(long clintableid,short fileKind,List<String> list2){

        List<PhotoE> clist = new ArrayList<>();
        if (clintableid> 0 && list2 != null) {
            for (int i = 0; i < list2.size(); i++) {
                PhotoE p = new PhotoE();
                p.ServerTableID = clintableid;
                p.FileKind = fileKind;
                p.FileName = list2.get(i);
                p.FileIndex = i;
                p.IsUpLoad = 0;
                clist.add(p);
            }
        }
        return clist;
    }

    public BaseRequestBean getFiles(long FileID) {

        APICode = "9902";

        // The map from the superclass gets FileID as a decimal string and becomes the bean's Data.
        HashMap<String, String> map = super.getReqData();
        map.put("FileID", String.valueOf(FileID));

        request.Data = map;

        return request;
    }

    public static String getUploadUrl(PhotoE p) {

        String ext = "";
        try {
            // Takes the extension with its dot, e.g. "pics/x.jpg" gives ".jpg"; a name with no dot
            // makes lastIndexOf return -1, substring throws, and ext stays empty, as it does for a
            // null FileName.
            ext = p.FileName.substring(p.FileName.lastIndexOf("."));
        } catch (Exception ex) {
        }
        ext = TextUtils.isEmpty(ext) ? "" : ext;

        String newFileName = UUID.randomUUID() + ext;

        String url = MenuUtils.GetServerUrl("TestOnline.aspx");


        // The %s placeholders take, in order, url, FileKind, ServerTableID, FileIndex, user id,
        // the new UUID-based name and Guid; SubDBConfigID is concatenated into the pattern itself.
        return String.format("%s?Code=1&FileKind=%s&ServerTableID=%s&FileIndex=%s&UserID=%s&FileName=%s&Guid=%s&SubDBConfigID="+ LocalStoreSingleton.getInstance().getSubDBConfigID(), url, p.FileKind, p.ServerTableID, p.FileIndex, LocalStoreSingleton.getInstance().getUserId(), newFileName, p.Guid);
    }

    public static String getUploadUrl(PhotoE p , BaseResponseData baseResponseData) {
        // Only the first element of Record is read, and it must be a JSONObject.
        ServicesE_Return currentRepairTaskE = JSON.parseObject(((JSONObject) baseResponseData.Record.get(0)).toJSONString(), ServicesE_Return.class);
        String ext = "";
        try {
            ext = p.FileName.substring(p.FileName.lastIndexOf("."));
        } catch (Exception ex) {
        }
        ext = TextUtils.isEmpty(ext) ? "" : ext;

        String newFileName = UUID.randomUUID() + ext;
        // PhotoType picks which id of the parsed record to use: "2" ReportPhoto, "3" DealPhoto,
        // "5" ConfirmationForm, "4" AcceptancePhoto, "6" ThirdUnitPhoto, anything else
        // PhotoAnnexID. PhotoType is dereferenced here, so it must not be null in this overload.
        long fileId = p.PhotoType.equals("2") ? currentRepairTaskE.ReportPhoto : p.PhotoType.equals("3") ? currentRepairTaskE.DealPhoto :
                p.PhotoType.equals("5") ? currentRepairTaskE.ConfirmationForm :
                p.PhotoType.equals("4") ? currentRepairTaskE.AcceptancePhoto :
                p.PhotoType.equals("6") ? currentRepairTaskE.ThirdUnitPhoto :
                currentRepairTaskE.PhotoAnnexID;
        String APIModuleID = HDZCUtils.isZc() ? "&ModuleID=NSH" : "";
        String SubDbConfigID = SubDbManager.getInstance().getLastSubDb();
        // The last sub-database from SubDbManager wins when non-empty; otherwise the stored
        // SubDBConfigID is sent.
        String uploadUrl = LocalStoreSingleton.getInstance().getServerUrl() + "?UploadFile=1&BusinessFlag=3&FilePath=Upload/PublicRepair/&FileID=" + fileId + "&UserID=" + LocalStoreSingleton.getInstance().getUserId() + "&FileName=" + newFileName +
        APIModuleID +"&SubDBConfigID=" + (SubDbConfigID.isEmpty() ? LocalStoreSingleton.getInstance().getSubDBConfigID():SubDbConfigID);
        if (p.PhotoType != null && !p.PhotoType.isEmpty()){
            uploadUrl = uploadUrl + "&PhotoType=" + p.PhotoType;
        }
        return uploadUrl;
    }

    /**
     * Unlike the other overloads, keeps the local file name: the part after the last '/' is taken,
     * so "/storage/pics/x.jpg" (slash at 13) becomes "x.jpg" before encoding.
     */
    public static String getUploadUrl(PhotoE p, long fileId) {

        //需要对URL中的中文进行转码
        String encodedName = p.FileName;
        int index = 0;
        int dir= p.FileName.lastIndexOf("/");
        if(dir >= 0){
            index = dir + 1;
            encodedName= p.FileName.substring(index);
        }
        // The single-argument encode uses the platform default charset.
        encodedName = URLEncoder.encode(encodedName);



        String APIModuleID = HDZCUtils.isZc() ? "&ModuleID=NSH" : "";
        String SubDbConfigID = SubDbManager.getInstance().getLastSubDb();
        // The already encoded name is appended as it is, e.g. "a+b.jpg".
        String uploadUrl = LocalStoreSingleton.getInstance().getServerUrl() + "?UploadFile=1&BusinessFlag=3&FilePath=Upload/PublicRepair/&FileID=" + fileId + "&UserID=" + LocalStoreSingleton.getInstance().getUserId() + "&FileName=" + encodedName+
                APIModuleID +"&SubDBConfigID=" + (SubDbConfigID.isEmpty() ? LocalStoreSingleton.getInstance().getSubDBConfigID():SubDbConfigID) ;

        if (p.PhotoType != null && !p.PhotoType.isEmpty()){
            uploadUrl = uploadUrl + "&PhotoType=" + p.PhotoType;
        }
        return uploadUrl;
    }
    public static String getDownloadUrl(long FileID) {

        return MenuUtils.GetDownloadUrlByID(FileID);

    }
}
