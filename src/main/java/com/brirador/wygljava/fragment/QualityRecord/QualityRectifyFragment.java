/*
 * Shows a paged, pull-to-refresh list of quality-record rectification items, filtered by rectify
 * status, department and check-date range. Data comes from a server request when the network is
 * available and from a local SQL store otherwise. The filter toggles at the top open popups or
 * selection activities, and a confirmed choice writes the filter fields and calls initData to
 * reload. Server replies arrive in onHttpSuccess keyed by app code: one code fills or appends
 * pages to lstRecord, one writes the picked recheck user into the row at pickindex, and one
 * reloads from page zero. Row buttons record pickindex before launching a user picker, and the
 * picker's result drives an update request, so pickindex must still point at the same row when the
 * reply arrives.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordAppointRectifyUserActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordRectifyDetailList;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Recitfy_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordRectifyE;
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
 * Relies on inherited members (mHandler, mHttpTask, toastShow, showLoadingMessage, dialogDismiss)
 * and on the onHttp callbacks that deliver request results back into this fragment.
 */
public class QualityRectifyFragment extends BaseFragment{

	 private PullToRefreshListView lsvRecord;
	    private TextView txvNoRecord;
	    private CustomToggleButton ctbOrderBy;
	    private CustomToggleButton ctbDepartment;
	    private CustomToggleButton ctbDate;
	    private LinearLayout toggleButtonLinearLayout;
	    /**
	     * The adapter holds the same list object as lstRecord, so the list must be changed in
	     * place with clear and addAll. Assigning a new list would leave the adapter showing the
	     * old one.
	     */
	    private RecordRectifyAdapter adapter;// 数据适配器
	    private List<QualityRecordRectifyE> lstRecord;// 数据列表
	    /**
	     * Request codes for startActivityForResult. onActivityResult tells the department picker
	     * and the two user pickers apart by these codes.
	     */
	    private final int Quality_Code = 11;
	    private final int SELECT_USER = 12;
	    private final int SELECT_USER1 = 13;

	    /**
	     * A value of 0 or less means no department filter, and changeDepartment then shows the
	     * placeholder label.
	     */
	    private Long DepartmentID = 0L;
	    /**
	     * 0 means pending rectification and 1 means rectified, matching the LeftItemId values in
	     * initOrderBy. The value is copied into each loaded row's IsRectify and used in the
	     * offline query condition.
	     */
	    private int status;
	    /**
	     * A null date means that end of the range is open, and initData then sends null instead of
	     * a formatted string.
	     */
	    private Date beginDate;
	    private Date endDate;

	    private RecentDatePopWindow popWindow;

	    private B_QualityRecord_Recitfy_Sql bllOff;

	    private List<HxPopLeftE> lstOrderBy;
	    private HxPopWindowList2View popWindowOrderBy;

	    /**
	     * Zero-based page index. A pull-up raises it before the request is sent, and a failure or
	     * an empty page lowers it again, so the next pull-up asks for the same page.
	     */
	    private int CurrentPage = 0;

	    /**
	     * rc is reused by every response and by the offline query. A reply that matches none of
	     * the three checks below keeps whatever Code and Summary the previous call left.
	     */
	    private ReturnCodeE rc = new ReturnCodeE();

