/*
 * Records a new house-inspection problem, or re-dispatches an existing one when a problem bean
 * arrives in the launching Intent. initView reads the Intent extras, adapts row labels and
 * visibility to the check stage, and prefills the form from whichever beans were passed. Each
 * picker row opens a selection screen for a result, and onActivityResult stores the returned bean
 * and refreshes its row. Submitting validates the stored beans, uploads photos first when no file
 * ids exist yet, then re-enters createProblem from onUploadFileSuccess to send the request through
 * the presenter. A location callback registered on the application fills the address attached to
 * photos, and onDestroy detaches it.
 */
package com.brirador.wygljava.house;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.check_house.ProblemAttentionBean;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.house.adapter.NinePhotoLayoutAdapter;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * @describe 新增问题
 */
public class CheckHouseNewProblemActivity extends BaseActivity implements CheckHouseNewProblemContract.View, CheckHouseUploadContract.View {
    /**
     * Intent extra keys. The room problem and coordinate keys are also used when launching the
     * mark-location screen, and the coordinate key is used again to read that screen's result.
     */
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_ROOM_ID = "extra_room_id";
    public static final String EXTRA_BATCH_ID = "extra_batch_id";
    public static final String EXTRA_ROOM_PROBLEM_BEAN = "extra_room_problem_bean";
    public static final String EXTRA_PROBLEM_COORDINATE_BEAN = "extra_problem_coordinate_bean";
    public static final String EXTRA_TARGET_BEAN = "extra_target_bean";
    public static final String EXTRA_ATTENTION_BEAN = "extra_attention_bean";
    public static final String EXTRA_PROBLEM_BEAN = "extra_problem_bean";

    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.tv_matter_source)
    XTextView tvMatterSource;
    @BindView(R.id.tv_check_user)
    XTextView tvCheckUser;
    @BindView(R.id.tv_mark_location)
    XTextView tvMarkLocation;
    @BindView(R.id.tv_problem_part)
    XTextView tvProblemPart;
    @BindView(R.id.tv_problem_target)
    XTextView tvProblemTarget;
    @BindView(R.id.tv_problem_attention)
    XTextView tvProblemAttention;
    @BindView(R.id.tv_problem_nature)
    XTextView tvProblemNature;
    @BindView(R.id.tv_problem_code)
    XTextView tvProblemCode;
    @BindView(R.id.tv_problem_type)
    XTextView tvProblemType;
    @BindView(R.id.tv_response_department)
    XTextView tvResponseDepartment;
    @BindView(R.id.et_description)
    EditText etDescription;
    @BindView(R.id.photoPicker)
    MediaTakerGridView photoPicker;
    @BindView(R.id.gv_photo_wall)
    GridView gvPhotoWall;

    /**
     * Create and update requests go through mPresenter, and photo upload goes through
     * mUploadPresenter; nothing in this class assigns either one, since both are marked for
     * injection.
     */
    @InjectPresenter
    private CheckHouseNewProblemPresenter mPresenter;
    @InjectPresenter
    private CheckHouseUploadPresenter mUploadPresenter;


    private GlobalApplication mApplication;
    private CheckStage mCheckStage;
    /**
     * Both are read from extras, but the problem bean's houseId and batchId replace them in
     * re-dispatch mode.
     */
    private int mRoomId;
    private int mBatchId;
    /**
     * Passed to the department picker; nothing here changes it, so the picker always receives 1.
     */
    private int mUnitType = 1;

    /**
     * A null selection bean means nothing has been chosen yet. A non-null mCheckProblemBean
     * switches the whole screen into re-dispatch mode, and many branches below test it.
     */
    private RoomProblemBean mRoomProblemBean;
    private RoomPartBean mRoomPartBean;
    private CheckProblemTargetBean mTargetBean;
    private ProblemAttentionBean mAttentionBean;
    private ProblemCoordinateBean mProblemCoordinateBean;
    private ResponseDepartmentBean mResponseDepartmentBean;
    private CheckProblemBean mCheckProblemBean;

    /**
     * Stays null until onUploadFileSuccess sets it. createProblem checks whether it is empty to
     * decide if the photos still have to be uploaded.
     */
    private String mFileIds;
    private GridImageAdapter mPhotoAdapter;
    private LocationClient mLocationClient;

    /**
     * Request codes for startActivityForResult. Four of them open the same selection activity, so
     * only this code tells onActivityResult which result arrived.
     */
    private static final int RESULT_SELECT_TARGET_SUCCESS = 101;
    private static final int RESULT_SELECT_ATTENTION_SUCCESS = 102;
    private static final int RESULT_MARK_PROBLEM_LOCATION = 100;
    private static final int RESULT_SELECT_RESPONSE_DEPARTMENT = 103;
    private static final int RESULT_SELECT_PART_SUCCESS = 104;
    /**
     * The photo picker receives this object in initPhotoPicker. The location callback later writes
     * the address into it, so photos taken after a fix can carry that address.
     */
    private LocationE locationE = new LocationE();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_new_problem;
    }

    @Override
    protected void initView() {
        mApplication = (GlobalApplication) getApplication();

        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);
        mRoomId = getIntent().getIntExtra(EXTRA_ROOM_ID, 0);
        mBatchId = getIntent().getIntExtra(EXTRA_BATCH_ID, 0);

        // Each optional extra is read only when it is present; otherwise its field keeps its null
        // default.
        if (getIntent().hasExtra(EXTRA_ROOM_PROBLEM_BEAN)) {
            mRoomProblemBean = (RoomProblemBean) getIntent().getSerializableExtra(EXTRA_ROOM_PROBLEM_BEAN);
        }
        if (getIntent().hasExtra(EXTRA_PROBLEM_COORDINATE_BEAN)) {
            mProblemCoordinateBean = (ProblemCoordinateBean) getIntent().getSerializableExtra(EXTRA_PROBLEM_COORDINATE_BEAN);
        }
        // A problem bean means re-dispatch, so the room and batch come from the stored problem
        // rather than from the separate extras.
        if (getIntent().hasExtra(EXTRA_PROBLEM_BEAN)) {
            mCheckProblemBean = (CheckProblemBean) getIntent().getSerializableExtra(EXTRA_PROBLEM_BEAN);
            mRoomId = mCheckProblemBean.houseId;
            mBatchId = mCheckProblemBean.batchId;
        }
        if (getIntent().hasExtra(EXTRA_TARGET_BEAN)) {
            mTargetBean = (CheckProblemTargetBean) getIntent().getSerializableExtra(EXTRA_TARGET_BEAN);
        }
        if (getIntent().hasExtra(EXTRA_ATTENTION_BEAN)) {
            mAttentionBean = (ProblemAttentionBean) getIntent().getSerializableExtra(EXTRA_ATTENTION_BEAN);
        }

        // The title alone shows which of the two modes the screen is in.
        titleView.setTitle(mCheckProblemBean == null ? "新增问题" : "重新分派");

        // Only these two stages change the layout; any other stage keeps the layout's default
        // labels and rows. CheckFocusOnDelivering also hides the department row, which matches
        // createProblem and dispatchAgain skipping the rectification-unit check for that stage.
        switch (mCheckStage) {
            case CheckAdvanceDelivery:
                tvProblemTarget.setTagText("问题分类");
                tvProblemTarget.setHint("请选择问题分类");
                tvProblemAttention.setTagText("问题主题");
                tvProblemAttention.setHint("请选择问题主题");
                tvProblemNature.setVisibility(View.GONE);
                tvProblemCode.setVisibility(View.GONE);
                tvProblemType.setVisibility(View.GONE);
                break;
            case CheckFocusOnDelivering:
                tvProblemTarget.setTagText("问题分类");
                tvProblemTarget.setHint("请选择问题分类");

                tvProblemAttention.setTagText("问题主题");
                tvProblemAttention.setHint("请选择问题主题");

                tvProblemNature.setVisibility(View.GONE);
                tvProblemCode.setVisibility(View.GONE);
                tvProblemType.setVisibility(View.GONE);
                tvResponseDepartment.setVisibility(View.GONE);
                break;
        }
        // These defaults are overwritten further down by the stored problem's values in
        // re-dispatch mode.
        tvCheckUser.setText(LocalStoreSingleton.getInstance().getUserName());
        tvMatterSource.setText(mCheckStage.getName());

        // The mark label is set before the location request starts, so it reflects any coordinate
        // bean passed in.
        setMark();
        getLocation();

        initPhotoPicker();

        // Beans passed in prefill their rows. The problem bean's values are applied afterwards, so
        // they win when both are present.
        if (mTargetBean != null) {
            tvProblemTarget.setText(mTargetBean.checktargetName);
        }
        if (mAttentionBean != null) {
            tvProblemAttention.setText(mAttentionBean.problemContent);
            tvProblemNature.setText(mAttentionBean.problemLevelName);
            tvProblemCode.setText(mAttentionBean.problemCode);
            tvProblemType.setText(mAttentionBean.problemTypeName);
        }

        // In re-dispatch mode the form shows the stored problem. Removing the key listener makes
        // the description read-only, the photo picker is hidden, and any existing photos appear by
        // URL in the read-only grid instead.
        if (mCheckProblemBean != null) {
            tvMarkLocation.setText("已标注");
            tvProblemPart.setText(mCheckProblemBean.housePositionName);
            tvProblemTarget.setText(mCheckProblemBean.targetName);
            tvProblemAttention.setText(mCheckProblemBean.standardProblemContent);
            tvProblemNature.setText(mCheckProblemBean.standardProblemLevel);
            tvProblemCode.setText(mCheckProblemBean.standardProblemCode);
            tvProblemType.setText(mCheckProblemBean.standardProblemType);
            tvCheckUser.setText(mCheckProblemBean.checkUsername);
            tvMatterSource.setText(mCheckProblemBean.checkStageName);

            tvResponseDepartment.setText(mCheckProblemBean.mendUnitName);

            etDescription.setText(mCheckProblemBean.checkMemo);
            etDescription.setKeyListener(null);

            photoPicker.setVisibility(View.GONE);
            // With no stored files the photo wall keeps the visibility it has in the layout.
            if (mCheckProblemBean.fileList != null && !mCheckProblemBean.fileList.isEmpty()) {
                gvPhotoWall.setVisibility(View.VISIBLE);
                List<String> imgUrls = new ArrayList<>();
                for (FileResultBean bean : mCheckProblemBean.fileList) {
                    imgUrls.add(bean.fileUrl);
                }
                gvPhotoWall.setAdapter(new NinePhotoLayoutAdapter(mContext,  imgUrls));
            }
        }

    }

    /**
     * The label is empty until coordinates exist. This method runs at start-up and again after the
     * mark screen returns.
     */
    private void setMark() {
        if (mProblemCoordinateBean == null) {
            tvMarkLocation.setText("");
        } else {
            tvMarkLocation.setText("已标注");
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * The function name is set on the shared location object before it is handed to the picker
     * together with the adapter. The adapter is read later for the file names to upload.
     */
    private void initPhotoPicker() {
        mPhotoAdapter = new GridImageAdapter(mContext);
        locationE.functionName = "验房";
        photoPicker.setMeidaAdapter(this, true, false, false, false, 9, mPhotoAdapter, 1, locationE, false);
    }

    /**
     * Every result goes to the photo picker first, so it can collect its own media results.
     * Requests that do not end with RESULT_OK are ignored, which keeps the previous selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoPicker.getMeidaPath(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_MARK_PROBLEM_LOCATION:
                if (resultCode == Activity.RESULT_OK) {
                    mProblemCoordinateBean = (ProblemCoordinateBean) data.getSerializableExtra(EXTRA_PROBLEM_COORDINATE_BEAN);
                    setMark();
                }
                break;
            // The attention list depends on the target, because its picker receives the target id.
            // A new target therefore clears the attention bean and its four rows. Example: with
            // target A and attention item X chosen, picking target B drops X, and createProblem
            // then asks for an attention item again.
            case RESULT_SELECT_TARGET_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    mTargetBean = (CheckProblemTargetBean) data.getSerializableExtra("extra_result_target_bean");
                    tvProblemTarget.setText(mTargetBean.checktargetName);

                    mAttentionBean = null;
                    tvProblemAttention.setText("");
                    tvProblemNature.setText("");
                    tvProblemCode.setText("");
                    tvProblemType.setText("");
                }
                break;
            case RESULT_SELECT_ATTENTION_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    mAttentionBean = (ProblemAttentionBean) data.getSerializableExtra("extra_result_attention_bean");
                    tvProblemAttention.setText(mAttentionBean.problemContent);
                    tvProblemNature.setText(mAttentionBean.problemLevelName);
                    tvProblemCode.setText(mAttentionBean.problemCode);
                    tvProblemType.setText(mAttentionBean.problemTypeName);
                }
                break;
            case RESULT_SELECT_RESPONSE_DEPARTMENT:
                if (resultCode == Activity.RESULT_OK) {
                    mResponseDepartmentBean = (ResponseDepartmentBean) data.getSerializableExtra("extra_result_response_department_bean");
                    tvResponseDepartment.setText(mResponseDepartmentBean.unitName);
                }
                break;
            case RESULT_SELECT_PART_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    mRoomPartBean = (RoomPartBean) data.getSerializableExtra("extra_result_room_part_bean");
                    tvProblemPart.setText(mRoomPartBean.positionName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取地址
     */
    private void getLocation() {
        // The callback stops the client on its first call, so only one fix is taken. The address
        // is stored only when there is no error message and the address string is non-empty.
        mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation bdLocation, String latitude, String longitude, String errorMsg) {
                mLocationClient.stop();
                if (TextUtils.isEmpty(errorMsg)) {
                    if (!TextUtils.isEmpty(bdLocation.getAddrStr())) {
                        LogUtil.e(bdLocation.getAddrStr());
                        locationE.Addr = bdLocation.getAddrStr();
                    }
                }
            }
        });
        mLocationClient.start();
    }

    @OnClick({R.id.tv_mark_location, R.id.tv_problem_target, R.id.tv_problem_attention, R.id.tv_submit, R.id.tv_response_department, R.id.tv_problem_part})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_mark_location://标注位置
                toMarkLocation();
                break;
            // The part cannot be changed when re-dispatching; a toast explains this and no picker
            // opens.
            case R.id.tv_problem_part://选择部位
                if (mCheckProblemBean != null) {
                    ToastUtil.show("重新分派,不能修改部位");
                    return;
                }
                Intent intent4 = new Intent(mContext, CheckHouseSelectParamActivity.class);
                intent4.putExtra("extra_room_id", mRoomId);
                intent4.putExtra("extra_check_stage", mCheckStage);
                startActivityForResult(intent4, RESULT_SELECT_PART_SUCCESS);
                break;
            case R.id.tv_problem_target://选择问题对象
                Intent intent2 = new Intent(mContext, CheckHouseSelectParamActivity.class);
                intent2.putExtra("extra_batch_id", mBatchId);
                intent2.putExtra("extra_title", "选择" + tvProblemTarget.getTagText().toString());
                intent2.putExtra("extra_check_stage", mCheckStage);
                startActivityForResult(intent2, RESULT_SELECT_TARGET_SUCCESS);
                break;
            // An attention item needs a target. In new mode that is mTargetBean; in re-dispatch it
            // falls back to the stored targetId. If there is neither, the target row's hint is
            // shown as the prompt.
            case R.id.tv_problem_attention://选择关注问题项
                if (mTargetBean == null && mCheckProblemBean == null) {
                    ToastUtil.show(tvProblemTarget.getHint().toString().trim());
                    return;
                }
                Intent intent3 = new Intent(mContext, CheckHouseSelectParamActivity.class);
                // A newly chosen target takes precedence over the stored one when both exist.
                intent3.putExtra("extra_target_id", mTargetBean == null ? mCheckProblemBean.targetId : mTargetBean.id);
                intent3.putExtra("extra_title", "选择" + tvProblemAttention.getTagText().toString());
                intent3.putExtra("extra_check_stage", mCheckStage);
                startActivityForResult(intent3, RESULT_SELECT_ATTENTION_SUCCESS);
                break;
            case R.id.tv_response_department://选择责任科室/公司
                Intent intent5 = new Intent(mContext, CheckHouseSelectParamActivity.class);
                intent5.putExtra("extra_response_department_unit_type", mUnitType);
                intent5.putExtra("extra_check_stage", mCheckStage);
                startActivityForResult(intent5, RESULT_SELECT_RESPONSE_DEPARTMENT);
                break;
            // The presence of a problem bean decides between updating an existing problem and
            // creating a new one.
            case R.id.tv_submit://提交
                if (mCheckProblemBean != null) {
                    dispatchAgain();
                } else {
                    createProblem();
                }
                break;
        }
    }

    /**
     * Coordinates cannot be re-marked in re-dispatch mode. Otherwise the current room problem and
     * coordinate beans, possibly null, go to the mark screen.
     */
    private void toMarkLocation() {
        if (mCheckProblemBean != null) {
            ToastUtil.show("重新分派,不能重新标注");
            return;
        }

        Intent intent = new Intent(mContext, CheckHouseMarkProblemLocationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ROOM_PROBLEM_BEAN, mRoomProblemBean);
        bundle.putSerializable(EXTRA_PROBLEM_COORDINATE_BEAN, mProblemCoordinateBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_MARK_PROBLEM_LOCATION);
    }

    /**
     * 重新分派
     */
    private void dispatchAgain() {
        // A mendUnitid of 0 counts as having no rectification unit, so outside CheckFocusOnDelivering
        // re-dispatch needs one picked or already stored.
        if (mCheckStage != CheckStage.CheckFocusOnDelivering && mResponseDepartmentBean == null && mCheckProblemBean.mendUnitid == 0) {
            ToastUtil.show("请选择整改单位");
            return;
        }
        // Choosing a new target cleared the attention item, so a matching attention item must be
        // picked before the update.
        if (mTargetBean != null && mAttentionBean == null) {
            ToastUtil.show("请选择关注问题项");
            return;
        }
        // Each argument falls back to the stored problem's value when nothing new was chosen.
        // Example: if only the department changed, the unit id comes from mResponseDepartmentBean,
        // while the standard problem, target id and check type come from mCheckProblemBean.
        showLoading();
        mPresenter.updateProblem(
                mCheckProblemBean.id,
                mResponseDepartmentBean == null ? mCheckProblemBean.mendUnitid : mResponseDepartmentBean.id,
                mAttentionBean == null ? mCheckProblemBean.standardProblemid : mAttentionBean.id,
                mTargetBean == null ? mCheckProblemBean.targetId : mTargetBean.id, mTargetBean == null ? mCheckProblemBean.checkType : mTargetBean.checkType);
    }

    /**
     * 创建问题
     */
    private void createProblem() {
        // The checks run in form order, and each failure shows a toast and stops. They run again
        // on the second pass after the upload, which is harmless because nothing has changed.
        if (mProblemCoordinateBean == null) {
            ToastUtil.show("请标注问题");
            return;
        }
        if (mRoomPartBean == null) {
            ToastUtil.show("请选择部位");
            return;
        }
        if (mTargetBean == null) {
            ToastUtil.show("请选择查验对象");
            return;
        }
        if (mAttentionBean == null) {
            ToastUtil.show("请选择关注问题项");
            return;
        }
        if (mCheckStage != CheckStage.CheckFocusOnDelivering) {
            if (mResponseDepartmentBean == null) {
                ToastUtil.show("请选择整改单位");
                return;
            }
        }
        if (TextUtils.isEmpty(etDescription.getText().toString().trim())) {
            ToastUtil.show("请输入描述说明");
            return;
        }
        // The first submit with photos only uploads them and returns. onUploadFileSuccess then
        // sets mFileIds and calls this method again, and that second pass goes past this check.
        // With no photos, mFileIds stays null and is sent as is.
        if (TextUtils.isEmpty(mFileIds) && !mPhotoAdapter.getFileNames().isEmpty()) {
            mUploadPresenter.uploadFile(mPhotoAdapter.getFileNames());
            return;
        }

        showLoading();
        // The community id is looked up by stage. The unit id is null when no department was
        // picked, which the earlier check allows only for CheckFocusOnDelivering. The random-check
        // flag is sent as 1 or 0.
        mPresenter.createProblem(
                LocalManager.getInstance().getCommunityId(mCheckStage.getStage()),//项目ID
                mBatchId,
                mFileIds,//图片上传返回的fileIds
                etDescription.getText().toString().trim(),//描述说明
                mProblemCoordinateBean,//问题的相对位置
                mCheckStage.getStage(),//查验阶段
                mTargetBean.checkType,//检验类型
                mRoomId,//房间ID
                mRoomPartBean.position,//部位
                mResponseDepartmentBean == null ? null : mResponseDepartmentBean.id,//整改单位ID
                mAttentionBean.id,//标准问题ID
                mTargetBean.id,//查验对象ID
                LocalManager.getInstance().getIsRandomCheck() ? 1 : 0);
    }


    /**
     * Shared by the create and update flows. Setting RESULT_OK lets the launching screen react
     * before this activity is removed through AppManager.
     */
    @Override
    public void onProcessProblemSuccess() {
        setResult(Activity.RESULT_OK);
        ToastUtil.show("操作成功");
        AppManager.getInstance().detachLastActivity();
    }

    /**
     * Storing the ids before re-entering createProblem is what keeps the upload from running a
     * second time.
     */
    @Override
    public void onUploadFileSuccess(List<FileResultBean> returnJson) {
        mFileIds = mUploadPresenter.parseFileResult(returnJson);
        LogUtil.e(mFileIds);
        createProblem();
    }

    /**
     * Stopping the client and clearing the callback means the application no longer holds this
     * activity's listener after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mApplication.setMyLocationListenerCallBack(null);
        }
        super.onDestroy();
    }
}
