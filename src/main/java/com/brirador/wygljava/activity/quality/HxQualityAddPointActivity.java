/*
 * Lets the user pick check points for a quality task from two lists: point types on the left, and
 * the points of the selected type on the right. Each query filters by task, item and
 * existPointGuids, and the result is cached on the type row's points field. The bottom bar opens
 * HxAddPointDialog (request 99), and the returned name is inserted through addNewPoint before the
 * list reloads. The search box opens HxQualityAddPointSearchActivity (request 88) with the current
 * selection, and the selection it returns replaces the adapter's. OK asks for confirmation, then
 * returns the chosen points under "Points" together with CheckContentID.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.HxAddPointLeftListAdapter;
import com.brirador.wygljava.adapter.HxAddPointRightListAdapter;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckPoint;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckPointType;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 新增检查点
 **/
public class HxQualityAddPointActivity extends BaseActivity {

	/**
	 * 变量声明
	 **/

	// Button
	private Button btnOK;
	// View
	private HomeTitleBar title_lay;
	private SearchView search_content;
	private RelativeLayout edit_RL;// 内容外层控件
	private LinearLayout bottom_LL; // 底部按钮
	private TextView txvInfo;
	private LinearLayout lnlAction;
	// ListView
	private FullSizeListView leftListView, rightListView;

	// ListView适配器
	private HxAddPointLeftListAdapter leftListAdapter;
	private HxAddPointRightListAdapter rightListAdapter;
	
	private List<HxCheckPointType> leftListData = new ArrayList<HxCheckPointType>();
	/**
	 * LeftPos indexes the selected row of leftListData, and PointType copies that row's type;
	 * runRunnable relies on the two matching.
	 */
	private int LeftPos = 0;
	/**
	 * Always the list last given to the right adapter, because right-row clicks index into it by
	 * position.
	 */
	private ArrayList<HxCheckPoint> checkRightList = new ArrayList<HxCheckPoint>();
	private String NewpointName = "";
	private int ItemID = -99;
	private int CheckContentID = -99;
	private int QualityTaskID = -99;
	private int PrecinctID = -99;// 小区ID
	/**
	 * Passed unchanged to every point query and to the search screen; it is null if the caller
	 * omitted the extra.
	 */
	private String existPointGuids = "";
	private boolean isMultiSelect = false;
	private int PointType;

	// request
	private static int createpoint = 99; // 新增点标志
	private static int searchpoint = 88; // 搜索点标志

