/*
 * A slide-out panel that lists flow to-do types, narrows them by search text and lets the user
 * pick at most one type by its ProcessName. Two lists are shared between the view and its adapter:
 * lstFilterType backs the adapter and holds the rows shown, while copylstFilterType keeps the full
 * set that every search reads from. Typing runs the adapter's Filter, which rebuilds the shown
 * list from the full copy, and tapping a row toggles the selected name and redraws the highlight.
 * setData must run before OK or the clear-search button is used, because it supplies the listener
 * and the Activity those handlers call.
 */
package com.brirador.wygljava.views.basic_views.FilterSliderView;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.matter.OAFlowTodoTypeE;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.util.ArrayList;
import java.util.List;

public class MatterFlowTodoFilterSliderView extends LinearLayout {

	private Context context;
	private ListView lsvFilterType;
	private Button btnClear, btnOk;

	/**
	 * Built over lstFilterType itself, so adding to or clearing that list changes the rows once
	 * the adapter is notified.
	 */
	private FilterTypeAdapter filterTypeAdapter;
	public interface OnActionDoneClickListener {
		public void onClick(String ActionName);
	}
	private SearchView query;
	private ImageButton clearSearch;
	private OnActionDoneClickListener listener;
	private Activity activity;
	/**
	 * The list the adapter shows; a search replaces its contents with the matches.
	 */
	private List<OAFlowTodoTypeE> lstFilterType = new ArrayList<>();
	/**
	 * Full, unfiltered set used as the source for every search; access is synchronized on the list
	 * because Filter.performFiltering runs on a worker thread.
	 */
	private List<OAFlowTodoTypeE> copylstFilterType = new ArrayList<>();
	//当前选中的事务类型
	private String ProcessName = "";

	public MatterFlowTodoFilterSliderView(Context context) {
		super(context, null);
		init(context);
	}

