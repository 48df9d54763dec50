/*
 * Shows the checklist items of one parking inspection plan read from the local SQL store and lets
 * the user mark each one OK or faulty. The screen is opened with either a plan ID or a parking ID
 * extra; only the parking ID route makes Save available. Tapping OK or fault on a row opens
 * ParkingInspectAbnormal for a result, and the item it returns replaces the list entry at the
 * remembered POSITION. Save completes only when every item has a non-zero ItemResult; it then
 * marks the plan finished and writes the plan and its items back through B_ParkingInspect_Sql.
 */
package com.brirador.wygljava.activity.parkingInspect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.ParkingInspect.B_ParkingInspect_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.parkingInspect.ParkingInspectE;
import com.brirador.wygljava.agent.data.entity.parkingInspect.ParkingInspectItemE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ParkingInspectItem extends BaseActivity{
    private LinearLayout lnlTopTitle;
    private TextView txvTopTitle;
    private LinearLayout lnlTopBack;
    private TextView txvSave;

    private TextView txvParkingName;
    private ListView lsvItem;
    private TextView txvNoItem;
    /**
     * Request code shared by gotoAbnormal and onActivityResult, so a returning result can be
     * matched to the abnormal screen.
     */
    private final int PARKING_INSPECT_ABNORMAL = 10;
    private ItemAdapter adp;
    private B_ParkingInspect_Sql bllOff;
    private ReturnCodeE rc = new ReturnCodeE();
    private List<ParkingInspectItemE> lstItem = new ArrayList<ParkingInspectItemE>();
	private ParkingInspectE plan=new ParkingInspectE();
    /**
     * Index of the item last sent to the abnormal screen; it is kept in the saved instance state
     * so the result still lands on the right row if the activity is recreated meanwhile.
     */
    private int POSITION=0;

    /**
     * Indexed by PlanStatus, so status 0, 1 and 2 map to these three names; saving sets status 2
     * and takes the last name.
     */
    private String[] PlanStatusNameArr = new String[]{"未巡检", "部分巡检", "已完成"};
    /**
     * True only when the screen was opened without a positive plan ID; it controls whether Save is
     * shown and is passed on to the abnormal screen.
     */
    private boolean isCanSave = false;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// POSITION is restored here, before any pending activity result is delivered to
		// onActivityResult.
		if (savedInstanceState != null) {
		    POSITION = savedInstanceState.getInt("POSITION", 0);
		}
		setContentView(R.layout.a_parkinginspect_item);
        bllOff=new B_ParkingInspect_Sql(this);

        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("POSITION", POSITION);
    }

    private void initView(){
        lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvSave=(TextView) findViewById(R.id.txvSave);
        txvParkingName=(TextView) findViewById(R.id.txvParkingName);
        lsvItem=(ListView) findViewById(R.id.lsvItem);
        txvNoItem = (TextView) findViewById(R.id.txvNoItem);
        // Save stays hidden until bindData finds items while isCanSave is set.
        txvSave.setVisibility(View.INVISIBLE);
    }

    private void initData(){
        // A missing extra reads as 0, so a screen started without a plan ID falls into the parking
        // ID branch below.
        long ParkingInspectID = getIntent().getLongExtra("ParkingInspectID", 0);
        long ParkingID = getIntent().getLongExtra("ParkingID", 0);

        GetListByQueryE param;
        if(ParkingInspectID > 0){//当计划ID时
            // The ID is appended into a condition fragment, which also limits the match to the
            // current user's precinct.
            param = new GetListByQueryE(" and ID = " + ParkingInspectID + " and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID());
        }
        else{                    //当车位ID时
            param = new GetListByQueryE(" and ParkingID = " + ParkingID + " and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID());
            isCanSave = true;
        }
        // Rows are ordered by rowID and only the first plan returned is used.
        param.OrderStr = " a.rowID ";

        List<ParkingInspectE> lstPlan = bllOff.GetByQuery(param, rc);
        if (lstPlan != null && !lstPlan.isEmpty()) {
            plan = lstPlan.get(0);
            txvParkingName.setText(plan.ParkingName);
            // Date.getYear() counts years from 1900, so a stored start time of 1900 or earlier,
            // e.g. "1900-01-01 00:00" giving 0, is replaced with the current time.
            if (DataUtils.getDate(plan.OpStartTime,"yyyy-MM-dd HH:mm").getYear() <= 0) {
                plan.OpStartTime = DataUtils.getDateStrFormat(new Date(),"yyyy-MM-dd HH:mm");
            }
            bindData();
        } else {
            txvNoItem.setVisibility(View.VISIBLE);
            // With no plan found there is nothing to inspect, so confirming the notice closes the
            // screen.
            showConfirmDialog("提醒", "您尚未下载或没有此巡查记录", "确定", null, true, new OnDialogListener() {

                @Override
                public void confirm() {
                    finish();
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

	@Override
	protected void onResume() {
		super.onResume();

		// Listeners are attached on every resume, each time replacing the previous ones.
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txvSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    // Counts items whose ItemResult is still 0, meaning neither OK nor fault was
			    // chosen; with 5 items of which 2 are still 0, the toast reports 2 and nothing is
			    // saved.
			    int total_CountTmp = 0;
                for(ParkingInspectItemE obj : lstItem){
                    if (obj.ItemResult == 0){
                        total_CountTmp++;
                    }
                }
                if (total_CountTmp > 0){
                    toastShow("您还剩" + total_CountTmp + "项未巡查，请完成后再保存！", Toast.LENGTH_SHORT);
                    return;
                }

                // The plan is marked finished, stamped with the current time and user, and then
                // written together with all its items.
                plan.PlanStatus = 2;//已完成
                plan.PlanStatusName = PlanStatusNameArr[plan.PlanStatus];
                plan.OpEndTime = DataUtils.getDateStrFormat(new Date(),"yyyy-MM-dd HH:mm");
                plan.OpUserID =LocalStoreSingleton.getInstance().getUserId();
                plan.OpUserName =LocalStoreSingleton.getInstance().getUserName();
                bllOff.updateParkingInspect(plan,lstItem,0,rc);
                showConfirmDialog("提醒", "保存成功", "确定", null, true, new OnDialogListener() {

                    @Override
                    public void confirm() {
                        // RESULT_OK lets the caller know the plan was saved.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                });
			}
		});
	}

	private void bindData(){
        txvTopTitle.setText("园区巡查");

        GetListByQueryE param = new GetListByQueryE();
		// Items are linked to the plan by its ID.
		param.Condition = " and ParkingInspectPlanID = " + plan.ID;
		param.OrderStr = " a.rowID ";

        lstItem = bllOff.GetByQueryItem(param,rc);
        if (lstItem != null && !lstItem.isEmpty()) {
            txvNoItem.setVisibility(View.GONE);
            // The adapter wraps the same list instance as lstItem, so replacing an entry in
            // onActivityResult shows up after notifyDataSetChanged.
            adp = new ItemAdapter(ParkingInspectItem.this, lstItem);
            lsvItem.setAdapter(adp);

            if (isCanSave){
                txvSave.setVisibility(View.VISIBLE);
            }
        } else {
            txvNoItem.setVisibility(View.VISIBLE);
            txvSave.setVisibility(View.INVISIBLE);
        }
    }

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PARKING_INSPECT_ABNORMAL:
			if (resultCode == RESULT_OK){
                // The returned item replaces the one at POSITION. On cancel the list is only
                // redrawn, which returns the tapped radio button to the item's stored ItemResult.
                ParkingInspectItemE item=(ParkingInspectItemE)data.getSerializableExtra("Item");
				lstItem.set(POSITION,item);
                adp.notifyDataSetChanged();
			} else if (resultCode == RESULT_CANCELED){
                adp.notifyDataSetChanged();
            }
			break;
		default:
			break;
		}
	}

	public class ItemAdapter extends ArrayAdapter<ParkingInspectItemE>
	{
		private LayoutInflater INFLATER;
		List<ParkingInspectItemE> lst;

		public ItemAdapter(Context context, List<ParkingInspectItemE> objects) {
			super(context, 0, objects);
			lst = objects;
			INFLATER = LayoutInflater.from(context);
		}

		private class ViewHolder{
			public TextView txvItemContent;
			public RadioGroup rdgOKBug;
            public RadioButton rdoOK;
            public RadioButton rdoBug;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ParkingInspectItemE item = getItem(position);
				
			final ViewHolder holder;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_parkinginspect_item, parent, false);
				holder = new ViewHolder();
				// The holder is stored under the layout ID as its tag key and read back with the
				// same key when a row is reused.
				convertView.setTag(R.layout.basic_list_item_parkinginspect_item, holder);
				holder.txvItemContent = (TextView) convertView.findViewById(R.id.txvContent);
				holder.rdgOKBug = (RadioGroup) convertView.findViewById(R.id.rdgOKBug);
                holder.rdoOK = (RadioButton) convertView.findViewById(R.id.rdoOK);
                holder.rdoBug = (RadioButton) convertView.findViewById(R.id.rdoBug);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_parkinginspect_item);
			}
			holder.txvItemContent.setText(item.ItemContent);

            // ItemResult 1 checks OK, 2 checks fault, and any other value clears the group; the
            // clear is needed because a reused row may still show the previous item's choice.
            if (item.ItemResult == 1){
                holder.rdgOKBug.check(holder.rdoOK.getId());
            }
            else if (item.ItemResult == 2){
                holder.rdgOKBug.check(holder.rdoBug.getId());
            } else {
                holder.rdgOKBug.clearCheck();
            }

            // Listeners are set again on every bind so that a reused row's buttons refer to the
            // current position and item.
            holder.rdoOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoAbnormal(position,item,1);
                }
            });

            holder.rdoBug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoAbnormal(position,item,2);
                }
            });

            return convertView;
        }

        /**
         * Records the tapped row in POSITION before launching, then passes the item, the chosen
         * result and isCanSave to the abnormal screen.
         */
        private void gotoAbnormal(int position, ParkingInspectItemE item, int itemResult){
            POSITION = position;
            Intent intent = new Intent(ParkingInspectItem.this, ParkingInspectAbnormal.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Item", item);
            bundle.putInt("ItemResult", itemResult);
            bundle.putBoolean("IsCanSave", isCanSave);
            intent.putExtras(bundle);
            startActivityForResult(intent, PARKING_INSPECT_ABNORMAL);
        }
	}
}
