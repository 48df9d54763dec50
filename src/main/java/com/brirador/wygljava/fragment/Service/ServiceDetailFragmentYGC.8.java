package com.brirador.wygljava.fragment.Service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServicePhotoManager;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;

import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;

/**
 * Fragment for one service order. It reads and validates the form for each interface ID of the
 * current step, saves drafts locally, and handles results from pickers, scanners and photo
 * screens.
 */
public class ServiceDetailFragmentYGC extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {

    private ServiceDetail activity;
    private long ServiceID;
    private boolean isOnLine;
    private ReturnCodeE rc;
    public ServiceDetailE sdE;
    private ServiceStepNowE ssnE;
    private FileTask fileTask;
    private MediaTaker mediaTaker;
    private int FILE_KIND;
    private boolean isLvDiQuan;

    private B_Photo_Sql bPhotoSql;

    private int isLeaf;// 维修对象是否是末级类型
    private long mReclassifiedId;// 重分类id
    private String mReclassifiedName;
    private boolean isYGCBackResult;// 阳光城 - 售后服务单 - 保修回访

        private TextView tvOrderType;

        private TextView txvOrderUserName;

        private TextView txvFeedBackUserName;

        private EditText edtCustomerIdea;

        private EditText edtDispatchingRemark;

        private EditText edtSpotCircs1;

        private EditText edtWorkHour;


        private EditText edtContactUnitName;


        private EditText edtContactFeedBackDetail;


        private EditText edtThirdContactUnitName;


        private EditText edtThirdContactFeedBackDetail;


        private EditText edtSiteFeedBackDetail;


        private TextView txvSiteReservationDateTime;


        private TextView txvAccomplishTime;


        private TextView txvEquipID;


        private EditText edtCheckRemark;


        private EditText edtReviewRemark;


        private EditText edtAcceptanceRemark;


        private EditText edtMaterialsAmount;


    private TextView tvReclassified;

        EditText etCheckResult;
        RadioGroup rgClear;
        RadioGroup rgCheckResult;
        RadioGroup rgResponse;
        RadioGroup rgInDoor;
        RadioGroup rgOnTimeRepair;
        RadioGroup rgCheckStatus;

        /**
         * Draft save. The false flag skips the upload-only checks, but the checks in interface "9"
         * still run. On a failed check the same rc is returned with Code -100, and nothing is
         * saved.
         */
        private ReturnCodeE localStore(){

            if (!getDataFromView(false)) {
                rc.Code = -100;
                return rc;
            }

            // Photos are saved before the detail row, and IsEdit is set to 1 so the stored record
            // counts as edited.
            savePhoto(bPhotoSql, fileTask, ServiceID, sdE, false, null);

            sdE.IsEdit = 1;
            rc = activity.bllOff.updateServiceDetail(sdE, rc);

            return rc;
        }