	private Hx_B_QualityPlan_Sql bSql;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// service
		bSql = Hx_B_QualityPlan_Sql.getInstance(this);
		setContentView(R.layout.a_hx_quality_add_checkpoint);
		initView();
	}

	void initView() {
		ItemID = getIntent().getIntExtra("ItemID", -99);
		CheckContentID = getIntent().getIntExtra("CheckContentID", -99);
		QualityTaskID = getIntent().getIntExtra("ID", -99);
		PrecinctID = getIntent().getIntExtra("PrecinctID", -99);
		isMultiSelect = getIntent().getBooleanExtra("isMultiSelect", false);
		existPointGuids = getIntent().getStringExtra("existPointGuids");
		// All four IDs must be supplied; -99 is the default that marks a missing extra.
		if (ItemID == -99 || CheckContentID == -99 || QualityTaskID == -99
				|| PrecinctID == -99) {
			toastShow("数据错误", Toast.LENGTH_SHORT);
			finish();
		}
		// 标题
		title_lay = (HomeTitleBar) findViewById(R.id.title_lay);
		title_lay.setLeftBtnVisibleFH(View.VISIBLE);
		title_lay.setCenterTitle("选择检查点");

		// search_content
		edit_RL = (RelativeLayout) findViewById(R.id.edit_RL);
		search_content = (SearchView) findViewById(R.id.search_content);
		search_content.setCursorVisible(false);
		search_content.setHint("请输入搜索关键字 ");
		// TYPE_NULL and the hidden cursor stop typing here; a tap opens the search screen instead
		// (see onResume).
		search_content.setInputType(InputType.TYPE_NULL);
		// 底部按钮
		bottom_LL = (LinearLayout) findViewById(R.id.bottom_LL);
		lnlAction = (LinearLayout) findViewById(R.id.lnlAction);
		txvInfo = (TextView) findViewById(R.id.txvInfo);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setText("确定");

		rightListView = (FullSizeListView) findViewById(R.id.rightListView);
		rightListAdapter = new HxAddPointRightListAdapter(this, checkRightList,
				isMultiSelect);
		rightListView.setAdapter(rightListAdapter);

		// leftList
		leftListView = (FullSizeListView) findViewById(R.id.leftListView);
		leftListAdapter = new HxAddPointLeftListAdapter(this, leftListData);
		leftListView.setAdapter(leftListAdapter);
		initLeftList();
	}

	void initLeftList() {
		ReturnCodeE returnCode = new ReturnCodeE();
		List<HxCheckPointType> leftPoints = bSql.getPointType(returnCode);
		// With no types, both lists stay empty and PointType keeps its default of 0.
		if (leftPoints.isEmpty()) {
			return;
		}
		leftListData.addAll(leftPoints);
		leftListAdapter.update(leftPoints);
		leftListAdapter.setSelectedPosition(0);
		// The first type is preselected and its points are loaded at once.
		PointType = leftListData.get(0).PointType;
		LeftPos = 0;
		runRunnable(true);
	}

	/**
	 * Queries the current PointType with an empty keyword, stores the result on the selected type
	 * row as its cache and shows it. It also runs after a point is created, which replaces the
	 * cached list for that type.
	 */
	void runRunnable(boolean isShowLoading) {
		checkRightList = bSql.getPointListByType("", PointType, QualityTaskID,
				ItemID, existPointGuids, new ReturnCodeE());
		leftListData.get(LeftPos).points = checkRightList;
		rightListAdapter.update(checkRightList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		search_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击跳转搜索页面
				Intent i = new Intent();
				i.setClass(HxQualityAddPointActivity.this,
						HxQualityAddPointSearchActivity.class);
				// 参数传递
				Bundle bundle = new Bundle();
				// The current selection goes to the search screen so it starts with the same
				// points selected.
				bundle.putSerializable("LstSelect",
						(Serializable) rightListAdapter.getSelect());
				i.putExtras(bundle);
				i.putExtra("IsMultiSelect", isMultiSelect);
				i.putExtra("ItemID", ItemID);
				i.putExtra("CheckContentID", CheckContentID);
				i.putExtra("ID", QualityTaskID);
				i.putExtra("PrecinctID", PrecinctID);
				i.putExtra("existPointGuids", existPointGuids);
				startActivityForResult(i, searchpoint);
			}
		});
		leftListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						leftListAdapter.setSelectedPosition(position);
						LeftPos = position;
						PointType = leftListData.get(LeftPos).PointType;
						// An empty cached list counts as not yet loaded, so a type that has zero
						// points is queried again every time it is picked.
						if (leftListData.get(LeftPos).points.size() == 0) {
							runRunnable(true);
						} else {
							// 之前已获取数据
							checkRightList = leftListData.get(LeftPos).points;
							rightListAdapter.update(checkRightList);
						}
					}
				});

		rightListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position maps into checkRightList because that is the list the right
						// adapter currently shows.
						final HxCheckPoint check = checkRightList.get(position);
						onSelectByItemClick(check);
					}
				});

		// 底部点击跳转新增
		bottom_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HxQualityAddPointActivity.this,
						HxAddPointDialog.class);
				intent.putExtra("ItemID", ItemID);
				intent.putExtra("TaskID", QualityTaskID);
				// The dialog reads the task ID under "TaskID", while this screen receives it as
				// "ID".
				startActivityForResult(intent, createpoint);
			}
		});

		// 确定按钮点击事件
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final List<HxCheckPoint> lstSelect = rightListAdapter
						.getSelect();
				if (lstSelect.isEmpty()) {
					return;
				}
				// 确定要添加以下检查点吗？
				StringBuilder builder = new StringBuilder();
				StringBuilder PointNames = new StringBuilder();
				// Two selected points named A and B give the message text "\n1、A\n2、B" after the
				// question.
				for (int i = 0; i < lstSelect.size(); i++) {
					if (i > 0) {
						builder.append(",");
					}
					builder.append(lstSelect.get(i).CheckPointID);
					PointNames.append("\n").append(i + 1).append("、")
							.append(lstSelect.get(i).CheckPointName);
				}
				showConfirmDialog("提醒", "确定要添加以下检查点吗："
						+ PointNames.toString(), new BaseActivity.OnDialogListener() {
					@Override
					public void confirm() {
						Intent mIntent = new Intent();
						Bundle bundle = new Bundle();
						// The caller receives the selected point objects and the CheckContentID
						// they belong to.
						bundle.putSerializable("Points",
								(Serializable) lstSelect);
						mIntent.putExtras(bundle);
						mIntent.putExtra("CheckContentID", CheckContentID);
						setResult(RESULT_OK, mIntent);
						finish();
					}

					@Override
					public void cancel() {
					}
				});
			}
		});
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
		// Only appCode "6131" triggers the toast and a reload of the current type's points; other
		// codes get just the base handling.
		if (appCode.equals("6131")) {
			// 新增检查点成功
			toastShow("添加成功", Toast.LENGTH_SHORT);
			runRunnable(true);
		}

	}

	/**
	 * Hands the tapped point to the adapter's selection, redraws the rows and updates the bottom
	 * bar to match.
	 */
	private void onSelectByItemClick(HxCheckPoint item) {
		this.rightListAdapter.setSelect(item);
		this.rightListAdapter.notifyDataSetChanged();
		setBottomBar();
	}

	// 底部按钮根据选择变化
	private void onSelectBySearch(List<HxCheckPoint> lstPoint) {
		this.rightListAdapter.setSelect(lstPoint);
		this.rightListAdapter.notifyDataSetChanged();
		setBottomBar();
	}

	// 底部按钮根据选择变化
	private void setBottomBar() {
		List<HxCheckPoint> lstSelect = this.rightListAdapter.getSelect();
		btnOK.setText("确定");
		if (lstSelect.size() == 0) {
			btnOK.setBackgroundResource(R.drawable.matter_owner_pay_button_gray_bg);
			btnOK.setEnabled(false);
			txvInfo.setText("已选：");
		} else {
			btnOK.setBackgroundResource(R.drawable.matter_owner_pay_button_main_bg);
			btnOK.setEnabled(true);
			if (lstSelect.size() == 1) {
				txvInfo.setText("已选：" + lstSelect.get(0).CheckPointName);
			} else {
				txvInfo.setText("已选：" + lstSelect.size() + "个检查点");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == createpoint && resultCode == RESULT_OK) {
			// 返回数据
			NewpointName = data.getStringExtra("pointName");
			showLoadingMessage();
			// 创建检查点
			HxCheckPoint point = new HxCheckPoint();
			// A new random GUID identifies the point, and the current PointType places it in the
			// list being shown.
			point.PointGuid = UUID.randomUUID().toString();
			point.CheckPointName = NewpointName;
			point.PointType = PointType;
			point.ItemID = ItemID;
			point.TaskID = QualityTaskID;

			ReturnCodeE returnCode = new ReturnCodeE();
			returnCode = bSql.addNewPoint(point, returnCode);
			// A Code above 0 means the insert worked, and the reload refreshes the cached list;
			// otherwise the Summary text is shown.
			if (returnCode.Code > 0) {
				// 添加成功
				runRunnable(true);
				toastShow("创建成功", Toast.LENGTH_SHORT);
			} else {
				// 添加失败
				toastShow(returnCode.Summary, Toast.LENGTH_SHORT);
			}
			// The loading message closes after 500 ms on mHandler, whatever the outcome.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialogDismiss();
				}
			}, 500);
		}
		// search返回数据
		if (requestCode == searchpoint && resultCode == RESULT_OK) {
			// The search screen returns its full selection under "Point", and it replaces the
			// adapter's selection.
			final List<HxCheckPoint> LstPoint = (List<HxCheckPoint>) data
					.getSerializableExtra("Point");
			onSelectBySearch(LstPoint);
		}
	}
}
