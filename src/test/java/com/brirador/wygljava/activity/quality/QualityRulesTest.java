package com.brirador.wygljava.activity.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck_Detail;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HxReviseUpLoad;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rules the quality jobs rest on: how the local stores keep what was downloaded, checked and
 * is waiting for upload, and what a screen refuses to save or finish. User 1 (zhangsan) in
 * precinct 101, as after login.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityRulesTest {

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
        Hx_B_QualityPlan_Sql.destroyInstance();
    }

    private <T extends BBase> BaseResponseData send(T t, HashMap<String, String> data) {
        BaseRequestBean<T> req = new BaseRequestBean<>();
        req.t = t;
        req.Data = data;
        BaseResponseData r = http.doSyncRequest(req);
        assertTrue(t.APICode + ": " + r.NWErrMsg, r.isSuccess());
        return r;
    }

    @Test
    public void doneRectificationIsUploadedAndReachesReview() {
        HX_B_QualityReviseAndReview req = new HX_B_QualityReviseAndReview();
        BaseResponseData r = send(req, req.getReqData());
        List<HX_B_QualityReviseAndReview> orders = JSON.parseArray(r.Record.toString(), HX_B_QualityReviseAndReview.class);
        assertEquals(1, orders.size());

        Hx_B_QualityPlanRevise_Sql sql = Hx_B_QualityPlanRevise_Sql.getInstance(context);
        sql.deletePlan(new ReturnCodeE());
        assertEquals(100, sql.Save_DownRevisePlanFromLocal(orders.get(0), new ReturnCodeE()).Code);
        HX_B_QualityReviseAndReview local = sql.GetRevisePlanByQueryID(601, new ReturnCodeE());
        assertEquals("大堂地面有垃圾", local.CheckRemark);
        assertEquals("有垃圾", local.ItemProblemList.get(0).ProblemName);
        assertEquals("加强巡查", local.ItemSolutionList.get(0).SolutionName);
        assertTrue(sql.GetPlanNeedUpLoad(new ReturnCodeE()).isEmpty());

        // what the dispose screen saves for a rectification done on site
        local.ReviseStatus = 2;
        local.ReviseActionMode = 1;
        local.ReviseAction = "已清理";
        local.IsNeedUpLoad = 1;
        sql.updateHX_B_QualityRevise(local, new ReturnCodeE());
        List<HX_B_QualityReviseAndReview> up = sql.GetPlanNeedUpLoad(new ReturnCodeE());
        assertEquals(1, up.size());

        HxReviseUpLoad u = new HxReviseUpLoad();
        u.ID = up.get(0).ID;
        u.ReviseActionMode = up.get(0).ReviseActionMode;
        u.ReviseAction = up.get(0).ReviseAction;
        u.ReviseUserID = 1;
        List<HxReviseUpLoad> list = new ArrayList<>();
        list.add(u);
        BaseRequestBean upReq = u.Upload(list);
        BaseResponseData ur = http.doSyncRequest(upReq);
        assertTrue(ur.NWErrMsg, ur.isSuccess());

        HX_B_QualityReviseAndReview review = new HX_B_QualityReviseAndReview();
        r = send(review, review.getReqDataForReview());
        List<Integer> ids = new ArrayList<>();
        for (Object o : r.Record) ids.add(((JSONObject) o).getIntValue("ID"));
        assertTrue("review list " + ids, ids.contains(601) && ids.contains(602));
    }

    /** check task 701 of wangwu (user 3, the HX company's) with its check items, as the task list downloads them */
    private Hx_B_QualityPlan_Sql storedTask() {
        HX_B_QualityCheck req = new HX_B_QualityCheck();
        HashMap<String, String> asked = req.getReqData(1, 0);
        asked.put("CheckUserID", "3");
        List<HX_B_QualityCheck> tasks = JSON.parseArray(send(req, asked).Record.toString(), HX_B_QualityCheck.class);
        HX_B_QualityCheck_Detail d = new HX_B_QualityCheck_Detail();
        List<HX_B_QualityCheck_Detail> items = JSON.parseArray(send(d, d.getReqData(701, 9999, 0)).Record.toString(), HX_B_QualityCheck_Detail.class);
        Hx_B_QualityPlan_Sql sql = Hx_B_QualityPlan_Sql.getInstance(context);
        sql.deleteAllPlan(new ReturnCodeE());
        sql.Save_DownPlanFromLocal(tasks.get(0), new ReturnCodeE());
        sql.Save_DownPlanDetailFromLocal(items, new ReturnCodeE());
        return sql;
    }

    @Test
    public void aFailedPointIsNotSavedWithoutAProblemOrARemark() {
        Hx_B_QualityPlan_Sql sql = storedTask();
        Intent i = new Intent().putExtra("detailGuid", "d-9001").putExtra("planID", 701).putExtra("CheckContentID", 41);
        HXQualityProjectCheckActivity check = Robolectric.buildActivity(HXQualityProjectCheckActivity.class, i).setup().get();
        ((ViewGroup) check.findViewById(R.id.checkType)).getChildAt(1).performClick();
        check.findViewById(R.id.btnSave).performClick();
        assertFalse(check.isFinishing());
        assertEquals(0, sql.GetPlanDetailSignalByQueryID("d-9001", new ReturnCodeE()).IsChecked);
    }

    @Test
    public void aTaskWithAnUncheckedPointIsNotFinished() {
        Hx_B_QualityPlan_Sql sql = storedTask();
        HX_B_QualityCheck task = sql.GetPlanByQueryID(701, new ReturnCodeE());
        task.IsChecked = 2;
        sql.updateHX_B_QualityCheck(task, new ReturnCodeE());
        HXQualityCheckActivity tasks = Robolectric.buildActivity(HXQualityCheckActivity.class,
                new Intent().putExtra("precinctID", 101)).setup().get();
        tasks.onClickAction(2, task);
        // refused: no confirm dialog to finish the task, as its points are stored but not all checked
        assertEquals(null, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("您还有检查点未完成检查", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
