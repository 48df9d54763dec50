/*
 * Displays one maintenance plan, chosen by the "ID" intent extra, across three swipeable pages:
 * basic information, plan items and consumed materials. onCreate creates the two business-layer
 * objects, then initView inflates and binds the pages, then initData queries the plan, its items
 * and its materials and fills the views. onResume attaches the tab clicks, the page-change cursor
 * animation, the photo download button and the material-list scroll listener. The tab cursor
 * shares currentItem, offSet and bmWidth between initCursor and the page-change listener. Photos
 * come from local storage when their count matches the plan's FileCount; otherwise a download
 * button fetches them.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_MaintainPlanRecheck_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class EquipBuildMaintainRecheckDetail_PlanDetail extends BaseActivity {

	/**
	 * Index of the page the cursor sits under. It starts at 0 and is updated in onPageSelected, so
	 * the next animation starts from this slot.
	 */
	private int currentItem; // 页卡编号
	/**
	 * Margin on each side of the cursor inside one tab slot, computed in initCursor.
	 */
	private int offSet; // 偏移量
	private int bmWidth;// 动画图片宽度

	private TextView txvBasic;
	private TextView txvItem;
	private TextView txvMaterial;
	private ViewPager viewPager;// 页卡内容
	private Bitmap cursor;// 动画图片
	private ImageView imvCursor;
	private Animation animation;// 动画图片

	private TextView txvEquipCode; // 设备编号
	private TextView txvTypeName; // 设备分类
	private TextView txvBeginDate; // 开始日期
	private TextView txvAncestorName; // 所属区域
	private TextView txvLocation; // 安装位置
	private TextView txvChargeUserName; // 负责人
	private TextView txvComment; // 备注
	private TextView txvMaintainContent; //维保内容
	private TextView txvManHour; //实用工时
	private TextView txvOnOff; //设备在用or停用
	private TextView txvEquipUnUse; //设备未使用提示
	private MediaTakerGridView gvPhotos;
	private GridImageAdapter imgAdp;
	private ImageButton imgDown;

	private ListView lsvItem;
	private TextView txvEquipEmpty; //设备项目空提示
	private ItemAdapter itemAdp;
	private List<MaintainPlanItemE> lstItem = new ArrayList<MaintainPlanItemE>();

	private TextView txvAdd;
	private ListView lsvMaterial;
	private MaterialAdapter materialAdp;
	private List<MaintainPlanMaterialE> lstMaterial = new ArrayList<MaintainPlanMaterialE>();

	private ReturnCodeE rc = new ReturnCodeE();

	private B_MaintainPlanRecheck_Sql bllMaintain; //项目B层
	private B_Photo_Sql bllPhoto; //文件B层
	private MaintainPlanE PlanE;

	/**
	 * File category passed both to the local photo lookup and to the download, so both refer to
	 * the same set of files.
	 */
	private short FILE_KIND = 9001;
	/**
	 * Read from the intent extra in initData, defaulting to 0 when absent; used as the filter in
	 * all three queries.
	 */
	private long ID = 0; // 计划ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_build_maintain_detail);

		// Both business objects must exist before initData runs, because initData queries through
		// them.
		bllMaintain = new B_MaintainPlanRecheck_Sql(this);
		bllPhoto = new B_Photo_Sql(this);
		
		// initView must run before initData, since initData writes into the views that initView
		// looks up.
		initView();
		initData();
	}

	private void initView() {

		mTitleBar = (HomeTitleBar) findViewById(R.id.search_title_lay);
		mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
		mTitleBar.setCenterTitle("设备维保");

		txvBasic = (TextView) this.findViewById(R.id.txvBasic);// 获取头标
		txvItem = (TextView) this.findViewById(R.id.txvItem);
		txvMaterial = (TextView) this.findViewById(R.id.txvMaterial);

		viewPager = (ViewPager) findViewById(R.id.viewPager);// 获取需要滑动的内容主体，即Viewpager
		imvCursor = (ImageView) findViewById(R.id.imvCursor);// 获取切换卡动画

		// 将要分页显示的View装入列表中
		LayoutInflater mLi = getLayoutInflater();
		// Pages are inflated without a parent; ServicePagerAdapter.instantiateItem adds them to
		// the pager when needed.
		View view1 = mLi.inflate(
				R.layout.basic_viewpager_equip_maintain_recheck_plan_detail_1,
				null);
		View view2 = mLi.inflate(
				R.layout.basic_viewpager_equip_maintain_recheck_plan_detail_2,
				null);
		View view3 = mLi.inflate(
				R.layout.basic_viewpager_equip_maintain_recheck_plan_detail_3,
				null);
		List<View> mList = new ArrayList<View>();
		mList.add(view1);
		mList.add(view2);
		mList.add(view3);

		ServicePagerAdapter mPagerAdapter = new ServicePagerAdapter(mList);
		viewPager.setAdapter(mPagerAdapter);
		// Runs after imvCursor has been looked up, because initCursor positions it.
		initCursor();

		// Page widgets are found through each page's own view, since the pages are not yet in the
		// activity's hierarchy.
		imgDown = (ImageButton) view1.findViewById(R.id.imgDown);
		
		txvEquipCode = (TextView) view1.findViewById(R.id.txvEquipCode); // 设备编号
		txvTypeName = (TextView) view1.findViewById(R.id.txvTypeName); // 设备分类
		txvBeginDate = (TextView) view1.findViewById(R.id.txvBeginDate); // 开始日期
		txvAncestorName = (TextView) view1.findViewById(R.id.txvAncestorName); // 所属区域
		txvLocation = (TextView) view1.findViewById(R.id.txvLocation); // 安装位置
		txvChargeUserName = (TextView) view1.findViewById(R.id.txvChargeUserName); // 负责人
		txvComment = (TextView) view1.findViewById(R.id.txvComment); // 备注
		txvMaintainContent = (TextView) view1.findViewById(R.id.txvMaintainContent); // 维保内容
		gvPhotos = (MediaTakerGridView) view1.findViewById(R.id.gvPhotos); 
		txvManHour = (TextView) view1.findViewById(R.id.txvManHour); // 实用工时
		txvOnOff = (TextView) view1.findViewById(R.id.txvOnOff); // 设备在用or停用
		
		lsvItem = (ListView) view2.findViewById(R.id.lsvItem);
		txvEquipUnUse = (TextView) view2.findViewById(R.id.txvEquipUnUse); // 设备未使用显示
		txvEquipEmpty = (TextView) view2.findViewById(R.id.txvEquipEmpty); // 设备项目空显示
		
		txvAdd = (TextView) view3.findViewById(R.id.txvAdd);
		lsvMaterial = (ListView) view3.findViewById(R.id.lsvMaterial);
		// The add button is hidden, so the materials page only lists entries.
		txvAdd.setVisibility(View.GONE);
	}
	
	private void initCursor() {
		cursor = BitmapFactory.decodeResource(getResources(), R.drawable.cursor3);
		bmWidth = cursor.getWidth();// 获取图片宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// The screen is split into three equal slots, and the cursor is centered in one: the
		// margin is (screenW/3 - bmWidth)/2 = (screenW - 3*bmWidth)/6. For example, screenW 1080
		// and bmWidth 120 give offSet 120, and a slot width of 2*120+120 = 360.
		offSet = (screenW - bmWidth * 3) / 6;

		// Centers the cursor under the first tab before any page change happens.
		imvCursor.setTranslationX(offSet);// 将偏移量应用在动画图片上
	}
	
	private void initData() {
		ID = getIntent().getLongExtra("ID", 0);

		List<MaintainPlanE> lstMaintain = bllMaintain.getByQuery(
				new GetListByQueryE(" and ID=" + ID), rc);
		// With no matching plan, a dialog closes the screen on confirm. The return stops the
		// method, so later code never reads a null PlanE.
		if (lstMaintain == null || lstMaintain.isEmpty()) {
			showConfirmDialog("提醒", "你尚未下载维保或此设备暂不需维保！",
					"确定", null, true, new OnDialogListener() {
						@Override
						public void confirm() {
							finish();
						}

						@Override
						public void cancel() {
						}
					});
			return;
		}
		
		PlanE = lstMaintain.get(0);			
		
		txvEquipCode.setText(PlanE.BuildCode);
		txvTypeName.setText(PlanE.TypeName);			
		txvBeginDate.setText(DataUtils.getDateTimeFormatShort(PlanE.BeginDate));
		// Converts hours to whole seconds; the int cast truncates any fraction. For example,
		// ManHour 1.5 gives 5400, which GetTime shows as "01:30:00".
		int second = (int) (PlanE.ManHour * 60.0 * 60.0);
		txvManHour.setText(GetTime(second));
		txvAncestorName.setText(PlanE.AncestorName);
		txvLocation.setText(PlanE.Location);
		txvChargeUserName.setText(PlanE.ChargeUserName);
		txvComment.setText(PlanE.Comment);
		txvMaintainContent.setText(PlanE.MaintainContent);
		mTitleBar.setCenterTitle(PlanE.BuildName);
		
		txvOnOff.setText(PlanE.BuildStatus == 1? "在用" : "停用");
		txvEquipUnUse.setVisibility(PlanE.BuildStatus == 1 ? View.GONE : View.VISIBLE);
		
		List<String> imgList = bllPhoto.GetPhotoNameList(PlanE.ID, FILE_KIND);
		// The grid adapter starts empty and is filled below only when the local photos are
		// complete.
		imgAdp = new GridImageAdapter(this, new ArrayList<String>(), null);
		gvPhotos.setMeidaAdapter(this, true, true, false, false, 3,
				imgAdp, true);
		
		// There are three cases. Local photos that are non-empty and equal in number to FileCount
		// are shown. Otherwise, if FileCount > 0 (including a partial local set), the grid is
		// hidden and the download button shown. With FileCount 0, the grid stays empty.
		if(imgList.size() > 0 && imgList.size() == PlanE.FileCount) {
			imgAdp.addItems(imgList);
    		imgAdp.notifyDataSetChanged();
		} else if(PlanE.FileCount > 0){
			imgDown.setVisibility(View.VISIBLE);
			gvPhotos.setVisibility(View.GONE);
		}
			
		// Page 0 with size 9999 fetches all items in one page, ordered by ItemOrderID.
		GetListByQueryE qItem = new GetListByQueryE();
		 qItem.Condition = " and MaintainPlanID=" + ID;
		 qItem.PageIndex = 0;
		 qItem.PageSize = 9999;
		 qItem.OrderStr = " a.ItemOrderID asc";

		 lstItem = bllMaintain.getByQuery_Item(qItem, rc);
		 // Items are appended to PlanE.ItemList, and that list, not lstItem, is the one the
		 // adapter shows.
		 for (MaintainPlanItemE i : lstItem) {
			 PlanE.ItemList.add(i);
		 }
		 
		 itemAdp = new ItemAdapter(this, PlanE.ItemList); //初始化适配器	
		 lsvItem.setAdapter(itemAdp);
		 // Shows the empty hint only when no item ended up in the list.
		 txvEquipEmpty.setVisibility(PlanE.ItemList.isEmpty() ? View.VISIBLE : View.GONE);
		 
		 
		 // No OrderStr is set here, so material order is whatever the query returns by default.
		 GetListByQueryE qMaterial = new GetListByQueryE();
		 qMaterial.Condition = " and MaintainPlanID=" + ID;
		 qMaterial.PageIndex = 0;
		 qMaterial.PageSize = 9999;
		 
		 // As with items, results are copied into PlanE.MaterialList, which backs the material
		 // adapter.
		 lstMaterial = bllMaintain.getByQuery_Material(qMaterial, rc);
		 for(MaintainPlanMaterialE m : lstMaterial) {
			 PlanE.MaterialList.add(m);
		 }
		 
		 materialAdp = new MaterialAdapter(this, PlanE.MaterialList);	
		 lsvMaterial.setAdapter(materialAdp);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// 基础信息
		txvBasic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		// 设备项目
		txvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		// 备件消耗
		txvMaterial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {// 滑动内容改变事件处理，即当页面变换时，切换卡动画效果处理
				// Animates from the old slot's x to the new slot's x, with slot width
				// offSet*2+bmWidth. With the numbers above, moving from page 0 to page 2 goes from
				// 0 to 720, relative to the cursor's base translation. currentItem must be updated
				// only after the animation is built.
				animation = new TranslateAnimation((offSet * 2 + bmWidth)
						* currentItem, (offSet * 2 + bmWidth) * arg0, 0, 0);
				currentItem = arg0;
				animation.setDuration(150);
				// Keeps the cursor at the end position, because the animation alone does not move
				// the view permanently.
				animation.setFillAfter(true);
				imvCursor.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		imgDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On a successful download, the file names are added to the grid, the button is
				// hidden and the grid shown.
				FileTask ft = new FileTask(EquipBuildMaintainRecheckDetail_PlanDetail.this, mHttpTask, new FileTask.OnSuccListener() {
					
					@Override
					public void onSucc(List<String> lstFileName) {
						imgAdp.addItems(lstFileName);
						imgAdp.notifyDataSetChanged();
						imgDown.setVisibility(View.GONE);
						gvPhotos.setVisibility(View.VISIBLE);
					}
				}, null);

				// Uses the plan's FileID and the same FILE_KIND as the local lookup, so the
				// downloaded names match the grid's set.
				ft.downloadByFileID(PlanE.ID, PlanE.FileID, FILE_KIND);
			}
		});
		
		lsvMaterial.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Closes the soft keyboard as soon as the user starts dragging the material list.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					PublicFunction.closeKeyBoard(EquipBuildMaintainRecheckDetail_PlanDetail.this);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * Formats seconds as mm:ss, or hh:mm:ss when hours are non-zero, padding each part below 10
	 * with a leading zero. For example, 125 gives s=5, m=2, h=0, so "02:05". Hours of 100 or more
	 * print all their digits.
	 */
	private String GetTime(int second) {
		int s = second % 60;
		int m = second / 60 % 60;
		int h = second / 3600;
		
		String ssText = "";
		String mmText = "";
		String hhText = "";
		
		if(s >= 10) 
			ssText = String.valueOf(s);
		else
			ssText = "0" + String.valueOf(s);
		
		if(m >= 10) 
			mmText = String.valueOf(m);
		else
			mmText = "0" + String.valueOf(m);
		
		if(h >= 10)
			hhText = String.valueOf(h);
		else
			hhText = "0" + String.valueOf(h);
		
		// Zero hours are dropped, so short durations show only minutes and seconds.
		if(hhText.equals("00")) {
			return  mmText + ":" + ssText;
		} else {
			return  hhText + ":" + mmText + ":" + ssText;
		}
	}
	
	/**
	 * Binds each material row: a 1-based index, the name, and the amount and balance passed
	 * through Utils.getRound with 2.
	 */
	public class MaterialAdapter extends ArrayAdapter<MaintainPlanMaterialE> {

    	Context CONTEXT;
    	private LayoutInflater INFLATER;
    	List<MaintainPlanMaterialE> lst;
    	
    	public MaterialAdapter(Context context, List<MaintainPlanMaterialE> list) {
    		// Resource id 0 is passed because getView inflates its own row layout and never uses
    		// the default one.
    		super(context, 0, list);
    		lst = list;
    		INFLATER = LayoutInflater.from(context);
    		CONTEXT = context;
    	}
    	
    	public List<MaintainPlanMaterialE> getList() {
    		return lst;
    	}

    	@Override
    	public View getView(final int position, View convertView, final ViewGroup parent) {
    		ViewHolder viewHolder;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_maintainplan_recheck_material, parent, false);
				viewHolder = new ViewHolder();
				// The holder is stored under the layout id as its tag key, and the recycled branch
				// below reads it back with the same key.
				convertView.setTag(R.layout.basic_list_item_maintainplan_recheck_material, viewHolder);
				// configure view holder
				viewHolder.txvMaterialIdx = (TextView) convertView.findViewById(R.id.txvMaterialIdx);
				viewHolder.txvMaterialName = (TextView) convertView.findViewById(R.id.txvMaterialName);				
				viewHolder.txvAmountCount = (TextView) convertView.findViewById(R.id.txvAmountCount);	
				viewHolder.txvBalanceCount = (TextView) convertView.findViewById(R.id.txvBalanceCount);
			} else {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_maintainplan_recheck_material);
			}
			
			// Row numbers are shown 1-based: position 0 is displayed as "1".
			viewHolder.txvMaterialIdx.setText(position + 1 + "");
			viewHolder.txvMaterialName.setText(lst.get(position).MaterialName);
			viewHolder.txvAmountCount.setText(Utils.getRound(lst.get(position).MaterialAmount, 2));
			viewHolder.txvBalanceCount.setText(Utils.getRound(lst.get(position).MaterialBalance, 2));
    		
    		return convertView;
    	}
    	
    	private class ViewHolder {
			public TextView txvMaterialIdx;
			public TextView txvMaterialName;		

			public TextView txvAmountCount;
			public TextView txvBalanceCount;
		}
    }
	
	/**
	 * Binds each plan item row: its name, and a status label whose text and color depend on
	 * IsChecked.
	 */
	public class ItemAdapter extends ArrayAdapter<MaintainPlanItemE> {
		MaintainPlanItemE item;
		List<MaintainPlanItemE> lst;
    	private LayoutInflater INFLATER;
    	Context CONTEXT;
    	
		public ItemAdapter(Context context, List<MaintainPlanItemE> resource) {
			super(context, 0, resource);
			lst = resource;
			INFLATER = LayoutInflater.from(context);
			CONTEXT = context;
		}
		
		public List<MaintainPlanItemE> getList() {
			return lst;
		}

		@Override
    	public View getView(final int position, View convertView, final ViewGroup parent) {
    		// This field is overwritten on every getView call, so it only holds the row currently
    		// being bound.
    		item = getItem(position);
    		ViewHolder viewHolder;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_maintainplan_recheck_item, parent, false);
				viewHolder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_maintainplan_recheck_item, viewHolder);
				// configure view holder
				viewHolder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
				viewHolder.txvOkBug = (TextView) convertView.findViewById(R.id.txvOkBug);
			} else {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_maintainplan_recheck_item);
			}
			
			viewHolder.txvItemName.setText(item.ItemName);
			// IsChecked 1 shows the not-done label in orange, 2 the done label in gray, and any
			// other value a blank gray label. Text and color are set in every branch because
			// recycled rows keep the previous row's values.
			if(item.IsChecked == 1) {
				viewHolder.txvOkBug.setText("未完成");
				viewHolder.txvOkBug.setTextColor(Color.parseColor("#F4700B"));
			} else if (item.IsChecked == 2){
				viewHolder.txvOkBug.setText("已完成");
				viewHolder.txvOkBug.setTextColor(Color.parseColor("#666666"));
			} else {
				viewHolder.txvOkBug.setText("");
				viewHolder.txvOkBug.setTextColor(Color.parseColor("#666666"));
			}
    		
    		return convertView;
    	}
    	
    	private class ViewHolder {
			public TextView txvItemName;
			
			public TextView txvOkBug;
		}
	}
	
    /**
     * Serves a fixed list of views inflated up front; pages are added and removed but never
     * re-created.
     */
    public class ServicePagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public ServicePagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// Inserts the page at child index 0 and returns the view itself as the page key.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The key returned by instantiateItem is the view itself, so an identity check is
			// enough.
			return arg0 == arg1;
		}
	}	
}
