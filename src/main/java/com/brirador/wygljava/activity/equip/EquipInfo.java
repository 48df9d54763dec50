/*
 * Shows one piece of equipment in a swipeable tabbed page, using the ID passed in the launching
 * intent. The equipment request is sent from onCreate, and every reply comes back through
 * onHttpSuccess, which tells the replies apart by their request ID. The equipment reply fills eiE
 * and triggers a parameter lookup. The parameter reply then builds the tabs and pages and binds
 * eiE into the record, repair, maintenance and inspection views; when the parameter is "1" it also
 * adds a document tab. Document replies refill mListDoc in place, and the title-bar entry opens a
 * repair-report form seeded with eiE.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.navigation.NavigationAdapter;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.delegate.widget.navigation.NavigationViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.service.ServiceAddFlowstyleW;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.EquipDocBean;
import com.brirador.wygljava.agent.data.entity.equip.EquipInfoE;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainFaultE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.SubordinateEquipBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * eiE starts as an empty entity and is replaced by each parsed equipment reply. rc is shared by
 * every reply that onHttpSuccess handles.
 */
public class EquipInfo extends BaseActivity {
	
	private TextView txvTopTitle;
	private TextView txvTotalPower;            //总用电量
	private TextView txvRuntime;               //已运行时间
	private TextView txvPower;                 //功率
	private TextView txvFrequency;             //频率
	private TextView txvSpecifiedCurrent;      //额定电流
	private TextView txvSpecifiedVoltage;      //额定电压
	private TextView txvMaintainCyale;         //保养周期？
	private TextView txvQualityDate;           //质保日期？
	private TextView txvAnnualDate;            //有效日期?
	private TextView txvMadeCompany;           //生产厂家
	private TextView txvDepict;                //设备描述
	private TextView txvSpecifications;        //规格型号
	private TextView txvIncumbentName;         //在岗人员
	private TextView txvLocation;              //安装位置
	private TextView txvAncestorName;          //所属父类
	private TextView txvStatusName;            //使用状态
	private TextView txvEquipName;             //设备名称
	private TextView txvEquipCode;             //设备编码
	private TextView txvDoupCompanyName;       //所属项目
	private TextView txvDoupBeginEndDate;      //免费保修期
	private TextView txvLinkName;              //联系人
	private TextView txvLinkTel;               //联系电话
	private TextView tvEmptyNode;
	private TextView tvEquipDoc;
	private TextView tvEmptyDoc;
	private TextView txvInspect;
	private TextView txvMaintain;
	private TextView txvBasic;
	private TextView txvRepair;
	private TextView txvNoInspect;
	private TextView txvNoMaintain;
	private TextView txvNoMaintainFault;
	
	private View mViewEquipRecord;
	private View mViewMaintain;
	private View mViewInspect;
	private View mViewRepair;
	private View mViewEquipDoc;
	private View mViewNextEquipNode;
	private ViewPager viewPager;
	private ListView listViewDoc;
	private ListView listViewNextEquipNode;
	
	private LinearLayout llEquipModel;
	
	/**
	 * Stays a blank EquipInfoE until the equipment reply arrives. bindInfo reads only this field.
	 */
	private EquipInfoE eiE = new EquipInfoE();
	private ListView lsvMaintain;
	private ListView lsvInspect;
	private ListView lsvMaintainFault;
	private LinearLayout lnlTopBack;
	/**
	 * Reused across replies, so a reply that matches none of onHttpSuccess's code branches keeps
	 * the previous reply's Code and Summary.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	private NavigationBar nbIndicator;
	/**
	 * Parallel to mPageList: the title at index i labels the page at index i. Both are filled only
	 * by initPageMenu.
	 */
	private List<String> mPageMenu;
	private List<View> mPageList = new ArrayList<View>();
	/**
	 * Read from the "EquipID" extra. It is 0 when the extra is missing.
	 */
	private long mEquipId;
	/**
	 * The subordinate-equipment adapter keeps this exact list instance, so it is refilled with
	 * clear/addAll and never reassigned.
	 */
	private List<SubordinateEquipBean> mNextEquipNodeList;
	private NavigationAdapter<String> mNavigationAdapter;
	private SimpleListAdapter<EquipDocBean> mEquipDocAdapter;
	private SimpleListAdapter<SubordinateEquipBean> mNextEquipNodeAdapter;
	/**
	 * Used as the request code for the repair-report screen and checked again in onActivityResult.
	 */
	private static final int RESULT_REPORT_SERVICE_SUCCESS = 100;
	private View tvTitleRightMenu;
	/**
	 * Backs mEquipDocAdapter. The document reply clears and refills it so the adapter sees the new
	 * rows.
	 */
	private List<EquipDocBean> mListDoc = new ArrayList<EquipDocBean>();

