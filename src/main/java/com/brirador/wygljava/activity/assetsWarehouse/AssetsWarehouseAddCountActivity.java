/*
 * Android screen for recording the counted quantities of materials in one inventory plan detail.
 * It reads the plan detail ID and scheme status from the launching intent. When the status is
 * "盘点中", it loads the existing material rows from the server (app code 3050122) into a list that
 * it shares with the adapter. The add button opens a material picker for a result, and the picked
 * items are appended as rows with an actual amount of 1. The save button asks for a save type,
 * builds save items from the adapter's rows and sends request 3050123; on success the screen
 * returns RESULT_OK and closes.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.AddCountAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehousePlanDetailwithMaterial;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseSaveMaterialE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

public class AssetsWarehouseAddCountActivity extends BaseActionBarActivity
{

    @BindView(R.id.title)


            HomeTitleBar
            title;

    @BindView(R.id.rv_AddCount)
    PullToRefreshListView
            rvAddCount;
    @BindView(R.id.iv_add)
    ImageView
            ivAdd;
    /**
     * Request code for the material picker; onActivityResult only handles results that carry this
     * code.
     */
    public final int GetMaterials = 99;

    private AddCountAdapter
            adapter;
    /**
     * PlanDetailID is -1 when the intent carries no extra; Action is 1 or 2, set from the
     * save-type dialog just before each save.
     */
    private long
            PlanDetailID,//盘点id
            Action;                              //保存类型

    private String
            SchemeStatus;                       //盘点方案状态

    /**
     * The adapter receives this same list at creation, so changes to it appear after
     * notifyDataSetChanged.
     */
    private List<AssetsWarehousePlanDetailwithMaterial>
            planDetailwithMaterialEs = new ArrayList<>();               //物品列表

    /**
     * Rebuilt from the adapter's rows on every save.
     */
    private List<AssetsWarehouseSaveMaterialE>
            saveMaterialEs = new ArrayList<>();                         //保存请求集合

    /**
     * One instance reused for every response; each callback overwrites both Code and Summary.
     */
    private ReturnCodeE
            rc = new ReturnCodeE();                                    //返回码


    /**
     * Sent as the page number; while it is 0, a list response replaces the rows instead of
     * appending to them.
     */
    private int
            PageIndex = 0;                                             //第几页

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_count);
        ButterKnife.bind(this);
        initView();
        initData();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Listeners are attached in onResume, so they are set again each time the screen returns
        // to the foreground; setOnClickListener replaces the earlier listener.
        ivAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //跳转到物品列表
                Intent
                        intent = new Intent();
                intent.setClass(AssetsWarehouseAddCountActivity.this, AssetsWarehouseInventoryListActivity.class);
                intent.putExtra("PlanDetailID", PlanDetailID);
                startActivityForResult(intent, GetMaterials);

            }
        });

        title.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC()
        {
            @Override
            public void onAction()
            {
                // The check uses the adapter's list, which holds both loaded and picked rows.
                if (adapter.getPlanDetailwithMaterialEs().size() == 0)
                {
                    toastShow("请选择物品", Toast.LENGTH_SHORT);
                    return;
                }

                AlertDialog.Builder
                        alertDialog = new AlertDialog.Builder(AssetsWarehouseAddCountActivity.this);
                alertDialog.setTitle("请选择保存类型");
                String[] items = {"暂存", "保存并结束盘点"};
                alertDialog.setItems(items, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The item index is shifted by one: "暂存" (index 0) gives Action 1 and
                        // "保存并结束盘点" (index 1) gives Action 2.
                        Action = which + 1;
                        runSaveCount();

                    }
                });
                alertDialog.create().show();
            }
        });
    }

    private void initView()
    {
        // Must run before initData, which uses SchemeStatus, and before any request, which uses
        // PlanDetailID.
        PlanDetailID = getIntent().getLongExtra("PlanDetailID", -1);
        SchemeStatus = getIntent().getStringExtra("SchemeStatus");
        title.setRightBtnVisibleBC(View.VISIBLE);
        title.setLeftBtnVisibleFH(View.VISIBLE);
        title.setRightBtnBCText("保存");
        title.setCenterTitle("新增盘点");
        adapter = new AddCountAdapter().setAddCountAdapter(this, planDetailwithMaterialEs);
        rvAddCount.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }

    private void initData()
    {
        // Calling equals on the literal means a missing status extra (null) skips loading, and the
        // screen starts with an empty list.
        if ("盘点中".equals(SchemeStatus))
        {
            runGetListData(true);
        }
    }

    ////请求列表数据
    private void runGetListData(boolean showLoading)
    {
        if (showLoading)
        {
            showLoadingMessage();
        }
        BaseRequestBean<BAssetsWarehouseAbout> baseRequestBean = new BaseRequestBean<>();
        BAssetsWarehouseAbout bAssetsWarehouseAbout = new BAssetsWarehouseAbout();
        baseRequestBean.t = bAssetsWarehouseAbout;
        // Only the plan detail ID and PageIndex vary; the other filters are passed as empty
        // strings, null or "0".
        baseRequestBean.Data = bAssetsWarehouseAbout.getAssetsInventoryList(PlanDetailID, "", null, "", "0", null, PageIndex);
        mHttpTask.doRequest(baseRequestBean);
    }

    ///保存请求
    private void runSaveCount()
    {
        showLoadingMessage();
        BaseRequestBean<BAssetsWarehouseAbout> baseRequestBean = new BaseRequestBean<>();
        BAssetsWarehouseAbout bAssetsWarehouseAbout = new BAssetsWarehouseAbout();
        baseRequestBean.t = bAssetsWarehouseAbout;
        // Cleared first so that repeated saves, for example after a failed request, do not send
        // rows twice.
        saveMaterialEs.clear();
        for (int i = 0; i < adapter.getPlanDetailwithMaterialEs().size(); i++)
        {
            AssetsWarehouseSaveMaterialE
                    assetsWarehouseSaveMaterialE = new AssetsWarehouseSaveMaterialE();
            assetsWarehouseSaveMaterialE.ID = adapter.getPlanDetailwithMaterialEs().get(i).ID;
            assetsWarehouseSaveMaterialE.ActualAmount = adapter.getPlanDetailwithMaterialEs().get(i).ActualAmount;
            assetsWarehouseSaveMaterialE.Remark = adapter.getPlanDetailwithMaterialEs().get(i).Remark;
            saveMaterialEs.add(assetsWarehouseSaveMaterialE);
        }
        // The ID is sent as a string, for example 42 becomes "42"; Action tells the server which
        // save type was chosen.
        baseRequestBean.Data = bAssetsWarehouseAbout.saveAssetsInventory(PlanDetailID + "", Action, saveMaterialEs);

        mHttpTask.doRequest(baseRequestBean);
    }

    //统一处理HTTP请求回馈
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode)
    {
        super.onHttpSuccess(responseData, appCode);
        // Maps the response to rc: "-999" gives -999 with the server message; "0000" gives 1; any
        // other code with null records gives -998 "没有记录"; anything else gives 1. For example, code
        // "1234" with non-null records counts as success.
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
        else
        {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        }

        // Failure codes show their summary, close the loading dialog and stop, so neither branch
        // below runs.
        if (rc.Code <= 0)
        {
            this.toastShow(rc.Summary, Toast.LENGTH_SHORT);
            this.dialogDismiss();
            return;
        }

        // Material list response: the Record list is turned back into JSON text with toString and
        // parsed into typed rows.
        if (appCode.equals("3050122"))
        {
            //物品列表查询
            List
                    record = responseData.Record;
            List<AssetsWarehousePlanDetailwithMaterial>
                    listItem = new ArrayList<AssetsWarehousePlanDetailwithMaterial>();
            // A null or empty Record leaves listItem empty, so on page 0 the displayed rows are
            // simply cleared.
            if (record != null && !record.isEmpty())
            {
                listItem = JSON.parseArray(record.toString(), AssetsWarehousePlanDetailwithMaterial.class);
            }
            if (PageIndex == 0)
            {
                planDetailwithMaterialEs.clear();
            }
            planDetailwithMaterialEs.addAll(listItem);
            adapter.notifyDataSetChanged();

        }
        //保存盘点
        if (appCode.equals("3050123"))
        {
            // Save succeeded; the caller receives RESULT_OK through its onActivityResult.
            this.toastShow("提交成功", Toast.LENGTH_SHORT);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    @Override
    public void onHttpFinish()
    {
        super.onHttpFinish();
        // Waits 500 ms before closing the loading dialog and ending the pull-to-refresh animation.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                dialogDismiss();
                rvAddCount.onRefreshComplete();

            }
        }, 500);
    }

    //新增物品
    private void addWarehouseGoodsE(AssetsWarehousePlanDetailwithMaterial
                                            assetsWarehousePlanDetailwithMaterial)
    {
        // Builds a new row from the picked item's fields instead of adding the picked object
        // itself. ActualAmount starts at 1 whatever the account amount is, and Remark is left
        // unset.
        AssetsWarehousePlanDetailwithMaterial
                material = new AssetsWarehousePlanDetailwithMaterial();
        material.MaterialName = assetsWarehousePlanDetailwithMaterial.MaterialName;
        material.MaterialCode = assetsWarehousePlanDetailwithMaterial.MaterialCode;
        material.AssetCode = assetsWarehousePlanDetailwithMaterial.AssetCode;
        material.Price = assetsWarehousePlanDetailwithMaterial.Price;
        material.Brand = assetsWarehousePlanDetailwithMaterial.Brand;
        material.Spec = assetsWarehousePlanDetailwithMaterial.Spec;
        material.Model = assetsWarehousePlanDetailwithMaterial.Model;
        material.MinUnitName = assetsWarehousePlanDetailwithMaterial.MinUnitName;
        material.AccountAmount = assetsWarehousePlanDetailwithMaterial.AccountAmount;
        material.ActualAmount = 1;
        material.ID = assetsWarehousePlanDetailwithMaterial.ID;
        // Duplicates are not checked, so picking an item that is already listed adds a second row
        // for it.
        planDetailwithMaterialEs.add(material);


    }

    ////处理物品选择页面返回的物品
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GetMaterials)
        {
            if (resultCode == RESULT_OK)
            {
                // Points the field at the adapter's current list so that the new rows are appended
                // to the rows the adapter shows, including any the user has edited.
                planDetailwithMaterialEs = adapter.getPlanDetailwithMaterialEs();
                // The picker returns its selection as a serializable list under the "RESULT_LIST"
                // extra; each entry is converted by addWarehouseGoodsE.
                List<AssetsWarehousePlanDetailwithMaterial>
                        assetsWarehousePlanDetailwithMaterialEs = (List<AssetsWarehousePlanDetailwithMaterial>) data.getSerializableExtra("RESULT_LIST");
                for (AssetsWarehousePlanDetailwithMaterial material : assetsWarehousePlanDetailwithMaterialEs)
                {
                    addWarehouseGoodsE(material);
                }
                // Hands the extended list back to the adapter to refresh the display.
                adapter.updateAddCount(planDetailwithMaterialEs);

            }
        }
    }
}
