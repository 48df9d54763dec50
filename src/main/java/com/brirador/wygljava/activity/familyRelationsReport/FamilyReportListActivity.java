/*
 * Shows a paged, pull-to-refresh list of declarations that merges entries stored on the device
 * (read through bllOff) with pages fetched from the server through mHttpTask. Filter criteria live
 * in two sets of fields: the "0"-suffixed drafts edited in the filter popup, and the committed
 * values that runGetListData sends. The search button copies drafts to committed; any other
 * dismissal copies committed back over the drafts, unless isPickResult marks the dismissal as
 * caused by a user or department pick. Pick results arrive in onActivityResult, are written into
 * the drafts, and reopen the popup. onHttpSuccess and onHttpFailure undo a failed page step and
 * hand rows to bindData, which rebuilds or extends the shared infoEs list.
 */
package com.brirador.wygljava.activity.familyRelationsReport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.FamilyReportListAdapter;
import com.brirador.wygljava.agent.data.bean.familyReport.FamilyReportAbout;
import com.brirador.wygljava.agent.data.bean.familyReport.FamilyReportAbout_Sql;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyReportListInfoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.Solve7PopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @类 名：FamilyReportListActivity
 * @描 述：任职投资申报 列表页面
 */
public class FamilyReportListActivity extends BaseActionBarActivity {

	private PullToRefreshListView lv_data;
	private HomeTitleBar title_lay;
	private CustomToggleButton ctb_sort,ctb_select;
	private LinearLayout ToggleButtonLinearlayout;
	private TextView empty_txt;
	private FamilyReportListAdapter adapter;
	private List<HxPopLeftE> lstOrderBy;
	private HxPopWindowList2View popWindowOrderBy;
	/**
	 * Request codes that let onActivityResult tell apart a department pick, a user pick, and a
	 * return from the detail page.
	 */
	private final int DepartmentSelect = 11 , SELECTUSER = 12, ADD = 13;
	/**
	 * One-based page sent with every request: set to 1 to reload, incremented for load-more, and
	 * decremented again when a later page fails.
	 */
	private int pageIndex = 1;

	/**
	 * The same list instance is given to the adapter, so bindData changes it in place and then
	 * notifies the adapter.
	 */
	private List<FamilyReportListInfoE> infoEs = new ArrayList<>();
	private FamilyReportAbout_Sql bllOff;
	/**
	 * onHttpSuccess writes Code and Summary here; a response that matches none of its branches
	 * leaves the previous response's values in place.
	 */
	private ReturnCodeE rc = new ReturnCodeE();

	/**
	 * Committed filters, read by runGetListData.
	 */
	private String CreateUserName, CreateDateTime;
	/**
	 * Draft filters shown and edited in the popup; they take effect only after search copies them
	 * into the committed fields.
	 */
	private String CreateUserName0, CreateDateTime0,DepartmentName0;
	private String DepartmentName;


	private int Type = 0;
	/**
	 * -1 in CreateUserID or CreateUserID0 means no user is chosen; the value is widened to long
	 * when sent.
	 */
	private int CreatTimeOrder = -1,CreateUserID=-1,CreateUserID0=-1; // 默认-1 0升序 1降序；
	/**
	 * -1L means no department filter.
	 */
	private Long DepartmentID = -1L, DepartmentID0 = -1L;

