/*
 * An Android screen where the user records the check result for one quality-record item. The user
 * picks a status (pass, fail, not involved or doubt), sets a score, writes a description and a
 * rectification requirement and deadline, and attaches photos; the edited item is then returned to
 * the caller. initData loads the item from the launching intent and fills the views. The listeners
 * attached in onResume keep detail's flags and CheckScore in step with the radio group and score
 * field, and setViewStateChanged refreshes the status tag and rectification sections. On save,
 * prepareToSave validates against passScore and SchduleRule, photo names are stored locally, and
 * detail plus Position go back through setResult.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QualityRecordAbnormal extends BaseActivity {
    /**
     * Placeholder only: initData replaces it with the item passed in the intent, and every
     * listener reads and writes that replacement.
     */
    QualityRecordDetailE detail = new QualityRecordDetailE();
    /**
     * Pass threshold, set in initData as ItemScore * PassScoreRate; every check in this class
     * treats 0 as "no threshold". Example: ItemScore 10, rate 0.6 gives 6.
     */
    float passScore;
    /**
     * Read from the intent and returned unchanged with the result, so the caller can tell which
     * list entry was edited.
     */
    int position;
    private AlertDialog titleDialog;
    private B_Photo_Sql bPhotoDB;
    private GridImageAdapter adp;
    private FileTask fileTask;

    /**
     * The same kind value is used to read, delete and save this item's local photo rows and to
     * request downloads, so all of them address one photo group.
     */
    short FILE_KIND = 80;
    String SchduleRule = "";//核查规则（每位0无要求 1要求：文字、拍照）

    private String DepartmentName;//评分记录所属项目名称

    private boolean isGuBei;
    private boolean isAutoPassByScore;
    /**
     * Set to the current time in initData and handed to the deadline picker as its starting date.
     */
    private Calendar cal;
    private String dateFormat = "yyyy-MM-dd";

    private LocationClient mLocationClient;
    /**
     * Function, user and project are filled in initData, and the address arrives later from the
     * location callback; the same instance is given to the photo grid.
     */
    private LocationE locationE = new LocationE();

    Button btnSave;

    TextView txvTitle;
    TextView txvRemark;
    TextView txvTag;
    TextView txvMaxScore;
    TextView txvScoreSmall;
    TextView txvScoreBig;
    TextView tv_date;
    TextView tvStandard;

    EditText txtRemark;
    EditText txtReviseRequirement;

    PreImeEditText txtScoreCount;
    ImageButton imgDown;
    MediaTakerGridView gvPhotos;

    LinearLayout lnlTopTitle;
    LinearLayout lnlTopBack;
    RelativeLayout rllTag;
    LinearLayout lnlScore;
    private LinearLayout lnlNumber;
    private LinearLayout lnlReviseRequirement;
    private LinearLayout lnlReviseLimit;

    RadioGroup rdgIsPass;
    RadioButton rb1;
    RadioButton rb2;
    RadioButton rb3;
    RadioButton rb4;
    View rgDivider1;
    View rgDivider2;
    View rgDivider3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_qualityrecord_abnormal);

        bPhotoDB = new B_Photo_Sql(this);
        isGuBei = LocalStoreSingleton.getInstance().getCompanyID().equals("4");//配置公司ID为4
        isAutoPassByScore = LocalStoreSingleton.getInstance().getAppSettingByIndex(22) == 1;//质检-软件配置是否根据分数自动勾选是否合格

        // initView must run first, because initData writes into the views it looks up; getLocation
        // only fills the address on locationE.
        initView();
        initData();
        getLocation();
    }

    private void initView() {
        txvTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTitle.setSingleLine(true);
        txvTitle.setEllipsize(TextUtils.TruncateAt.END);
        btnSave = (Button) findViewById(R.id.btnSave);

        txvRemark = (TextView) findViewById(R.id.txvRemark);
        txtRemark = (EditText) findViewById(R.id.txtRemark);
        txtReviseRequirement = (EditText) findViewById(R.id.txtReviseRequirement);
        imgDown = (ImageButton) findViewById(R.id.imgDown);
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);

        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);

        rdgIsPass = (RadioGroup) findViewById(R.id.rdgIsPass);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        rb4 = (RadioButton) findViewById(R.id.rb4);
        rgDivider1 = findViewById(R.id.rgDivider1);
        rgDivider2 = findViewById(R.id.rgDivider2);
        rgDivider3 = findViewById(R.id.rgDivider3);

        lnlScore = (LinearLayout) findViewById(R.id.lnlScore);
        txvMaxScore = (TextView) findViewById(R.id.txvMaxScore);
        txvScoreSmall = (TextView) findViewById(R.id.txvScoreSmall);
        txvScoreBig = (TextView) findViewById(R.id.txvScoreBig);
        txtScoreCount = (PreImeEditText) findViewById(R.id.txtScoreCount);
        tv_date = (TextView) findViewById(R.id.tv_date);

        lnlNumber = (LinearLayout) findViewById(R.id.lnlNumber);
        lnlReviseRequirement = (LinearLayout) findViewById(R.id.lnlReviseRequirement);
        lnlReviseLimit = (LinearLayout) findViewById(R.id.lnlReviseLimit);
        tvStandard = (TextView) findViewById(R.id.tv_standard);

        // Built once and reused by ShowContent for both the title and the deduction standard.
        titleDialog = new AlertDialog.Builder(this).create();
        titleDialog.setCancelable(true);
        titleDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Requests a single fix: the client is stopped on the first callback. The address is kept only
     * when there is no error and it is non-empty; otherwise Addr keeps its earlier value.
     */
    private void getLocation() {
        mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String latitude, String longitude, String errorMsg) {
                mLocationClient.stop();
                if (TextUtils.isEmpty(errorMsg)) {
                    if (!TextUtils.isEmpty(location.getAddrStr())) {
                        locationE.Addr = location.getAddrStr();
                    }
                }
            }
        });

        mLocationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are attached here rather than in onCreate, so the initial checks made in
        // initData do not trigger the handlers below.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lnlTopTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowContent("品质核查", txvTitle.getText().toString());
            }
        });

        // Minus one point. For a passing item with a threshold, the score stops at passScore: with
        // passScore 6, 6.5 - 1 = 5.5 is at or below 6, so the score becomes 6. In every other case
        // it just subtracts 1.
        txvScoreSmall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detail.IsPass == 1 && passScore != 0) {
                    detail.CheckScore = (detail.CheckScore - 1) <= passScore ? passScore : detail.CheckScore - 1;
                } else {
                    detail.CheckScore -= 1;
                }

                // Writing the field fires scoreWatcher, which parses the text back into CheckScore
                // and may switch the pass/fail button.
                setCheckScore(detail.CheckScore);
            }
        });

        // Plus one point. For a failing item with a threshold, the score stays just under the pass
        // mark: with passScore 6, 5.5 + 1 = 6.5 is at least 6, so the score becomes 5.99.
        // Otherwise it is capped at ItemScore.
        txvScoreBig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detail.IsPass == 0 && passScore != 0) {
                    detail.CheckScore = (detail.CheckScore + 1) >= passScore ? passScore - (float) 0.01 : detail.CheckScore + 1;
                } else {
                    detail.CheckScore = (detail.CheckScore + 1) >= detail.ItemScore ? detail.ItemScore : detail.CheckScore + 1;
                }

                setCheckScore(detail.CheckScore);
            }
        });


        txtScoreCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, the typed value is rewritten in its two-decimal
                // display form.
                if (!hasFocus) {
                    setCheckScore(detail.CheckScore);
                }
            }
        });

        // Parses the field on every change; empty or non-numeric text becomes 0. The result then
        // drives the automatic pass/fail choice.
        TextWatcher scoreWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String s1 = txtScoreCount.getText().toString();
                try {
                    detail.CheckScore = Float.valueOf(s1);
                } catch (Exception e) {
                    detail.CheckScore = 0;
                }

                setIsPassByScore(detail.CheckScore, detail.ItemScore);//根据当前得分是否相同自动选择是否合格
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        txtScoreCount.addTextChangedListener(scoreWatcher);

        // Maps the checked button to detail's flags: rb3 is not involved (IsPass 1), rb4 is doubt
        // (IsPass 2), rb2 is fail (IsPass 0) and rb1 is pass (IsPass 1). The remark label is reset
        // to the problem wording first and switched to the pass wording only for rb1.
        rdgIsPass.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setRemarkText(false);//    是否合格状态改变：1、问题描述属性改为问题描述；2、问题描述输入框提示改为请输入问题描述...
                if (checkedId == rb3.getId()) {
                    detail.IsInvolve = 1;
                    detail.IsDoubt = 0;
                    detail.IsPass = 1;
                    // Passing and not-involved items carry no deadline; the doubt branch leaves
                    // any existing ReviseLimit as it was.
                    detail.ReviseLimit = null;
                } else {
                    detail.IsInvolve = 0;

                    if (checkedId == rb4.getId()) {
                        detail.IsDoubt = 1;
                        detail.IsPass = 2;
                    } else {
                        detail.IsDoubt = 0;

                        if (checkedId == rb2.getId()) {
                            detail.IsPass = 0;
                            // Picking fail replaces any earlier deadline with the current time
                            // from DataUtils.
                            detail.ReviseLimit = DataUtils.getNowToFormatNormal();
                        } else {
                            detail.ReviseLimit = null;
                            setRemarkText(true);//    是否合格状态改变：1、问题描述属性改为合格描述；2、问题描述输入框提示改为请输入合格描述...
                            detail.IsPass = 1;
                        }
                    }
                }

                setViewStateChanged(false);

                // A tag left by setIsPassByScore means the score caused this check, so the tag is
                // consumed and the score is kept; otherwise the score is reset to 0 for fail/doubt
                // or to ItemScore for pass/not involved.
                if ("DisableAutoFormatScore".equals(findViewById(checkedId).getTag())){
                    //如果该控件标记为不自动勾选，则说明该事件为得分联动导致的，不需要再根据是否合格改变得分
                    findViewById(checkedId).setTag(null);
                }else {
                    // This setCheckScore fires the watcher again, but the matching button is
                    // already checked, so setIsPassByScore checks nothing new. Example: rb2 with
                    // passScore 6 sets 0, and 0 < 6 selects rb2, which is already checked.
                    setCheckScore(checkedId == rb2.getId() || checkedId == rb4.getId() ? 0 : detail.ItemScore);//根据是否合格，对结果赋上满分或0分
                }
            }
        });


        imgDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Local rows for this item and kind are deleted and the grid is cleared before
                // downloading, so the onSucc callback fills it with the server files only.
                bPhotoDB.delete(detail.ID, FILE_KIND, new ReturnCodeE());
                adp.RemoveAll();

                fileTask.downloadByFileID(detail.ID, detail.FileID, FILE_KIND);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A status is required, because prepareToSave branches on IsPass, which only the
                // radio handler or the loaded item sets.
                if (!rb1.isChecked() && !rb2.isChecked() && !rb3.isChecked() && !rb4.isChecked()) {
                    toastShow("请选择状态！", Toast.LENGTH_SHORT);
                    return;
                }
                if (!prepareToSave()) {
                    return;
                }

                //新照片入库
                PhotoE model = new PhotoE();
                // Both table IDs are set to the item ID, and the row is saved as not yet uploaded,
                // together with the file names currently in the grid.
                model.ClientTableID = detail.ID;
                model.ServerTableID = detail.ID;
                model.IsUpLoad = 0;
                model.FileKind = FILE_KIND;

                ReturnCodeE code = bPhotoDB.Save(model, adp.getFileNames());
                // The screen closes only when the photo save reports a positive code; otherwise
                // its Summary is shown and the user stays on the screen.
                if (code.Code > 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    detail.IsChecked = 1;//设置为已核查
                    // Marked as checked. The per-item counts are zeroed, and the text fields are
                    // copied into detail here because no listener syncs them while the user types.
                    detail.PassCount = 0;//初始化单项统计信息为0
                    detail.AllCount = 0;//初始化单项统计信息为0
                    detail.CheckRemark = txtRemark.getText().toString().trim();
                    detail.ReviseRequirement = txtReviseRequirement.getText().toString().trim();

                    // The keys match those read in initData.
                    bundle.putSerializable("QualityRecordDetail", detail);
                    bundle.putInt("Position", position);

                    intent.putExtras(bundle);

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toastShow("操作失败！原因：" + code.Summary, Toast.LENGTH_SHORT);
                }
            }
        });


        tv_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen date is shown without a time but stored as "yyyy-MM-dd HH:mm", the
                // same pattern initData parses.
                new DateTimerPicker().pickDate(mContext, cal, cal.getTime().getTime(), -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar _calendar) {
                        tv_date.setText(DataUtils.getDateStrFormat(_calendar.getTime(), dateFormat));
                        detail.ReviseLimit = DataUtils.getDateStrFormat(_calendar.getTime(), "yyyy-MM-dd HH:mm");
                    }
                });
            }
        });

        tvStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is made visible in initData only when DeductMethod is non-empty, and
                // this check repeats that condition.
                if (detail != null && !TextUtils.isEmpty(detail.DeductMethod)) {
                    ShowContent("扣分标准", detail.DeductMethod);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();

        detail = (QualityRecordDetailE) intent.getSerializableExtra("QualityRecordDetail");
        position = intent.getIntExtra("Position", 0);//记住当前位置
        SchduleRule = intent.getStringExtra("SchduleRule");
        DepartmentName = intent.getStringExtra("DepartmentName");

        cal = Calendar.getInstance();

        // A missing or too-short rule falls back to "0011". Characters 0 and 1 require text and
        // photo for passing items, and characters 2 and 3 do the same for the other statuses (see
        // prepareToSave), so by default only those other statuses need both.
        if (SchduleRule == null || SchduleRule.length() < 4) {
            SchduleRule = "0011";
        }

        // Must be computed before any score handling, because the steppers and prepareToSave all
        // read passScore.
        passScore = detail.ItemScore * detail.PassScoreRate;//计算出单项的合格分数

        txvTitle.setText(detail.ItemName);

        locationE.functionName = "品质核查";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        locationE.projectName = DepartmentName;//传入的项目名称就是评分单关联的部门名称

        //设置初始选中项
        if (detail.IsChecked == 0) {
            //未核查的所有核查结果都设为未选中
            rdgIsPass.clearCheck();
            if (detail.IsInvolve == 1) {//未核查未涉及项目根据IsInvolve设置未涉及选中状态
                // Only the view state changes here: the radio listener is not attached yet, so
                // detail's flags and score stay as loaded.
                rb3.setChecked(true);
            }
        } else {//IsInvolve和IsDoubt优先级高于IsPass
            if (detail.IsInvolve == 1) {//如果此项被标注为未涉及，就不需要判断是否为疑问和合格
                rb3.setChecked(true);
            } else if (detail.IsDoubt == 1) {
                rb4.setChecked(true);
            } else if (detail.IsPass == 1) {
                setRemarkText(true);//    是否合格状态改变：1、问题描述属性改为合格描述；2、问题描述输入框提示改为请输入合格描述...
                rb1.setChecked(true);
            } else if (detail.IsPass == 0) {
                rb2.setChecked(true);
            }
        }

        // Runs after the initial check, so the tag and rectification sections match the loaded
        // status; with isInit true, it also picks the layout variant.
        setViewStateChanged(true);
        txvMaxScore.setText(Utils.getRound(detail.ItemScore, 2));
        // In the isGuBei layout, setViewStateChanged has just set CheckScore to ItemScore, so the
        // full score is shown here. The watcher is not attached yet, so this does not write back
        // to CheckScore.
        setCheckScore(detail.CheckScore);

        txtRemark.setText(detail.CheckRemark);
        txtReviseRequirement.setText(detail.ReviseRequirement);

        // A blank deadline, or one starting with "/", counts as none: today's date is shown and
        // ReviseLimit is cleared. Otherwise the stored time is shown with its date only.
        if (TextUtils.isEmpty(detail.ReviseLimit) || detail.ReviseLimit.startsWith("/")) {
            tv_date.setText(DataUtils.getDateStrFormat(cal.getTime(), dateFormat));
            detail.ReviseLimit = null;
        } else {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(detail.ReviseLimit);
                String s1 = new SimpleDateFormat(dateFormat).format(date);
                tv_date.setText(s1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //读取本地已保存的照片
        List<String> groupList = bPhotoDB.GetPhotoNameList(detail.ID, FILE_KIND);

        adp = new GridImageAdapter(QualityRecordAbnormal.this, groupList);
        gvPhotos.setMeidaAdapter(QualityRecordAbnormal.this, true, LocalStoreSingleton.getInstance().getAppSettingByIndex(32) == 0, false, false, 9, adp, 1, locationE, true);

        // Must follow the adapter's creation, because initFileView counts adp's file names.
        initFileView();//照片平台上传、下载方法初始化

        if (!TextUtils.isEmpty(detail.DeductMethod)) {
            tvStandard.setVisibility(View.VISIBLE);
        }
    }

    //照片平台上传、下载方法初始化
    private void initFileView() {
        // On a finished download, the new names are appended to the grid, and the download button
        // is swapped for the grid.
        fileTask = new FileTask(QualityRecordAbnormal.this, mHttpTask, new FileTask.OnSuccListener() {
            @Override
            public void onSucc(List<String> fileNames) {
                adp.addItems(fileNames);
                adp.notifyDataSetChanged();
                imgDown.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.VISIBLE);
            }
        }, null);

        // The download button shows only when the server count is positive and above the local
        // count. Example: FileIDCount 3 with 1 local file shows the button; 3 local files or a
        // count of 0 shows the grid.
        if (detail != null && detail.FileIDCount != 0) {
            int count = adp.getFileNames().size();
            if (detail.FileIDCount > 0 && count < detail.FileIDCount) {
                imgDown.setVisibility(View.VISIBLE);
            } else {
                gvPhotos.setVisibility(View.VISIBLE);
            }
        } else {
            gvPhotos.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every score update goes through here: the value is rounded to two places for display, and
     * the cursor moves to the end so further typing appends.
     */
    private void setCheckScore(float score) {
        txtScoreCount.setText(Utils.getRound(score, 2));//设置CheckScore，刷新到页面
        txtScoreCount.setSelection(txtScoreCount.getText().toString().length());
    }

    private void setRemarkText(boolean isPass) {
        //    是否合格状态改变：1、问题描述属性改为合格描述；2、问题描述输入框提示改为请输入合格描述...
        if (isPass) {
            txvRemark.setText("合格描述");
            txtRemark.setHint("请输入合格描述...");
        } else {
            txvRemark.setText("问题描述");
            txtRemark.setHint("请输入问题描述...");
        }
    }

    /**
     * With isInit true, picks the layout variant and decides which tag views rllTag and txvTag
     * refer to; those fields are assigned only here, so the first call must pass true. Each call
     * then shows the tag for the visible checked button and toggles the rectification sections.
     */
    private void setViewStateChanged(boolean isInit) {
        if (isInit) {
            if (isGuBei) {
                detail.CheckScore = detail.ItemScore;
                rb2.setVisibility(View.GONE);//隐藏不合格项
                rb2.setChecked(false);//判断核查结果之前先置空
                rgDivider2.setVisibility(View.GONE);
                lnlNumber.setVisibility(View.GONE);
                rllTag = (RelativeLayout) findViewById(R.id.rllTag2);
                txvTag = (TextView) findViewById(R.id.txvTag2);
            } else {
                rb4.setVisibility(View.GONE);
                rb4.setChecked(false);
                rgDivider3.setVisibility(View.GONE);
                rb3.setBackgroundResource(R.drawable.tab_bg_right_check);
                rllTag = (RelativeLayout) findViewById(R.id.rllTag1);
                txvTag = (TextView) findViewById(R.id.txvTag1);
            }

            setIsInvolveEnable();//设置必做项不能为未涉及
        }

        rllTag.setVisibility(View.VISIBLE);
        // The right margin is 0 while a tag is shown and 12dp when no status is chosen and the tag
        // is hidden.
        int dp = Utils.dp2px(this, 0);
        String tagTxt = "";
        String tagTxtBackColor = "#ff6600";
        if (rb1.getVisibility() == View.VISIBLE && rb1.isChecked()) {
            //合格项不显示整改要求和整改时限
            tagTxt = rb1.getText().toString();
            lnlReviseRequirement.setVisibility(View.GONE);
            lnlReviseLimit.setVisibility(View.GONE);
            tagTxtBackColor = "#009933";//正常为绿色
        } else if (rb2.getVisibility() == View.VISIBLE && rb2.isChecked()) {
            //不合格项需要显示整改要求和整改时限两项
            tagTxt = rb2.getText().toString();
            lnlReviseRequirement.setVisibility(View.VISIBLE);
            lnlReviseLimit.setVisibility(View.VISIBLE);
        } else if (rb3.getVisibility() == View.VISIBLE && rb3.isChecked()) {
            //未涉及项不显示整改要求和整改时限
            tagTxt = rb3.getText().toString();
            lnlReviseRequirement.setVisibility(View.GONE);
            lnlReviseLimit.setVisibility(View.GONE);
            tagTxtBackColor = "#999999";//弱化
        } else if (rb4.getVisibility() == View.VISIBLE && rb4.isChecked()) {
            //疑问项只显示整改要求
            tagTxt = rb4.getText().toString();
            lnlReviseRequirement.setVisibility(View.VISIBLE);
            lnlReviseLimit.setVisibility(View.GONE);
        } else {
            rllTag.setVisibility(View.GONE);
            dp = Utils.dp2px(this, 12);
            tagTxtBackColor = "#ffffff";
        }
        txvTag.setText(tagTxt);
        txvTag.setBackgroundColor(Color.parseColor(tagTxtBackColor));

        LinearLayout.LayoutParams params;
        // The margin goes on the remark box in one variant and on the score row in the other.
        if (isGuBei) {
            //根据标签是否显示调整右边距
            params = (LinearLayout.LayoutParams) txtRemark.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, dp, params.bottomMargin);
            txtRemark.setLayoutParams(params);
        } else {
            //根据标签是否显示调整右边距
            params = (LinearLayout.LayoutParams) lnlScore.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, dp, params.bottomMargin);
            lnlScore.setLayoutParams(params);
        }
    }

    private void setIsInvolveEnable() {
        // For a required item, rb3 is greyed out, and its touch events are consumed with a toast,
        // so the user cannot tap it.
        if (detail.IsMustItem == 1) {
            rb3.setTextColor(Color.parseColor("#999999"));
            rb3.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    toastShow("必做项不可设置为未涉及", Toast.LENGTH_SHORT);
                    return true;
                }
            });
        }
    }

    private void ShowContent(String title, String conten) {
        // The layout is set after show(), and the title and content views are then looked up
        // through the dialog's window on every call.
        titleDialog.show();
        titleDialog.setContentView(R.layout.equip_dialog_content);
        Window window = titleDialog.getWindow();
        TextView txvTitle = (TextView) window.findViewById(R.id.txvTitle);
        TextView txvConten = (TextView) window.findViewById(R.id.txvContent);
        LinearLayout lnlBox = (LinearLayout) window.findViewById(R.id.lnlBox);

        txvTitle.setText(title);
        txvConten.setText(conten);

        // Tapping anywhere in the content box closes the dialog; touching outside it also closes
        // it, because of the setting in initView.
        lnlBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleDialog.dismiss();
            }
        });
    }

    private void setIsPassByScore(float CheckScore, float ItemScore) {
        //根据得分比对情况自动选择是合格还是不合格项
        if (isAutoPassByScore && detail.IsInvolve == 0 && detail.IsDoubt == 0) {
            // A score below passScore selects the failing button; with no pass threshold, any
            // score below the full item score does. For example, with passScore 6, 5.5 picks rb2.
            RadioButton radioButton = CheckScore < (passScore != 0 ? passScore : ItemScore) ? rb2 : rb1;
            // Checks only when the target is not already selected; the tag tells the radio handler
            // not to reset the score this check came from.
            if (!radioButton.isChecked()) {
                radioButton.setTag("DisableAutoFormatScore");//因为同时触发得分备注事件和是否合格事件，而是否合格赋分值会与得分备注
                radioButton.setChecked(true);//此处赋分值的事件造成得分事件相同事件的死循环
            }
        }
    }

    /**
     * 保存核查数据之前检验数据有效性
     */
    private boolean prepareToSave() {
        // Rewriting the field makes the watcher parse the rounded text back into CheckScore, so
        // validation sees the value the user sees.
        setCheckScore(detail.CheckScore);
        // This branch also covers not-involved items, since they carry IsPass 1, so the score must
        // be between passScore and ItemScore; the text and photo rules apply only to involved
        // items.
        if (detail.IsPass == 1) {//合格项
            if (detail.CheckScore > detail.ItemScore) {
                toastShow("得分不能超过最高分", Toast.LENGTH_SHORT);
                return false;
            } else if (passScore != 0 && detail.CheckScore < passScore) {
                toastShow("得分不能低于" + Utils.getRound(passScore, 2) + "分", Toast.LENGTH_SHORT);
                return false;
            }

            if (detail.IsInvolve == 0) {//涉及项根据规则校验描述和照片
                if (SchduleRule.charAt(0) == '1' && txtRemark.getText().toString().trim().isEmpty()) {
                    toastShow("请输入问题描述", Toast.LENGTH_SHORT);
                    return false;
                }
                if (SchduleRule.charAt(1) == '1' && adp.getFileNames().size() <= 0) {
                    toastShow("请上传照片", Toast.LENGTH_SHORT);
                    return false;
                }
            }
        } else {//不合格项
            // Covers fail and doubt (IsPass 0 or 2). With a threshold, the score must be below it,
            // so with passScore 6, 6 is rejected and 5.99 passes; without one, it only must not
            // exceed ItemScore.
            if (passScore == 0) {
                if (detail.CheckScore > detail.ItemScore) {
                    toastShow("得分不能超过最高分", Toast.LENGTH_SHORT);
                    return false;
                }
            } else if (detail.CheckScore >= passScore) {//不合格项必须小于合格分数
                toastShow("得分不能高于或等于" + Utils.getRound(passScore, 2) + "分", Toast.LENGTH_SHORT);
                return false;
            }

            if (SchduleRule.charAt(2) == '1' && txtRemark.getText().toString().trim().isEmpty()) {
                toastShow("请输入问题描述", Toast.LENGTH_SHORT);
                return false;
            }
            if (SchduleRule.charAt(3) == '1' && adp.getFileNames().size() <= 0) {
                toastShow("请上传照片", Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the camera or picker result to the photo grid, which handles the returned media
        // path.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
    }
}
