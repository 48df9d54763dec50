/*
 * Shows a family-relations declaration form in one of two modes, chosen by the "TYPE" intent
 * extra. Mode 1 edits a local draft that FamilyReportAbout_Sql reads by GUID. Mode 2 fetches a
 * submitted report by ID through mHttpTask and shows it read-only. onCreate runs initView, which
 * reads the extras and finds the views, and then initData, which sets up the mode and either loads
 * the draft or starts the request. In draft mode each section row hands the whole familyDetailAll
 * to FamilyReportAddActivity, and onActivityResult takes back the edited copy. save then stores it
 * locally or submits it, and onHttpSuccess handles both the fetched report and the submit reply.
 */
package com.brirador.wygljava.activity.familyRelationsReport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.familyReport.FamilyReportAbout;
import com.brirador.wygljava.agent.data.bean.familyReport.FamilyReportAbout_Sql;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailAll;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailInvestmentFamilyE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailInvestmentMeE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobCompeteE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobFamilyE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobMeE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FragmentHelper;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.familyRelationsReport.FamilyReportAddFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 信息申报的添加和详情
 */

public class FamilyReportDetailActivity extends BaseActionBarActivity {
    private HomeTitleBar titleBar;
    /**
     * Local draft store. It is created in initData, not initView, so the title-bar delete handler
     * only works because it runs on a later click.
     */
    private FamilyReportAbout_Sql bllOff;
    private TextView txvTitle;
    private LinearLayout lylt_investment_me0;
    private LinearLayout lylt_investment_family0;
    private LinearLayout lylt_job_me0;
    private LinearLayout lylt_job_family0;
    private LinearLayout lylt_jobcompete0;
    private TextView tv_job_me;
    private TextView tv_jobcompete;
    private TextView tv_job_family;
    private TextView tv_investment_me;
    private TextView tv_investment_family;
    private TextView tv_job_me_arrow;
    private TextView tv_jobcompete_arrow;
    private TextView tv_job_family_arrow;
    private TextView tv_investment_me_arrow;
    private TextView tv_investment_family_arrow;
    private FrameLayout content_job_me;
    private FrameLayout content_job_compete;
    private FrameLayout content_job_family;
    private FrameLayout content_investment_me;
    private FrameLayout content_investment_family;
    private ScrollView scroll_view;
    private TextView tv_name;
    private TextView tv_date;
    private TextView tv_company;


    // 1：本地草稿（按GUID读取），2：查看已提交（按ID从服务器获取）
    private int TYPE = 1;
    /**
     * Only set in mode 2. It stays 0 when the "ID" extra is missing, and runGetFollowData then
     * sends "0".
     */
    private Long id = 0L;
    /**
     * Only set in mode 1, from the "GUID" extra. It stays null for a brand-new draft and is not
     * updated when save assigns familyDetailAll.GUID.
     */
    private String GUID = null;
    /**
     * Reused for every response. Its fields are only overwritten in the branches of onHttpSuccess
     * that set them, so an unmatched response code with non-null records leaves the previous Code
     * and Summary in place.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Working model for the whole screen. It is replaced as a whole by a loaded draft, a server
     * reply or the copy returned from FamilyReportAddActivity, so no other reference to it stays
     * current.
     */
    private FamilyDetailAll familyDetailAll = new FamilyDetailAll();
    private TextView txvSubmit;
    private TextView txvStore;


