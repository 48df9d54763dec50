/*
 * Builds the assets-warehouse home screen: a summary panel with asset value and count, a grid of
 * menu entries granted to the user, and fixed shortcut rows. On creation it first opens
 * SettingPrecinctActivity, and only a result code of 1 from it starts the permission and summary
 * requests; any other result closes the screen. Replies come back through onHttpSuccess, keyed by
 * app code, and either fill the summary fields or append allowed menu items to the grid. Both the
 * grid clicks and the shortcut rows send query and in-store actions through
 * WarehouseSelectAvtivity when LocalStoreSingleton holds warehouse ID 0, and continue in
 * onActivityResult once a warehouse is picked. onDestroy closes what onCreate opened and resets
 * the stored precinct.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseSelectAvtivity;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsPermissionBean;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseMainDataE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HDZCUtils;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 资产仓库首页
 *
 */
public class AssetsWarehouseMainActivity extends BaseActivity {

    private LinearLayout lnlTopBack;                 // 返回

    private GridView gvMenu;

    private LinearLayout lylt_assets;                // 资产列表
    private LinearLayout lylt_0;                     // 资产查询
    private LinearLayout lylt_1;                     // 入库管理
    private LinearLayout lylt_2;                     // 盘点管理
    private LinearLayout lylt_3;                     // 领用管理
    private LinearLayout lylt_4;                     // 归还管理

    private TextView tv_assets_my;                   // 我的资产
    private TextView tv_assets_department;           // 部门资产
    private TextView tv_all_worth;                   // 价值
    private TextView tv_all_num;                     // 数量
    private TextView tv_gd_worth;                    // 固定资产价值
    private TextView tv_gd_num;                      // 固定资产数量
    private TextView tv_dz_worth;                    // 低值易耗品价值
    private TextView tv_dz_num;                      // 低值易耗品数量

    /**
     * Request codes for the warehouse picker. 22 and 33 differ from the literal codes 1000 and 800
     * used below, so each result in onActivityResult matches at most one branch.
     */
    private final short request = 22;                // 资产查询选择仓库
    private final short requestInventory = 33;       // 盘点选择仓库

    /**
     * Passed as the TYPE extra to the asset list, using 1 or 2. The summary request instead takes
     * 0 for "mine" and 1 for "department", so the two numberings are kept apart.
     */
    private int Type = 1;                            // 1-我的资产 2-部门资产

    /**
     * Starts as an empty default so that setData has an object to read. onHttpSuccess replaces it
     * with a new object on every summary reply.
     */
    private AssetsWarehouseMainDataE assetsWarehouseMainDataE = new AssetsWarehouseMainDataE();

    /**
     * Backs the grid adapter, so it must only be changed together with
     * mAdapter.notifyDataSetChanged(). It fills only from the permission reply.
     */
    private List<AssetsPermissionBean> mMenuList;
    private SimpleListAdapter<AssetsPermissionBean> mAdapter;
    