	// 其他
	private Solve7PopupWindow popupWindow;
	/**
	 * Set just before a pick result dismisses the popup, so the dismiss listener keeps the drafts;
	 * the listener then clears it again.
	 */
	private boolean isPickResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_familyreport_in_list);
		// initView must run first because initOrderBy writes to ctb_sort. initView already sends
		// the first page request, and initData then creates bllOff, which bindData reads for page
		// 1.
		initView();
		initData();
	}

	private void initView() {
		title_lay = (HomeTitleBar) findViewById(R.id.title_lay);
		title_lay.setCenterTitle("任职投资申报");
		title_lay.setLeftBtnVisibleFH(View.VISIBLE);
		title_lay.setRightBtnVisibleXZ(View.VISIBLE);

		title_lay.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
			@Override
			public void onAction() {
				Intent intent = new Intent(FamilyReportListActivity.this,FamilyReportDetailActivity.class);
				// TYPE 1 is the same value that item clicks pass for locally stored entries.
				// Starting for result lets a RESULT_OK reload page 1.
				intent.putExtra("TYPE", 1);
				startActivityForResult(intent,ADD);
			}
		});

		ctb_sort = (CustomToggleButton) findViewById(R.id.ctb_sort);
		ctb_select = (CustomToggleButton) findViewById(R.id.ctb_select);
		ToggleButtonLinearlayout = (LinearLayout) findViewById(R.id.ToggleButtonLinearlayout);
		empty_txt = (TextView) this.findViewById(R.id.empty_txt);
		lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
		lv_data.setEmptyView(empty_txt);
		// BOTH enables pull-down reload and pull-up next page; the handlers are set in onResume.
		lv_data.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new FamilyReportListAdapter(this, infoEs);
		lv_data.setAdapter(adapter);
		// 请求接口获取数据
		runGetListData(true);
	}

	private void initData() {
		bllOff = new FamilyReportAbout_Sql(this);
		ctb_select.setText("筛选");
		initOrderBy();

		// 排序
		popWindowOrderBy = new HxPopWindowList2View(0, FamilyReportListActivity.this, lstOrderBy,
				new HxPopWindowList2View.OnHxPopListener() {

					@Override
					public void onMainAction(List<HxPopLeftE> lstLeft, String strText, int SelectType, int LeftId,
							int RightId) {
						ctb_sort.setChecked(false);
						// A negative SelectType only closes the toggle and does not reload.
						if (SelectType < 0) {
						} else {
							selectOrderBy(LeftId,strText);
							// 更新数据
							pageIndex = 1;
							runGetListData(true);

						}
					}
				});

	}

	private void selectOrderBy(int LeftId,String strText) {

			// LeftId comes from lstOrderBy (-1, 0 or 1) and is stored as the sort order sent to
			// the server.
			this.CreatTimeOrder = LeftId;
			ctb_sort.setText(strText);
	}

	private void initOrderBy() {
		lstOrderBy = new ArrayList<>();

		HxPopLeftE h = new HxPopLeftE();
		h.LeftItemId = -1;
		h.name = "默认";
		// The preselected default item matches the initial CreatTimeOrder of -1.
		h.isSelect = true;
		lstOrderBy.add(h);
		HxPopLeftE h1 = new HxPopLeftE();
		h1.LeftItemId = 0;
		h1.name = "顺序";
		lstOrderBy.add(h1);
		HxPopLeftE h2 = new HxPopLeftE();
		h2.LeftItemId = 1;
		h2.name = "倒序";
		lstOrderBy.add(h2);
		ctb_sort.setText("默认");
	}

	/**
	 * Uses only committed filters, never the drafts. For example, with no user chosen,
	 * CreateUserID -1 is sent as -1L.
	 */
	private void runGetListData(boolean isShowDialog) {

		if (isShowDialog) {
			// Pull-up passes false, so loading more pages shows no dialog.
			showLoadingMessage();
		}
		BaseRequestBean data = new BaseRequestBean();
		FamilyReportAbout bll = new FamilyReportAbout();
		data.t = bll;
		data.Data = bll.getDataList((long) CreateUserID,DepartmentID ,CreateDateTime,CreatTimeOrder,
				pageIndex );
		this.mHttpTask.doRequest(data);

	}

	/**
	 * 弹出PopupWindow
	 */
	private void showPopupWindow(View anchorView) {
		// The view is inflated fresh on each call, so reopening after a pick shows new views
		// filled from the drafts.
		View contentView = LayoutInflater.from(this).inflate(R.layout.basic_pop_menu_familyreport, null);

		final TextView tv_reportDate = (TextView) contentView.findViewById(R.id.tv_reportDate);
		final TextView tv_reportUserName = (TextView) contentView.findViewById(R.id.tv_reportUserName);
		final TextView tv_reportDepartment = (TextView) contentView.findViewById(R.id.tv_reportDepartment);

		TextView tv_reportDate_del = (TextView) contentView.findViewById(R.id.tv_reportDate_del);
		TextView tv_reportUserName_del = (TextView) contentView.findViewById(R.id.tv_reportUserName_del);
		TextView tv_reportDepartment_del = (TextView) contentView.findViewById(R.id.tv_reportDepartment_del);

		TextView tv_search = (TextView) contentView.findViewById(R.id.tv_search);
		View view = contentView.findViewById(R.id.view);
		// An alpha of 100 out of 255 makes the dimmed backdrop translucent; tapping it cancels the
		// popup.
		view.getBackground().setAlpha(100);

		// Null drafts leave the layout's default text.
		if (CreateUserName0 != null)
			tv_reportUserName.setText(CreateUserName0);
		if (CreateDateTime0 != null)
			tv_reportDate.setText(CreateDateTime0);
		if (DepartmentName0 != null)
			tv_reportDepartment.setText(DepartmentName0);

		// 事件
		tv_reportDate_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_reportDate.setText("请选择");
				// Clears only the draft; the committed date stays in force until search is tapped.
				CreateDateTime0 = null;
			}
		});
		tv_reportUserName_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_reportUserName.setText("请选择");
				CreateUserName0 = null;
				CreateUserID0 = -1;
			}
		});
		tv_reportDepartment_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_reportDepartment.setText("请选择");
				DepartmentName0 = null;
				DepartmentID0 = -1L;
			}
		});
		tv_reportDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar mCalendar = Calendar.getInstance();
				new DateTimerPicker().pickDate(FamilyReportListActivity.this, mCalendar,-1L,-1L, new DateTimerPicker.OnSelectedDateListener() {
					@Override
					public void onSelected(Calendar calendar) {
						// The yyyy-MM-dd string is what is later sent as CreateDateTime.
						String pickDate = DataUtils.getDateStrFormat(calendar.getTime(), "yyyy-MM-dd");
						CreateDateTime0 = pickDate;
						if(CreateDateTime0!=null)
							tv_reportDate.setText(CreateDateTime0);
					}
				});
			}
		});
		tv_reportUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyReportListActivity.this, TaskUserSelect.class);
				intent.putExtra("isUserSelect", true);
				// The chosen user comes back in onActivityResult under SELECTUSER.
				startActivityForResult(intent, SELECTUSER);
			}
		});
		tv_reportDepartment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyReportListActivity.this, DepartmentSelectActivity.class);
				intent.putExtra("IsAllowNoChoice", false);
				startActivityForResult(intent, DepartmentSelect);
			}
		});

		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctb_select.setChecked(false);
				//---------------赋值给查询条件----------------
				CreateDateTime = CreateDateTime0;
				CreateUserName = CreateUserName0;
				CreateUserID = CreateUserID0;
				DepartmentName = DepartmentName0;
				DepartmentID = DepartmentID0;
				//---------------赋值给查询条件--------------------
				popupWindow.dismiss();
				pageIndex = 1;
				// A new filter always restarts at page 1.
				runGetListData(true);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Throws away unsent draft edits by restoring the committed values.
				CreateDateTime0 = CreateDateTime;
				CreateUserName0 = CreateUserName;
				CreateUserID0 = CreateUserID;
				DepartmentName0 = DepartmentName;
				DepartmentID0 = DepartmentID;
				ctb_select.setChecked(false);
				popupWindow.dismiss();
			}
		});

		popupWindow = new Solve7PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!isPickResult) {// 非选择页面返回导致的弹窗消失
					CreateDateTime0 = CreateDateTime;
					CreateUserName0 = CreateUserName;
					CreateUserID0 = CreateUserID;
					DepartmentName0 = DepartmentName;
					DepartmentID0 = DepartmentID;
				}
				// Reset here so the next ordinary dismissal reverts the drafts again.
				isPickResult = false;
				ctb_select.setChecked(false);
			}
		});
		popupWindow.showAsDropDownNew(anchorView);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 排序
		ctb_sort.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {

			@Override
			public void changed(boolean b) {
				if (b) {
					// A new sort popup window is created every time the toggle is checked.
					popWindowOrderBy.createWindow().showAsDropDownNew(ToggleButtonLinearlayout);
					popWindowOrderBy.setShowClearView(false);
				}

			}
		});

		// 筛选
		ctb_select.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
			@Override
			public void changed(boolean isChecked) {
				if (isChecked) {
					showPopupWindow(ToggleButtonLinearlayout);
				}
			}
		});

		lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				runGetListData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; a failure rolls it back, so the next
				// pull-up asks for the same page again.
				pageIndex++;
				runGetListData(false);
			}
		});

		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// PullToRefreshListView puts a header row at position 0, so list position 1 maps
				// to infoEs index 0.
				int pos = position - 1;
				boolean isCach = infoEs.get(pos).getIsLocalStore();
				Intent intent = new Intent(FamilyReportListActivity.this, FamilyReportDetailActivity.class);
				// Locally stored entries open as TYPE 1 and for result, so saving reloads the
				// list; server entries open as TYPE 2 without a result.
				intent.putExtra("TYPE", isCach?1:2);
				intent.putExtra("ID", infoEs.get(pos).ID);
				intent.putExtra("GUID", infoEs.get(pos).GUID);

				if (isCach) {
					startActivityForResult(intent, ADD);
				} else {
					startActivity(intent);
				}

			}
		});

	}

	@Override
	public void onHttpFinish() {
		super.onHttpFinish();
		// Waits 500 ms before ending the refresh animation.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				lv_data.onRefreshComplete();
			}
		}, 500);
	}

	/**
	 * 具体页面http请求的时候重写
	 * 
	 * @param in
	 */
	@Override
	public void onHttpSuccess(BaseResponseData in, String AppCode) {
		super.onHttpSuccess(in, AppCode);
		// "-999" is an error, "0000" is success (Code 1), and null records count as no data
		// (-998).
		if (in.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = in.NWErrMsg;
		} else if (in.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = in.NWErrMsg;
		} else if (in.records == null) {
			rc.Code = -998;
			rc.Summary = "没有记录";
		}
		// On any non-positive Code, a list request that failed on page 3 drops pageIndex back to
		// 2; the summary is then shown as a toast.
		if (rc.Code <= 0) {
			if ("OA_getFamilyRelationByPage".equals(AppCode) && pageIndex > 1) {
				pageIndex--;
			}
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
			dialogDismiss();
			return;
		}


		if (AppCode.equals("OA_getFamilyRelationByPage")) {
			List<FamilyReportListInfoE> es = new ArrayList<>();
			List<?> obj = in.Record;
			// An empty page still goes to bindData, so on page 1 the list is reset to the local
			// entries.
			if (obj == null || obj.isEmpty()) {
				es.clear();
			}else {
				String str = obj.toString();
				// Record is turned into text with toString and then parsed as a JSON array of list
				// entries.
				es = JSON.parseArray(str,FamilyReportListInfoE.class);
			}
			bindData(es);

		}
	}

	@Override
	public void onHttpFailure(BaseResponseData error, String AppCode) {
		super.onHttpFailure(error, AppCode);
		if ("OA_getFamilyRelationByPage".equals(AppCode)) {
			List<FamilyReportListInfoE> es = new ArrayList<>();
			// Binding an empty list on failure still shows the local entries when page 1 fails.
			bindData(es);
			if (pageIndex > 1) {
				pageIndex--;
			}
		}
	}

	/**
	 * 绑定列表数据
	 *
	 */
	private void bindData(List<FamilyReportListInfoE> infos) {
		// Page 1 rebuilds the list with local entries first, then server rows. With 2 local
		// entries and 10 server rows the list holds 12; later pages only append.
		if (pageIndex == 1) {
			infoEs.clear();
			infoEs.addAll(bllOff.readList());
		}
		infoEs.addAll(infos);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == DepartmentSelect && resultCode == RESULT_OK){
            isPickResult = true;
			// Dismissing with the flag set keeps the drafts. The popup is then reopened so it
			// shows the newly picked value.
			popupWindow.dismiss();
			// The department ID arrives as a string and is parsed; a non-numeric value would throw
			// NumberFormatException.
			DepartmentID0 = Long.valueOf(data.getStringExtra("DepartmentID"));
			DepartmentName0 = data.getStringExtra("DepartmentName");

			showPopupWindow(ToggleButtonLinearlayout);
		}
		if(requestCode == SELECTUSER && resultCode == RESULT_OK){
            isPickResult = true;
			popupWindow.dismiss();
			// Falls back to 0 if the result carries no UserID.
			CreateUserID0 = data.getIntExtra("UserID",0);
			CreateUserName0 = data.getStringExtra("UserName");
			showPopupWindow(ToggleButtonLinearlayout);
		}
		if(requestCode == ADD && resultCode == RESULT_OK){
			// A saved new or cached entry reloads from page 1, so bindData rereads the local
			// store.
			pageIndex = 1;
			runGetListData(true);
		}
	}
}
