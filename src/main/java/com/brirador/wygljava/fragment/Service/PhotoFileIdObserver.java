/*
 * Turns a server reply of comma-separated file ids into ids on local photo records, then uploads
 * those photos. The i-th id goes to every PhotoE in the i-th group of recordList. When that group
 * is one of the fragment's sdE photo lists, the id is also stored in sdE's matching field. The
 * photos in list are then uploaded with URLs built from their new ids. All outcomes go to the
 * shared emitter, either directly or through PhotoUploadObserver.
 */
package com.brirador.wygljava.fragment.Service;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.V8ApplyFileIdBean;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

class PhotoFileIdObserver extends HttpObserver<List<V8ApplyFileIdBean>> {
    /**
     * Shared with PhotoUploadObserver, which reads it to report the upload result on the same
     * stream.
     */
    final ObservableEmitter emitter;
    final ServiceDetailFragment fragment;

    /**
     * recordList holds groups of PhotoE, one group per returned id; list holds the PhotoE to
     * upload.
     */
    final List list, recordList;

    PhotoFileIdObserver(ServiceDetailFragment fragment, ObservableEmitter emitter, List
            recordList, List list) {
        this.fragment = fragment;
        this.emitter = emitter;
        this.recordList = recordList;
        this.list = list;
    }

    @Override
    public void onSuccess(List<V8ApplyFileIdBean> datas) {
        // With no bean there are no ids, so the stream fails and nothing is uploaded.
        if (datas.isEmpty()) {
            emitter.onError(new Throwable("create fileId error"));
            return;
        }

        // Only the first bean is read; for "11,12" the first group gets 11 and the second 12.
        String FileIDS[] = datas.get(0).FileID.split(",");

        for (int i = 0; i < FileIDS.length; i++) {
            List<PhotoE> photoEList = (List<PhotoE>) this.recordList.get(i);
            long FileID = Long.parseLong(FileIDS[i]);
            for (PhotoE pho : photoEList) {
                pho.fileId = Long.parseLong(FileIDS[i]);
            }
            // Compared by reference, so recordList must hold the very list instances kept on sdE;
            // a copied list matches no branch and only its PhotoE ids change.
            if (photoEList == fragment.sdE.PhotoAnnexList) {
                fragment.sdE.PhotoAnnexID = FileID;
            } else if (photoEList == fragment.sdE.DealPhotoList) {
                fragment.sdE.DealPhoto = FileID;
            } else if (photoEList == fragment.sdE.ConfirmationFormList) {
                fragment.sdE.ConfirmationForm = FileID;
            } else if (photoEList == fragment.sdE.AcceptancePhotoList) {
                fragment.sdE.AcceptancePhoto = FileID;
            }else if (photoEList == fragment.sdE.ThirdUnitPhotoList) {
                fragment.sdE.ThirdUnitPhoto = FileID;
            }
        }

        //上传附件
        List<String> urlList = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();
        for (PhotoE photoE : (List<PhotoE>) list) {
            // Must run after the id loop above, since the URL is built from the fileId assigned
            // there.
            String downloadUrl = B_Photo.getUploadUrl(photoE, photoE.fileId);

            urlList.add(downloadUrl);
            fileNames.add(photoE.FileName);
        }

        LogUtil.d(urlList.toString());
        LogUtil.d(fileNames.toString());

        // The queue is cleared before this batch is queued; the result reaches the emitter through
        // PhotoUploadObserver.
        UploadManager.getInstance().clearQueue().upload(urlList, fileNames, new PhotoUploadObserver
                (this));
    }


    @Override
    public void onFailure(String errorMessage, Throwable e) {
        emitter.onError(e);
    }

}
