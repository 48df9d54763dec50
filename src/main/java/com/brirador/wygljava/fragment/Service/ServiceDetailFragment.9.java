package com.brirador.wygljava.fragment.Service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServicePhotoManager;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;

public class ServiceDetailFragment extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {

    private MediaTaker mediaTaker;

    public ServiceDetailE sdE;

    private long ServiceID;

    private boolean isDealOrderAttachment;

    private List<DataDicE> lstDdE;

    private boolean isHd;
    private boolean isOnLine;

    private B_Photo_Sql bPhotoSql;

    private TextView txvAcceptancePhoto;

    private TextView txvConfirmationForm;

    private ImageView ivDealOrderAttachment;

    private TextView tvDealOrderAttachment;

    private TextView txvPhotoAnnex;

    private TextView tvxDealPhoto;

    private ImageView imvPhotoAnnex;

    private TextView txvThirdUnitPhoto;

    private ImageLoader mImageLoader;

    private DisplayImageOptions options;

    private TextView txvArriveDate;

    private LinearLayout lnlStep1_mode1;
    private LinearLayout lnlStep1_mode2;

    private ReturnCodeE rc;

    private ImageView imvThirdUnitPhoto;

    private ImageView imvAcceptancePhoto;

    private ImageView imvConfirmationForm;

    private ImageView imvDealPhoto;

    ServiceDetail activity;

    /**
     * A non-empty list always opens the photo manager, whatever the step. An empty list shows the
     * add menu only for the current step, and otherwise does nothing.
     */
    private void takePhoto(final ArrayList<PhotoE> lstPhoto, final String step, final String photoType, final int takeRequestCode, final int chooseRequestCode, final int audioRequestCode, final int managerRequestCode, final int drawRequestCode) {
        boolean isNowStep = this.isNowStep(step);
        if (lstPhoto.size() > 0) {
            Intent intent = new Intent(this.activity, ServicePhotoManager.class);
            intent.putExtra("IsNow", isNowStep);
            intent.putExtra("ServiceID", this.ServiceID);
            intent.putExtra("isOnLine", this.isOnLine);
            intent.putExtra("PhotoType", photoType);
            intent.putExtra("PhotoList", lstPhoto);
            startActivityForResult(intent, managerRequestCode);
        } else if (isNowStep) {
            ItemAlertDialog.ItemBuilder builder = new ItemAlertDialog.ItemBuilder(activity);
            if (getAddPhotoMethod("take", photoType)) {
                // 高清模式下现场/处理后相片直接拍照，不弹出选择菜单
                if (isHd && (takeRequestCode == 16 || takeRequestCode == 15)) {
                    // Returning here means the chooser dialog is never built or shown.
                    mediaTaker.takeImage(activity, takeRequestCode);
                    return;
                }
                builder.addItem("拍照", new ItemAlertDialog.ItemBuilder.Callback() {
                    @Override
                    public void onItemClick(String itemTitle) {
                        mediaTaker.takeImage(activity, takeRequestCode);
                    }
                });
            }
            if (getAddPhotoMethod("pick", photoType)) {
                builder.addItem("相册", new ItemAlertDialog.ItemBuilder.Callback() {
                    @Override
                    public void onItemClick(String itemTitle) {
                        // The picker does not come back through onActivityResult. Its paths are
                        // packed into an intent and fed to onPhotoResult as an OK result under
                        // chooseRequestCode.
                        mediaTaker.pickImage(activity, 99, new MediaTaker.OnImagePickListener() {
                            @Override
                            public void pickImageResult(ArrayList<ImageEntry> arrlistImages) {
                                ArrayList<String> arrImage = new ArrayList<>();
                                for (ImageEntry item : arrlistImages) {
                                    arrImage.add(item.path);
                                }
                                Intent rtnIntent = new Intent();
                                rtnIntent.putStringArrayListExtra("PhotoList", arrImage);
                                onPhotoResult(chooseRequestCode, Activity.RESULT_OK, rtnIntent);
                            }
                        });
                    }
                });
            }
            if (getAddPhotoMethod("audio", photoType)) {
                builder.addItem("录音", new ItemAlertDialog.ItemBuilder.Callback() {
                    @Override
                    public void onItemClick(String itemTitle) {
                        mediaTaker.audioRecord(activity, audioRequestCode);
                    }
                });
            }
            if (getAddPhotoMethod("draw", photoType)) {
                builder.addItem("签名", new ItemAlertDialog.ItemBuilder.Callback() {
                    @Override
                    public void onItemClick(String itemTitle) {
                        mediaTaker.draw(activity, new MediaTaker.OnDrawListener() {
                            @Override
                            public void drawResult(String filePath) {
                                // The signature path is routed the same way, under drawRequestCode
                                // with the "FilePath" extra.
                                Intent rtnIntent = new Intent();
                                rtnIntent.putExtra("FilePath", filePath);
                                onPhotoResult(drawRequestCode, Activity.RESULT_OK, rtnIntent);
                            }
                        });
                    }
                });
            }
            builder.show();
        }
    }

