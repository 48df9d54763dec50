package com.brirador.wygljava.fragment.NewUI201801;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jaeger.library.StatusBarUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.audit.AuditMainActivity;
import com.brirador.wygljava.activity.matter.MatterDoc;
import com.brirador.wygljava.activity.matter.MatterFlowTodo;
import com.brirador.wygljava.activity.matter.MatterMail;
import com.brirador.wygljava.activity.matter.MatterNews;
import com.brirador.wygljava.activity.matter.MatterTimer;
import com.brirador.wygljava.activity.matter.MatterWeeklyPlanSummary;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.my.UserNeedTodoActivity;
import com.brirador.wygljava.activity.qualityReCheck.HXQualityCheckReviewActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordMainNewActivity;
import com.brirador.wygljava.activity.qualityRevise.HXQualityCheckReviseActivity;
import com.brirador.wygljava.activity.service.ServiceList;
import com.brirador.wygljava.activity.task.HXTaskAddAndModifyActivity;
import com.brirador.wygljava.activity.task.HXTaskListActivity;
import com.brirador.wygljava.agent.Factory.LocalTask;
import com.brirador.wygljava.agent.Factory.TaskFactory;
import com.brirador.wygljava.agent.data.bean.matter.BMatterInfo;
import com.brirador.wygljava.agent.data.bean.matter.BMatterQualityPlanToday;
import com.brirador.wygljava.agent.data.bean.matter.BMobileTokenKeyLocation;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.Hx_B_QualityPlanReview_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.matter.MobileTokenKeyLocationE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailRecordE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterUiSrcE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BadgeUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.mvpmodule.ui.ConferenceListActivity;
import com.brirador.wygljava.mvpmodule.ui.PlugFragment;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lists the user's to-do categories with unread counts, keeps the tab and app icon badges in sync,
 * and opens the screen for a tapped category. Quality-check rows (types 6, 7 and 8) take their
 * counts from the local database instead of the server.
 */
public class NeedToDoNewFragment extends BaseFragment {

    private final String TAG = "MatterFragment";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int MATTER_QRCODE_SCAN = 10;
    private final int ACTIVITY_SERVICDE = 109;
    private FullSizeListView lsvMatter;
    private TextView txvMatterUnReadCount;
    private MatterAdapter adpMatter;
    private LinearLayout lnlTakePhoto,lnlPhotoEmpty;
    private List<MatterDetailE> lstMatter;
    private MatterDetailRecordE lastMessage = new MatterDetailRecordE();
    // 下拉刷新的组建
    private PullToRefreshScrollView matter_pull_refresh_scrollview;
    private long lastMessageTime = 0l;
    private PlugFragment mPlugFragment;
    private Boolean IMisread = false;
    private int oldQualityPlan = 0;
    private int mUnReadCount;