	    // 接口调用
	    @Override
	    public void onHttpSuccess(BaseResponseData baseResponeData, String appCode) {
	        super.onHttpSuccess(baseResponeData, appCode);
	        // The checks run in this order: "-999" becomes an error and "0000" becomes success
	        // (Code 1). A null records field is only checked when the response code is neither of
	        // these.
	        if (baseResponeData.NWRespCode.equals("-999")) {
	            rc.Code = -999;
	            rc.Summary = baseResponeData.NWErrMsg;

	        } else if (baseResponeData.NWRespCode.equals("0000")) {
	            rc.Code = 1;
	            rc.Summary = baseResponeData.NWErrMsg;

	        } else if (baseResponeData.records == null) {
	            rc.Code = -998;
	            rc.Summary = "数据为空";
	        }

	        // Any Code of 0 or less counts as failure. For the list request the page is rolled
	        // back before the toast, e.g. a pull-up that moved CurrentPage from 1 to 2 returns it
	        // to 1.
	        if (rc.Code <= 0) {
	            if (appCode.equals("6405") && CurrentPage > 0) {
	                --CurrentPage;
	            }
	            toastShow(rc.Summary, 0);
	            return;
	        }
	        if (appCode.equals("6405")) {

	            // Record holds raw fastjson objects. Each one is serialized back to text and
	            // parsed into the entity type.
	            @SuppressWarnings("unchecked")
				List<JSONObject> lst = (List<JSONObject>) baseResponeData.Record;

	            List<QualityRecordRectifyE> Otherlst = new ArrayList<QualityRecordRectifyE>();// 数据列表
	            for (int i = 0; i < lst.size(); i++) {
	                JSONObject json = lst.get(i);
	                QualityRecordRectifyE MultiDataE = JSON.parseObject(json.toJSONString(), QualityRecordRectifyE.class);
	                // IsRectify is taken from the active status filter. The adapter uses it to
	                // hide the start marker and the appoint button on rectified rows.
	                MultiDataE.IsRectify = status;
	                Otherlst.add(MultiDataE);
	            }

	            // Page 0 replaces the whole list. A later page with no rows only lowers
	            // CurrentPage, e.g. 3 becomes 2, so the list stays as it was. Any other page is
	            // appended.
	            if (CurrentPage == 0) {
	                lstRecord.clear();
	                lstRecord.addAll(Otherlst);
	            } else if (Otherlst.size() == 0) {
	                --CurrentPage;
	            } else {
	                lstRecord.addAll(Otherlst);
	            }

	            bindRecord();
	        }
	        // Writes the picked user into the row the tapped button pointed at, using pickindex,
	        // pickuserID and pickuserName set before the picker was launched.
	        if (appCode.equals("6309")) {
	            lstRecord.get(pickindex).ReCheckUserID = pickuserID;

	            lstRecord.get(pickindex).ReCheckUserName = pickuserName;
	            adapter.notifyDataSetChanged();
	        }

	        // Resets to the first page and reloads the whole list.
	        if (appCode.equals("6310")) {
	            CurrentPage = 0;
	            initData();
	        }

	    }

	    @Override
	    public void onHttpFailure(BaseResponseData baseResponeData, String appCode) {
	        super.onHttpFailure(baseResponeData, appCode);
	        // Rolls back the page that the failed pull-up request had advanced.
	        if (appCode.equals("6405") && CurrentPage > 0) {
	            --CurrentPage;
	        }
	    }

