/*
 * Bridges JS calls to device and file utilities: phone dialing, viewing or editing images, picking
 * or taking photos, uploading files and downloading a file by id. The image screens are started
 * with intent extras and get the JS callback through a static setter on their class. pickImg
 * reuses a MediaTaker stored on the activity and forwards only image results. uploadFiles picks
 * one of two upload paths based on the type string and reports keys or an id back through the
 * callback. The download path turns a file id into a URL and hands it to FileTask to fetch and
 * open.
 */
package com.brirador.wygljava.weex.module;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.QiniuUploadHelper;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.agent.util.UploadUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.ImageEditActivity;
import com.brirador.wygljava.weex.core.WeexBaseActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;

/**
 * 工具框模块
 */

public class WXUtilsExtendModule extends WXBaseModule {

    /**
     * JS方法：打电话
     */
    @JSMethod(uiThread = false)
    public void callPhone(String phone) {
        Utils.callPhone(getActivity(), phone);
    }

    /**
     * JS方法：显示单张图片
     * @param title         标题
     * @param imgCompleteUrl 完整URL
     * @param canEdit       是否可编辑
     * @param canName       是否裁剪
     * @param callback      回调
     */
    @JSMethod(uiThread = false)
    public void showImg(String title,
                        String imgCompleteUrl,
                        boolean canEdit,
                        boolean canName,
                        JSCallback callback){
        //启动有编辑的界面
        Intent intent = new Intent(getActivity(), ImageEditActivity.class);
        // The canName argument is sent as "IsCrop"; Pick and Capture are always true, and
        // UploadType is fixed.
        intent.putExtra("Title", title);
        intent.putExtra("ImgUrl", imgCompleteUrl);
        intent.putExtra("IsCanEdit", canEdit);
        intent.putExtra("IsCrop", canName);
        intent.putExtra("Pick", true);
        intent.putExtra("Capture", true);
        intent.putExtra("UploadType", 500);
        getActivity().startActivity(intent);
        // The callback reaches the edit screen through this static setter, not through the intent.
        ImageEditActivity.setJSCallback(callback);
    }

    /**
     * JS方法：显示图片列表
     * @param imgCompleteUrls   图片URL array
     * @param curIndex          起始图片序号,从0开始
     * @param callback          回调
     */
    @JSMethod(uiThread = false)
    public void showImgList(String[] imgCompleteUrls,
                            int curIndex,
                            boolean canEdit,
                            JSCallback callback){
        // A null or empty list returns without opening a screen, and the callback is never called.
        if (imgCompleteUrls == null || imgCompleteUrls.length <= 0) return;
        String img_completeurls = "";
        // Joins the URLs with commas, so {"a.jpg", "b.jpg"} becomes "a.jpg,b.jpg".
        for (int index = 0; index < imgCompleteUrls.length; index++){
            img_completeurls += (index == 0 ? "" : ",") + imgCompleteUrls[index];
        }
        Intent intent = new Intent(getActivity(), ImageActivity.class);
        intent.putExtra("ImgCompleteUrls", img_completeurls);
        intent.putExtra("Position", curIndex);
        intent.putExtra("IsCanEdit", canEdit);
        getActivity().startActivity(intent);
        ImageActivity.setJSCallback(callback);
    }

    /**
     * JS方法：打开摄像机,界面选择
     * @param canTakePhoto  是否能拍照
     * @param canPickImage  是否能选择图片
     * @param limit         图片最大选择数量
     * @param callback      回调
     */
    @JSMethod(uiThread = false)
    public void pickImg(boolean canTakePhoto,
                        boolean canPickImage,
                        int limit,
                        final JSCallback callback){
        // Created once per activity and kept there, so later picks reuse the same taker.
        if (getActivity().mediaTaker == null){
            getActivity().mediaTaker = new MediaTaker();
        }
        // Only the image results are forwarded; the video, audio and draw callbacks are empty and
        // never reach JS.
        getActivity().mediaTaker.showPickDialog(getActivity(),
                canTakePhoto, canPickImage,
                false, false, false, limit, new MediaTaker.OnMediaTakeListener() {
                    @Override
                    public void pickImageResult(ArrayList<ImageEntry> list) {
                        List<String> imgPaths = new ArrayList<>();
                        for (ImageEntry imageEntry : list)
                            imgPaths.add(imageEntry.path);
                        // Sends picked paths to JS as a JSON array, for example two images give
                        // ["p1", "p2"].
                        callback.invoke(JSON.toJSON(imgPaths));
                    }

                    @Override
                    public void takeImageResult(String s) {
                        // A single photo is wrapped in a one-element array, so JS gets the same
                        // shape as from a pick.
                        callback.invoke(JSON.toJSON(new String[]{s}));
                    }

                    @Override
                    public void videoRecordResult(String s) {
                    }

                    @Override
                    public void audioRecordResult(String s) {
                    }

                    @Override
                    public void drawResult(String s) {
                    }

                    @Override
                    public void onTakeFinish() {

                    }
                });
    }

    /**
     * JS方法：上传文件
     * @param type          为"NW_JAVA"时通过UploadUtils上传,否则作为七牛token上传到七牛中
     * @param filePaths     上传的文件
     * @param fileId        UploadUtils上传需要的fileId
     * @param callback      回调,回调的数据为groupId或keys
     */
    @JSMethod(uiThread = false)
    public void uploadFiles(String type,
                            String[] filePaths,
                            long fileId,
                            final JSCallback callback){
        // Putting the literal first means a null type falls through to the Qiniu branch instead of
        // throwing.
        if ("NW_JAVA".equals(type)) {
            UploadUtils uploadUtils = new UploadUtils(getActivity(), 499);
            uploadUtils.setOnUploadListener(new UploadUtils.OnUploadListener() {
                @Override
                public void success(long a_fileId, long a_refId) {
                    // Only the ref id goes back to JS; the file id from the listener is dropped.
                    callback.invoke(a_refId);
                }
            });
            uploadUtils.upload(Arrays.asList(filePaths), fileId);
        }
        else{
            List<File> files = new ArrayList<>();
            // Each path is wrapped as a File without checking that it exists.
            for (String filePath : filePaths)
                files.add(new File(filePath));
            new QiniuUploadHelper(getActivity()).doUpload(
                    type, files, new QiniuUploadHelper.OnUploadListener() {
                @Override
                public void result(List<String> lstKeys, String msg) {
                    // When no keys come back, the message is toasted and the callback is still
                    // invoked with the converted null.
                    if (lstKeys == null) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    callback.invoke(JSON.toJSON(lstKeys));
                }
            });
        }//end if
    }

    /**
     * JS方法：根据fileId下载并打开文件
     * @param fileId 文件ID
     */
    @JSMethod(uiThread = false)
    public void downloadAndOpenFileByFileId(String fileId, String fileType){
        WeexBaseActivity context = getActivity();
        // MenuUtils maps the id to a download URL, and FileTask then downloads the file and opens
        // it with the given fileType.
        String download_url_sm = MenuUtils.GetDownloadUrlByFileID(fileId);
        FileTask fileTask = new FileTask(context, new HttpTask(context));
        fileTask.downloadAndOpenByFileUrl(context, download_url_sm, fileType);
    }
}
