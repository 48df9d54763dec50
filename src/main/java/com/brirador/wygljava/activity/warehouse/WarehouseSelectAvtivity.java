/*
 * Lets the user choose one warehouse from a list fetched from the server and return it to the
 * caller. The intent extra IsAssets picks which request builds the list and which columns each row
 * shows. IsJustGet picks the output: the choice is either saved in LocalStoreSingleton or sent
 * back as result extras. Two lists share the same warehouse objects: warehouseDataEs is what the
 * adapter shows, and copyWarehouseDataEs keeps the full set so the search filter can rebuild the
 * shown list. Item clicks change the selection flags, and the title bar's confirm button reads
 * them.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseDataE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.util.ArrayList;
import java.util.List;

/* 
 *选择仓库
 */
public class WarehouseSelectAvtivity extends BaseActivity {
	private HomeTitleBar title;
	private ListView lv_data;
	private SearchView query;
	private ImageButton clearSearch;

	private WarehouseSelectListAdapter adapter;
	/**
	 * Rows currently shown, possibly narrowed by search. The adapter reads this field directly, so
	 * replacing the list object in onHttpSuccess still reaches the adapter.
	 */
	private List<WarehouseDataE> warehouseDataEs = new ArrayList<>();
	/**
	 * Full unfiltered list that the filter searches. It is locked while being rebuilt or read,
	 * because Filter.performFiltering runs on a background thread.
	 */
	private List<WarehouseDataE> copyWarehouseDataEs = new ArrayList<>();
	/**
	 * 0 means the plain warehouse request and department/manager columns; any other value means
	 * the assets request and manager/contacts columns.
	 */
	private int IsAssets=0;
	/**
	 * 0 stores the choice in LocalStoreSingleton; any other value returns the fields as result
	 * extras.
	 */
	private int IsJustGet = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_warehouse_select);
		initView();
	}

	private void initView() {
		// Both extras default to 0 when the caller does not send them.
		IsAssets = getIntent().getIntExtra("IsAssets", 0);
		IsJustGet = getIntent().getIntExtra("IsJustGet", 0);
		title = (HomeTitleBar) findViewById(R.id.title);
		lv_data = (ListView) findViewById(R.id.lv_data);

		title.setLeftBtnVisibleFH(View.VISIBLE);
		title.setCenterTitle("选择仓库");
		title.setRightBtnBCText("确定");
		title.setRightBtnVisibleBC(View.VISIBLE);
		title.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
			@Override
			public void onAction() {
				// Only rows in the currently shown list are checked, so a selection hidden by the
				// search filter is not found here.
				for (WarehouseDataE warehouseDataE : warehouseDataEs) {
					if(warehouseDataE.IsSselect){
						flag = true;
						Intent intent = new Intent();
						// With IsJustGet 0 the result intent carries no extras, and callers read
						// the choice from LocalStoreSingleton.
						if(IsJustGet == 0){
							LocalStoreSingleton.getInstance().storeWarehouseID(warehouseDataE.ID);
							LocalStoreSingleton.getInstance().storeWarehouseName(warehouseDataE.StoreHouseName);
						}else {
							intent.putExtra("ID",warehouseDataE.ID);
							intent.putExtra("StoreHouseTypeId",warehouseDataE.StoreHouseTypeId);
							intent.putExtra("StoreHouseName",warehouseDataE.StoreHouseName);
							intent.putExtra("SHManageUserID",warehouseDataE.SHManageUserID);
							intent.putExtra("SHManageUserName",warehouseDataE.SHManageUserName);
						}
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				// flag is a field that this method only ever sets to true, so the toast appears
				// only while no confirm has yet found a selection.
				if(!flag){
					ToastUtil.show("请选择仓库");
				}
			}
		});

		query = (SearchView) findViewById(R.id.query);
		// The cursor stays hidden until the search box is tapped, and it is hidden again when the
		// box is cleared.
		query.setCursorVisible(false);
		query.setHint("仓库名称/仓库编号");
		query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		clearSearch = (ImageButton) findViewById(R.id.search_clear);

		adapter = new WarehouseSelectListAdapter(this);
		lv_data.setAdapter(adapter);
		// The choice of request decides which appCode comes back in onHttpSuccess.
		if(IsAssets==0){
			rungetWarehouseList();
		}else {
			rungetWarehouseList1();
		}
	}
	
	/**
	 * Dismisses any open dialog before showing the loading message, then sends the warehouse list
	 * request. The reply arrives in onHttpSuccess.
	 */
	private void rungetWarehouseList() {
		 dialogDismiss();
		 showLoadingMessage();
		 BaseRequestBean baseRequestBean = new BaseRequestBean();
		 BWarehouseAbout bWarehouseAbout = new BWarehouseAbout();
		 baseRequestBean.t = bWarehouseAbout;
		 baseRequestBean.Data = bWarehouseAbout.getWareList();
		 mHttpTask.doRequest(baseRequestBean);	
	}
	/**
	 * Same flow as rungetWarehouseList, but it builds the request from the assets warehouse
	 * helper.
	 */
	private void rungetWarehouseList1() {
		dialogDismiss();
		showLoadingMessage();
		BaseRequestBean baseRequestBean = new BaseRequestBean();
		BAssetsWarehouseAbout bAssetsWarehouseAbout = new BAssetsWarehouseAbout();
		baseRequestBean.t = bAssetsWarehouseAbout;
		baseRequestBean.Data = bAssetsWarehouseAbout.getWareList();
		mHttpTask.doRequest(baseRequestBean);
	}

	@Override
	public void onHttpSuccess(BaseResponseData response, String appCode) {
		super.onHttpSuccess(response, appCode);
		// Both list requests are handled the same way. An empty or missing Record leaves the
		// current list unchanged.
		if (appCode.equals("6000101") || appCode.equals("3050001")) {
			if(response.Record!=null&&!response.Record.isEmpty()){
				warehouseDataEs.clear();
				synchronized (copyWarehouseDataEs) {
				copyWarehouseDataEs.clear();
				// Parsing replaces warehouseDataEs with a new list object, and the backup is then
				// filled with those same objects.
				warehouseDataEs = JSON.parseArray(response.Record.toString(), WarehouseDataE.class);
				copyWarehouseDataEs.addAll(warehouseDataEs);
				}
				for (int i = 0; i < warehouseDataEs.size(); i++) {
					// Preselects the warehouse whose ID matches the one last stored, so reopening
					// the screen shows the earlier choice as checked.
					if(warehouseDataEs.get(i).ID == LocalStoreSingleton.getInstance().getWarehouseID()){
						warehouseDataEs.get(i).IsSselect = true;
					}
				}
				// This call is not triggered by the filter, so the adapter override copies the
				// full list into the backup again.
				adapter.notifyDataSetChanged();
			}
		}
	}
	private boolean flag = false;
	/**
	 * The watcher is kept so that onResume can remove the old one before adding a new one;
	 * otherwise each resume would add another watcher and filter once per copy.
	 */
	private TextWatcher queryWatcher;
	@Override
	public void onHttpFailure(BaseResponseData response, String appCode) {
		super.onHttpFailure(response, appCode);
	}

	@Override
	public void onHttpFinish() {
		super.onHttpFinish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Single selection: every other row is unchecked in both lists, then the tapped row is
		// toggled, so tapping a checked row clears it.
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				for (int i = 0; i < warehouseDataEs.size(); i++) {
					if(warehouseDataEs.get(i).IsSselect&&position!=i){
						warehouseDataEs.get(i).IsSselect=false;
					}
				}
				// Both lists hold the same objects, so identity comparison also clears selections
				// in rows hidden by the current filter.
				for (WarehouseDataE e : copyWarehouseDataEs) {
					if (e != warehouseDataEs.get(position)) {
						e.IsSselect = false;
					}
				}
				warehouseDataEs.get(position).IsSselect = !warehouseDataEs.get(position).IsSselect;
				adapter.notifyDataSetChanged();
			}
		});

		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query.setCursorVisible(true);
			}
		});

		if (queryWatcher != null) {
			query.removeTextChangedListener(queryWatcher);
		}
		queryWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The filter gets the trimmed text, but the clear button uses the raw length, so "
				// " shows the clear button while filtering on "" restores the full list.
				adapter.getFilter().filter(s.toString().trim());
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		query.addTextChangedListener(queryWatcher);

		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query.getText().clear();
				query.setCursorVisible(false);
				hideSoftKeyboard();

			}
		});
	}

	/**
	 * Skipped when the window's soft input mode is the hidden state, or when no view has focus to
	 * supply a window token.
	 */
	protected void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Reads warehouseDataEs from the activity for count, items and views, rather than the list
	 * passed to its super constructor.
	 */
	public class WarehouseSelectListAdapter extends ArrayAdapter<WarehouseDataE> {
		private LayoutInflater inflater;
		private boolean notiyfyByFilter;
		private Filter filter;
		private Context context;

		public WarehouseSelectListAdapter(Context context) {
			// The layout id 0 is never used, because getView inflates its own row layout.
			super(context, 0, warehouseDataEs);
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new WarehouseFilter(warehouseDataEs);
			}
			return filter;
		}

		/**
		 * Refreshes the backup from the shown list only while notiyfyByFilter is false, so a
		 * refresh caused by filtering does not overwrite the full list with a filtered subset.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (!notiyfyByFilter) {
				synchronized (copyWarehouseDataEs) {
					copyWarehouseDataEs.clear();
					copyWarehouseDataEs.addAll(warehouseDataEs);
				}
				notiyfyByFilter = false;
			}
		}
		/**
		 * Counts the activity's current list, so the list object replaced in onHttpSuccess is
		 * still seen.
		 */
		@Override
		public int getCount() {
			return warehouseDataEs.size();
		}

		@Override
		public WarehouseDataE getItem(int position) {
			return warehouseDataEs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change when filtering reorders or removes rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.a_warehouse_list_item, null);
				holder.iv_status = (ImageView)convertView.findViewById(R.id.iv_status);
				holder.tv_left1 = (TextView) convertView.findViewById(R.id.tv_left1);
				holder.tv_mid_1 = (TextView) convertView.findViewById(R.id.tv_mid_1);
				holder.tv_left2 = (TextView) convertView.findViewById(R.id.tv_left2);
				holder.tv_right2 = (TextView) convertView.findViewById(R.id.tv_right2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_left1.setText(warehouseDataEs.get(position).StoreHouseName);
			holder.tv_mid_1.setText(warehouseDataEs.get(position).StoreHouseCode);
			// Example: with IsAssets 0 the second line shows department and manager name; with
			// IsAssets 1 it shows the storehouse manager and contacts.
			if (IsAssets==0){
				holder.tv_left2.setText(warehouseDataEs.get(position).departmentname);
				holder.tv_right2.setText(warehouseDataEs.get(position).managerusername);
			}else {
				holder.tv_left2.setText(warehouseDataEs.get(position).SHManageUserName);
				holder.tv_right2.setText(warehouseDataEs.get(position).Contacts);
			}
			if (warehouseDataEs.get(position).IsSselect){
				holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_on);
			}else {
				holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_off);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView tv_left1;
			public TextView tv_mid_1;
			public TextView tv_left2;
			public TextView tv_right2;
			public ImageView iv_status;
		}

		/**
		 * Matches the search text against the backup list and writes the hits into warehouseDataEs
		 * on the UI thread.
		 */
		private class WarehouseFilter extends Filter {
			List<WarehouseDataE> mWarehouseDataEs = null;

			public WarehouseFilter(List<WarehouseDataE> mList) {
				mWarehouseDataEs = mList;
			}

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				// The list passed to the constructor is only checked for null; the matching reads
				// copyWarehouseDataEs.
				if (mWarehouseDataEs == null) {
					mWarehouseDataEs = new ArrayList<WarehouseDataE>();
				}

				// Empty text returns the backup list itself, and publishResults copies it into the
				// shown list.
				if (prefix == null || prefix.length() == 0) {
					results.values = copyWarehouseDataEs;
					results.count = copyWarehouseDataEs.size();
				} else {
					String prefixString = prefix.toString().trim().toLowerCase();

					final ArrayList<WarehouseDataE> selectList = new ArrayList<WarehouseDataE>();
					synchronized (copyWarehouseDataEs) {
					final int count = copyWarehouseDataEs.size();

					for (int i = 0; i < count; i++) {
						final WarehouseDataE value = copyWarehouseDataEs.get(i);

						// compare case-insensitively against the lowercased search text
						String UserName = value.StoreHouseName.toLowerCase();
						// Appending "" turns a null code into the text "null" rather than failing.
						// Example: the text "a1" matches the name "Store A1" or the code "WA10".
						String PhoneNo = (value.StoreHouseCode + "").toLowerCase();

						if (UserName.contains(prefixString) || PhoneNo.contains(prefixString)) {
							selectList.add(value);
						}
					}
					}
					results.values = selectList;
					results.count = selectList.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The shown list is cleared first, so a result with no values leaves it empty.
				warehouseDataEs.clear();
				if (results.values != null) {
					warehouseDataEs.addAll((List<WarehouseDataE>) results.values);
				}
				// Matches set notiyfyByFilter so the backup is not refreshed; no matches
				// invalidate the list view instead.
				if (results.count > 0) {
					notiyfyByFilter = true;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}
}