	public MatterFlowTodoFilterSliderView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}

	public MatterFlowTodoFilterSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// inflate with this as root attaches the layout and returns this view, so v.findViewById
		// and findViewById below search the same tree.
		View v = LayoutInflater.from(context).inflate(R.layout.basic_view_matterflowtodo_filter_slider, this);
		lsvFilterType = (ListView) v.findViewById(R.id.lsvFilterType);
		btnClear = (Button) v.findViewById(R.id.btnClear);
		btnOk = (Button) v.findViewById(R.id.btnOk);
		query = (SearchView) findViewById(R.id.query);
		query.setCursorVisible(false);
		// 软键盘回车键设为搜索
		query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		// Must run before the adapter is created, since the adapter captures whatever list this
		// field holds at construction; reassigning it later would leave the adapter on a stale
		// list.
		lstFilterType = new ArrayList<>();
		filterTypeAdapter = new FilterTypeAdapter(context);
		lsvFilterType.setAdapter(filterTypeAdapter);
		initListener();
	}
	private class FilterTypeAdapter extends ArrayAdapter<OAFlowTodoTypeE> {
		/**
		 * True while a non-empty search text is applied; set in publishResults and read in
		 * notifyDataSetChanged.
		 */
		private boolean notiyfyByFilter;
		private LayoutInflater INFLATER;
		private Context context;
		private Filter filter;
		public FilterTypeAdapter(Context context) {
			super(context, 0, lstFilterType);
			INFLATER = LayoutInflater.from(context);
			this.context =  context;
		}

		@Override
		public Filter getFilter() {
			// Created once and reused; although it is handed lstFilterType, the matching reads
			// copylstFilterType.
			if(null == this.filter){
				this.filter = new TypeFilter(lstFilterType);
			}
			return this.filter;
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Only a change made while no search text applies refreshes the backup copy, so a
			// filtered subset does not overwrite the full list.
			if(!notiyfyByFilter){
				synchronized (copylstFilterType) {
					copylstFilterType.clear();
					copylstFilterType.addAll(lstFilterType);
				}
				notiyfyByFilter = false;
			}
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OAFlowTodoTypeE temp = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView=INFLATER.inflate(R.layout.a_work_house_grid_item,parent,false);
				holder=new ViewHolder();
				// The holder is stored under the row layout's id as the tag key and fetched with
				// the same key on reuse.
				convertView.setTag(R.layout.a_work_house_grid_item, holder);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.a_work_house_grid_item);
			}

			OAFlowTodoTypeE item = lstFilterType.get(position);
			// The row whose name equals the current selection gets the main color and all others
			// white; with an empty selection only a row with an empty name would match.
			if (item.ProcessName.equals(ProcessName)) {
				holder.text1.setBackgroundResource(R.color.MainColor);
			} else {
				holder.text1.setBackgroundResource(R.color.white);
			}

			holder.text1.setText(item.ProcessName);

			return convertView;
		}
		private class ViewHolder {
			public TextView text1;
		}
		private class  TypeFilter extends Filter {
			List<OAFlowTodoTypeE> oaFlowTodoTypeEs = null;

			public TypeFilter(List<OAFlowTodoTypeE> oaFlowTodoTypeEs) {
				this.oaFlowTodoTypeEs = oaFlowTodoTypeEs;
			}

			@Override
			protected Filter.FilterResults performFiltering(CharSequence pattern) {
			FilterResults results = new FilterResults();
			if (null == oaFlowTodoTypeEs) {
				oaFlowTodoTypeEs = new ArrayList<>();
			}
			// Empty text returns the full copy itself, so publishResults refills the shown list
			// with every type.
			if (pattern == null || pattern.length() == 0) {
				results.values = copylstFilterType;
				results.count = copylstFilterType.size();
				return results;
			}
			// Case-insensitive substring match on the trimmed text, e.g. " Leave " becomes "leave"
			// and matches "Annual Leave".
			String filterString = pattern.toString().trim().toLowerCase();
			final ArrayList<OAFlowTodoTypeE> newlstFilterType = new ArrayList<OAFlowTodoTypeE>();
			synchronized (copylstFilterType) {
			int count = copylstFilterType.size();

			for (int i = 0; i < count; i++) {
				final OAFlowTodoTypeE value = copylstFilterType.get(i);
				if (value.ProcessName.toLowerCase().contains(filterString)) {
					newlstFilterType.add(value);
				}
			}
			}
			results.values = newlstFilterType;
			results.count = newlstFilterType.size();
			return results;
		}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread: the shown list is emptied and refilled in place so the
				// adapter keeps the same list object.
				lstFilterType.clear();
				if(results.values != null){
					lstFilterType.addAll((List<OAFlowTodoTypeE>) results.values);
				}
				// Recorded before notifying so notifyDataSetChanged does not copy a filtered
				// subset over the full list.
				notiyfyByFilter = constraint != null && constraint.length() > 0;
				// Zero matches invalidates the data set instead of reporting a change.
				if (results.count > 0) {
					notifyDataSetChanged();
				}else {
					notifyDataSetInvalidated();
				}
			}

		}
	}
	private void initListener() {
		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the selection is reset; the search text and the rows shown stay as they
				// are.
				ProcessName = "";
				filterTypeAdapter.notifyDataSetChanged();
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the TextWatcher, which refilters with an empty string
				// and restores the full list before the chosen name is reported.
				query.getText().clear();
				query.setCursorVisible(false);
				listener.onClick(ProcessName);
			}
		});
		//edittext点击事件 显示光标
		query.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				query.setCursorVisible(true);
			}
		});
		//edittext TextWatcher
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//执行筛选数据过程
				filterTypeAdapter.getFilter().filter(s.toString().trim());
                //edittext文字的改变会影响到右侧clearSearch的显示与隐藏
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
		});
		//点击clearSearch控件 清除edittext内容并隐藏软键盘
		clearSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				query.getText().clear();
				query.setCursorVisible(false);
				hideSoftKeyboard();
			}
		});
		lsvFilterType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
				// The position indexes the currently shown, possibly filtered, list; tapping the
				// already selected type deselects it.
				if(lstFilterType.get(position).ProcessName.equals(ProcessName)){
					ProcessName ="";
				}else {
					ProcessName = lstFilterType.get(position).ProcessName;
				}
				filterTypeAdapter.notifyDataSetChanged();
			}
		});
	}
    //设置右侧筛选区域宽度
	public void setWidth(int width) {
		// The cast needs this view to sit directly in a DrawerLayout; other parents' params would
		// throw ClassCastException.
		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) getLayoutParams();
		layoutParams.width = width;
		setLayoutParams(layoutParams);
	}
    //传入数据
	public void setData(List<OAFlowTodoTypeE> lstFlowTodoType, Activity mActivity, OnActionDoneClickListener listener, String workTypeString) {
		this.activity = mActivity;
		// The passed name becomes the initial selection, so the matching row is highlighted on
		// first draw.
		this.ProcessName = workTypeString;
		this.listener = listener;
		lstFilterType.clear();
		// Both lists receive the same items; the following notify copies the shown list into the
		// backup again when no search is applied.
		synchronized (copylstFilterType) {
			copylstFilterType.clear();
			lstFilterType.addAll(lstFlowTodoType);
			copylstFilterType.addAll(lstFlowTodoType);
		}
		filterTypeAdapter.notifyDataSetChanged();
	}

	public void setOnActionDoneClickListener(OnActionDoneClickListener listener) {
		this.listener = listener;
	}
	protected void hideSoftKeyboard() {
		// 隐藏软键盘
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (activity.getCurrentFocus() != null)
				((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