	/**
	 * Serves the prebuilt page views in list order. Each page's key object is the view itself,
	 * which isViewFromObject matches by identity.
	 */
	public class EquipPagerAdapter extends PagerAdapter{
		
		
		private List<View> mListViews;
		
	    public EquipPagerAdapter(List<View> mListViews){
	        this.mListViews = mListViews;
	    }
	    
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching on destroy lets the same inflated view be added again later, since a view
			// can have only one parent.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
	/**
	 * Builds tab titles and pages in matching order, then wires the pager, cursor and navigation
	 * bar. Example: EquipType 2 with params "1" gives six pages (record, subordinate, repair,
	 * maintenance, inspection, documents). Any other type with params "0" gives four (record,
	 * repair, maintenance, inspection).
	 */
	private void initPageMenu(String params) {
		mPageMenu = new ArrayList<String>();
		
		// EquipType 2 only changes the first tab's title here; the record page itself is always
		// first.
		if (eiE.EquipType == 2) {
			mPageMenu.add("设备房信息");
		} else {
			mPageMenu.add("设备台账");
		}
		mPageList.add(mViewEquipRecord);
		if (eiE.EquipType == 2) {
			mPageMenu.add("下级设备");
			mPageList.add(mViewNextEquipNode);
			// Copies eiE's subordinate list into the list the adapter already holds, so
			// notifyDataSetChanged shows it.
			mNextEquipNodeList.clear();
			mNextEquipNodeList.addAll(eiE.SubordinateEquipList);
			mNextEquipNodeAdapter.notifyDataSetChanged();
		}
		mPageMenu.add("维修记录");
		mPageList.add(mViewRepair);
		mPageMenu.add("维保记录");
		mPageList.add(mViewMaintain);
		mPageMenu.add("巡检记录");
		mPageList.add(mViewInspect);
		
		// params is the ParamValue text from the parameter reply, or "0" when it had none. Only
		// the exact string "1" adds the document tab and requests documents.
		if (params.equals("1")) {
			mPageMenu.add("设备文档");
			mPageList.add(mViewEquipDoc);
			runGetEquipDoc(mEquipId);
		} 
			
			// The adapter is created after the page list is complete, because its count sizes the
			// cursor offset.
			EquipPagerAdapter myPagerAdapter = new EquipPagerAdapter(mPageList);
			viewPager.setAdapter(myPagerAdapter);
			initCursor(myPagerAdapter.getCount());
			nbIndicator = (NavigationBar) findViewById(R.id.nb_indicator);
			nbIndicator.setAdapter(mNavigationAdapter = new NavigationAdapter<String>(mContext,mPageMenu,R.layout.adapter_navigation_bar_equip) {
						@Override
						protected void convert(NavigationViewHolder holder,
								String item, int position, int currPosition) {
							XTextView tvName = (XTextView) holder
									.getView(R.id.tv_name);
							tvName.setText(item);
							// The current tab's underline uses the main color and every other
							// tab's uses white.
							tvName.setLineColor(getResources().getColor(
									(position == currPosition) ? R.color.main_color
											: R.color.white));
						}
					});
			mNavigationAdapter
					.setOnItemClickListener(new NavigationAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(int position) {
							viewPager.setCurrentItem(position);
						}
					});
		
		
		// Highlights tab 0 to match the pager's starting page.
		mNavigationAdapter.setCurrPosition(0);
		