    /**
     * The views are looked up here, but their click handlers are attached in onResume. No data is
     * requested until the precinct screen returns with code 800.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with HDZCUtils.closeZC() in onDestroy.
        HDZCUtils.openZC();

        setContentView(R.layout.a_assetswarehouse_main);

        gvMenu = (GridView) findViewById(R.id.gv_menu);

        initAdapter();
        initView();

        // Uses request code 800. onActivityResult either loads the permission menu and the
        // summary, or finishes the activity.
        Intent intent = new Intent();
        intent.setClass(this, SettingPrecinctActivity.class);
        startActivityForResult(intent, 800);
    }


    /**
     * 初始化列表
     */
    private void initAdapter() {
        // The adapter keeps this same list instance, so later additions show up after
        // notifyDataSetChanged without setting the adapter again.
        mMenuList = new ArrayList<>();

        gvMenu.setAdapter(mAdapter = new SimpleListAdapter<AssetsPermissionBean>(mContext, mMenuList, R.layout.adapter_assets_warehouse_menu) {
            @Override
            public void convert(ViewHolder holder, AssetsPermissionBean data, int position) {
                // The label drops "管理" from the menu name, so for example "盘点管理" is shown as "盘点".
                holder.setText(R.id.tv_assets_menu, data.MenuName.replace("管理",""));
                holder.setImageRes(R.id.iv_assets_menu, getMenuIcon(data));
            }
        });

        // Dispatches on MenuID. Inventory always opens the warehouse picker, while receive and
        // give-back open their lists directly. In-store and query open the picker only when no
        // warehouse is stored, which is when the ID is 0.
        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AssetsPermissionBean bean = mMenuList.get(position);
                Intent intent = new Intent();
                if (bean.MenuID.equals(WarehouseMenu.inventory.getMenuId())) {
                    intent.setClass(mContext, WarehouseSelectAvtivity.class);
                    intent.putExtra("IsAssets", 1);
                    startActivityForResult(intent, requestInventory);
                } else if (bean.MenuID.equals(WarehouseMenu.receive.getMenuId())) {
                    intent.setClass(mContext, AssetsWarehouseAssetsUseToDoListActivity.class);
                    startActivity(intent);
                } else if (bean.MenuID.equals(WarehouseMenu.giveBack.getMenuId())) {
                    intent.setClass(mContext, AssetsWarehouseGiveBackListActivity.class);
                    startActivity(intent);
                } else if (bean.MenuID.equals(WarehouseMenu.putInStorage.getMenuId())) {
                    // Warehouse ID 0 means none has been chosen yet. The picker returns under code
                    // 1000, and onActivityResult then opens the in-store list.
                    if (LocalStoreSingleton.getInstance().getWarehouseID() == 0) {
                        intent.setClass(mContext, WarehouseSelectAvtivity.class);
                        intent.putExtra("IsAssets", 1);
                        startActivityForResult(intent, 1000);
                    } else {
                        startActivity(new Intent(AssetsWarehouseMainActivity.this, AssetsWarehouseInStoreListActivity.class));
                    }
                } else if (bean.MenuID.equals(WarehouseMenu.query.getMenuId()) && bean.MenuName.equals("资产查询")) {
                    // This branch is reached only when the name is exactly "资产查询" as well as the
                    // ID matching 7750F. A query item with another name does nothing on click.
                    // TYPE 3 marks the query mode of the asset list.
                    if (LocalStoreSingleton.getInstance().getWarehouseID() == 0) {
                        intent.setClass(mContext, WarehouseSelectAvtivity.class);
                        intent.putExtra("IsAssets", 1);
                        startActivityForResult(intent, request);
                    } else {
                        intent.setClass(AssetsWarehouseMainActivity.this, AssetsWarehouseAssetsListActivity.class);
                        intent.putExtra("TYPE", 3);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 根据ID获取图标
     */
    private int getMenuIcon(AssetsPermissionBean bean) {
        // Returns a drawable for each of the five WarehouseMenu IDs. Items come into mMenuList
        // only after WarehouseMenu.containsMenu accepts them, so grid items never reach the -1
        // fallback.
        if (bean.MenuID.equals(WarehouseMenu.inventory.getMenuId())) {
            return R.drawable.assets_inventory;
        } else if (bean.MenuID.equals(WarehouseMenu.receive.getMenuId())) {
            return R.drawable.assets_receive;
        } else if (bean.MenuID.equals(WarehouseMenu.giveBack.getMenuId())) {
            return R.drawable.assets_return;
        } else if (bean.MenuID.equals(WarehouseMenu.putInStorage.getMenuId())) {
            return R.drawable.assets_instore;
        } else if (bean.MenuID.equals(WarehouseMenu.query.getMenuId())) {
            return R.drawable.assets_query;
        }
        return -1;
    }

    /**
     * 功能权限
     */
    private void runGetPermission() {
        // Sends the current user's ID. The reply handled under app code 3050140 casts its records
        // to AssetsPermissionBean and uses them to fill the grid.
        showLoadingMessage();

        BaseRequestBean<AssetsPermissionBean> bean = new BaseRequestBean<>();
        AssetsPermissionBean permissionBean = new AssetsPermissionBean();
        bean.t = permissionBean;
        bean.Data = permissionBean.getPermission(LocalStoreSingleton.getInstance().getUserId());
        mHttpTask.doRequest(bean);
    }

    private void initView() {
        lylt_assets = (LinearLayout) findViewById(R.id.lylt_assets);
        lylt_0 = (LinearLayout) findViewById(R.id.lylt_0);
        lylt_1 = (LinearLayout) findViewById(R.id.lylt_1);
        lylt_2 = (LinearLayout) findViewById(R.id.lylt_2);
        lylt_3 = (LinearLayout) findViewById(R.id.lylt_3);
        lylt_4 = (LinearLayout) findViewById(R.id.lylt_4);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        tv_assets_my = (TextView) findViewById(R.id.tv_assets_my);          // 我的资产
        tv_all_num = (TextView) findViewById(R.id.tv_all_num);              // 资产数量
        tv_all_worth = (TextView) findViewById(R.id.tv_all_worth);          // 资产价值
        tv_gd_worth = (TextView) findViewById(R.id.tv_gd_worth);            // 固定资产价值
        tv_gd_num = (TextView) findViewById(R.id.tv_gd_num);                // 固定资产数量
        tv_dz_worth = (TextView) findViewById(R.id.tv_dz_worth);            // 低值易耗品价值
        tv_dz_num = (TextView) findViewById(R.id.tv_dz_num);                // 低值易耗品数量
        tv_assets_department = (TextView) findViewById(R.id.tv_assets_department);
    }

    private void setData() {
        // Index 3 holds fixed assets and index 2 holds low-value consumables, and the totals add
        // the two. For example, TotalMoney2 = 100.5 and TotalMoney3 = 200 show "￥300.50", and
        // Amount2 = 3 and Amount3 = 4 show "共7件资产". The %.0f pattern requires the Amount fields to
        // be floating-point values.
        tv_all_worth.setText(String.format("￥%.2f", (assetsWarehouseMainDataE.TotalMoney2 + assetsWarehouseMainDataE.TotalMoney3)));
        tv_all_num.setText(String.format("共%.0f件资产", (assetsWarehouseMainDataE.Amount2 + assetsWarehouseMainDataE.Amount3)));
        tv_gd_worth.setText(String.format("￥%.2f", assetsWarehouseMainDataE.TotalMoney3));
        tv_gd_num.setText(String.format("%.0f件", assetsWarehouseMainDataE.Amount3));
        tv_dz_worth.setText(String.format("￥%.2f", assetsWarehouseMainDataE.TotalMoney2));
        tv_dz_num.setText(String.format("%.0f件", assetsWarehouseMainDataE.Amount2));
    }

    /**
     * The parameter shadows the Type field. The value is passed straight to getMainActivityData,
     * and the reply comes back under app code 3050011.
     */
    private void runGetDataByType(int Type) {
        showLoadingMessage();

        BaseRequestBean<BAssetsWarehouseAbout> bean = new BaseRequestBean<BAssetsWarehouseAbout>();
        BAssetsWarehouseAbout bAssetsWarehouseAbout = new BAssetsWarehouseAbout();
        bean.t = bAssetsWarehouseAbout;
        bean.Data = bAssetsWarehouseAbout.getMainActivityData(Type);
        mHttpTask.doRequest(bean);
    }

    /**
     * The listeners are set again on each resume, which replaces the previous ones, so each view
     * still has exactly one handler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetsWarehouseMainActivity.this.finish();
            }
        });
        // Opens the asset list with the current Type, 1 or 2, so the list matches whichever tab
        // was last selected.
        lylt_assets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击资产列表
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseMainActivity.this, AssetsWarehouseAssetsListActivity.class);
                intent.putExtra("TYPE", Type);
                startActivity(intent);

            }
        });

        // Highlights the "mine" tab and reloads the summary with 0. Type stays 1 for the asset
        // list extra.
        tv_assets_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击我的资产
                Type = 1;
                tv_assets_my.setTextColor(getResources().getColor(R.color.white));
                tv_assets_department.setTextColor(getResources().getColor(R.color.lightgray));

                runGetDataByType(0);
            }
        });

        // Department tab: Type becomes 2 for the list extra while the summary request uses 1.
        tv_assets_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击部门资产
                Type = 2;
                tv_assets_my.setTextColor(getResources().getColor(R.color.lightgray));
                tv_assets_department.setTextColor(getResources().getColor(R.color.white));

                runGetDataByType(1);
            }
        });

        // Does the same as the query grid item, but without checking the menu name or permission.
        lylt_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击资产查询
                if (LocalStoreSingleton.getInstance().getWarehouseID() == 0) {
                    // 未选择仓库时先选择仓库
                    Intent intent = new Intent(AssetsWarehouseMainActivity.this, WarehouseSelectAvtivity.class);
                    intent.putExtra("IsAssets", 1);
                    startActivityForResult(intent, request);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(AssetsWarehouseMainActivity.this, AssetsWarehouseAssetsListActivity.class);
                    intent.putExtra("TYPE", 3);
                    startActivity(intent);
                }


            }
        });

        // Does the same as the in-store grid item: it opens the picker under code 1000 if no
        // warehouse is stored, and otherwise opens the in-store list directly.
        lylt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击入库管理
                if (LocalStoreSingleton.getInstance().getWarehouseID() == 0) {
                    // 未选择仓库时先选择仓库
                    Intent intent = new Intent(AssetsWarehouseMainActivity.this, WarehouseSelectAvtivity.class);
                    intent.putExtra("IsAssets", 1);
                    startActivityForResult(intent, 1000);
                } else {
                    startActivity(new Intent(AssetsWarehouseMainActivity.this, AssetsWarehouseInStoreListActivity.class));
                }

            }
        });

        // Unlike query and in-store, inventory always asks for a warehouse, whatever warehouse ID
        // is stored.
        lylt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击盘点管理
                Intent intent = new Intent(AssetsWarehouseMainActivity.this, WarehouseSelectAvtivity.class);
                intent.putExtra("IsAssets", 1);
                startActivityForResult(intent, requestInventory);
            }
        });

        lylt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击领用管理
                Intent intent = new Intent(AssetsWarehouseMainActivity.this, AssetsWarehouseAssetsUseToDoListActivity.class);
                startActivity(intent);


            }
        });

        lylt_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击归还管理
                Intent intent = new Intent(AssetsWarehouseMainActivity.this, AssetsWarehouseGiveBackListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each picker branch needs RESULT_OK, so a cancelled pick does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.setClass(this, AssetsWarehouseAssetsListActivity.class);
            intent.putExtra("TYPE", 3);
            startActivity(intent);
        }
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(this, AssetsWarehouseInStoreListActivity.class));
        }

        if (requestCode == requestInventory && resultCode == Activity.RESULT_OK){
            startActivity(new Intent(this, AssetsWarehouseInventoryActivity.class));
        }

        // The precinct screen is checked against the literal value 1 and not RESULT_OK. Any other
        // result, including a cancel, closes this screen, because the summary and menu cannot load
        // without a precinct.
        if (requestCode == 800) {
            if (resultCode == 1) {
                runGetPermission();
                runGetDataByType(0);
            } else {
                finish();
            }
        }
    }

    /**
     * Replies are told apart by app code. 3050011 carries the summary in Record, and 3050140
     * carries the permission rows in records.
     */
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        if (appCode.equals("3050011")) {
            List records = responseData.Record;
            // Only the first record is used. It is turned back into JSON text and parsed into the
            // summary type. An empty reply resets the object to defaults so that values from an
            // earlier tab are not left on screen.
            if (records.size() > 0) {
                assetsWarehouseMainDataE = JSON.parseObject(records.get(0).toString(), AssetsWarehouseMainDataE.class);
            } else {
                assetsWarehouseMainDataE = new AssetsWarehouseMainDataE();
            }
            setData();
        }else if (appCode.equals("3050140")) {
            // Rows are appended to the list as they are. Any MenuID outside the five WarehouseMenu
            // IDs is dropped, so getMenuIcon and the click dispatch only ever see known IDs.
            if (responseData.records != null) {
                for (Object record : responseData.records) {
                    AssetsPermissionBean bean = (AssetsPermissionBean) record;
                    if (WarehouseMenu.containsMenu(bean.MenuID)) {
                        mMenuList.add(bean);
                    }
                }
            }

            LogUtil.e(mMenuList.toString());

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps each supported menu item to its permission MenuID. Both filtering and click dispatch
     * compare against these IDs.
     */
    public enum WarehouseMenu {

        inventory("7750B"),     // 盘点
        receive("7750C"),       // 领用
        giveBack("7750D"),      // 归还
        putInStorage("7750E"),  // 入库
        query("7750F");         // 查询

        private String menuId;

        WarehouseMenu(String menuId) {
            this.menuId = menuId;
        }

        public String getMenuId() {
            return menuId;
        }

        /**
         * Returns false for a null or empty ID. Otherwise it checks for an exact, case-sensitive
         * match against the five IDs, so "7750b" would be rejected.
         */
        public static boolean containsMenu(String menuId) {
            if (!TextUtils.isEmpty(menuId)) {
                WarehouseMenu[] menus = WarehouseMenu.values();
                for (WarehouseMenu menu : menus) {
                    if (menu.menuId.equals(menuId)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes what HDZCUtils.openZC() opened in onCreate.
        HDZCUtils.closeZC();

        // Sets the shared precinct back to 0 with an empty string, so the next visit starts
        // without a chosen precinct.
        LocalStoreSingleton.getInstance().updatePrecinctID(0, "");
    }

}
