package com.brirador.wygljava.fragment.Service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDelayDaysActivity;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceDetailFragmentYGC extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {
    private ServiceDetail activity;
    private MediaTaker mediaTaker;
    public ServiceDetailE sdE;

    private TextView txvArriveDate;
    private TextView txvAccomplishTime;
    private TextView txvDelayDays_mode1;
    private TextView txvDelayDays_mode2;
    private EditText edtWorkHour;
    private TextView txvAction;

    private long ServiceID;

    private boolean isOnLine;

    private LinearLayout lnlStep1_mode1;
    private LinearLayout lnlStep1_mode2;

    private ImageView imvPhotoAnnex, imvDealPhoto;
    private TextView txvPhotoAnnex, tvxDealPhoto;
    private ImageView imvConfirmationForm;
    private TextView txvConfirmationForm;
    //验收
    private ImageView imvAcceptancePhoto;
    private TextView txvAcceptancePhoto;
    private ImageView imvThirdUnitPhoto;
    private TextView txvThirdUnitPhoto;
    private LinearLayout lnlToolBar;
    private int UpgradeType;

    private ServiceUpgradePopWindow serviceUpgradePopWindow;

    private B_Photo_Sql bPhotoSql;

    private ImageLoader mImageLoader;
    private ReturnCodeE rc;
    private static Handler handler = new Handler();
    private static int photoIndex = 0;
    private static String localDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor/Service";
    private List<DataDicE> lstDdE;
    private DisplayImageOptions options;

    private void onPhotoResult(int requestCode, int resultCode,
                               Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 151 and 181 always switch to the second layout and stamp the arrive time with now,
            // even when it is already set.
            if (requestCode == 151 || requestCode == 181) {
                getFileFromResult(data, requestCode != 151 ? "choose" : "take", sdE.PhotoAnnexList, "1");
                lnlStep1_mode1.setVisibility(View.GONE);
                lnlStep1_mode2.setVisibility(View.VISIBLE);
                String arriveDate = DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd HH:mm");
                txvArriveDate.setText(arriveDate);
                sdE.ArriveDate = DataUtils.getDateTimeStr(arriveDate);
                // The arrive time stays read-only unless a dictionary entry with type "60203010"
                // has value "0".
                txvArriveDate.setEnabled(false);
                for (DataDicE ddE : lstDdE) {
                    if (ddE.ParamTypeID.equals("60203010") && ddE.ParamValue.equals("0")) {
                        txvArriveDate.setEnabled(true);
                    }
                }
            } else if (requestCode == 15) {
                getFileFromResult(data, "take", sdE.PhotoAnnexList, "1");
                // Unlike 151/181, a later photo here stamps the arrive time only when it is still
                // empty.
                if (txvArriveDate.getText().toString().trim().isEmpty()) {
                    String arriveDate = DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd HH:mm");
                    txvArriveDate.setText(arriveDate);
                    sdE.ArriveDate = DataUtils.getDateTimeStr(arriveDate);
                    txvArriveDate.setEnabled(false);
                    for (DataDicE ddE : lstDdE) {
                        if (ddE.ParamTypeID.equals("60203010") && ddE.ParamValue.equals("0")) {
                            txvArriveDate.setEnabled(true);
                        }
                    }
                }
            } else if (requestCode == 18) {
                getFileFromResult(data, "choose", sdE.PhotoAnnexList, "1");
            } else if (requestCode == 12) {
                getFileFromResult(data, "manager", sdE.PhotoAnnexList, "1");
            } else if (requestCode == 16) {
                // Only this path adds TakePhotoTime, so only camera photos for this list can set
                // the accomplish time.
                Bundle bundle = new Bundle();
                Date date = new Date();
                bundle.putSerializable("TakePhotoTime", date);
                data.putExtras(bundle);
                getFileFromResult(data, "take", sdE.DealPhotoList, "3");
            } else if (requestCode == 19) {
                getFileFromResult(data, "choose", sdE.DealPhotoList, "3");
            } else if (requestCode == 13) {
                getFileFromResult(data, "manager", sdE.DealPhotoList, "3");
            } else if (requestCode == 25) {
                getFileFromResult(data, "take", sdE.ConfirmationFormList, "5");
            } else if (requestCode == 26) {
                getFileFromResult(data, "choose", sdE.ConfirmationFormList, "5");
            } else if (requestCode == 24) {
                getFileFromResult(data, "manager", sdE.ConfirmationFormList, "5");
            } else if (requestCode == 32) {
                getFileFromResult(data, "draw", sdE.ConfirmationFormList, "5");
            } else if (requestCode == 21) {
                getFileFromResult(data, "take", sdE.AcceptancePhotoList, "4");
            } else if (requestCode == 22) {
                getFileFromResult(data, "choose", sdE.AcceptancePhotoList, "4");
            } else if (requestCode == 20) {
                getFileFromResult(data, "manager", sdE.AcceptancePhotoList, "4");
            } else if (requestCode == 29) {
                getFileFromResult(data, "take", sdE.ThirdUnitPhotoList, "6");
            } else if (requestCode == 30) {
                getFileFromResult(data, "choose", sdE.ThirdUnitPhotoList, "6");
            } else if (requestCode == 28) {
                getFileFromResult(data, "manager", sdE.ThirdUnitPhotoList, "6");
            } else if (requestCode == 31) {
                getFileFromResult(data, "audio", sdE.ThirdUnitPhotoList, "6");
            }
        }
    }

    private void getFileFromResult(Intent data, String takeORchooseORmanager, List<PhotoE> lstPhoto, String photoType) {
        String fileName = null;
        if (takeORchooseORmanager.equals("take")) {
            fileName = mediaTaker.getFromTakePhoto(data);
        } else if (takeORchooseORmanager.equals("choose")) {
            // "choose" appends every returned path, "manager" replaces the whole list, and take,
            // audio and draw append one entry only when a path came back.
            ArrayList<String> lstFileName = data.getStringArrayListExtra("PhotoList");
            for (String file : lstFileName) {
                PhotoE photo = new PhotoE();
                photo.FileName = file;
                photo.PhotoType = photoType;
                lstPhoto.add(photo);
            }
        } else if (takeORchooseORmanager.equals("manager")) {
            lstPhoto.clear();
            lstPhoto.addAll((ArrayList<PhotoE>) data.getSerializableExtra("PhotoList"));
        } else if (takeORchooseORmanager.equals("audio")) {
            fileName = mediaTaker.getFromAudio(activity, data);
        } else if (takeORchooseORmanager.equals("draw")) {
            fileName = data.getStringExtra("FilePath");
        }
        if (fileName != null) {
            PhotoE photo = new PhotoE();
            photo.FileName = fileName;
            photo.PhotoType = photoType;
            lstPhoto.add(photo);
        }
        if (photoType.equals("1")) {
            showPhoto(sdE.PhotoAnnexList, imvPhotoAnnex, txvPhotoAnnex, "附件", false, false);
        } else if (photoType.equals("3")) {
            showPhoto(sdE.DealPhotoList, imvDealPhoto, tvxDealPhoto, "附件", false, false);
            Date takePhotoTime = (Date) data.getSerializableExtra("TakePhotoTime");
            // App setting 27 must be 1 or 2 for a taken photo's time to become the accomplish
            // time.
            if ((LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 1
                    || LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) && takePhotoTime != null) {
                setAccomplishTime(DataUtils.getDateStrFormat(takePhotoTime, "yyyy-MM-dd HH:mm"));
            }
        } else if (photoType.equals("5")) {
            showPhoto(sdE.ConfirmationFormList, imvConfirmationForm, txvConfirmationForm, "附件", false, false);
            // Any change to this list, including a "manager" edit, resets the accomplish time to
            // now.
            setAccomplishTime(DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd HH:mm"));
        } else if (photoType.equals("4")) {
            showPhoto(sdE.AcceptancePhotoList, imvAcceptancePhoto, txvAcceptancePhoto, "验收", false, false);
        } else if (photoType.equals("6")) {
            showPhoto(sdE.ThirdUnitPhotoList, imvThirdUnitPhoto, txvThirdUnitPhoto, "上传（录音、截图）", false, false);
        }
    }

    private void showPhoto(List<PhotoE> lstPhoto, ImageView imvPhoto, TextView txvPhoto, String photoTitle, boolean isSetPreStep, boolean isServer) {
        txvPhoto.setText(photoTitle + "(" + (lstPhoto == null ? 0 : lstPhoto.size()) + ")");
        if (lstPhoto != null && lstPhoto.size() > 0) {
            // Only the last entry is previewed; the count in the title covers the whole list.
            PhotoE photo = lstPhoto.get(lstPhoto.size() - 1);
            // Server entries use the image URL by ID only when online and the service has no local
            // edit. A local name without a slash or backslash is resolved under the BriraDor folder.
            String fileName = isServer ? (isOnLine && !activity.bllOff.isEdit(ServiceID) ? MenuUtils.GetImageUrlByID(photo.ID) : "file://" + photo.FileName)
                    : (photo.FileName.indexOf("/") < 0 && photo.FileName.indexOf("\\") < 0 ? "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor/" + photo.FileName : "file://" + photo.FileName);
            // Each extension must appear after the first character anywhere in the name, not only
            // at its end. An audio or video file gets a stock icon instead of being loaded as an
            // image.
            if (photo.FileName.lastIndexOf(".amr") > 0
                    || photo.FileName.lastIndexOf(".m4a") > 0
                    || photo.FileName.lastIndexOf(".mp3") > 0
                    || photo.FileName.lastIndexOf(".wma") > 0) {
                imvPhoto.setImageResource(android.R.drawable.presence_audio_busy);
                imvPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imvPhoto.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else if (photo.FileName.lastIndexOf(".3gp") > 0
                    || photo.FileName.lastIndexOf(".mp4") > 0
                    || photo.FileName.lastIndexOf(".wmv") > 0) {
                imvPhoto.setImageResource(android.R.drawable.presence_video_busy);
                imvPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imvPhoto.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else {
                mImageLoader.displayImage(fileName, imvPhoto, options);
                imvPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else {
            // An empty list shows the placeholder only when isSetPreStep is set; otherwise the
            // view is cleared to transparent.
            if (isSetPreStep) {
                imvPhoto.setImageResource(R.drawable.service_load_img);
            } else {
                imvPhoto.setImageDrawable(null);
                imvPhoto.setBackgroundColor(0x00000000);
            }
        }
    }

    private void getLocalPhoto(List<PhotoE> lstPhotoLocal, short fileKind) {
        String condition = "and a.ClientTableID = " + ServiceID + " and FileKind = " + fileKind;
        for (PhotoE photo : bPhotoSql.GetByQuery(condition, rc)) {
            lstPhotoLocal.add(photo);
        }
    }

    private void getPhotoUpload(List<PhotoE> lstPhotoUpload, List<PhotoE> lstPhotoLocal) {
        for (PhotoE photo : lstPhotoLocal) {
            // Only entries with IsUpLoad == 0 are queued for upload.
            if (photo.IsUpLoad == 0) {
                lstPhotoUpload.add(photo);
            }
        }
    }

    //region 图片数据库

    /**
     * 初始化图片在数据库的标记类型
     *
     * @param lstPhoto 图片列表
     * @return 经初始化的图片列表
     */
    public static ArrayList<PhotoE> initPhoto(ArrayList<PhotoE> lstPhoto) {
        // A null list becomes an empty one. Every photo is marked as uploaded, so getPhotoUpload
        // will not pick it.
        if (lstPhoto == null) {
            lstPhoto = new ArrayList<PhotoE>();
        }
        for (PhotoE photo : lstPhoto) {
            photo.IsUpLoad = 1;
        }
        return lstPhoto;
    }

    /**
     * 保存图片至本地数据库
     *
     * @param bPhotoSql  本地图片数据库对象
     * @param fileTask   网络图片下载对象
     * @param BusinessID 业务编号
     * @param sdE        服务单详情
     * @param isDownload 是否为下载服务单数据时的调用
     * @param onSuccess  下载完成后的回调
     */
    public static void savePhoto(B_Photo_Sql bPhotoSql, FileTask fileTask, Long BusinessID, ServiceDetailE sdE, boolean isDownload, Runnable onSuccess) {
        List<PhotoE> Files = new ArrayList<PhotoE>();
        addPhotoList(Files, BusinessID, (short) 50, sdE.ReportPhotoList);  //报修照片
        addPhotoList(Files, BusinessID, (short) 55, sdE.PhotoAnnexList);  //到场附件
        addPhotoList(Files, BusinessID, (short) 60, sdE.DealPhotoList);  //处理执行照片
        addPhotoList(Files, BusinessID, (short) 666, sdE.ConfirmationFormList);  //服务回单
        addPhotoList(Files, BusinessID, (short) 51, sdE.AcceptancePhotoList);  //验收照片
        addPhotoList(Files, BusinessID, (short) 667, sdE.ThirdUnitPhotoList);  //第三方

        // In download mode, onSuccess still runs when there are no files, so callers always get
        // the callback.
        if (isDownload) {
            if (Files.size() > 0) {
                //图片下载相关
                photoThread(bPhotoSql, fileTask, BusinessID, Files, onSuccess);
            } else {
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        } else {
            // The kinds string lists the same six FileKind values assigned above.
            bPhotoSql.Save(Files, BusinessID.longValue(), "50,55,60,666,51,667");
        }
    }

    /**
     * 向图片数组中加入图片集合
     *
     * @param Files      加入的目标集合
     * @param BusinessID 业务主键
     * @param clientID   图片的文件类型
     * @param lstPhoto   待存入的图片集合
     */
    private static void addPhotoList(List<PhotoE> Files, Long BusinessID, short clientID, List<PhotoE> lstPhoto) {
        // This sets FileKind and ClientTableID on the same PhotoE objects held in sdE's lists; it
        // does not copy them.
        if (lstPhoto != null && lstPhoto.size() > 0) {
            for (PhotoE photo : lstPhoto) {
                photo.FileKind = clientID;
                photo.ClientTableID = BusinessID;
                Files.add(photo);
            }
        }
    }

    /**
     * 自我循环调用下载图片
     *
     * @param bPhotoSql  本地图片数据库对象
     * @param fileTask   网络图片下载对象
     * @param BusinessID 业务编号
     * @param Files      保存图片集合参数
     * @param onSuccess  下载完成后的回调
     */
    private static void photoThread(final B_Photo_Sql bPhotoSql, final FileTask fileTask, final Long BusinessID, final List<PhotoE> Files, final Runnable onSuccess) {
        // Downloads run one file per thread, strictly in sequence. The next thread starts only
        // after the posted step has advanced photoIndex, and photoIndex goes back to 0 only after
        // the whole list is saved. So all files in one chain share that static counter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //图片下载相关
                String url = MenuUtils.GetImageUrlByID(Files.get(photoIndex).ID);
                fileTask.download(Files.get(photoIndex).FileName, url, localDir);
                //回到主线程相关
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After its download, each entry's FileName changes from the server name
                        // to the full path under localDir, before the list is saved.
                        Files.get(photoIndex).FileName = localDir + "/" + Files.get(photoIndex).FileName;
                        photoIndex++;
                        if (photoIndex < Files.size()) {
                            photoThread(bPhotoSql, fileTask, BusinessID, Files, onSuccess);
                        } else {
                            // The save happens once, after the last file, so every saved entry
                            // already holds a local path.
                            bPhotoSql.Save(Files, BusinessID.longValue(), "50,55,60,666,51,667");
                            photoIndex = 0;
                            if (onSuccess != null) {
                                onSuccess.run();
                            }
                        }
                    }
                });
            }
        }).start();
    }
    //endregion

    private void deleteServiceCache() {
        activity.bllOff.deleteService(ServiceID, rc);
        activity.bllOff.deleteServiceProcess(ServiceID, rc);

        // These are the same six FileKind values that savePhoto writes.
        bPhotoSql.delete(ServiceID, (short) 50, rc);  //报修照片
        bPhotoSql.delete(ServiceID, (short) 55, rc);  //到场附件
        bPhotoSql.delete(ServiceID, (short) 60, rc);  //处理执行照片
        bPhotoSql.delete(ServiceID, (short) 666, rc);  //服务回单
        bPhotoSql.delete(ServiceID, (short) 51, rc);  //验收照片
        bPhotoSql.delete(ServiceID, (short) 667, rc);  //第三方
    }

    private void runRunnableIsDoneFollow(long serviceID) {
        showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean<>();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getIsDoneFollow(serviceID);
        mHttpTask.doRequest(requestBean);
    }

    private void doAction() {
        // ActionFlag 1 skips every prompt below and uploads with UpgradeType 0.
        if (isNowStep("22") && sdE.AcceptanceResult == 0 && sdE.ActionFlag != 1) {
            // At step "22", a failed acceptance asks first, and confirming always submits with
            // UpgradeType 1.
            showConfirmDialog("提醒", "验收不合格时，提交后会升级流程，确定要提交吗？", new BaseFragment.OnDialogListener() {
                @Override
                public void confirm() {
                    sdE.UpgradeType = 1;
                    sdE.UpgradeServiceTypeID = 0L;
                    doUpload();
                }

                @Override
                public void cancel() {

                }
            });
        } else if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())
                && isNowStep("9") && sdE.Satisfaction > 3 && sdE.ActionFlag != 1) {
            serviceUpgradePopWindow.showPopupWindow(lnlToolBar);
        } else if (!"197".equals(LocalStoreSingleton.getInstance().getCompanyID())
                && isNowStep("9") && sdE.BackResult == 1 && sdE.Satisfaction >= 3 && sdE.ActionFlag != 1) {
            serviceUpgradePopWindow.showPopupWindow(lnlToolBar);
        } else {
            sdE.UpgradeType = 0;
            sdE.UpgradeServiceTypeID = 0L;
            doUpload();
        }
    }

    private void bindNormalDateTime(TextView txv, String dateTime) {
        // getYear() counts from 1900, so 8099 is the year 9999. Such dates, and empty text, are
        // shown blank.
        txv.setText(!TextUtils.isEmpty(dateTime) && DataUtils.getDate(dateTime).getYear() != 8099 ? DataUtils.getDateTimeFormatNormal(dateTime) : "");
    }

    private void selectDateTime(String dateDefault, long minMillons, long maxMillons, OnDateSetListener listener) {
        // A null or year-9999 default opens the picker at the current time.
        Date date = (dateDefault != null && DataUtils.getDate(dateDefault).getYear() != 8099) ? DataUtils.getDate(dateDefault) : new Date();
        // The lower bound is eased by 60000 ms (one minute), so the minimum itself stays
        // selectable after seconds have passed.
        DateTimerWheelPicker.showDateTimePicker(this.getActivity(), "请选择", date.getTime(), minMillons - 60000L, maxMillons, listener);
    }

    private void gotoDelayDaysDetail() {
        Intent intent = new Intent(activity, ServiceDelayDaysActivity.class);
        intent.putExtra("ServiceID", ServiceID);
        // IsNow tells the delay screen whether step "1" is current; its result returns with
        // request code 27.
        intent.putExtra("IsNow", isNowStep("1"));
        startActivityForResult(intent, 27);
    }

    private void bindDelayDays() {
        // Zero or negative delay days show as blank in both layouts.
        txvDelayDays_mode1.setText(sdE.DelayDays > 0 ? (sdE.DelayDays + "天") : "");
        txvDelayDays_mode2.setText(sdE.DelayDays > 0 ? (sdE.DelayDays + "天") : "");
    }

    private void setAccomplishTime(String date) {
        txvAccomplishTime.setText(date);
        sdE.AccomplishTime = DataUtils.getDateTimeStr(date);
        // Work hours are recomputed from the arrive text and the new accomplish time, then shown
        // to one decimal.
        sdE.WorkHour = this.getWorkHour(txvArriveDate.getText().toString(), txvAccomplishTime.getText().toString());
        edtWorkHour.setText(Utils.getRound(sdE.WorkHour, 1));
    }

    private void setActionEnable(boolean actionEnable) {
        if (actionEnable) {
            txvAction.setBackgroundColor(Color.parseColor("#f4700b"));
            txvAction.setClickable(true);
        } else {
            txvAction.setBackgroundColor(Color.parseColor("#999999"));
            txvAction.setClickable(false);
        }
    }
}
