/*
 * Shows one maintenance task's equipment fields, plan, record and photos, and keeps a work timer
 * that ticks once per second. It takes the bean from the hosting MaintainDetailActivity when
 * created and again through update, and uses Status to choose between editable inputs and
 * read-only views. Completion goes through the inherited upload flow started by doUploadRequest.
 * That flow calls back Upload_GetFileList for the picked photos, Upload_GetList for the activity's
 * completion map and Upload_Do to post it synchronously, and onUpload_Succ closes the activity.
 * The activity reads the timer and the record text back through getCurrTimer and
 * getMaintainRecord.
 */
package com.brirador.wygljava.activity.maintain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.maintain.MaintainBean;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 维保详情页
 */
public class MaintainDetailFragment extends BaseFragmentUpload {

    /**
     * Passed to the upload helper and stamped on every PhotoE built for this task.
     */
    private static final int FILE_KIND = 90;//图片类型
    @BindView(R.id.tv_equip_name)
    TextView tvEquipName;
    @BindView(R.id.tv_equip_code)
    TextView tvEquipCode;
    @BindView(R.id.tv_equip_type)
    TextView tvEquipType;
    @BindView(R.id.tv_install_location)
    TextView tvInstallLocation;
    @BindView(R.id.tv_maintain_remark_record)
    TextView tvMaintainRemarkRecord;
    @BindView(R.id.tv_maintain_period)
    TextView tvMaintainPeriod;
    @BindView(R.id.tv_plan_date)
    TextView tvPlanDate;
    @BindView(R.id.tv_maintain_working_hours)
    TextView tvMaintainWorkingHours;
    @BindView(R.id.cb_timer_toggle)
    CheckBox cbTimerToggle;
    @BindView(R.id.et_maintain_record)
    EditText etMaintainRecord;
    @BindView(R.id.tv_maintain_record)
    TextView tvMaintainRecord;
    @BindView(R.id.photoPicker)
    MediaTakerGridView photoPicker;
    @BindView(R.id.gridViewPhotoWall)
    GridView gridViewPhotoWall;
    @BindView(R.id.tv_plan_state)
    TextView tvPlanState;

    private Unbinder mUnbinder;

    private GridHttpImgAdapter mServerPhotoAdapter;
    private GridImageAdapter mPhotoAdapter;

    /**
     * The server adapter is built on this same list, so the list is cleared and refilled in place
     * rather than replaced.
     */
    private List<Long> mServerPhotoNos = new ArrayList<>();

