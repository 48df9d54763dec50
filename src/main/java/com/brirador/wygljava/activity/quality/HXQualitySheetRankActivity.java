/*
 * Shows a Top-10 ranking of departments for one quality type, period and department scope passed
 * in by HXQualitySheetActivity. Intent extras supply the department id, level and name path, the
 * date id and name, and a list of "label,id" type names with the index of the preselected type.
 * The department picker and a type dropdown change the scope or type and send the request again.
 * Each "6161" reply replaces the list adapter, and an empty label shows when no records come back.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheckSheetRank;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuDialogPop;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuObejct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.text.StrBuilder;

public class HXQualitySheetRankActivity extends BaseActivity {

    /**
     * Request code that onActivityResult uses to recognise the department picker's result.
     */
    private final int SELECT_DEPARTMENT = 10;
    private HomeTitleBar titleBar;
    private TextView txvDepartment;
    private TextView txvTitle;
    private TextView txvType;
    private ListView lsvTop;
    private TextView txvEmptyData;

    /**
     * Request parameters read by runRunnable when it sends; typeID is the id part of the selected
     * type name.
     */
    private int departmentID,level,dateID,typeID;
    private List<CornersMenuObejct> lstTypeMenu = new ArrayList<>();
    private CornersMenuDialogPop popMenu;
    private RankAdapter adpRank;
    /**
     * Entries in "label,id" form from the intent's TypeNameGroup; typeIndex indexes into this list
     * and into lstTypeMenu, which is built in the same order.
     */
    private List<String> typeNameGroup = new ArrayList<>();
    private int typeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hx_quality_sheet_rank);

        initView();
        initData();
    }

    private void initView() {

        titleBar = findViewById(R.id.titleBar);
        //titleBar
        titleBar.setCenterTitle("排行榜");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        txvDepartment = findViewById(R.id.txvDepartment);
        txvTitle = findViewById(R.id.txvTitle);
        txvType = findViewById(R.id.txvType);
        lsvTop = findViewById(R.id.lsvTop);
        txvEmptyData = findViewById(R.id.txvEmptyData);
    }

    /**
     * The setters are called with isChange false so that a single request is sent at the end,
     * after department, date and type are all set.
     */
    private void initData() {
        Intent intent = getIntent();
        //部门及部门level
        selectDepartment(intent.getIntExtra("DepartmentID",0),
                intent.getIntExtra("Level",0),
                intent.getStringExtra("DepartmentNamePath"),
                false);
        //时间
        dateID = intent.getIntExtra("DateID", 0);
        txvTitle.setText(intent.getStringExtra("DateName") + "排名Top10");
        //下拉框
        typeNameGroup = Arrays.asList(intent.getStringArrayExtra("TypeNameGroup"));
        typeIndex = intent.getIntExtra("TypeIndex",0);
        // initTypeMenu must run before selectTypeMenu, which indexes into the list it builds.
        initTypeMenu();
        selectTypeMenu(typeIndex, false);

        runRunnable();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are set in onResume and replaced on each resume; popMenu already exists here
        // because initData ran in onCreate.
        txvDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HXQualitySheetRankActivity.this, DepartmentSelectActivity.class);
                intent.putExtra("IsGetArea", true);
                startActivityForResult(intent, SELECT_DEPARTMENT);
            }
        });

        txvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popMenu.showAsDropDown(txvType);
            }
        });
    }

    private void runRunnable() {
        showLoadingMessage();

        BaseRequestBean<HX_B_QualityCheckSheetRank> request = new BaseRequestBean<>();
        request.t = new HX_B_QualityCheckSheetRank();
        request.Data = request.t.getHXQualitySheetRank(dateID,departmentID,level,typeID);
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String appCode) {
        super.onHttpSuccess(response, appCode);

        // A null record list is replaced with an empty one so the adapter can still be built and
        // the empty-data label shown; each reply gets a fresh adapter.
        if (appCode.equals("6161")) {
            List<HX_B_QualityCheckSheetRank> lst = response.records;
            if (lst == null) {
                lst = new ArrayList<>();
            }
            adpRank = new RankAdapter(this, lst);
            lsvTop.setAdapter(adpRank);
            txvEmptyData.setVisibility(lst.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * type名称
     */
    private void initTypeMenu(){
        // Each entry is split on the comma: "完成率,1" gives the title "完成率" and titleId 1. An entry
        // without a comma has no second part to read.
        for(String typeName : typeNameGroup){
            CornersMenuObejct menuObejct = new CornersMenuObejct();
            String[] typeNameNId = typeName.split(",");
            menuObejct.title = typeNameNId[0];
            menuObejct.titleId = PublicFunction.stringToInt(typeNameNId[1],0);
            lstTypeMenu.add(menuObejct);
        }
        popMenu = new CornersMenuDialogPop(this, lstTypeMenu, new CornersMenuDialogPop.DropDownMenuPopListener() {

            @Override
            public void sendClickListenerByPosition(int position) {
                // A dropdown pick reloads only when the type differs, because selectTypeMenu
                // returns early for the item already selected.
                selectTypeMenu(position, true);
            }
        });
    }
    /**
     * Returns before any change when the item is already selected. Otherwise it shows the item's
     * title, moves the selection flag to it and sets typeID from its titleId.
     */
    private void selectTypeMenu(int position, boolean isChange) {
        if (lstTypeMenu.get(position).isSelect) {
            return;
        }
        txvType.setText(lstTypeMenu.get(position).title);
        for (int i = 0; i < lstTypeMenu.size(); i++) {
            lstTypeMenu.get(i).isSelect = i == position;
        }
        this.typeID = lstTypeMenu.get(position).titleId;
        if (isChange) {
            runRunnable();
        }
    }

    /**
     * Saves the scope and shows the path with grey separators; isChange false lets initData set it
     * without sending a request.
     */
    private void selectDepartment(int departmentID, int level, String departmentNamePath, boolean isChange) {
        this.departmentID = departmentID;
        this.level = level;
        txvDepartment.setText(getDepartmentPathCustomStr(departmentNamePath));
        if(isChange){
            runRunnable();
        }
    }

    /**
     * 用静态样式替换cascadeName的样式
     */
    private Spanned getDepartmentPathCustomStr(String departmentPath) {
        // Splits the path on " > " and rejoins it with each separator wrapped in a grey font tag,
        // then renders it with Html.fromHtml. For example, "A > B" becomes "A<font
        // color='#666666'> > </font>B". A path without separators is shown as is.
        StrBuilder strBuilder = new StrBuilder();
        String[] lstCascadeName = departmentPath.split(" > ");
        for (int i = 0; i < lstCascadeName.length; i++) {
            if (i < lstCascadeName.length - 1) {
                strBuilder.append(lstCascadeName[i]);
                strBuilder.append("<font color='#666666'>").append(" > ").append("</font>");
            } else {
                strBuilder.append(lstCascadeName[i]);
            }
        }
        return Html.fromHtml(strBuilder.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_DEPARTMENT) {
            if (resultCode == RESULT_OK) {
                if (resultCode == RESULT_OK) {
                    // The picker returns DepartmentID as a string, which is converted by
                    // PublicFunction.stringToInt with 0 as its second argument; Level comes as an
                    // int extra.
                    selectDepartment(PublicFunction.stringToInt(data.getStringExtra("DepartmentID"),0),
                                        data.getIntExtra("Level", 0),
                            data.getStringExtra("DepartmentNamePath"),
                            true);
                }
            }
        }
    }

    /**
     * List adapter for the ranking rows; it keeps the same list it passes to ArrayAdapter so
     * getView can find the last row from its size.
     */
    public class RankAdapter extends ArrayAdapter<HX_B_QualityCheckSheetRank> {

        private LayoutInflater INFLATER;
        private List<HX_B_QualityCheckSheetRank> lst;
        private Context context;

        public RankAdapter(Context context, List<HX_B_QualityCheckSheetRank> projects) {
            super(context, 0, projects);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.lst = projects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            final HX_B_QualityCheckSheetRank entity = this.getItem(position);

            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_hx_quality_sheet_rank, parent, false);
                holder = new ViewHolder();
                // The holder is stored with the row layout's resource id as the tag key, and a
                // reused row reads it back with the same key.
                convertView.setTag(R.layout.basic_list_item_hx_quality_sheet_rank, holder);

                holder.txvRank = convertView.findViewById(R.id.txvRank);
                holder.txvDepartmentName = convertView.findViewById(R.id.txvDepartmentName);
                holder.txvValue = convertView.findViewById(R.id.txvValue);
                holder.viewDivider = convertView.findViewById(R.id.viewDivider);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_hx_quality_sheet_rank);
            }

            // Ranks are 1-based and padded to two digits: position 0 shows "01" and position 9
            // shows "10". The first three rows get orange text and the others grey.
            String rankStr = (position + 1) + "";
            rankStr = rankStr.length() == 1 ? "0" + rankStr : rankStr;
            holder.txvRank.setText(rankStr);
            if (position < 3) {
                holder.txvRank.setTextColor(Color.parseColor("#ff8400"));
            } else {
                holder.txvRank.setTextColor(Color.parseColor("#999999"));
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.viewDivider.getLayoutParams();
            // Every row's divider is indented 12dp except the last row's, which runs full width.
            // The margin is set again each time because rows are reused.
            if (position < lst.size() - 1) {
                params.leftMargin = Utils.dp2px(context, 12);
            } else {
                params.leftMargin = Utils.dp2px(context, 0);
            }
            holder.viewDivider.setLayoutParams(params);

            holder.txvDepartmentName.setText(entity.DepartmentName);
            // Rate is multiplied by 100 and passed to Utils.getRound with 0 as its second
            // argument, then "%" is appended.
            holder.txvValue.setText(Utils.getRound(entity.Rate*100, 0) + "%");

            return convertView;
        }

        private class ViewHolder {
            public TextView txvRank, txvDepartmentName, txvValue;
            public View viewDivider;
        }
    }
}
