/*
 * Shows a paged list of quality-inspection records awaiting or past rectification or review,
 * filtered by status, inspected department and date range. onCreateView reads the page type,
 * builds the views, seeds the filters (initTop), wires the listeners and then loads through
 * initData. initData picks rectify or review from the current status entry. Online, it sends one
 * of four list requests whose results arrive in onHttpSuccess and replace or extend lstRecord.
 * Offline, it reads the local table by status alone. CurrentPage, status, DepartmentID, the dates
 * and mCurrLeft are shared fields that every filter listener changes before it calls initData
 * again.
 */
package com.brirador.wygljava.fragment.QualityRecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordReviewDetailList;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordReviewProgressActivity;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Review_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.RecentDatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QualityRecordInitiateRectifyFragment extends BaseFragment {

    public static final String EXTRA_PAGE_TYPE = "extra_page_type";

    private final int GOTO_REVIEW_DETAIL = 10;
    private final int Quality_Code = 11;
    /**
     * Holds the LeftItemId of the chosen status entry, which is 0 or 1 for both the rectify pair
     * and the review pair, so status alone does not tell rectify from review.
     */
    private int status;//0为待复查,1为已复查
    /**
     * Set by the radio-group listener so the next successful list response replaces lstRecord even
     * when CurrentPage is above zero; onHttpSuccess clears it.
     */
    private boolean IsChange;

    private TextView txvNoRecord;
    private PullToRefreshListView lsvRecord;
    private RecordReviewAdapter adp;

    private ReturnCodeE rc = new ReturnCodeE();
    private B_QualityRecord_Review_Sql bllOff;

    /**
     * Shared by reference with the adapter, so it is only changed in place (clear, add, addAll)
     * and never reassigned.
     */
    private List<QualityRecordReviewE> lstRecord;

    // 顶部筛选区域
    private CustomToggleButton ctbOrderBy;//status
    private RadioButton rb0, rb1;
    private RadioGroup rdgIsReexamine;
    private CustomToggleButton ctbDepartment;
    private CustomToggleButton ctbDate;
    private LinearLayout toggleButtonLinearLayout;

    private Date beginDate;
    private Date endDate;
    private boolean isReview;

    /**
     * Zero-based page index; pull-up increments it first, and failures or empty pages roll it
     * back.
     */
    private int CurrentPage = 0;
    private Long DepartmentID = 0L;

    // popwindow筛选窗口
    private RecentDatePopWindow popWindow;

    // 状态筛选
    private List<HxPopLeftE> lstOrderBy;
    private HxPopWindowList2View popWindowOrderBy;
    /**
     * Stays null until the user picks from the status popup, so until then initData treats the
     * page as rectify.
     */
    private HxPopLeftE mCurrLeft;


    /**
     * Value 1 selects the Initiate request variants in runRunnable; any other value selects the
     * Assign variants.
     */
    private int mPageType = 1;//默认Initiate

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_qualityrecord_initiate_rectify, container, false);

        if (getArguments() != null) {
            // A missing argument leaves the default of 1 in place.
            mPageType = getArguments().getInt(EXTRA_PAGE_TYPE, mPageType);
        }

        initView(view);

        // Must exist before initData, whose offline branch reads from it.
        bllOff = new B_QualityRecord_Review_Sql(getActivity());

        // The order matters: initTop builds lstOrderBy and reads popWindow from initView, and
        // initListener and initData both read lstOrderBy.
        initTop();
        initListener();
        initData();

        return view;
    }

    // 初始化View
    private void initView(View rootView) {

        rdgIsReexamine = rootView.findViewById(R.id.rdgIsReexamine);
        rb0 = rootView.findViewById(R.id.rb0);
        rb1 = rootView.findViewById(R.id.rb1);
        lsvRecord = rootView.findViewById(R.id.lsvRecord);
        txvNoRecord = rootView.findViewById(R.id.txvNoRecord);

        ctbOrderBy = rootView.findViewById(R.id.ctbOrderBy);
        ctbDepartment = rootView.findViewById(R.id.ctbDepartment);
        ctbDate = rootView.findViewById(R.id.ctbRecordDate);
        toggleButtonLinearLayout = rootView.findViewById(R.id.ToggleButtonLinearlayout);

        // initTop takes its initial label and date range from this popup's selection.
        popWindow = new RecentDatePopWindow(getActivity(), "检查日期");
        popWindow.setSelectedPosition(-1);

        lstRecord = new ArrayList<>();
        // The adapter gets the same list instance that the HTTP and offline loaders fill.
        adp = new RecordReviewAdapter(getActivity(), lstRecord);
        lsvRecord.setAdapter(adp);

    }

    private void initData() {
        String mBeginDate = null;
        String mEndDate = null;
        // Null dates stay null and are passed as null strings to the request.
        if (beginDate != null) {
            mBeginDate = DataUtils.getDateStrFormat(beginDate, "yyyy-MM-dd");
        }
        if (endDate != null) {
            mEndDate = DataUtils.getDateStrFormat(endDate, "yyyy-MM-dd");
        }

        // Recomputed on every load so the detail screen gets the flag for the list that is shown
        // now.
        isReview = false;
        //判断当前状态是整改或复查
        for (int i = 0; i < lstOrderBy.size(); i++) {
            // Entries in the second half of the four-item list are the review statuses, and they
            // are matched by identity. For example, picking "已复查" gives i = 3 ≥ 4/2 = 2, so
            // isReview is true. When mCurrLeft is null, nothing matches.
            if (lstOrderBy.get(i) == mCurrLeft && i >= (lstOrderBy.size() / 2)) {
                isReview = true;
            }
        }
        if (PublicFunction.IsNetworkEnabled(getActivity())) {
            runRunnable(isReview, status, DepartmentID, mBeginDate, mEndDate);
        } else {
            // The offline path ignores the review flag, the department, the dates and the page,
            // and filters only on status.
            runRunnableOffline(status);
        }
    }


    // 初始化筛选区域
    private void initTop() {

        // 状态筛选
        initOrderBy();

        // 默认待整改
        selectOrderBy(lstOrderBy.get(0).LeftItemId, lstOrderBy.get(0).name);

        // 受检部门 默认全部
        changeDepartment(0L, null);

        // 默认时间
        setBeginAndEndDate(popWindow.getSelectedName(), popWindow.getSelectedDate(0), popWindow.getSelectedDate(1));
    }

    // 改变受检部门选择
    private void changeDepartment(Long departmentID, String otherDepartmentName) {
        // 更改选择状态
        DepartmentID = departmentID;

        // 设置button文本
        if (departmentID <= 0) {
            // Zero or a negative ID means all departments and restores the default label.
            // departmentID is unboxed here, so it must not be null.
            ctbDepartment.setText("受检部门");
        } else {
            ctbDepartment.setText(otherDepartmentName);
        }
    }

    // 设置时间选择
    private void setBeginAndEndDate(String _name, Date _beginDate, Date _endDate) {

        // An empty name falls back to the default date label, while the dates are stored exactly
        // as given.
        ctbDate.setText(TextUtils.isEmpty(_name) ? "检查日期" : _name);
        beginDate = _beginDate;
        endDate = _endDate;

    }

    // 选择复查
    private void selectOrderBy(int orderId, String name) {

        // A negative id leaves both the status and the button text unchanged.
        if (orderId >= 0) {

            this.status = orderId;

            ctbOrderBy.setText(name);
        }

    }

    private void initListener() {
        // 点击选择复查
        ctbOrderBy.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked)//显示
                {
                    // 创建popWindow
                    popWindowOrderBy.createWindow().showAsDropDownNew(ctbOrderBy);
                    popWindowOrderBy.setShowClearView(false);
                }
            }
        });
        // The popup lists the four status entries. A negative Type is ignored apart from
        // unchecking the button.
        popWindowOrderBy = new HxPopWindowList2View(0, getActivity(), lstOrderBy, new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> lstLeft, String Message, int Type, int leftId, int rightId) {

                ctbOrderBy.setChecked(false);
                if (Type >= 0) {
                    selectOrderBy(leftId, Message);
                    // Finds the chosen entry by its display name, which is unique in lstOrderBy,
                    // so initData can tell review entries apart by identity.
                    for (HxPopLeftE e : lstLeft) {
                        if (e.name.equals(Message)) {
                            mCurrLeft = e;
                            break;
                        }
                    }
                    initData();
                }
            }
        });

        // 选择受检部门
        ctbDepartment.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {

            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    // Unchecked at once so the button acts as a plain press. The chosen department
                    // comes back in onActivityResult under Quality_Code.
                    ctbDepartment.setChecked(false);
                    Intent intent = new Intent(getActivity(), DepartmentSelectActivity.class);
                    intent.putExtra("IsAllowNoChoice", true);
                    startActivityForResult(intent, Quality_Code);

                }
            }
        });

        // 时间选择
        ctbDate.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                popWindow.showPopupWindow(toggleButtonLinearLayout);
            }
        });

        // 时间选择
        popWindow.setOnConfirmListener(new RecentDatePopWindow.OnConfirmListener() {
            @Override
            public void confirm(String name, Date beginDate, Date endDate) {
                setBeginAndEndDate(name, beginDate, endDate);
                // A new date range starts again from the first page.
                CurrentPage = 0;
                initData();
            }
        });

        // 取消时间选择
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup in any way returns the date button to unchecked.
                ctbDate.setChecked(false);
            }
        });
    }

    // 状态筛选数据
    private void initOrderBy() {
        // Rebuilt from scratch with four entries: two rectify statuses, then two review statuses.
        // initData relies on this order, and initTop selects index 0 as the default.
        lstOrderBy = new ArrayList<>();
        HxPopLeftE e;

        e = new HxPopLeftE();
        e.LeftItemId = 0;
        e.name = "待整改";
        e.picId = -1;
        e.isSelect = true;
        lstOrderBy.add(e);

        e = new HxPopLeftE();
        e.LeftItemId = 1;
        e.name = "已整改";
        e.picId = -1;
        lstOrderBy.add(e);

        //复查
        e = new HxPopLeftE();
        e.LeftItemId = 0;
        e.name = "待复查";
        e.picId = -1;
        lstOrderBy.add(e);

        e = new HxPopLeftE();
        e.LeftItemId = 1;
        e.name = "已复查";
        e.picId = -1;
        lstOrderBy.add(e);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume; each call replaces the previous listener rather than adding
        // one.
        rdgIsReexamine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                CurrentPage = 0;
                IsChange = true;
                initData();
            }
        });
        lsvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its header at position 0, so one is subtracted to
                // index lstRecord.
                gotoReviewDetail(position - 1);
            }
        });

        lsvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                CurrentPage = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads the next page, and onHttpSuccess appends it. An empty or failed page moves
                // the index back.
                CurrentPage++;
                initData();
            }
        });
    }

    private void runRunnable(boolean IsReview, int status, Long DepartmentID, String BeginDate, String EndDate) {
        // The loading dialog is closed later in onHttpFinish, after a delay.
        showLoadingMessage();

        BaseRequestBean bean = new BaseRequestBean();
        B_QualityRecord b = new B_QualityRecord();
        bean.t = b;

        // Four request variants: review or rectify crossed with Initiate or Assign. All of them
        // take the same filter and page arguments.
        if (IsReview) {//复查
            if (mPageType == 1) {//发起单
                bean.Data = b.getQualityRecordInitiateReviewList(status, CurrentPage, DepartmentID, BeginDate, EndDate);
            } else {//审核单
                bean.Data = b.getQualityRecordAssignReviewList(status, CurrentPage, DepartmentID, BeginDate, EndDate);
            }
        } else {//整改
            if (mPageType == 1) {//发起单
                bean.Data = b.getQualityRecordInitiateRectifyList(status, CurrentPage, DepartmentID, BeginDate, EndDate);
            } else {//审核单
                bean.Data = b.getQualityRecordAssignRectifyList(status, CurrentPage, DepartmentID, BeginDate, EndDate);
            }
        }
        mHttpTask.doRequest(bean);
    }

    private void runRunnableOffline(int status) {
        // Clears first and loads every matching local row at once, so offline there is no paging.
        lstRecord.clear();
        GetListByQueryE q = new GetListByQueryE();
        q.Condition = " and IsReview = " + status;
        for (QualityRecordReviewE e : bllOff.GetByQuery(q, rc)) {
            lstRecord.add(e);
        }
        bindRecord();
        // Called directly because no HTTP request is made, so the refresh indicator and the dialog
        // still get closed.
        onHttpFinish();
    }


    private void gotoReviewDetail(int pos) {
        Intent toDetail = new Intent(getActivity(), QualityRecordReviewDetailList.class);
        Bundle b = new Bundle();
        // pos must be a valid index into lstRecord. Row clicks have already removed the header
        // offset, and the adapter passes its own position.
        b.putSerializable("QualityRecordReviewE", lstRecord.get(pos));
        toDetail.putExtras(b);
        toDetail.putExtra("extra_initiate_rectify", true);
        // Uses the isReview from the latest initData, so it matches the list as last loaded.
        toDetail.putExtra("extra_initiate_rectify_review", isReview);//是否为复查
        startActivityForResult(toDetail, GOTO_REVIEW_DETAIL);
    }

    @Override
    public void onHttpSuccess(BaseResponseData _ResponseData, String _ApiCode) {
        super.onHttpSuccess(_ResponseData, _ApiCode);
        // rc is a shared field. When none of these branches matches, it keeps the code from the
        // previous response.
        if (_ResponseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = _ResponseData.NWErrMsg;
        } else if (_ResponseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = _ResponseData.NWErrMsg;
        } else if (_ResponseData.records == null) {
            rc.Code = -998;
            rc.Summary = "数据为空";
        }
        if (rc.Code <= 0) {
            // On error, the page increment is undone so the next pull-up asks for the same page
            // again.
            if (CurrentPage > 0) CurrentPage--;
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            return;
        }
        // Only these four list codes update the list; other codes end here after the status check.
        if (_ApiCode.equals("6409")
                || _ApiCode.equals("6410")
                || _ApiCode.equals("6411")
                || _ApiCode.equals("6412")
                ) {//初始化加载
            List mList = _ResponseData.Record;
            List<QualityRecordReviewE> lstSwipeCardRecord = new ArrayList<>();
            QualityRecordReviewE e;
            for (int i = 0; i < mList.size(); i++) {
                JSONObject _tmpObj = (JSONObject) mList.get(i);
                e = JSON.parseObject(_tmpObj.toJSONString(), QualityRecordReviewE.class);
                // Each record is stamped with the current status so the adapter can hide the start
                // button on rows where it is 1.
                e.IsReview = status;//status为状态，0为未复查，1为复查
                lstSwipeCardRecord.add(e);
            }
            // Page 0, or a pending radio change, replaces the list; later pages append. For
            // example, if page 2 comes back empty, CurrentPage falls back to 1, so the next
            // pull-up asks for page 2 again.
            if (CurrentPage == 0 || IsChange) {
                lstRecord.clear();
                lstRecord.addAll(lstSwipeCardRecord);
                IsChange = false;
            } else {
                if (lstSwipeCardRecord.size() == 0) {
                    CurrentPage--;
                } else {
                    lstRecord.addAll(lstSwipeCardRecord);
                }
            }
            bindRecord();
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Same rollback as an error response, so a failed pull-up can be retried on the same page.
        if (CurrentPage > 0) CurrentPage--;
    }

    private void bindRecord() {
        // Shows the empty-list label whenever lstRecord has no rows, for both the online and
        // offline paths.
        txvNoRecord.setVisibility(lstRecord.isEmpty() ? View.VISIBLE : View.GONE);
        adp.notifyDataSetChanged();
    }

    @Override
    public void onHttpFinish() {
        // After a 500 ms delay, stops the pull-to-refresh animation and closes the loading dialog.
        // mHandler comes from BaseFragment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lsvRecord.onRefreshComplete();
                dialogDismiss();
            }
        }, 500L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed detail screen reloads the list with the current filters and page.
        if (requestCode == GOTO_REVIEW_DETAIL && resultCode == Activity.RESULT_OK) {
            initData();
        }
        if (requestCode == Quality_Code && resultCode == Activity.RESULT_OK) {
            // The ID arrives as a string and is parsed with Long.valueOf, so "12" becomes 12L. A
            // null or non-numeric value throws.
            String DepartmentID = data.getStringExtra("DepartmentID");
            String DepartmentName = data.getStringExtra("DepartmentName");
            changeDepartment(Long.valueOf(DepartmentID), DepartmentName);
            // A new department starts again from the first page.
            CurrentPage = 0;
            initData();
        }
    }

    /**
     * Binds each record to a list row. It keeps the same list the fragment fills and reads records
     * from it by position.
     */
    private class RecordReviewAdapter extends ArrayAdapter<QualityRecordReviewE> {
        private LayoutInflater INFLATER;
        private List<QualityRecordReviewE> lst;
        private Context context;

        /**
         * Constructor
         *
         * @param context The current context.
         * @param objects The objects to represent in the ListView.
         */
        public RecordReviewAdapter(Context context, List<QualityRecordReviewE> objects) {
            super(context, 0, objects);
            this.lst = objects;
            this.context = context;
            INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Get the data item for this position
            QualityRecordReviewE item = getItem(position);
            RecordReviewAdapter.ViewHolder holder;
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecord_review, parent, false);
                holder = new RecordReviewAdapter.ViewHolder();
                // The layout resource ID serves as the tag key for the holder.
                convertView.setTag(R.layout.basic_list_item_qualityrecord_review, holder);
                holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
                holder.txvDepartmentName = (TextView) convertView.findViewById(R.id.txvDepartmentName);
                holder.txvQualityCheckStandardName = (TextView) convertView.findViewById(R.id.txvQualityCheckStandardName);
                holder.txvCheckUserName = (TextView) convertView.findViewById(R.id.txvCheckUserName);
                holder.txvInfo = (TextView) convertView.findViewById(R.id.txvInfo);
                holder.tv_process = (TextView) convertView.findViewById(R.id.tv_process);
                holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
                holder.tv_checkdate = (TextView) convertView.findViewById(R.id.tv_checkdate);
                holder.lylt_gl = convertView.findViewById(R.id.lylt_gl);
                holder.tvUserNameKey = (TextView) convertView.findViewById(R.id.tv_user_name_key);
                holder.tvNextDo = (TextView) convertView.findViewById(R.id.tv_next_do);
            } else {
                holder = (RecordReviewAdapter.ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecord_review);
            }
            // These fixed texts and visibilities are set on every bind because rows are recycled.
            holder.lylt_gl.setVisibility(View.GONE);
            holder.tvUserNameKey.setText("检查人: ");
            holder.tvNextDo.setText("查看");
            // Shows a one-based row number: position 0 displays "1".
            holder.txvIdx.setText((position + 1) + "");
            holder.tv_checkdate.setText(DataUtils.getDateTimeFormatCustom(item.CheckDate, "yyyy-MM-dd"));
            holder.txvDepartmentName.setText(item.DepartmentName);
            holder.txvQualityCheckStandardName.setText(item.QualityCheckStandardName);
            holder.txvCheckUserName.setText(item.CheckUserName);
            // Builds an HTML summary of the total, failed, overdue and review-failed counts, with
            // the last two shown in red.
            holder.txvInfo.setText(Html.fromHtml("共" + item.TotalQuantity + "项，" + item.NoPassQuantity + "项不合格，" + "<font color='#ff0000'>" + item.ExpiredQuantity + "</font>项已过整改期限可进行复查，" + "<font color='#ff0000'>" + item.UnReviewPassCount + "</font>项复查不合格可重新复查"));
            // Hides the start button for reviewed records (IsReview == 1) and shows it for every
            // other value.
            holder.tv_start.setVisibility(item.IsReview == 1 ? View.GONE : View.VISIBLE);//已复查隐藏开始复查
            // Click listeners are rebound on every bind so a recycled row acts on its current
            // position, not on an old one.
            onClick(holder, position);
            // Return the completed view to render on screen
            return convertView;
        }

        private class ViewHolder {
            public TextView txvIdx;
            public TextView txvDepartmentName;
            public TextView txvQualityCheckStandardName;
            public TextView txvCheckUserName;
            public TextView txvInfo;
            public TextView tv_process;
            public TextView tv_start;
            public TextView tv_checkdate;
            public View lylt_gl;
            public TextView tvUserNameKey;
            public TextView tvNextDo;

        }

        /**
         * The process button opens the progress screen with the record. The start button goes
         * through gotoReviewDetail, the same path as a row click, so its result reloads the list.
         */
        private void onClick(ViewHolder holder, final int pos) {
            holder.tv_process.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QualityRecordReviewProgressActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("QualityRecordReviewE", lst.get(pos));
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
            holder.tv_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoReviewDetail(pos);
                }
            });
        }
    }
}
