package com.brirador.wygljava.activity.qualityRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.agent.data.bean.emptyHouseInspect.B_EmptyHouseInspect;
import com.brirador.wygljava.agent.data.bean.emptyHouseInspect.B_EmptyHouseInspect_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.emptyHouseInspect.EmptyHouseInspectE;
import com.brirador.wygljava.agent.data.entity.emptyHouseInspect.EmptyHouseInspectItemE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailParentE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The rules the inspection jobs rest on: how the local stores keep what was downloaded and what a
 * check leaves waiting for upload. User 1 (zhangsan) in precinct 101, as after login.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionRulesTest {

    private Context context;
    private HttpTask http;

    @Before
    public void setUp() {
        StartPath.pointAtServer();
        context = RuntimeEnvironment.getApplication();
        StartPath.signedIn();
        http = new HttpTask(context);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private BaseResponseData send(BaseRequestBean req) {
        BaseResponseData r = http.doSyncRequest(req);
        assertTrue(r.NWErrMsg, r.isSuccess());
        return r;
    }

    private static GetListByQueryE query(String condition) {
        GetListByQueryE q = new GetListByQueryE();
        q.Condition = condition;
        q.PageIndex = 0;
        q.PageSize = 999;
        return q;
    }

    @Test
    public void anInspectedEmptyHouseWaitsForUploadWithItsItemsUntilTheCallback() {
        B_EmptyHouseInspect on = new B_EmptyHouseInspect();
        BaseRequestBean<Object> req = new BaseRequestBean<>();
        req.t = on;
        req.Data = on.emptyHouseInspectDown("901");
        List<EmptyHouseInspectE> plans = JSON.parseArray(send(req).Record.toString(), EmptyHouseInspectE.class);
        B_EmptyHouseInspect_Sql sql = new B_EmptyHouseInspect_Sql(context);
        ReturnCodeE rc = new ReturnCodeE();
        sql.deleteEmptyHouseInspect(rc);
        assertEquals(100, sql.saveEmptyHouseInspect(plans, rc).Code);
        assertTrue(sql.GetByQuery(query(" and IsUpload = 0 "), rc).isEmpty());

        EmptyHouseInspectE plan = sql.GetByQuery(query(" and PrecinctID = 101"), rc).get(0);
        List<EmptyHouseInspectItemE> items = sql.GetByQueryItem(query(" and EmptyHouseInspectPlanID = 901"), rc);
        items.get(1).ItemResult = 2;
        items.get(1).ItemRemark = "水表未关";
        plan.PlanStatus = 2;
        sql.updateEmptyHouseInspect(plan, items, 0, rc);

        List<EmptyHouseInspectE> up = sql.GetByQuery(query(" and IsUpload = 0 "), rc);
        assertEquals(1, up.size());
        assertEquals(2, up.get(0).PlanStatus);
        assertEquals("水表未关", sql.GetByQueryItem(query(" and ItemResult = 2"), rc).get(0).ItemRemark);
        sql.Callback_Upload(up);
        assertTrue(sql.GetByQueryItem(query(" and IsUpload = 0 "), rc).isEmpty());
    }

    @Test
    public void aRecordCheckKeepsItsItemsAndMarksThemForUpload() {
        B_QualityRecord on = new B_QualityRecord();
        QualityRecordDetailE.QualityRecordDetailE_GetParentByID p = new QualityRecordDetailE().new QualityRecordDetailE_GetParentByID();
        p.QualityRecordID = 1101;
        p.ParentID = 31;
        List<QualityRecordDetailParentE> parents = JSON.parseArray(send(on.getParentByID(p)).Record.toString(), QualityRecordDetailParentE.class);
        B_QualityRecord_Sql sql = new B_QualityRecord_Sql(context);
        sql.Parent_DownDelete(1101);
        sql.Parent_DownSave(parents);

        QualityRecordDetailParentE parent = sql.Parent_GetByRecordID(1101, 0, new ReturnCodeE()).get(0);
        parent.RecordDetailList = sql.Detail_GetByParentID(p, new ReturnCodeE());
        assertEquals(2, parent.RecordDetailList.size());
        parent.IsChecked = 1;
        parent.IsUpload = 0;
        parent.RecordDetailList.get(0).IsChecked = 1;
        parent.RecordDetailList.get(0).IsPass = 1;
        sql.Parent_Update(java.util.Collections.singletonList(parent));

        GetListByQueryE up = query(" and ifnull(a.IsUpload,0)=0 and a.RecordID=1101");
        assertEquals(1, sql.Parent_GetCountByQuery(up, new ReturnCodeE()));
        List<QualityRecordDetailE> details = sql.Detail_GetByQuery_Save(query(" and a.IsUpload=0 and a.RecordID=1101"), new ReturnCodeE());
        assertEquals(2, details.size());
        sql.Parent_UploadCallback(1101, "31");
        assertEquals(0, sql.Parent_GetCountByQuery(up, new ReturnCodeE()));
    }

    @Test
    public void checkResultsWaitingForUploadAreNotOverwrittenByADownload() {
        B_QualityRecord_Sql sql = new B_QualityRecord_Sql(context);
        QualityRecordDetailParentE parent = new QualityRecordDetailParentE();
        parent.ID = 1201;
        parent.RecordID = 1101;
        parent.ParentID = 31;
        sql.Parent_DownSave(java.util.Collections.singletonList(parent));
        parent.IsUpload = 0;
        sql.Parent_Update(java.util.Collections.singletonList(parent));
        android.content.Intent open = new android.content.Intent(context, QualityRecordParentList.class)
                .putExtra("RecordID", 1101L).putExtra("Json", "{\"ID\":1101}");
        QualityRecordParentList screen = org.robolectric.Robolectric.buildActivity(QualityRecordParentList.class, open).setup().get();
        screen.findViewById(com.brirador.wygljava.R.id.lnlDown).performClick();
        StartPath.settle(1);
        assertEquals("你有1条核查结果需上传，请上传后再下载！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, StubServer.last("6304"));
        assertEquals(1, sql.Parent_GetCountByQuery(query(" and a.RecordID=1101 and ifnull(a.IsUpload,0)=0"), new ReturnCodeE()));
    }
}
