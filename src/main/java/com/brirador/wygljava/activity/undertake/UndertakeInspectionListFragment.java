/*
 * Shows a paged, filterable list of inspection records for the logged-in user, and lets the user
 * open a record or assign recheck and rectify users from a row. onCreateView builds the views,
 * sets the default filters and fires the first load, then wires the listeners. Each filter change
 * and each pull-down calls loadData(true), and pull-up calls loadData(false). Server replies come
 * back through onHttpSuccess keyed by a code: the list reply goes to bindRecord, which pages rows
 * into lstRecord, shared with RecordAdapter, and update replies write the chosen user into the row
 * at the remembered index. Without a network, loading only ends the refresh animation.
 */
package com.brirador.wygljava.activity.undertake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordAppointRectifyUserActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.activity.undertake.bean.UndertakeListBean;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.RecentDatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Relies on BaseFragment for mHttpTask, mHandler, the loading dialog, toastShow and the
 * onHttpSuccess, onHttpFailure and onHttpFinish callbacks that this class overrides.
 */
public class UndertakeInspectionListFragment extends BaseFragment {

    private PullToRefreshListView lsvRecord;
    private RecordAdapter recAdp;
    /**
     * Backing list shared by reference with recAdp. bindRecord clears it for a first page and
     * appends later pages, so adapter positions equal indexes here.
     */
    private List<UndertakeListBean> lstRecord;
    /**
     * Builds the list and update request bodies sent through mHttpTask.
     */
    private B_QualityRecord BQ;
    private B_QualityRecord_Sql bllOff;

    /**
     * Filter options for the status popup, built by initOrderBy and handed to popWindowOrderBy.
     */
    private List<HxPopLeftE> lstOrderBy;
    private CustomToggleButton ctbOrderBy, ctbDepartment, ctbDate;

    public long CheckUserID;
    public String DepartmentID;

    /**
     * Status filter sent with each list request, taken from the chosen option's LeftItemId (0 or
     * 1). The adapter also reads it to decide which row labels show.
     */
    public int SubmitStatus;//查验状态
    private Date beginDate, endDate;

    /**
     * Date range popup; confirming stores the begin and end dates and reloads from page 0.
     */
    private RecentDatePopWindow popWindow;

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them.
     */
    private final int GOTO_PARENT_LIST = 10;
    private final int Quality_Code = 11;
    private final int SELECT_USER = 12;
    private final int SELECT_USER1 = 13;
    private ReturnCodeE rc = new ReturnCodeE();

    /**
     * Sent as IsExpired. It is 1 only when the chosen option's name contains "已过期", because both
     * checked options share LeftItemId 1.
     */
    public int mIsExpired = 0;//是否过期（默认为否）

    /**
     * Built in initListener, after initData has created lstOrderBy.
     */
    private HxPopWindowList2View popWindowOrderBy;
    private LinearLayout toggleButtonLinearLayout;
    private TextView txvNoRecord;

    /**
     * PageIndex is the zero-based page the next request asks for. A refresh resets it to 0, and
     * bindRecord advances it only after a non-empty page arrives.
     */
    public int PageSize = 20;
    public int PageIndex = 0;

    /**
     * Row index and user chosen for the recheck update. They are kept in fields because the pick
     * arrives in onActivityResult and the reply later arrives in onHttpSuccess, and both need the
     * same row.
     */
    private int pickindex = 0;
    private int pickuserID = 0;
    private String pickuserName = null;

    /**
     * Same values for the rectify update, confirmed under code 6310.
     */
    private int pickindex1 = 0;
    private int pickuserID1 = 0;
    private String pickuserName1 = null;