	    @Override
	    public void onHttpFinish() {
	        // Stopping the refresh indicator and the loading dialog is delayed 500 ms. The offline
	        // path also calls this method directly, because no HTTP callback follows it.
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                lsvRecord.onRefreshComplete();
	                dialogDismiss();
	            }
	        }, 500);
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        View rootView = inflater.inflate(R.layout.fragment_qualityrecord_rectify_list, container, false);
	        // The calls below must run in this order. initView creates popWindow and lstRecord,
	        // initTop reads popWindow and builds lstOrderBy, initListener hands lstOrderBy to the
	        // order-by popup, and initData needs bllOff for the offline path.
	        bllOff = B_QualityRecord_Recitfy_Sql.getInstance(getContext());
	        initView(rootView);
	        initTop();
	        initListener();
	        initData();
	        return rootView;
	    }

	    @Override
	    public void onResume() {
	        super.onResume();

	        // The listeners are attached again on every resume. The code treats the click position
	        // as one ahead of the list index, so tapping the first record (position 1) opens
	        // lstRecord index 0.
	        lsvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                QualityRecordRectifyE model = lstRecord.get(position - 1);

	                Intent intent = new Intent();
	                intent.setClass(getActivity(), QualityRecordRectifyDetailList.class);
	                intent.putExtra("QualityRecordRectifyE", model);
	                startActivity(intent);

	            }
	        });

	        // Pull-down resets to page 0 so the reply replaces the list. Pull-up asks for the next
	        // page so the reply is appended.
	        lsvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	            @Override
	            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	                CurrentPage = 0;
	                initData();
	            }

	            @Override
	            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	                CurrentPage++;
	                initData();
	            }
	        });
	    }

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // The department ID comes back as a string. Long.valueOf throws NumberFormatException
	        // if the extra is missing or not numeric.
	        if (requestCode == Quality_Code && resultCode == Activity.RESULT_OK) {
	            String DepartmentID = data.getStringExtra("DepartmentID");
	            String DepartmentName = data.getStringExtra("DepartmentName");
	            changeDepartment(Long.valueOf(DepartmentID), DepartmentName);
	            CurrentPage = 0;
	            initData();
	        }

	        // Keeps the picked user so the success handler can write it into the row, then sends
	        // the update for the row at pickindex.
	        if (requestCode == SELECT_USER && resultCode == Activity.RESULT_OK) {
	            int userID = data.getIntExtra("UserID", 0);
	            String realName = data.getStringExtra("UserName");
	            pickuserID = userID;
	            pickuserName = realName;
	            runRunnableUpdateData(lstRecord.get(pickindex).ID);
	        }

	        // Sends the revise-person update for the row at pickindex with the picked user ID.
	        // Only the ID is passed on.
	        if (requestCode == SELECT_USER1 && resultCode == Activity.RESULT_OK) {
	            int userID = data.getIntExtra("UserID", 0);
	            data.getStringExtra("UserName");
	            runRunnableUpdateRiviseData(lstRecord.get(pickindex).ID, userID);
	        }
	    }

	    /**
	     * 初始化控件
	     *
	     * @param rootView
	     */
	    private void initView(View rootView) {
	        lsvRecord = (PullToRefreshListView) rootView.findViewById(R.id.lsvRecord);
	        txvNoRecord = (TextView) rootView.findViewById(R.id.txvNoRecord);
	        ctbOrderBy = (CustomToggleButton) rootView.findViewById(R.id.ctbOrderBy);
	        ctbDepartment = (CustomToggleButton) rootView.findViewById(R.id.ctbDepartment);
	        ctbDate = (CustomToggleButton) rootView.findViewById(R.id.ctbRecordDate);
	        toggleButtonLinearLayout = (LinearLayout) rootView.findViewById(R.id.ToggleButtonLinearlayout);

	        lstRecord = new ArrayList<>();
	        popWindow = new RecentDatePopWindow(getActivity(), "检查日期");
	        // initTop reads this popup's initial selection to set the starting date filter and
	        // label.
	        popWindow.setSelectedPosition(-1);

	        adapter = new RecordRectifyAdapter(getActivity(), lstRecord);
	        lsvRecord.setAdapter(adapter);
	    }


	    /**
	     * 初始化TOP筛选栏
	     */
	    private void initTop() {
	        initOrderBy();
	        // The first entry (LeftItemId 0, pending) is the default status filter.
	        selectOrderBy(lstOrderBy.get(0).LeftItemId, lstOrderBy.get(0).name);
	        changeDepartment(0L, null);
	        setBeginAndEndDate(popWindow.getSelectedName(), popWindow.getSelectedDate(0), popWindow.getSelectedDate(1));
	    }

	    /**
	     * 切换当前部门
	     */
	    private void changeDepartment(Long departmentID, String departmentName) {

	        DepartmentID = departmentID;
	        // For example, an ID of 0 shows the placeholder "受检部门", and any positive ID shows the
	        // given name.
	        ctbDepartment.setText(departmentID <= 0 ? "受检部门" : departmentName);
	    }

	    /**
	     * 设置筛选日期
	     */
	    private void setBeginAndEndDate(String name, Date startDate, Date endDate) {
	        // An empty or null name falls back to the default "检查日期" label. The dates are stored
	        // as given, nulls included.
	        ctbDate.setText(TextUtils.isEmpty(name) ? "检查日期" : name);
	        this.beginDate = startDate;
	        this.endDate = endDate;
	    }

	    /**
	     * 初始化排序方式列表
	     */
	    private void initOrderBy() {
	        lstOrderBy = new ArrayList<>();
	        HxPopLeftE model = new HxPopLeftE();
	        model.LeftItemId = 0;
	        model.name = "待整改";
	        model.picId = -1;
	        model.isSelect = true;
	        lstOrderBy.add(model);

	        model = new HxPopLeftE();
	        model.LeftItemId = 1;
	        model.name = "已整改";
	        model.picId = -1;
	        lstOrderBy.add(model);
	    }

	    /**
	     * 选择排序方式
	     */
	    private void selectOrderBy(int id, String orderByName) {
	        // A negative id is ignored, so status and the label keep their previous values.
	        if (id >= 0) {
	            this.status = id;
	            ctbOrderBy.setText(orderByName);
	        }
	    }

	    private void initListener() {
	        // 排序方式筛选
	        ctbOrderBy.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
	            @Override
	            public void changed(boolean on) {
	                // Acts only when the toggle turns on. The page is reset before the popup
	                // opens, so the reload after a choice starts from page 0.
	                if (on) {
	                    CurrentPage = 0;
	                    popWindowOrderBy.createWindow().showAsDropDownNew(ctbOrderBy);
	                    popWindowOrderBy.setShowClearView(false);
	                }

	            }
	        });


	        popWindowOrderBy = new HxPopWindowList2View(0, this.getActivity(), lstOrderBy, new HxPopWindowList2View.OnHxPopListener() {
	            @Override
	            public void onMainAction(List<HxPopLeftE> selectOrderBylist, String MultiOrderByUserName, int MultiOrderByUserID, int Type, int LeftItemId) {

	                // Unchecks the toggle on every action. Only a non-negative ID applies a
	                // choice, and the popup's Type argument becomes the new status.
	                ctbOrderBy.setChecked(false);
	                if (MultiOrderByUserID >= 0) {
	                    selectOrderBy(Type, MultiOrderByUserName);
	                    initData();
	                }
	            }
	        });

	        // 部门筛选
	        ctbDepartment.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
	            @Override
	            public void changed(boolean on) {
	                if (on) {
	                    // Unchecked at once because the choice returns through onActivityResult
	                    // with Quality_Code. IsAllowNoChoice lets the picker return without a
	                    // department.
	                    ctbDepartment.setChecked(false);
	                    Intent intent = new Intent(getActivity(), DepartmentSelectActivity.class);
	                    intent.putExtra("IsAllowNoChoice", true);

	                    startActivityForResult(intent, Quality_Code);
	                }
	            }
	        });

	        // 时间筛选
	        ctbDate.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
	            @Override
	            public void changed(boolean on) {
	                // Opens the popup on any change, on or off. The dismiss listener below turns
	                // the toggle off again.
	                popWindow.showPopupWindow(toggleButtonLinearLayout);
	            }
	        });

	        // 弹窗点击事件
	        popWindow.setOnConfirmListener(new RecentDatePopWindow.OnConfirmListener() {
	            @Override
	            public void confirm(String name, Date startDate, Date endDate) {
	                setBeginAndEndDate(name, startDate, endDate);
	                CurrentPage = 0;
	                initData();
	            }
	        });

	        // 弹窗消失事件
	        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	            @Override
	            public void onDismiss() {
	                ctbDate.setChecked(false);
	            }
	        });
	    }

	    /**
	     * 加载列表数据
	     */
	    private void initData() {
	        // Dates are sent as yyyy-MM-dd strings, or null when that end of the range is open.
	        String startDate = beginDate != null ? DataUtils.getDateStrFormat(beginDate, "yyyy-MM-dd") : null;
	        String endDate = this.endDate != null ? DataUtils.getDateStrFormat(this.endDate, "yyyy-MM-dd") : null;
	        // The offline branch passes only status, so the department, date range and page are
	        // ignored when the network is off.
	        if (PublicFunction.IsNetworkEnabled(getActivity())) {
	            runRunnable(status, DepartmentID, startDate, endDate);
	        } else {
	            runRunnableOffline(status);
	        }
	    }

	    /**
	     * 加载离线列表
	     */
	    private void runRunnableOffline(int status) {

	        // The offline load always replaces the whole list. The condition is built from the int
	        // status, e.g. " and IsRectify = 1".
	        lstRecord.clear();

	        GetListByQueryE query = new GetListByQueryE();
	        query.Condition = " and IsRectify = " + status;

	        List<QualityRecordRectifyE> lst = bllOff.GetByQuery(query, rc);
	        for (QualityRecordRectifyE model : lst) {
	            lstRecord.add(model);
	        }

	        bindRecord();
	        onHttpFinish();
	    }

	    /**
	     * 加载在线列表
	     */
	    private void runRunnable(int status, Long DepartmentID, String BeginDate, String EndDate) {
	        // The request carries the current page and filters. Its result comes back
	        // asynchronously through onHttpSuccess or onHttpFailure, and onHttpFinish then closes
	        // the loading dialog.
	        showLoadingMessage();
	        BaseRequestBean baseRequestBean = new BaseRequestBean();
	        B_QualityRecord data = new B_QualityRecord();
	        baseRequestBean.t = data;
	        baseRequestBean.Data = data.getQualityRecordRectifyList(status, CurrentPage, DepartmentID, BeginDate, EndDate);

	        mHttpTask.doRequest(baseRequestBean);
	    }

	    /**
	     * 列表刷新
	     */
	    private void bindRecord() {
	        // Shows the empty-list label whenever lstRecord has no rows, whether after a page-0
	        // replace or an offline load.
	        txvNoRecord.setVisibility(lstRecord.isEmpty() ? View.VISIBLE : View.GONE);
	        adapter.notifyDataSetChanged();
	    }

	    /**
	     * Binds each rectification row and wires its two buttons. The buttons store the row
	     * position in pickindex, which ties them back to the fragment's picker flow.
	     */
	    private class RecordRectifyAdapter extends ArrayAdapter<QualityRecordRectifyE> {

	        private LayoutInflater INFLATER;

	        private Context context;
	        // 数据原文
	        private List<QualityRecordRectifyE> lst;

	        public RecordRectifyAdapter(Context context, List<QualityRecordRectifyE> list) {
	            super(context, 0, list);
	            this.lst = list;
	            this.context = context;
	            INFLATER = LayoutInflater.from(context);
	        }

	        private class ViewHolder {
	            public TextView tv_Idx;
	            public TextView tv_left1;
	            public TextView tv_right1;
	            public TextView tv_left2;
	            public TextView tv_left3;
	            public TextView tv_tip;
	            public TextView tv_start;
	            public TextView tv_process;
	            public TextView tv_appoint_revise_people;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {

	            ViewHolder viewHolder;

	            // getItem reads from the shared lstRecord, so a row reflects changes made in place
	            // by the response handler.
	            final QualityRecordRectifyE record = getItem(position);
	            if (convertView == null) {
	                convertView = INFLATER.inflate(R.layout.a_list_item_rectify, parent, false);
	                viewHolder = new ViewHolder();
	                // The holder is tagged under the layout resource ID, so the plain view tag
	                // stays free for other uses.
	                convertView.setTag(R.layout.a_list_item_rectify, viewHolder);

	                viewHolder.tv_Idx = (TextView) convertView.findViewById(R.id.tv_Idx);
	                viewHolder.tv_tip = (TextView) convertView.findViewById(R.id.tip);
	                viewHolder.tv_left1 = (TextView) convertView.findViewById(R.id.tv_left1);
	                viewHolder.tv_right1 = (TextView) convertView.findViewById(R.id.tv_right1);
	                viewHolder.tv_left2 = (TextView) convertView.findViewById(R.id.tv_left2);
	                viewHolder.tv_left3 = (TextView) convertView.findViewById(R.id.tv_left3);
	                viewHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
	                viewHolder.tv_process = (TextView) convertView.findViewById(R.id.tv_process);
	                viewHolder.tv_appoint_revise_people = (TextView) convertView.findViewById(R.id.tv_appoint_revise_people);
	            } else {
	                viewHolder = (ViewHolder) convertView.getTag(R.layout.a_list_item_rectify);
	            }
	            // Shows a 1-based row number, e.g. position 0 displays "1".
	            viewHolder.tv_Idx.setText(position + 1 + "");
	            viewHolder.tv_left1.setText(record.QualityCheckStandardName);
	            viewHolder.tv_right1.setText("整改");
	            viewHolder.tv_left2.setText(record.DepartmentAncestorName);

	            // Builds the summary from the total, not-involved and failed counts. Html.fromHtml
	            // parses the text as HTML.
	            viewHolder.tv_left3.setText(Html.fromHtml("核查" + record.TotalQuantity + "项，其中" + record.NoInvolveQuantity + "项不涉及，" + record.NoPassQuantity + "项不合格需要整改"));

	            // A missing rectifier or rechecker name is shown as "无".
	            String reviseUserName = record.ReviseUserName == null ? "无" : record.ReviseUserName;
	            String recordDate = DataUtils.getDateTimeFormatCustom(record.CheckDate, "yyyy-MM-dd");
	            String reCheckUserName = record.ReCheckUserName != null ? record.ReCheckUserName : "无";
	            String tip = "整改人: " + reviseUserName + " | 核查时间: " + recordDate + " | 复查人: " + reCheckUserName;

	            viewHolder.tv_tip.setText(tip);
	            // The start marker shows for every status except 1.
	            viewHolder.tv_start.setVisibility(record.IsRectify == 1 ? View.GONE : View.VISIBLE);

	            // The recheck-assign button follows the app setting at index 41: 0 shows it, any
	            // other value hides it.
	            int state = LocalStoreSingleton.getInstance().getAppSettingByIndex(41);
	            if (state == 0) {
	                viewHolder.tv_process.setVisibility(View.VISIBLE);
	            } else {
	                viewHolder.tv_process.setVisibility(View.GONE);
	            }

	            // 分配复查人
	            viewHolder.tv_process.setTag(position);
	            viewHolder.tv_process.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                    pickindex = (int) view.getTag();
	                    Intent intent = new Intent(getActivity(), TaskUserSelect.class);
	                    intent.putExtra("isUserSelect", true);
	                    startActivityForResult(intent, SELECT_USER);
	                }
	            });

	            // The appoint-rectifier button is hidden on rows with IsRectify 1.
	            viewHolder.tv_appoint_revise_people.setVisibility(record.IsRectify == 1 ? View.GONE : View.VISIBLE);
	            viewHolder.tv_appoint_revise_people.setTag(position);
	            viewHolder.tv_appoint_revise_people.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                    pickindex = (int) view.getTag();
	                    // record is the row bound to this view when getView ran, captured as a
	                    // final variable. pickindex is set here as well, although the activity
	                    // below returns no result.
	                    appointRectifyUser(record.ID);
	                }
	            });
	            return convertView;
	        }

	    }

	    /**
	     * Shared pick state. The row-button click sets pickindex, onActivityResult sets the user
	     * fields, and the success handler reads all three to update the row.
	     */
	    private int pickindex = 0;
	    private int pickuserID = 0;
	    private String pickuserName = null;

	    /**
	     * Sends the recheck-person update using pickuserID. The local row changes only later in
	     * the success handler, not here.
	     */
	    private void runRunnableUpdateData(long recordID) {

	        showLoadingMessage();
	        BaseRequestBean baseRequestBean = new BaseRequestBean();
	        B_QualityRecord data = new B_QualityRecord();

	        baseRequestBean.Data = data.UpdateQualityRecordOverviewPeople(recordID, pickuserID);
	        baseRequestBean.t = data;

	        mHttpTask.doRequest(baseRequestBean);

	    }

	    /**
	     * Same request pattern as above, but it sends the revise-person update with the user ID
	     * passed in.
	     */
	    private void runRunnableUpdateRiviseData(long recordID, int userId) {

	        showLoadingMessage();
	        BaseRequestBean baseRequestBean = new BaseRequestBean();
	        B_QualityRecord data = new B_QualityRecord();

	        baseRequestBean.Data = data.UpdateQualityRecordRevisePeople(recordID, userId);
	        baseRequestBean.t = data;

	        mHttpTask.doRequest(baseRequestBean);
	    }

	    /**
	     * Passes the record ID and a type value of 2 as extras. The activity is started without a
	     * request code, so nothing comes back through onActivityResult.
	     */
	    private void appointRectifyUser(long recordId) {
	        Intent intent = new Intent(getContext(), QualityRecordAppointRectifyUserActivity.class);
	        intent.putExtra("extra_quality_record_id", recordId);
	        intent.putExtra("extra_quality_type", 2);
	        startActivity(intent);
	    }


}
