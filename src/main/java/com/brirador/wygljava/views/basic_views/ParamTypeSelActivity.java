/*
 * Shows a pull-to-refresh list of parameter options and returns the chosen ones to the caller with
 * result code 1000, as the extras ParamValue and ParamValueName. Options come from the
 * EXTRA_PARAM_TYPE_DATA extra, or from runRunnable. runRunnable reads the local store, or a
 * built-in list for ids starting with "-", and falls back to a network request picked by appCode.
 * The response comes back through onHttpSuccess, which turns each kind of record into B_ParamType
 * rows in menuListItems, the same list the adapter shows. In single-choice mode a tap returns at
 * once. In multi-choice mode taps build the parallel ParamValue and ParamValueName lists until the
 * title bar's right button sends them.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.ListTitleSelAdapter;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.bean.remind.B_Precinct;
import com.brirador.wygljava.agent.data.bean.saleAndControl.BHouse;
import com.brirador.wygljava.agent.data.bean.saleAndControl.BHouseArea;
import com.brirador.wygljava.agent.data.bean.saleAndControl.BHousePattern;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.BusinessFlagTypeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ParamTypeSelActivity extends BaseActivity {

    private String TAG = "ParamTypeSelActivity";
    /**
     * Extra 传递参数时: 参数类型数据列表
     */
    public static final String EXTRA_PARAM_TYPE_DATA = "extra_param_type_data";

    /**
     * Holds the launching intent, which is also used as the result intent, so the result extras
     * are added to it before setResult.
     */
    private Intent intent;

    /**
     * Exit animation resource; 0 keeps the default transition in finish.
     */
    private int exitAnim = 0;

    private PullToRefreshListView param_type_selector_list;

    private String title = "";
    /**
     * The caller's current choice. Single mode matches it whole against item names; multi mode
     * splits it on commas.
     */
    private String oldDetail = "";

    /**
     * When this is supplied, initData loads nothing at start and the list shows these items; a
     * pull-to-refresh still reloads through runRunnable.
     */
    private List<B_ParamType> mParamTypeList;

    //默认设置为单选
    private boolean isRadio = true;
    //数据字典id
    private String ParamTypeID = "0";
    //接口名
    private String appCode = "14";

    /**
     * The adapter holds this exact list instance, so it is only changed in place (clear, add,
     * addAll) and then followed by notifyDataSetChanged.
     */
    private List<B_ParamType> menuListItems;
    //已选择的参数值列表
    private List<String> ParamValue;
    /**
     * Kept parallel to ParamValue: index i of both lists belongs to the same selected item, so
     * every add or remove touches both.
     */
    private List<String> ParamValueName;
    private ListTitleSelAdapter menuListAdapter;


    private int Type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.basic_param_type_whit_refresh);

        intent = getIntent();
        mParamTypeList = null;
        //页面传递过来的参数列表
        if (intent.hasExtra(EXTRA_PARAM_TYPE_DATA)) {
            mParamTypeList = (List<B_ParamType>) intent.getSerializableExtra(EXTRA_PARAM_TYPE_DATA);
        }

        if (intent.hasExtra("exitAnim")) {
            exitAnim = intent.getIntExtra("exitAnim", 0);
        }

        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }

        if (intent.hasExtra("oldDetail")) {
            oldDetail = intent.getStringExtra("oldDetail");
        }

        if (intent.hasExtra("isRadio")) {
            isRadio = intent.getBooleanExtra("isRadio", true);
        }

        if (intent.hasExtra("ParamTypeID")) {
            ParamTypeID = intent.getStringExtra("ParamTypeID");
        }

        if (intent.hasExtra("appCode")) {
            appCode = intent.getStringExtra("appCode");
        }

        Log.d(TAG,"ParamTypeSelActivity中重要参数ParamTypeID==="+ParamTypeID+"&appCode==="+appCode);
        // initView must run first, because runRunnable uses menuListItems, the adapter and the
        // list view it creates.
        initView();
        initData();

    }

    private void initView() {
        menuListItems = new ArrayList<>();

        if (mParamTypeList != null) {
            menuListItems.addAll(mParamTypeList);
        }

        ParamValue = new ArrayList<>();
        ParamValueName = new ArrayList<>();

        mTitleBar = (HomeTitleBar) findViewById(R.id.param_type_selelctor_title);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle(title);

        param_type_selector_list = (PullToRefreshListView) findViewById(R.id.param_type_selector_list);
        param_type_selector_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads without the loading dialog.
                runRunnable(false);
            }
        });

        WeakReference<Context> contextRef = new WeakReference<>((Context) this);
        menuListAdapter = new ListTitleSelAdapter(contextRef.get(), menuListItems, null);
        param_type_selector_list.setAdapter(menuListAdapter);
    }

    private void initData() {

        if (mParamTypeList == null) {
            runRunnable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The click listener is installed on every resume, and isRadio picks between returning at
        // once and toggling a selection.
        if(isRadio){
            param_type_selector_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //点击后将参数值传递给上一个页面
                    intent.putExtra("ParamValue", "" + menuListItems.get(position - 1).ParamValue);
                    // For appCode "6", ParamFlagName holds the AncestorName set in onHttpSuccess,
                    // so that name is returned instead of ParamValueName.
                    if (appCode.equals("6")){
                        intent.putExtra("ParamValueName", "" + menuListItems.get(position - 1).ParamFlagName);
                    }else {
                        intent.putExtra("ParamValueName", "" + menuListItems.get(position - 1).ParamValueName);
                    }

                    setResult(1000, intent);
                    finish();
                }
            });
        }else{
            param_type_selector_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions are offset by one for the list's header row: tapping the first
                    // option gives position 1 and item 0. A value already selected is unselected
                    // and removed from both parallel lists; otherwise it is marked and appended to
                    // both.
                    if(ParamValue.contains(menuListItems.get(position - 1).ParamValue)){
                        menuListItems.get(position - 1).isSelect = false;

                        String clickParamValue = menuListItems.get(position - 1).ParamValue;

                        for(int i=0;i<ParamValue.size();i++){
                            if(clickParamValue.equals(ParamValue.get(i))){
                                ParamValue.remove(i);
                                ParamValueName.remove(i);
                            }
                        }
                    }else{
                        menuListItems.get(position - 1).isSelect = true;
                        ParamValue.add(menuListItems.get(position - 1).ParamValue);
                        ParamValueName.add(menuListItems.get(position - 1).ParamValueName);
                    }

                    menuListAdapter.notifyDataSetChanged();
                }
            });
        }

        if(!isRadio){
            mTitleBar.setRightBtnVisibleBC(View.VISIBLE);
            // Joins the selection in tap order. For example, values ["3","7"] with names ["A","B"]
            // give ParamValue ",3,7," and ParamValueName "A,B". With nothing selected they give
            // ",," and "".
            mTitleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
                @Override
                public void onAction() {
                    String paramValue = "";
                    String paramValueName = "";
                    for(int i=0;i<ParamValue.size();i++){
                        if(paramValue.length() == 0){
                            paramValue = ParamValue.get(i);
                        }else{
                            paramValue = paramValue + "," + ParamValue.get(i);
                        }

                        if(paramValueName.length() == 0){
                            paramValueName = ParamValueName.get(i);
                        }else{
                            paramValueName = paramValueName + "," + ParamValueName.get(i);
                        }
                    }

                    //点击后将参数值传递给上一个页面
                    intent.putExtra("ParamValue", "," + paramValue + ",");
                    intent.putExtra("ParamValueName", paramValueName);

                    setResult(1000, intent);
                    finish();
                }
            });
        }
    }

    /**
     * 访问接口
     */
    private void runRunnable(boolean showLoading) {

        // An empty id loads nothing: the list keeps its items and only the refresh indicator is
        // stopped.
        if(ParamTypeID.length()==0){
            Log.d(TAG,"runRunnable 数据字典id为0");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    param_type_selector_list.onRefreshComplete();
                }
            }, 500);
            return;
        }
        //到本地数据去查询类型是否存在
        if (!ParamTypeID.startsWith("-")) {
            // Ids without a leading "-" are looked up in the LocalStoreSingleton cache. Ids with a
            // "-" come from B_ParamType's built-in list. Both paths clear first, so a refresh
            // replaces the rows instead of adding to them.
            menuListItems.clear();
            menuListItems.addAll(LocalStoreSingleton.getInstance().getParamTypeFromNative(ParamTypeID, null, false));
        }else{
            menuListItems.clear();
            menuListItems.addAll(B_ParamType.getNativeParamTypeList(ParamTypeID));
        }

        // The network is used only when the local lookup found nothing. Each branch pairs a
        // receiver bean (bean.t) with its request data, and the reply arrives in onHttpSuccess
        // under the same appCode. An appCode not listed here sends no request.
        if (menuListItems.size() == 0) {
            if (showLoading) {

                showLoadingMessage();
            }

            //从网络获取数据
            if (appCode.equals("14")) {

                BaseRequestBean bean = new BaseRequestBean();
                B_ParamType receiver = new B_ParamType();
                bean.t = receiver;
                bean.Data = receiver.getReqData(ParamTypeID);

                mHttpTask.doRequest(bean);
            //其他接口
            }else if (appCode.equals("SYS_getSystemParamValueByTypeIdNoCache")){

                BaseRequestBean bean = new BaseRequestBean();
                B_ParamType receiver = new B_ParamType();
                bean.t = receiver;
                bean.Data = receiver.getReqDataV9(appCode,ParamTypeID);

                mHttpTask.doRequest(bean);
            }else if (appCode.equals("9904")){

                BaseRequestBean bean = new BaseRequestBean();
                B_ParamType receiver = new B_ParamType();
                bean.t = receiver;
                bean.Data = receiver.getReqDataV8(appCode,ParamTypeID);

                mHttpTask.doRequest(bean);
            }else if (appCode.equals("4007")){

                BaseRequestBean bean = new BaseRequestBean();
                B_Precinct receiver = new B_Precinct();
                bean.t = receiver;
                // This branch ignores ParamTypeID and always asks with the fixed argument "1".
                bean.Data = receiver.getPrecinctReqData("1");

                mHttpTask.doRequest(bean);
            }else if (appCode.equals("12045")){

                BaseRequestBean bean = new BaseRequestBean();
                BHousePattern receiver = new BHousePattern();
                bean.t = receiver;
                bean.Data = receiver.getReqData(ParamTypeID);

                mHttpTask.doRequest(bean);
            }else if (appCode.equals("12046")){

                BaseRequestBean bean = new BaseRequestBean();
                BHouseArea receiver = new BHouseArea();
                bean.t = receiver;
                bean.Data = receiver.getReqData(ParamTypeID);

                mHttpTask.doRequest(bean);
            }else if (appCode.equals("6")){

                BaseRequestBean bean = new BaseRequestBean();
                BHouse receiver = new BHouse();
                bean.t = receiver;
                bean.Data = receiver.getReqData(ParamTypeID,2);

                mHttpTask.doRequest(bean);
            }else if (appCode.equals("6000100")){
                //获取业务类型 场景
                BaseRequestBean bean = new BaseRequestBean();
                BWarehouseAbout receiver = new BWarehouseAbout();
                bean.t = receiver;
                bean.Data = receiver.getBusinessType(ParamTypeID);

                mHttpTask.doRequest(bean);
            }else if (appCode.equals("6000105")){
                //获取业务类型 类型
                BaseRequestBean bean = new BaseRequestBean();
                BWarehouseAbout receiver = new BWarehouseAbout();
                bean.t = receiver;
                // This request takes no id.
                bean.Data = receiver.getTypeForWhat();

                mHttpTask.doRequest(bean);
            }
        } else {
            //标记上一个页面已经选中的项
            if(isRadio){//单选
                // Only the first item whose name equals oldDetail is marked.
                if (oldDetail.length() > 0) {
                    for (int i = 0; i < menuListItems.size(); i++) {
                        if (oldDetail.equals(menuListItems.get(i).ParamValueName)) {
                            menuListItems.get(i).isSelect = true;
                            break;
                        }

                    }
                }
            }else{//多选
                // The first load seeds the selection from oldDetail. "A,B" marks the items named A
                // and B and adds their values and names to both lists. An empty oldDetail splits
                // to one empty token, which matches only items with an empty name. Later loads
                // re-mark items by the values already in ParamValue, so choices made on this
                // screen survive a refresh.
                if(ParamValue.size() == 0){
                    String[] temp = oldDetail.split(",");

                    for (int i = 0; i < menuListItems.size(); i++) {
                        String name = menuListItems.get(i).ParamValueName;

                        for(int j=0;j<temp.length;j++){
                            if (name.equals(temp[j])) {
                                menuListItems.get(i).isSelect = true;

                                ParamValue.add(menuListItems.get(i).ParamValue);
                                ParamValueName.add(menuListItems.get(i).ParamValueName);
                            }
                        }
                    }
                }else{
                    for (int i = 0; i < menuListItems.size(); i++) {
                        String value = menuListItems.get(i).ParamValue;

                        for(int j=0;j<ParamValue.size();j++){
                            if (value.equals(ParamValue.get(j))) {
                                menuListItems.get(i).isSelect = true;
                            }
                        }
                    }
                }
            }

            if (param_type_selector_list != null) {
                // The refresh indicator is stopped half a second later, matching onHttpFinish.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        param_type_selector_list.onRefreshComplete();
                    }
                }, 500);
            }
        }
        // Reached on every path except the empty-id early return, so the adapter also sees the
        // cleared or newly loaded rows.
        menuListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        Log.d(TAG,"responseData="+responseData);
        // A "-1" code together with that empty-data message leaves the list unchanged.
        if (responseData.NWRespCode.equals("-1") && responseData.NWErrMsg.equals("数据为空")) return;

        // The three dictionary interfaces first write their records to the local store and then
        // read back by ParamTypeID. The rows shown therefore come from the cache, just as on the
        // local path, and the next runRunnable finds them without a request. addAll appends to a
        // list that runRunnable left empty before it sent the request.
        if (appCode.equals("14") ||appCode.equals("SYS_getSystemParamValueByTypeIdNoCache")||appCode.equals("9904")) {

            List<B_ParamType> records = responseData.records;

            LocalStoreSingleton.getInstance().storeParamTypeToNative(records);
            menuListItems.addAll(LocalStoreSingleton.getInstance().getParamTypeFromNative(ParamTypeID, null, false));

            // If nothing is stored under this id, the method returns before notifying the adapter.
            if (menuListItems.size() == 0) return;
            //标记上一个页面已经选中的项
            if(isRadio){//单选
                if (oldDetail.length() > 0) {
                    for (int i = 0; i < menuListItems.size(); i++) {
                        if (oldDetail.equals(menuListItems.get(i).ParamValueName)) {
                            menuListItems.get(i).isSelect = true;
                            break;
                        }

                    }
                }
            }else{//多选
                if(ParamValue.size() == 0){
                    String[] temp = oldDetail.split(",");

                    for (int i = 0; i < menuListItems.size(); i++) {
                        String name = menuListItems.get(i).ParamValueName;

                        for(int j=0;j<temp.length;j++){
                            if (name.equals(temp[j])) {
                                menuListItems.get(i).isSelect = true;

                                ParamValue.add(menuListItems.get(i).ParamValue);
                                ParamValueName.add(menuListItems.get(i).ParamValueName);
                            }
                        }
                    }
                }else{
                    for (int i = 0; i < menuListItems.size(); i++) {
                        String value = menuListItems.get(i).ParamValue;

                        for(int j=0;j<ParamValue.size();j++){
                            if (value.equals(ParamValue.get(j))) {
                                menuListItems.get(i).isSelect = true;
                            }
                        }
                    }
                }
            }
        }else if (appCode.equals("4007")){//楼盘信息
            // Maps HouseID and HouseName onto ParamValue and ParamValueName. Marking here uses the
            // single-match rule in both modes and does not seed ParamValue.
            List<B_Precinct> records = responseData.records;

            for(int i=0;i<records.size();i++){
                B_Precinct temp = records.get(i);

                B_ParamType receiver = new B_ParamType();
                receiver.ParamValue = ""+temp.HouseID;
                receiver.ParamValueName = ""+temp.HouseName;

                menuListItems.add(receiver);
            }

            //标记上一个页面已经选中的项
            if (oldDetail.length() > 0) {
                for (int i = 0; i < menuListItems.size(); i++) {

                    if (oldDetail.equals(menuListItems.get(i).ParamValueName)) {
                        menuListItems.get(i).isSelect = true;
                        break;
                    }

                }
            }

        }else if (appCode.equals("12045")){//获取房屋户型
            List<BHousePattern> records = responseData.records;

            for(int i=0;i<records.size();i++){
                BHousePattern temp = records.get(i);

                B_ParamType receiver = new B_ParamType();
                receiver.ParamValue = ""+temp.PatternID;
                receiver.ParamValueName = ""+temp.PatternName;

                menuListItems.add(receiver);
            }

            //标记上一个页面已经选中的项
            if (oldDetail.length() > 0) {
                for (int i = 0; i < menuListItems.size(); i++) {

                    if (oldDetail.equals(menuListItems.get(i).ParamValueName)) {
                        menuListItems.get(i).isSelect = true;
                        break;
                    }

                }
            }

        }else if (appCode.equals("12046")){//房屋面积段
            List<BHouseArea> records = responseData.records;

            for(int i=0;i<records.size();i++){
                BHouseArea temp = records.get(i);

                B_ParamType receiver = new B_ParamType();
                receiver.ParamValue = ""+temp.ID;
                receiver.ParamValueName = ""+temp.Name;

                menuListItems.add(receiver);
            }

            //标记上一个页面已经选中的项
            if (oldDetail.length() > 0) {
                for (int i = 0; i < menuListItems.size(); i++) {

                    if (oldDetail.equals(menuListItems.get(i).ParamValueName)) {
                        menuListItems.get(i).isSelect = true;
                        break;
                    }

                }
            }

        }else if (appCode.equals("6")){//楼盘房屋信息
            // AncestorName goes into ParamFlagName, and oldDetail is matched against it. This
            // agrees with the single-choice tap, which returns ParamFlagName for appCode "6".
            List<BHouse> records = responseData.records;

            for(int i=0;i<records.size();i++){
                BHouse temp = records.get(i);

                B_ParamType receiver = new B_ParamType();
                receiver.ParamValue = ""+temp.HouseID;
                receiver.ParamValueName = ""+temp.HouseName;
                receiver.ParamFlagName = "" + temp.AncestorName;

                menuListItems.add(receiver);
            }

            //标记上一个页面已经选中的项
            if (oldDetail.length() > 0) {
                for (int i = 0; i < menuListItems.size(); i++) {

                    if (oldDetail.equals(menuListItems.get(i).ParamFlagName)) {
                        menuListItems.get(i).isSelect = true;
                        break;
                    }

                }
            }

        }
        else if (appCode.equals("6000100") || appCode.equals("6000105")){//获取业务类型
            // These codes read the Record field, not records. The raw list is turned into text and
            // parsed by fastjson into BusinessFlagTypeE objects. An empty or null list adds
            // nothing.
            List records = responseData.Record;
            if (records != null && !records.isEmpty()) {
                // 网络返回的实体组装成 B_ParamType，以便与其他接口共用同一列表
                List<BusinessFlagTypeE> businessFlagTypeEList = JSON.parseArray(records.toString(), BusinessFlagTypeE.class);
                for (int i = 0; i < businessFlagTypeEList.size(); i++) {
                    BusinessFlagTypeE temp = businessFlagTypeEList.get(i);
                    B_ParamType receiver = new B_ParamType();
                    receiver.ParamValue = "" + temp.ParamValueID;
                    receiver.ParamValueName = "" + temp.ParamValueName;
                    // ParamFlagName gets the same name, so matching oldDetail by ParamFlagName is
                    // the same as matching it by name.
                    receiver.ParamFlagName = "" + temp.ParamValueName;

                    menuListItems.add(receiver);
                }
                if (oldDetail.length() > 0) {
                    for (int i = 0; i < menuListItems.size(); i++) {
                        if (oldDetail.equals(menuListItems.get(i).ParamFlagName)) {
                            menuListItems.get(i).isSelect = true;
                            break;
                        }
                    }
                }
            }

        }

        menuListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpFinish() {
        // Stops the pull-to-refresh indicator half a second after a request finishes.
        super.onHttpFinish();
        if (param_type_selector_list != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    param_type_selector_list.onRefreshComplete();
                }
            }, 500);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is applied after super.finish, as overridePendingTransition requires.
        if (exitAnim != 0) {
            overridePendingTransition(0, exitAnim);
        }
    }
}
