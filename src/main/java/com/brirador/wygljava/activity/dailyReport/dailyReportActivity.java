/*
 * Shows and edits one user's daily work record for a chosen day, with a swipeable week/month
 * calendar, a horizontal strip of subordinates, photos and a single comment box. The calendar is
 * three grid views inside ThreeGroup (previous, current, next). year_c, month_c and day_c hold the
 * current anchor date, while the static CalendarAdapter.pic_year/pic_month/pic_day hold the
 * selected day, and the code keeps both in step. Picking a day, a person or a new week calls
 * runGetWorkProjectRecord, and onHttpSuccess routes each reply by its app code into setupdata
 * (ownership-dependent controls) or setdowndata (record, photos, comment). Saving goes through the
 * inherited upload flow: the title bar's right button fills workProjectRecordE and starts
 * mHttpUpload, whose hooks near the end of the class build the request and the photo list. Whether
 * controls are editable depends throughout on whether ChooseUserID equals the logged-in user's ID.
 */
package com.brirador.wygljava.activity.dailyReport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.colleague.StructureListActivity;
import com.brirador.wygljava.adapter.CalendarAdapter;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.adapter.dailyReportCommentAdapter;
import com.brirador.wygljava.adapter.dailyReportHorAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.dailyReport.dRAddWorkProjectRecord;
import com.brirador.wygljava.agent.data.bean.dailyReport.dRAddWorkProjectRecordList;
import com.brirador.wygljava.agent.data.bean.dailyReport.dRGetMySubordinate;
import com.brirador.wygljava.agent.data.bean.dailyReport.dRGetWorkProjectRecord;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.dailyReport.WorkProjectRecordE;
import com.brirador.wygljava.agent.data.entity.dailyReport.mySubordinateE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.ClickableGridView;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.calendarAbout.MyScrollInterface;
import com.brirador.wygljava.views.basic_views.calendarAbout.ThreeGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * CalendarAdapter.myListener delivers day taps to atpos, and
 * dailyReportHorAdapter.OnItemClickLitener delivers taps on a person in the strip to onItemClick.
 */
public class dailyReportActivity extends BaseActivityUpload implements CalendarAdapter.myListener, dailyReportHorAdapter.OnItemClickLitener {
    private RecyclerView horizontialListView;
    private LinearLayout isOpenLL;
    private TextView txvSelectTime;
    private ImageView imvTimeAdd;
    private ImageView imvTimeReduce;
    private HomeTitleBar title_lay;
    private ThreeGroup threeGroup;
    private TextView owner;
    private ImageView isMyChecked_icon;
    private CircleImageView imvOrgBg;
    private TextView imvOrgTitle;
    private dailyReportHorAdapter horadapter;
    private LinearLayout filter_LL;
    private FullSizeListView daily_comment_list;
    private dailyReportCommentAdapter commentAdapter;
    private RelativeLayout bottom_RL;
    private LinearLayout First_LL;
    private TextView title_text;
    private Button daily_send_btn;
    private ImageView daily_empty_text;
    private ImageView upordownImg;
    private EditText send_edt;
    private MediaTakerGridView gvPhotos;
    private GridImageAdapter adp;
    /**
     * File kind tag shared by the local photo table delete, the file download and the upload photo
     * list, so all three address the same set of files for this screen.
     */
    private final short FILE_KIND = 98;
    private FileTask fileTask;
    private EditText content_edt;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Request code for the organisation picker; onActivityResult reads a chosen UserID only when
     * this code comes back with RESULT_OK.
     */
    private final int requestSearch = 99;
    /**
     * Last direction reported by ThreeGroup's scrollStart and read in scrollEnd: 1 and 2 page
     * backward and forward, 3 switches week view to month view, 4 switches back.
     */
    private int move_direction;
    private GridView leftgridView = null;
    private GridView midgridView = null;
    private GridView rightgridView = null;

    /**
     * Anchor date of the middle calendar page, with a 1-based month; initThree moves it away and
     * back, so it holds today again only after initThree returns.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private ImageView img_down;
    private String currentDate = "";
    /**
     * Calendar mode: 0 shows one week per page, 1 shows a full month per page; it decides which
     * adapter arguments and date step every paging path uses.
     */
    private int Type = 0;
    private TextView comments_num;
    private int mIndex = -1;
    /**
     * Photo paths backing adp; setdowndata clears it and builds a new adapter when the loaded
     * record has ID 0.
     */
    private List<String> lst = new ArrayList();
    private LocationClient mLocationClient;
    private B_Photo_Sql bPhotoDB;
    /**
     * Location info handed to the media grid; initView fills name, project and function name, and
     * the location callback fills Addr later.
     */
    private LocationE locationE = new LocationE();
    private List<mySubordinateE> mySubordinateEList = new ArrayList<>();
    /**
     * Record on screen; each record reply replaces it, and it feeds the upload, the comment's
     * record ID and the unsaved-changes check.
     */
    private WorkProjectRecordE workProjectRecordE = new WorkProjectRecordE();
    private ClickableGridView gvPhotosForReview;
    private GridHttpImgAdapter imgAdapter;
    private List<dRAddWorkProjectRecord> workProjectRecordlst = new ArrayList<>();


    private ColorHeadPhotoUtils colorHeadPhotoUtils = new ColorHeadPhotoUtils();
    private String userPhotoDir = Constants.Head_PIC + "/head.jpg";

    /**
     * ID of the person whose record is shown; starts as the logged-in user and changes through the
     * strip, the picker or a tap on one's own avatar.
     */
    private int ChooseUserID = LocalStoreSingleton.getInstance().getUserId();//选择的人的id
    /**
     * Set by moveToPosition when the target lies past the last visible item, and cleared by the
     * strip's next scroll event.
     */
    private boolean move = false;

