/*
 * Shows the people counted under one attendance category for one department and period, loaded
 * once when the screen is created. onCreate finds the views, then initData reads the department
 * ID, period string, type ID and type name from the launching intent, binds an adapter over
 * lstUser and sends the request. onHttpSuccess refills that same list and toggles the empty-state
 * text. Tapping a row opens the per-person check-info screen and passes along the adapter's avatar
 * helper. The activity and adapter share lstUser, so it is cleared and refilled in place rather
 * than replaced; replacing it would leave the adapter showing the old list.
 */
package com.brirador.wygljava.activity.signIn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.signIn.B_SignIn;
import com.brirador.wygljava.agent.data.entity.signIn.CheckRecordGroupCountUserListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤查询-人员明细列表Activity
 */
public class SignRecordGroupCountUserListActivity extends BaseActivity {

	private HomeTitleBar titleBar;
	
	private ListView lsvCountUser;
	private TextView txvNoCountUser;
	
	private long departmentID;
	private String selectTime;
	private int typeID;
	private String typeName;
	/**
	 * Same list instance the adapter wraps; onHttpSuccess and the row click both index into it, so
	 * positions line up with adapter rows.
	 */
	private List<CheckRecordGroupCountUserListE> lstUser;

	private CountUserAdapter adp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_sign_record_group_count_user);
		
		initView();
		initData();
	}
	
	private void initView() {
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		
		// load view
		lsvCountUser = (ListView) findViewById(R.id.lsvCountUser);
		txvNoCountUser = (TextView) findViewById(R.id.txvNoCountUser);
	}
	
	private void initData() {
		// get data from intent
		Intent intent = getIntent();
		// Missing numeric extras fall back to 0; the two string extras stay null when absent.
		departmentID = intent.getLongExtra("DepartmentID", 0);
		selectTime = intent.getStringExtra("SelectTime");
		typeID = intent.getIntExtra("TypeID", 0);
		typeName = intent.getStringExtra("TypeName");
		
		// Title is the category name followed by a fixed suffix.
		titleBar.setCenterTitle(typeName + "人员列表");
		
		// The list must exist before the adapter is built, because the adapter keeps this
		// reference and renders whatever is added to it later.
		lstUser = new ArrayList<>();
		adp = new CountUserAdapter(this, lstUser);
		lsvCountUser.setAdapter(adp);
		
		// Sent only after the adapter is attached, so the response can fill the list and refresh
		// the view.
		runRunnableGetCheckRecordGroupCountUser();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化事件
		lsvCountUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckRecordGroupCountUserListE mE = lstUser.get(position);

				Intent intent = new Intent(SignRecordGroupCountUserListActivity.this,
						SignRecordGroupCountUserCheckInfoActivity.class);
				Bundle mBundle = new Bundle();
				// Passes the adapter's own helper instance, which must be Serializable to go into
				// the Bundle.
				mBundle.putSerializable("HeadPhotoInstance", adp.getColorHeadPhotoUtils());
				intent.putExtras(mBundle);
				intent.putExtra("UserID", mE.UserID);
				intent.putExtra("UserName", mE.UserName);
				intent.putExtra("PhotoID", mE.PhotoID);
				intent.putExtra("DepartmentName", mE.DepartmentName);
				// The period is forwarded unchanged, as the same string this screen received.
				intent.putExtra("SelectTime", selectTime);
				startActivity(intent);
			}
		});
	}
	
	/**
     * 获取人员考勤详情
     */
	private void runRunnableGetCheckRecordGroupCountUser() {
        showLoadingMessage();
        
        BaseRequestBean br = new BaseRequestBean();
        B_SignIn bs =  new B_SignIn();
    	br.t = bs;
    	// The three filter values from the intent become the request payload; the bean is attached
    	// as br.t alongside it.
    	br.Data = bs.getCheckRecordGroupCountUser(departmentID, selectTime, typeID);
        
        mHttpTask.doRequest(br);
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData res, String appCode) {
		super.onHttpSuccess(res, appCode);
		// Only this response code is handled here; responses with other codes get only the base
		// class handling.
		if (appCode.equals("HR_getCheckPerson")) {
			List mJA = res.Record;
			// Cleared before the null/empty check, so an empty response empties the list and shows
			// the no-data text instead of keeping stale rows.
			lstUser.clear();
			if(mJA != null && !mJA.isEmpty()) {
				// Only the first record is read; its "UserList" array is re-serialized and parsed
				// into entity objects.
				JSONObject item = (JSONObject) mJA.get(0);
    			List<CheckRecordGroupCountUserListE> lstItems = JSON.parseArray(item.getJSONArray("UserList").toJSONString(), CheckRecordGroupCountUserListE.class);
    			lstUser.addAll(lstItems);
    		}
			txvNoCountUser.setVisibility(lstUser.isEmpty() ? View.VISIBLE : View.GONE);
			adp.notifyDataSetChanged();
        }
	}
	
	public class CountUserAdapter extends ArrayAdapter<CheckRecordGroupCountUserListE> {
		
		private Context context;
	    private LayoutInflater INFLATER;

	    private List<CheckRecordGroupCountUserListE> lst;
	    private ColorHeadPhotoUtils colorHeadPhotoUtils;

	    public CountUserAdapter(Context context, List<CheckRecordGroupCountUserListE> lst) {
	        // Resource 0 is passed because getView inflates its own row layout.
	        super(context, 0, lst);
	        this.INFLATER = LayoutInflater.from(context);

	        this.context = context;
	        this.lst = lst;
	        // One helper per adapter, shared by every row and handed to the detail screen on
	        // click.
	        this.colorHeadPhotoUtils = new ColorHeadPhotoUtils();
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	CheckRecordGroupCountUserListE item = getItem(position);
	    	ViewHolder viewHolder;
	        if (convertView == null) {
	            convertView = INFLATER.inflate(R.layout.basic_list_item_sign_in_record_group_count_user, parent, false);

	            viewHolder = new ViewHolder();
	            // The holder is stored under a keyed tag (the layout ID), so a recycled row can
	            // retrieve it in the else branch.
	            convertView.setTag(R.layout.basic_list_item_sign_in_record_group_count_user, viewHolder);

	            viewHolder.imvPhoto = (CircleImageView) convertView.findViewById(R.id.imvPhoto);
	            viewHolder.txvPhoto = (TextView) convertView.findViewById(R.id.txvPhoto);
	            viewHolder.txvUserName = (TextView) convertView.findViewById(R.id.txvUserName);
	            viewHolder.txvDepartmentName = (TextView) convertView.findViewById(R.id.txvDepartmentName);
	            viewHolder.viewDivider = convertView.findViewById(R.id.viewDivider);
	        } else {
	            viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_sign_in_record_group_count_user);
	        }
	        
	        // Avatar rendering for both the text and image views is delegated to the helper, keyed
	        // by user ID, name and photo ID.
	        colorHeadPhotoUtils.setPhoto(item.UserID, item.UserName, item.PhotoID, true,
	        		viewHolder.txvPhoto, viewHolder.imvPhoto);
	        viewHolder.txvUserName.setText(item.UserName);
	        viewHolder.txvDepartmentName.setText(item.DepartmentName);
	        
	        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.viewDivider
                    .getLayoutParams();
            // Recomputed on every bind because rows are recycled. With 5 items, positions 0–3 get
            // a 12dp indent and position 4 gets 0, so only the last divider spans the full width.
            layoutParams.leftMargin = Utils.dp2px(context,
                    position < lst.size() - 1 ? 12 : 0);
            viewHolder.viewDivider.setLayoutParams(layoutParams);
            
	        return convertView;
	    }

	    public ColorHeadPhotoUtils getColorHeadPhotoUtils() {
	    	return colorHeadPhotoUtils;
	    }
	    
	    private class ViewHolder {
	    	public CircleImageView imvPhoto;
	    	public TextView txvPhoto;
	    	public TextView txvUserName;
            public TextView txvDepartmentName;
	        public View viewDivider;
	    }
	    
	}
	
}