    /*****************************************************
     * 生命周期
     *****************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_familyreport_add_and_detail);

        initView();
        initData();
    }


    /**
     * view信息设置
     */
    private void initView() {
        // A missing extra defaults to draft mode. Any value other than 1 takes the read-only
        // branch in initData, though only 2 reads an ID.
        TYPE = getIntent().getIntExtra("TYPE", 1);
        if (TYPE == 1) {
            GUID = getIntent().getStringExtra("GUID");
        } else if (TYPE == 2) {
            id = getIntent().getLongExtra("ID", 0);
        }

        titleBar = findViewById(R.id.hometitle);
        titleBar.setCenterTitle("信息申报");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        // Delete button handler, made visible only in draft mode. Removing the draft returns
        // RESULT_OK so the caller can refresh; otherwise the store's Summary is shown and the
        // screen stays open.
        titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                ReturnCodeE returnCodeEs = bllOff.delete(GUID);
                if (returnCodeEs.Code > 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toastShow(returnCodeEs.Summary, Toast.LENGTH_SHORT);
                }

            }
        });
        txvTitle = findViewById(R.id.txvTitle);
        lylt_investment_me0 = findViewById(R.id.lylt_investment_me0);
        lylt_investment_family0 = findViewById(R.id.lylt_investment_family0);
        lylt_job_me0 = findViewById(R.id.lylt_job_me0);
        lylt_job_family0 = findViewById(R.id.lylt_job_family0);
        lylt_jobcompete0 = findViewById(R.id.lylt_jobcompete0);

        tv_job_me = findViewById(R.id.tv_job_me);
        tv_jobcompete = findViewById(R.id.tv_jobcompete);
        tv_job_family = findViewById(R.id.tv_job_family);
        tv_investment_me = findViewById(R.id.tv_investment_me);
        tv_investment_family = findViewById(R.id.tv_investment_family);

        tv_job_me_arrow = findViewById(R.id.tv_job_me_arrow);
        tv_jobcompete_arrow = findViewById(R.id.tv_jobcompete_arrow);
        tv_job_family_arrow = findViewById(R.id.tv_job_family_arrow);
        tv_investment_me_arrow = findViewById(R.id.tv_investment_me_arrow);
        tv_investment_family_arrow = findViewById(R.id.tv_investment_family_arrow);

        content_job_me = findViewById(R.id.content_job_me);
        content_job_compete = findViewById(R.id.content_job_compete);
        content_job_family = findViewById(R.id.content_job_family);

        content_investment_me = findViewById(R.id.content_investment_me);
        content_investment_family = findViewById(R.id.content_investment_family);
        scroll_view = findViewById(R.id.scroll_view);

        tv_name = findViewById(R.id.tv_name);
        tv_date = findViewById(R.id.tv_date);
        tv_company = findViewById(R.id.tv_company);

        // Keeps the form opened at its top.
        scroll_view.smoothScrollTo(0, 0);


        txvSubmit = findViewById(R.id.txvSubmit);
        txvStore = findViewById(R.id.txvStore);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        bllOff = new FamilyReportAbout_Sql(this);
        if (TYPE == 1) {
            titleBar.setRightBtnVisibleBC(View.VISIBLE);
            titleBar.setRightBtnBCText("删除");
            txvTitle.setVisibility(View.VISIBLE);

            // A new draft's header shows the current user, today's date and department. For an
            // existing draft, bindData below overwrites these with the stored values.
            tv_name.setText(LocalStoreSingleton.getInstance().getUserName());
            tv_date.setText(DataUtils.getNowToFormatShort());
            tv_company.setText(LocalStoreSingleton.getInstance().getDepartmentName());


            // Seeds each of the five section lists with one blank entry, so a new draft starts
            // with one row per section. A loaded draft replaces the whole model, seeds included.
            familyDetailAll.personalInvestList.add(new FamilyDetailInvestmentMeE());
            familyDetailAll.personalOutOfficeList.add(new FamilyDetailJobMeE());
            familyDetailAll.familyOutOfficeList.add(new FamilyDetailJobCompeteE());
            familyDetailAll.familyInOfficeList.add(new FamilyDetailJobFamilyE());
            familyDetailAll.familyInvestList.add(new FamilyDetailInvestmentFamilyE());

            if (!TextUtils.isEmpty(GUID)) {
                //如果是草稿打开
                FamilyDetailAll all = bllOff.read(GUID);
                if (all != null) {
                    familyDetailAll = all;
                }
                bindData();
            }


        } else {
            // Read-only styling: section titles take the main colour, and the arrows and both
            // action buttons are hidden, since no click listeners are attached in this mode.
            titleBar.setRightBtnVisibleBC(View.GONE);
            txvTitle.setVisibility(View.GONE);

            tv_job_me.setTextColor(getResources().getColor(R.color.MainColor));
            tv_jobcompete.setTextColor(getResources().getColor(R.color.MainColor));
            tv_job_family.setTextColor(getResources().getColor(R.color.MainColor));
            tv_investment_me.setTextColor(getResources().getColor(R.color.MainColor));
            tv_investment_family.setTextColor(getResources().getColor(R.color.MainColor));

            tv_job_me_arrow.setVisibility(View.GONE);
            tv_jobcompete_arrow.setVisibility(View.GONE);
            tv_job_family_arrow.setVisibility(View.GONE);
            tv_investment_me_arrow.setVisibility(View.GONE);
            tv_investment_family_arrow.setVisibility(View.GONE);


            txvSubmit.setVisibility(View.GONE);
            txvStore.setVisibility(View.GONE);

            // The view is filled later, when onHttpSuccess handles the reply.
            runGetFollowData();
        }

    }

    //获取申报详情
    private void runGetFollowData() {
        // The loading dialog is only dismissed here in onHttpSuccess's error path. Replies are
        // told apart there by request code.
        showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean<>();
        FamilyReportAbout about = new FamilyReportAbout();
        bean.t = about;
        // The numeric ID goes as a decimal string, for example 42L becomes "42".
        bean.Data = about.getDataDetail(id + "");
        mHttpTask.doRequest(bean);
    }


    //提交申报
    private void runAddData() {
        showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean<>();
        FamilyReportAbout about = new FamilyReportAbout();
        bean.t = about;
        // Sends the whole model, including the creator and department fields that save stamped
        // before the confirm dialog.
        bean.Data = about.SaveDataDetail(familyDetailAll);
        mHttpTask.doRequest(bean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Section rows only open the editor in draft mode. onResume runs on every return to the
        // screen, and each setOnClickListener call replaces the previous listener, so handlers do
        // not pile up.
        if (TYPE == 1) {
            lylt_investment_me0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // ISNEEDSAVE carries the screen mode, always 1 inside this branch, and TYPE
                    // picks the section. The same section numbers (1 and 2 investment, 3 to 5 job)
                    // are used by preview.
                    intent.putExtra("ISNEEDSAVE", TYPE);
                    intent.putExtra("TYPE", 1);
                    // The whole model goes as a serializable extra. The child returns its edited
                    // copy under "DATA" with request code 99, which onActivityResult reads.
                    intent.putExtra("DATA", familyDetailAll);
                    intent.setClass(FamilyReportDetailActivity.this, FamilyReportAddActivity.class);
                    startActivityForResult(intent, 99);
                }
            });
            lylt_investment_family0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("ISNEEDSAVE", TYPE);
                    intent.putExtra("TYPE", 2);
                    intent.putExtra("DATA", familyDetailAll);
                    intent.setClass(FamilyReportDetailActivity.this, FamilyReportAddActivity.class);
                    startActivityForResult(intent, 99);
                }
            });
            lylt_job_me0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("ISNEEDSAVE", TYPE);
                    intent.putExtra("TYPE", 3);
                    intent.putExtra("DATA", familyDetailAll);
                    intent.setClass(FamilyReportDetailActivity.this, FamilyReportAddActivity.class);
                    startActivityForResult(intent, 99);
                }
            });
            lylt_job_family0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("ISNEEDSAVE", TYPE);
                    intent.putExtra("TYPE", 5);
                    intent.putExtra("DATA", familyDetailAll);
                    intent.setClass(FamilyReportDetailActivity.this, FamilyReportAddActivity.class);
                    startActivityForResult(intent, 99);
                }
            });
            lylt_jobcompete0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("ISNEEDSAVE", TYPE);
                    intent.putExtra("TYPE", 4);
                    intent.putExtra("DATA", familyDetailAll);
                    intent.setClass(FamilyReportDetailActivity.this, FamilyReportAddActivity.class);
                    startActivityForResult(intent, 99);
                }
            });
        }


        // Submit and store listeners are attached in both modes, but both buttons are hidden in
        // read-only mode.
        txvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(true);
            }
        });

        txvStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(false);
            }
        });
    }

    /**
     * Stamps creator, department and date before branching, so local drafts and submitted reports
     * carry the same header. Integer.valueOf throws NumberFormatException if the stored department
     * ID is not a plain integer.
     */
    private void save(boolean isUpDate) {

        familyDetailAll.CreateUserID = LocalStoreSingleton.getInstance().getUserId();
        familyDetailAll.CreateUserName = LocalStoreSingleton.getInstance().getUserName();

        familyDetailAll.DepartmentName = LocalStoreSingleton.getInstance().getDepartmentName();
        familyDetailAll.DepartmentID = Integer.valueOf(LocalStoreSingleton.getInstance().getDepartmentID());
        familyDetailAll.CreateDateTime = DataUtils.getNowToFormatShort();

        if (isUpDate) {
            // Submission waits for the confirm dialog. Cancel does nothing, but the stamped header
            // fields stay on the model.
            showConfirmDialog("提醒", "提交后将不可修改，确定要提交吗？", "确定", "取消", false, new OnDialogListener() {
                @Override
                public void confirm() {
                    runAddData();
                }

                @Override
                public void cancel() {

                }
            });

        } else {
            // Local-save path. The record keeps an existing GUID or gets a new random UUID. Each
            // row then gets its own GUID and a DetailGUID pointing to the record. For example, a
            // new draft with one row in each of the five lists ends up with six fresh UUIDs.
            familyDetailAll.GUID = getGUID(familyDetailAll.GUID);
            // Each list is null-checked on its own because a model loaded from the store may lack
            // some lists.
            if (familyDetailAll.personalOutOfficeList != null) {
                for (FamilyDetailJobMeE personalOutOffice : familyDetailAll.personalOutOfficeList) {
                    personalOutOffice.GUID = getGUID(personalOutOffice.GUID);
                    personalOutOffice.DetailGUID = familyDetailAll.GUID;
                }
            }

            if (familyDetailAll.personalInvestList != null) {
                for (FamilyDetailInvestmentMeE personalInvestment : familyDetailAll.personalInvestList) {
                    personalInvestment.GUID = getGUID(personalInvestment.GUID);
                    personalInvestment.DetailGUID = familyDetailAll.GUID;
                }
            }
            if (familyDetailAll.familyInOfficeList != null) {
                for (FamilyDetailJobFamilyE familyMember : familyDetailAll.familyInOfficeList) {
                    familyMember.GUID = getGUID(familyMember.GUID);
                    familyMember.DetailGUID = familyDetailAll.GUID;
                }
            }
            if (familyDetailAll.familyInvestList != null) {
                for (FamilyDetailInvestmentFamilyE familyInvestment : familyDetailAll.familyInvestList) {
                    familyInvestment.GUID = getGUID(familyInvestment.GUID);
                    familyInvestment.DetailGUID = familyDetailAll.GUID;
                }
            }

            if (familyDetailAll.familyOutOfficeList != null) {
                for (FamilyDetailJobCompeteE familyOutside : familyDetailAll.familyOutOfficeList) {
                    familyOutside.GUID = getGUID(familyOutside.GUID);
                    familyOutside.DetailGUID = familyDetailAll.GUID;
                }
            }


            ReturnCodeE returnCodeEs = bllOff.save(familyDetailAll);
            // A failed local save shows its Summary and keeps the screen open; only a successful
            // save closes it with RESULT_OK.
            toastShow(returnCodeEs.Code > 0 ? "暂存成功" : returnCodeEs.Summary, Toast.LENGTH_SHORT);

            if (returnCodeEs.Code > 0) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Null or empty gives a new random UUID, and anything else is returned unchanged. Saving the
     * same draft twice therefore keeps its record and row keys stable.
     */
    private String getGUID(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return UUID.randomUUID().toString();
        }
        return guid;
    }


    /*****************************************************
     * 服务器接口请求返回
     *****************************************************/
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String requestCode) {
        super.onHttpSuccess(responseData, requestCode);
        // "-999" means a server error and "0000" means success, setting Code 1. Any other code
        // only marks a failure (-998, "没有记录") when records is null. equals is called on
        // NWRespCode, so a null code throws here.
        if (responseData.NWRespCode.equals("-999")) {
            // 服务器异常情况
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else {
            if (responseData.records == null) {
                rc.Code = -998;
                rc.Summary = "没有记录";
            }
        }

        // 错误时的提示
        if (rc.Code <= 0) {
            // On failure the dialog is dismissed and neither request's success handling runs.
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }

        // Reply to the detail fetch. Only the first element of Record is used, parsed by fastjson
        // from its toString text. A null or empty list gives an empty model, so the header and
        // previews still render blank.
        if (requestCode.equals("OA_getFamilyRelationByID")) {
            List list = responseData.Record;

            if (list != null && !list.isEmpty()) {
                familyDetailAll = JSON.parseObject(list.get(0).toString(), FamilyDetailAll.class);
            } else {
                familyDetailAll = new FamilyDetailAll();
            }
            // Header binding comes first, then preview builds the five fragments from the same
            // freshly parsed model.
            bindData();
            preview();
        }
        // Reply to the submit. The local draft is removed by the GUID this screen was opened with,
        // and RESULT_OK tells the caller to refresh.
        if (requestCode.equals("OA_addFamilyRelation")) {
            toastShow("提交成功", Toast.LENGTH_SHORT);
            bllOff.delete(GUID);
            setResult(RESULT_OK);
            finish();
        }
    }

    private void bindData() {
        tv_name.setText(familyDetailAll.CreateUserName);
        // The stored date string is reformatted through DataUtils.getDateTimeFormatShort, not
        // shown as stored.
        tv_date.setText(DataUtils.getDateTimeFormatShort(familyDetailAll.CreateDateTime));
        tv_company.setText(familyDetailAll.DepartmentName);
    }

    private void preview() {
        // One preview per container, using the same section numbers the draft-mode click handlers
        // send: 3 to 5 for job sections, 1 and 2 for investments. TYPE is passed through as
        // ISNEEDSAVE.
        initPreview(content_job_me, TYPE, 3, familyDetailAll);
        initPreview(content_job_compete, TYPE, 4, familyDetailAll);
        initPreview(content_job_family, TYPE, 5, familyDetailAll);

        initPreview(content_investment_me, TYPE, 1, familyDetailAll);
        initPreview(content_investment_family, TYPE, 2, familyDetailAll);
    }

    /**
     * The familyDetailAll parameter shadows the field. Callers pass the field itself, so every
     * preview shares one model.
     */
    private void initPreview(FrameLayout content, int ISNEEDSAVE, int type, FamilyDetailAll familyDetailAll) {
        // Each preview is a disabled FamilyReportAddFragment, wrapped in a one-element list.
        // FragmentHelper shows index 0 of that list inside the given container.
        FamilyReportAddFragment fragment = new FamilyReportAddFragment();
        fragment.setData(ISNEEDSAVE, type, familyDetailAll, true);
        fragment.setEnable(false);
        List<Fragment> mFragmentArrays = new ArrayList<>();
        mFragmentArrays.add(fragment);
        new FragmentHelper(this, content, mFragmentArrays, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 99 with RESULT_OK replaces the model, and it expects the result intent to
        // carry "DATA". A cancelled editor leaves the current model untouched. The header text is
        // not rebound here.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            familyDetailAll = (FamilyDetailAll) data.getSerializableExtra("DATA");
        }
    }
}
