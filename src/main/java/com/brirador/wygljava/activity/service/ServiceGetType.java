/*
 * Lets the user drill down a tree of report categories fetched from the server and hands the
 * chosen leaf category back to the caller. Each level is one page in a ViewPager. onCreate reads
 * StyleID from the intent and requests the top level. Each category reply to onHttpSuccess is
 * parsed into ServiceTypeE items and added as a new page by bindList. While mParamValue is still
 * empty, that reply also triggers a parameter request. Tapping a parent item requests its
 * children, and the search box restarts from a single keyword-filtered page. Back steps down one
 * page, or cancels at the first page.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.CheckParamBean;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceTypeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.UnScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ServiceGetType extends BaseActivity
{
	/**是否有 指派人信息 用于强制受理*/
	public static final String EXTRA_UPGRADE_ASSIGNERS = "extra_upgrade_assigners";
	
	/**
	 * Request code handled in onActivityResult; an OK result there is finished through
	 * setBackSuccess, and any other result code only finishes.
	 */
	private static final int RESULT_UPGRADE_ASSIGNERS = 1011;
	/** 布局加载器*/
	LayoutInflater inflater;
	
	/** 左侧 lnl 标题右侧（图标）父控件*/
	private LinearLayout lnlTopBack, lnlTopOp;
	/** 标题*/
	private TextView txvTopTitle;
	/** 分类分页*/
	private UnScrollViewPager viewPager;
	/** 搜索框*/
	private EditText edtSearchType;
	
	/**
	 * listViewList and viewList change together: bindList appends one to each, onBack removes the
	 * last of each, and search clears both. viewList is the same list object the pager adapter
	 * reads, so every change must be followed by notifyDataSetChanged.
	 */
	List<ListView> listViewList;
	List<android.view.View> viewList;
	ServicePagerAdapter servicePagerAdapter;
	/**
	 * Index of the page being shown, or -1 before any page exists. Example: with three pages it is
	 * 2; one back press makes it 1, and 500 ms later two pages remain.
	 */
	int currentPageIndex;
	/**
	 * Kept as a field, so a reply matching none of the branches in onHttpSuccess keeps the
	 * previous Code and Summary.
	 */
	private ReturnCodeE rc = new ReturnCodeE();

	private String StyleID;
	private ServiceTypeE mCurrentType;
	private Handler handler = new Handler();
	/**
	 * Stays empty until a parameter reply contains the entry with ParamValueID 23; while empty,
	 * every successful category reply requests the parameters again.
	 */
	private String mParamValue = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_service_get_type);
		initView();
		initData();
	}
	
	private void initView()
	{
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		viewPager = (UnScrollViewPager) findViewById(R.id.viewPager);
		edtSearchType = (EditText) findViewById(R.id.edtSearchType);
		
		lnlTopOp.setVisibility(android.view.View.INVISIBLE);
		txvTopTitle.setText("报事分类");
		// Starting at -1 lets the first bindList increment it to page 0.
		currentPageIndex = -1;
		inflater = this.getLayoutInflater();
		viewList = new ArrayList<android.view.View>();
		listViewList = new ArrayList<ListView>();
		servicePagerAdapter = new ServicePagerAdapter(viewList);
		viewPager.setAdapter(servicePagerAdapter);
	}
	
	private void initData()
	{
		StyleID = getIntent().getStringExtra("StyleID");
		
		// Parent ID 0 with an empty keyword requests the top level.
		runRunnable(StyleID, 0, "");
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// 顶部以及监听控制
		lnlTopBack.setOnClickListener(new android.view.View.OnClickListener()
		{
			
			@Override
			public void onClick(android.view.View v)
			{
				onBack();
			}
		});
		
		edtSearchType.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				String edtString = edtSearchType.getText().toString().trim();
				closeKeyBoard();
				// Resetting to -1 and dropping all drilled pages makes the search result page 0
				// again.
				currentPageIndex = -1;
				listViewList.clear();
				viewList.clear();
				servicePagerAdapter.notifyDataSetChanged();
				// A search always starts from parent 0. The listener returns true for every editor
				// action, not only a search key.
				runRunnable(StyleID, 0, edtString );
				
				return true;
			}
		});
		
	}
	/**
	 * Builds a B_Service category request and sends it through mHttpTask; the reply arrives later
	 * in onHttpSuccess. The parameters shadow the StyleID field.
	 */
	private void runRunnable(final String StyleID, final long ParentID,final String Keyword)
	{
		showLoadingMessage();
		
		BaseRequestBean mBaseRequestBean = new BaseRequestBean<B_Service>();
		B_Service mService = new B_Service();
		mBaseRequestBean.t = mService;
		mBaseRequestBean.Data = mService.getServiceType(StyleID, ParentID, Keyword);
		
		mHttpTask.doRequest(mBaseRequestBean);
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData responseData, String AppCode)
	{
		super.onHttpSuccess(responseData, AppCode);

		// "-999" maps to code -999 with the server message, "0000" to code 1, and a null records
		// field to -998; any other reply leaves rc unchanged.
		if (responseData.NWRespCode.equals("-999"))
		{
			rc.Code = -999;
			rc.Summary = responseData.NWErrMsg;
		}
		else if (responseData.NWRespCode.equals("0000"))
		{
			rc.Code = 1;
			rc.Summary = responseData.NWErrMsg;
		}
		else if (responseData.records == null)
		{
			rc.Code = -998;
			rc.Summary = "没有记录";
		}
		
		// Zero or negative codes show the summary and dismiss the loading dialog before any
		// parsing.
		if (rc.Code <= 0)
		{
			toastShow(rc.Summary,0);
			dialogDismiss();
			return;
		}
		if (AppCode.equals("602003"))
		{
			// Each element is expected to be a fastjson JSONObject, which is re-serialised and
			// parsed into a ServiceTypeE.
			List lstMM = responseData.Record;
			if(lstMM ==null)
			{
				toastShow("没有记录",0);
				return;
			}
			List<ServiceTypeE> lstType = new ArrayList<ServiceTypeE>();
			for (int i = 0; i < lstMM.size(); i++)
			{
				JSONObject items = (JSONObject) lstMM.get(i);
				ServiceTypeE mRepairStaffE = JSON.parseObject(items.toJSONString(), ServiceTypeE.class);   
				lstType.add(mRepairStaffE);
			}
			
			
			//将内容添加到ViewPage里面去
			bindList(lstType);
			
			// Asks for the parameter only if no value has been stored yet.
			if(TextUtils.isEmpty(mParamValue))
			{
				runGetParam();
			}
			
		}else if (AppCode.equals("9904"))
		{
			// Scans every entry and keeps the last value whose ParamValueID is 23. A cast failure,
			// or a missing ParamValueID that fails on unboxing, is swallowed and leaves
			// mParamValue as it was.
			List lstParamValue = responseData.Record;
			try
			{
				for (JSONObject items : (List<JSONObject>)lstParamValue)
				{
					if(items.getInteger("ParamValueID") == 23)
					{
						mParamValue = items.getString("ParamValue");
					}
				}
			}
			catch (Exception e)
			{
			}
		}
		
		
	}
	
	
	/**
	 * 将报事分类列表绑定到viewpage中
	 * @param lstType
	 */
	private void bindList(List<ServiceTypeE> lstType )
	{
		// Pre-increment makes the index equal the position of the page about to be appended, e.g.
		// -1 becomes 0 for the first page.
		currentPageIndex++;
		android.view.View view = inflater.inflate(R.layout.basic_viewpager_service_get_type, null);
		viewList.add(view);

		ListView lsvType = (ListView) view.findViewById(R.id.lsvType);
		listViewList.add(lsvType);
		// The adapter learns the new count before setCurrentItem moves to it.
		servicePagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentPageIndex);
		
		ServiceTypeAdapter mServieTypeAdapter = new ServiceTypeAdapter(this, lstType);
		// The last list view is the one just added above.
		listViewList.get(listViewList.size() -1).setAdapter(mServieTypeAdapter);
		

	}
	
	/**
	 * Serves pages straight from the shared viewList, so its count always follows that list.
	 */
	public class ServicePagerAdapter extends PagerAdapter
	{
		/** 数据源  */
		private List<android.view.View> mListViews;

		/**
		 * 构造方法，参数是页面的布局
		 * 
		 * @param mListViews
		 */
		public ServicePagerAdapter(List<android.view.View> mListViews)
		{
			this.mListViews = mListViews;// ①
		}

		/**
		 * 销毁指定位置的页面
		 */
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((android.view.View) object);// ②从当前container中删除指定位置（position）的View;
		}

		/**
		 * 初始化指定位置的页面 赋值 给itemView 做 显示界面
		 */
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The page view itself is returned as the key, and isViewFromObject matches it by
			// identity.
			container.addView(mListViews.get(position), 0);// ③添加view
			return mListViews.get(position);// ④返回该view对象，作为key
		}

		@Override
		public int getCount()
		{
			return mListViews.size();// ⑤返回页面的数量
		}
		
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so removed
			// or cleared views leave the pager.
			return POSITION_NONE;//刷新  Pager
		}
		
		/**
		 * 判断页面视图是否与 instantiateItem 返回的对象对应
		 */
		@Override
		public boolean isViewFromObject(android.view.View arg0, Object arg1)
		{
			return arg0 == (arg1);
		}
	}
	
	/**
	 * Renders one level of categories. Parent items show a tappable label, and leaf items show a
	 * label with a checkbox.
	 */
	private class ServiceTypeAdapter extends ArrayAdapter<ServiceTypeE>{

		
		private LayoutInflater INFLATER;
		final Context context;
		List<ServiceTypeE> lst;

		public ServiceTypeAdapter(Context context, List<ServiceTypeE> objects)
		{
			super(context, 0, objects);
			this.INFLATER = LayoutInflater.from(context);
			this.context = context;
			this.lst = objects;
		}

		/**
		 * Get a View that displays the data at the specified position in the
		 * data set. You can either create a View manually or inflate it from an
		 * XML layout file. When the View is inflated, the parent View
		 * (GridView, ListView...) will apply layout parameters using
		 * layoutParams of the second argument.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set of
		 *            the item whose view we want.
		 * @param convertView
		 *            The old view to reuse, if possible. Note: You should
		 *            check that this view is non-null and of an appropriate
		 *            type before using. If it is not possible to convert this
		 *            view to display the correct data, this method can create
		 *            a new view.
		 * @param parent
		 *            The parent that this view will eventually be attached to
		 * @return android.view.View corresponding to the data at the specified
		 *         position.
		 */
		public android.view.View getView(int position, android.view.View convertView,
			ViewGroup parent)
		{
			final ServiceTypeE type = this.getItem(position);
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = INFLATER.inflate(R.layout.basic_list_item_service_type, parent, false);
				holder = new ViewHolder();
				// The holder is tagged under the layout id as key, and recycled rows read it back
				// with the same key.
				convertView.setTag(R.layout.basic_list_item_service_type, holder);
				
				holder.txvFatherTpye = (TextView) convertView.findViewById(R.id.txvFatherTpye);
				holder.lnlLeafTpye = (LinearLayout) convertView.findViewById(R.id.lnlLeafTpye);
				holder.ckbSel = (CheckBox) convertView.findViewById(R.id.ckbSel);
				holder.txvLeafTpye = (TextView) convertView.findViewById(R.id.txvLeafTpye);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_service_type);

			}
			
			// An IsLeaf of 0 marks a parent; any other value is treated as a leaf.
			if(type.IsLeaf == 0)//父节点
			{
				holder.txvFatherTpye.setVisibility(android.view.View.VISIBLE);
				holder.lnlLeafTpye.setVisibility(android.view.View.GONE);
				holder.txvFatherTpye.setText(type.ServiceTypeName);
			}else //子节点
			{
				holder.txvFatherTpye.setVisibility(android.view.View.GONE);
				holder.lnlLeafTpye.setVisibility(android.view.View.VISIBLE);
				holder.txvLeafTpye.setText(type.ServiceTypeName);
			}
			
			// 事件
			
			holder.txvFatherTpye.setOnClickListener(new android.view.View.OnClickListener()
			{
				@Override
				public void onClick(android.view.View v)
				{
					runRunnable(StyleID,type.ServiceTypeID, "");
				}
			});
			
			final ViewHolder finalHolder = holder;
			holder.txvLeafTpye.setOnClickListener(new android.view.View.OnClickListener()
			{
				
				@Override
				public void onClick(android.view.View v)
				{
					// Tapping the leaf text checks the box, which runs the checked-change listener
					// below.
					finalHolder.ckbSel.setChecked(true);
				}

				
			});
			
			holder.ckbSel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if(isChecked)
					{
						// mCurrentType must be set before setBackSuccess reads it.
						mCurrentType = type;
						setBackSuccess("");
					}
				}
			});
		
			
			return convertView;
		}
		
		private class ViewHolder{
			public TextView txvFatherTpye;
			public LinearLayout lnlLeafTpye;
			public CheckBox ckbSel;
			public TextView txvLeafTpye;
			
		}
		
	}
	
	@Override
	public void onBackPressed()
	{
		onBack();
	}
	
	
	/*点击返回按钮*/
	private void onBack()
	{
		// Decrementing first means a back press on page 0 reaches -1, which cancels and finishes.
		currentPageIndex --;
		if (currentPageIndex <0)
		{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}else
		{
			viewPager.setCurrentItem(currentPageIndex);
			// The pager is asked to move back first, and the page being left is removed 500 ms
			// later.
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					listViewList.remove(listViewList.size()-1);
					viewList.remove(viewList.size()-1);
					servicePagerAdapter.notifyDataSetChanged();
				}
			}, 500);
		}

	}
	
	
	/**
	 * 收起 软键盘
	 */
	private void closeKeyBoard()
	{
		// 收起软键盘
		android.view.View view = getWindow().peekDecorView();
		// peekDecorView can return null before the window decor exists, and then nothing is
		// hidden.
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}
	
	/**
	 * Returns the ID, name and leaf flag of mCurrentType as an OK result and closes the screen.
	 */
	private void setBackSuccess(String strAssigners) {
		Intent intent = new Intent();
		intent.putExtra("ServiceTypeID", mCurrentType.ServiceTypeID);
		intent.putExtra("ServiceTypeName", mCurrentType.ServiceTypeName);
		intent.putExtra("ServiceLeaf", mCurrentType.IsLeaf);
		intent.putExtra(EXTRA_UPGRADE_ASSIGNERS, strAssigners);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	private void runGetParam()
	{
		showLoadingMessage();
		
		BaseRequestBean mBaseRequestBean = new BaseRequestBean<CheckParamBean>();
		CheckParamBean mCheckParamBean = new CheckParamBean();
		mBaseRequestBean.t = mCheckParamBean;
		// Requests the service parameter list with the fixed code shown; the reply reaches
		// onHttpSuccess.
		mBaseRequestBean.Data = mCheckParamBean.getServiceParamType("60203006");
		
		mHttpTask.doRequest(mBaseRequestBean);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_UPGRADE_ASSIGNERS is handled; other request codes get only the base
		// behaviour.
		switch (requestCode) {
			case RESULT_UPGRADE_ASSIGNERS:
				if (resultCode == Activity.RESULT_OK) {
					// An OK result is expected to carry a non-null intent holding the "Users"
					// extra.
					String strAssigners = data.getStringExtra("Users");
					LogUtil.d(strAssigners);
					setBackSuccess(strAssigners);
				} else {
					finish();
				}
				break;
		}
	}
}
