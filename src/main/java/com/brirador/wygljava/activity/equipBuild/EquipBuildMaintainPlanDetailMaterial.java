/*
 * Lets the user pick a material by drilling down through material classes that the server returns
 * one level at a time. Each Build203013 reply becomes a new ViewPager page with a list, plus a
 * breadcrumb TextView appended to a horizontal strip, so viewList, listViewList, lstStructure and
 * currentPageIndex grow together by one level. Tapping a class row requests its children, and
 * ticking a material row returns its ID and name with RESULT_OK. Back, the top-left button or a
 * breadcrumb tap pops levels, and popping below the first level closes with RESULT_CANCELED.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_MaintainPlan;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaterialClassE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.UnScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class EquipBuildMaintainPlanDetailMaterial extends BaseActivity {
	private LinearLayout lnlTopBack;
	private LinearLayout lnlTopOp;
	private TextView txvTopTitle;

	private UnScrollViewPager viewPager;
	private HorizontalScrollView navigationScroll;// 导航HorizontalScrollView滑动位置指示
	private LinearLayout structure_lay;
	private TextView structure0;
	/**
	 * Breadcrumb views, one per loaded level; position in this list equals the page index.
	 */
	private List<TextView> lstStructure = new ArrayList<TextView>();
	/**
	 * Label for the next breadcrumb, taken from the class row last tapped.
	 */
	private String ClassName = "";
	ServicePagerAdapter servicePagerAdapter;
	/**
	 * Result of the latest reply check, kept across replies; a Code of zero or below stops the
	 * reply from being shown.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	private Handler handler = new Handler();
	
	LayoutInflater inflater;
	/**
	 * Stays -1 until the first list is bound; after each bind it equals viewList.size() - 1.
	 */
	int currentPageIndex;// 当前页下标
	List<View> viewList;
	List<ListView> listViewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_build_maintain_detail_material);
		initView();
		initData();
	}

	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
		lnlTopOp.setVisibility(View.INVISIBLE);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		viewPager = (UnScrollViewPager) findViewById(R.id.viewPager);
		txvTopTitle.setText("物料分类");

		// 初始化
		currentPageIndex = -1;
		inflater = getLayoutInflater();
		viewList = new ArrayList<>();
		listViewList = new ArrayList<>();
		// The adapter keeps this same list, so views added to viewList show as pages after
		// notifyDataSetChanged.
		servicePagerAdapter = new ServicePagerAdapter(viewList);
		viewPager.setAdapter(servicePagerAdapter);
		
		structure0 = (TextView) findViewById(R.id.structure0);
		structure_lay = (LinearLayout) findViewById(R.id.structure_lay);
		navigationScroll = (HorizontalScrollView) findViewById(R.id.navigationScroll);
	}

	private void initData() {
		// 请求顶级物料分类列表
		runRunnable(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are set again on every resume.
		lnlTopBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		// The root breadcrumb leaves the picker at once instead of stepping back.
		structure0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		onBack();
	}
	
	/**
	 * Steps back one level. With pages 0, 1 and 2 loaded, the index drops from 2 to 1 and the
	 * pager shows page 1. The last breadcrumb is removed at once, while page 2 is dropped 500 ms
	 * later. Going below 0 cancels the picker.
	 */
	private void onBack(){
		currentPageIndex--;
		if (currentPageIndex < 0) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		viewPager.setCurrentItem(currentPageIndex);
		// Delaying the removal lets the pager slide to the previous page before the current page
		// goes. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds the
		// pages.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listViewList.remove(listViewList.size() - 1);
				viewList.remove(viewList.size() - 1);
				servicePagerAdapter.notifyDataSetChanged();
			}
		}, 500);
		
		structure_lay.removeView(lstStructure.get(lstStructure.size() - 1));
		lstStructure.remove(lstStructure.size() - 1);
		if(lstStructure.size() >= 1){
			// The new last crumb returns to grey, the colour of the level being shown.
			lstStructure.get(lstStructure.size()-1).setTextColor(Color.parseColor("#CCCCCC"));//倒数第二个颜色
		}
	}

	/**
	 * Shows the loading message and sends a request for the children of the given class, using 0
	 * for the top level; the reply comes back through onHttpSuccess.
	 */
	private void runRunnable(long MaterialClassID) {
		showLoadingMessage();
		BaseRequestBean requestBean = new BaseRequestBean();
		B_MaintainPlan serviceComplain = new B_MaintainPlan();
		requestBean.t = serviceComplain;
		requestBean.Data = serviceComplain.getMaterial(MaterialClassID);
		mHttpTask.doRequest(requestBean);
	}

	@Override
	public void onHttpSuccess(BaseResponseData response, String appCode) {
		super.onHttpSuccess(response, appCode);
		// "-999" is an error, and "0000" sets Code to 1. For any other code, Code becomes -998
		// only when records is null.
		if (response.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = response.NWErrMsg;
		} else {
			if (response.NWRespCode.equals("0000")) {
				rc.Code = 1;
				rc.Summary = response.NWErrMsg;
			} else {
				if (response.records == null) {
					rc.Code = -998;
					rc.Summary = "没有记录";
				}
			}
		}
		// On failure the summary is shown and the loading dialog closed, and no page is added.
		if (rc.Code <= 0) {
			toastShow(rc.Summary, 0);
			dialogDismiss();
			return;
		}
		// 返回物料分类列表
		if (appCode.equals("Build203013")) {
			List records = response.Record;
			if (records == null) {
				toastShow("没有记录", 0);
				return;
			}
			List<MaterialClassE> lstType = new ArrayList<MaterialClassE>();
			for (int i = 0; i < records.size(); i++) {
				// Each record is a JSONObject that is serialised again and parsed into a
				// MaterialClassE.
				lstType.add(JSON.parseObject(((JSONObject) records.get(i)).toJSONString(), MaterialClassE.class));
			}
			bindList(lstType);
		}
	}

	/**
	 * Appends one level: a page, its ListView and a breadcrumb.
	 */
	private void bindList(List<MaterialClassE> lstType) {
		currentPageIndex++;
		View view = inflater.inflate(R.layout.basic_viewpager_service_get_type, null);// 服务
		viewList.add(view);
		ListView listView = (ListView) view.findViewById(R.id.lsvType);
		listViewList.add(listView);
		servicePagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentPageIndex);

		MaterialAdapter adapter = new MaterialAdapter(this, lstType);
		listViewList.get(listViewList.size() - 1).setAdapter(adapter);

		final TextView structureX = new TextView(this);
		lstStructure.add(structureX);
		// The previous crumb turns blue, marking it as a tappable ancestor, and the newest crumb
		// stays grey.
		if(lstStructure.size() >= 2){
			lstStructure.get(lstStructure.size()-2).setTextColor(Color.parseColor("#0284C3"));//倒数第二个颜色
		}
		
		// The first crumb always reads "物料"; deeper crumbs use the class name that was tapped.
		structureX.setText((lstStructure.size() == 1) ? "物料" : ClassName);
		structureX.setTextColor(Color.parseColor("#CCCCCC"));
		structureX.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		structureX.setGravity(Gravity.CENTER_VERTICAL);
		structureX.setCompoundDrawablesWithIntrinsicBounds(R.drawable.equip_arrow, 0, 0, 0);
		structureX.setCompoundDrawablePadding(Utils.dp2px(this, 10));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(Utils.dp2px(this, 10), 0, 0, 0);
		structureX.setLayoutParams(params);
		
		// The tag stores this crumb's level index, which the click handler reads back.
		structureX.setTag(lstStructure.size() - 1);
		structureX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (int) structureX.getTag();
				// The click pops every level above this one. With four crumbs, tapping index 1
				// gives len = 4 - 1 - 1 = 2, so onBack runs twice and leaves crumbs 0 and 1.
				int len = lstStructure.size() - index - 1;
				for (int i = 0; i < len; i++) {
					onBack();
				}
			}
		});
		structure_lay.addView(structureX);
		
		// The delay gives the new crumb time to be laid out, so the scroll reaches its right edge.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				navigationScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		}, 200);
	}
	
	public class ServicePagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public ServicePagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page view is its own key, which isViewFromObject matches by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so views
			// removed from the list disappear.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private class MaterialAdapter extends ArrayAdapter<MaterialClassE> {

		private LayoutInflater INFLATER;
		final Context context;
		List<MaterialClassE> lst;

		public MaterialAdapter(Context context, List<MaterialClassE> lst) {
			super(context, 0, lst);
			INFLATER = LayoutInflater.from(context);
			this.context = context;
			this.lst = lst;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final MaterialClassE m = getItem(position);
			ViewHolder holder;
			if (view == null) {
				view = INFLATER.inflate(R.layout.basic_list_item_service_type, parent, false);
				holder = new ViewHolder();
				// The holder is stored under the layout id as the tag key.
				view.setTag(R.layout.basic_list_item_service_type, holder);

				holder.txvFatherTpye = (TextView) view.findViewById(R.id.txvFatherTpye);
				holder.lnlLeafTpye = (LinearLayout) view.findViewById(R.id.lnlLeafTpye);
				holder.ckbSel = (CheckBox) view.findViewById(R.id.ckbSel);
				holder.txvLeafTpye = (TextView) view.findViewById(R.id.txvLeafTpye);
			} else {
				holder = (ViewHolder) view.getTag(R.layout.basic_list_item_service_type);
			}
			// An ID of 0 marks a class row that shows ClassName and drills down. Any other ID is a
			// material row with a checkbox.
			if (m.ID == 0) {
				holder.txvFatherTpye.setVisibility(View.VISIBLE);
				holder.lnlLeafTpye.setVisibility(View.GONE);
				holder.txvFatherTpye.setText(m.ClassName);
			} else {
				holder.txvFatherTpye.setVisibility(View.GONE);
				holder.lnlLeafTpye.setVisibility(View.VISIBLE);
				holder.txvLeafTpye.setText(m.MaterialName);
			}
			// Listeners are bound again on every getView, so a recycled row acts for its current
			// item.
			holder.txvFatherTpye.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Requests the children of this class; bindList later uses ClassName as the
					// new crumb's label.
					runRunnable(m.MaterialClassID);
					ClassName = m.ClassName;
				}
			});
			holder.txvLeafTpye.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.ckbSel.setChecked(true);
				}
			});

			holder.ckbSel.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only a change to checked returns the material; unchecking does nothing.
					if (isChecked) {
						Intent intent = new Intent();
						intent.putExtra("MaterialID", m.ID);
						intent.putExtra("MaterialName", m.MaterialName);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
			return view;
		}

		private class ViewHolder {
			public TextView txvFatherTpye;
			public LinearLayout lnlLeafTpye;
			public CheckBox ckbSel;
			public TextView txvLeafTpye;
		}
	}
}