    /**
     * Seeds the anchor from today: the "yyyy-M-d" pattern has no zero padding, so splitting the
     * text on "-" gives year, 1-based month and day that parse directly as integers.
     */
    public dailyReportActivity() {
        Date date = new Date();
        SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-M-d");
        currentDate = fmtDate.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
    }

    /**
     * Scroll listener on the subordinate strip; its only effect is clearing the move flag that
     * moveToPosition sets.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (move) {
                move = false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_dailyreport);
        bPhotoDB = new B_Photo_Sql(this);
        initView();
        getLocation();

    }

    /**
     * Builds one calendar page with seven equal-width columns, so each row is one week, 1-pixel
     * gaps and a white background; initThree makes three of these.
     */
    private FullSizeGridView getGridView() {
        FullSizeGridView gv = new FullSizeGridView(this);
        gv.setNumColumns(7);// 设置每行列数

        gv.setVerticalSpacing(1);// 垂直间隔

        gv.setHorizontalSpacing(1);// 水平间隔

        gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gv.setBackgroundColor(getResources().getColor(R.color.white));
        gv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return gv;
    }

    /**
     * Uses the application's shared LocationClient and stops it in the first callback, so the
     * location is taken once per opening of the screen. The callback writes only locationE.Addr,
     * either the cached location's address or the fixed placeholder text.
     */
    private void getLocation() {
        mLocationClient = mApplication.getLocationClient();

        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation cacheBDLocation, String latitude, String lontitude, String addr) {
                mLocationClient.stop();

                if (TextUtils.isEmpty(addr)) {

                    if (TextUtils.isEmpty(cacheBDLocation.getAddrStr())) {
                        locationE.Addr = "未获取到当前定位信息";
                        return;
                    }
                    locationE.Addr = cacheBDLocation.getAddrStr();
                } else {
                    locationE.Addr = "未获取到当前定位信息";
                }
            }
        });
        mLocationClient.start();
    }

    /**
     * Finds the views, wires the photo grid, the subordinate strip and the comment list, builds
     * the calendar, shows the user's own avatar and name, then requests the subordinate list and
     * the record for today. initFileView must run before any record reply arrives, because
     * setdowndata calls fileTask.
     */
    void initView() {
        title_lay = (HomeTitleBar) findViewById(R.id.title_lay);
        title_lay.setCenterTitle("工作写实");
        title_lay.setLeftBtnVisibleFH(View.VISIBLE);
        isOpenLL = (LinearLayout) findViewById(R.id.isOpenLL);
        threeGroup = (ThreeGroup) findViewById(R.id.threeGroup);
        horizontialListView = (RecyclerView) findViewById(R.id.horizontialListView);
        daily_comment_list = (FullSizeListView) findViewById(R.id.daily_comment_list);
        bottom_RL = (RelativeLayout) findViewById(R.id.bottom_RL);
        First_LL = (LinearLayout) findViewById(R.id.First_LL);
        filter_LL = (LinearLayout) findViewById(R.id.filter_LL);
        daily_send_btn = (Button) findViewById(R.id.daily_send_btn);
        isMyChecked_icon = (ImageView) findViewById(R.id.isMyChecked_icon);
        upordownImg = (ImageView) findViewById(R.id.upordownImg);
        daily_empty_text = (ImageView) findViewById(R.id.daily_empty_text);

        imvOrgBg = (CircleImageView) findViewById(R.id.imvOrgBg);
        title_text = (TextView) findViewById(R.id.title_text);
        owner = (TextView) findViewById(R.id.owner);
        imvOrgTitle = (TextView) findViewById(R.id.imvOrgTitle);

        txvSelectTime = (TextView) findViewById(R.id.txvSelectTime);
        comments_num = (TextView) findViewById(R.id.comments_num);
        content_edt = (EditText) findViewById(R.id.content_edt);
        send_edt = (EditText) findViewById(R.id.sendedt);
        gvPhotosForReview = (ClickableGridView) findViewById(R.id.gvPhotosForReview);
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
        img_down = (ImageView) findViewById(R.id.imgDown);
        imvTimeAdd = (ImageView) findViewById(R.id.imvTimeAdd);
        imvTimeAdd = (ImageView) findViewById(R.id.imvTimeAdd);
        imvTimeReduce = (ImageView) findViewById(R.id.imvTimeReduce);

        locationE.functionName = "工作写实";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        locationE.projectName = LocalStoreSingleton.getInstance().getDepartmentName();
        adp = new GridImageAdapter(this, lst);
        gvPhotos.setMeidaAdapter(this, true, true, false, false, 9, adp, 1, locationE, true);

        initFileView();
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontialListView.setLayoutManager(linearLayoutManager);
        horadapter = new dailyReportHorAdapter(this, mySubordinateEList, ChooseUserID, this);
        horizontialListView.setAdapter(horadapter);
        horizontialListView.addOnScrollListener(new RecyclerViewListener());
        commentAdapter = new dailyReportCommentAdapter(this);
        daily_comment_list.setAdapter(commentAdapter);

        initThree();


        // The head picture path is passed as a file URI only when the file exists on disk;
        // otherwise null is passed along with the ID and name.
        File file = new File(userPhotoDir);
        colorHeadPhotoUtils.setPhoto(LocalStoreSingleton.getInstance().getUserId()
                , LocalStoreSingleton.getInstance().getUserName()
                , file.exists() ? "file://" + userPhotoDir : null, imvOrgTitle, imvOrgBg, LocalStoreSingleton.getInstance().getUserId());
        owner.setText(LocalStoreSingleton.getInstance().getUserName());
        runGetMysubordinate(ChooseUserID);
        // initThree has just left the anchor back on today, so this asks for today's record. The
        // date is sent as "year-month-day " plus the current time text from DataUtils, the format
        // every record request in this class uses.
        runGetWorkProjectRecord(ChooseUserID, year_c + "-" + month_c + "-" + day_c + " " + DataUtils.getNowToFormatHour());

    }

    /**
     * Builds three week pages around today by walking year_c: back 7 days for the left page,
     * forward 14 (today + 7) for the right page, then back 7 to today for the middle. For example,
     * with day_c on the 3rd, the left page gets a date that Calendar rolls into the previous
     * month, the right page gets the 10th, and the middle gets the 3rd again. The middle date is
     * also stored as the selected pic date and shown in txvSelectTime.
     */
    void initThree() {
        leftgridView = getGridView();
        midgridView = getGridView();
        rightgridView = getGridView();

        Calendar caldr = Calendar.getInstance();
        // Calendar months are 0-based, hence month_c - 1 on set and + 1 on get; adding to
        // DAY_OF_YEAR rolls across month and year ends.
        caldr.set(year_c, month_c - 1, day_c, 0, 0, 0);
        caldr.add(Calendar.DAY_OF_YEAR, -7);//对当前日期进行加减

        year_c = caldr.get(Calendar.YEAR);
        month_c = caldr.get(Calendar.MONTH) + 1;
        day_c = caldr.get(Calendar.DAY_OF_MONTH);
        Log.d("OMG3", year_c + "-" + month_c + "-" + day_c);
        //日历适配器
        CalendarAdapter LadapterGV = new CalendarAdapter(this, this.getResources(), 0, 0, year_c, month_c, day_c, 0, false, this);
        leftgridView.setAdapter(LadapterGV);

        caldr.set(year_c, month_c - 1, day_c, 0, 0, 0);
        caldr.add(Calendar.DAY_OF_YEAR, 14);//对当前日期进行加减
        year_c = caldr.get(Calendar.YEAR);
        month_c = caldr.get(Calendar.MONTH) + 1;
        day_c = caldr.get(Calendar.DAY_OF_MONTH);
        Log.d("OMG3", year_c + "-" + month_c + "-" + day_c);
        //日历适配器
        CalendarAdapter RadapterGV = new CalendarAdapter(this, this.getResources(), 0, 0, year_c, month_c, day_c, 0, false, this);
        rightgridView.setAdapter(RadapterGV);
        caldr.set(year_c, month_c - 1, day_c, 0, 0, 0);
        caldr.add(Calendar.DAY_OF_YEAR, -7);//对当前日期进行加减
        year_c = caldr.get(Calendar.YEAR);
        month_c = caldr.get(Calendar.MONTH) + 1;
        day_c = caldr.get(Calendar.DAY_OF_MONTH);

        CalendarAdapter.pic_year = year_c;
        CalendarAdapter.pic_month = month_c;
        CalendarAdapter.pic_day = day_c;

        txvSelectTime.setText(CalendarAdapter.pic_year + "-" + CalendarAdapter.pic_month + "-" + CalendarAdapter.pic_day);
        Log.d("OMG3", year_c + "-" + month_c + "-" + day_c);
        CalendarAdapter MadapterGV = new CalendarAdapter(this, this.getResources(), 0, 0, year_c, month_c, day_c, 0, false, this);
        midgridView.setAdapter(MadapterGV);

        title_text.setText(year_c + "年" + month_c + "月");

        // The paging code relies on this child order in ThreeGroup: index 0 is the previous page,
        // 1 the current page, 2 the next page.
        threeGroup.addView(leftgridView);
        threeGroup.addView(midgridView);
        threeGroup.addView(rightgridView);
        threeGroup.setListener(new MyScrollInterface() {

            @Override
            public void scrollStart(int direction) {
                move_direction = direction;
            }

            @Override
            public void scrollEnd() {

                // Forward in week mode: the recycled page gets anchor + 14 days before the anchor
                // itself moves +7, so it ends up one week after the new anchor. In month mode, the
                // +2 month offset from the old anchor month is likewise one month after the new
                // one.
                if (move_direction == 2) {
                    Log.d("OMG", "2222");
                    View temp = threeGroup.getChildAt(0);
                    FullSizeGridView temp_tv = (FullSizeGridView) temp;

                    if (Type == 0) {
                        Calendar caldr = Calendar.getInstance();
                        caldr.set(year_c, month_c - 1, day_c, 0, 0, 0);
                        caldr.add(Calendar.DAY_OF_YEAR, 14);//对当前日期进行加减
                        CalendarAdapter LadapterGV = new CalendarAdapter(dailyReportActivity.this, dailyReportActivity.this.getResources(), 0, 0, caldr.get(Calendar.YEAR), caldr.get(Calendar.MONTH) + 1, caldr.get(Calendar.DAY_OF_MONTH), 0, false, dailyReportActivity.this);
                        temp_tv.setAdapter(LadapterGV);
                        setDateByChangeWeek(1);

                    }

                    if (Type == 1) {
                        //日历适配器
                        CalendarAdapter LadapterGV = new CalendarAdapter(dailyReportActivity.this, dailyReportActivity.this.getResources(), +2, 0, year_c, month_c, day_c, 1, false, dailyReportActivity.this);
                        temp_tv.setAdapter(LadapterGV);
                        //改变年月日数据
                        setDateByChangeMonth(1);
                    }

                    threeGroup.removeViewAt(0);
                    threeGroup.addView(temp, 2);

                } else if (move_direction == 1) {
                    Log.d("OMG", "1111");
                    View temp = threeGroup.getChildAt(2);
                    FullSizeGridView temp_tv = (FullSizeGridView) temp;
                    if (Type == 0) {
                        Log.d("OMG1", year_c + "-" + month_c + "-" + day_c);
                        Calendar caldr = Calendar.getInstance();
                        caldr.set(year_c, month_c - 1, day_c, 0, 0, 0);
                        caldr.add(Calendar.DAY_OF_YEAR, -14);//对当前日期进行加减
                        CalendarAdapter RadapterGV = new CalendarAdapter(dailyReportActivity.this, dailyReportActivity.this.getResources(), 0, 0, caldr.get(Calendar.YEAR), caldr.get(Calendar.MONTH) + 1, caldr.get(Calendar.DAY_OF_MONTH), 0, false, dailyReportActivity.this);
                        temp_tv.setAdapter(RadapterGV);
                        setDateByChangeWeek(-1);
                    }

                    if (Type == 1) {
                        //日历适配器
                        CalendarAdapter RadapterGV = new CalendarAdapter(dailyReportActivity.this, dailyReportActivity.this.getResources(), -2, 0, year_c, month_c, day_c, 1, false, dailyReportActivity.this);
                        temp_tv.setAdapter(RadapterGV);
                        //改变年月日数据
                        setDateByChangeMonth(-1);
                    }
                    threeGroup.removeViewAt(2);
                    threeGroup.addView(temp, 0);

                } else if (move_direction == 3) {
                    Log.d("OMG", "3333");
                    View temp = threeGroup.getChildAt(1);
                    FullSizeGridView temp_tv = (FullSizeGridView) temp;
                    CalendarAdapter Adapter_temp = (CalendarAdapter) temp_tv.getAdapter();
                    if (Type == 0) {
                        day_c = CalendarAdapter.pic_day;
                        upordownImg.setBackgroundResource(R.drawable.dailyup);
                        Type = 1;
                        ChangeViewByType();
                    }
                } else if (move_direction == 4) {
                    Log.d("OMG", "4444");
                    View temp = threeGroup.getChildAt(1);
                    FullSizeGridView temp_tv = (FullSizeGridView) temp;
                    CalendarAdapter Adapter_temp = (CalendarAdapter) temp_tv.getAdapter();
                    if (Type == 1) {
                        upordownImg.setBackgroundResource(R.drawable.dailydown);
                        Type = 0;
                        if (Adapter_temp.getCalendar(year_c, month_c) != -1) {
                            year_c = CalendarAdapter.pic_year;
                            month_c = CalendarAdapter.pic_month;
                            day_c = CalendarAdapter.pic_day;
                        } else {
                            day_c = 1;
                        }

                        ChangeViewByType();
                    }
                }


            }
        });
    }

    /**
     * Moves the anchor month by one and carries into the year, leaving day_c alone. Example: month
     * 12 with +1 gives 13, so year + 1 and month 1; month 1 with -1 gives 0, so year - 1 and month
     * 12. An AddorDel other than 1 or -1 only refreshes the title.
     */
    void setDateByChangeMonth(int AddorDel) {

        int Smonth = month_c + (AddorDel);
        if (AddorDel == 1) {
            if (Smonth > 12) {
                year_c = year_c + 1;
                month_c = 1;
            } else {
                month_c = Smonth;
            }

        }
        if (AddorDel == -1) {

            if (Smonth > 0)
                month_c = Smonth;
            else {
                year_c = year_c - 1;
                month_c = 12;
            }
        }

        title_text.setText(year_c + "年" + month_c + "月");
    }

    /**
     * Moves the anchor by exactly seven days through Calendar, so month and year roll over. Other
     * AddorDel values leave the date as it is but still retitle. The selected pic date is not
     * touched.
     */
    void setDateByChangeWeek(int AddorDel) {
        Calendar caldr = Calendar.getInstance();
        caldr.set(year_c, month_c - 1, day_c, 0, 0, 0);
        if (AddorDel == 1) {
            caldr.add(Calendar.DAY_OF_YEAR, 7);//对当前日期进行加减
        }
        if (AddorDel == -1) {
            caldr.add(Calendar.DAY_OF_YEAR, -7);
        }
        year_c = caldr.get(Calendar.YEAR);
        month_c = caldr.get(Calendar.MONTH) + 1;
        day_c = caldr.get(Calendar.DAY_OF_MONTH);
        Log.d("OMG4", year_c + "-" + month_c + "-" + day_c);
        title_text.setText(year_c + "年" + month_c + "月");

    }

    /**
     * One-day step for the arrow buttons. Unlike the week and month steps, it also writes the
     * result into the static selected date, so the label and later saves follow it. The title is
     * left to ChangeViewByType.
     */
    void setDateByChangeDay(int AddorDel) {

        Calendar caldr = Calendar.getInstance();
        caldr.set(year_c, month_c - 1, day_c, 0, 0, 0);
        if (AddorDel == (1)) {
            caldr.add(Calendar.DAY_OF_YEAR, 1);
        }

        if (AddorDel == (-1)) {
            caldr.add(Calendar.DAY_OF_YEAR, -1);
        }


        year_c = caldr.get(Calendar.YEAR);
        month_c = caldr.get(Calendar.MONTH) + 1;
        day_c = caldr.get(Calendar.DAY_OF_MONTH);
        CalendarAdapter.pic_year = year_c;
        CalendarAdapter.pic_month = month_c;
        CalendarAdapter.pic_day = day_c;
        Log.d("OMG4", year_c + "-" + month_c + "-" + day_c);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Next-day arrow: steps both dates, shows the selection, rebuilds the pages around it and
        // reloads the record for the same person on the new day.
        imvTimeAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                setDateByChangeDay(1);
                txvSelectTime.setText(CalendarAdapter.pic_year + "-" + CalendarAdapter.pic_month + "-" + CalendarAdapter.pic_day);
                Log.d("OMG", year_c + "-" + month_c + "-" + day_c);
                ChangeViewByType();
                runGetWorkProjectRecord(ChooseUserID, year_c + "-" + month_c + "-" + day_c + " " + DataUtils.getNowToFormatHour());

            }
        });

        imvTimeReduce.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                setDateByChangeDay(-1);
                txvSelectTime.setText(CalendarAdapter.pic_year + "-" + CalendarAdapter.pic_month + "-" + CalendarAdapter.pic_day);
                Log.d("OMG", year_c + "-" + month_c + "-" + day_c);
                ChangeViewByType();
                runGetWorkProjectRecord(ChooseUserID, year_c + "-" + month_c + "-" + day_c + " " + DataUtils.getNowToFormatHour());
            }
        });
        // Save refuses empty or whitespace-only text. Otherwise it copies the text, the selected
        // pic date plus current time, and the logged-in user's ID into workProjectRecordE, where
        // Upload_GetList reads them, before starting the upload.
        title_lay.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                if (content_edt.getText().toString().trim().equals("")) {
                    toastShow("请填写工作写实", 0);
                } else {

                    workProjectRecordE.RecordContent = content_edt.getText().toString().trim();
                    workProjectRecordE.RecordDate = CalendarAdapter.pic_year + "-" + CalendarAdapter.pic_month + "-" + CalendarAdapter.pic_day + " " + DataUtils.getNowToFormatHour();
                    workProjectRecordE.UserID = LocalStoreSingleton.getInstance().getUserId();
                    mHttpUpload.runRunnableUpload("正在上传检查结果", (short) 1, FILE_KIND);

                }
            }
        });
        // Back arrow, same rule as onBackPressed: on one's own record it asks before leaving only
        // when a saved text exists and differs from the trimmed edit text. A null saved text, or
        // another person's record, closes at once.
        title_lay.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                if (ChooseUserID == LocalStoreSingleton.getInstance().getUserId()) {
                    if (workProjectRecordE.RecordContent == null || workProjectRecordE.RecordContent.equals(content_edt.getText().toString().trim())) {
                        finish();
                    } else {
                        showConfirmDialog("提醒", "您修改的内容还未提交，是否退出？", "是", "否", true, new BaseActivity.OnDialogListener() {
                            @Override
                            public void confirm() {
                                finish();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }
                } else {
                    finish();
                }
            }
        });
        // Blank input is rejected. Otherwise the comment is posted against the ID of the record on
        // screen, with the current time.
        daily_send_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String sendcontent = send_edt.getText().toString().trim();
                if (sendcontent.equals("")) {
                    toastShow("请输入评论内容", 0);
                    return;

                }
                runAddWorkProjectRecordList(workProjectRecordE.ID, LocalStoreSingleton.getInstance().getUserId(), DataUtils.getNowToFormatLong(), sendcontent);
            }
        });
        // Opens the organisation picker in daily-report mode with an empty department ID, first
        // replacing the static lastDepartmentName with a new empty list. The result returns to
        // onActivityResult under requestSearch.
        filter_LL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent();
                StructureListActivity.lastDepartmentName = new ArrayList<String>();
                intent.putExtra("IsDailyReport", true);
                intent.putExtra("DepartmentID", "");
                intent.setClass(dailyReportActivity.this, StructureListActivity.class);
                startActivityForResult(intent, requestSearch);

            }
        });
        // Tapping one's own avatar switches back to one's own record for the anchor date.
        imvOrgBg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ChooseUserID = LocalStoreSingleton.getInstance().getUserId();
                setupdata();
                runGetWorkProjectRecord(ChooseUserID, year_c + "-" + month_c + "-" + day_c + " " + DataUtils.getNowToFormatHour());
            }
        });
        // Tapping a comment appends the record's RecordMarking text to whatever is already in the
        // send box.
        daily_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String edt_text = send_edt.getText().toString();
                send_edt.setText(edt_text + workProjectRecordE.RecordMarking);
            }
        });
        // The empty-record image acts as an edit button only on one's own record: it swaps in a
        // cleared edit box, focuses it and asks the input method to show the keyboard.
        daily_empty_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                if (LocalStoreSingleton.getInstance().getUserId() == ChooseUserID) {
                    content_edt.setVisibility(View.VISIBLE);
                    daily_empty_text.setVisibility(View.GONE);
                    content_edt.setText("");
                    content_edt.requestFocus();
                    //显示软键盘
                    InputMethodManager imm =
                        (InputMethodManager) content_edt.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(content_edt, 0);
                }
            }
        });
        // Only makes the cursor visible; returning false leaves the touch to the EditText's normal
        // handling.
        content_edt.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (ChooseUserID == LocalStoreSingleton.getInstance().getUserId()) {
                    content_edt.setCursorVisible(true);
                    Log.d("OMG", "ME");
                }
                return false;
            }
        });
        // Header toggle between week and month view, ignored while ThreeGroup is mid-scroll.
        // Collapsing uses the same getCalendar rule as the swipe in scrollEnd.
        isOpenLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                View temp = threeGroup.getChildAt(1);
                FullSizeGridView temp_tv = (FullSizeGridView) temp;
                CalendarAdapter Adapter_temp = (CalendarAdapter) temp_tv.getAdapter();

                if (threeGroup.getIsscrolling()) {
                    return;
                }
                if (Type == 0) {
                    upordownImg.setBackgroundResource(R.drawable.dailyup);
                    Type = 1;
                } else {
                    upordownImg.setBackgroundResource(R.drawable.dailydown);
                    Type = 0;
                    if (Adapter_temp.getCalendar(year_c, month_c) != -1) {
                        year_c = CalendarAdapter.pic_year;
                        month_c = CalendarAdapter.pic_month;
                        day_c = CalendarAdapter.pic_day;
                    } else {
                        day_c = 1;
                    }

                }

                ChangeViewByType();
            }
        });


    }

    /**
     * Rebuilds all three pages around the anchor for the current mode and retitles them. Month
     * mode passes month offsets -1, 0 and 1 with the anchor. Week mode passes anchor − 7, the
     * anchor and anchor + 7 days, each taken from a fresh set, because add changes caldr in place.
     */
    void ChangeViewByType() {

        title_text.setText(year_c + "年" + month_c + "月");
        if (Type == 1) {
            //日历适配器
            View temp = null;
            temp = threeGroup.getChildAt(0);
            FullSizeGridView temp_tv = (FullSizeGridView) temp;
            CalendarAdapter LadapterGV1 = new CalendarAdapter(this, this.getResources(), -1, 0, year_c, month_c, day_c, 1, false, this);
            temp_tv.setAdapter(LadapterGV1);
            //
            temp = threeGroup.getChildAt(1);
            temp_tv = (FullSizeGridView) temp;
            CalendarAdapter LadapterGV2 = new CalendarAdapter(this, this.getResources(), 0, 0, year_c, month_c, day_c, 1, false, this);
            temp_tv.setAdapter(LadapterGV2);
            //
            temp = threeGroup.getChildAt(2);
            temp_tv = (FullSizeGridView) temp;
            CalendarAdapter LadapterGV3 = new CalendarAdapter(this, this.getResources(), 1, 0, year_c, month_c, day_c, 1, false, this);
            temp_tv.setAdapter(LadapterGV3);
            Log.d("OMG", year_c + "-" + month_c + "-" + day_c);
            threeGroup.invalidate();
        }

        if (Type == 0) {

            Calendar caldr = Calendar.getInstance();
            caldr.set(year_c, month_c - 1, day_c, 0, 0, 0);
            Log.d("OMG", year_c + "-" + month_c + "-" + day_c);
            caldr.add(Calendar.DAY_OF_YEAR, -7);//对当前日期进行加减
            View temp = null;
            temp = threeGroup.getChildAt(0);
            FullSizeGridView temp_tv = (FullSizeGridView) temp;
            CalendarAdapter LadapterGV1 = new CalendarAdapter(this, this.getResources(), 0, 0, caldr.get(Calendar.YEAR), caldr.get(Calendar.MONTH) + 1, caldr.get(Calendar.DAY_OF_MONTH), 0, false, this);
            temp_tv.setAdapter(LadapterGV1);

            caldr.set(year_c, month_c - 1, day_c, 0, 0, 0);
            caldr.add(Calendar.DAY_OF_YEAR, 0);//对当前日期进行加减
            temp = threeGroup.getChildAt(1);
            temp_tv = (FullSizeGridView) temp;
            CalendarAdapter LadapterGV2 = new CalendarAdapter(this, this.getResources(), 0, 0, caldr.get(Calendar.YEAR), caldr.get(Calendar.MONTH) + 1, caldr.get(Calendar.DAY_OF_MONTH), 0, false, this);
            temp_tv.setAdapter(LadapterGV2);

            caldr.set(year_c, month_c - 1, day_c, 0, 0, 0);
            caldr.add(Calendar.DAY_OF_YEAR, 7);//对当前日期进行加减
            temp = threeGroup.getChildAt(2);
            temp_tv = (FullSizeGridView) temp;
            CalendarAdapter LadapterGV3 = new CalendarAdapter(this, this.getResources(), 0, 0, caldr.get(Calendar.YEAR), caldr.get(Calendar.MONTH) + 1, caldr.get(Calendar.DAY_OF_MONTH), 0, false, this);
            temp_tv.setAdapter(LadapterGV3);

        }
    }


    /**
     * Download listener: when files arrive, the grid's entries (file IDs put there by setdowndata)
     * are replaced by the downloaded names, the loading image is hidden and the grid is shown.
     */
    private void initFileView() {
        fileTask = new FileTask(this, mHttpTask, new FileTask.OnSuccListener() {
            @Override
            public void onSucc(List<String> fileNames) {
                adp.RemoveAll();
                adp.addItems(fileNames);
                adp.notifyDataSetChanged();
                img_down.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.VISIBLE);
            }
        }, null);
    }


    /**
     * Requests the people under UserID; onHttpSuccess handles the reply by app code. Each helper
     * sets request.t to the bean that built its data.
     */
    void runGetMysubordinate(int UserID) {
        showLoadingMessage();

        BaseRequestBean request = new BaseRequestBean();
        dRGetMySubordinate dRGetMySubordinate = new dRGetMySubordinate();
        request.t = dRGetMySubordinate;
        request.Data = dRGetMySubordinate.getReqData(UserID);

        mHttpTask.doRequest(request);
    }

    /**
     * Hides the photo grid until the reply comes, since setdowndata decides whether it shows.
     */
    void runGetWorkProjectRecord(int UserID, String RecordDate) {
        gvPhotos.setVisibility(View.GONE);
        showLoadingMessage();

        BaseRequestBean request = new BaseRequestBean();
        dRGetWorkProjectRecord dRGetWorkProjectRecord = new dRGetWorkProjectRecord();
        request.t = dRGetWorkProjectRecord;
        request.Data = dRGetWorkProjectRecord.getReqData(UserID, RecordDate);

        mHttpTask.doRequest(request);
    }

    //添加工作写实
    void runAddWorkProjectRecord(int userID, String recordDate, String content, String CreateTime) {
        showLoadingMessage();

        BaseRequestBean request = new BaseRequestBean();
        dRAddWorkProjectRecord dRAddWorkProjectRecord = new dRAddWorkProjectRecord();
        request.t = dRAddWorkProjectRecord;
        request.Data = dRAddWorkProjectRecord.getReqData(userID, recordDate, content, CreateTime);
        mHttpTask.doRequest(request);
    }

    //工作写实评论
    void runAddWorkProjectRecordList(int ID, int UserID, String RecordDate, String RecordMarking) {
        showLoadingMessage();

        BaseRequestBean request = new BaseRequestBean();
        dRAddWorkProjectRecordList dRAddWorkProjectRecordList = new dRAddWorkProjectRecordList();
        request.t = dRAddWorkProjectRecordList;
        request.Data = dRAddWorkProjectRecordList.getReqData(ID, UserID, RecordDate, RecordMarking);

        mHttpTask.doRequest(request);
    }


    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        if (appCode.equals("HR_WorkProject_getUnderLingsByUserid")) {
            List jsons = responseData.Record;
            if (jsons != null && !jsons.isEmpty()) {
                mySubordinateEList = JSON.parseArray(new JSONArray(jsons).toJSONString(), mySubordinateE.class);
            }

            setupdata();
        }

        if (appCode.equals("HR_WorkProject_getWorkProjectRecord")) {
            List jsons = responseData.Record;

            if (jsons != null && !jsons.isEmpty()) {
                workProjectRecordE = JSON.parseObject(((JSONObject) jsons.get(0)).toJSONString(), WorkProjectRecordE.class);
            } else {
                workProjectRecordE = new WorkProjectRecordE();
            }
            if (workProjectRecordE.RecordFileID == 0) {
                workProjectRecordE.RecordFileList = new long[0];
            }

            setdowndata();
        }

        // Replaces the record from the reply (blank if there are no rows), clears the comment box
        // and redraws.
        if (appCode.equals("HR_WorkProject_addWorkProjectRecord")) {

            List jsons = responseData.Record;

            if (jsons != null && !jsons.isEmpty()) {
                workProjectRecordE = JSON.parseObject(((JSONObject) jsons.get(0)).toJSONString(), WorkProjectRecordE.class);
            } else {
                workProjectRecordE = new WorkProjectRecordE();
            }
            send_edt.setText("");
            setdowndata();
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
    }

    /**
     * Sets controls by ownership. One's own record shows the save button and check icon and hides
     * the comment bar and read-only photo grid; someone else's record does the opposite. It always
     * ends by telling the strip which person is selected.
     */
    void setupdata() {
        if (ChooseUserID == LocalStoreSingleton.getInstance().getUserId()) {
            title_lay.setRightBtnBCText("提交");
            title_lay.setRightBtnVisibleBC(View.VISIBLE);
            isMyChecked_icon.setVisibility(View.VISIBLE);
            bottom_RL.setVisibility(View.GONE);
            gvPhotosForReview.setVisibility(View.GONE);
        } else {
            gvPhotosForReview.setVisibility(View.VISIBLE);
            title_lay.setRightBtnVisibleBC(View.GONE);
            isMyChecked_icon.setVisibility(View.GONE);
            bottom_RL.setVisibility(View.VISIBLE);

        }
        horadapter.update(mySubordinateEList, ChooseUserID);

    }

    /**
     * For one's own record, local photo rows for this record ID and FILE_KIND are deleted first.
     * ID 0 (nothing saved yet) then gets a fresh empty photo adapter; otherwise the grid is filled
     * with the file IDs as text, and fileTask starts the download that replaces them with local
     * files. Someone else's record gets disabled text and a GridHttpImgAdapter over the file IDs.
     * In both cases a null RecordContent shows the empty image instead of the text.
     */
    void setdowndata() {

        content_edt.setCursorVisible(false);
        if (ChooseUserID == LocalStoreSingleton.getInstance().getUserId()) {
            gvPhotos.setVisibility(View.VISIBLE);
            bPhotoDB.delete(workProjectRecordE.ID, FILE_KIND, new ReturnCodeE());
            content_edt.setEnabled(true);
            content_edt.setHorizontallyScrolling(false);
            if (workProjectRecordE.ID == 0) {
                lst.clear();
                adp = new GridImageAdapter(this, lst);
                gvPhotos.setMeidaAdapter(this, true, true, false, false, 9, adp, 1, locationE, true);
            } else {
                adp.RemoveAll();

                List<String> list = new ArrayList<String>();
                if (workProjectRecordE.RecordFileList != null) {
                    for (int i = 0; i < workProjectRecordE.RecordFileList.length; i++) {
                        list.add(workProjectRecordE.RecordFileList[i] + "");
                    }
                }
                adp.addItems(list);
                adp.notifyDataSetChanged();
                fileTask.downloadByFileID(workProjectRecordE.ID, workProjectRecordE.RecordFileID, FILE_KIND, false);
            }


            if (workProjectRecordE.RecordContent != null) {
                bottom_RL.setVisibility(View.GONE);
                daily_empty_text.setVisibility(View.GONE);
                content_edt.setVisibility(View.VISIBLE);
                content_edt.setText(workProjectRecordE.RecordContent);
            } else {
                content_edt.setText("");
                bottom_RL.setVisibility(View.GONE);
                daily_empty_text.setVisibility(View.VISIBLE);
                content_edt.setVisibility(View.GONE);
            }


        } else {
            content_edt.setEnabled(false);
            List<Long> list = new ArrayList<Long>();
            if (workProjectRecordE.RecordFileList != null) {
                for (int i = 0; i < workProjectRecordE.RecordFileList.length; i++) {
                    list.add(workProjectRecordE.RecordFileList[i]);
                }
            }

            imgAdapter = new GridHttpImgAdapter(this, list);
            imgAdapter.setOnItemClickCommonListener(gvPhotosForReview);
            gvPhotosForReview.setAdapter(imgAdapter);
            if (workProjectRecordE.RecordContent != null) {
                bottom_RL.setVisibility(View.VISIBLE);
                daily_empty_text.setVisibility(View.GONE);
                content_edt.setVisibility(View.VISIBLE);
                content_edt.setText(workProjectRecordE.RecordContent);
            } else {
                content_edt.setText("");
                bottom_RL.setVisibility(View.GONE);
                daily_empty_text.setVisibility(View.VISIBLE);
                content_edt.setVisibility(View.GONE);
            }

        }


        // A record holds a single RecordMarking, so the count label reads either none or one
        // comment.
        if (TextUtils.isEmpty(workProjectRecordE.RecordMarking)) {
            comments_num.setText("暂无评论...");
        } else {
            comments_num.setText("共有1条评论");
        }
        commentAdapter.update(workProjectRecordE);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The media grid sees every result first, so photo and camera results it started are
        // handled. Only the picker reply with RESULT_OK changes the person.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);

        if (requestCode == requestSearch && resultCode == RESULT_OK) {
            ChooseUserID = data.getIntExtra("UserID", -1);
            setupdata();
            // The loop leaves n equal to the list size when the ID is absent, and then the strip
            // is not scrolled; the record reload happens either way.
            int n = 0;
            for (n = 0; n < mySubordinateEList.size(); n++) {
                if (mySubordinateEList.get(n).UserID == ChooseUserID) {
                    break;
                }
            }
            if (n != mySubordinateEList.size()) {
                mIndex = n;
                Log.d("OMG", n + "");
                moveToPosition(n);
            }
            runGetWorkProjectRecord(ChooseUserID, year_c + "-" + month_c + "-" + day_c + " " + DataUtils.getNowToFormatHour());
        }
    }

    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        workProjectRecordlst = new ArrayList<>();
        dRAddWorkProjectRecord dRAddWorkProjectRecord = new dRAddWorkProjectRecord();
        dRAddWorkProjectRecord.RecordDate = workProjectRecordE.RecordDate;
        dRAddWorkProjectRecord.RecordContent = workProjectRecordE.RecordContent;
        dRAddWorkProjectRecord.UserID = workProjectRecordE.UserID;
        dRAddWorkProjectRecord.CreateTime = DataUtils.getNowToFormatLong();
        workProjectRecordlst.add(dRAddWorkProjectRecord);

        return workProjectRecordlst;
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        BaseRequestBean request = ((dRAddWorkProjectRecord) lstSave.get(0)).Upload(lstSave);
        return mHttpTask.doSyncRequest(request);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        return null;
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
        List jsons = UploadTask.responseData.Record;
        if (jsons != null && !jsons.isEmpty()) {
            workProjectRecordE = JSON.parseObject(((JSONObject) jsons.get(0)).toJSONString(), WorkProjectRecordE.class);
        }

        List<PhotoE> lstPhotos = new ArrayList<PhotoE>();

        for (int i = 0; i < adp.getFileNames().size(); i++) {
            PhotoE photo = new PhotoE();
            photo.FileName = adp.getFileNames().get(i);
            photo.ClientTableID = workProjectRecordE.ID;
            photo.ServerTableID = workProjectRecordE.ID;
            photo.IsUpLoad = 0;
            photo.FileKind = (short) FILE_KIND;
            photo.FileIndex = i;

            lstPhotos.add(photo);
        }

        return lstPhotos;
    }

    @Override
    public void onUpload_Succ(String message) {
        toastShow(message, 500);
        dialogDismiss();
    }


    @Override
    public void atpos(int pos) {

        View temp = threeGroup.getChildAt(1);
        GridView temp_tv = (GridView) temp;
        CalendarAdapter Adapter_temp = (CalendarAdapter) temp_tv.getAdapter();
        Log.d("OMG", "" + pos);
        int start = Adapter_temp.getStartPositon();
        int end = Adapter_temp.getEndPosition();
        Log.d("OMG", start + "-" + end);
        if (Type == 0) {
            int yushu = Adapter_temp.getPic_Flag() / 7;
            pos = pos + yushu * 7;//加上偏移第一项产生的误差迁移
        }

        Log.d("OMG", "pos = " + pos);
        CalendarAdapter.pic_day = Integer.valueOf(Adapter_temp.getDateByClickItem(pos).split("\\.")[0]);
        CalendarAdapter.pic_year = Integer.valueOf(Adapter_temp.getShowYear());
        CalendarAdapter.pic_month = Integer.valueOf(Adapter_temp.getShowMonth());
        if (start > (pos + 7)) {
            CalendarAdapter.pic_month = CalendarAdapter.pic_month - 1;
            if (CalendarAdapter.pic_month == 0) {
                CalendarAdapter.pic_month = 12;
                CalendarAdapter.pic_year = CalendarAdapter.pic_year - 1;
            }
        }

        if (pos > end - 7) {
            CalendarAdapter.pic_month = CalendarAdapter.pic_month + 1;
            if (CalendarAdapter.pic_month == 13) {
                CalendarAdapter.pic_month = 1;
                CalendarAdapter.pic_year = CalendarAdapter.pic_year + 1;
            }
        }

        year_c = CalendarAdapter.pic_year;
        month_c = CalendarAdapter.pic_month;
        day_c = CalendarAdapter.pic_day;

        txvSelectTime.setText(CalendarAdapter.pic_year + "-" +
                CalendarAdapter.pic_month + "-" +
                CalendarAdapter.pic_day);


        upordownImg.setBackgroundResource(R.drawable.dailydown);
        Type = 0;
        Log.d("OMG", year_c + "-" + month_c + "-" + day_c);
        ChangeViewByType();
        setupdata();
        runGetWorkProjectRecord(ChooseUserID, year_c + "-" + month_c + "-" + day_c + " " + DataUtils.getNowToFormatHour());
    }

    @Override
    public void onItemClick(View view, int position) {
        ChooseUserID = mySubordinateEList.get(position).UserID;
        setupdata();
        runGetWorkProjectRecord(ChooseUserID, year_c + "-" + month_c + "-" + day_c + " " + DataUtils.getNowToFormatHour());
    }

    /**
     * Brings item n to the strip's left edge. If n is at or before the first visible item, it
     * calls scrollToPosition. If n is on screen, it scrolls by that child's left offset; the child
     * index n − firstItem is relative to the first visible item. If n is past the last visible
     * item, it calls scrollToPosition and sets move.
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        Log.d("OMGfirstItem", "" + firstItem);
        Log.d("OMGlastItem", "" + lastItem);
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            horizontialListView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int left = horizontialListView.getChildAt(n - firstItem).getLeft();
            horizontialListView.scrollBy(left, 0);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            horizontialListView.scrollToPosition(n);
            //这里这个变量是用在RecyclerView滚动监听里面的
            move = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (ChooseUserID == LocalStoreSingleton.getInstance().getUserId()) {
            if (workProjectRecordE.RecordContent == null || workProjectRecordE.RecordContent.equals(content_edt.getText().toString().trim())) {
                finish();
            } else {
                showConfirmDialog("提醒", "您修改的内容还未提交，是否退出？", "是", "否", true, new BaseActivity.OnDialogListener() {
                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        } else {
            finish();
        }
    }
}
