/*
 * Runs a keyword search over check points with the same task, item and exclusion filters as the
 * calling screen, and returns the chosen points. The selection passed in under "LstSelect" is
 * given to the adapter before any results appear. A search runs when the keyboard's editor action
 * fires, replaces the result list and closes the keyboard. Save returns the adapter's selection
 * under "Point" with RESULT_OK, while cancel finishes without a result.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.HxAddPointRightListAdapter;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckPoint;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HxQualityAddPointSearchActivity extends BaseActivity {

	// Button
	private Button btnSave;
	// View
	private HomeTitleBar title_lay;
	private SearchView search_content;
	private TextView search_cancel;

	// ListView
	private ListView listView;

	// ListView适配器
	private HxAddPointRightListAdapter rightListAdapter;

	private String KeyWord = "";
	private int PrecinctID = 0;// 小区ID
	private int ItemID = -99;
	private int CheckContentID = -99;
	private int QualityTaskID = -99;
	/**
	 * No extra sets PointType, so every search passes the int default of 0.
	 */
	private int PointType;

	/**
	 * Always the list the adapter shows, because row clicks index into it; runRunnable replaces
	 * both together.
	 */
	private List<HxCheckPoint> checkRightList = new ArrayList<HxCheckPoint>();

	private String existPointGuids = "";
	private boolean isMultiSelect;
	/**
	 * The caller's selection, applied to the adapter in initView before the list is attached.
	 */
	private List<HxCheckPoint> lstSelect;

	// service
	private Hx_B_QualityPlan_Sql bSql;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_hx_quality_add_searchpoint);
		bSql = Hx_B_QualityPlan_Sql.getInstance(this);
		initView();
	}

	void initView() {

		isMultiSelect = this.getIntent().getBooleanExtra("IsMultiSelect", false);
		lstSelect = (List<HxCheckPoint>) this.getIntent().getSerializableExtra("LstSelect");
		ItemID = getIntent().getIntExtra("ItemID", -99);
		CheckContentID = getIntent().getIntExtra("CheckContentID", -99);
		QualityTaskID = getIntent().getIntExtra("ID", -99);
		PrecinctID = getIntent().getIntExtra("PrecinctID", 0);
		existPointGuids = getIntent().getStringExtra("existPointGuids");

		// 标题
		title_lay = (HomeTitleBar) findViewById(R.id.title_lay);
		title_lay.setLeftBtnVisibleFH(View.VISIBLE);
		title_lay.setCenterTitle("选择检查点");

		// search_content
		search_content = (SearchView) findViewById(R.id.search_content);
		search_content.setCursorVisible(true);
		search_content.setHint("请输入搜索关键字 ");
		search_content.setFocusable(true);
		search_content.setFocusableInTouchMode(true);
		// Focus plus showSoftInput opens the keyboard straight away, unlike the calling screen's
		// non-editable search box.
		search_content.requestFocus();
		InputMethodManager imm = (InputMethodManager) search_content
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(search_content, 0);

		// search_cancel
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_cancel.setVisibility(View.VISIBLE);

		btnSave = (Button) findViewById(R.id.btnSave);
		listView = (ListView) findViewById(R.id.listview);
		rightListAdapter = new HxAddPointRightListAdapter(this, checkRightList,
				isMultiSelect);
		rightListAdapter.setSelect(lstSelect);
		listView.setAdapter(rightListAdapter);
	}

	void runRunnable(String KeyWord) {
		// The calling screens also store getPointListByType's result in ArrayList fields, so the
		// cast to ArrayList holds.
		checkRightList = bSql.getPointListByType(KeyWord, PointType, QualityTaskID, ItemID, existPointGuids, new ReturnCodeE());
		rightListAdapter.update((ArrayList<HxCheckPoint>) checkRightList);
		PublicFunction.closeKeyBoard(HxQualityAddPointSearchActivity.this);
    }
	@Override
	protected void onResume() {
		super.onResume();

		search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A blank trimmed keyword only shows a toast and leaves the results as they are;
				// returning true consumes the action whatever its actionId.
				String keyword = search_content.getText().toString().trim();
				if (keyword.isEmpty()) {
					toastShow("请输入关键字", Toast.LENGTH_SHORT);
				} else {
					KeyWord = keyword;
					runRunnable(KeyWord);
				}
				return true;
			}
		});
		// 取消点击
		search_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED, so it keeps its
				// previous selection.
				search_content.setText(""); // 置空
				search_content.setCursorVisible(false);
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) HxQualityAddPointSearchActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						search_content.getWindowToken(), 0);
				search_cancel.setVisibility(View.GONE);
				HxQualityAddPointSearchActivity.this.finish();
			}
		});

		// listView event
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes the current search results.
				HxCheckPoint check = checkRightList.get(position);
				rightListAdapter.setSelect(check);
				rightListAdapter.notifyDataSetChanged();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击确定
				// 返回数据
				Intent intent = new Intent(); // 携带数据
				Bundle bundle = new Bundle();

				// The whole adapter selection, including points passed in under "LstSelect", goes
				// back under the key the caller reads in onActivityResult.
				bundle.putSerializable("Point",
						(Serializable) rightListAdapter.getSelect());

				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
