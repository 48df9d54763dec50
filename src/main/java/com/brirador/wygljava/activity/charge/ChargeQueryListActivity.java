/*
 * Shows a paged list of charges in one of four modes: unpaid or paid, each either regular or
 * temporary (isTemp equal to 1). Intent extras set the starting filters. The date popup, tabs,
 * search screen and pull-to-refresh then change those filters and call
 * runRunnableGetChargeQueryList, which builds a B_Charge request and sends it through mHttpTask.
 * Replies reach onHttpSuccess, where the request code and the current list type pick the list that
 * updateList fills. pageIndex is shared across these calls: a refresh sets it to 0, and each
 * non-empty page raises it by one.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.ChargeQueryPaidListAdapter;
import com.brirador.wygljava.adapter.ChargeQueryTempPaidListAdapter;
import com.brirador.wygljava.adapter.ChargeQueryTempUnpayListAdapter;
import com.brirador.wygljava.adapter.ChargeQueryUnpayListAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPaidE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.RecentDatePopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

// 应用费用查询
public class ChargeQueryListActivity extends ChargeBaseActivity {

	/**
	 * Tab 0 of tblChargePayStatus maps to the paid type and tab 1 to the unpaid type, as in the
	 * array built in onTabSelected.
	 */
	public static final int CHARGE_QUERY_LIST_TYPE_UNPAY = 1;
	public static final int CHARGE_QUERY_LIST_TYPE_PAID = 2;
	/**
	 * The order must match the tabs of tblChargePayType, because the tab position is used as an
	 * index into this list and indexOf maps a pay type back to a tab.
	 */
	public static final List<Integer> CHARGE_PAY_TYPE = Arrays.asList(103, 99, 101, -100);

	private HomeTitleBar titleBar;

	private RecentDatePopWindow popWindow;
	private TabLayout tblChargePayStatus;
	private TabLayout tblChargePayType;
	private EditText edtSearch;
	private ImageView imvSearchReset;
	private PullToRefreshListView lsvCharge;
	private LinearLayout lnlEmpty;

	/**
	 * A value of 1 selects the temporary lists and adapters and is passed to both queries; any
	 * other value selects the regular ones.
	 */
	private int isTemp;

	/**
	 * Besides choosing the adapter, this value gates onHttpSuccess, so a reply whose code does not
	 * match the current type is dropped.
	 */
	private int chargeQueryListType;

	private List<ChargeQueryUnpayE> lstUnpay;
	private ChargeQueryUnpayListAdapter adpUnpay;
	private List<ChargeQueryUnpayE> lstTempUnpay;
	private ChargeQueryTempUnpayListAdapter adpTempUnpay;
	private List<ChargeQueryPaidE> lstPaid;
	private ChargeQueryPaidListAdapter adpPaid;
	private List<ChargeQueryPaidE> lstTempPaid;
	private ChargeQueryTempPaidListAdapter adpTempPaid;

	/**
	 * customerID and houseID are 0 when no customer or house filter is set, which is how the reset
	 * button clears them.
	 */
	private long customerID;
	private String customerName;
	private long houseID;
	private String houseName;
	private Date beginDate;
	private Date endDate;
	private int payType;
    /**
     * Only the paid query reads this. With 1 the dates go into the later pair of date parameters,
     * and with any other value into the first pair.
     */
    private int dateMode;

	/**
	 * These request codes tell apart the results in onActivityResult.
	 */
	private final int GOTO_SEARCH = 3;
	private final int GOTO_QUERY_DETAIL = 4;
	private final int GOTO_ORDER_DETAIL = 5;
	public int pageSize = 20;
	/**
	 * This is the page requested next. It is reset to 0 on refresh and raised in updateList after
	 * each non-empty page.
	 */
	public int pageIndex = 0;

	private B_Charge bllOn;

	@Override
	protected int getContentView() {
		return R.layout.a_charge_query_list;
	}

	@Override
	protected void initView() {
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		titleBar.setCenterTitle("查询");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);    // 显隐标题栏“左边”按钮
		titleBar.setRighVisibleSM(View.VISIBLE);    // 显隐标题栏“右边”按钮
		titleBar.setRighBackgroundSM(R.drawable.charge_date);

		// initData reads popWindow and titleBar, so this method has to run before it. The dates
		// set here are replaced by the intent dates in initData.
		popWindow = new RecentDatePopWindow(this, null);
		popWindow.setSelectedPosition(-1);
		setBeginAndEndDate(popWindow.getSelectedName(), popWindow.getSelectedDate(0), popWindow.getSelectedDate(1));

		tblChargePayStatus = (TabLayout) findViewById(R.id.tblChargePayStatus);
		tblChargePayType = (TabLayout) findViewById(R.id.tblChargePayType);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		imvSearchReset = (ImageView) findViewById(R.id.imvSearchReset);
		lsvCharge = (PullToRefreshListView) findViewById(R.id.lsvCharge);
		lnlEmpty = (LinearLayout) findViewById(R.id.lnlEmpty);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		loadIntentData(intent);

		String titleName = intent.getStringExtra("TitleName");
		boolean isShowTitleBarRight = intent.getBooleanExtra("IsShowTitleBarRight", true);
		// If the extra is missing, the list opens in paid mode.
		chargeQueryListType = intent.getIntExtra("ChargeQueryListType", CHARGE_QUERY_LIST_TYPE_PAID);
		boolean isShowChargePayStatus = intent.getBooleanExtra("IsShowChargePayStatus", false);

		isTemp = intent.getIntExtra("IsTemp", 0);

		// The default -1 is not in CHARGE_PAY_TYPE, so no pay-type tab is selected, and the paid
		// query is sent with the text "-1".
		payType = intent.getIntExtra("PayType", -1);
		// The casts accept null, so missing date extras leave both dates null.
		setBeginAndEndDate(
				"",
				(Date)intent.getSerializableExtra("BeginChargeDate"),
				(Date)intent.getSerializableExtra("EndChargeDate"));
		popWindow.matchSelected(beginDate, endDate);
        dateMode = intent.getIntExtra("DateMode",0);
		if (TextUtils.isEmpty(titleName)) {
			titleBar.setCenterTitle(isTemp == 1 ? "临时缴款" : "应收款查询");
		} else {
			titleBar.setCenterTitle(titleName);
		}
		tblChargePayStatus.setVisibility(isShowChargePayStatus ? View.VISIBLE : View.GONE);
		tblChargePayType.setVisibility(View.GONE);
		titleBar.setRighVisibleSM(isShowTitleBarRight ? View.VISIBLE : View.GONE);

		if (chargeQueryListType == CHARGE_QUERY_LIST_TYPE_PAID) {
			tblChargePayStatus.getTabAt(0).select();
		} else if (chargeQueryListType == CHARGE_QUERY_LIST_TYPE_UNPAY) {
			tblChargePayStatus.getTabAt(1).select();
		}
		if (CHARGE_PAY_TYPE.contains(payType)) {
			tblChargePayType.getTabAt(CHARGE_PAY_TYPE.indexOf(payType)).select();
		}

		// Every list and adapter must exist before setQueryType runs, because it attaches one of
		// them and starts the first request.
		lstTempPaid = new ArrayList<>();
		adpTempPaid = new ChargeQueryTempPaidListAdapter(this, lstTempPaid);
		lstUnpay = new ArrayList<>();
		adpUnpay = new ChargeQueryUnpayListAdapter(this, lstUnpay);
		lstPaid = new ArrayList<>();
		adpPaid = new ChargeQueryPaidListAdapter(this, lstPaid);
		lstTempUnpay = new ArrayList<>();
		adpTempUnpay = new ChargeQueryTempUnpayListAdapter(this, lstTempUnpay);

		bllOn = new B_Charge();

		// 根据类型刷新数据，第一次进入刷新一次
		setQueryType(chargeQueryListType);
	}

	/**
	 * Swaps in the adapter for the type and the isTemp flag, then reloads from page 0. The other
	 * lists keep their old rows until their own mode is shown again.
	 */
	private void setQueryType(int type) {
		if (type == CHARGE_QUERY_LIST_TYPE_UNPAY) {
			if (isTemp == 1) {
				lsvCharge.setAdapter(adpTempUnpay);
			} else {
				lsvCharge.setAdapter(adpUnpay);
			}
		} else if (type == CHARGE_QUERY_LIST_TYPE_PAID) {
			if (isTemp == 1) {
				lsvCharge.setAdapter(adpTempPaid);
			} else {
				lsvCharge.setAdapter(adpPaid);
			}
		}
		runRunnableGetChargeQueryList(true);
	}

	@Override
	protected void initListener() {
		// Opens the date popup anchored on the title bar.
		titleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
			@Override
			public void onAction() {
				popWindow.showPopupWindow(titleBar);
			}
		});
		popWindow.setOnConfirmListener(new RecentDatePopWindow.OnConfirmListener() {
			@Override
			public void confirm(String title, Date beginDate, Date endDate) {
				// New dates restart paging at page 0.
				setBeginAndEndDate(title, beginDate, endDate);
				runRunnableGetChargeQueryList(true);
			}
		});
		tblChargePayStatus.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The position must be 0 or 1 to index the two-entry array below.
				int key = tblChargePayStatus.getSelectedTabPosition();

				int[] type = new int[]{
						CHARGE_QUERY_LIST_TYPE_PAID,   // 0 已收款
						CHARGE_QUERY_LIST_TYPE_UNPAY   // 1 应收款
				};

				chargeQueryListType = type[key];
				setQueryType(chargeQueryListType);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
		});
		tblChargePayType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The selected tab position indexes CHARGE_PAY_TYPE directly.
				payType = CHARGE_PAY_TYPE.get(tblChargePayType.getSelectedTabPosition());
				runRunnableGetChargeQueryList(true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
		});
		edtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChargeSearchByHouseTreeActivity.class);
				// Only temporary mode asks the search screen to allow picking a precinct. The
				// result comes back in onActivityResult under GOTO_SEARCH.
				intent.putExtra("IsSelectPrecinct", isTemp == 1);
				startActivityForResult(intent, GOTO_SEARCH);
			}
		});
		imvSearchReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank intent is passed to loadIntentData so that the customer and house
				// filters and the search text are cleared the same way a search result sets them.
				Intent intent = new Intent();
				intent.putExtra("CustomerID", 0);
				intent.putExtra("CustomerName", "");
				intent.putExtra("HouseID", 0);
				intent.putExtra("HouseName", "");
				loadIntentData(intent);

				runRunnableGetChargeQueryList(true);
			}
		});
		// Pulling down reloads from page 0. Pulling up asks for the page at the current pageIndex.
		lsvCharge.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				runRunnableGetChargeQueryList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				runRunnableGetChargeQueryList(false);
			}
		});

		adpPaid.setOnActionClickListener(new ChargeQueryPaidListAdapter.OnActionClickListener() {
			@Override
			public void onItemClick(int position) {
				// The position indexes the list that backs this adapter.
				gotoOrderDetail(lstPaid.get(position).ChargeDetailID);
			}
		});
		adpUnpay.setOnActionClickListener(new ChargeQueryUnpayListAdapter.OnActionClickListener() {
			@Override
			public void onPay(int position) {
				gotoQueryDetail(lstUnpay.get(position));
			}
		});

		adpTempPaid.setOnActionClickListener(new ChargeQueryTempPaidListAdapter.OnActionClickListener() {
			@Override
			public void onItemClick(int position) {
				gotoOrderDetail(lstTempPaid.get(position).ChargeDetailID);
			}
		});
		adpTempUnpay.setOnActionClickListener(new ChargeQueryTempUnpayListAdapter.OnActionClickListener() {
			@Override
			public void onPay(int position) {
				gotoQueryDetail(lstTempUnpay.get(position));
			}

			@Override
			public void delete(final int position) {
				showConfirmDialog("提醒", "确定要删除该临时缴款项吗？", "确定", "取消", false, new BaseActionBarActivity.OnDialogListener() {
					@Override
					public void confirm() {
						// The delete request is sent only after the user confirms. Cancelling does
						// nothing.
						runRunnableDeleteTempChargeUnpay(position);
					}

					@Override
					public void cancel() {}
				});
			}
		});
	}

	/**
	 * The search box shows the customer name when a customer is set or no house is set, and the
	 * house name otherwise. Examples: customerID 5 and houseID 12 show the customer name.
	 * customerID 0 and houseID 12 show the house name. Both 0 show the customer name, or empty
	 * text if it is null.
	 */
	private void loadIntentData(Intent intent) {
		customerID = intent.getLongExtra("CustomerID", 0);
		customerName = intent.getStringExtra("CustomerName");
		houseID = intent.getLongExtra("HouseID", 0);
		houseName = intent.getStringExtra("HouseName");

		if (customerID > 0 || houseID <= 0) {
			edtSearch.setText(!TextUtils.isEmpty(customerName) ? customerName : "");
		} else {
			edtSearch.setText(!TextUtils.isEmpty(houseName) ? houseName : "");
		}
	}

	/**
	 * The title argument is not stored. Only the two dates are kept.
	 */
	private void setBeginAndEndDate(String title, Date tempBeginDate, Date tempEndDate) {
		beginDate = tempBeginDate;
		endDate = tempEndDate;
	}

    private void gotoOrderDetail(long chargeDetailID) {
		Intent intent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
		intent.putExtra("ChargeDetailID", chargeDetailID);
		startActivityForResult(intent, GOTO_ORDER_DETAIL);
	}

	private void gotoQueryDetail(ChargeQueryUnpayE unpayE) {
		Intent intent = new Intent(mActivity, ChargeQueryDetailActivity.class);
		intent.putExtra("CustomerID", unpayE.CustomerID);
		intent.putExtra("CustomerName", unpayE.CustomerName);
		intent.putExtra("HouseID", unpayE.HouseID);
		intent.putExtra("HouseName", unpayE.HouseName);
		// The detail screen is opened with paid items hidden.
		intent.putExtra("IsShowPaid", false);
		startActivityForResult(intent, GOTO_QUERY_DETAIL);
	}

	/**
	 * When more rows are loaded, pageIndex is left as it is. For example, after two full pages of
	 * 20 it is 2, so pulling up requests page 2.
	 */
	private void runRunnableGetChargeQueryList(boolean isRefresh) {
		if (isRefresh) {
			pageIndex = 0;
		}
		showLoadingMessage();

		BaseRequestBean baseRequestBean = new BaseRequestBean();
		baseRequestBean.t = bllOn;

		if (chargeQueryListType == CHARGE_QUERY_LIST_TYPE_UNPAY) {
			// The unpaid query takes the precinct name, while the paid query takes the precinct
			// ID.
			baseRequestBean.Data = bllOn.getChargeQueryUnpayList(
					customerID,
					houseID,
					LocalStoreSingleton.getInstance().getPrecinctName(),
					beginDate,
					endDate,
					pageSize,
					pageIndex,
					0,
					isTemp);
		} else if (chargeQueryListType == CHARGE_QUERY_LIST_TYPE_PAID) {
            String charDetailTypeStr = "";
            // Some pay types are widened to two values: 99 or 1031 sends "99,1031", and 101 or
            // 1032 sends "101,1032". Any other value is sent as its decimal text, so 103 sends
            // "103" and -100 sends "-100".
            if (payType == 99 || payType == 1031) {
                charDetailTypeStr = "99,1031";
            } else if (payType == 101 || payType == 1032) {
                charDetailTypeStr = "101,1032";
            }else {
                charDetailTypeStr = payType+"";
            }
            if (dateMode == 1) {
                baseRequestBean.Data = bllOn.getChargeQueryPaidList(
                        customerID,
                        houseID,
                        LocalStoreSingleton.getInstance().getPrecinctID(),
                        null,
                        null,
                        beginDate,
                        endDate,
                        pageSize,
                        pageIndex,
                        charDetailTypeStr,
                        isTemp);
            }else {
                baseRequestBean.Data = bllOn.getChargeQueryPaidList(
                        customerID,
                        houseID,
                        LocalStoreSingleton.getInstance().getPrecinctID(),
                        beginDate,
                        endDate,
                        null,
                        null,
                        pageSize,
                        pageIndex,
                        charDetailTypeStr,
                        isTemp);
            }
		}

		// The reply is handled in onHttpSuccess, and onHttpFinish follows.
		mHttpTask.doRequest(baseRequestBean);
	}

	/**
	 * Holds the row being deleted between the request and its reply. The value -1 means no delete
	 * is pending.
	 */
	private int tempDeleteChargeListPosition = -1;

	private void runRunnableDeleteTempChargeUnpay(int position) {
		this.tempDeleteChargeListPosition = position;

		showLoadingMessage();

		BaseRequestBean baseRequestBean = new BaseRequestBean();
		baseRequestBean.t = bllOn;

		// The request carries the ChargeDetailIDList of the chosen temporary unpaid item.
		baseRequestBean.Data = bllOn.deleteTempChargeUnpay(lstTempUnpay.get(position).ChargeDetailIDList);

		mHttpTask.doRequest(baseRequestBean);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpSuccess(BaseResponseData data, String reqCode) {
		super.onHttpSuccess(data, reqCode);

		// isTemp picks between the temporary and regular list. A list reply that arrives after the
		// status tab has changed fails the type check and is ignored.
		if (reqCode.equals("5001") && chargeQueryListType == CHARGE_QUERY_LIST_TYPE_UNPAY) {
			if (isTemp == 1) {
				updateList(data, lstTempUnpay, adpTempUnpay, ChargeQueryUnpayE.class);
			} else {
				updateList(data, lstUnpay, adpUnpay, ChargeQueryUnpayE.class);
			}
		} else if (reqCode.equals("5008") && chargeQueryListType == CHARGE_QUERY_LIST_TYPE_PAID) {
			if (isTemp == 1) {
				updateList(data, lstTempPaid, adpTempPaid, ChargeQueryPaidE.class);
			} else {
				updateList(data, lstPaid, adpPaid, ChargeQueryPaidE.class);
			}
		} else if (reqCode.equals("5112")) {
			toastShow("删除成功", 0);
			// The row is removed by the stored position, then the position is reset to -1 so a
			// repeated reply cannot remove a second row.
			if (tempDeleteChargeListPosition >= 0) {
				lstTempUnpay.remove(tempDeleteChargeListPosition);
				adpTempUnpay.notifyDataSetChanged();
				tempDeleteChargeListPosition = -1;
			}
		}
	}

	/**
	 * Takes raw types so one method can serve all four list and adapter pairs. Record is parsed
	 * with fastjson into the given class from its text form. On page 0 the old rows are cleared
	 * first, so a refresh replaces the list and a later page appends to it.
	 */
	private void updateList(BaseResponseData data, List dataList, BaseAdapter adapter, Class clazz) {
		List array = data.Record;
		if (pageIndex <= 0) {
			dataList.clear();
		}

		List listInfo;
		if (array != null && !array.isEmpty()) {
			listInfo = JSON.parseArray(array.toString(), clazz);
		} else {
			listInfo = new ArrayList();
		}
        dataList.addAll(listInfo);
		adapter.notifyDataSetChanged();

		// The empty placeholder depends on the merged list, not on the page just received.
		lnlEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);

		//判断是否翻页
        if (listInfo != null && !listInfo.isEmpty()){
            // A non-empty first page scrolls to the top, and every non-empty page moves pageIndex
            // forward.
            if (pageIndex <= 0) {
                ListView lv = lsvCharge.getRefreshableView();
                lv.setSelection(0);
            }
            pageIndex++;
        }else{
            // An empty later page shows a "no more" toast and leaves pageIndex unchanged, so the
            // next pull-up asks for the same page again.
            if (pageIndex > 0) {
                toastShow("没有更多了！",0);
            }
        }
	}

	@Override
	public void onHttpFinish() {
		// Stopping the refresh indicator and closing the loading dialog are delayed by 500
		// milliseconds.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lsvCharge.onRefreshComplete();
				dialogDismiss();
			}
		}, 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GOTO_SEARCH) {
			if (resultCode == RESULT_OK) {
				// The search screen's result intent carries the same extras that loadIntentData
				// reads.
				loadIntentData(data);

				runRunnableGetChargeQueryList(true);
			}
		} else if (requestCode == GOTO_QUERY_DETAIL || requestCode == GOTO_ORDER_DETAIL) {
			if (resultCode == RESULT_OK) {
				runRunnableGetChargeQueryList(true);

				// Passes the change on to the screen that started this one, so it can refresh as
				// well.
				setResult(RESULT_OK);
			}
		}
	}

}
