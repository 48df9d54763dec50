/*
 * Shows locally stored quality revise records in a list, lets the user sort and filter them,
 * downloads new plans and uploads finished ones. onResume wires every listener and runs
 * initDataByQuery, which reads Hx_B_QualityPlanRevise_Sql on a worker thread using ReviseStatus,
 * OrderBy, IsDelay, DateAfter and precinctID, then hands the result to the adapter on the UI
 * thread. Downloading goes through runnable, which first saves reasons and solutions synchronously
 * and then sends an asynchronous plan request; onHttpSuccess stores the records that arrive under
 * method code 6140. Uploading starts from lnlUp, and the Upload_* overrides build the records,
 * photos and request from hx_b_qualityRevisesNeedUpLoad. initListCondition must run in onCreate so
 * that the popup data and hxPopListener exist before onResume lets the toggles open popups.
 */
package com.brirador.wygljava.activity.qualityRevise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.adapter.HXQualityReviseAndReviewListViewAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseReasonAndSolution;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HxReviseUpLoad;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.Solve7PopupWindow;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuDialog;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuObejct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HXQualityCheckReviseActivity extends BaseActivityUpload {


    /**
     * Passed to runRunnableUpload; Upload_GetFileList receives it through its parameter of the
     * same name and uses it to filter photos.
     */
    private final short FILE_KIND=96;

    private ListView listView;
    private CustomToggleButton ctbOrderBy;
    private CustomToggleButton ctbCondition;
    /**
     * Sort options for popup type 0. The listener replaces this list with the popup's leftList, so
     * the last selection is shown the next time the popup opens.
     */
    private List<HxPopLeftE> onlyleftEs = new ArrayList<HxPopLeftE>();
    /**
     * Filter categories for popup type 1, each carrying its own rightEs children; the listener
     * replaces it in the same way.
     */
    private List<HxPopLeftE> leftEs = new ArrayList<HxPopLeftE>();
    /**
     * Scratch list reused while initPopDate builds leftEs; each category gets a fresh instance so
     * that categories never share children.
     */
    private List<HxPopRightE> rightEs = new ArrayList<HxPopRightE>();
    private Hx_B_QualityPlanRevise_Sql bSql;
    private LinearLayout   lnlDown,lnlUp;
    private TextView txvDownCount,txvDown, txvUp, txvUpCount;
    /**
     * Rows currently shown. The item click handler indexes into this list, so it must hold what
     * the adapter was last given.
     */
    private List<HX_B_QualityReviseAndReview> hx_b_qualityRevises = new ArrayList<>();
    /**
     * Records still waiting for upload, refilled by setBottomData. A non-empty list blocks
     * downloading; Upload_GetList and onUpload_Succ iterate it.
     */
    private List<HX_B_QualityReviseAndReview> hx_b_qualityRevisesNeedUpLoad = new ArrayList<>();
    private List<HxReviseUpLoad> hxReviseUpdate = new ArrayList<HxReviseUpLoad>();
    private Solve7PopupWindow popupWindow;
    private HxPopWindowList2View hxPopWindowList2View;
    private HxPopWindowList2View.OnHxPopListener hxPopListener;
    /**
     * 0 or 2, taken from the title menu's titleId in onActivityResult.
     */
    private int ReviseStatus=0;
    private int OrderBy=0;
    /**
     * -99 means no filter for both IsDelay and DateAfter; any other value comes from a right-hand
     * item id in the filter popup.
     */
    private int IsDelay=-99;
    private int DateAfter=-99;
    /**
     * Shared result object passed into the SQL calls and overwritten by runnable, so its Code and
     * Summary describe whichever call wrote it last.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private HXQualityReviseAndReviewListViewAdapter adapter;
    private TextView txvTopTitle;
    private LinearLayout lnlTopBack;
    private LinearLayout top_button_LL;
    private TextView empty_txt;
    /**
     * Set when sort or filter changes, so the next query scrolls back to the first row once, then
     * it is cleared.
     */
    private boolean IsToTop=false;
    private List<CornersMenuObejct> menuListItems;
    /**
     * Starts from the intent extra and is lowered by one for each uploaded record; setBottomData
     * compares local counts against it.
     */
    private int NUM=0;//可整改数据数量
    private int precinctID=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The singleton DAO must exist before any query; initView indirectly depends on it through
        // the listener and onResume.
        bSql = Hx_B_QualityPlanRevise_Sql.getInstance(this);
        setContentView(R.layout.a_hx_quality_revise);
        initView();
    }

    void initView(){
        // Both extras default to 0 when absent. With 0, NUM disables the download badge in
        // setBottomData.
        this.NUM= getIntent().getIntExtra("NUM",0);
        this.precinctID= getIntent().getIntExtra("precinctID",0);

        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        top_button_LL = (LinearLayout) findViewById(R.id.top_button_LL);
        top_button_LL.setVisibility(View.VISIBLE);

        txvDownCount = (TextView) findViewById(R.id.txvDownCount);
        empty_txt=(TextView)findViewById(R.id.empty_txt);
        txvUpCount=(TextView)findViewById(R.id.txvUpCount);
        txvDown = (TextView) findViewById(R.id.txvDown);
        txvUp = (TextView) findViewById(R.id.txvUp);
        lnlDown = (LinearLayout)findViewById(R.id.lnlDown);
        lnlUp = (LinearLayout)findViewById(R.id.lnlUp);
        txvTopTitle = (TextView)findViewById(R.id.txvTopTitle);
        txvTopTitle.setText("待整改任务");
        // The adapter starts on the same list instance as hx_b_qualityRevises; later queries swap
        // both through adapter.update.
        adapter = new HXQualityReviseAndReviewListViewAdapter(this,hx_b_qualityRevises,0);

        listView = (ListView)findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // Builds the toggle buttons and popup data; onResume attaches listeners that read
        // ctbOrderBy, ctbCondition and hxPopListener created here.
        initListCondition();

    }

    /**
     * Loads every local plan without query parameters. The adapter is updated from the worker
     * thread, and the loading dialog is closed 500 ms later through mHandler.
     */
    void initData(){
        showLoadingMessage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                hx_b_qualityRevises=bSql.GetPlanLocal(rc);
                if (null==hx_b_qualityRevises){
                    hx_b_qualityRevises=new ArrayList<HX_B_QualityReviseAndReview>();
                }
                adapter.update(hx_b_qualityRevises);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                },500);
            }
        }).start();

    }

    void initDataByQuery(){
        showLoadingMessage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sort, delay and status filtering happen in SQL. The due-window filter for
                // DateAfter is applied below in memory.
                List<HX_B_QualityReviseAndReview> queried=bSql.GetPlanLocalByQuery(rc,ReviseStatus,OrderBy,IsDelay,DateAfter,precinctID);
                if (null==queried){
                    queried=new ArrayList<HX_B_QualityReviseAndReview>();
                }
                // A final reference is required so the UI-thread Runnable can capture the result.
                final List<HX_B_QualityReviseAndReview> list=queried;

                // Keeps only records whose revise limit lies between today and dateI days ahead.
                // For example, with DateAfter 3, a limit 2 days ahead gives days 2 and is kept,
                // while yesterday gives -1 and is dropped.
                if (DateAfter!=-99){
                    List<HX_B_QualityReviseAndReview> orderList=new ArrayList<>();
                    int dateI=0;
                    // The "today" item (1) and 0 both map to a 0-day window, so only records due
                    // today remain. 3, 7 and 15 use their own value, and any other value keeps 0.
                    switch (DateAfter){
                        case 0:
                            dateI=0;
                            break;
                        case 1:
                            dateI=0;
                            break;
                        case 3:
                            dateI=3;
                            break;
                        case 7:
                            dateI=7;
                            break;
                        case 15:
                            dateI=15;
                            break;
                    }
                    for (HX_B_QualityReviseAndReview hxBQualityRevise : list) {
                        // Both dates are reduced to yyyyMMdd and parsed back at midnight. Their
                        // millisecond difference divided down to days is therefore a whole number
                        // of days.
                        String reviseLimit = DataUtils. getDateTimeFormatCustom(hxBQualityRevise.ReviseLimit, "yyyyMMdd");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        String limit = sdf.format(new Date());
                        try {
                             long days = Long.valueOf(sdf.parse(reviseLimit).getTime() - sdf.parse(limit).getTime()) / 1000 / 60 / 60 / 24;
                             if (days<=dateI&&days>=0){
                                 orderList.add(hxBQualityRevise);
                             }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                    // Rewrites the contents of the same list in place, so the reference captured
                    // by the UI Runnable sees the filtered rows.
                    list.clear();
                    list.addAll(orderList);
                }

                HXQualityCheckReviseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hx_b_qualityRevises=list;
                        // Swaps between the empty text and the list, so an empty result never
                        // shows a blank list.
                        if (hx_b_qualityRevises.size()>0){
                            empty_txt.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }else {
                            empty_txt.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        adapter.update(hx_b_qualityRevises);
                        // Scrolls to the top only when there are rows and a sort or filter change
                        // asked for it.
                        if (hx_b_qualityRevises.size()>0){
                            if (IsToTop){
                                listView.setSelection(0);
                                IsToTop=false;
                            }
                        }


                        dialogDismiss();
                    }
                });


            }
        }).start();
    }

    /**
     * isShow only controls the loading dialog. The dialog is dismissed on failure here; on success
     * it is left to the HTTP callbacks.
     */
    void runnable(Boolean isShow) {
       if (isShow){
           showLoadingMessage();
       }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking reason/solution download on this worker thread and replaces
                // the shared rc with its result.
                rc = runRunnableGetReviseReasonAndSolution();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A negative code stops the sequence, so the plan download is sent only
                        // after reasons and solutions were saved.
                        if (rc.Code < 0) {
                            dialogDismiss();
                            toastShow(rc.Summary, Toast.LENGTH_SHORT);
                        } else {
                            BaseRequestBean<HX_B_QualityReviseAndReview> requestBean = new BaseRequestBean<HX_B_QualityReviseAndReview>();
                            HX_B_QualityReviseAndReview t =new HX_B_QualityReviseAndReview();
                            requestBean.t = t;
                            requestBean.Data = t.getReqData();
                            // Asynchronous request. Records returned under method code 6140 are
                            // stored by onHttpSuccess.
                            mHttpTask.doRequest(requestBean);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Blocking call, only valid off the UI thread. On success the records are saved through the
     * DAO, which returns the code; a null or failed response sets Code to -100 and the failure
     * summary.
     */
    private ReturnCodeE runRunnableGetReviseReasonAndSolution(){
        BaseRequestBean<HX_B_QualityReviseReasonAndSolution> requestBean = new BaseRequestBean<HX_B_QualityReviseReasonAndSolution>();
        HX_B_QualityReviseReasonAndSolution t =new HX_B_QualityReviseReasonAndSolution();
        requestBean.t = t;
        requestBean.Data = t.getReqData();
        BaseResponseData resData = mHttpTask.doSyncRequest(requestBean);
        if (resData!=null&&resData.isSuccess()){
            rc = bSql.saveReviseReasonAndSolution(resData.records, rc);
        }else {
            rc.Code=-100;
            rc.Summary="整改原因和措施下载失败！";
        }
        return rc;
    }


    /**
     * Builds the fixed sort list and the filter tree shown by HxPopWindowList2View. The left ids
     * chosen here are what the listener switches on.
     */
    void initPopDate(){
        HxPopLeftE leftE=new HxPopLeftE();
        leftE.name="默认排序";
        leftE.LeftItemId=0;
        leftE.isSelect=true;
        onlyleftEs.add(leftE);
        HxPopLeftE leftE0=new HxPopLeftE();
        leftE0.name="检查项目";
        leftE0.LeftItemId=1;
        onlyleftEs.add(leftE0);
        HxPopLeftE leftE00=new HxPopLeftE();
        leftE00.name="检查点";
        leftE00.LeftItemId=2;
        onlyleftEs.add(leftE00);
        HxPopLeftE leftE000=new HxPopLeftE();
        leftE000.name="整改期限";
        leftE000.LeftItemId=3;
        onlyleftEs.add(leftE000);
        HxPopRightE rightE=new HxPopRightE();


        // The "无" (none) category has LeftItemId -1 and starts selected; choosing it resets both
        // filters to -99.
        rightEs = new ArrayList<HxPopRightE>();
        HxPopLeftE leftE1=new HxPopLeftE();
        leftE1.isSelect=true;
        leftE1.LeftItemId=-1;
        leftE1.name="无";
        HxPopRightE rightE1=new HxPopRightE();
        rightE1.name="无";
        rightE1.rightItemId=-1;
        rightE1.isSelect=true;
        rightEs.add(rightE1);
        leftE1.rightEs=rightEs;
        leftEs.add(leftE1);

        rightEs = new ArrayList<HxPopRightE>();
        // LeftItemId 0 feeds IsDelay with right ids 1 (yes) and 0 (no).
        HxPopLeftE leftE2=new HxPopLeftE();
        leftE2.LeftItemId=0;
        leftE2.name="是否超时";
        HxPopRightE rightE2=new HxPopRightE();
        rightE2.name="是";
        rightE2.rightItemId=1;
        rightEs.add(rightE2);
        HxPopRightE rightE2_2=new HxPopRightE();
        rightE2_2.name="否";
        rightE2_2.rightItemId=0;
        rightEs.add(rightE2_2);
        leftE2.rightEs=rightEs;
        leftEs.add(leftE2);

        rightEs = new ArrayList<HxPopRightE>();
        // LeftItemId 1 feeds DateAfter with right ids 1, 3, 7 and 15, which initDataByQuery turns
        // into day windows.
        HxPopLeftE leftE3=new HxPopLeftE();
        leftE3.LeftItemId=1;
        leftE3.name="整改期限";
        HxPopRightE rightE3_1=new HxPopRightE();
        rightE3_1.name="今天";
        rightE3_1.rightItemId=1;
        rightEs.add(rightE3_1);
        HxPopRightE rightE3_2=new HxPopRightE();
        rightE3_2.name="未来3天";
        rightE3_2.rightItemId=3;
        rightEs.add(rightE3_2);
        HxPopRightE rightE3_3=new HxPopRightE();
        rightE3_3.name="未来7天";
        rightE3_3.rightItemId=7;
        rightEs.add(rightE3_3);
        HxPopRightE rightE3_4=new HxPopRightE();
        rightE3_4.name="未来15天";
        rightE3_4.rightItemId=15;
        rightEs.add(rightE3_4);
        leftE3.rightEs=rightEs;
        leftEs.add(leftE3);

        // Type 0 is the sort popup and Type 1 the filter popup. For example, picking "未来7天" gives
        // leftDateId 1 and rightDateId 7, so IsDelay becomes -99, DateAfter becomes 7, and the
        // query keeps rows due within 7 days.
        hxPopListener = new HxPopWindowList2View.OnHxPopListener() {

            @Override
            public void onMainAction(List<HxPopLeftE> leftList,String name, int Type, int leftDateId, int rightDateId) {
                if (Type == 0) {
                    if (name != null) {
                        ctbOrderBy.setText(name);
                        OrderBy=leftDateId;
                        IsToTop=true;
                        initDataByQuery();
                    } else {
                        ctbOrderBy.setText("排序");
                        OrderBy=-99;
                    }
                    onlyleftEs = leftList;
                }
                if (Type == 1) {
                    if (name != null) {
                        // The none category and -99 keep the default caption instead of the item
                        // name.
                        if (leftDateId == -1||leftDateId == -99) {
                            ctbCondition.setText("筛选");
                        } else {
                            ctbCondition.setText(name);
                        }
                        // Only one of the two filters is active at a time; choosing one resets the
                        // other to -99.
                        if (leftDateId!=-1){
                            switch (leftDateId){
                                case 0:
                                    IsDelay=rightDateId;
                                    DateAfter=-99;
                                    break;
                                case 1:
                                    IsDelay=-99;
                                    DateAfter=rightDateId;
                                    break;
                            }
                        }else {
                            IsDelay=-99;
                            DateAfter=-99;
                        }
                        IsToTop=true;
                        initDataByQuery();
                    } else {
                        ctbCondition.setText("筛选");
                        IsDelay=-99;
                        DateAfter=-99;
                    }
                    leftEs = leftList;
                }
                // Unchecks both toggles and drops the popup reference whenever the popup reports
                // back, whichever type it was.
                ctbCondition.setChecked(false);
                ctbOrderBy.setChecked(false);
                popupWindow = null;

            }
        };
    }

    private void initListCondition(){
        ctbOrderBy= (CustomToggleButton)findViewById(R.id.ctbOrderBy);
        ctbOrderBy.setText("排序");
        ctbCondition = (CustomToggleButton)findViewById(R.id.ctbCondition);
        ctbCondition.setText("筛选");
        initPopDate();

    }

    //是否需要上传数据
    private void setBottomData(){
        // The assignment inside the condition refreshes the pending-upload list before its size is
        // tested and shown.
        if((hx_b_qualityRevisesNeedUpLoad=bSql.GetPlanNeedUpLoad(rc)).size()>0){
            txvUpCount.setVisibility(View.VISIBLE);
        }else {
            txvUpCount.setVisibility(View.GONE);
        }
        txvUpCount.setText(""+hx_b_qualityRevisesNeedUpLoad.size());
        // Shows NUM on the download badge when local pending rows plus rows awaiting upload fall
        // short of NUM. For example, with NUM 5, 2 local rows and 1 upload give 3 < 5, so "5"
        // appears. Both DAO calls run on the UI thread.
        if (NUM>0&&bSql.GetPlanLocalByQuery(rc,0,0,-99,DateAfter,precinctID).size()+hx_b_qualityRevisesNeedUpLoad.size()<NUM){
            txvDownCount.setText(NUM+"");
            txvDownCount.setVisibility(View.VISIBLE);
        }else {
            txvDownCount.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requeries on every resume, so edits made in the detail screen or a new ReviseStatus from
        // the title menu show up on return.
        initDataByQuery();
        setBottomData();

        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HXQualityCheckReviseActivity.this.finish();
            }
        });
        txvTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu is built once, with titleId 0 for pending and 2 for revised. Later
                // selection changes are tracked in onActivityResult.
                if (menuListItems == null || menuListItems.size() == 0) {
                    menuListItems = new ArrayList<CornersMenuObejct>();
                    for (int i = 0; i < 2; i++) {
                        CornersMenuObejct object = new CornersMenuObejct();
                        if (i==1){
                            object.title = "已整改任务";
                            object.titleId =2;
                            object.isSelect = false;
                        }else if (i==0){
                            object.title = "待整改任务";
                            object.titleId =0;
                            object.isSelect = false;
                        }



                        if (ReviseStatus == i) {
                            object.isSelect = true;
                        }
                        menuListItems.add(object);
                    }
                }

                // Reuses this activity's own intent, so its extras such as NUM and precinctID
                // travel along to the menu dialog. The result returns under request code 1000.
                Intent jumpIntent = getIntent();
                jumpIntent.setClass(HXQualityCheckReviseActivity.this, CornersMenuDialog.class);
                jumpIntent.putExtra("isShowSplitLine", false);
                jumpIntent.putExtra("trianglePosition", 0);
                jumpIntent.putExtra("isClearRightSpace", false);
                jumpIntent.putExtra("exitAnim", R.anim.basic_push_top_out);
                CornersMenuDialog.setMenuListItems(menuListItems);
                startActivityForResult(jumpIntent, 1000);
            }
        });
        // Download is refused while any record awaits upload; otherwise it runs runnable with the
        // loading dialog.
        lnlDown.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (hx_b_qualityRevisesNeedUpLoad.size()>0){
                    toastShow("您必须先上传，整改完成的数据",0);
                    return;
                }
                runnable(true);
            }
        });
        lnlUp.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(hx_b_qualityRevisesNeedUpLoad.size()==0){
                    toastShow("无整改完成的数据",0);
                    return;
                }
                // Only starts when hx_b_qualityRevisesNeedUpLoad is non-empty, which also
                // guarantees Upload_Do has a first element to read.
                mHttpUpload.runRunnableUpload("正在上传检查结果", 1, FILE_KIND);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(HXQualityCheckReviseActivity.this,HXQualityCheckReviseDetailActivity.class);
                // Passes the tapped record's ID, so the position must refer to the list last given
                // to the adapter.
                intent.putExtra("ID", hx_b_qualityRevises.get(position).ID);
                startActivity(intent);
            }
        });


        // Opening one popup unchecks the other, and each opening builds a new view from the
        // current onlyleftEs or leftEs selection.
        ctbOrderBy.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChanged) {
                if (isChanged) {
                    ctbCondition.setChecked(false);
                    hxPopWindowList2View = new HxPopWindowList2View(0, getBaseContext(), onlyleftEs, hxPopListener);
                    popupWindow = hxPopWindowList2View.createWindow();
                    popupWindow.showAsDropDownNew(findViewById(R.id.ctbOrderBy));
                    hxPopWindowList2View.setShowClearView(false);
                }
            }
        });

        ctbCondition.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChanged) {
                if (isChanged) {
                    ctbOrderBy.setChecked(false);
                    hxPopWindowList2View = new HxPopWindowList2View(1, getBaseContext(), leftEs, hxPopListener);
                    popupWindow = hxPopWindowList2View.createWindow();
                    popupWindow.showAsDropDownNew(findViewById(R.id.ctbCondition));
                    hxPopWindowList2View.setShowClearView(false);
                }
            }
        });


    }

    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        // Converts each pending record into an upload entity, copying its reason, solution and
        // action fields. ReviseDate is converted through getDateTimeFormatLong.
        hxReviseUpdate = new ArrayList<HxReviseUpLoad>();
        for (HX_B_QualityReviseAndReview hxRevise : hx_b_qualityRevisesNeedUpLoad) {
            HxReviseUpLoad  uploadE=new HxReviseUpLoad();
            uploadE.ID=hxRevise.ID;
            uploadE.PlanSolutionList=hxRevise.PlanSolutionList;
            uploadE.ReviseAction= hxRevise.ReviseAction;
            uploadE.ReviseDate=DataUtils.getDateTimeFormatLong(hxRevise.ReviseDate);
            uploadE.ReasonType=hxRevise.ReasonType;
            uploadE.ReviseReason=hxRevise.ReviseReason;
            uploadE.Revise2ndReason=hxRevise.Revise2ndReason;
            uploadE.ReviseReason1=hxRevise.ReviseReason1;
            uploadE.Revise2ndReason1=hxRevise.Revise2ndReason1;
            uploadE.ReviseSolution=hxRevise.ReviseSolution;
            uploadE.ReviseUserID=hxRevise.ReviseUserID;
            uploadE.ReviseActionMode=hxRevise.ReviseActionMode;
            hxReviseUpdate.add(uploadE);
        }
        return hxReviseUpdate;
    }

    @Override
    public BaseResponseData Upload_Do(List lstUpload) {
        // The first entity's Upload builds one request for the whole list, which is then sent
        // synchronously.
        BaseRequestBean<HxReviseUpLoad> requestBean = ((HxReviseUpLoad) lstUpload.get(0)).Upload(lstUpload);
        return mHttpTask.doSyncRequest(requestBean);
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstUpload, int FILE_KIND, ReturnCodeE rc) {
        // This local DAO shadows the plan DAO field within this method only.
        B_Photo_Sql bSql = new B_Photo_Sql(this);
        String strID = "";
        for (Object obj : lstUpload) {
            HxReviseUpLoad hxReviseUpLoad = (HxReviseUpLoad) obj;
            // Joins the IDs with commas; for example, IDs 12 and 15 give "12,15", which selects
            // photos with ClientTableID In(12,15), IsUpload 0 and the given FileKind.
            strID = strID + (strID.length() > 0 ? "," : "") + hxReviseUpLoad.ID;
        }


        return bSql.GetByQuery(" and a.IsUpload=0 and a.ClientTableID In(" + strID + ") and FileKind=" + FILE_KIND, rc);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lstUpload) {
        // Returns null; no post-upload step is built here.
        return null;
    }

    @Override
    public void onUpload_Succ(String UpdateTime) {
        // Marks each uploaded record as no longer needing upload, saves it, and lowers NUM once
        // per record. setBottomData then refetches the pending list and badges.
        toastShow(UpdateTime, 500);
        for (HX_B_QualityReviseAndReview hxRevise : hx_b_qualityRevisesNeedUpLoad) {
            hxRevise.IsNeedUpLoad=0;
            bSql.updateHX_B_QualityRevise(hxRevise,rc);
            NUM=NUM-1;
        }
        setBottomData();
        dialogDismiss();
    }

    @Override
    public void onHttpSuccess(BaseResponseData bsData, String methodCode) {
        super.onHttpSuccess(bsData, methodCode);
        // The server's empty-data reply (code "-1") only shows a toast and skips storing anything.
        if (bsData.NWRespCode.equals("-1")&&bsData.NWErrMsg.equals("数据为空")){
            toastShow("数据为空",1000);
            return;
        }
        if(methodCode.equals("6140")){
            List<HX_B_QualityReviseAndReview> records= bsData.records;
            List<HX_B_QualityReviseAndReview> downList=new ArrayList<>();
            for (HX_B_QualityReviseAndReview hxBQualityRevise : records) {
                // Records arriving with PrecinctID 0 get it filled by setPricint before they are
                // saved.
                if (hxBQualityRevise.PrecinctID==0){
                    hxBQualityRevise.setPricint();
                }
                downList.add(hxBQualityRevise);

            }
           // Stores the downloaded plans, then refreshes the badges and the list so the new rows
           // appear.
           bSql.Get_DownRevisePlanFromLocal(downList, rc);
           setBottomData();
           initDataByQuery();
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled menu leaves ReviseStatus and the title unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (requestCode == 1000) {
            // The dialog reports the tapped index under the key "clickPostion". ReviseStatus takes
            // that item's titleId, and the onResume that follows requeries with it.
            int clickPos = data.getIntExtra("clickPostion", -1);
            ReviseStatus=menuListItems.get(clickPos).getTitleId();
            txvTopTitle.setText(menuListItems.get(clickPos).getTitle());

            // Clears every selection and marks only the tapped item, so the menu highlights the
            // current status the next time it opens.
            for (int i = 0; i < menuListItems.size(); i++) {
                menuListItems.get(i).isSelect = false;
            }
            menuListItems.get(clickPos).isSelect = true;

        }
    }


}