    private MaintainBean mMaintainBean;
    /**
     * Elapsed work time in whole seconds, advanced by the handler; it starts at 0 and is not
     * seeded from ManHour.
     */
    private long mCurrTimer;
    private boolean isTimerStart = false;
    /**
     * Each message clears the queue, schedules the next tick one second later while the timer
     * runs, then increments and shows the count; clearing first keeps at most one tick pending.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //移除所有消息记录
            mTimerHandler.removeCallbacksAndMessages(null);

            if (isTimerStart) {
                mTimerHandler.sendEmptyMessageDelayed(100, 1000);
            }
            mCurrTimer++;
            setMaintainWorkingHours((int) mCurrTimer);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_maintain_detail, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity builds the pager only after storing a non-null bean, so the bean is
        // available here.
        mMaintainBean = ((MaintainDetailActivity) getActivity()).getMaintainBean();

        initView();
        initPhotoPicker();

        // initView has already registered the toggle listener, so checking it for status "1"
        // starts the timer; for status "2" it is unchecked and made unclickable, so no timing
        // happens.
        if (mMaintainBean.Status.equals(String.valueOf(1))) {
            cbTimerToggle.setChecked(true);
        } else if (mMaintainBean.Status.equals(String.valueOf(2))) {
            cbTimerToggle.setChecked(false);
            cbTimerToggle.setClickable(false);
        }
    }

    /**
     * Also called from update, so each refresh re-registers the listeners and resets visibility.
     */
    private void initView() {

        tvEquipName.setText(mMaintainBean.EquipName);
        tvEquipCode.setText(mMaintainBean.EquipCode);
        tvEquipType.setText(mMaintainBean.AncestorName);
        tvInstallLocation.setText(mMaintainBean.Location);
        tvMaintainPeriod.setText(mMaintainBean.ClassCycName);
        tvPlanDate.setText(DataUtils.getDateStrFormat(mMaintainBean.BeginDate, "yyyy-MM-dd"));
        tvMaintainRecord.setText(mMaintainBean.MaintainContent);

        String maintainStatus = "";

        if (mMaintainBean.Status.equals(String.valueOf(1))) {
            //新建,显示录入的维保记录
            etMaintainRecord.setVisibility(View.VISIBLE);
            tvMaintainRecord.setVisibility(View.GONE);
            photoPicker.setVisibility(View.VISIBLE);
            gridViewPhotoWall.setVisibility(View.GONE);
            maintainStatus = "新建";
        } else if (mMaintainBean.Status.equals(String.valueOf(2))) {
            //完成,显示维保项目上定义的维保记录
            etMaintainRecord.setVisibility(View.GONE);
            tvMaintainRecord.setVisibility(View.VISIBLE);
            photoPicker.setVisibility(View.GONE);
            gridViewPhotoWall.setVisibility(View.VISIBLE);
            maintainStatus = "完成";
        }
        tvPlanState.setText(maintainStatus);

        cbTimerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                calculateTimer(isChecked);
            }
        });

        tvMaintainRemarkRecord.setText(mMaintainBean.Comment);
        // ManHour is in hours and is converted to whole seconds for display; for example, 1.5
        // becomes 5400 and shows 01:30:00, while 0 leaves the label unchanged.
        int currWorkingHour = (int) (mMaintainBean.ManHour * 3600.0f);
        if (currWorkingHour != 0) {
            setMaintainWorkingHours(currWorkingHour);
        }

        gridViewPhotoWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The server ids are joined with commas, so [12, 34] becomes "12,34", and passed
                // with the tapped position to the image viewer.
                String picIds = "";
                for (int i = 0; i < mServerPhotoNos.size(); i++) {
                    if (i == 0) {
                        picIds = String.valueOf(mServerPhotoNos.get(i));
                    } else {
                        picIds += "," + String.valueOf(mServerPhotoNos.get(i));
                    }
                }
                Intent intent = new Intent(getContext(), ImageActivity.class);
                intent.putExtra("Position", position);
                intent.putExtra("ImgUrls", picIds);
                startActivity(intent);
            }
        });
    }

    private void initPhotoPicker() {
        mPhotoAdapter = new GridImageAdapter(getContext());
        // The adapter created here is later read by Upload_GetFileList for the names of the picked
        // files.
        photoPicker.setMeidaAdapter(this.getActivity(), true, true, false, false, 9, mPhotoAdapter);
    }

    public void updateLocalPhoto(int requestCode, int resultCode, Intent data) {
        // Called from the activity's onActivityResult so the picker can handle the returned media.
        photoPicker.getMeidaPath(requestCode, resultCode, data);
    }

    public void updateServerPhoto(List<Long> photoNos) {
        mServerPhotoNos.clear();
        mServerPhotoNos.addAll(photoNos);
        // The adapter is created on the first call and only notified afterwards, because it holds
        // mServerPhotoNos itself.
        if (mServerPhotoAdapter == null) {
            mServerPhotoAdapter = new GridHttpImgAdapter(getContext(), mServerPhotoNos);
            gridViewPhotoWall.setAdapter(mServerPhotoAdapter);
        } else {
            mServerPhotoAdapter.notifyDataSetChanged();
        }
    }

    private void setMaintainWorkingHours(int currWorkingHour) {
        //显示为本地计时
        int hours, minutes, seconds;

        // Splits seconds into hours, minutes and seconds; for example, 3725 gives 1, 2 and 5 and
        // shows 01:02:05, and hours are not capped at 24.
        hours = currWorkingHour / (60 * 60);
        minutes = currWorkingHour % (60 * 60) / 60;
        seconds = currWorkingHour % 60;

        tvMaintainWorkingHours.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
    }

    //开始计算工时
    private void calculateTimer(boolean isChecked) {
        // Checking sends one message at once to start ticking; unchecking removes pending ticks
        // but keeps mCurrTimer, so a restart continues from it.
        if (isChecked) {
            if (isTimerStart) return;//防止重复启动计时
            isTimerStart = true;
            mTimerHandler.sendEmptyMessage(100);
        } else {
            isTimerStart = false;
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 图片先上传,之后上传执行结果
     */
    public void doUploadRequest() {
        // The same FILE_KIND reaches Upload_GetFileList as its parameter.
        mHttpUpload.runRunnableUpload("上传图片...", 1, FILE_KIND);
    }

    @Override
    public List Upload_GetList(ReturnCodeE objReturnCodeE) {
        // A one-element list holding the completion map the activity builds from its current
        // state.
        List list = new ArrayList();
        list.add(((MaintainDetailActivity) getActivity()).getRequestBean());
        return list;
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        // Reads back the single map from Upload_GetList and posts it synchronously, returning the
        // response to the upload flow.
        HashMap<String, String> map = (HashMap<String, String>) lstSave.get(0);

        BaseRequestBean<MaintainBean> requestBean = new BaseRequestBean<>();

        MaintainBean maintainBean = new MaintainBean();
        // The activity's onHttpSuccess matches this same code.
        maintainBean.APICode = "203032";
        requestBean.t = maintainBean;
        requestBean.Data = map;

        return mHttpTask.doSyncRequest(requestBean);
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, final int FILE_KIND, ReturnCodeE objReturnCodeE) {
        List<PhotoE> listPhotoInfo = new ArrayList<>();
        int fileindex = 0;
        // Each picked file becomes a PhotoE tied to the task ID on both client and server sides,
        // marked not uploaded and numbered from 0 in picker order.
        for (String filename : mPhotoAdapter.getFileNames()) {
            PhotoE sysFileE = new PhotoE();

            sysFileE.ClientTableID = mMaintainBean.ID;
            sysFileE.ServerTableID = mMaintainBean.ID;
            sysFileE.IsUpLoad = 0;
            sysFileE.FileKind = (short) FILE_KIND;
            sysFileE.FileName = filename;
            sysFileE.FileIndex = fileindex++;
            listPhotoInfo.add(sysFileE);
        }

        return listPhotoInfo;
    }

    @Override
    public void onUpload_Succ(String message) {
        // On success, the message is shown, the dialog is dismissed and the activity closes with
        // RESULT_OK.
        toastShow(message, 500);
        dialogDismiss();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Replaces the bean and redraws the fields; the timer count and the toggle state are left as
     * they are.
     */
    public void update(MaintainBean maintainBean) {
        mMaintainBean = maintainBean;

        initView();
    }

    /**
     * Elapsed seconds; the activity divides this by 3600 to get hours.
     */
    public long getCurrTimer() {
        return mCurrTimer;
    }

    /**
     * Trimmed text of the editable record field, read even when that field is hidden for finished
     * tasks.
     */
    public String getMaintainRecord() {
        return etMaintainRecord.getText().toString().trim();
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are removed first so the handler cannot update the label after the views
        // are unbound.
        mTimerHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        mUnbinder.unbind();
    }
}
