package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.HXQualityCheckHorListDetailViewAdapter;
import com.brirador.wygljava.adapter.HXQualityCheckListDetailViewAdapter;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck_Detail;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckContent;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckDetailMapPointE;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 一个检查任务：上方为检查内容，下方为所选内容的检查点，点击进入检查；地图查看检查点。
 * 返回时把任务 ("checkItem") 交回列表。
 */
public class HXQualityCheckDetailActivity extends BaseActionBarActivity {
    private static final int GOTO_CHECK = 1;
    private static final int ADD_POINT = 2;
    private Hx_B_QualityPlan_Sql bSql;
    private HX_B_QualityCheck checkItem;
    private List<HX_B_QualityCheck_Detail> allDetails = new ArrayList<>();
    private List<HX_B_QualityCheck_Detail> details = new ArrayList<>();
    private HXQualityCheckListDetailViewAdapter detailAdapter;
    private HXQualityCheckHorListDetailViewAdapter contentAdapter;
    private int selPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hx_quality_check_detail);
        bSql = Hx_B_QualityPlan_Sql.getInstance(this);
        checkItem = bSql.GetPlanByQueryID(getIntent().getIntExtra("ID", -1), new ReturnCodeE());
        ((TextView) findViewById(R.id.txvTopTitle)).setText(checkItem.ItemName);
        findViewById(R.id.lnlTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView rcvContent = (RecyclerView) findViewById(R.id.rcvContent);
        rcvContent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        contentAdapter = new HXQualityCheckHorListDetailViewAdapter(this, checkItem.CheckContentList,
                new HXQualityCheckHorListDetailViewAdapter.SelPos() {
                    @Override
                    public void Pick(int pos) {
                        selPos = pos;
                        contentAdapter.update(pos);
                        showDetails();
                    }
                });
        rcvContent.setAdapter(contentAdapter);

        ListView lvDetail = (ListView) findViewById(R.id.lvDetail);
        detailAdapter = new HXQualityCheckListDetailViewAdapter(this, details);
        lvDetail.setAdapter(detailAdapter);
        lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HX_B_QualityCheck_Detail d = details.get(position);
                Intent intent = new Intent(HXQualityCheckDetailActivity.this, HXQualityProjectCheckActivity.class);
                intent.putExtra("detailGuid", d.Guid);
                intent.putExtra("planID", checkItem.ID);
                intent.putExtra("CheckContentID", d.CheckContentID);
                intent.putExtra("IsEditFile", true);
                startActivityForResult(intent, GOTO_CHECK);
            }
        });

        findViewById(R.id.btnMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HxCheckDetailMapPointE> points = new ArrayList<>();
                for (HX_B_QualityCheck_Detail d : details) {
                    HxCheckDetailMapPointE p = new HxCheckDetailMapPointE();
                    p.Tag = d.Guid;
                    p.PointName = d.PointName;
                    p.CheckStateStr = d.CheckStateStr;
                    p.CheckContent = d.CheckContent;
                    p.LocationTime = d.LocationTime;
                    p.PointLat = parse(d.Pointlat);
                    p.PointLng = parse(d.Pointlng);
                    points.add(p);
                }
                Intent intent = new Intent(HXQualityCheckDetailActivity.this, HXQualityCheckDetailMapActivity.class);
                intent.putExtra("Points", (Serializable) points);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnAddPoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkItem.CheckContentList.size() <= selPos) {
                    return;
                }
                // 已在本任务中的点位不再列出
                StringBuilder guids = new StringBuilder();
                for (HX_B_QualityCheck_Detail d : allDetails) {
                    if (d.PointGuid != null) {
                        guids.append(guids.length() > 0 ? "," : "").append(d.PointGuid);
                    }
                }
                Intent intent = new Intent(HXQualityCheckDetailActivity.this, HxQualityAddPointActivity.class);
                // 检查点、检查项的 ItemID 即检查内容 ID
                intent.putExtra("ItemID", checkItem.CheckContentList.get(selPos).CheckContentID);
                intent.putExtra("CheckContentID", checkItem.CheckContentList.get(selPos).CheckContentID);
                intent.putExtra("ID", checkItem.ID);
                intent.putExtra("PrecinctID", checkItem.PrecinctID);
                intent.putExtra("isMultiSelect", true);
                intent.putExtra("existPointGuids", guids.toString());
                startActivityForResult(intent, ADD_POINT);
            }
        });
        loadDetails();
    }

    /**
     * 为选中的点位在本任务下新建未检查的检查项
     */
    private void addPoints(List<HxCheckPoint> points, int contentID) {
        String content = "";
        for (HxCheckContent c : checkItem.CheckContentList) {
            if (c.CheckContentID == contentID) {
                content = c.CheckContent;
            }
        }
        List<HX_B_QualityCheck_Detail> news = new ArrayList<>();
        for (HxCheckPoint p : points) {
            HX_B_QualityCheck_Detail d = new HX_B_QualityCheck_Detail();
            d.Guid = UUID.randomUUID().toString();
            d.PlanID = checkItem.ID;
            d.QualityTaskID = checkItem.ID;
            d.CheckContentID = contentID;
            d.CheckContent = content;
            d.ItemID = contentID;
            d.ItemName = checkItem.ItemName;
            d.PointID = p.CheckPointID;
            d.PointGuid = p.PointGuid;
            d.PointName = p.CheckPointName;
            d.PointType = p.PointType;
            d.CheckStateStr = "未检查";
            d.PlanProblemList = "";
            d.UpdateDate = "/Date(" + System.currentTimeMillis() + "+0800)/";
            news.add(d);
        }
        bSql.Save_DownPlanDetailFromLocal(news, new ReturnCodeE());
        loadDetails();
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private void loadDetails() {
        allDetails = bSql.GetPlanDetailByQueryID(checkItem.ID, new ReturnCodeE());
        if (allDetails == null) {
            allDetails = new ArrayList<>();
        }
        // 任务的检查数、不合格数、合格率、覆盖率随检查项更新
        int checked = 0, noPass = 0;
        for (HX_B_QualityCheck_Detail d : allDetails) {
            if (d.IsChecked == 1) {
                checked++;
                noPass += d.IsPass == 0 ? 1 : 0;
            }
        }
        checkItem.ItemCount = allDetails.size();
        checkItem.CheckCount = checked;
        checkItem.NoPassCount = noPass;
        checkItem.PassRate = checked == 0 ? 0 : (float) (checked - noPass) / checked;
        checkItem.CoverRate = allDetails.isEmpty() ? 0 : (float) checked / allDetails.size();
        bSql.updateHX_B_QualityCheck(checkItem, new ReturnCodeE());
        showDetails();
    }

    /**
     * 只列出所选检查内容的检查点
     */
    private void showDetails() {
        details.clear();
        int contentID = checkItem.CheckContentList.size() > selPos ? checkItem.CheckContentList.get(selPos).CheckContentID : -1;
        for (HX_B_QualityCheck_Detail d : allDetails) {
            if (contentID < 0 || d.CheckContentID == contentID) {
                details.add(d);
            }
        }
        detailAdapter.update(details);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOTO_CHECK) {
            loadDetails();
        } else if (requestCode == ADD_POINT && resultCode == RESULT_OK && data != null) {
            addPoints((List<HxCheckPoint>) data.getSerializableExtra("Points"), data.getIntExtra("CheckContentID", -1));
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("checkItem", bSql.GetPlanByQueryID(checkItem.ID, new ReturnCodeE()));
        setResult(RESULT_OK, intent);
        finish();
    }
}
