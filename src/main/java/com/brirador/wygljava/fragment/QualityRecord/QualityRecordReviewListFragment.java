/*
 * Shows a pageable list of quality-record reviews, filtered by review state, inspected department
 * and check date. The list comes from the server when the network is up and from a local database
 * otherwise. onCreateView finds the views, sets the filter defaults in initTop, attaches listeners
 * and calls initData. Every filter change, pull gesture and returning activity also goes through
 * initData. Online results arrive later in onHttpSuccess, which replaces or appends to lstRecord
 * depending on CurrentPage and IsChange. Because the adapter renders that same list, bindRecord
 * only notifies it. CurrentPage is advanced before a request and moved back when the request fails
 * or brings nothing new.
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

public class QualityRecordReviewListFragment extends BaseFragment
{

    private PullToRefreshListView lsvRecord;
    private TextView txvNoRecord;
    private RadioGroup rdgIsReexamine;
    private RadioButton rb0, rb1;

    private CustomToggleButton ctbOrderBy;
    private HxPopWindowList2View popWindowOrderBy;
    private List<HxPopLeftE> lstOrderBy;
    private int status;//0，待复查，1 已复查

    private CustomToggleButton ctbDepartment;
    /**
     * Zero or below means no department is chosen; changeDepartment then shows the placeholder
     * label instead of a name.
     */
    private Long DepartmentID = 0L;
    /**
     * Request code for the review detail screen; it must differ from Quality_Code so
     * onActivityResult can tell the two results apart.
     */
    private final int GOTO_REVIEW_DETAIL = 10;
    /**
     * Request code for the department picker, checked in onActivityResult.
     */
    private final int Quality_Code = 11;


    //选择日期
    private CustomToggleButton ctbDate;
    private RecentDatePopWindow popWindow;//选择日期
    /**
     * Both dates stay null when no range is set, and initData then passes null strings instead of
     * formatted dates.
     */
    private Date beginDate, endDate;
    private LinearLayout toggleButtonLinearLayout;

    //页码
    private int CurrentPage = 0;
    /**
     * Set when the radio group changes, so the next successful response replaces the list even if
     * CurrentPage is above zero; cleared once used.
     */
    private boolean IsChange = false;


    /**
     * The same list instance the adapter was built on, so it is changed in place and never
     * reassigned.
     */
    private List<QualityRecordReviewE> lstRecord;
    private RecordReviewAdapter adp;
    private B_QualityRecord_Review_Sql bllOff;
    /**
     * Shared by every response and the offline query; onHttpSuccess only overwrites it for three
     * response shapes, so otherwise the code left by an earlier call decides the outcome.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_qualityrecord_review_list, container, false);
        initView(view);

        // Created before initData because the offline path reads from it.
        bllOff = new B_QualityRecord_Review_Sql(getActivity());

        // initTop must run before initListener, because initOrderBy builds the lstOrderBy that
        // popWindowOrderBy receives; initData runs last so the first load uses the defaults.
        initTop();
        initListener();
        initData();
        return view;
    }

    private void initView(View view)
    {
        rdgIsReexamine = (RadioGroup) view.findViewById(R.id.rdgIsReexamine);
        rb0 = (RadioButton) view.findViewById(R.id.rb0);
        rb1 = (RadioButton) view.findViewById(R.id.rb1);

        lsvRecord = (PullToRefreshListView) view.findViewById(R.id.lsvRecord);
        txvNoRecord = (TextView) view.findViewById(R.id.txvNoRecord);

        ctbOrderBy = (CustomToggleButton) view.findViewById(R.id.ctbOrderBy);
        ctbDepartment = (CustomToggleButton) view.findViewById(R.id.ctbDepartment);
        ctbDate = (CustomToggleButton) view.findViewById(R.id.ctbRecordDate);
        toggleButtonLinearLayout = (LinearLayout) view.findViewById(R.id.ToggleButtonLinearlayout);

        popWindow = new RecentDatePopWindow(getActivity(), "检查日期");
        // The position is cleared before initTop reads the name and dates from this window, so the
        // first date filter comes from this unselected state.
        popWindow.setSelectedPosition(-1);

        lstRecord = new ArrayList<>();
        // The adapter keeps a reference to lstRecord, so later clear and addAll calls show up
        // after notifyDataSetChanged.
        adp = new RecordReviewAdapter(getActivity(), lstRecord);
        lsvRecord.setAdapter(adp);
    }

    private void initData()
    {

        String tempBeginDate = null, tempEndDate = null;
        if (beginDate != null)
        {
            tempBeginDate = DataUtils.getDateStrFormat(beginDate, "yyyy-MM-dd");
        }
        if (endDate != null)
        {
            tempEndDate = DataUtils.getDateStrFormat(endDate, "yyyy-MM-dd");
        }
        if (PublicFunction.IsNetworkEnabled(getActivity()))
        {
            // The online request carries every filter plus CurrentPage.
            runRunnable(status, DepartmentID, tempBeginDate, tempEndDate);
        }
        else
        {
            // The offline query filters only by status; department, dates and CurrentPage are
            // ignored, so the whole matching local set is reloaded each time.
            runRunnableOffline(status);
        }
    }

    private void initTop()
    {
        initOrderBy();
        // The first entry (id 0) makes status 0 at startup.
        selectOrderBy(lstOrderBy.get(0).LeftItemId, lstOrderBy.get(0).name);
        // Passing 0 clears the department filter and restores the placeholder label.
        changeDepartment(0l, null);
        setBeginAndEndDate(popWindow.getSelectedName(), popWindow.getSelectedDate(0), popWindow.getSelectedDate(1));
    }


    private void changeDepartment(Long departmentID, String otherDepartmentName)
    {
        DepartmentID = departmentID;
        // For example, an id of 0 shows "受检部门", while a positive id shows the picked name.
        ctbDepartment.setText(departmentID <= 0 ? "受检部门" : otherDepartmentName);
    }


    private void setBeginAndEndDate(String _name, Date _beginDate, Date _endDate)
    {
        // An empty name falls back to the default caption, but the dates are stored either way.
        ctbDate.setText(TextUtils.isEmpty(_name) ? "检查日期" : _name);
        beginDate = _beginDate;
        endDate = _endDate;
    }

    private void selectOrderBy(int _orderBy, String _txvOrderBy)
    {
        // A negative id is ignored, so status and the label keep their previous values.
        if (_orderBy >= 0)
        {
            status = _orderBy;
            ctbOrderBy.setText(_txvOrderBy);
        }
    }

    private void initListener()
    {
        //排序
        ctbOrderBy.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener()
        {
            @Override
            public void changed(boolean isChanged)
            {
                // The popup opens only when the toggle turns on; its callback turns the toggle off
                // again.
                if (isChanged)
                {
                    popWindowOrderBy.createWindow().showAsDropDownNew(ctbOrderBy);
                    popWindowOrderBy.setShowClearView(false);
                }
            }
        });
        popWindowOrderBy = new HxPopWindowList2View(0, getActivity(), lstOrderBy, new HxPopWindowList2View.OnHxPopListener()
        {
            @Override
            public void onMainAction(List<HxPopLeftE> list, String name, int Type, int leftId, int rightId)
            {

                ctbOrderBy.setChecked(false);
                // A negative Type just closes the popup without changing the filter or reloading.
                if (Type >= 0)
                {
                    selectOrderBy(leftId, name);
                    initData();
                }
            }
        });


        ctbDepartment.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener()
        {
            @Override
            public void changed(boolean isChanged)
            {
                if (isChanged)
                {
                    // Turned off at once so the toggle does not stay pressed while the picker
                    // activity is open.
                    ctbDepartment.setChecked(false);
                    Intent dintent = new Intent(getActivity(), DepartmentSelectActivity.class);
                    //是否允许全部
                    dintent.putExtra("IsAllowNoChoice", true);
                    // The chosen department comes back in onActivityResult under Quality_Code.
                    startActivityForResult(dintent, Quality_Code);

                }
            }
        });

        //日期选择监听
        ctbDate.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener()
        {
            @Override
            public void changed(boolean isChanged)
            {
                // Shown on every change, checked or not; the dismiss listener below resets the
                // toggle.
                popWindow.showPopupWindow(toggleButtonLinearLayout);
            }
        });

        popWindow.setOnConfirmListener(new RecentDatePopWindow.OnConfirmListener()
        {
            @Override
            public void confirm(String _name, Date _beginDate, Date _endDate)
            {
                setBeginAndEndDate(_name, _beginDate, _endDate);
                // A new date range always starts again from the first page.
                CurrentPage = 0;
                initData();
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                ctbDate.setChecked(false);
            }
        });

    }

    private void initOrderBy()
    {
        // Builds two entries whose LeftItemId becomes status: 0 for pending, 1 for reviewed; only
        // the first is marked selected.
        lstOrderBy = new ArrayList<>();
        HxPopLeftE h = new HxPopLeftE();
        h.LeftItemId = 0;
        h.name = "待核查";
        h.picId = -1;
        h.isSelect = true;
        lstOrderBy.add(h);
        h = new HxPopLeftE();
        h.LeftItemId = 1;
        h.name = "已核查";
        h.picId = -1;
        lstOrderBy.add(h);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // These listeners are set in onResume, so each resume replaces the previous ones.
        rdgIsReexamine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // checkedId是选中的RadioButton的id
                // group是RadioGroup对象
                CurrentPage = 0;
                // Forces replacement in onHttpSuccess even if an earlier page number were still
                // set.
                IsChange = true;
                initData();
            }
        });

        lsvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The ListView position counts the pull-to-refresh header row, so position 1 maps
                // to lstRecord index 0.
                gotoReviewDetail(position - 1);
            }
        });
        lsvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {

                CurrentPage = 0;
                initData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // For example, page 1 becomes 2 here; onHttpSuccess or onHttpFailure moves it back
                // to 1 if the load errors or returns nothing.
                CurrentPage = CurrentPage + 1;
                initData();
            }


        });
    }

    private void runRunnable(int status, Long DepartmentID, String BeginDate, String EndDate)
    {
        // The loading dialog opened here is closed by onHttpFinish.
        showLoadingMessage();
        BaseRequestBean mBaseRequestBean = new BaseRequestBean();
        B_QualityRecord mB_QualityRecord = new B_QualityRecord();
        mBaseRequestBean.t = mB_QualityRecord;
        // status and CurrentPage are read when the request is built, so they must be set before
        // this call.
        mBaseRequestBean.Data = mB_QualityRecord.getQualityRecordReviewList(status, CurrentPage, DepartmentID, BeginDate, EndDate);
        mHttpTask.doRequest(mBaseRequestBean);
    }


    private void runRunnableOffline(int _status)
    {

        // The list is cleared up front because the local query returns the full result, not a
        // page.
        lstRecord.clear();
        GetListByQueryE h = new GetListByQueryE();

        // Added as a condition fragment with a leading " and ", for example " and IsReview = 0"
        // for pending items.
        h.Condition = " and IsReview = " + _status;

        // The shared rc is passed along with the query.
        List<QualityRecordReviewE> lst = bllOff.GetByQuery(h, rc);
        for (QualityRecordReviewE item : lst)
        {
            lstRecord.add(item);
        }

        bindRecord();
        // Called directly because no HTTP callback follows the offline load; it still stops the
        // refresh indicator and closes the dialog.
        onHttpFinish();
    }

    private void gotoReviewDetail(int _position)
    {
        Intent i = new Intent(getActivity(), QualityRecordReviewDetailList.class);
        Bundle b = new Bundle();
        // _position must be a lstRecord index; item clicks subtract the header row before calling
        // this.
        b.putSerializable("QualityRecordReviewE", lstRecord.get(_position));
        i.putExtras(b);
        // A RESULT_OK from this screen triggers a reload in onActivityResult.
        startActivityForResult(i, GOTO_REVIEW_DETAIL);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode)
    {
        super.onHttpSuccess(responseData, appCode);
        // "-999" and "0000" set rc from the server message; a null records field sets a fixed
        // empty-data message.
        if (responseData.NWRespCode.equals("-999"))
        {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        }
        else if (responseData.NWRespCode.equals("0000"))
        {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;

        }
        else if (responseData.records == null)
        {
            rc.Code = -998;
            rc.Summary = "数据为空";
        }
        // For example, a "-999" response toasts the server's error text and leaves the list
        // untouched.
        if (rc.Code <= 0)
        {
            // Undoes the increment from a pull-up, so the next pull-up requests the same page
            // again.
            if (appCode.equals("6401") && CurrentPage > 0)
            {
                CurrentPage--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            return;
        }
        if (appCode.equals("6401"))
        {
            List lstItems = responseData.Record;
            List<QualityRecordReviewE> lstReturn = new ArrayList<QualityRecordReviewE>();
            for (int i = 0; i < lstItems.size(); i++)
            {
                // Each element is expected to be a JSONObject; it is turned back into text and
                // parsed into the entity class.
                JSONObject jItem = (JSONObject) lstItems.get(i);
                String strJson = jItem.toJSONString();
                QualityRecordReviewE item = JSON.parseObject(strJson, QualityRecordReviewE.class);
                // Stamped with the current filter so the adapter hides the start button when
                // status is 1.
                item.IsReview = status;
                lstReturn.add(item);
            }
            // The first page or a radio-group change replaces the list; later pages append.
            if (CurrentPage == 0 || IsChange)
            {
                lstRecord.clear();
                lstRecord.addAll(lstReturn);
                IsChange = false;
            }
            else
            {
                // For example, a pull-up from page 2 to page 3 that returns nothing sets the page
                // back to 2 and keeps the list as is.
                if (lstReturn.size() == 0)
                {
                    CurrentPage--;
                }
                else
                {
                    lstRecord.addAll(lstReturn);
                }

            }
            this.bindRecord();
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode)
    {
        super.onHttpFailure(responseData, appCode);
        // A failed page load moves the page back, just as an error response does.
        if (appCode.equals("6401") && CurrentPage > 0)
        {
            CurrentPage--;
        }
    }

    private void bindRecord()
    {
        // The empty-state text is shown exactly when lstRecord holds no items.
        txvNoRecord.setVisibility(lstRecord.isEmpty() ? View.VISIBLE : View.GONE);
        adp.notifyDataSetChanged();
    }

    @Override
    public void onHttpFinish()
    {
        // The 500 ms delay applies to both the refresh indicator and the loading dialog.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                lsvRecord.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    private class RecordReviewAdapter extends ArrayAdapter<QualityRecordReviewE>
    {
        private List<QualityRecordReviewE> lst;
        private LayoutInflater INFLATER;
        private Context context;

        public RecordReviewAdapter(Context context, List<QualityRecordReviewE> lst)
        {
            super(context, 0, lst);
            // This is the fragment's lstRecord itself, so click handlers read the same items that
            // are shown.
            this.lst = lst;
            this.context = context;
            this.INFLATER = LayoutInflater.from(context);
        }

        private class ViewHolder
        {
            public TextView txvIdx;
            public TextView txvDepartmentName;
            public TextView tv_checkdate;
            public TextView txvQualityCheckStandardName;
            public TextView txvCheckUserName;
            public TextView txvInfo;
            public TextView tv_process;
            public TextView tv_start;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            QualityRecordReviewE q = getItem(position);
            ViewHolder holder;
            if (view == null)
            {
                view = INFLATER.inflate(R.layout.basic_list_item_qualityrecord_review, parent, false);
                holder = new ViewHolder();
                // The holder is stored under the layout's resource id as the tag key, and the same
                // key reads it back below.
                view.setTag(R.layout.basic_list_item_qualityrecord_review, holder);
                holder.txvIdx = (TextView) view.findViewById(R.id.txvIdx);
                holder.txvDepartmentName = (TextView) view.findViewById(R.id.txvDepartmentName);
                holder.txvQualityCheckStandardName = (TextView) view.findViewById(R.id.txvQualityCheckStandardName);
                holder.txvCheckUserName = (TextView) view.findViewById(R.id.txvCheckUserName);
                holder.txvInfo = (TextView) view.findViewById(R.id.txvInfo);
                holder.tv_process = (TextView) view.findViewById(R.id.tv_process);
                holder.tv_start = (TextView) view.findViewById(R.id.tv_start);
                holder.tv_checkdate = (TextView) view.findViewById(R.id.tv_checkdate);
            }
            else
            {
                holder = (ViewHolder) view.getTag(R.layout.basic_list_item_qualityrecord_review);
            }
            // Row numbers are shown starting from 1.
            holder.txvIdx.setText(position + 1 + "");
            holder.tv_checkdate.setText(DataUtils.getDateTimeFormatCustom(q.CheckDate, "yyyy-MM-dd"));
            holder.txvDepartmentName.setText(q.DepartmentName);
            holder.txvQualityCheckStandardName.setText(q.QualityCheckStandardName);
            holder.txvCheckUserName.setText(q.CheckUserName);
            // The summary is HTML so that the expired count and the failed-review count appear in
            // red.
            holder.txvInfo.setText(Html.fromHtml("共" + q.TotalQuantity + "项，" + q.NoPassQuantity + "项不合格，<font color='#ff0000'>"
                    + q.ExpiredQuantity + "</font>项已过整改期限可进行复查，<font color='#ff0000'>"
                    + q.UnReviewPassCount + "</font>项复查不合格可重新复查"));
            // Rows with IsReview 1 hide the start button, and any other value shows it.
            holder.tv_start.setVisibility((q.IsReview == 1) ? View.GONE : View.VISIBLE);
            // Listeners are attached again on every bind because a recycled row may now show a
            // different position.
            onClick(holder, position);
            return view;
        }

        private void onClick(ViewHolder holder, final int position)
        {
            holder.tv_process.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    //去复查进度
                    Intent intent = new Intent(context, QualityRecordReviewProgressActivity.class);
                    // Passes the fragment's current status filter along with the item.
                    intent.putExtra("extra_status", status);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("QualityRecordReviewE", lst.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.tv_start.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // This position comes from the adapter, not the ListView, so no header offset
                    // is needed.
                    gotoReviewDetail(position);
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOTO_REVIEW_DETAIL && resultCode == Activity.RESULT_OK)
        {
            // A finished review reloads the list with the current filters and page.
            initData();
        }

        if (requestCode == Quality_Code && resultCode == Activity.RESULT_OK)
        {
            String strDepartmentId = data.getStringExtra("DepartmentID");
            String strDepartmentName = data.getStringExtra("DepartmentName");
            // The picker returns the id as a string, which is turned into a Long before the filter
            // is applied.
            changeDepartment(Long.valueOf(strDepartmentId), strDepartmentName);
            CurrentPage = 0;
            initData();
        }

    }
}