		 //绑定信息
		 bindInfo();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_info);
		initView();
		initData();
		
	}

	private void initView() {
		lnlTopBack = (LinearLayout)findViewById(R.id.lnlTopBack);
		txvTopTitle = (TextView)findViewById(R.id.txvTopTitle);
		txvTopTitle.setText("设备信息");
		
		tvEquipDoc = (TextView) findViewById(R.id.tv_equip_doc);
		txvBasic = (TextView)findViewById(R.id.txvBasic);
		txvMaintain = (TextView)findViewById(R.id.txvMaintain);
		txvInspect = (TextView)findViewById(R.id.txvInspect);
		txvRepair = (TextView)findViewById(R.id.txvRepair);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		imvCursor = (ImageView)findViewById(R.id.imvCursor);
		
        LayoutInflater inflater = getLayoutInflater();		
		// Pages are inflated without a parent; EquipPagerAdapter attaches them when the pager
		// asks.
		mViewEquipRecord = inflater.inflate(R.layout.basic_viewpager_equip_info_1, null);
		mViewMaintain = inflater.inflate(R.layout.basic_viewpager_equip_info_2, null);
		mViewInspect = inflater.inflate(R.layout.basic_viewpager_equip_info_3, null);
		mViewRepair = inflater.inflate(R.layout.basic_viewpager_equip_info_4, null);
		mViewEquipDoc = inflater.inflate(R.layout.basic_viewpager_equip_info_5, null);
		mViewNextEquipNode = inflater.inflate(R.layout.basic_viewpager_equip_info_6, null);
		llEquipModel = (LinearLayout) mViewEquipRecord.findViewById(R.id.ll_equip_model);
		txvEquipCode = (TextView)mViewEquipRecord.findViewById(R.id.txvEquipCode);
		txvEquipName = (TextView)mViewEquipRecord.findViewById(R.id.txvEquipName);
		txvStatusName = (TextView)mViewEquipRecord.findViewById(R.id.txvStatusName);
		txvAncestorName = (TextView)mViewEquipRecord.findViewById(R.id.txvAncestorName);
		txvLocation = (TextView)mViewEquipRecord.findViewById(R.id.txvLocation);
		txvIncumbentName = (TextView)mViewEquipRecord.findViewById(R.id.txvIncumbentName);
		txvSpecifications = (TextView)mViewEquipRecord.findViewById(R.id.txvSpecifications);
		txvDepict = (TextView)mViewEquipRecord.findViewById(R.id.txvDepict);
		txvMadeCompany = (TextView)mViewEquipRecord.findViewById(R.id.txvMadeCompany);
		txvAnnualDate = (TextView)mViewEquipRecord.findViewById(R.id.txvAnnualDate);
		txvQualityDate = (TextView)mViewEquipRecord.findViewById(R.id.txvQualityDate);
		txvMaintainCyale = (TextView)mViewEquipRecord.findViewById(R.id.txvMaintainCyale);
		txvSpecifiedVoltage = (TextView)mViewEquipRecord.findViewById(R.id.txvSpecifiedVoltage);
		txvSpecifiedCurrent = (TextView)mViewEquipRecord.findViewById(R.id.txvSpecifiedCurrent);
		txvFrequency = (TextView)mViewEquipRecord.findViewById(R.id.txvFrequency);
		txvPower = (TextView)mViewEquipRecord.findViewById(R.id.txvPower);
		txvRuntime = (TextView)mViewEquipRecord.findViewById(R.id.txvRuntime);
		txvTotalPower = (TextView)mViewEquipRecord.findViewById(R.id.txvTotalPower);
		txvDoupCompanyName = (TextView)mViewEquipRecord.findViewById(R.id.txvDoupCompanyName);
		txvDoupBeginEndDate = (TextView)mViewEquipRecord.findViewById(R.id.txvDoupBeginEndDate);
		txvLinkName = (TextView)mViewEquipRecord.findViewById(R.id.txvLinkName);
		txvLinkTel = (TextView)mViewEquipRecord.findViewById(R.id.txvLinkTel);
		lsvMaintain = (ListView)mViewMaintain.findViewById(R.id.lsvMaintain);
		txvNoMaintain = (TextView)mViewMaintain.findViewById(R.id.txvNoMaintain);
		lsvInspect = (ListView)mViewInspect.findViewById(R.id.lsvInspect);
		txvNoInspect = (TextView)mViewInspect.findViewById(R.id.txvNoInspect);
		lsvMaintainFault = (ListView)mViewRepair.findViewById(R.id.lsvMaintainFault);
		txvNoMaintainFault = (TextView)mViewRepair.findViewById(R.id.txvNoMaintainFault);
		listViewDoc = (ListView) mViewEquipDoc.findViewById(R.id.list_view_doc);
		tvEmptyDoc = (TextView) mViewEquipDoc.findViewById(R.id.tv_empty_doc);
		// The empty-state text shows while mListDoc has no rows.
		listViewDoc.setEmptyView(tvEmptyDoc);
		listViewDoc.setAdapter(mEquipDocAdapter = new SimpleListAdapter<EquipDocBean>(mContext, mListDoc, R.layout.adapter_equip_doc) {

			@Override
			public void convert(com.brirador.delegate.adapter.ViewHolder holder,EquipDocBean item, int position) {
				holder.setText(R.id.tv_equip_doc, item.Title);
			}
		});
		listViewDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Builds a read-only document URL from the server root, the clicked row's
				// KnowledgeID, the stored ext ID and the user token as query parameters.
				StringBuffer sbUrl = new StringBuffer();
				sbUrl.append(LocalStoreSingleton.Server_ROOT);
				sbUrl.append("/Mobile/KnowledgeReadOnly.aspx?id=");
				sbUrl.append(mListDoc.get(position).KnowledgeID);
				sbUrl.append("&NWExID=");
				sbUrl.append(LocalStoreSingleton.getInstance().getExtID());
				sbUrl.append("&session=");
				sbUrl.append(LocalStoreSingleton.getInstance().getUserToken());
				
				MenuE menuE = new MenuE();
				menuE.WebURL = sbUrl.toString();
				// The URL reaches the web view only through MenuE.WebURL, which
				// MenuUtils.GetWebviewIntent turns into an intent.
				Intent intent = MenuUtils.GetWebviewIntent(mContext, menuE);
				EquipInfo.this.startActivity(intent);
			}
		});
		listViewNextEquipNode = (ListView) mViewNextEquipNode.findViewById(R.id.list_view_node);
		tvEmptyNode = (TextView) mViewNextEquipNode.findViewById(R.id.tv_empty_node);
		// Created here so initPageMenu can later clear and refill it without rebuilding the
		// adapter.
		mNextEquipNodeList = new ArrayList<SubordinateEquipBean>();
		listViewNextEquipNode.setAdapter(mNextEquipNodeAdapter = new SimpleListAdapter<SubordinateEquipBean>(mContext, mNextEquipNodeList, R.layout.adapter_next_equip_node) {

			@Override
			public void convert(com.brirador.delegate.adapter.ViewHolder holder,SubordinateEquipBean item, int position) {
				holder.setText(R.id.tv_equip_code, item.EquipID);
				holder.setText(R.id.tv_equip_name, item.EquipName);
				holder.setText(R.id.tv_equip_ancestor_name, item.AncestorName);
			}
		});
		
		// The title-bar menu is set up only when this application check returns false. Otherwise
		// tvTitleRightMenu stays null, which bindInfo checks before hiding it.
		if (!GlobalApplication.getInstance().isPackageHengDa(mContext)) {
			tvTitleRightMenu  = findViewById(R.id.tv_title_right_menu);
			tvTitleRightMenu.setVisibility(View.VISIBLE);
			tvTitleRightMenu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ServiceAddFlowstyleW.class);
					Bundle bundle = new Bundle();
					// A second application check adds ServiceKind 1. Without it the extra is left
					// unset.
					if (GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
						intent.putExtra("ServiceKind", 1);
					}
					intent.putExtra("from_equip", true);
					// Serializes eiE as it is at click time, so the form gets the most recently
					// parsed equipment.
					bundle.putSerializable("extra_equip_repair", eiE );
					intent.putExtras(bundle);
					intent.putExtra("FlowStyleID", "w");
					startActivityForResult(intent, RESULT_REPORT_SERVICE_SUCCESS);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The report button hides only after the form returns RESULT_OK; a cancelled form leaves
		// it visible.
		if (requestCode == RESULT_REPORT_SERVICE_SUCCESS && resultCode == RESULT_OK) {
			tvTitleRightMenu.setVisibility(View.GONE);
		}
	}
	
	private ImageView imvCursor = null;
	private Bitmap cursor = null;
	private int offSet = 0;
	private int bmWidth = 0;
	private int currentItem=0;
	/**
	 * Positions the cursor image centered in the first of count equal slots. Example: a 1080px
	 * screen, 5 tabs and a 100px bitmap give offSet = (1080 - 500) / 10 = 58.
	 */
	private void initCursor(int count){	
		cursor = BitmapFactory.decodeResource(getResources(), R.drawable.cursor4);			
		bmWidth = cursor.getWidth();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Integer division, so any remainder pixels are dropped.
		offSet = (screenWidth - count * bmWidth) / (2 * count);
		imvCursor.setTranslationX(offSet);	
	}
	private Animation animation;
	private void initData() {
		mEquipId = getIntent().getLongExtra("EquipID", 0);
        // Sends only the equipment request; every later request is chained from its reply in
        // onHttpSuccess.
        runRunnable(mEquipId);
	}
	
	/**
	 * Shows the loading message, lets B_InspectTask build the payload, and hands it to mHttpTask.
	 * The reply arrives in onHttpSuccess.
	 */
	private void runRunnable(long EquipID) {
		showLoadingMessage();
		final BaseRequestBean request = new BaseRequestBean();
		B_InspectTask B_InspectTask = new B_InspectTask();
		request.t = B_InspectTask;
		request.Data = B_InspectTask.getEquipInfo(EquipID);		
		mHttpTask.doRequest(request);
	}
	
	/**
	 * Unlike runRunnable, this shows no loading message.
	 */
	private void runGetEquipDoc(long equipId) {
		final BaseRequestBean request = new BaseRequestBean();
		B_InspectTask B_InspectTask = new B_InspectTask();
		request.t = B_InspectTask;
		request.Data = B_InspectTask.getEquipDoc(equipId);		
		mHttpTask.doRequest(request);
	}
	
	/**
	 * The tabs are built only after this lookup's reply, which the branch ending in "9904" passes
	 * to initPageMenu.
	 */
	private void runGetEquipParam() {
		final BaseRequestBean request = new BaseRequestBean();
		B_InspectTask B_InspectTask = new B_InspectTask();
		request.t = B_InspectTask;
		request.Data = B_InspectTask.getParamType("304568");		
		mHttpTask.doRequest(request);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		txvBasic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				viewPager.setCurrentItem(0);
			}
		});		
		
		txvMaintain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				viewPager.setCurrentItem(2);
			}
		});
		
		txvInspect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				viewPager.setCurrentItem(3);
			}
		});
		
		tvEquipDoc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				viewPager.setCurrentItem(4);
			}
		});
		
		txvRepair.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				viewPager.setCurrentItem(1);
			}
		});

		
		// Keeps the navigation highlight in step with swipes. Pages exist only after initPageMenu
		// has set mNavigationAdapter.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				mNavigationAdapter.setCurrPosition(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData respData,String RequestCombinID) {
		super.onHttpSuccess(respData, RequestCombinID); // 做基础功能判断
		// "-999" maps to Code -999 and "0000" to Code 1. A missing records field maps to -998 only
		// when neither of those codes matched.
		if (respData.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = respData.NWErrMsg;
		} else if (respData.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = respData.NWErrMsg;
		} else if (respData.records == null) {
			rc.Code = -998;
			rc.Summary = "没有查询到该设备信息";
		} 
		
		// Record is the list the branches read, separate from the records field checked above.
		List lst = respData.Record;
		// A null Record fails every request, but an empty one fails only the equipment request
		// "2037".
		if (lst == null || (lst.isEmpty() && RequestCombinID.equals("2037"))) {
			rc.Code = -997;
			rc.Summary = "没有查询到该设备信息";
		}
				
		if (rc.Code <= 0) {
			// Confirming closes the screen; cancelling leaves it open with whatever was shown.
			showConfirmDialog("提醒", rc.Summary, "确定", null, true, new OnDialogListener() {
				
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
		
		if (RequestCombinID.equals("2037")) {
			// Only the first record is used; it is re-serialized and parsed into EquipInfoE.
			String jsonObject = ((JSONObject) lst.get(0)).toJSONString();
			
			EquipInfoE equipInfoE = JSON.parseObject(jsonObject, EquipInfoE.class);
			// eiE is replaced before the parameter request so the parameter branch reads this
			// reply's ID.
			eiE = equipInfoE;
			runGetEquipParam();
			
		} else if(RequestCombinID.equals("204001"))
		{
			mListDoc.clear();
			// Parses the whole Record array into EquipDocBean rows inside the list the adapter
			// holds.
			mListDoc.addAll(JSONArray.parseArray(lst.toString(), EquipDocBean.class));
			Log.e("TAG", "---> " + mListDoc.toString());
			mEquipDocAdapter.notifyDataSetChanged();
		} else if (RequestCombinID.endsWith("9904")) {
			String params = "0";
			// params stays "0" when Record is empty, ParamValue is null, or the first record
			// cannot be read as a JSONObject; the exception is swallowed.
			try {
				if(respData.Record != null && !respData.Record.isEmpty()) {
					String value = ((JSONObject) respData.Record.get(0)).getString("ParamValue");
					if (value != null) {
						// Documents are requested for any non-null ParamValue, while initPageMenu
						// adds the document tab only for "1".
						runGetEquipDoc(eiE.ID);
						params = value;
					}
				}
			} catch (Exception e) {
			}
			initPageMenu(params);
		}
	}

	/**
	 * Copies eiE into the record page and builds the three history lists. Runs once per
	 * initPageMenu call.
	 */
	private void bindInfo() {
		// RunningState 2 hides the report entry when it exists.
		if (eiE.RunningState == 2 && tvTitleRightMenu != null) {
			tvTitleRightMenu.setVisibility(View.GONE);
		}
		
		// EquipType 2 hides the model section of the record page.
		if (eiE.EquipType == 2) {
			llEquipModel.setVisibility(View.GONE);
		}
		
		txvEquipCode.setText(eiE.EquipID);
		txvEquipName.setText(eiE.EquipName);
		txvStatusName.setText(eiE.StatusName);
		txvAncestorName.setText(eiE.AncestorName);
		txvLocation.setText(eiE.Location);
		txvIncumbentName.setText(eiE.IncumbentName);
		txvSpecifications.setText(eiE.Specifications);
		txvDepict.setText(eiE.Depict);
		txvMadeCompany.setText(eiE.MadeCompany);
		
		//有效期
		Date annualDate = DataUtils.getDate(eiE.AnnualDate);
		// Date.getYear returns the year minus 1900, so a date parsed before 1900 is shown blank.
		String strAnnualDate = annualDate.getYear() < 0 ? "": DataUtils.getDateTimeFormatShort(eiE.AnnualDate);
		txvAnnualDate.setText(strAnnualDate);
		
		//质保日期
		Date qualityDate = DataUtils.getDate(eiE.QualityDate);
		String strQualityDate = qualityDate.getYear() < 0 ? "": DataUtils.getDateTimeFormatShort(eiE.QualityDate);
		txvQualityDate.setText(strQualityDate);
		
		txvMaintainCyale.setText(eiE.MaintainCycle);
		txvSpecifiedVoltage.setText(eiE.SpecifiedVoltage);
		txvSpecifiedCurrent.setText(eiE.SpecifiedCurrent);
		txvFrequency.setText(eiE.Frequency);
		txvPower.setText(eiE.Power);
		txvRuntime.setText(eiE.Runtime);
		txvTotalPower.setText(eiE.TotalPower);
		txvDoupCompanyName.setText(eiE.DoupCompanyName);
		
		//DoupBeginDate-DoupEndDate	
		
		Date beginDate = DataUtils.getDate(eiE.DoupBeginDate);
		Date endDate = DataUtils.getDate(eiE.DoupEndDate);
		String strBeginDate = beginDate.getYear() < 0 ? "": DataUtils.getDateTimeFormatShort(eiE.DoupBeginDate);
		String strEndDate = endDate.getYear() < 0 ? "": DataUtils.getDateTimeFormatShort(eiE.DoupEndDate);
		String seperater = "";
		// The "~" is added when at least one side has text. Example: an empty begin date and a set
		// end date show "~" plus the end date, and two empty dates show nothing.
		if (!(strBeginDate.isEmpty() && strEndDate.isEmpty()) ) {
			seperater = "~";
		}
		
		txvDoupBeginEndDate.setText(strBeginDate + seperater + strEndDate);
		
		txvLinkName.setText(eiE.LinkName);
		txvLinkTel.setText(eiE.LinkTel);
		// Null or empty lists are replaced with empty ones so the adapters get a list, and the
		// empty-state text is shown. It is never hidden again here.
		if(eiE.InspectList == null || eiE.InspectList.isEmpty()) {
			eiE.InspectList = new ArrayList<InspectPlanE>();
			txvNoInspect.setVisibility(View.VISIBLE);
		}
		if(eiE.MaintainList == null || eiE.MaintainList.isEmpty()) {
			eiE.MaintainList = new ArrayList<MaintainPlanE>();
			txvNoMaintain.setVisibility(View.VISIBLE);
		}
		if(eiE.MaintainFaultList == null || eiE.MaintainFaultList.isEmpty()) {
			eiE.MaintainFaultList = new ArrayList<MaintainFaultE>();
			txvNoMaintainFault.setVisibility(View.VISIBLE);
		}
		
		// Each adapter wraps eiE's list directly and is set afresh on every bind.
		InspectAdapter inpecAdapter = new InspectAdapter(this, eiE.InspectList);
		MaintainAdapter maintainAdapter = new MaintainAdapter(this, eiE.MaintainList);
		MaintainFaultAdapter maintainFaultAdapter = new MaintainFaultAdapter(this, eiE.MaintainFaultList);
		
		lsvInspect.setAdapter(inpecAdapter);
		lsvMaintain.setAdapter(maintainAdapter);
		lsvMaintainFault.setAdapter(maintainFaultAdapter);
		
	}

	
	/**
	 * Renders inspection plans. Each row's right section opens that plan's checklist.
	 */
	private class InspectAdapter extends ArrayAdapter<InspectPlanE> {
		private LayoutInflater INFLATER;
		final Context context;
		List<InspectPlanE> lst;
		public InspectAdapter(Context context,List<InspectPlanE> entryList) {
			super(context, 0, entryList);
			this.INFLATER = LayoutInflater.from(context);
			this.context = context;
			this.lst = entryList;
		}
		
		private class ViewHolder{
			public TextView txvIdx;
			public TextView txvPlanDate;
			public TextView txvPlanStatusName;
			public TextView txvOpUserName;
			public TextView txvCycleTypeName;
			public LinearLayout lnlRight;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final InspectPlanE entry = getItem(position);
			
			final ViewHolder holder;
			// A new row stores its holder in a tag keyed by the layout ID; recycled rows read it
			// back with the same key.
			if (convertView == null) {
				convertView = this.INFLATER.inflate(R.layout.basic_list_item_equip_info, parent, false);
				holder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_equip_info, holder);
				
				holder.lnlRight = (LinearLayout)convertView.findViewById(R.id.lnlRight);
				holder.txvIdx = (TextView)convertView.findViewById(R.id.txvIdx);
				holder.txvPlanDate = (TextView)convertView.findViewById(R.id.txvPlanDate);
				holder.txvPlanStatusName = (TextView)convertView.findViewById(R.id.txvPlanStatusName);
				holder.txvOpUserName = (TextView)convertView.findViewById(R.id.txvOpUserName);
				holder.txvCycleTypeName = (TextView)convertView.findViewById(R.id.txvCycleTypeName);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_equip_info);
			}
			
		
			//序号
			holder.txvIdx.setText(String.valueOf(position + 1));
			//巡检时间
			Date planDate = DataUtils.getDate(entry.PlanDate);
			String strPlanDate = planDate.getYear() < 0 ? "": DataUtils.getDateTimeFormatShort(entry.PlanDate);
			holder.txvPlanDate.setText(strPlanDate);
			//巡检状态
			holder.txvPlanStatusName.setText(entry.PlanStatusName);
			//执行人
			holder.txvOpUserName.setText(entry.OpUserName);
			//计划类别
			holder.txvCycleTypeName.setText(entry.CycleTypeName);
			// PlanStatus 2 shows the status in grey; every other status shows it in red.
			if(entry.PlanStatus == 2)
			{
				holder.txvPlanStatusName.setTextColor(Color.parseColor("#999999"));
			} else {
				holder.txvPlanStatusName.setTextColor(Color.RED);
			}
			
			// Rebound on each getView so the listener captures this row's entry, not a recycled
			// row's.
			holder.lnlRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(EquipInfo.this, InspectListActivity.class);
					// The "" + concatenation sends both values as strings; a null name becomes
					// "null".
					intent.putExtra("extra_equip_name", "" + eiE.EquipName);
					intent.putExtra("extra_inspect_id", "" + entry.ID);
					intent.putExtra("extra_check_item_count", entry.CheckItemCount);
					intent.putExtra("extra_complete_count", entry.CompleteCount);
					intent.putExtra("extra_seconds", entry.Seconds);
					EquipInfo.this.startActivity(intent);
					
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Renders maintenance plans in the inspection row layout, mapping begin date, status, person
	 * in charge and cycle class into the same views. It attaches no click handler.
	 */
	private class MaintainAdapter extends ArrayAdapter<MaintainPlanE> {
		private LayoutInflater INFLATER;
		final Context context;
		List<MaintainPlanE> lst;
		public MaintainAdapter(Context context,List<MaintainPlanE> entryList) {
			super(context, 0, entryList);
			this.INFLATER = LayoutInflater.from(context);
			this.context = context;
			this.lst = entryList;
		}
		
		private class ViewHolder{
			public TextView txvIdx;
			public TextView txvPlanDate;
			public TextView txvPlanStatusName;
			public TextView txvOpUserName;
			public TextView txvCycleTypeName;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MaintainPlanE entry = getItem(position);
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = this.INFLATER.inflate(R.layout.basic_list_item_equip_info, parent, false);
				holder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_equip_info, holder);

				holder.txvIdx = (TextView)convertView.findViewById(R.id.txvIdx);
				holder.txvPlanDate = (TextView)convertView.findViewById(R.id.txvPlanDate);
				holder.txvPlanStatusName = (TextView)convertView.findViewById(R.id.txvPlanStatusName);
				holder.txvOpUserName = (TextView)convertView.findViewById(R.id.txvOpUserName);
				holder.txvCycleTypeName = (TextView)convertView.findViewById(R.id.txvCycleTypeName);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_equip_info);
			}
			
		
			//序号
			holder.txvIdx.setText(String.valueOf(position + 1));
			//开始时间
			Date planDate = DataUtils.getDate(entry.BeginDate);
			String strPlanDate = planDate.getYear() < 0 ? "": DataUtils.getDateTimeFormatShort(entry.BeginDate);
			holder.txvPlanDate.setText(strPlanDate);
			//维保状态
			holder.txvPlanStatusName.setText(entry.StatusName);
			//负责人
			holder.txvOpUserName.setText(entry.ChargeUserName);
			//计划类别
			holder.txvCycleTypeName.setText(entry.CycClassName);
			// Status is compared as the string "2"; a match shows the status in grey and anything
			// else shows it in red.
			if(entry.Status.equals("2")) {
				holder.txvPlanStatusName.setTextColor(Color.parseColor("#999999"));
			} else {
				holder.txvPlanStatusName.setTextColor(Color.RED);
			}
			return convertView;
		}
	}
	
	/**
	 * Renders repair records with their own row layout and holder tag key.
	 */
	private class MaintainFaultAdapter extends ArrayAdapter<MaintainFaultE> {
		private LayoutInflater INFLATER;
		final Context context;
		List<MaintainFaultE> lst;
		public MaintainFaultAdapter(Context context,List<MaintainFaultE> entryList) {
			super(context, 0, entryList);
			this.INFLATER = LayoutInflater.from(context);
			this.context = context;
			this.lst = entryList;
		}
		
		private class ViewHolder{
			public TextView txvIdx;
			public TextView txvFaultDate;
			public TextView txvFaultUserName;
			public TextView txvContent;
			public TextView txvCompletedDate;
			public TextView txvMaintainCompanyName;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MaintainFaultE entry = getItem(position);
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = this.INFLATER.inflate(R.layout.basic_list_item_equip_info_maintain_fault, parent, false);
				holder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_equip_info_maintain_fault, holder);

				holder.txvIdx = (TextView)convertView.findViewById(R.id.txvIdx);
				holder.txvFaultDate = (TextView)convertView.findViewById(R.id.txvFaultDate);
				holder.txvFaultUserName = (TextView)convertView.findViewById(R.id.txvFaultUserName);
				holder.txvContent = (TextView)convertView.findViewById(R.id.txvContent);
				holder.txvCompletedDate = (TextView)convertView.findViewById(R.id.txvCompletedDate);
				holder.txvMaintainCompanyName = (TextView)convertView.findViewById(R.id.txvMaintainCompanyName);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_equip_info_maintain_fault);
			}
			
		
			//序号
			holder.txvIdx.setText(String.valueOf(position + 1));
			//故障时间
			Date faultDate = DataUtils.getDate(entry.FaultDate);
			// Fault and completion dates use the same rule: a year before 1900 shows as blank.
			String strFaultDate = faultDate.getYear() < 0 ? "": DataUtils.getDateTimeFormatShort(entry.FaultDate);
			holder.txvFaultDate.setText(strFaultDate);
			//故障人
			holder.txvFaultUserName.setText(entry.FaultUserName);
			//故障描述
			holder.txvContent.setText(entry.FaultContent);
			//完成时间
			Date completeDate = DataUtils.getDate(entry.CompletedDate);
			String strCompleteDate = completeDate.getYear() < 0 ? "": DataUtils.getDateTimeFormatShort(entry.CompletedDate);
			holder.txvCompletedDate.setText(strCompleteDate);
			//维修公司
			holder.txvMaintainCompanyName.setText(entry.MaintainCompanyName);
			
			return convertView;
		}
	}
	
}
