/*
 * Shows one house-inspection problem, loaded by the id passed in the intent, and offers the
 * current user the action that fits the problem's state. initView reads the stage and id, relabels
 * fields for the advance-delivery stage, starts a location lookup and sets up the photo picker.
 * initData asks the detail presenter for the problem, and onGetProblemDetailSuccess stores it,
 * fills the views and lets initProgress decide which action controls to show. Submitting goes
 * through parseProcess: when photos are picked but not yet uploaded, the upload presenter sends
 * them first and onUploadFileSuccess re-enters parseProcess with isUpload true, which skips the
 * confirm dialog. A successful action or re-dispatch sets RESULT_OK and closes the page.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemProgressBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.house.adapter.NinePhotoLayoutAdapter;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.house.type.ProcessType;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 验房 问题详情页面
 */
public class CheckHouseProblemDetailActivity extends BaseActivity implements CheckHouseProblemDetailContract.View, CheckHouseUploadContract.View {

    /**
     * Loads the problem detail and sends the rectify/rollback, recheck and random-check requests;
     * its answers arrive through onGetProblemDetailSuccess and onProcessSuccess.
     */
    @InjectPresenter
    private CheckHouseProblemDetailPresenter mPresenter;
    /**
     * Uploads picked photos and turns the upload result into the id string kept in mFileIds;
     * success comes back through onUploadFileSuccess.
     */
    @InjectPresenter
    private CheckHouseUploadPresenter mUploadPresenter;
    /**
     * Must always be supplied by callers, since initView switches on the value read with this key;
     * dispatchAgain writes the same key as a literal string.
     */
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    /**
     * Read with a default of -1, which initData treats as invalid and closes the page.
     */
    public static final String EXTRA_PROBLEM_BEAN_ID = "extra_problem_bean_id";
    @BindView(R.id.titleView)
    CommonTitleView titleView;
    @BindView(R.id.tv_room_id)
    XTextView tvRoomId;
    @BindView(R.id.tv_room_part)
    XTextView tvRoomPart;
    @BindView(R.id.tv_problem_state)
    XTextView tvProblemState;
    @BindView(R.id.tv_problem_target)
    XTextView tvProblemTarget;
    @BindView(R.id.tv_problem_attention)
    XTextView tvProblemAttention;
    @BindView(R.id.tv_description)
    XTextView tvDescription;
    @BindView(R.id.tv_check_user)
    XTextView tvCheckUser;
    @BindView(R.id.tv_matter_source)
    XTextView tvMatterSource;
    @BindView(R.id.tv_response_department)
    XTextView tvResponseDepartment;
    @BindView(R.id.tv_problem_code)
    XTextView tvProblemCode;
    @BindView(R.id.tv_problem_nature)
    XTextView tvProblemNature;
    @BindView(R.id.tv_problem_type)
    XTextView tvProblemType;
    @BindView(R.id.gv_problem_photo_wall)
    GridView gvProblemPhotoWall;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.photo_picker)
    MediaTakerGridView photoPicker;
    @BindView(R.id.tv_submit)
    XTextView tvSubmit;
    @BindView(R.id.cb_result)
    CheckBox cbResult;
    @BindView(R.id.ll_process)
    LinearLayout llProcess;
    @BindView(R.id.et_process)
    EditText etProcess;
    @BindView(R.id.rl_recheck_result)
    RelativeLayout rlRecheckResult;

    /**
     * Null until onGetProblemDetailSuccess stores the loaded problem; every action path reads it
     * after that.
     */
    private CheckProblemBean mCheckProblemBean;
    /**
     * Request code for the re-dispatch screen, matched in onActivityResult.
     */
    private static final int RESULT_DISPATCH_AGAIN = 100;
    /**
     * Boxed constants compared with ==; mCurrProcess is only ever assigned one of these two
     * objects, so the comparisons in setProcess and processProblemCheckValue compare the same
     * references. The value is also sent to processProblem as the process type.
     */
    private static final Integer RECTIFICATION = 1;
    private static final Integer ROLLBACK = 2;
    /**
     * Starts in rectification mode, so an assigned repairer first sees the "complete repair" form.
     */
    private Integer mCurrProcess = RECTIFICATION;
    private CheckStage mCheckStage;
    /**
     * Holds -1 when the intent carries no id.
     */
    private int mCheckProblemId;
    /**
     * Handed to the photo picker in initPhotoPicker; its Addr is filled in later by the location
     * callback, and only when a non-empty address arrives without an error.
     */
    private LocationE locationE = new LocationE();

    private LocationClient mLocationClient;
    private GlobalApplication mApplication;
    private GridImageAdapter mPhotoAdapter;
    /**
     * Null until a photo upload succeeds; while it stays empty and photos are picked, each execute
     * step uploads instead of submitting. It is never cleared, so later submits reuse the same
     * ids.
     */
    private String mFileIds;
    /**
     * Toggled by setRandomCheck; it only drives which controls are visible.
     */
    private boolean isRandomCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_problem_detail;
    }

    @Override
    protected void initView() {
        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);
        mCheckProblemId = getIntent().getIntExtra(EXTRA_PROBLEM_BEAN_ID, -1);
        titleView.setTitle("问题详情");
        listView.setFocusable(false);

        // Only the advance-delivery stage relabels target and attention as category and theme and
        // hides the nature, code and type rows; other stages keep the layout's labels.
        switch (mCheckStage) {
            case CheckAdvanceDelivery:
                tvProblemTarget.setTagText("问题分类");
                tvProblemTarget.setHint("请选择问题分类");
                tvProblemAttention.setTagText("问题主题");
                tvProblemAttention.setHint("请选择问题主题");
                tvProblemNature.setVisibility(View.GONE);
                tvProblemCode.setVisibility(View.GONE);
                tvProblemType.setVisibility(View.GONE);
                tvProblemAttention.setLineBottomSize(0);
                break;
            default:
                break;
        }

        //获取当前位置
        getLocation();

        //初始化拍照
        initPhotoPicker();
    }

    /**
     * 设置问题详情
     */
    private void setProblemDetail() {
        // Guards against a null detail; initProgress and the action paths below read
        // mCheckProblemBean without this check.
        if (mCheckProblemBean == null) {
            return;
        }
        tvRoomId.setText(mCheckProblemBean.houseFullName);
        tvRoomPart.setText(mCheckProblemBean.housePositionName);
        //问题状态
        tvProblemState.setText(CheckProblemType.parseTypeNameByProblemState(mCheckProblemBean.problemState2));
        tvProblemState.setTextColor(CheckProblemType.parseColorByProblemState(mCheckProblemBean.problemState2));
        tvProblemTarget.setText(mCheckProblemBean.targetName);
        tvProblemAttention.setText(mCheckProblemBean.standardProblemContent);
        tvProblemNature.setText(mCheckProblemBean.standardProblemLevel);
        tvProblemCode.setText(mCheckProblemBean.standardProblemCode);
        tvProblemType.setText(mCheckProblemBean.standardProblemType);
        tvDescription.setText(mCheckProblemBean.checkMemo);
        tvCheckUser.setText(mCheckProblemBean.checkUsername);
        tvMatterSource.setText(mCheckProblemBean.checkStageName);
        tvResponseDepartment.setText(mCheckProblemBean.mendUnitName);

        //图片
        if (mCheckProblemBean.fileList != null) {
            List<String> list = new ArrayList<>();
            for (FileResultBean bean : mCheckProblemBean.fileList) {
                list.add(bean.fileUrl);
            }
            gvProblemPhotoWall.setAdapter(new NinePhotoLayoutAdapter(mContext, list));
        }

        // One row per process record; each bind relabels the shared row layout by the record's
        // process type.
        if (mCheckProblemBean.checkresultProcessList != null) {
            listView.setAdapter(new SimpleListAdapter<CheckProblemProgressBean>(mContext, mCheckProblemBean.checkresultProcessList, R.layout.adapter_check_house_problem_detail) {
                @Override
                public void convert(ViewHolder holder, CheckProblemProgressBean data, int position) {
                    XTextView tvProcessUser = (XTextView) holder.getView(R.id.tv_process_user);
                    XTextView tvProcessTime = (XTextView) holder.getView(R.id.tv_process_time);
                    XTextView tvProcessResult = (XTextView) holder.getView(R.id.tv_process_result);
                    XTextView tvProcessDescribe = (XTextView) holder.getView(R.id.tv_process_describe);
                    GridView gvPhotoWall = (GridView) holder.getView(R.id.gv_photo_wall);
                    // Hidden on every bind so that only RECHECK and SAMPLING rows show a result.
                    tvProcessResult.setVisibility(View.GONE);
                    switch (ProcessType.parseType(data.processType)) {
                        case RECTIFY:
                            tvProcessUser.setTagText("整改人");
                            tvProcessTime.setTagText("整改时间");
                            tvProcessDescribe.setTagText("整改描述");
                            break;
                        case RECHECK:
                            tvProcessUser.setTagText("复检人");
                            tvProcessTime.setTagText("复检时间");
                            tvProcessDescribe.setTagText("复检描述");
                            tvProcessResult.setVisibility(View.VISIBLE);
                            tvProcessResult.setTagText("复检结果");
                            // A processResult of 1 shows pass; any other value shows fail.
                            tvProcessResult.setText(data.processResult == 1 ? "通过" : "不通过");
                            break;
                        case SAMPLING:
                            tvProcessUser.setTagText("抽检人");
                            tvProcessTime.setTagText("抽检时间");
                            tvProcessDescribe.setTagText("抽检描述");
                            tvProcessResult.setVisibility(View.VISIBLE);
                            tvProcessResult.setTagText("抽检结果");
                            tvProcessResult.setText(data.processResult == 1 ? "通过" : "不通过");
                            break;
                        // A rollback row keeps the rectifier label for its user but shows rollback
                        // time and description.
                        case ROLLBACK:
                            tvProcessUser.setTagText("整改人");
                            tvProcessTime.setTagText("退单时间");
                            tvProcessDescribe.setTagText("退单描述");
                            break;
                        default:
                            break;
                    }
                    tvProcessUser.setText(data.processUsername);
                    tvProcessTime.setText(data.processTime);
                    tvProcessDescribe.setText(data.processMemo);
                    // A null or empty file list clears the grid's adapter, so the row shows no
                    // photos instead of earlier ones.
                    if (data.fileList == null || data.fileList.isEmpty()) {
                        gvPhotoWall.setAdapter(null);
                    } else {
                        List<String> list = new ArrayList<>();
                        for (FileResultBean bean : data.fileList) {
                            list.add(bean.fileUrl);
                        }
                        gvPhotoWall.setAdapter(new NinePhotoLayoutAdapter(mContext, list));
                    }
                }
            });
        }
        // Runs after the views are filled so the action controls match the loaded problem.
        initProgress();
    }

    private void initProgress() {
        // Each of the first three branches returns early for random-check users, and the action
        // shows only when the logged-in checker id matches the relevant user on the problem.
        switch (CheckProblemType.parseTypeByProblemState(mCheckProblemBean.problemState)) {
            case ALREADY_DISPATCH:
                if (LocalManager.getInstance().getIsRandomCheck()) {
                    return;
                }

                // Only the assigned repairer (mendUserid) can rectify or roll back; the title's
                // right button toggles between the two modes.
                if (mCheckProblemBean.mendUserid == LocalManager.getInstance().getCheckHouseUserId()) {
                    // The empty text is replaced straight away by setProcess, which sets the
                    // right-button label for the current mode.
                    titleView.setRightText("").setRightTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setProcess(mCurrProcess == ROLLBACK ? RECTIFICATION : ROLLBACK);
                        }
                    });
                    setProcess(mCurrProcess);
                    llProcess.setVisibility(View.VISIBLE);
                    tvSubmit.setVisibility(View.VISIBLE);
                }
                break;
            case ALREADY_ROLLBACK:
                if (LocalManager.getInstance().getIsRandomCheck()) {
                    return;
                }
                // Only the original checker can re-dispatch a rolled-back problem; the submit
                // button then opens the new-problem screen rather than sending a request.
                if (mCheckProblemBean.checkUserid == LocalManager.getInstance().getCheckHouseUserId()) {
                    tvSubmit.setVisibility(View.VISIBLE);
                    tvSubmit.setText("重新分派");
                }
                break;
            case ALREADY_REPAIR:
                if (LocalManager.getInstance().getIsRandomCheck()) {
                    return;
                }

                // Only the original checker can recheck a repaired problem; the pass/fail checkbox
                // row is shown with the text box.
                if (mCheckProblemBean.checkUserid == LocalManager.getInstance().getCheckHouseUserId()) {
                    llProcess.setVisibility(View.VISIBLE);
                    tvSubmit.setVisibility(View.VISIBLE);
                    tvSubmit.setText("完成复检");
                    etProcess.setHint("请输入问题复检情况");
                    rlRecheckResult.setVisibility(View.VISIBLE);
                }
                break;
            case ALREADY_PASS:
                // A passed sampling result ends sampling, so no sampling button is added.
                if (mCheckProblemBean.randomCheckResult == 1) {
                    // 抽检结果为通过时不再提供抽检
                    return;
                }
                if (LocalManager.getInstance().getIsRandomCheck()) {
                    // Random-check users get a title button that shows or hides the sampling form
                    // through setRandomCheck.
                    titleView.setRightText("抽检").setRightTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRandomCheck();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取位置
     */
    private void getLocation() {
        // 百度定位
        mApplication = (GlobalApplication) getApplication();
        mLocationClient = mApplication.getLocationClient();
        // Registers an application-wide callback; onDestroy clears it again.
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String Lat, String Lng, String errStr) {
                // Stops the client after the first callback, so one location result is taken per
                // page.
                mLocationClient.stop();
                if (TextUtils.isEmpty(errStr)) {
                    if (!TextUtils.isEmpty(location.getAddrStr())) {
                        LogUtil.e(location.getAddrStr());
                        locationE.Addr = location.getAddrStr();
                    }
                }
            }
        });
        // The result arrives asynchronously through the callback registered above.
        mLocationClient.start();
    }

    /**
     * 初始化Picker
     */
    private void initPhotoPicker() {
        mPhotoAdapter = new GridImageAdapter(mContext);
        // Set before the picker receives locationE.
        locationE.functionName = "验房";
        photoPicker.setMeidaAdapter(this, true, false, false, false,
                9, mPhotoAdapter, 1, locationE, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the picker before the re-dispatch check.
        photoPicker.getMeidaPath(requestCode, resultCode, data);

        // A finished re-dispatch passes RESULT_OK on to this page's caller and closes this page
        // too.
        if (requestCode == RESULT_DISPATCH_AGAIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            AppManager.getInstance().detachLastActivity();
        }
    }

    @Override
    protected void initData() {
        if (mCheckProblemId == -1) {
            ToastUtil.show("获取问题信息的ID无效");
            AppManager.getInstance().detachLastActivity();
            return;
        }
        showLoading();
        // The answer comes back through onGetProblemDetailSuccess, which also closes the loading
        // indicator.
        mPresenter.loadProblemDetail(mCheckProblemId);
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        // False means the user is asked to confirm first.
        parseProcess(false);
    }

    /**
     * 判断处理类型，开启对应上传
     */
    private void parseProcess(boolean isUpload) {
        // Example: a repaired problem with text entered and two photos picked. parseProcess(false)
        // leads to recheck, the dialog, then executeRecheck, which uploads because mFileIds is
        // empty; onUploadFileSuccess stores the ids and calls parseProcess(true), and
        // executeRecheck now sends recheckProblem. The text is read again from etProcess on that
        // second pass.
        switch (CheckProblemType.parseTypeByProblemState(mCheckProblemBean.problemState)) {
            case ALREADY_DISPATCH:
                processProblemCheckValue(isUpload);
                break;
            case ALREADY_ROLLBACK:
                dispatchAgain();
                break;
            case ALREADY_REPAIR:
                recheck(isUpload);
                break;
            case ALREADY_PASS:
                // A passed problem can only be sampled by random-check users; states with no case
                // here do nothing.
                if (LocalManager.getInstance().getIsRandomCheck()) {
                    randomCheck(isUpload);
                }
                break;
        }
    }


    /**
     * 设置或取消抽检
     */
    private void setRandomCheck() {
        // Each call flips the flag; the hint and submit label are set on every call, even when
        // hiding the form.
        isRandomCheck = !isRandomCheck;
        llProcess.setVisibility(isRandomCheck ? View.VISIBLE : View.GONE);
        tvSubmit.setVisibility(isRandomCheck ? View.VISIBLE : View.GONE);
        rlRecheckResult.setVisibility(isRandomCheck ? View.VISIBLE : View.GONE);
        titleView.setRightText(isRandomCheck ? "取消抽检" : "抽检");
        etProcess.setHint("请输入问题抽检情况");
        tvSubmit.setText("完成抽检");
    }

    /**
     * 抽检
     */
    private void randomCheck(boolean isUpload) {
        String etStr = etProcess.getText().toString().trim();
        // The current hint is used as the toast, so it must describe the missing input before
        // submit is reachable.
        if (TextUtils.isEmpty(etStr)) {
            ToastUtil.show(etProcess.getHint().toString());
            return;
        }

        if (!isUpload) {
            DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "是否确认抽检", new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog, View v) {
                    dialog.dismiss();
                    // Uses the text captured when submit was tapped.
                    executeRandomCheck(etStr);
                }
            });
        } else {
            executeRandomCheck(etStr);
        }
    }

    private void executeRandomCheck(String etStr) {
        // Picked photos without ids are uploaded first; with no photos, the request goes out with
        // mFileIds still null. A checked box sends result 1, unchecked sends 2.
        if (TextUtils.isEmpty(mFileIds) && !mPhotoAdapter.getFileNames().isEmpty()) {
            mUploadPresenter.uploadFile(mPhotoAdapter.getFileNames());
        } else {
            showLoading();
            mPresenter.randomCheckProblem(mCheckProblemBean.id, etStr, mFileIds, cbResult.isChecked() ? 1 : 2);
        }
    }

    /**
     * 复检
     */
    private void recheck(boolean isUpload) {
        String etStr = etProcess.getText().toString().trim();
        if (TextUtils.isEmpty(etStr)) {
            ToastUtil.show(etProcess.getHint().toString());
            return;
        }

        if (!isUpload) {
            DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "是否确认复检", new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog, View v) {
                    dialog.dismiss();
                    executeRecheck(etStr);
                }
            });
        } else {
            executeRecheck(etStr);
        }
    }

    private void executeRecheck(String etStr) {
        // Same upload-then-submit rule as executeRandomCheck, with a checked box sending 1 and
        // unchecked 2.
        if (TextUtils.isEmpty(mFileIds) && !mPhotoAdapter.getFileNames().isEmpty()) {
            mUploadPresenter.uploadFile(mPhotoAdapter.getFileNames());
        } else {
            showLoading();
            mPresenter.recheckProblem(mCheckProblemBean.id, etStr, mFileIds, cbResult.isChecked() ? 1 : 2);
        }
    }

    /**
     * Opens the new-problem screen prefilled with this problem and stage; its result is handled in
     * onActivityResult.
     */
    private void dispatchAgain() {
        Intent intent = new Intent(mContext, CheckHouseNewProblemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_check_stage", mCheckStage);
        bundle.putSerializable("extra_problem_bean", mCheckProblemBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_DISPATCH_AGAIN);
    }

    /**
     * Stores the mode and updates the hint, submit label and title button to match; any other
     * value only stores the mode.
     */
    private void setProcess(Integer process) {
        mCurrProcess = process;
        if (process == RECTIFICATION) {
            etProcess.setHint("请输入问题整改情况");
            tvSubmit.setText("完成修复");
            titleView.setRightText("退单");
        } else if (process == ROLLBACK) {
            etProcess.setHint("请输入问题退单理由");
            tvSubmit.setText("退单");
            titleView.setRightText("取消退单");
        }
    }

    /**
     * 检查问题处理逻辑
     */
    private void processProblemCheckValue(boolean isUpload) {
        String etStr = etProcess.getText().toString().trim();

        if (TextUtils.isEmpty(etStr)) {
            ToastUtil.show(etProcess.getHint().toString().trim());
            return;
        }

        // The dialog title follows the current mode: confirm repair or confirm rollback.
        String title = mCurrProcess == RECTIFICATION ? "确认完成修复?" : "确认退单?";
        if (!isUpload) {
            DialogManager.getInstance().showConfirmNoTitleDialog(mContext, title, new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog, View v) {
                    dialog.dismiss();
                    processProblem(etStr);
                }
            });
        } else {
            processProblem(etStr);
        }
    }

    private void processProblem(String etStr) {
        // Same upload-then-submit rule; mCurrProcess tells the presenter whether this is a
        // rectification (1) or a rollback (2).
        if (TextUtils.isEmpty(mFileIds) && !mPhotoAdapter.getFileNames().isEmpty()) {
            mUploadPresenter.uploadFile(mPhotoAdapter.getFileNames());
        } else {
            showLoading();
            mPresenter.processProblem(mCheckProblemBean.id, etStr, mFileIds, mCurrProcess);
        }
    }

    @Override
    public void onGetProblemDetailSuccess(CheckProblemBean entity) {
        closeLoading();
        // Stored before setProblemDetail so the views and initProgress read the new problem.
        mCheckProblemBean = entity;
        setProblemDetail();
    }

    @Override
    public void onProcessSuccess() {
        // Any successful action ends the page with RESULT_OK so the caller can react.
        ToastUtil.show("处理成功");
        setResult(RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    public void onUploadFileSuccess(List<FileResultBean> list) {
        // Converts the upload result into the id string, then runs the same submit path again with
        // isUpload true, skipping the dialog.
        mFileIds = mUploadPresenter.parseFileResult(list);
        parseProcess(true);
    }

    @Override
    protected void onDestroy() {
        // Stops the location client and drops the application-wide callback so a late location
        // result no longer reaches this destroyed page.
        mLocationClient.stop();
        mApplication.setMyLocationListenerCallBack(null);
        super.onDestroy();
    }
}