    /**
     * Read from the host activity's "TYPE" extra, default 1. A value of 1 preselects the first
     * status option; any other value preselects the second.
     */
    private int Type = 1;
    /**
     * App setting read in initView; getView compares it with 1 for the lylt_gl section.
     */
    private int mFlag=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_qualityrecord_list, container, false);

        // initView runs first because initData writes labels into the toggle buttons and reads
        // popWindow. initListener runs after initData because popWindowOrderBy is built from
        // lstOrderBy, which initOrderBy creates.
        initView(contentView);
        initData();
        initListener();

        return contentView;
    }

    private void initView(View view) {
        toggleButtonLinearLayout = (LinearLayout) view.findViewById(R.id.ToggleButtonLinearlayout);
        lsvRecord = (PullToRefreshListView) view.findViewById(R.id.lsvRecord);
        ctbOrderBy = (CustomToggleButton) view.findViewById(R.id.ctbOrderBy);
        ctbDepartment = (CustomToggleButton) view.findViewById(R.id.ctbDepartment);
        ctbDate = (CustomToggleButton) view.findViewById(R.id.ctbRecordDate);
        txvNoRecord = (TextView) view.findViewById(R.id.txvNoRecord);

        popWindow = new RecentDatePopWindow(getActivity(), "检查日期");
        // Starts with no preset date range selected.
        popWindow.setSelectedPosition(-1);
        mFlag=LocalStoreSingleton.getInstance().getAppSettingByIndex(52);
    }

    private void initData() {
        Type = getActivity().getIntent().getIntExtra("TYPE", 1);

        initOrderBy();

        // Type 1 starts on "待查验", giving SubmitStatus 0. Otherwise it starts on option index 1,
        // giving SubmitStatus 1 and not expired.
        if(Type==1){
            selectOrderBy(lstOrderBy.get(0).LeftItemId, lstOrderBy.get(0).name);
        }else{
            selectOrderBy(lstOrderBy.get(1).LeftItemId, lstOrderBy.get(1).name);
        }

        // A null ID shows the placeholder label and sends no department filter.
        changeDepartment(null, null);

        setBeginAndEndDate(popWindow.getSelectedName(),
                popWindow.getSelectedDate(0),
                popWindow.getSelectedDate(1));

        // These must exist before loadData, because the list reply is bound into lstRecord through
        // recAdp.
        BQ = new B_QualityRecord();
        bllOff = new B_QualityRecord_Sql(getActivity());
        lstRecord = new ArrayList<>();
        recAdp = new RecordAdapter(getActivity(), lstRecord);
        lsvRecord.setAdapter(recAdp);

        loadData(true);
    }

    private void initListener() {
        lsvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions are one ahead of lstRecord indexes here, so position 1 reads
                // lstRecord.get(0).
                int index = position - 1;

                Intent intent = new Intent(getActivity(), UndertakeParentListActivity.class);
                intent.putExtra("extra_id", lstRecord.get(index).ID);
                intent.putExtra("extra_submit_status", lstRecord.get(index).SubmitStatus);
                // Besides its ID and status, the whole row is passed along as a JSON string.
                intent.putExtra("extra_json", JSONObject.toJSON(lstRecord.get(index)).toString());
                startActivityForResult(intent, GOTO_PARENT_LIST);
            }
        });

        lsvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 0. Pull-up asks for the page after the last one
                // bound.
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }
        });

        ctbOrderBy.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    // Opens the status list below the filter bar only when the toggle becomes
                    // checked; onMainAction unchecks it again.
                    popWindowOrderBy.createWindow().showAsDropDownNew(toggleButtonLinearLayout);
                    popWindowOrderBy.setShowClearView(false);
                }
            }
        });

        popWindowOrderBy = new HxPopWindowList2View(0, getActivity(), lstOrderBy, new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> lnkRight, String strPopMsg, int iOrderId, int iLeftItemId, int iRightItemId) {
                ctbOrderBy.setChecked(false);
                // The toggle is unchecked first. A negative order id then leaves the filter as it
                // was and skips the reload.
                if (iOrderId < 0) return;
                selectOrderBy(iLeftItemId, strPopMsg);
                loadData(true);
            }
        });

        ctbDepartment.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    // Unchecked at once so the toggle does not stay highlighted while the
                    // department picker is open. The choice returns under Quality_Code.
                    ctbDepartment.setChecked(false);
                    Intent intent = new Intent(getActivity(), DepartmentSelectActivity.class);
                    intent.putExtra("IsAllowNoChoice", true);
                    startActivityForResult(intent, Quality_Code);
                }
            }
        });

        ctbDate.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                // Shows the date popup on any toggle change. The dismiss listener below unchecks
                // the toggle when the popup closes.
                popWindow.showPopupWindow(toggleButtonLinearLayout);
            }
        });

        popWindow.setOnConfirmListener(new RecentDatePopWindow.OnConfirmListener() {
            @Override
            public void confirm(String selectedName, Date dtFrom, Date dtTo) {
                setBeginAndEndDate(selectedName, dtFrom, dtTo);
                loadData(true);
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ctbDate.setChecked(false);
            }
        });
    }

    /**
     * 排序选项List
     */
    private void initOrderBy() {
        // Options two and three both use LeftItemId 1, so they map to the same SubmitStatus and
        // differ only through the "已过期" check in selectOrderBy. For Type 2, both Type 2 branches
        // mark index 1 as selected.
        lstOrderBy = new ArrayList<>();
        HxPopLeftE newItem = new HxPopLeftE();
        newItem.LeftItemId = 0;
        newItem.name = "待查验";
        newItem.picId = -1;
        if(Type==1){
            newItem.isSelect = true;
        }
        lstOrderBy.add(newItem);

        newItem = new HxPopLeftE();
        newItem.LeftItemId = 1;
        newItem.name = "已查验(未过期)";
        newItem.picId = -1;
        if(Type==2){
            newItem.isSelect = true;
        }
        lstOrderBy.add(newItem);

        newItem = new HxPopLeftE();
        newItem.LeftItemId = 1;
        newItem.name = "已查验(已过期)";
        newItem.picId = -1;
        if(Type==2){
            lstOrderBy.get(1).isSelect = true;
        }
        lstOrderBy.add(newItem);
    }
    /**
     * 选择排序方式
     *
     * @param iLeftItemId
     * @param strPopMsg
     */
    private void selectOrderBy(int iLeftItemId, String strPopMsg) {
        // Negative ids are ignored, leaving SubmitStatus, mIsExpired and the label unchanged.
        if (iLeftItemId < 0) return;
        // Example: "已查验(已过期)" with id 1 gives SubmitStatus 1 and mIsExpired 1. "已查验(未过期)" gives 1
        // and 0, and "待查验" gives 0 and 0.
        if(strPopMsg.contains("已过期")){
            mIsExpired=1;
        }else{
            mIsExpired=0;
        }

        SubmitStatus = iLeftItemId;
        ctbOrderBy.setText(strPopMsg);
    }

    /**
     * 变更部门
     *
     * @param OrgID     组织ID
     * @param OrgName   组织名称
     */
    private void changeDepartment(String OrgID, String OrgName) {
        DepartmentID = OrgID;
        // isEmpty is checked first, so a null ID is never parsed. An ID that parses to 0 or less
        // also shows the "受检部门" placeholder, and runRunnable then leaves the department filter
        // out.
        ctbDepartment.setText(TextUtils.isEmpty(OrgID) || Long.valueOf(DepartmentID) <= 0 ? "受检部门" : OrgName);
    }

    /**
     * 设置日期控件
     *
     * @param selectedName
     * @param _beginDate
     * @param _endDate
     */
    private void setBeginAndEndDate(String selectedName, Date _beginDate, Date _endDate) {
        // Dates may be null; runRunnable sends BeginDate and EndDate only when they are set.
        ctbDate.setText(TextUtils.isEmpty(selectedName) ? "检查日期" : selectedName);
        beginDate = _beginDate;
        endDate = _endDate;
    }

    /**
     * 读取数据
     *
     * @param isRefresh 是否刷新
     */
    public void loadData(boolean isRefresh) {
        // Uses the server request when a network is available; otherwise it only ends the loading
        // state.
        if (PublicFunction.IsNetworkEnabled(getActivity())) {
            runRunnable(isRefresh);
        } else {
            runRunnableOffline(isRefresh);
        }
    }

    /**
     * Sends recheck user pickuserID for record ID. The reply arrives as code 6309 in
     * onHttpSuccess, which copies pickuserID and pickuserName into row pickindex.
     */
    private void runRunnableUpdateData(long ID) {
        showLoadingMessage();

        BaseRequestBean req = new BaseRequestBean();
        B_QualityRecord data = new B_QualityRecord();
        req.Data = data.UpdateQualityRecordOverviewPeople(ID, pickuserID);
        req.t = data;

        mHttpTask.doRequest(req);
    }

    /**
     * Sends rectify user pickuserID1 for record ID. Success arrives as code 6310 and updates row
     * pickindex1.
     */
    private void runRunnableUpdateRiviseData(long ID) {
        showLoadingMessage();

        BaseRequestBean req = new BaseRequestBean();
        B_QualityRecord data = new B_QualityRecord();
        req.Data = data.UpdateQualityRecordRevisePeople(ID, pickuserID1);
        req.t = data;

        mHttpTask.doRequest(req);
    }

    /**
     * 联网读取数据
     *
     * @param isRefresh 是否刷新
     */
    private void runRunnable(boolean isRefresh) {
        if (isRefresh) {
            // A refresh starts from page 0. A load-more keeps PageIndex, which bindRecord has
            // already moved past the last bound page.
            PageIndex = 0;
        }

        showLoadingMessage();

        QualityRecordE entity = new QualityRecordE();
        QualityRecordE.QualityRecordE_GetByUserID con = entity.new QualityRecordE_GetByUserID();
        // The user id comes from the stored login in LocalStoreSingleton.
        con.CheckUserID = LocalStoreSingleton.getInstance().getUserId();
        con.SubmitStatus = SubmitStatus;
        con.PageSize = PageSize;
        con.PageIndex = PageIndex;
        con.IsExpired = mIsExpired;
        // The department is sent only when it parses to a positive number.
        if (!TextUtils.isEmpty(DepartmentID) && Long.valueOf(DepartmentID) > 0)
            con.DepartmentID = DepartmentID;
        if (beginDate != null) {
            // Only the day is sent; the time of day is dropped by the pattern.
            con.BeginDate = DataUtils.getDateStrFormat(beginDate, "yyyy-MM-dd");
        }
        if (endDate != null) {
            con.EndDate = DataUtils.getDateStrFormat(endDate, "yyyy-MM-dd");
        }


        // The list reply comes back under code 6902.
        BaseRequestBean request = BQ.getUndertakeList(con);

        mHttpTask.doRequest(request);
    }

    /**
     * 无网络时结束加载
     *
     * @param isRefresh
     */
    private void runRunnableOffline(boolean isRefresh) {
        if (isRefresh) {
            PageIndex = 0;
        }

        // Only stops the spinner; no rows are loaded or cleared. The reset PageIndex means the
        // next successful online load replaces the list.
        onHttpFinish();
    }

    @Override
    public void onHttpSuccess(BaseResponseData request, String Code) {
        super.onHttpSuccess(request, Code);

        // Code 6309 confirms the recheck assignment: the chosen user goes into the row remembered
        // by pickindex, and the list is redrawn.
        if (Code.equals("6309")) {
            lstRecord.get(pickindex).ReCheckUserID = pickuserID;
            lstRecord.get(pickindex).ReCheckUserName = pickuserName;
            recAdp.notifyDataSetChanged();
        }
        if (Code.equals("6310")) {
            lstRecord.get(pickindex1).ReviseUserID = pickuserID1;
            lstRecord.get(pickindex1).ReviseUserName = pickuserName1;
            recAdp.notifyDataSetChanged();
        }

        // Code 6902 carries a page of rows. Record is turned back into JSON text and parsed into
        // beans. A null or empty Record becomes an empty page, which bindRecord treats as the end
        // of the data.
        if (Code.equals("6902")) {
            List<?> data = request.Record;
            List<UndertakeListBean> lstOnePage = null;
            //解析答案
            if (data != null && !data.isEmpty()) {
                lstOnePage = JSON.parseArray(data.toString(),
                        UndertakeListBean.class);
            } else {
                lstOnePage = new ArrayList<>();
            }
            bindRecord(lstOnePage);
        }

    }

    @Override
    public void onHttpFailure(BaseResponseData request, String Code) {
        super.onHttpFailure(request, Code);
        // A failed assignment only shows a toast. The row keeps its old user, and the pick fields
        // keep the rejected choice until the next pick.
        if (Code.equals("6309")) {
            toastShow("更新失败，请重新选择复查人", 0);

            return;
        }
        if (Code.equals("6310")) {
            toastShow("更新失败，请重新选择整改人", 0);

            return;
        }
    }

    private void bindRecord(List<UndertakeListBean> lstOnePage) {

        // PageIndex 0 marks a first page, so earlier rows are replaced instead of appended.
        if (PageIndex <= 0) lstRecord.clear();
        lstRecord.addAll(lstOnePage);
        recAdp.notifyDataSetChanged();

        // The empty label depends on the whole list, so an empty later page leaves the existing
        // rows visible.
        txvNoRecord.setVisibility(lstRecord.isEmpty() ? View.VISIBLE : View.GONE);

        // Example: a refresh that returns 20 rows leaves PageIndex at 1, so the next pull-up asks
        // for page 1. If that page is empty, the toast shows and PageIndex stays 1, so another
        // pull-up asks for page 1 again.
        if (!lstOnePage.isEmpty()) { //有数据
            if (PageIndex <= 0) {
                // Jumps back to the top only for a first page, so a load-more keeps the scroll
                // position.
                lsvRecord.getRefreshableView().setSelection(0);
            }
            PageIndex++;
        } else {
            //没有更多数据了
            if (PageIndex > 0) {
                toastShow("没有更多了！", 0);
            }
        }
    }

    /**
     * HTTP请求结束
     */
    @Override
    public void onHttpFinish() {
        //隐藏刷新控件
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after finish, then completes the pull-to-refresh header and closes
                // the loading dialog. The offline path calls onHttpFinish directly too.
                lsvRecord.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK, data is read without a null check. An empty or non-positive DepartmentID
        // clears the department filter through changeDepartment.
        if (requestCode == Quality_Code && resultCode == Activity.RESULT_OK) {
            String orgId = data.getStringExtra("DepartmentID");
            String orgName = data.getStringExtra("DepartmentName");
            changeDepartment(orgId, orgName);
            loadData(true);
        }
        if (requestCode == SELECT_USER) {
            if (resultCode == Activity.RESULT_OK) {
                int userID = data.getIntExtra("UserID", 0);
                String userName = data.getStringExtra("UserName");
                // Stored before the request because the 6309 success handler copies these fields
                // into the row. pickindex was already set by the row's click handler. A missing
                // UserID extra reads as 0.
                pickuserID = userID;
                pickuserName = userName;
                runRunnableUpdateData(lstRecord.get(pickindex).ID);
            }
        }

        if (requestCode == SELECT_USER1) {
            if (resultCode == Activity.RESULT_OK) {
                int userID = data.getIntExtra("UserID", 0);
                String userName = data.getStringExtra("UserName");
                // Same pattern for the rectify user, confirmed under code 6310 for row pickindex1.
                pickuserID1 = userID;
                pickuserName1 = userName;
                runRunnableUpdateRiviseData(lstRecord.get(pickindex1).ID);
            }
        }

    }

    /**
     * Binds rows of the shared lstRecord to basic_list_item_qualityrecord views and keeps one
     * ViewHolder per recycled view.
     */
    public class RecordAdapter extends ArrayAdapter<UndertakeListBean> {
        List<UndertakeListBean> lst;
        private LayoutInflater INFLATER;

        public RecordAdapter(Context context, List<UndertakeListBean> lst) {
            super(context, 0, lst);
            this.lst = lst;
            INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final UndertakeListBean t = getItem(position);

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecord, parent, false);
                viewHolder = new ViewHolder();
                // The holder is stored under a resource-id key, as View.setTag(int, Object)
                // requires, and is read back with the same key below.
                convertView.setTag(R.layout.basic_list_item_qualityrecord, viewHolder);

                viewHolder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
                viewHolder.txvDepartmentName = (TextView) convertView.findViewById(R.id.txvDepartmentName);
                viewHolder.txvQualityCheckStandardName = (TextView) convertView.findViewById(R.id.txvQualityCheckStandardName);

                viewHolder.tv_left4 = (TextView) convertView.findViewById(R.id.tv_left4);
                viewHolder.tv_left3 = (TextView) convertView.findViewById(R.id.tv_left3);
                viewHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
                viewHolder.tv_appoint_recheck_people = (TextView) convertView.findViewById(R.id.tv_appoint_recheck_people);
                viewHolder.tv_appoint_revise_people = (TextView) convertView.findViewById(R.id.tv_appoint_revise_people);
                viewHolder.lylt_gl=convertView.findViewById(R.id.lylt_gl);
                viewHolder.tvRight1=convertView.findViewById(R.id.tv_right1);//查验
            }else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecord);
            }
            viewHolder.tvRight1.setText("查验");
            // One-based row number shown to the user.
            viewHolder.txvIdx.setText(String.valueOf(position + 1));

            viewHolder.txvDepartmentName.setText(t.DepartmentName);
            viewHolder.txvQualityCheckStandardName.setText(t.CheckStandardName);
            viewHolder.tv_left4.setText("偏差范围:"+getDate(t.CycErrBeginDate)+"~"+getDate(t.CycErrEndDate));

            viewHolder.tv_left3.setText("检查人:" + t.CheckUserName + " | 检查日期:" + getDate(t.CheckDate));

            // Visibility follows the fragment-wide SubmitStatus filter, not the row's own status,
            // and the if below overrides this first setting.
            viewHolder.tv_start.setVisibility(SubmitStatus == 0 ? View.VISIBLE : View.GONE);
            // For any status other than 1, the start label and both assign buttons are shown.
            if(SubmitStatus==1){
                viewHolder.tv_start.setVisibility(View.GONE);
            }else{
                viewHolder.tv_start.setVisibility(View.VISIBLE);
                viewHolder.tv_appoint_recheck_people.setVisibility(View.VISIBLE);
                viewHolder.tv_appoint_revise_people.setVisibility(View.VISIBLE);
            }
            // The position travels in the tag, so a click reads the row the view is currently
            // bound to. Listeners are replaced each time a recycled view is bound.
            viewHolder.tv_appoint_recheck_people.setTag(position);
            viewHolder.tv_appoint_recheck_people.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickindex = (int) v.getTag();
                    Intent intent = new Intent(getActivity(), TaskUserSelect.class);
                    intent.putExtra("isUserSelect", true);
                    // The picked user comes back to onActivityResult under SELECT_USER.
                    startActivityForResult(intent,
                            SELECT_USER);
                }
            });

            viewHolder.tv_appoint_revise_people.setTag(position);
            viewHolder.tv_appoint_revise_people.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the row, then opens the rectify screen for the record id captured
                    // in t when the view was bound.
                    pickindex1 = (int) v.getTag();
                    appointRectifyUser(t.ID);
                }
            });


            if(mFlag==1){
                viewHolder.lylt_gl.setVisibility(View.GONE);
            }else{
                viewHolder.lylt_gl.setVisibility(View.VISIBLE);
            }
            viewHolder.lylt_gl.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * Returns the parsed date as yyyy-MM-dd, or an empty string when its year is 1900 or
         * earlier. getYear counts from 1900, so adding 1900 restores the calendar year, and a
         * getYear of 0 gives exactly 1900.
         */
        public String getDate(String CheckDate) {
            String rtnString = "";
            Date d = DataUtils.getDate(CheckDate);
            int yearTemp = d.getYear() + 1900;

            if (yearTemp > 1900) {
                rtnString = DataUtils.getDateStrFormat(d, "yyyy-MM-dd");
            }

            return rtnString;
        }

        private class ViewHolder {
            public TextView txvIdx;
            public TextView txvDepartmentName;
            public TextView txvQualityCheckStandardName;

            public TextView tv_left4;
            public TextView tv_left3;
            public TextView tv_start;
            public TextView tv_appoint_recheck_people;
            public TextView tv_appoint_revise_people;

            public View lylt_gl;
            public TextView tvRight1;//查验
        }
    }

    /**
     * Opens the rectify-user screen for one record with startActivity, so no result comes back to
     * onActivityResult from it.
     */
    private void appointRectifyUser(long lQualityRecordID) {
        Intent groupList = new Intent(getContext(), QualityRecordAppointRectifyUserActivity.class);
        groupList.putExtra("extra_quality_record_id", lQualityRecordID);
        startActivity(groupList);
    }
}