        /**
         * Copies the field values into sdE and validates them. It returns false at the first
         * failed check, after showing a message. Fields for earlier interface IDs in the list may
         * already have been written by then.
         */
        private boolean getDataFromView(boolean isUpload) {
            isYGCBackResult = false;
            // InterfaceID is a comma-separated list, handled in order. Unknown IDs are ignored.
            // Several cases overwrite BindUsers, so the last matching ID in the list decides its
            // value.
            String[] intfaces = ssnE.InterfaceID.split(",");
            for (String inft : intfaces) {
                switch (inft) {
                    // Unlike the other cases, these checks run for drafts as well as uploads.
                    // isYGCBackResult is true only while "9" is in the list.
                    case "9":
                        // 回访（单次）
                        isYGCBackResult = true;
                        sdE.CustomerIdea = edtCustomerIdea.getText().toString().trim();
                        // A feedback user already chosen through request 11 is kept. Only an empty
                        // one is filled with the logged-in user.
                        if (TextUtils.isEmpty(sdE.FeedBackUserID)) {
                            sdE.FeedBackUserID = LocalStoreSingleton.getInstance().getUserId() + "";
                            sdE.FeedBackUserName = LocalStoreSingleton.getInstance().getUserName();
                        }
                        if (rgCheckStatus.getCheckedRadioButtonId() == -1) {
                            ToastUtil.show("请选择回访状态");
                            return false;
                        }
                        switch (rgCheckStatus.getCheckedRadioButtonId()) {
                            case R.id.rb_check_status_success:
                                // Only when StyleID is "W" are the four extra radio groups
                                // required. All other styles skip straight to the satisfaction and
                                // remark checks.
                                if (sdE.StyleID.equals("W")) {
                                    if (rgResponse.getCheckedRadioButtonId() == -1) {
                                        ToastUtil.show("请选择是否30分钟响应");
                                        return false;
                                    }
                                    if (rgInDoor.getCheckedRadioButtonId() == -1) {
                                        ToastUtil.show("请选择是否2小时上门");
                                        return false;
                                    }
                                    if (rgOnTimeRepair.getCheckedRadioButtonId() == -1) {
                                        ToastUtil.show("请选择是否按约定时间上门维修");
                                        return false;
                                    }
                                    if (rgClear.getCheckedRadioButtonId() == -1) {
                                        ToastUtil.show("请选择是否成品保护及完工清场");
                                        return false;
                                    }
                                }
                                if (rgCheckResult.getCheckedRadioButtonId() == -1) {
                                    ToastUtil.show("请选择客户满意度");
                                    return false;
                                }
                                if (TextUtils.isEmpty(etCheckResult.getText().toString().trim())) {
                                    ToastUtil.show("请输入回访说明");
                                    return false;
                                }
                                break;
                            case R.id.rb_check_status_failed:
                            // This returns from the whole method. Interface IDs after "9" in the
                            // list are then neither read into sdE nor validated.
                            case R.id.rb_check_status_not:
                                return true;
                            default:
                                ToastUtil.show("请选择回访状态");
                                return false;
                        }
                        break;
                    case "1":
                    case "15":
                    case "16":
                    case "17":
                        if (isBindUsersErr()) {
                            return false;
                        }

                        String workHour = edtWorkHour.getText().toString().trim();
                        // An empty field is stored as 0.0.
                        sdE.WorkHour = Float.valueOf(workHour.isEmpty() ? "0.0" : workHour);
                        sdE.SpotCircs = edtSpotCircs1.getText().toString().trim();
                        if (isUpload) {
                            LocalStoreSingleton.getInstance().getAppSettingByIndex(31);
                            // 阳光城、绿地全或设置27为2时，未添加确认单不能提交
                            if ((GlobalApplication.getInstance().isYangGuangCheng(getContext()) ||
                                    isLvDiQuan || LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2)
                                    && sdE.ConfirmationFormList.size() <= 0) {
                                toastShow("请拍摄附件照片", Toast.LENGTH_SHORT);
                                return false;
                            }
                            // -1 counts as "no reclassification chosen". Request 11111 sets the
                            // value once one is picked.
                            if (mReclassifiedId == -1) {
                                toastShow("请选择重分类类型", Toast.LENGTH_SHORT);
                                return false;
                            }
                            if (txvAccomplishTime.getText().toString().trim().isEmpty()) {
                                toastShow("请选择完成时间", Toast.LENGTH_SHORT);
                                return false;
                            }
                            if (sdE.SpotCircs.isEmpty()) {
                                toastShow("请输入处理结果", Toast.LENGTH_SHORT);
                                return false;
                            }
                        }
                        break;

                    case "18":
                        //派工
                        if (isLeaf==-1&&sdE.IsRootServiceType==1){
                            toastShow("请选择末级报事分类", Toast.LENGTH_SHORT);
                            return false;
                        }

                        sdE.BindUsers = sdE.OrderUserID;
                        sdE.DispatchingRemark = edtDispatchingRemark.getText().toString().trim();

                        String materialsAmount = edtMaterialsAmount.getText().toString().trim();
                        try {
                            // An empty field gives 0.00, and unparsable text falls back to 0 in
                            // the catch. A draft save never fails on this field.
                            sdE.MaterialsAmount = Float.parseFloat(materialsAmount == null || materialsAmount.isEmpty() ? "0.00" : materialsAmount);
                        } catch (Exception ex) {
                            sdE.MaterialsAmount = 0;
                        }

                        if(isUpload && sdE.OrderUserID.isEmpty()){
                            toastShow("请选择处理人", Toast.LENGTH_SHORT);
                            return false;
                        }
                        break;

                    case "20":
                        sdE.BindUsers = sdE.FeedBackUserID;
                        if (isUpload && sdE.FeedBackUserID.isEmpty()) {
                            toastShow("请选择回访人", Toast.LENGTH_SHORT);
                            return false;
                        }
                        break;

                    case "21":
                        //审核
                        if (sdE.MaterialsAmount > 500) {
                            if (isBindUsersErr()) {
                                return false;
                            }
                        } else {
                            sdE.BindUsers = sdE.OrderUserID;
                        }

                        // The reviewer fields are filled from the logged-in user on every call,
                        // drafts included. CheckDate is stamped only on upload.
                        sdE.CheckUserID = LocalStoreSingleton.getInstance().getUserId();
                        sdE.CheckUserName = LocalStoreSingleton.getInstance().getUserName();
                        sdE.CheckRemark = edtCheckRemark.getText().toString().trim();

                        if(isUpload) {
                            if (sdE.CheckRemark.isEmpty()) {
                                toastShow("请输入审核意见", Toast.LENGTH_SHORT);
                                return false;
                            }
                            sdE.CheckDate = DataUtils.getNowToFormatNormal();
                        }
                        break;

                    case "22":
                        //验收
                        sdE.AcceptanceUserID = LocalStoreSingleton.getInstance().getUserId();
                        sdE.AcceptanceUserName = LocalStoreSingleton.getInstance().getUserName();
                        sdE.AcceptanceRemark = edtAcceptanceRemark.getText().toString().trim();

                        if(isUpload) {
                            if (sdE.AcceptanceRemark.isEmpty()) {
                                toastShow("请输入验收说明", Toast.LENGTH_SHORT);
                                return false;
                            }
                            sdE.AcceptanceDate = DataUtils.getNowToFormatNormal();
                        }
                        break;

                    case "23":
                        sdE.BindUsers = sdE.OrderUserID;
                        sdE.ReviewUserID = LocalStoreSingleton.getInstance().getUserId();
                        sdE.ReviewUserName = LocalStoreSingleton.getInstance().getUserName();
                        sdE.ReviewRemark = edtReviewRemark.getText().toString().trim();

                        if(isUpload) {
                            if (sdE.ReviewRemark.isEmpty()) {
                                toastShow("请输入复核意见", Toast.LENGTH_SHORT);
                                return false;
                            }
                            sdE.ReviewDate = DataUtils.getNowToFormatNormal();
                        }
                        break;

                    case "25":
                        //联系单位
                        sdE.ContactUnitName = edtContactUnitName.getText().toString().trim();
                        sdE.ContactFeedBackDetail = edtContactFeedBackDetail.getText().toString().trim();

                        sdE.ThirdContactUnitName = edtThirdContactUnitName.getText().toString().trim();
                        sdE.ThirdContactFeedBackDetail = edtThirdContactFeedBackDetail.getText().toString().trim();

                        if(isUpload) {
                            if (sdE.ContactUnitName.isEmpty()) {
                                toastShow("请输入单位名称", Toast.LENGTH_SHORT);
                                return false;
                            }

                            if (sdE.ContactFeedBackDetail.isEmpty()) {
                                toastShow("请输入反馈情况", Toast.LENGTH_SHORT);
                                return false;
                            }

                            // Only when ThirdUnit is 1 are the third-party unit name, its
                            // feedback, and at least one entry in ThirdUnitPhotoList required.
                            if (sdE.ThirdUnit == 1) {
                                if (sdE.ThirdContactUnitName.isEmpty()) {
                                    toastShow("请输入单位名称", Toast.LENGTH_SHORT);
                                    return false;
                                }

                                if (sdE.ThirdContactFeedBackDetail.isEmpty()) {
                                    toastShow("请输入反馈情况", Toast.LENGTH_SHORT);
                                    return false;
                                }

                                if (sdE.ThirdUnitPhotoList.size() <= 0) {
                                    toastShow("请添加录音或截图", Toast.LENGTH_SHORT);
                                    return false;
                                }
                            }
                        }
                        break;

                    case "26":
                        //上门反馈
                        sdE.SiteFeedBackDetail = edtSiteFeedBackDetail.getText().toString().trim();

                        if(isUpload) {
                            // The reservation time is checked through the text shown on screen,
                            // not through a field of sdE.
                            if (txvSiteReservationDateTime.getText().toString().trim().isEmpty()) {
                                toastShow("请选择预约上门时间", Toast.LENGTH_SHORT);
                                return false;
                            }
                            if (sdE.SiteFeedBackDetail.isEmpty()) {
                                toastShow("请输入反馈情况", Toast.LENGTH_SHORT);
                                return false;
                            }
                        }

                        break;
                }
            }
            return true;
        }

