/*
 * Lets the user pick a material by drilling down through material classes, one level per page of a
 * view pager. Each level comes from an HTTP request whose reply onHttpSuccess parses and hands to
 * bindList, which appends a page and a breadcrumb label. currentPageIndex, viewList, listViewList
 * and lstStructure grow together, one entry per level. onBack and breadcrumb taps undo levels from
 * the end, and leaving the first level cancels the screen. Checking a material row returns its ID
 * and name with RESULT_OK.
 */
package com.brirador.wygljava.activity.equip;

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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaterialClassE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.UnScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class EquipMaintainPlanDetailMaterial extends BaseActivity {
    private LinearLayout lnlTopBack = null;
    private LinearLayout lnlTopOp = null;
    private TextView txvTopTitle = null;
    LayoutInflater inflater;
    /**
     * Index of the deepest page. It is -1 before the first level arrives, so the first bindList
     * makes it 0.
     */
    int currentPageIndex;
    /**
     * Pages of the pager in level order. viewList and listViewList are trimmed together from the
     * end.
     */
    List<View> viewList;
    List<ListView> listViewList;
    private UnScrollViewPager viewPager;
    ServicePagerAdapter servicePagerAdapter;
    private HorizontalScrollView navigationScroll;
    private TextView structure0;
    private LinearLayout structure_lay;
    /**
     * Breadcrumb labels, one per level, in the same order as viewList.
     */
    private List<TextView> lstStructure = new ArrayList<>();
    /**
     * Class name of the row last tapped for drill-down. bindList uses it to label the next
     * breadcrumb.
     */
    private String  ClassName= "";
    /**
     * Kept as a field, so its Code carries over between responses. A reply that matches none of
     * the three branches in onHttpSuccess is judged by the previous Code.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private Handler  handler  = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_maintain_detail_material);
        initView();
        initData();
    }

    private void initView() {
        lnlTopBack = findViewById(R.id.lnlTopBack);
        lnlTopOp = findViewById(R.id.lnlTopOp);
        lnlTopOp.setVisibility(View.INVISIBLE);
        txvTopTitle = findViewById(R.id.txvTopTitle);
        viewPager = findViewById(R.id.viewPager);
        txvTopTitle.setText("物料分类");
        currentPageIndex=-1;
        inflater = getLayoutInflater();
        viewList = new ArrayList<>();
        listViewList = new ArrayList<>();
        servicePagerAdapter = new ServicePagerAdapter(viewList);
        viewPager.setAdapter(servicePagerAdapter);
        structure0 = findViewById(R.id.structure0);
        structure_lay = findViewById(R.id.structure_lay);
        navigationScroll= findViewById(R.id.navigationScroll);

    }

    private void initData() {
        // Class id 0 requests the top level.
        runRunnable(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These listeners are set again on each resume, and each new listener replaces the one set
        // before.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // The fixed first breadcrumb closes the picker with RESULT_CANCELED, whatever level is
        // shown.
        structure0.setOnClickListener(new View.OnClickListener() {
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
     * Removes the deepest level. From level 0 the index drops to -1 and the screen closes with
     * RESULT_CANCELED.
     */
    private void onBack() {
        currentPageIndex--;
        if (currentPageIndex < 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        viewPager.setCurrentItem(currentPageIndex);
        // The page and its list are dropped 500 ms later, after the pager has been told to show
        // the previous page, while the breadcrumb goes at once. Several quick calls queue several
        // removals, and each takes whatever entry is last when it runs.
        handler.postDelayed(new Runnable() {
            public void run() {
                listViewList.remove(listViewList.size() - 1);
                viewList.remove(viewList.size() - 1);
                servicePagerAdapter.notifyDataSetChanged();
            }
        }, 500);
        structure_lay.removeView(lstStructure.get(lstStructure.size()-1));
        lstStructure.remove(lstStructure.size()-1);
        // The new last label turns grey again, the colour that marks the current level.
        if (lstStructure.size()>=1){
            lstStructure.get(lstStructure.size()-1).setTextColor(Color.parseColor("#CCCCCC"));
        }

    }


    /**
     * Requests the children of MaterialClassID. The reply comes back through onHttpSuccess, which
     * binds it as a new page.
     */
    private void runRunnable(long MaterialClassID) {
        showLoadingMessage();
        BaseRequestBean<B_MaintainPlan> requestBean = new BaseRequestBean<>();
        B_MaintainPlan maintainPlan = new B_MaintainPlan();
        requestBean.t = maintainPlan;
        requestBean.Data = maintainPlan.getMaterial(MaterialClassID);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String code) {
        super.onHttpSuccess(responseData, code);
        // "-999" and "0000" copy the reply's message into rc, and a missing records list gives
        // -998 with a no-records message. Any Code of 0 or below shows the message, closes the
        // loading dialog and stops.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        }
        if (rc.Code <= 0) {
            toastShow(rc.Summary, 0);
            dialogDismiss();
            return;
        }
        // Only replies for request code 203013 become a page. Each JSON record is converted to
        // MaterialClassE through its JSON text.
        if (code.equals("203013")) {
            List<JSONObject> response_list = responseData.Record;
            if (response_list == null) {
                toastShow("没有记录", 0);
                return;
            }
            List<MaterialClassE> materialList = new ArrayList<>();
            for (int i = 0; i < response_list.size(); i++) {
                MaterialClassE materialClassE = JSON.parseObject(response_list.get(i).toJSONString(), MaterialClassE.class);
                materialList.add(materialClassE);
            }
            bindList(materialList);
        }


    }

    /**
     * Adds one level: it increments currentPageIndex, appends and shows a new page, and gives that
     * page an adapter over lstType.
     */
    private void bindList(final List<MaterialClassE> lstType) {
        currentPageIndex++;
        View layView_FullDay = inflater.inflate(R.layout.basic_viewpager_service_get_type, null);
        viewList.add(layView_FullDay);
        ListView lsvType = layView_FullDay
                .findViewById(R.id.lsvType);
        listViewList.add(lsvType);
        // The pager adapter must know about the new page before setCurrentItem can move to it.
        servicePagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPageIndex);
        MaterialAdapter materialAdapter = new MaterialAdapter(this, lstType);
        listViewList.get(listViewList.size() - 1).setAdapter(materialAdapter);
        /**
         * 物料类名字
         */
        final TextView structureX = new TextView(this);
        lstStructure.add(structureX);
        // The previous last label turns blue and the new one is grey, so only the current level's
        // label is grey.
        if (lstStructure.size()>=2){
            lstStructure.get(lstStructure.size()-2).setTextColor(Color.parseColor("#0284C3"));
        }
        // The first label is fixed text. Deeper labels take the class name stored when their
        // parent row was tapped.
        structureX.setText(lstStructure.size()==1?"物料":ClassName);
        structureX.setTextColor(Color.parseColor("#CCCCCC"));
        structureX.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        structureX.setGravity(Gravity.CENTER_VERTICAL);
        // 图标设置
        structureX.setCompoundDrawablesWithIntrinsicBounds(R.drawable.equip_arrow, 0, 0, 0);
        structureX.setCompoundDrawablePadding(Utils.dp2px(this,10));
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(Utils.dp2px(this, 10),
                0, 0, 0);
        structureX.setLayoutParams(layoutParams);
        // The tag holds this label's level index, read back by the click handler.
        structureX.setTag(lstStructure.size()-1);
        structureX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops levels until this label is last. With four labels and a tap on index 1, cut
                // = 4 - 1 - 1 = 2, so onBack runs twice. Tapping the last label pops nothing.
                int index = (int)structureX.getTag();
                int cut = lstStructure.size()-index-1;
                for (int i=0;i<cut;i++){
                    onBack();
                }
            }
        });
        structure_lay.addView(structureX);
        // After 200 ms, scrolls the breadcrumb bar to its right end so the newly added label is in
        // view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationScroll.fullScroll(View.FOCUS_RIGHT);
            }
        }, 200);

    }

    /**
     * Pager adapter over the activity's viewList instance. Additions and removals made there show
     * up after notifyDataSetChanged.
     */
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
            // Each position maps directly to the view at the same index of the shared list.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on each
            // notifyDataSetChanged, so pages removed from the end of the list disappear.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Rows of one level. An ID of 0 marks a class row that shows ClassName and drills down; any
     * other ID is a material row with a checkbox.
     */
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final MaterialClassE t = getItem(position);
            final ViewHolder viewHolder;
            // The holder is stored with the layout id as tag key and read back the same way when a
            // row view is reused.
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_service_type, parent, false);
                viewHolder = new ViewHolder();
                convertView.setTag(
                        R.layout.basic_list_item_service_type,
                        viewHolder);
                viewHolder.txvFatherTpye = convertView
                        .findViewById(R.id.txvFatherTpye);
                viewHolder.lnlLeafTpye = convertView
                        .findViewById(R.id.lnlLeafTpye);
                viewHolder.ckbSel = convertView
                        .findViewById(R.id.ckbSel);
                viewHolder.txvLeafTpye = convertView
                        .findViewById(R.id.txvLeafTpye);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_service_type);
            }

            if (t.ID == 0) {
                viewHolder.txvFatherTpye.setVisibility(View.VISIBLE);
                viewHolder.lnlLeafTpye.setVisibility(View.GONE);
                viewHolder.txvFatherTpye.setText(t.ClassName);
            } else {
                viewHolder.txvFatherTpye.setVisibility(View.GONE);
                viewHolder.lnlLeafTpye.setVisibility(View.VISIBLE);
                viewHolder.txvLeafTpye.setText(t.MaterialName);
            }
            // Listeners are set on every call, because a reused row view still holds the listeners
            // of the item it showed before.
            viewHolder.txvFatherTpye.
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 下钻获取下层物料分类
                            runRunnable(t.MaterialClassID);
                            ClassName = t.ClassName;
                        }
                    });
            viewHolder.txvLeafTpye.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the material name checks the box, which goes through the same return
                    // path as checking it directly.
                    viewHolder.ckbSel.setChecked(true);
                }
            });
            viewHolder.ckbSel
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Only checking returns a result: the picker finishes at once with the
                            // material's ID and name.
                            if (isChecked) {
                                // 选择后直接返回
                                Intent intent = new Intent();
                                intent.putExtra("MaterialID", t.ID);
                                intent.putExtra("MaterialName", t.MaterialName);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
            return convertView;
        }

        private class ViewHolder {
            public TextView txvFatherTpye;
            public LinearLayout lnlLeafTpye;
            public CheckBox ckbSel;
            public TextView txvLeafTpye;

        }


    }

}
