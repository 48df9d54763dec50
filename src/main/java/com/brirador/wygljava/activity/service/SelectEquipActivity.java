/*
 * Lets the user pick an equipment item or a building item by walking a class tree, by keyword
 * search, or by scanning a QR code; EXTRA_TYPE 2 selects the building flow and any other value
 * selects the equipment flow. Each tree level is a new instance of this activity started for
 * result. Picking a leaf calls selectSuccess, which sets RESULT_OK with the bean and finishes.
 * Each parent that gets RESULT_OK back passes the same data up and finishes too, so the choice
 * reaches the first caller. runGetData picks one of four requests from mType and the parent id,
 * and onHttpSuccess refills the matching list by app code.
 */
package com.brirador.wygljava.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.BuildFilterBean;
import com.brirador.wygljava.agent.data.bean.service.EquipFilterBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择设备
 */

public class SelectEquipActivity extends BaseActivity {

    HomeTitleBar titleBar;
    ListView listView;
    SearchView searchView;
    TextView tvSearch;
    TextView tvEmpty;

    /**
     * Read once in onCreate and never changed. It decides which bean, list and adapter are live: 2
     * uses mBuildFilterBean, mBuildTypeList and mBuildAdapter, any other value uses the equipment
     * ones.
     */
    private int mType = 1;

    /**
     * Empty means browse by class. A non-empty value makes getEquipList and getBuildList send
     * class 0 with the keyword. It is set only by the search button and reset when the search box
     * is cleared.
     */
    private String mKeywords = "";  // 关键字

    /**
     * Request code for the scanner screen; its result string is parsed in onActivityResult.
     */
    public static final int RESULT_SCAN_QR_CODE = 1000;


    /**
     * 选择下级的请求码
     */
    private static final int RESULT_SELECT_EQUIP = 100;


    /**
     * Holds the bean of the class row that opened this screen: a BuildFilterBean when EXTRA_TYPE
     * is 2, otherwise an EquipFilterBean.
     */
    public static final String EXTRA_PARAM = "extra_param";
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * A value of 0 or more lists the child classes of that id. A negative value lists the items
     * themselves. A parent passes -1 when the clicked class has no lower levels, and a missing
     * extra defaults to 0.
     */
    public static final String EXTRA_PARENT_ID = "extra_parent_id";
    /**
     * Result key for a chosen EquipFilterBean; the building result uses
     * EXTRA_SELECT_SUCCESS_BUILD, so the caller can tell the two kinds apart by key.
     */
    public static final String EXTRA_SELECT_SUCCESS = "extra_select_success";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_SELECT_SUCCESS_BUILD = "extra_select_success_build";

    private SimpleListAdapter<EquipFilterBean> mAdapter;
    private List<EquipFilterBean> mEquipTypeList = new ArrayList<>();

    private SimpleListAdapter<BuildFilterBean> mBuildAdapter;
    private List<BuildFilterBean> mBuildTypeList = new ArrayList<>();

    private long mParentId;
    /**
     * Only one of mFilterBean and mBuildFilterBean is set, depending on mType; the other stays
     * null.
     */
    private EquipFilterBean mFilterBean;

