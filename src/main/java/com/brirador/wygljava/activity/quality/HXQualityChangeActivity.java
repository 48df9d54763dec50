/*
 * Lists the rectification items of one plan detail, chosen by the "ID" intent extra, from the
 * local quality-plan store, and lets the user tick items and submit them as improved. Pages come
 * from GetPlanDetailIsRevise and are appended to changeListall, which the adapter shows; pull-up
 * fetches the next page while isMore holds, and pull-down resets paging and selection and reloads
 * from page 0. Selection lives in each item's isNeedupLoad flag, and checkCount, the select-all
 * icon and lstSelect are recomputed after every change. A successful submit, either a local code
 * above 0 or web code "6127" with "0000", triggers the same reset-and-reload as a pull-down.
 */
package com.brirador.wygljava.activity.quality;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.HXQualityChangeListAdapter;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityChange;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 规范检查--待整改列表
 */

public class HXQualityChangeActivity extends BaseActivity {
    private ImageView img_check;                        //全选按钮
    private LinearLayout all_check_LL;                  //全选整个布局
    private Hx_B_QualityPlan_Sql bSql;
    private HomeTitleBar homeTitleBar;
    private PullToRefreshListView lsvChange;
    private TextView upLoadtv;                      // 提交整改

    private int PageSize = LocalStoreSingleton.Fetch_PageSize;
    /**
     * Zero-based page number: increased by pull-up and reset to 0 by pull-down.
     */
    private int PageIndex = 0;
    private int ID;                              //  plandeatilid  计划详细id
    private TextView changeNumText;      //任务数量
    private List<HX_B_QualityChange> changeListall = new ArrayList<>();
    private HXQualityChangeListAdapter hxQualityChangeListAdapter;
    /**
     * Ticked items whose IsImprove is 0. It is rebuilt from changeListall after every selection
     * change and is what gets submitted.
     */
    private List<HX_B_QualityChange> lstSelect = new ArrayList<>();
    private Boolean isAllCheck = false;         //是否全选
    /**
     * Number of ticked items, kept in step by the select-all handler and onItemCheckChanged. The
     * submit button refuses to run while it is 0.
     */
    private int checkCount = 0;
    private int changeNum = 0;
    /**
     * Set to false once a page comes back shorter than PageSize, which stops further pull-up
     * loads.
     */
    private boolean isMore = true;
    /**
     * Carries the code and summary of store calls. It is replaced by the result of
     * setPlanDetailIsImprove.
     */
    private ReturnCodeE rc = new ReturnCodeE();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_hx_quality_change);
        bSql=Hx_B_QualityPlan_Sql.getInstance(this);
        initView();
    }

    void initView() {
        // A missing "ID" extra yields the -99 default, and the screen is finished.
        ID = getIntent().getIntExtra("ID", -99);
        if (ID == -99) {
            finish();
        }

        homeTitleBar = (HomeTitleBar) findViewById(R.id.title_lay);
        homeTitleBar.setCenterTitle(LocalStoreSingleton.getInstance().getPrecinctName());
        homeTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        homeTitleBar.setCenterTitle("整改列表");

        upLoadtv = (TextView) findViewById(R.id.upLoadtv);
        changeNumText = (TextView) findViewById(R.id.changeNum);
        img_check = (ImageView) findViewById(R.id.img_check);
        all_check_LL = (LinearLayout) findViewById(R.id.all_check_LL);
        lsvChange = (PullToRefreshListView) findViewById(R.id.lsvChange);
        // BOTH enables pull-down refresh and pull-up paging, and each gets its own label on its
        // loading layout.
        lsvChange.setMode(PullToRefreshBase.Mode.BOTH);
        lsvChange.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lsvChange.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");

        // The adapter is given changeListall itself, so appending to or clearing that list changes
        // what is shown once update is called.
        hxQualityChangeListAdapter = new HXQualityChangeListAdapter(this, mHttpTask, changeListall);
        lsvChange.setAdapter(hxQualityChangeListAdapter);

        runRunnable(true);
    }

    /**
     * Reads one page synchronously from the store at the current PageIndex and appends it.
     * Example: with PageSize 20, 20 rows keep isMore true, while 7 rows set it false. An empty
     * page leaves the list and count text untouched and only shows a toast.
     */
    void runRunnable(boolean showLoading) {
        if (showLoading) showLoadingMessage();
        //  plandeatilid  计划详细id
        List<HX_B_QualityChange> temp = bSql.GetPlanDetailIsRevise(ID, PageSize, PageIndex, rc);

        if (temp.size() < PageSize) {
            isMore = false;
        } else {
            isMore = true;
        }
        if (temp.size() == 0) {
            toastShow("无数据", Toast.LENGTH_SHORT);
        } else {
            changeListall.addAll(temp);
            changeNumText.setText("(" + changeListall.size() + ")");
            hxQualityChangeListAdapter.update(changeListall);
        }
        // Called in both branches, so the loading state and the pull indicator are always closed.
        onHttpFinish();
    }

    void runRunnableUpload() {
        showLoadingMessage();
        // rc goes in and is replaced by the returned code; a Code above 0 counts as success.
        rc = bSql.setPlanDetailIsImprove(lstSelect, rc);

        if (rc.Code > 0) {

            // Reloads from page 0 so the list matches the store after the submit and the selection
            // starts empty.
            getListViewOnRefreshListener().onPullDownToRefresh(lsvChange);
        } else {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
        }
        onHttpFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached on each resume rather than once in onCreate.
        lsvChange.setOnRefreshListener(getListViewOnRefreshListener());
        upLoadtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCount == 0) {
                    toastShow("请选择提交项目", Toast.LENGTH_SHORT);
                } else {
                    runRunnableUpload();
                }
            }
        });

        all_check_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all toggle: turning it off unticks every item. Turning it on ticks and
                // counts only items with IsImprove 0, so items already improved never enter
                // checkCount.
                if (isAllCheck) {

                    for (int i = 0; i < changeListall.size(); i++) {
                        changeListall.get(i).isNeedupLoad = false;
                    }
                    isAllCheck = false;
                    img_check.setImageResource(R.drawable.service_chooseuser_checkbox_off);
                    checkCount = 0;

                } else {
                    checkCount = 0;
                    for (int i = 0; i < changeListall.size(); i++) {
                        if (changeListall.get(i).IsImprove == 0) {
                            changeListall.get(i).isNeedupLoad = true;
                            checkCount = checkCount + 1;
                        }

                    }
                    isAllCheck = true;
                    img_check.setImageResource(R.drawable.service_chooseuser_checkbox_on);
                }
                // lstSelect is rebuilt from the flags rather than edited, so it always matches the
                // list after the toggle.
                lstSelect.clear();

                for (HX_B_QualityChange model : changeListall) {
                    if (model.isNeedupLoad == true && model.IsImprove == 0) {
                        lstSelect.add(model);
                    }
                }
                hxQualityChangeListAdapter.update(changeListall);
                upLoadtv.setText("提交(" + checkCount + ")");
            }
        });

        hxQualityChangeListAdapter.setOnItemClickListener(new HXQualityChangeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onCheckChanged(ImageView view, int position) {
                onItemCheckChanged(view, position);
            }
        });
    }

    /**
     * Builds a fresh listener on each call. It touches only activity fields, so runRunnableUpload
     * and onHttpSuccess can call onPullDownToRefresh on a new instance directly.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> getListViewOnRefreshListener() {

        return new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page, list, select-all state and counter are all reset before reloading, so
                // ticks from the old list do not survive.
                PageIndex = 0;
                changeListall.clear();
                isAllCheck = false;
                checkCount = 0;
                img_check.setImageResource(R.drawable.service_chooseuser_checkbox_off);
                upLoadtv.setText("提交(" + checkCount + ")");
                runRunnable(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is read only when the last one was full. Otherwise the indicator
                // is closed after 500 ms, with a toast.
                if (isMore) {
                    PageIndex++;
                    runRunnable(false);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lsvChange.onRefreshComplete();
                            toastShow("无数据", Toast.LENGTH_SHORT);
                        }
                    }, 500);
                }
            }

        };
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // The pull indicator is closed 500 ms later through mHandler rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lsvChange.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String WebServiceCode) {
        super.onHttpSuccess(result, WebServiceCode);
        // "6126" delivers a page of records over the web, handled with the same paging rule and
        // append as runRunnable.
        if (WebServiceCode.equals("6126")) {

            List<HX_B_QualityChange> temp = result.records;

            if (temp.size() < PageSize) {
                isMore = false;
            } else {
                isMore = true;
            }
            if (temp.size() == 0) {
                toastShow("无数据", Toast.LENGTH_SHORT);
            } else {
                changeListall.addAll(temp);
                changeNumText.setText("(" + changeListall.size() + ")");
                hxQualityChangeListAdapter.update(changeListall);
            }
        }

        if (WebServiceCode.equals("6127")) {
            // "0000" in NWRespCode means success; any other code shows NWErrMsg instead.
            if (result.NWRespCode.equals("0000")) {
                toastShow("上传成功", Toast.LENGTH_SHORT);
                //重新请求数据
                getListViewOnRefreshListener().onPullDownToRefresh(lsvChange);


            } else {
                toastShow("处理失败:" + result.NWErrMsg, Toast.LENGTH_LONG);
            }
        }
    }

    //选择操作
    private void onItemCheckChanged(ImageView view, int index) {
        //已提交 不作处理
        if (changeListall.get(index).IsImprove == 1) {
            return;
        }

        //查询被选中
        if (changeListall.get(index).isNeedupLoad) {
            // Toggles the tapped item's flag and moves checkCount by one to match.
            changeListall.get(index).isNeedupLoad = false;
            checkCount = checkCount - 1;
        } else {
            changeListall.get(index).isNeedupLoad = true;
            checkCount = checkCount + 1;
        }

        //全选
        int a = 0;
        // a counts the selectable items (IsImprove not 1), and the select-all icon is on only when
        // all of them are ticked. Example: with 5 items, 2 of them improved, a is 3. Ticking the
        // third brings checkCount to 3 and turns select-all on; unticking one drops it to 2 and
        // turns it off.
        for (HX_B_QualityChange model : changeListall) {
            if (model.IsImprove != 1) {
                a = a + 1;
            }
        }
        if (checkCount == a) {
            isAllCheck = true;
            img_check.setImageResource(R.drawable.service_chooseuser_checkbox_on);
        } else {
            isAllCheck = false;
            img_check.setImageResource(R.drawable.service_chooseuser_checkbox_off);
        }

        upLoadtv.setText("提交(" + checkCount + ")");
        lstSelect.clear();

        for (HX_B_QualityChange model : changeListall) {
            if (model.isNeedupLoad == true && model.IsImprove == 0) {
                lstSelect.add(model);
            }
        }

        // Only the tapped row's checkbox view is redrawn, not the whole adapter.
        hxQualityChangeListAdapter.setCheckBoxChecked(view, changeListall.get(index).isNeedupLoad);
    }

}