    private SparseArray<MatterUiSrcE> srcByOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_needtodo_new, container, false);
        initView(ret);

        //沉浸式状态栏
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), ret.findViewById(R.id.tv_top));

        initData();

        return ret;
    }

    private void initView(View content) {
        if (GlobalApplication.getInstance().isPackageMD(getActivity())) {
            ((TextView)content.findViewById(R.id.tv_top)).setText("");
        }
        matter_pull_refresh_scrollview = (PullToRefreshScrollView) content.findViewById(R.id.matter_pull_refresh_scrollview);
        lsvMatter = (FullSizeListView) content.findViewById(R.id.lsvMatter);

        // These views are looked up in the host activity, not in this fragment's layout. The
        // activity layout must contain them and be inflated before this runs.
        txvMatterUnReadCount = (TextView) getActivity().findViewById(R.id.txvMatterUnReadCount);
        lnlTakePhoto = (LinearLayout) getActivity().findViewById(R.id.lnlTakePhoto);
        lnlPhotoEmpty = (LinearLayout) getActivity().findViewById(R.id.lnlPhotoEmpty);
    }

    private void initData() {
        srcByOrder = new SparseArray<MatterUiSrcE>();
        // Keys are RecordType values, and every key from 0 to 15 has one entry. The entry supplies
        // the row icon, the empty-state text and the Order used by the sorts.
        srcByOrder.put(10, new MatterUiSrcE(0, R.drawable.matter_icon_message, "当前没有新消息"));
        srcByOrder.put(6, new MatterUiSrcE(1, Utils.getResIdByName(getActivity(), "matter_icon_check_3"), "当前没有任何待办检查"));
        srcByOrder.put(7, new MatterUiSrcE(2, Utils.getResIdByName(getActivity(), "matter_icon_revise_3"), "当前没有任何整改内容"));
        srcByOrder.put(8, new MatterUiSrcE(3, Utils.getResIdByName(getActivity(), "matter_icon_review_3"), "当前没有需要您处理的复核"));
        srcByOrder.put(9, new MatterUiSrcE(4, Utils.getResIdByName(getActivity(), "matter_icon_task_3"), "当前没有需要您处理的任务"));
        srcByOrder.put(14, new MatterUiSrcE(5, R.drawable.matter_icon_record_check_new, ""));
        srcByOrder.put(15, new MatterUiSrcE(8, Utils.getResIdByName(getActivity(), "menu_meeting_2018_1"), "当前没有需要您参加的会议"));
        srcByOrder.put(13, new MatterUiSrcE(15, R.drawable.matter_icon_record_check, "当前没有需要您处理的流程"));
        srcByOrder.put(11, new MatterUiSrcE(6, Utils.getResIdByName(getActivity(), "matter_icon_service_3"), "当前没有需要您处理的报事"));
        srcByOrder.put(0, new MatterUiSrcE(7, Utils.getResIdByName(getActivity(), "matter_icon_wf_3"), "当前没有需要您审批的流程"));
        srcByOrder.put(1, new MatterUiSrcE(9, Utils.getResIdByName(getActivity(), "matter_icon_mail_3"), "没人给你发邮件哦"));
        srcByOrder.put(3, new MatterUiSrcE(10, Utils.getResIdByName(getActivity(), "matter_icon_news_3"), "没有可查看的新闻公告"));
        srcByOrder.put(5, new MatterUiSrcE(11, Utils.getResIdByName(getActivity(), "matter_icon_doc_3"), "没有可查看的收文"));
        srcByOrder.put(2, new MatterUiSrcE(12, Utils.getResIdByName(getActivity(), "matter_icon_msg_3"), "这里静悄悄的，似乎还没人@你"));
        srcByOrder.put(4, new MatterUiSrcE(13, Utils.getResIdByName(getActivity(), "matter_icon_plan_3"), "没有可查看的计划和总结"));
        srcByOrder.put(12, new MatterUiSrcE(14, Utils.getResIdByName(getActivity(), "matter_icon_sj_3"), "当前没有需要您处理的审计"));

        lstMatter = new ArrayList<MatterDetailE>();
        adpMatter = new MatterAdapter(getActivity(), lstMatter, true);
        lsvMatter.setAdapter(adpMatter);
        // The take-photo entry and its empty view are shown only when the setting is exactly 1.
        if (LocalStoreSingleton.getInstance().getIsShowStartTask() == 1) {
            lnlTakePhoto.setVisibility(View.VISIBLE);
            lnlPhotoEmpty.setVisibility(View.VISIBLE);
        }else {
            lnlTakePhoto.setVisibility(View.GONE);
            lnlPhotoEmpty.setVisibility(View.GONE);
        }
        // The cached list is shown first. onActivityCreated and onResume then ask the server for
        // fresh data.
        runRunnableGetMatter(true,false);
        runRunnableGetOldQualityToday();//有老的品质检查
        runRunnableGetLocationAndUpload();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        runRunnableGetMatter(false,false);
    }

    private void initCheckHouse() {
        // The headless PlugFragment is added only once, under this fragment's tag. Later calls
        // only reload the conference center.
        if (mPlugFragment == null) {
            mPlugFragment = new PlugFragment();
            getFragmentManager().beginTransaction().add(mPlugFragment, getTag()).commit();
            mPlugFragment.setParentFragment(this);
        } else {
            mPlugFragment.loadConferenceCenter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        runRunnableGetMatter(false,false);
        runRunnableGetOldQualityToday();
        // The listeners are set again on every resume, which replaces the previous ones.
        matter_pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                runRunnableGetMatter(false, false);
                runRunnableGetOldQualityToday();
            }
        });
        lsvMatter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoMatterDetail(position);
            }
        });
        lnlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HXTaskAddAndModifyActivity.class);
                startActivity(intent);
            }
        });
    }

    private void runRunnableGetMatter(boolean isLoadLocalData ,boolean excludeLast) {
        BaseRequestBean reqBean = new BaseRequestBean();
        BMatterInfo reqObj = new BMatterInfo();
        reqBean.t = reqObj;

        // Local mode reads cached matters through LocalTask without an API code. Remote mode
        // requests 253201.
        if (isLoadLocalData) {
            reqBean.Data = reqObj.getReqData();
            new LocalTask(getActivity(), this).doRequest(reqBean);
        } else {
            String APICode = "253201";
            reqBean.Data = reqObj.getReqData(APICode);
            new TaskFactory(getActivity(), mHttpTask, this, APICode).mTask.doRequest(reqBean);
        }
    }

    private void runRunnableGetOldQualityToday() {
        BaseRequestBean reqBean = new BaseRequestBean();
        BMatterQualityPlanToday reqObj = new BMatterQualityPlanToday();
        reqBean.t = reqObj;
        reqBean.Data = reqObj.getReqData();
        mHttpTask.doRequest(reqBean);
    }

    private void runRunnableGetLocationAndUpload() {
        final LocationClient locationClient = mApplication.getLocationClient();

        // A one-element array lets the callback change the flag. Only the first callback uploads
        // and stops the client; later callbacks do nothing.
        final boolean[] hasUpload = {false};

        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {

            @Override
            public void onLocationCallback(BDLocation location, String latitude, String longitude, String error) {
                if (!hasUpload[0]) {
                    hasUpload[0] = true;

                    locationClient.stop();
                    // A non-empty error uploads nothing, but the client has already been stopped.
                    if (TextUtils.isEmpty(error)) {
                        // 上传当前位置
                        MobileTokenKeyLocationE mobileLocation = new MobileTokenKeyLocationE();
                        // The key is the user ID and the MAC address joined by "_", for example
                        // "42_aa:bb".
                        mobileLocation.UserIDMac = LocalStoreSingleton.getInstance().getUserId() + "_" + LocalStoreSingleton.getInstance().getMacAddress();
                        mobileLocation.Altitude = location.getAltitude();
                        mobileLocation.Latitude = location.getLatitude();
                        mobileLocation.Longitude = location.getLongitude();
                        mobileLocation.AddrStr = location.getAddrStr();
                        mobileLocation.Province = location.getProvince();
                        mobileLocation.City = location.getCity();
                        mobileLocation.CityCode = location.getCityCode();
                        mobileLocation.District = location.getDistrict();
                        mobileLocation.Street = location.getStreet();
                        mobileLocation.StreetNumber = location.getStreetNumber();
                        mobileLocation.Time = location.getTime();

                        BaseRequestBean reqBean = new BMobileTokenKeyLocation().saveLocation(mobileLocation);
                        mHttpTask.doRequest(reqBean, false);
                    }
                }
            }
        });
        locationClient.start();
    }


    @Override
    public void onMainAction() {

    }

    @Override
    public void onHttpSuccess(BaseResponseData responseObj, String APICode) {
        super.onHttpSuccess(responseObj, APICode);
        // All three codes return a BMatterInfo. The code is stored on it before binding.
        if (APICode.equals("2532") ||
                APICode.equals("253201") ||
                APICode.equals("253205")) {
            BMatterInfo mInfo = (BMatterInfo) responseObj.record;
            // The list is rebuilt from scratch on each matter reply. A null record leaves it
            // empty.
            lstMatter.clear();
            if (mInfo != null) {
                mInfo.APICode = APICode;
                bindData(mInfo);
            }

        } else if (APICode.equals("253202")) {    //今天品质计划检查
            oldQualityPlan = responseObj.RecordCount;

            // The quality-plan reply and the matter reply can arrive in either order. The counts
            // are re-derived only when the matter list is already built; otherwise bindData picks
            // up oldQualityPlan when the list arrives.
            if(lstMatter.size() > 0) {
                updateBindData();
            }
        }else if (APICode.equals("6308")) {    //记录检查待办
            final List<JSONObject> ret = responseObj.Record;
            if (ret != null && !ret.isEmpty()) {
                // The record-check total is the sum of three counts from the first returned
                // record. For example, 2 checks, 1 revise and 3 re-checks make 6. Only the first
                // type-14 row gets this count, and it is added on top of the total that bindData
                // set.
                int count = ret.get(0).getInteger("CheckUnCompCount")+ret.get(0).getInteger("ReviseUnCompCount")+ret.get(0).getInteger("ReCheckUnCompCount");
                for(MatterDetailE item:lstMatter) {
                    if(item.RecordType == 14) {
                        item.UnReadCount = count;
                        mUnReadCount += count;
                        break;
                    }
                }
            }
            updateUnReadCount();
            adpMatter.notifyDataSetChanged();
        }
    }
    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // The pull-to-refresh spinner is closed 500 ms after any request finishes.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                matter_pull_refresh_scrollview.onRefreshComplete();

            }
        }, 500);
    }

    @Override
    public void onHttpFailure(BaseResponseData responseObj, String APICode) {
        // Failures of the quality-plan request skip the base failure handling. Other codes still
        // go through it.
        if (!APICode.equals("253202")) {
            if (APICode.equals("6308")) {
                updateUnReadCount();
                adpMatter.notifyDataSetChanged();
            }
            super.onHttpFailure(responseObj, APICode);
        }
    }

    private void bindData(BMatterInfo mInfo) {

        // The declared-field order from reflection is not fixed by the language, so rows are
        // collected in any order and always sorted afterwards. Every non-null field of type
        // MatterDetailE becomes one row; a field that throws is logged and skipped.
        for (Field field : mInfo.getClass().getDeclaredFields()) {
            if (!field.isSynthetic()) {
                field.setAccessible(true);

                try {
                    if (field.getType().equals(MatterDetailE.class) && field.get(mInfo) != null) {
                        lstMatter.add((MatterDetailE) field.get(mInfo));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        int unReadCount = 0;
        boolean isOrderMatter = false;
        for(MatterDetailE item:lstMatter) {
            if(item.RecordType == 6) {  //待办检查
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(0) == 1) { //HX检查
                    modifyHxCheckMatterByLocal(item);
                } else {
                    modifyCommonCheckMatterByLocal(item);
                }
            } else if(item.RecordType == 7) {   //整改
                modifyHxCheckReviseMatterByLocal(item);
            } else if(item.RecordType == 8) {   //复查
                modifyHxCheckReviewMatterByLocal(item);
            }
            if (item.RecordType == 14) {   //记录检查
                // Issued once per type-14 row. Its 6308 reply fills in that row's count, so the
                // total shown here does not yet include it.
                runGetRecordCheckCount();
                isOrderMatter = true;
            }
            unReadCount += item.UnReadCount;
        }

        mUnReadCount = unReadCount;

        if (GlobalApplication.getInstance().isPackageMD(getContext())) {
            initCheckHouse();
            isOrderMatter = true;
        }

        // With a record-check row (type 14), or in the MD package, the badge and adapter refresh
        // are left to later callbacks. The 6308 reply adds its count to mUnReadCount and then
        // calls updateUnReadCount and notifyDataSetChanged.
        if (isOrderMatter) {
            Collections.sort(lstMatter, new Comparator<MatterDetailE>() {
                @Override
                public int compare(MatterDetailE lhs, MatterDetailE rhs) {
                    // Every RecordType in lstMatter needs an entry in srcByOrder, since a missing
                    // key returns null here. Rows are ranked by that entry's Order, lowest first.
                    return srcByOrder.get(lhs.RecordType).Order > srcByOrder.get(rhs.RecordType).Order ? 1 : -1;
                }
            });
        } else {
            updateUnReadCount();
            Collections.sort(lstMatter, new Comparator<MatterDetailE>() {
                @Override
                    public int compare(MatterDetailE lhs, MatterDetailE rhs) {
                        return srcByOrder.get(lhs.RecordType).Order > srcByOrder.get(rhs.RecordType).Order ? 1 : -1;
                    }
            });
            adpMatter.notifyDataSetChanged();
        }
    }

    private void updateUnReadCount() {
        // Counts above 99 show as "99+", but the app icon badge still gets the full number, for
        // example 150.
        txvMatterUnReadCount.setText("" + (mUnReadCount > 99 ? "99+" : mUnReadCount));
        txvMatterUnReadCount.setVisibility(mUnReadCount > 0 ? View.VISIBLE : View.GONE);
        BadgeUtils.setAppIconCount(getActivity(), mUnReadCount);
    }

    private MatterDetailE bindFirst() {
        String currentAppSetting = LocalStoreSingleton.getInstance().getAppSetting();
        // A non-empty setting must have at least two characters. Index 1 equal to '1' adds the
        // chat row (type 10) with no last record and a count of 0.
        if (!currentAppSetting.equals("") && currentAppSetting.charAt(1) == '1') {
            MatterDetailE beanM = new MatterDetailE();
            beanM.RecordType = 10;
            beanM.RecordTypeName = "我的聊天";
            beanM.LastRecord = null;
            beanM.UnReadCount = 0;
            return beanM;
        } else {
            return null;
        }
    }

    public class MatterAdapter extends ArrayAdapter<MatterDetailE> {
        private Context context;
        private List<MatterDetailE> list;
        private LayoutInflater INFLATER;
        private boolean isSmallIcon;

        public MatterAdapter(Context context, List<MatterDetailE> list, boolean isSmallIcon) {
            super(context, 0, list);
            this.INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.list = list;
            this.isSmallIcon = isSmallIcon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            MatterDetailE item = this.getItem(position);

            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_matter_main, parent, false);
                holder = new ViewHolder();
                // The holder is stored under the layout id as a tag key, so it is read back with
                // the same key.
                convertView.setTag(R.layout.basic_list_item_matter_main, holder);
                holder.imvRecordType = ((ImageView) convertView.findViewById(R.id.imvRecordType));
                holder.txvCount = ((TextView) convertView.findViewById(R.id.txvCount));
                holder.txvCountIM = ((TextView) convertView.findViewById(R.id.txvCountIM));
                holder.txvRecordTypeName = (TextView) convertView.findViewById(R.id.txvRecordTypeName);
                holder.txvCreateUserNameAndCreateDateTimeDisplayStr = (TextView) convertView.findViewById(R.id.txvCreateUserNameAndCreateDateTimeDisplayStr);
                holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                holder.line1 = convertView.findViewById(R.id.line1);
                holder.line2 = convertView.findViewById(R.id.line2);
                holder.fmlIcon = (FrameLayout) convertView.findViewById(R.id.fmlIcon);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_matter_main);
            }

            // srcByOrder holds every key from 0 to 15, so its size is 16 and this bound covers
            // exactly the mapped types. Any other type falls back to service_load_img.
            holder.imvRecordType.setImageResource(item.RecordType >= 0 && item.RecordType < srcByOrder.size() ? srcByOrder.get(item.RecordType).IconSrcId : R.drawable.service_load_img);

            // Chat rows (type 10) show only the txvCountIM marker and never a number. All other
            // rows show the count, capped at "99+".
            if (item.RecordType == 10) {
                holder.txvCount.setText("");
                holder.txvCount.setVisibility(View.GONE);
                holder.txvCountIM.setVisibility(item.UnReadCount > 0 ? View.VISIBLE : View.GONE);
            } else {
                holder.txvCount.setText("" + (item.UnReadCount > 99 ? "99+" : item.UnReadCount));
                holder.txvCount.setVisibility(item.UnReadCount > 0 ? View.VISIBLE : View.GONE);
                holder.txvCountIM.setVisibility(View.GONE);
            }

            int i = item.RecordType;
            // Only the last row shows line1. Every earlier row shows line2 instead.
            if (position < getCount() - 1) {
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }
            holder.txvRecordTypeName.setText(item.RecordTypeName);

            // MD 包修改“新闻公告” 为 “公司新闻” ；修改“我的收文”为“公司公文”
            if(GlobalApplication.getInstance().isPackageMD(getActivity())) {
                if("新闻公告".equals(holder.txvRecordTypeName.getText().toString().trim())) {
                    holder.txvRecordTypeName.setText("公司新闻");
                }
                if("我的收文".equals(holder.txvRecordTypeName.getText().toString().trim())) {
                    holder.txvRecordTypeName.setText("公司公文");
                }
            }
            if (item.LastRecord != null) {
                MatterDetailRecordE l = item.LastRecord;
                String strForMatter = "";
                // The slash is added only when both the user name and the date are non-empty. For
                // example, "Li" and "03月05日" give "Li/03月05日", and a name alone gives just the
                // name.
                if (!TextUtils.isEmpty(l.CreateUserName) && !TextUtils.isEmpty(l.CreateDateTimeDisplayStr)){
                    strForMatter = "/";
                }
                holder.txvCreateUserNameAndCreateDateTimeDisplayStr.setText(l.CreateUserName + strForMatter + l.CreateDateTimeDisplayStr);
                holder.txvTitle.setText(l.Title);
            } else {
                holder.txvCreateUserNameAndCreateDateTimeDisplayStr.setText("");
                // A row with no last record shows the empty-state text of its type. Unmapped types
                // show nothing.
                holder.txvTitle.setText(item.RecordType >= 0 && item.RecordType < srcByOrder.size() ? srcByOrder.get(item.RecordType).EmptyText : "");
            }

            return convertView;
        }

        private class ViewHolder {
            public ImageView imvRecordType;
            public TextView txvRecordTypeName;
            public TextView txvCreateUserNameAndCreateDateTimeDisplayStr;
            public TextView txvCount;
            public TextView txvCountIM;
            public TextView txvTitle;
            public FrameLayout fmlIcon;
            public View line1, line2;
        }
    }

    /**
     * 收到消息
     */
    public void notifyMsg(MatterDetailE matterDetailE) {
        // The loop runs backwards so removing a row does not shift rows not yet visited. This
        // drops every meeting row (type 15) before the new entry is added.
        for (int i = lstMatter.size() - 1; i >= 0; i--) {
            if (lstMatter.get(i).RecordType == 15) {
                lstMatter.remove(i);
            }
        }
        lstMatter.add(matterDetailE);
        LogUtil.e(lstMatter.toString());
        // The new entry must have a type mapped in srcByOrder, because updateBindData sorts by it.
        updateBindData();
        adpMatter.notifyDataSetChanged();
    }

    private void gotoMatterDetail(int position) {
        MatterDetailE bean = lstMatter.get(position);
        Intent itMatterList = new Intent();
        // Most types open UserNeedTodoActivity while they have unread items, and their own list
        // screen otherwise. Types 10 and 13 have no case and do not navigate.
        switch (bean.RecordType) {
            case 0:// 工作流审批
                if (bean.UnReadCount > 0) {
                    itMatterList.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    itMatterList.setClass(getActivity(), MatterFlowTodo.class);
                }
                itMatterList.putExtra("currentRecordType", 0);
                itMatterList.putExtra("currentRecordName", "待办流程");
                break;
            case 1:// 内部邮件
                if (bean.UnReadCount > 0) {
                    itMatterList.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    itMatterList.setClass(getActivity(), MatterMail.class);
                }
                itMatterList.putExtra("currentRecordType", 1);
                itMatterList.putExtra("currentRecordName", "内部邮件");
                break;
            case 2:// 工作提醒
                if (bean.UnReadCount > 0) {
                    itMatterList.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    itMatterList.setClass(getActivity(), MatterTimer.class);
                }
                itMatterList.putExtra("currentRecordType", 2);
                itMatterList.putExtra("currentRecordName", "工作提醒");
                break;
            case 3:// 新闻公告
                if (bean.UnReadCount > 0) {
                    itMatterList.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    itMatterList.setClass(getActivity(), MatterNews.class);
                }
                itMatterList.putExtra("unread", bean.UnReadCount);
                itMatterList.putExtra("currentRecordType", 3);
                itMatterList.putExtra("currentRecordName", "新闻公告");
                break;
            case 4:// 周工作计划总结
                itMatterList = gotoWeekPlan(bean, itMatterList);
                break;
            case 5:// 收文
                if (bean.UnReadCount > 0) {
                    itMatterList.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    itMatterList.setClass(getActivity(), MatterDoc.class);
                }
                itMatterList.putExtra("currentRecordType", 5);
                itMatterList.putExtra("currentRecordName", "我的收文");
                break;
            case 6:// 待办检查
                WorkMenuE menu = new WorkMenuE();
                menu.MenuID = "7732";
                menu.MenuName = "matter_quality_check";
                ((MainActivity) getActivity()).gotoWorkDetail(menu);
                return;
            case 7:// 待办整改
                itMatterList.setClass(getActivity(), HXQualityCheckReviseActivity.class);
                itMatterList.putExtra("NUM", bean.UnReadCount);
                break;
            case 8:// 待办复查
                itMatterList.setClass(getActivity(), HXQualityCheckReviewActivity.class);
                itMatterList.putExtra("NUM", bean.UnReadCount);
                break;
            case 9:// 任务
                if (bean.UnReadCount > 0) {
                    itMatterList.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    itMatterList.setClass(getActivity(), HXTaskListActivity.class);
                }
                itMatterList.putExtra("currentRecordType", 9);
                itMatterList.putExtra("currentRecordName", "待办任务");
                break;
            case 11:// 报事
                if (bean.UnReadCount > 0) {
                    itMatterList.putExtra("currentRecordType", 11);
                    itMatterList.putExtra("currentRecordName", "待处理工单");
                    itMatterList.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    // Without a selected precinct, the precinct picker opens for a result.
                    // onActivityResult opens ServiceList when it returns result code 1.
                    if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                        // 如果没有小区，则跳到切换小区界面
                        itMatterList.setClass(getActivity(), SettingPrecinctActivity.class);
                        itMatterList.putExtra("isGetJustPrecinct", true);
                        itMatterList.putExtra("isAutoChooseWhenSinglePrecinct", true);
                        startActivityForResult(itMatterList, ACTIVITY_SERVICDE);
                        return;
                    } else {
                        itMatterList.setClass(getActivity(), ServiceList.class);
                        itMatterList.putExtra("currentRecordType", 11);
                        itMatterList.putExtra("currentRecordName", "待处理工单");
                    }
                }
                break;
            case 12:// 审计
                itMatterList.setClass(getActivity(), AuditMainActivity.class);
                break;
            case 14:// 记录检查
                itMatterList.setClass(getActivity(), QualityRecordMainNewActivity.class);
                break;
            case 15:// 会议待办
                itMatterList.setClass(getActivity(), ConferenceListActivity.class);
                break;
            default:
                return;
        }

        if (itMatterList != null) {
            // Any failure to start the target screen is logged and ignored.
            try {
                startActivity(itMatterList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置周计划的跳转位置
     * @param bean   消息bean
     * @param itMatterList 跳转位置的intent
     * @return {@link Intent}
     */
    private Intent gotoWeekPlan(MatterDetailE bean,Intent itMatterList){
        MatterDetailRecordE mLastRecord = bean.LastRecord;
        // A non-empty TypeFlag other than "0" opens the web menu, adding the last record's ID when
        // there is one.
        if (!TextUtils.isEmpty(bean.TypeFlag) && !bean.TypeFlag.equals("0")) {// 商业版
            MenuE menu = MenuUtils.GetOAMenuUrl(8);
            if (mLastRecord != null)
                menu.WebURL += "&ID=" + mLastRecord.ID;
            itMatterList = MenuUtils.GetWebviewIntent(getActivity(), menu);
        } else {
            itMatterList.setClass(getActivity(), MatterWeeklyPlanSummary.class);
            if (mLastRecord != null) {
                // The content is split on '|'. At least four parts are needed, and only the first
                // three are passed on. For example, "2018|3|2|x" gives Year 2018, Month 3 and Week
                // 2.
                String[] pd = mLastRecord.Content.split("\\|");
                if (pd.length >= 4) {
                    itMatterList.putExtra("Year", pd[0]);
                    itMatterList.putExtra("Month", pd[1]);
                    itMatterList.putExtra("Week", pd[2]);
                }
            }
        }
        return itMatterList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && requestCode == ACTIVITY_SERVICDE) {
            Intent itMatterList = new Intent();
            itMatterList.setClass(getActivity(), ServiceList.class);
            startActivity(itMatterList);
        }
        // The scan result is handed to MainActivity, so this also requires that host.
        if (resultCode == Activity.RESULT_OK && requestCode == MATTER_QRCODE_SCAN) {
            String result = data.getStringExtra("result");
            ((MainActivity) getActivity()).gotoCheck(result);
        }
    }

    private void modifyCommonCheckMatterByLocal(MatterDetailE bean) {
        // The local database needs the activity as its context, so nothing changes while detached.
        if (getActivity() == null) {
            return;
        }

        Date currentTime = new Date();
        boolean isSameDay = false;

        // A stored date of 0 means no start date is recorded. isSameDay then stays false and the
        // temporary-plan branch shows oldQualityPlan as it is.
        if (LocalStoreSingleton.getInstance().getStart_NeeddoCheck_Date() != 0) {
            isSameDay = DataUtils.isSameDate(currentTime, new Date(LocalStoreSingleton.getInstance().getStart_NeeddoCheck_Date()));
        }

        B_QualityPlan_Sql plan_Sql = B_QualityPlan_Sql.getInstance(getActivity());

        ReturnCodeE ret = new ReturnCodeE();
        // The local unchecked count replaces the server's count before the date rules below may
        // overwrite it.
        bean.UnReadCount = plan_Sql.getUnCheckedCount(LocalStoreSingleton.getInstance().getPrecinctID(), ret);

        QualityPlanE planE = plan_Sql.GetLastPlanLocal(ret, LocalStoreSingleton.getInstance().getPrecinctID());

        GetListByQueryE getListByQueryE = new GetListByQueryE();
        int uploadCheckCount;

        if (LocalStoreSingleton.getInstance().getPrecinctID() != 0) {
            getListByQueryE.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId()
                                    + " and a.IsUpLoad=0 and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID();
            uploadCheckCount = plan_Sql.GetByQueryCount(getListByQueryE, ret);

            if (isSameDay) { //计划检查
                // The count is today's planned count minus local checks not yet uploaded. For
                // example, 12 planned and 5 pending gives 7. A result of 0 or below hides the
                // last-record line.
                bean.UnReadCount = oldQualityPlan - uploadCheckCount;
                if (bean.UnReadCount > 0 ) {
                    // When the count is above 0 but there is no local plan, the existing
                    // LastRecord is kept unchanged.
                    if (planE != null) {
                        if (bean.LastRecord == null) bean.LastRecord = new MatterDetailRecordE();
                        bean.LastRecord.CreateUserName = "";
                        bean.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateStrFormat(planE.PlanDate, "yyyy-MM-dd", "MM月dd日");
                        bean.LastRecord.Title = planE.ItemName;
                    }
                }else {
                    bean.LastRecord = null;
                }
            } else { //临时计划
                bean.UnReadCount = oldQualityPlan;
                bean.LastRecord = null;
            }

        } else {
            // A precinct ID of 0 drops the precinct filter, so all of the user's unuploaded local
            // checks are counted.
            getListByQueryE.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and a.IsUpLoad=0";
            uploadCheckCount = plan_Sql.GetByQueryCount(getListByQueryE, ret);

            // Without a precinct, the last-record line follows whether a local plan exists,
            // whatever the count is.
            if (isSameDay) { //计划检查
                bean.UnReadCount = oldQualityPlan - uploadCheckCount;
                if (planE != null) {
                    if (bean.LastRecord == null) bean.LastRecord = new MatterDetailRecordE();
                    bean.LastRecord.CreateUserName = "";
                    bean.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateStrFormat(planE.PlanDate, "yyyy-MM-dd", "MM月dd日");
                    bean.LastRecord.Title = planE.ItemName;
                } else {
                    bean.LastRecord = null;
                }
            } else {
                bean.UnReadCount = oldQualityPlan;
                bean.LastRecord = null;
            }
        }
    }

    private void modifyHxCheckMatterByLocal(MatterDetailE bean) {
        if (getActivity() == null) {
            return;
        }

        Hx_B_QualityPlan_Sql plan_Sql = Hx_B_QualityPlan_Sql.getInstance(getActivity());

        ReturnCodeE ret = new ReturnCodeE();
        // The HX check count and the last record come only from the local database. With no local
        // record, the last-record line is cleared.
        bean.UnReadCount = plan_Sql.getUnCheckedCount(0, ret);

        HX_B_QualityCheck qualityCheckE = plan_Sql.GetLastPlanLocal(ret);

        if (qualityCheckE != null) {
            if (bean.LastRecord == null) bean.LastRecord = new MatterDetailRecordE();
            bean.LastRecord.CreateUserName = "";
            bean.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateTimeFormatCustom(qualityCheckE.UpdateDate, "MM月dd日");
            bean.LastRecord.Title = qualityCheckE.ItemName;

        } else {
            bean.LastRecord = null;
        }
    }

    private void modifyHxCheckReviseMatterByLocal(MatterDetailE bean) {
        if (getActivity() == null) {
            return;
        }

        Hx_B_QualityPlanRevise_Sql plan_Sql = Hx_B_QualityPlanRevise_Sql.getInstance(getActivity());

        ReturnCodeE ret = new ReturnCodeE();
        // The revise count comes from the local database. The last record shows the check user and
        // the check date.
        bean.UnReadCount = plan_Sql.getUnCheckedReviseCount(0, ret);

        HX_B_QualityReviseAndReview qualityCheckE = plan_Sql.GetLastPlanLocal(ret);

        if (qualityCheckE != null) {
            if (bean.LastRecord == null) bean.LastRecord = new MatterDetailRecordE();
            bean.LastRecord.CreateUserName = qualityCheckE.CheckUserName;
            bean.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateTimeFormatCustom(qualityCheckE.CheckDate, "MM月dd日");
            bean.LastRecord.Title = qualityCheckE.ItemName;

        } else {
            bean.LastRecord = null;
        }
    }

    private void modifyHxCheckReviewMatterByLocal(MatterDetailE bean) {
        if (getActivity() == null) {
            return;
        }

        Hx_B_QualityPlanReview_Sql plan_Sql = Hx_B_QualityPlanReview_Sql.getInstance(getActivity());

        ReturnCodeE ret = new ReturnCodeE();
        // The review count comes from the local database. The last record shows the revise user
        // and the revise date.
        bean.UnReadCount = plan_Sql.getUnCheckedReviewCount(0, ret);

        HX_B_QualityReviseAndReview qualityCheckE = plan_Sql.GetLastPlanLocal(ret);

        if (qualityCheckE != null) {
            if (bean.LastRecord == null) bean.LastRecord = new MatterDetailRecordE();
            bean.LastRecord.CreateUserName = qualityCheckE.ReviseUserName;
            bean.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateTimeFormatCustom(qualityCheckE.ReviseDate, "MM月dd日");
            bean.LastRecord.Title = qualityCheckE.ItemName;

        } else {
            bean.LastRecord = null;
        }
    }

    /**
     * This re-applies the local counts to the current rows and re-sorts them. The badge uses the
     * fresh sum, and mUnReadCount is left unchanged.
     */
    private void updateBindData() {
        int unReadCount = 0;
        for(MatterDetailE item:lstMatter) {
            if(item.RecordType == 6) {  //待办检查
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(0) == 1) { //HX检查
                    modifyHxCheckMatterByLocal(item);
                } else {
                    modifyCommonCheckMatterByLocal(item);
                }
            } else if(item.RecordType == 7) {   //整改
                modifyHxCheckReviseMatterByLocal(item);
            } else if(item.RecordType == 8) {   //复查
                modifyHxCheckReviewMatterByLocal(item);
            }
            unReadCount += item.UnReadCount;
        }
        txvMatterUnReadCount.setText("" + (unReadCount > 99 ? "99+" : unReadCount));
        txvMatterUnReadCount.setVisibility(unReadCount > 0 ? View.VISIBLE : View.GONE);
        BadgeUtils.setAppIconCount(getActivity(), unReadCount);

        Collections.sort(lstMatter, new Comparator<MatterDetailE>() {
            @Override
            public int compare(MatterDetailE lhs, MatterDetailE rhs) {
                return srcByOrder.get(lhs.RecordType).Order > srcByOrder.get(rhs.RecordType).Order ? 1 : -1;
            }
        });
        adpMatter.notifyDataSetChanged();
    }

    private void runGetRecordCheckCount() {
        BaseRequestBean reqBean = new BaseRequestBean();
        BMatterInfo reqObj = new BMatterInfo();
        reqBean.t = reqObj;
        reqBean.Data = reqObj.getRecordCheckCount();
        mHttpTask.doRequest(reqBean);
    }
}