        /**
         * Returns true and shows a dialog when FixStepUserWay is 1. That setting is treated as a
         * flow with no next handler.
         */
        private boolean isBindUsersErr() {
            boolean bindUserErr = false;
            if (ssnE.FixStepUserWay == 1) {
                bindUserErr = true;
                showConfirmDialog("提醒", "流程设置错误，没有下一步处理人！", "确定",
                        null, true, null);
            }
            return bindUserErr;
        }

        @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Photo results are passed on for every request code before the specific codes below are
        // checked.
        onPhotoResult(requestCode, resultCode, data);

        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            long serviceTypeID = data.getLongExtra("ServiceTypeID", 0);
            sdE.ServiceTypeID = serviceTypeID;
            sdE.ServiceTypeName = data.getStringExtra("ServiceTypeName");
            // -1 is the default when the picker sends no ServiceLeaf. Dispatch validation reads it
            // as "not a leaf".
            isLeaf = data.getIntExtra("ServiceLeaf",-1);
            tvOrderType.setText(sdE.ServiceTypeName);
        }
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                // The user ID arrives as an int and is stored as a string. A missing extra becomes
                // "0", which passes the emptiness check in "18".
                sdE.OrderUserID = data.getIntExtra("UserID", 0) + "";
                sdE.OrderUserName = data.getStringExtra("UserName");
                txvOrderUserName.setText(sdE.OrderUserName);
            }
        }
        else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                sdE.FeedBackUserID = data.getStringExtra("Users");
                sdE.FeedBackUserName = data.getStringExtra("names");
                txvFeedBackUserName.setText(sdE.FeedBackUserName);
            }
        } else if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen next-step users and advice are set before the upload starts, so the
                // upload carries them.
                sdE.BindUsers = data.getStringExtra("Users");
                sdE.Advice = data.getStringExtra("Advice");

                mHttpUpload.runRunnableUpload("正在提交", 1, FILE_KIND);
            }
        } else if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                // The local cache is cleared before RESULT_OK is returned to the caller and the
                // activity closes.
                deleteServiceCache();

                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else if (requestCode == 17) {
            // 升级
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra gives 0, and the upload runs with that value.
                sdE.UpgradeServiceTypeID = data.getLongExtra("ServiceTypeID", 0L);
                doUpload();
            }
        } else if (requestCode == 23) {
            // 扫码后处理结果
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                // The scan result must split on "∝" into at least four parts. Part 0 must parse as
                // a long equipment ID, and part 3 is the text shown. Otherwise the raw result is
                // shown in the error toast and sdE is left unchanged.
                String[] valResult = result.split("∝");
                if (valResult.length >= 4) {
                    long equipid;
                    try {
                        equipid = Long.valueOf(valResult[0]);
                    } catch (Exception ex) {
                        toastShow("二维码格式不正确:" + result, Toast.LENGTH_SHORT);
                        return;
                    }
                    sdE.EquipID = equipid;
                    txvEquipID.setText(valResult[3]);
                } else {
                    toastShow("二维码格式不正确:" + result, Toast.LENGTH_SHORT);
                }
            }
        } else if (requestCode == 27) {
            // 延期处理结果
            if (resultCode == Activity.RESULT_OK) {
                sdE.DelayDays = data.getIntExtra("DelayDays", 0);
                bindDelayDays();
            }
        } else if (requestCode == 33) {
            // 重新获取servicedetail
            if (resultCode == Activity.RESULT_OK) {
                // The detail is fetched again, replacing what is on screen.
                runRunnable_Detail();
            }
        } else if (requestCode == 11111) {
            // 选择重分类
            if (resultCode == Activity.RESULT_OK) {
                mReclassifiedId = data.getLongExtra("ServiceTypeID", 0);
                mReclassifiedName = data.getStringExtra("ServiceTypeName");
                tvReclassified.setText(mReclassifiedName);
            }
        }
    }

    /**
     * Decides whether an add-photo option is offered for a photo type. "take" is always allowed.
     * "pick" is allowed for type "6", or for types "1", "3" and "5" when app setting 12 equals 1.
     * "audio" is allowed only for "6" and "draw" only for "5". Any other method gives false.
     */
    public static boolean getAddPhotoMethod(String method,String photoType){

            if ("take".equals(method)) {
                return true;
            } else if ("pick".equals(method)) {
                boolean isAudioPhoto = photoType.equals("6");

                boolean isCompleteImage_pick = photoType.equals("1") ||
                        photoType.equals("3") || photoType.equals("5");

                boolean isAllComplete_pick = LocalStoreSingleton.getInstance().getAppSettingByIndex(12) == 1;

                return isAudioPhoto || (isCompleteImage_pick && isAllComplete_pick);
            } else if ("audio".equals(method)) {
                return photoType.equals("6");
            }else if ("draw".equals(method)) {
                return photoType.equals("5");
            }

            return false;
    }

    private void takePhoto(final ArrayList<PhotoE> lstPhoto,String IsNowStep,
                           final String photoType,final int requestCode_take,
                           final int requestCode_pick,final int requestCode_audio,
                           final int requestCode_manager,final int requestCode_draw) {
        boolean isNow=isNowStep(IsNowStep);
        // With no photos yet, the chooser opens only on the current step or in a Yang Guang Cheng
        // build. Otherwise the tap does nothing. With photos, the manager screen opens instead.
        if (lstPhoto.size() <= 0) {
            if (isNow || GlobalApplication.getInstance().isYangGuangCheng(getContext())) {
                ItemAlertDialog.ItemBuilder itemBuilder = new ItemAlertDialog.ItemBuilder(activity);
                if (getAddPhotoMethod("take",photoType)) {
                    itemBuilder.addItem("拍照", new ItemAlertDialog.ItemBuilder.Callback() {
                        @Override
                        public void onItemClick(String tag) {
                            mediaTaker.takeImage(activity, requestCode_take);
                        }
                    });
                }

                if (getAddPhotoMethod("pick",photoType)) {
                    itemBuilder.addItem("相册", new ItemAlertDialog.ItemBuilder.Callback() {
                        @Override
                        public void onItemClick(String tag) {
                            mediaTaker.pickImage(activity, 99, new MediaTaker.OnImagePickListener() {
                                @Override
                                public void pickImageResult(ArrayList<ImageEntry> result) {
                                    // This local list holds file paths and shadows the PhotoE
                                    // parameter.
                                    ArrayList<String> lstPhoto = new ArrayList<>();
                                    for (ImageEntry tmp : result) {
                                        lstPhoto.add(tmp.path);
                                    }

                                    Intent data = new Intent();
                                    data.putStringArrayListExtra("PhotoList", lstPhoto);
                                    // Picked images come back through a callback, not through
                                    // onActivityResult. They are handed to onPhotoResult as a
                                    // synthetic RESULT_OK under requestCode_pick, in the same
                                    // "PhotoList" shape.
                                    ServiceDetailFragmentYGC.this.onPhotoResult(requestCode_pick, Activity.RESULT_OK, data);
                                }
                            });
                        }
                    });
                }
                if (getAddPhotoMethod("audio",photoType)) {
                    itemBuilder.addItem("录音", new ItemAlertDialog.ItemBuilder.Callback() {
                        @Override
                        public void onItemClick(String tag) {
                            mediaTaker.audioRecord(activity, requestCode_audio);
                        }
                    });
                }

                itemBuilder.show();
            }
        } else {

            Intent intent = new Intent(activity, ServicePhotoManager.class);
            intent.putExtra("IsNow", isNow);
            intent.putExtra("ServiceID", ServiceID);
            intent.putExtra("isOnLine", isOnLine);
            intent.putExtra("PhotoType",photoType);
            intent.putExtra("PhotoList", lstPhoto);
            // The manager screen reports back under requestCode_manager, which onActivityResult
            // passes to onPhotoResult.
            startActivityForResult(intent, requestCode_manager);
        }
    }


    }
