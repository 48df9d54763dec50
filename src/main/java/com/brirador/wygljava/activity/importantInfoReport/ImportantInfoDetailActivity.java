/*
 * Shows one important-information report and its tracking entries, identified by the long ID
 * extra, which is 0 when absent. Creating the screen binds the views and sends two requests at
 * once, one for the report and one for its tracking list. Their answers, and those of later
 * requests, all come back through onHttpSuccess and are told apart by appCode. The report fills
 * the header fields through initData, and the list refreshes the adapter. Tapping the
 * tracking-entry row sends a further request, and one answer branch opens a web form; onResume
 * attaches the click handlers each time the screen resumes.
 */
package com.brirador.wygljava.activity.importantInfoReport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.ImportantDetailInfoListAdapter;
import com.brirador.wygljava.agent.data.bean.importantInfoReport.BImportantInfoAbout;
import com.brirador.wygljava.agent.data.bean.system.B_GetToken;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.importantInfoReport.ImportantDetailInfoE;
import com.brirador.wygljava.agent.data.entity.importantInfoReport.ImportantDetailListInfoE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ImportantInfoDetailActivity extends BaseActivity {

    /**
     * Stays 0 when the intent has no ID extra. The same value feeds the detail, list and token
     * requests and the web form URL.
     */
    private long id = 0;// 获取详情的id

    /**
     * Holds the outcome of the latest response; in onHttpSuccess its Code decides whether the
     * records are handled or the summary is shown as a toast.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private HomeTitleBar titleBar;
    private ScrollView scroll_view;
    private TextView tv_projectName;// 项目名称

    private View llInformationType;
    private TextView tv_informationType;// 信息类型
    private TextView tv_eventType;// 事件类型
    private TextView tv_happen_time;// 发生时间
    private TextView tv_happen_address;// 发生地点
    private TextView tv_writeLaterOrUnderrported; // 补报/漏报
    private TextView tv_more_info;// 更多信息
    private LinearLayout lylt_next; // 跟踪录入

    private FullSizeListView lv_data; // 跟踪列表
    /**
     * Starts empty, so a more-info tap before the report arrives passes an empty entity. It is
     * replaced as a whole when the report is parsed.
     */
    private ImportantDetailInfoE importantDetailInfoE = new ImportantDetailInfoE();
    /**
     * The initial list given to the adapter; later responses replace this field instead of filling
     * it in place.
     */
    private List<ImportantDetailListInfoE> listInfoEs = new ArrayList<>();
    private ImportantDetailInfoListAdapter adapter;
    private String token = "";
    private TextView tv_reason;//补报漏报原因
    private TextView tv_mark;//备注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_importantinforeport_detail);
        initView();
    }

    private void initView() {
        id = getIntent().getLongExtra("ID", 0);

        titleBar = (HomeTitleBar) findViewById(R.id.hometitle);
        titleBar.setCenterTitle("信息详情");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        tv_projectName = (TextView) findViewById(R.id.tv_projectName);// 项目名称
        tv_informationType = (TextView) findViewById(R.id.tv_informationType);// 信息类型
        tv_eventType = (TextView) findViewById(R.id.tv_eventType);// 事件类型
        tv_happen_time = (TextView) findViewById(R.id.tv_happen_time);// 发生时间
        tv_happen_address = (TextView) findViewById(R.id.tv_happen_address);// 发生地点
        tv_writeLaterOrUnderrported = (TextView) findViewById(R.id.tv_writeLaterOrUnderrported); // 补报/漏报
        tv_more_info = (TextView) findViewById(R.id.tv_more_info);// 更多信息
        lylt_next = (LinearLayout) findViewById(R.id.lylt_next); // 跟踪录入

        lv_data = (FullSizeListView) findViewById(R.id.lv_data); // 跟踪列表

        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_mark = (TextView) findViewById(R.id.tv_mark);
        scroll_view.smoothScrollTo(0, 0);// 滚动到最上

        // The adapter must exist before the requests go out, because the list response calls
        // updateListActivity on it.
        adapter = new ImportantDetailInfoListAdapter(this, listInfoEs);
        lv_data.setAdapter(adapter);
        // 请求网络
        runGetImportantInfoAboutDetail(true);
        runGetImportantInfoAboutDetailList(true);

        // The information-type row is always hidden here, although initData still fills its text.
        llInformationType = findViewById(R.id.ll_information_type);
        llInformationType.setVisibility(View.GONE);
    }

    private void initData() {
        // A trackOver value of 2 hides the tracking-entry row; any other value shows it.
        if (importantDetailInfoE.trackOver == 2) {
            lylt_next.setVisibility(View.GONE);
        } else {
            lylt_next.setVisibility(View.VISIBLE);
        }

        // The report's Title replaces the fixed title set in initView.
        titleBar.setCenterTitle(importantDetailInfoE.Title);
        tv_projectName.setText(importantDetailInfoE.projectName);
        tv_informationType.setText(importantDetailInfoE.informationTypeName);
        tv_eventType.setText(importantDetailInfoE.eventTypeName);
        tv_happen_time.setText(importantDetailInfoE.happenDate);
        tv_happen_address.setText(importantDetailInfoE.happenplace);
        tv_writeLaterOrUnderrported.setText(importantDetailInfoE.lateOrUnderreportedNameMobile);
        tv_reason.setText(importantDetailInfoE.lateOrUnderreportedReason);
        tv_mark.setText(importantDetailInfoE.resultsDescribe);
    }

    /**
     * 获取信息详情
     */
    private void runGetImportantInfoAboutDetail(boolean IsShowLoading) {
        if (IsShowLoading) {
            showLoadingMessage();
        }

        BaseRequestBean request = new BaseRequestBean();
        BImportantInfoAbout bImportantInfoAbout = new BImportantInfoAbout();
        request.t = bImportantInfoAbout;
        request.Data = bImportantInfoAbout.getInfoDetailData(id);
        mHttpTask.doRequest(request);
    }

    /**
     * 信息详情-》跟踪列表
     */
    private void runGetImportantInfoAboutDetailList(boolean IsShowLoading) {
        if (IsShowLoading) {
            showLoadingMessage();
        }

        BaseRequestBean request = new BaseRequestBean();
        BImportantInfoAbout bImportantInfoAbout = new BImportantInfoAbout();
        request.t = bImportantInfoAbout;
        request.Data = bImportantInfoAbout.getInfoDetailDataList(id);
        mHttpTask.doRequest(request);
    }

    /**
     * 跟踪录入
     */
    private void runGetFollowData() {
        showLoadingMessage();
        BaseRequestBean request = new BaseRequestBean();
        BImportantInfoAbout bImportantInfoAbout = new BImportantInfoAbout();
        request.t = bImportantInfoAbout;
        request.Data = bImportantInfoAbout.GetFollowData();
        mHttpTask.doRequest(request);
    }


    /**
     * 获取 token
     */
    private void runGetToken() {
        showLoadingMessage();
        BaseRequestBean request = new BaseRequestBean();
        B_GetToken bToken = new B_GetToken();
        request.t = bToken;
        request.Data = bToken.getToken(id);
        mHttpTask.doRequest(request);
    }

    /**
     * Listeners are attached here instead of in initView, so they are set again every time the
     * screen resumes. A more-info tap passes whichever report is loaded at that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();

        tv_more_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImportantInfoDetailActivity.this, ImportantInfoDetailMoreActivity.class);
                intent.putExtra("ImportantDetailInfoE", importantDetailInfoE);
                startActivity(intent);
            }
        });

        lylt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跟踪录入
                runGetFollowData();
            }
        });


    }

    @Override
    public void onHttpSuccess(BaseResponseData responseRrror, String appCode) {
        super.onHttpSuccess(responseRrror, appCode);

        // Maps the response status onto rc: "-999" gives -999, "0000" gives 1, and a null records
        // field with any other status gives -998.
        if (responseRrror.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseRrror.NWErrMsg;
        } else if (responseRrror.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseRrror.NWErrMsg;
        } else if (responseRrror.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        }
        // Only a positive code leads to record handling, which by the mapping above is the "0000"
        // status. Each appCode branch below is checked on its own.
        if (rc.Code > 0) {
            if (appCode.equals("OA_getImportantMessageByID")) {
                List<Object> list = responseRrror.Record;
                List<ImportantDetailInfoE> mImportantDetailInfoE = new ArrayList<ImportantDetailInfoE>();
                if (list != null && !list.isEmpty()) {
                    // 单体 id
                    importantDetailInfoE = JSON.parseObject(list.get(0).toString(), ImportantDetailInfoE.class);
                    initData();// 详情赋值
                } else {
                    toastShow("数据为空", 0);
                }
            }

            if (appCode.equals("OA_getImportantMessageTrackByPage")) {
                List<Object> list = responseRrror.Record;
                List<ImportantDetailListInfoE> mImportantDetailListInfoEs = new ArrayList<ImportantDetailListInfoE>();
                if (list != null && !list.isEmpty()) {
                    // The whole record list is parsed from its string form. A null or empty list
                    // becomes an empty list, so the adapter is cleared and does not keep old rows.
                    listInfoEs = JSON.parseArray(list.toString(), ImportantDetailListInfoE.class);
                } else {
                    listInfoEs = new ArrayList<ImportantDetailListInfoE>();
                }
                adapter.updateListActivity(listInfoEs);
            }

            if (appCode.equals("OA_getWfBusinessBpmByBusinessCode")) {
                List<Object> list = responseRrror.Record;
                BImportantInfoAbout bImportantInfoAbout = new BImportantInfoAbout();
                if (list != null && !list.isEmpty()) {
                    bImportantInfoAbout = JSON.parseObject(list.get(0).toString(), BImportantInfoAbout.class);
                    Intent intent = new Intent(ImportantInfoDetailActivity.this, WebViewActivity.class);
                    // Example: path P, bpmName N and id 12 give
                    // P/BPMSite/Forms/Post.aspx?pn=N&imid=12, and MenuUtils.getParam's result for
                    // that string is appended.
                    String s = bImportantInfoAbout.path + "/BPMSite/Forms/Post.aspx?pn=" + bImportantInfoAbout.bpmName + "&imid=" + id;
                    intent.putExtra("matterUrl", s
                            + MenuUtils.getParam(s));
                    intent.putExtra("matterTitle", bImportantInfoAbout.businessName);
                    startActivity(intent);
                } else {
                    toastShow("数据为空", 0);
                }
            }

            // A token reply stores GenToken and then sends the follow-up request.
            if (appCode.equals("2550")) {
                List<Object> list = responseRrror.Record;
                B_GetToken b_GetToken = new B_GetToken();
                if (list != null && !list.isEmpty()) {
                    b_GetToken = JSON.parseObject(list.get(0).toString(), B_GetToken.class);
                    token = b_GetToken.GenToken;
                    runGetFollowData();
                } else {
                    toastShow("数据为空", 0);
                }
            }

        } else {
            // Failure statuses show rc.Summary as a toast (the fixed no-records text in the -998
            // case) and dismiss the dialog.
            toastShow(rc.Summary, 0);
            dialogDismiss();
        }


    }
}