    // 标题栏内容
    private String mTitle = "";
    private BuildFilterBean mBuildFilterBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_equip);
        ButterKnife.bind(this);

        // mType must be read before the bean cast and the adapter choice. The adapter must exist
        // before runGetData, because onHttpSuccess calls notifyDataSetChanged on it.
        mType = getIntent().getIntExtra(EXTRA_TYPE, 1);
        if (mType == 2) {
            mBuildFilterBean = (BuildFilterBean) getIntent().getSerializableExtra(EXTRA_PARAM);
        } else {
            mFilterBean = (EquipFilterBean) getIntent().getSerializableExtra(EXTRA_PARAM);
        }
        mParentId = getIntent().getLongExtra(EXTRA_PARENT_ID, 0);

        initView();

        if (mType == 2) {
            initBuildAdapter();
        } else {
            initAdapter();
        }

        // Initial load for this level, using the parent id passed in by the caller.
        runGetData(mParentId);
    }

    private void initView() {
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        titleBar.setCenterTitle(mTitle);
        titleBar.setRightBtnTextXZ("扫一扫");
        titleBar.setRightBtnVisibleXZ(View.VISIBLE);
        // The right title button opens the QR scanner with RESULT_SCAN_QR_CODE.
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                startActivityForResult(intent, RESULT_SCAN_QR_CODE);
            }
        });

        searchView.setHint("搜索设备");
        listView.setEmptyView(tvEmpty);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing alone never searches; only the search button does. Clearing the box drops
                // the keyword and reloads this level's original list from mParentId.
                if (TextUtils.isEmpty(s)) {
                    mKeywords = "";
                    runGetData(mParentId);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initAdapter() {
        // Rows with ClassID > 0 are class rows that show only the class name. Other rows are items
        // that show name and code. The same row layout serves both flows.
        mAdapter = new SimpleListAdapter<EquipFilterBean>(mContext, mEquipTypeList, R.layout.adapter_select_equip) {
            @Override
            public void convert(ViewHolder viewHolder, EquipFilterBean equipFilterBean, int position) {
                if (equipFilterBean.ClassID > 0) {
                    viewHolder.setVisible(R.id.rl_equip_info, View.GONE);
                    viewHolder.setVisible(R.id.tv_equip_type_name, View.VISIBLE);
                    viewHolder.setText(R.id.tv_equip_type_name, equipFilterBean.ClassName);
                } else {
                    viewHolder.setVisible(R.id.rl_equip_info, View.VISIBLE);
                    viewHolder.setVisible(R.id.tv_equip_type_name, View.GONE);
                    viewHolder.setText(R.id.tv_equip_name, equipFilterBean.EquipName);
                    viewHolder.setText(R.id.tv_equip_code, equipFilterBean.EquipCode);
                }
            }
        };

        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain ListView has no header here, so the click position is used directly as
                // the list index.
                EquipFilterBean equipFilterBean = mEquipTypeList.get(position);
                if (equipFilterBean.ClassID > 0) {
                    Intent intent = new Intent(mContext, SelectEquipActivity.class);
                    Bundle bundle = new Bundle();
                    // The house id is copied from this screen's bean so that the child screen's
                    // item request filters by the same house. For example, a class with ClassID 12
                    // and LowerLevelCount 3 opens a child with parent id 12, which lists
                    // subclasses. With LowerLevelCount 0 the child gets -1 and lists the items of
                    // class 12.
                    equipFilterBean.HouseId = mFilterBean.HouseId; // 房屋ID
                    bundle.putSerializable(EXTRA_PARAM, equipFilterBean);
                    intent.putExtras(bundle);
                    intent.putExtra(EXTRA_PARENT_ID, equipFilterBean.LowerLevelCount > 0 ? equipFilterBean.ClassID : -1);
                    intent.putExtra(EXTRA_TITLE, mTitle);
                    intent.putExtra(EXTRA_TYPE, 1);

                    // The child's outcome comes back through onActivityResult under
                    // RESULT_SELECT_EQUIP.
                    startActivityForResult(intent, RESULT_SELECT_EQUIP);
                } else {
                    selectSuccess(equipFilterBean);
                }
            }
        });
    }

    /**
     * Mirrors initAdapter for BuildFilterBean rows, showing BuildName and BuildCode and passing
     * EXTRA_TYPE 2 to child screens.
     */
    private void initBuildAdapter() {
        mBuildAdapter = new SimpleListAdapter<BuildFilterBean>(mContext, mBuildTypeList, R.layout.adapter_select_equip) {
            @Override
            public void convert(ViewHolder viewHolder, BuildFilterBean data, int position) {
                if (data.ClassID > 0) {
                    viewHolder.setVisible(R.id.rl_equip_info, View.GONE);
                    viewHolder.setVisible(R.id.tv_equip_type_name, View.VISIBLE);
                    viewHolder.setText(R.id.tv_equip_type_name, data.ClassName);
                } else {
                    viewHolder.setVisible(R.id.rl_equip_info, View.VISIBLE);
                    viewHolder.setVisible(R.id.tv_equip_type_name, View.GONE);
                    viewHolder.setText(R.id.tv_equip_name, data.BuildName);
                    viewHolder.setText(R.id.tv_equip_code, data.BuildCode);
                }
            }
        };

        listView.setAdapter(mBuildAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BuildFilterBean buildFilterBean = mBuildTypeList.get(position);
                if (buildFilterBean.ClassID > 0) {
                    Intent intent = new Intent(mContext, SelectEquipActivity.class);
                    Bundle bundle = new Bundle();
                    buildFilterBean.HouseId = mBuildFilterBean.HouseId; // 房屋ID
                    bundle.putSerializable(EXTRA_PARAM, buildFilterBean);
                    intent.putExtras(bundle);
                    intent.putExtra(EXTRA_PARENT_ID, buildFilterBean.LowerLevelCount > 0 ? buildFilterBean.ClassID : -1);
                    intent.putExtra(EXTRA_TITLE, mTitle);
                    intent.putExtra(EXTRA_TYPE, 2);

                    startActivityForResult(intent, RESULT_SELECT_EQUIP);
                } else {
                    selectSuccess(buildFilterBean);
                }
            }
        });
    }

    /**
     * 选择成功
     *
     * @param equipFilterBean
     */
    private void selectSuccess(EquipFilterBean equipFilterBean) {
        // Ends this screen with the chosen item. Parents started with RESULT_SELECT_EQUIP forward
        // this same intent upward.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SelectEquipActivity.EXTRA_SELECT_SUCCESS, equipFilterBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        Toast.makeText(mContext, "选择成功", Toast.LENGTH_SHORT).show();

        finish();
    }

    /**
     * 选择成功
     *
     * @param buildFilterBean
     */
    private void selectSuccess(BuildFilterBean buildFilterBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SelectEquipActivity.EXTRA_SELECT_SUCCESS_BUILD, buildFilterBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        Toast.makeText(mContext, "选择成功", Toast.LENGTH_SHORT).show();

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child that returns OK makes this screen pass its intent up unchanged and close. A
        // cancelled child leaves this level open.
        if (requestCode == RESULT_SELECT_EQUIP) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == RESULT_SCAN_QR_CODE) {
            if (resultCode == RESULT_OK) {
                // The scan string must split on "∝" into exactly 5 fields. If the first field is
                // "@3", fields 1, 3 and 4 become BuildID, BuildCode and BuildName. Otherwise field
                // 0 is the id, field 4 must parse to 2, and fields 2 and 3 are code and name; e.g.
                // "5∝A∝C01∝N∝2" gives EquipID 5, code C01, name N. Either kind is returned
                // whatever mType is.
                String result = data.getStringExtra("result");
                if (!TextUtils.isEmpty(result)) {
                    String[] equipInfo = result.split("∝");
                    if (equipInfo.length == 5) {
                        if (equipInfo[0].equals("@3")) {
                            // 楼栋
                            BuildFilterBean buildFilterBean = new BuildFilterBean();
                            buildFilterBean.BuildID = Long.valueOf(equipInfo[1]);
                            buildFilterBean.BuildCode = equipInfo[3];
                            buildFilterBean.BuildName = equipInfo[4];

                            selectSuccess(buildFilterBean);
                            return;
                        }

                        long equipId = Long.valueOf(equipInfo[0]);
                        int type = Integer.valueOf(equipInfo[4]);
                        if (type == 2) {
                            EquipFilterBean equipFilterBean = new EquipFilterBean();
                            equipFilterBean.EquipID = equipId;
                            equipFilterBean.EquipCode = equipInfo[2];
                            equipFilterBean.EquipName = equipInfo[3];

                            selectSuccess(equipFilterBean);
                            return;
                        }
                    }
                }

                // Reached for an empty string, a wrong field count, or a type field other than 2.
                Toast.makeText(mContext, "非设备二维码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取相应的数据
     *
     * @param parentId
     */
    private void runGetData(long parentId) {
        // mType 2 with parentId < 0 calls getBuildList, and with parentId >= 0 calls
        // getBuildTypeList; other types map the same way to getEquipList and getEquipTypeList. The
        // search button passes -1, so a search always lists items.
        if (mType == 2) {
            if (parentId < 0) {
                getBuildList();
            } else {
                getBuildTypeList(parentId);
            }
        } else {
            if (parentId < 0) {
                getEquipList();
            } else {
                getEquipTypeList(parentId);
            }
        }
    }

    /**
     * 获取设备类型
     *
     * @param parentId
     */
    private void getEquipTypeList(long parentId) {
        // The response arrives asynchronously in onHttpSuccess. The loading dialog is dismissed in
        // onHttpFinish.
        dialogDismiss();
        showLoadingMessage();

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        EquipFilterBean request = new EquipFilterBean();
        baseRequestBean.t = request;
        baseRequestBean.Data = request.getEquipTypeList(parentId);

        mHttpTask.doRequest(baseRequestBean);
    }

    /**
     * 获取设备列表
     */
    private void getEquipList() {
        dialogDismiss();
        showLoadingMessage();

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        EquipFilterBean request = new EquipFilterBean();
        baseRequestBean.t = request;
        // With an empty keyword, this level's class id filters the list; a keyword sends class 0
        // instead. The house id is sent either way. mFilterBean must be set, so this path needs
        // EXTRA_PARAM in equipment mode.
        baseRequestBean.Data = request.getEquipList(TextUtils.isEmpty(mKeywords) ? mFilterBean.ClassID : 0, mFilterBean.HouseId, mKeywords);

        mHttpTask.doRequest(baseRequestBean);
    }


    /**
     * 获取楼栋类型
     *
     * @param parentId
     */
    private void getBuildTypeList(long parentId) {
        dialogDismiss();
        showLoadingMessage();

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BuildFilterBean request = new BuildFilterBean();
        baseRequestBean.t = request;
        baseRequestBean.Data = request.getBuildTypeList(parentId);

        mHttpTask.doRequest(baseRequestBean);
    }

    /**
     * 获取楼栋列表
     */
    private void getBuildList() {
        dialogDismiss();
        showLoadingMessage();

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BuildFilterBean request = new BuildFilterBean();
        baseRequestBean.t = request;
        // Same keyword rule as getEquipList, applied to mBuildFilterBean.
        baseRequestBean.Data = request.getBuildList(TextUtils.isEmpty(mKeywords) ? mBuildFilterBean.ClassID : 0, mBuildFilterBean.HouseId, mKeywords);

        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // Each response replaces the whole list rather than appending. The two equipment codes
        // refill mEquipTypeList; the two "Build" codes refill mBuildTypeList, whose adapter exists
        // only when mType is 2.
        if (appCode.equals("204003")) {
            mEquipTypeList.clear();
            mEquipTypeList.addAll(responseData.records);
            mAdapter.notifyDataSetChanged();
        } else if (appCode.equals("204004")) {
            mEquipTypeList.clear();
            mEquipTypeList.addAll(responseData.records);
            mAdapter.notifyDataSetChanged();
        } else if (appCode.equals("Build204003")) {
            mBuildTypeList.clear();
            mBuildTypeList.addAll(responseData.records);
            mBuildAdapter.notifyDataSetChanged();
        } else if (appCode.equals("Build204004")) {
            mBuildTypeList.clear();
            mBuildTypeList.addAll(responseData.records);
            mBuildAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Closes the loading dialog opened by the request methods.
        dialogDismiss();
    }

    @OnClick(R.id.tv_search)
    public void onViewClicked() {
        // An empty search is ignored here. Resetting the list is left to the text watcher when the
        // box is cleared.
        mKeywords = searchView.getText().toString().trim();
        if (!TextUtils.isEmpty(mKeywords)) {
            runGetData(-1);
        }
    }
}