    /**
     * Decides which add options the menu offers for a photo type. "take" is always allowed. "pick"
     * is allowed for type "6" always, and for types "1", "3" and "5" only when app setting 12
     * equals 1. "audio" is allowed only for "6" and "draw" only for "5". An unknown method gives
     * false. photoType must be non-null for every method except "take".
     */
    public static boolean getAddPhotoMethod(String method, String photoType) {
        boolean result = false;
        if ("take".equals(method)) {
            result = true;
        } else if ("pick".equals(method)) {
            boolean isSign = photoType.equals("6");
            boolean isReport = (photoType.equals("1") || photoType.equals("3") || photoType.equals("5"));
            boolean isPhotoSet = (LocalStoreSingleton.getInstance().getAppSettingByIndex(12) == 1);
            if (isSign) {
                result = true;
            } else {
                if (isReport && isPhotoSet) {
                    result = true;
                }
            }
        }else if ("audio".equals(method)) {
            result = photoType.equals("6");
        }else if("draw".equals(method)){
            result = photoType.equals("5");
        }

        return result;
    }

    /**
     * Results other than RESULT_OK are ignored. Each request code selects the target list in sdE
     * and its photo type: "1" on-site, "3" after deal, "5" confirmation form, "4" acceptance, "6"
     * third-party.
     */
    private void onPhotoResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;
        //现场相片
        if (requestCode == 151 || requestCode == 181) {
            // The arrival time is stamped only when this is the first on-site photo. The check
            // must run before getFileFromResult adds the new file, or the list is never empty
            // here.
            if (this.sdE.PhotoAnnexList == null || this.sdE.PhotoAnnexList.isEmpty()) {
                this.sdE.ArriveDate = DataUtils.getNowToFormatNormal();
                this.txvArriveDate.setText(this.sdE.ArriveDate);
            }
            this.getFileFromResult(data, requestCode == 151 ? "take" : "choose", this.sdE.PhotoAnnexList, "1");

            // Codes 151 and 181 also switch the first step from layout mode1 to mode2.
            lnlStep1_mode1.setVisibility(View.GONE);
            lnlStep1_mode2.setVisibility(View.VISIBLE);

            this.txvArriveDate.setEnabled(false);
            for (DataDicE item : lstDdE) {
                if (item.ParamTypeID.equals("60203010") && item.ParamValue.equals("0")) {
                    this.txvArriveDate.setEnabled(false);
                }
            }
        } else if (requestCode == 15) {
            if (this.sdE.PhotoAnnexList == null || this.sdE.PhotoAnnexList.isEmpty()) {
                this.sdE.ArriveDate = DataUtils.getNowToFormatNormal();
                this.txvArriveDate.setText(this.sdE.ArriveDate);
            }
            this.getFileFromResult(data, "take", this.sdE.PhotoAnnexList, "1");

            this.txvArriveDate.setEnabled(false);
            for (DataDicE item : lstDdE) {
                if (item.ParamTypeID.equals("60203010") && item.ParamValue.equals("0")) {
                    this.txvArriveDate.setEnabled(false);
                }
            }

        } else if (requestCode == 18) {
            if (this.sdE.PhotoAnnexList == null || this.sdE.PhotoAnnexList.isEmpty()) {
                this.sdE.ArriveDate = DataUtils.getNowToFormatNormal();
                this.txvArriveDate.setText(this.sdE.ArriveDate);
            }
            this.getFileFromResult(data, "choose", this.sdE.PhotoAnnexList, "1");
        } else if (requestCode == 12) {
            this.getFileFromResult(data, "manager", this.sdE.PhotoAnnexList, "1");

        }//处理后相片
        else if (requestCode == 16) {
            // Only code 16 attaches the current time as TakePhotoTime. That is why only a freshly
            // taken after-deal photo can set the completion time; choose and manager results carry
            // no such extra.
            Bundle bundle = new Bundle();
            bundle.putSerializable("TakePhotoTime", new Date());
            data.putExtras(bundle);
            this.getFileFromResult(data, "take", this.sdE.DealPhotoList, "3");
        } else if (requestCode == 19) {
            this.getFileFromResult(data, "choose", this.sdE.DealPhotoList, "3");
        } else if (requestCode == 13) {
            this.getFileFromResult(data, "manager", this.sdE.DealPhotoList, "3");
        } // 用户确认单
        else if (requestCode == 25) {
            this.getFileFromResult(data, "take", this.sdE.ConfirmationFormList, "5");
        } else if (requestCode == 26) {
            this.getFileFromResult(data, "choose", this.sdE.ConfirmationFormList, "5");
        } else if (requestCode == 24) {
            this.getFileFromResult(data, "manager", this.sdE.ConfirmationFormList, "5");
        }else if (requestCode == 32) {
            this.getFileFromResult(data, "draw", this.sdE.ConfirmationFormList, "5");
        }
        //验收相片
        else if (requestCode == 21) {
            this.getFileFromResult(data, "take", this.sdE.AcceptancePhotoList, "4");
        } else if (requestCode == 22) {
            this.getFileFromResult(data, "choose", this.sdE.AcceptancePhotoList, "4");
        } else if (requestCode == 20) {
            this.getFileFromResult(data, "manager", this.sdE.AcceptancePhotoList, "4");
        }//上传第三方附件（录音、截图）
        else if (requestCode == 29) {
            this.getFileFromResult(data, "take", this.sdE.ThirdUnitPhotoList, "6");
        } else if (requestCode == 30) {
            this.getFileFromResult(data, "choose", this.sdE.ThirdUnitPhotoList, "6");
        } else if (requestCode == 28) {
            this.getFileFromResult(data, "manager", this.sdE.ThirdUnitPhotoList, "6");
        }else if (requestCode == 31) {
            this.getFileFromResult(data, "audio", this.sdE.ThirdUnitPhotoList, "6");
        }
    }

    /**
     * Changes lstPhoto in place, so the list held by sdE is updated. "choose" appends every
     * returned path. "take", "audio" and "draw" append at most one file, and nothing when no file
     * name comes back.
     */
    private void getFileFromResult(Intent data, String type, List<PhotoE> lstPhoto, String photoType) {
        String fileName = null;
        if (type.equals("take")) {
            fileName = this.mediaTaker.getFromTakePhoto(data);
        } else if (type.equals("choose")) {
            ArrayList<String> lstFilePath = data.getStringArrayListExtra("PhotoList");
            for (String filepath : lstFilePath) {
                PhotoE photoE = new PhotoE();
                photoE.FileName = filepath;
                photoE.PhotoType = photoType;
                lstPhoto.add(photoE);
            }
        } else if (type.equals("manager")) {
            // The list the manager screen returns replaces the current contents, so entries absent
            // from it are dropped and nothing is duplicated.
            lstPhoto.clear();
            lstPhoto.addAll((ArrayList<PhotoE>) data
                    .getSerializableExtra("PhotoList"));
        } else if (type.equals("audio")) {
            fileName = this.mediaTaker.getFromAudio(this.activity, data);
        } else if (type.equals("draw")) {
            fileName = data.getStringExtra("FilePath");
        }
        if (fileName != null) {
            PhotoE photoE = new PhotoE();
            photoE.FileName = fileName;
            photoE.PhotoType = photoType;
            lstPhoto.add(photoE);
        }

        if (photoType.equals("1")) {
            this.showPhoto(this.sdE.PhotoAnnexList, this.imvPhotoAnnex, this.txvPhotoAnnex, "处理前", false, false);
        } else if (photoType.equals("3")) {
            if (this.isDealOrderAttachment) {
                this.showPhoto(this.sdE.DealPhotoList, this.ivDealOrderAttachment, this.tvDealOrderAttachment, "附件", false, false);
            } else {
                this.showPhoto(this.sdE.DealPhotoList, this.imvDealPhoto, this.tvxDealPhoto, "处理后", false, false);
            }
            Object objTakePhotoTime = data.getSerializableExtra("TakePhotoTime");
            // 按设置用拍照时间作为完成时间
            if ((LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 1 || LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) && objTakePhotoTime != null) {
                String takePhotoTime = DataUtils.getDateStrFormat((Date) objTakePhotoTime, "yyyy-MM-dd HH:mm");
                this.setAccomplishTime(takePhotoTime);
            }
        } else if (photoType.equals("5")) {
            this.showPhoto(this.sdE.ConfirmationFormList, this.imvConfirmationForm, this.txvConfirmationForm, "客户确认单", false, false);
        } else if (photoType.equals("4")) {
            this.showPhoto(this.sdE.AcceptancePhotoList, this.imvAcceptancePhoto, this.txvAcceptancePhoto, "验收", false, false);
        } else if (photoType.equals("6")) {
            this.showPhoto(this.sdE.ThirdUnitPhotoList, this.imvThirdUnitPhoto, this.txvThirdUnitPhoto, "上传（录音、截图）", false, false);
        }
    }

    /**
     * The label shows the count, for example "验收(3)". The thumbnail shows the last photo in the
     * list.
     */
    private void showPhoto(List<PhotoE> lstPhoto, ImageView imvPhoto, TextView txvPhoto, String itemName, boolean isSetPreStep, boolean isServer) {
        txvPhoto.setText(itemName + "(" + (lstPhoto == null ? 0 : lstPhoto.size()) + ")");
        if (lstPhoto != null && lstPhoto.size() > 0) {
            int len = lstPhoto.size();
            PhotoE photoE = lstPhoto.get(len - 1);
            String url;
            if (isServer || (!TextUtils.isEmpty(photoE.Url) && photoE.Url.startsWith("upload\\Service"))) {
                // Server-side photos load by ID only when online and the order is not edited
                // locally. Otherwise they load from the local file.
                url = (this.isOnLine && !this.activity.bllOff.isEdit(this.ServiceID)) ? MenuUtils.GetImageUrlByID(photoE.ID) : "file://" + photoE.FileName;
            } else {
                if (photoE.FileName.indexOf("/") < 0 && photoE.FileName.indexOf("\\") < 0) {
                    url = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor/" + photoE.FileName;
                } else {
                    url = "file://" + photoE.FileName;
                }
            }
            // Matches the extension text anywhere after the first character, not only at the end.
            // Audio and video get a system icon instead of loading an image.
            if (photoE.FileName.lastIndexOf(".amr") > 0 || photoE.FileName.lastIndexOf(".m4a") > 0
                    || photoE.FileName.lastIndexOf(".mp3") > 0 || photoE.FileName.lastIndexOf(".wma") > 0) {
                imvPhoto.setImageResource(android.R.drawable.presence_audio_busy);
                imvPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imvPhoto.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else if (photoE.FileName.lastIndexOf(".3gp") > 0 || photoE.FileName.lastIndexOf(".mp4") > 0
                    || photoE.FileName.lastIndexOf(".wmv") > 0) {
                imvPhoto.setImageResource(android.R.drawable.presence_video_busy);
                imvPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imvPhoto.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else {
                mImageLoader.displayImage(url, imvPhoto, options);
                imvPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else if (isSetPreStep) {
            imvPhoto.setImageResource(R.drawable.service_load_img);
        } else {
            // An empty list clears both the image and the background (0 is transparent).
            imvPhoto.setImageDrawable(null);
            imvPhoto.setBackgroundColor(0);
        }
    }


    /**
     * Appends the local rows for this order and file kind to lstPhoto. It does not clear the list
     * first.
     */
    private void getLocalPhoto(List<PhotoE> lstPhoto, short fileKind) {
        String sWhere = "and a.ClientTableID = " + this.ServiceID + " and FileKind = " + fileKind;
        List<PhotoE> lst = bPhotoSql.GetByQuery(sWhere, rc);
        for (PhotoE item : lst) {
            lstPhoto.add(item);
        }
    }

    /**
     * Collects only entries not yet uploaded (IsUpLoad 0) into lstAll.
     */
    private void getPhotoUpload(List<PhotoE> lstAll, List<PhotoE> lstPhoto) {
        for (PhotoE item : lstPhoto) {
            if (item.IsUpLoad == 0) {
                lstAll.add(item);
            }
        }
    }

    /**
     * A null input gives a new empty list. Every entry is marked as uploaded in place.
     */
    public static ArrayList<PhotoE> initPhoto(ArrayList<PhotoE> photoList) {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        for (PhotoE photoE : photoList) {
            photoE.IsUpLoad = 1;
        }
        return photoList;
    }

    public static void savePhoto(final B_Photo_Sql bPhotoSql, final FileTask fileTask, final Long BusinessID, final ServiceDetailE sdE, boolean isDownload, final Runnable onSuccess) {
        List<PhotoE> remoteFileList = getStorePhotoList(BusinessID, sdE);
        if (isDownload) {
            List<PhotoE> downFileList = new ArrayList<>();
            if (remoteFileList != null) {
                //本机存储中的文件不用再下载，过滤一下
                for (PhotoE phoE : remoteFileList) {
                    // Files whose path already starts with the device storage root are skipped.
                    // Entries with an empty FileName are still downloaded.
                    if (TextUtils.isEmpty(phoE.FileName) || !phoE.FileName.startsWith("/storage/emulated/0")) {
                        downFileList.add(phoE);
                    }
                }
            }
            if (!downFileList.isEmpty()) {
                photoThread(bPhotoSql, fileTask, BusinessID, downFileList, onSuccess);
            } else {
                // With nothing to download, onSuccess runs at once on the calling thread. In the
                // non-download branch it is not run.
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        } else {
            // These six kinds must match the FileKind values assigned in getStorePhotoList.
            String photoKindStr = "50,55,60,666,51,667";
            bPhotoSql.Save(remoteFileList, BusinessID, photoKindStr);
        }
    }

    /**
     * Maps each list to its FileKind: ReportPhotoList 50, PhotoAnnexList 55, DealPhotoList 60,
     * ConfirmationFormList 666, AcceptancePhotoList 51, ThirdUnitPhotoList 667. The returned list
     * holds the same PhotoE objects as sdE, not copies.
     */
    private static synchronized List<PhotoE> getStorePhotoList(final Long BusinessID, final ServiceDetailE sdE) {
        List<PhotoE> remoteFileList = new ArrayList<>();
        addPhotoList(remoteFileList, BusinessID, (short) 50, sdE.ReportPhotoList);
        addPhotoList(remoteFileList, BusinessID, (short) 55, sdE.PhotoAnnexList);
        addPhotoList(remoteFileList, BusinessID, (short) 60, sdE.DealPhotoList);
        addPhotoList(remoteFileList, BusinessID, (short) 666, sdE.ConfirmationFormList);
        addPhotoList(remoteFileList, BusinessID, (short) 51, sdE.AcceptancePhotoList);
        addPhotoList(remoteFileList, BusinessID, (short) 667, sdE.ThirdUnitPhotoList);
        return remoteFileList;
    }

    /**
     * Validates, then saves the photo rows and the order detail in that order on the io thread,
     * and reports back on the main thread. An error message starting with "-1-" means the photo
     * save failed; one starting with "-2-" means the detail save failed.
     */
    private synchronized void tempStorage(final String msg, final Long BusinessID, final ServiceDetailE bean) {
        //先校验
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        if (!getDataFromView(false)) {
            // -100 tells the caller through the shared rc that view validation failed and nothing
            // was stored.
            this.rc.Code = -100;
            return;
        }
        final AlertDialog loading_dialog = DialogManager.getInstance().showLoading(getContext(), "暂存数据...");
        final List<PhotoE> remoteFileList = getStorePhotoList(BusinessID, bean);
        Observable.create(subscriber -> {
            String photoKindStr = "50,55,60,666,51,667";
            ReturnCodeE rc = bPhotoSql.Save(remoteFileList, BusinessID, photoKindStr);
            if (rc.Code < 0) {
                subscriber.onError(new Throwable("-1-" + rc.Summary));
            } else {
                subscriber.onNext(rc);
            }
        })
                .flatMap(returnCode -> {
                    //更新工单
                    sdE.IsEdit = 1;
                    ReturnCodeE rc = activity.bllOff.saveServiceDetail(ServiceID, sdE, ServiceDetailFragment.this.rc);
                    if (rc.Code < 0) {
                        return Observable.error(new Throwable("-2-" + rc.Summary));
                    } else {
                        return Observable.just(rc);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnCodeE>() {
                    @Override
                    public void accept(ReturnCodeE rc) throws Exception {
                        loading_dialog.dismiss();
                        // The message ends with the number of files that were stored.
                        showConfirmDialog(msg, "数据已暂存至本机，请联网后及时上传至服务器！" + remoteFileList.size(), "确定", null, true, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loading_dialog.dismiss();
                        ToastUtil.show("暂存失败," + throwable.getMessage());
                    }
                });
    }

    /**
     * Null or empty lists add nothing. The kind and the order ID are written onto the shared
     * PhotoE objects.
     */
    private static void addPhotoList(List<PhotoE> remoteFileList, Long BusinessID, short kind, List<PhotoE> elePhotoList) {
        if (elePhotoList != null && elePhotoList.size() > 0) {
            for (PhotoE photoE : elePhotoList) {
                photoE.FileKind = kind;
                photoE.ClientTableID = BusinessID;
                remoteFileList.add(photoE);
            }
        }
    }

}
