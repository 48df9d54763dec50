/*
 * Shows a quality report screen with three sheet views (check, revise and review tasks) whose
 * rates and counts all come from one server request. The request is built from three fields: a
 * date id taken from the period popup menu, and a department id and level. Both department values
 * are 0 in "my quality" mode; in group mode they come from the department picker. A change of
 * period or department updates those fields and sends the request again, and onHttpSuccess spreads
 * the single reply across the three sheets. Each sheet's ranking action opens
 * HXQualitySheetRankActivity with the current fields and that sheet's type list.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheckSheetData;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.views.basic_views.HXQualitySheetView;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuDialog;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuObejct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HXQualitySheetActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the department picker's result from the
     * period menu's result.
     */
    private final int SELECT_DEPARTMENT = 10;
    private final int SELECT_TITLE_MENU = 11;
    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;
    private LinearLayout lnlTopOp;
    private TextView txvTopOp;
    private RadioGroup rgQuality;
    private RadioButton rbMyQuality;
    private RadioButton rbGroupQuality;
    private TextView txvDepartment;
    private HXQualitySheetView sheetCheck;
    private HXQualitySheetView sheetRevise;
    private HXQualitySheetView sheetReview;

    /**
     * Parameters of every report request; runRunnable reads them when it sends, so they must be
     * set before it is called.
     */
    private int dateID, departmentID, level;
    /**
     * Last department picked in group mode. It lets a return from "my quality" to the group tab
     * restore that department without reopening the picker, and it stays 0 until a department is
     * first picked.
     */
    private int groupTempDepartmentID,groupTempLevel;
    //我的品质为部门id和等级都为0
    private final int MY_QUALITY_DEPARTMENT_ID_OR_LEVEL = 0;
    //分属弹框菜单
    private List<CornersMenuObejct> lstTitleMenu = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hx_quality_sheet);

        // initView must run first: it fills lstTitleMenu and looks up the sheet views, which
        // initData then reads and updates.
        initView();
        initData();
    }

    private void initView() {
        lnlTopBack = findViewById(R.id.lnlTopBack);
        lnlTopOp = findViewById(R.id.lnlTopOp);
        txvTopTitle = findViewById(R.id.txvTopTitle);
        txvTopOp = findViewById(R.id.txvTopOp);

        //titleBar
        txvTopTitle.setText("品质报表");
        // Fills lstTitleMenu before initData selects an entry from it by index.
        initTitleMenu();

        rgQuality = findViewById(R.id.rgQuality);
        rbMyQuality = findViewById(R.id.rbMyQuality);
        rbGroupQuality = findViewById(R.id.rbGroupQuality);
        txvDepartment = findViewById(R.id.txvDepartment);

        sheetCheck = findViewById(R.id.sheetCheck);
        sheetRevise = findViewById(R.id.sheetRevise);
        sheetReview = findViewById(R.id.sheetReview);
        // Each type name carries "label,id"; the rank screen splits it on the comma and uses the
        // id as its type filter, so the order here must match the rate order in onHttpSuccess. The
        // info list runs parallel to the names, and its empty entry at index 2 matches the empty
        // count sent for that slot in onHttpSuccess.
        List<String> lstCheckTypeName = Arrays.asList("完成率,1", "发现率,2", "覆盖率,3", "超时率,4");
        List<String> lstCheckTypeInfo = Arrays.asList("完成数", "发现数", "", "超时数");
        initSheetData(sheetCheck, "检查任务", "查看排名", lstCheckTypeName, lstCheckTypeInfo, 1);
        List<String> lstReviseTypeName = Arrays.asList("完成率,5", "合格率,6", "超时率,7");
        List<String> lstReviseTypeInfo = Arrays.asList("完成数", "合格数", "超时数");
        initSheetData(sheetRevise, "整改任务", "查看排名", lstReviseTypeName, lstReviseTypeInfo, 1);
        List<String> lstReviewTypeName = Arrays.asList("完成率,8");
        List<String> lstReviewTypeInfo = Arrays.asList("完成数");
        initSheetData(sheetReview, "复核任务", "查看排名", lstReviewTypeName, lstReviewTypeInfo, 0);
    }

    /**
     * Selects index 1 of lstTitleMenu (titleId 2) and "my quality" mode, both with isChange false
     * so neither call sends a request, then sends exactly one request for the initial state.
     */
    private void initData() {
        //本月
        setTitleMenu(1, false);
        //我的品质
        setViewOnDepartmentChanged(MY_QUALITY_DEPARTMENT_ID_OR_LEVEL, MY_QUALITY_DEPARTMENT_ID_OR_LEVEL, false);

        runRunnable();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are attached in onResume, so they are set again on each resume; each
        // setOnClickListener call replaces the previous listener.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lnlTopOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu items reach CornersMenuDialog through a static setter before the dialog
                // starts; the chosen index comes back in onActivityResult with result code 1000.
                Intent intent = new Intent(HXQualitySheetActivity.this, CornersMenuDialog.class);
                intent.putExtra("isShowSplitLine", false);
                intent.putExtra("isClearRightSpace", false);
                intent.putExtra("trianglePosition", 1);
                intent.putExtra("exitAnim", R.anim.basic_push_top_out);
                CornersMenuDialog.setMenuListItems(lstTitleMenu);
                startActivityForResult(intent, SELECT_TITLE_MENU);
            }
        });

        rbMyQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads only when leaving group mode; a click while already in "my quality"
                // sends nothing.
                if (departmentID != MY_QUALITY_DEPARTMENT_ID_OR_LEVEL) {
                    setViewOnDepartmentChanged(MY_QUALITY_DEPARTMENT_ID_OR_LEVEL, MY_QUALITY_DEPARTMENT_ID_OR_LEVEL, true);
                }
            }
        });
        rbGroupQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //多判断一步是如果已经选中了部门就不再点击
                if (departmentID == MY_QUALITY_DEPARTMENT_ID_OR_LEVEL) {
                    // The group tab acts only when leaving "my quality". It reuses the remembered
                    // department if one was picked before, otherwise it opens the picker, whose
                    // cancel is handled in onActivityResult.
                    if(groupTempDepartmentID > 0){
                        setViewOnDepartmentChanged(groupTempDepartmentID,groupTempLevel, true);
                    }else{
                        Intent intent = new Intent(HXQualitySheetActivity.this, DepartmentSelectActivity.class);
                        intent.putExtra("IsGetArea", true);
                        startActivityForResult(intent, SELECT_DEPARTMENT);
                    }
                }
            }
        });
        txvDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The department label always opens the picker, so the group department can be
                // changed while staying in group mode.
                Intent intent = new Intent(HXQualitySheetActivity.this, DepartmentSelectActivity.class);
                intent.putExtra("IsGetArea", true);
                startActivityForResult(intent, SELECT_DEPARTMENT);
            }
        });
    }

    /**
     * Shows the loading message, then builds the request from dateID, departmentID and level; the
     * reply arrives in onHttpSuccess.
     */
    private void runRunnable() {
        showLoadingMessage();

        BaseRequestBean<HX_B_QualityCheckSheetData> request = new BaseRequestBean<>();
        request.t = new HX_B_QualityCheckSheetData();
        request.Data = request.t.getHXQualitySheetData(dateID, departmentID,level);
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String appCode) {
        super.onHttpSuccess(response, appCode);

        // "6160" identifies this screen's report reply; other codes get only the base class
        // handling.
        if (appCode.equals("6160")) {
            HX_B_QualityCheckSheetData data = (HX_B_QualityCheckSheetData) response.record;
            if (data != null) {
                // Each rate list follows the order of the matching type name list from initView.
                // Each count list has the same length, so updateSheetData can read both lists at
                // one index. A null record leaves the sheets unchanged.
                updateSheetData(sheetCheck, Arrays.asList(data.CheckFinishRate, data.CheckProblemRate, data.CheckOverRate, data.CheckDelayRate),
                        Arrays.asList(data.CheckFinishCount + "", data.CheckProblemCount + "", "", data.CheckDelayCount + ""));
                updateSheetData(sheetRevise, Arrays.asList(data.ReviseFinishRate, data.RevisePassRate, data.ReviseDelayRate),
                        Arrays.asList(data.ReviseFinishCount + "", data.RevisePassCount + "", data.ReviseDelayCount + ""));
                updateSheetData(sheetReview, Arrays.asList(data.ReviewFinishRate),
                        Arrays.asList(data.ReviewFinishCount + ""));
            }
        }
    }

    private void initTitleMenu() {

        CornersMenuObejct menuItem = new CornersMenuObejct();
        menuItem.titleId = 1;
        menuItem.title = "本周";
        lstTitleMenu.add(menuItem);

        menuItem = new CornersMenuObejct();
        menuItem.titleId = 2;
        menuItem.title = "本月";
        lstTitleMenu.add(menuItem);

        menuItem = new CornersMenuObejct();
        menuItem.titleId = 3;
        menuItem.title = "本季度";
        lstTitleMenu.add(menuItem);

        menuItem = new CornersMenuObejct();
        menuItem.titleId = 4;
        menuItem.title = "本年度";
        lstTitleMenu.add(menuItem);
    }

    /**
     * Selects the period by list index, not by titleId: index 1 shows "本月" and sets dateID to 2.
     * It returns early when that item is already selected, so picking the current period again
     * sends no request.
     */
    private void setTitleMenu(int position, boolean isChange) {
        if (lstTitleMenu.get(position).isSelect) {
            return;
        }
        txvTopOp.setText(lstTitleMenu.get(position).title);
        for (int i = 0; i < lstTitleMenu.size(); i++) {
            lstTitleMenu.get(i).isSelect = i == position;
        }
        this.dateID = lstTitleMenu.get(position).titleId;
        if (isChange) {
            runRunnable();
        }
    }

    /**
     * Gives a sheet its labels and, for each type name, a 0 rate and an empty value, so the view
     * has a slot for every type before any data arrives.
     */
    private void initSheetData(final HXQualitySheetView view, String title, String actionName, List<String> lstTypeName, List<String> lstTypeInfo, int position) {
        HXQualitySheetView.DataE data = view.new DataE();
        data.title = title;
        data.actionName = actionName;
        data.lstTypeName = lstTypeName;
        data.lstTypeInfo = lstTypeInfo;
        data.lstRate = new ArrayList<>();
        data.lstTypeValue = new ArrayList<>();
        for (int i = 0; i < data.lstTypeName.size(); i++) {
            data.lstRate.add((float) 0);
            data.lstTypeValue.add("");
        }
        view.setData(data, position);

        // The click handler reads departmentID, level, dateID and the label texts when clicked,
        // not when registered, so the rank screen gets the current selection. TypeIndex is the
        // sheet's current position, which the rank screen uses as an index into the TypeNameGroup
        // it receives.
        view.setOnActionClickListener(new HXQualitySheetView.OnActionClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(HXQualitySheetActivity.this, HXQualitySheetRankActivity.class);
                intent.putExtra("DepartmentID", departmentID);
                intent.putExtra("Level", level);
                intent.putExtra("DepartmentNamePath", txvDepartment.getText().toString().trim());
                intent.putExtra("DateID", dateID);
                intent.putExtra("DateName", txvTopOp.getText().toString().trim());
                intent.putExtra("TypeIndex", view.getCurrentPosition());
                intent.putExtra("TypeNameGroup",view.getLstTypeName().toArray(new String[0]));
                startActivity(intent);
            }
        });
    }

    /**
     * Copies both lists into new ArrayLists for setProgress. The loop runs over lstRate's length,
     * so lstTypeValue needs at least as many entries.
     */
    private void updateSheetData(HXQualitySheetView view, List<Float> lstRate, List<String> lstTypeValue) {
        ArrayList<Float> lstCheckRate = new ArrayList<>();
        ArrayList<String> lstCheckTypeValue = new ArrayList<>();
        for (int i = 0; i < lstRate.size(); i++) {
            lstCheckRate.add(lstRate.get(i));
            lstCheckTypeValue.add(lstTypeValue.get(i));
        }
        view.setProgress(lstCheckRate, lstCheckTypeValue);
    }

    /**
     * A department id of 0 means "my quality": the ranking buttons and the department label show
     * only for a nonzero id. isChange false lets initData set the mode without sending a request.
     */
    private void setViewOnDepartmentChanged(int departmentID, int level, boolean isChange) {
        this.departmentID = departmentID;
        this.level = level;
        boolean isShowAction = this.departmentID != 0;
        sheetCheck.setShowActionButton(isShowAction);
        sheetRevise.setShowActionButton(isShowAction);
        sheetReview.setShowActionButton(isShowAction);
        txvDepartment.setVisibility(isShowAction ? View.VISIBLE : View.GONE);
        if (isChange) {
            runRunnable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_DEPARTMENT) {
            if (resultCode == RESULT_OK) {
                // The picker returns DepartmentID as a string, which is converted with
                // PublicFunction.stringToInt and 0 as its second argument, while Level comes as an
                // int extra. The request is sent before the group fields are saved, but both hold
                // the same values.
                int tempDepartmentID = PublicFunction.stringToInt(data.getStringExtra("DepartmentID"),0);
                int tempLevel = data.getIntExtra("Level", 0);
                setViewOnDepartmentChanged(tempDepartmentID,tempLevel, true);
                groupTempDepartmentID = tempDepartmentID;
                groupTempLevel = tempLevel;
                txvDepartment.setText(data.getStringExtra("DepartmentNamePath"));
            } else {
                // On cancel, the clicked radio button stays checked even though the mode did not
                // change, so the check is moved back to the button that matches departmentID.
                if (departmentID == MY_QUALITY_DEPARTMENT_ID_OR_LEVEL) {
                    rbMyQuality.setChecked(true);
                } else {
                    rbGroupQuality.setChecked(true);
                }
            }
        }else if(requestCode == SELECT_TITLE_MENU){
            if(resultCode == 1000){
                // The dialog reports a list index under "clickPostion", which setTitleMenu maps to
                // a titleId; isChange true reloads only when the period differs.
                setTitleMenu(data.getIntExtra("clickPostion", 0),true);
            }
        }
    }
}
