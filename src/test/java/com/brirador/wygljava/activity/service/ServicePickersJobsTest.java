package com.brirador.wygljava.activity.service;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.agent.data.bean.service.EquipFilterBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The pickers of service orders: the equipment of a new report (SelectEquipActivity, from
 * ServiceAddFlowstyleW) and the responsible unit of a dispatch follow-up (SelectResponseUnitActivity,
 * from ServiceFollowAddActivityYGC, which ServiceFollowFragment opens in the YangGuangCheng build).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePickersJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    /** hands the result the picker finished with back to the screen that asked for it */
    private static void returned(Activity caller, Intent asked, Activity picker) {
        shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void equipmentFoundByNameIsSentWithTheNewReport() {
        LocalStoreSingleton.getInstance().storeServicePrecinct(101, "阳光花园");
        ServiceList list = StartPath.menu(user.main, "7710", ServiceList.class);
        list.findViewById(R.id.btnAdd).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imvFlowstyleW).performClick();
        ServiceAddFlowstyleW add = StartPath.open(StartPath.next(ServiceAddFlowstyleW.class, 10));
        add.findViewById(R.id.tv_relation_equip).performClick();
        Intent asked = StartPath.next(SelectEquipActivity.class, 5);
        SelectEquipActivity picker = StartPath.open(asked);
        final ListView found = picker.findViewById(R.id.listView);
        waitFor("the classes are not listed", () -> found.getAdapter().getCount() == 1);
        ((EditText) picker.findViewById(R.id.searchView)).setText("变压器");
        picker.findViewById(R.id.tv_search).performClick();
        waitFor("the equipment is not found", () -> ((EquipFilterBean) found.getAdapter().getItem(0)).EquipID == 301);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        returned(add, asked, picker);
        assertEquals("1号变压器", ((TextView) add.findViewById(R.id.tv_relation_equip)).getText().toString());

        ((EditText) add.findViewById(R.id.edtContactName)).setText("王五");
        ((EditText) add.findViewById(R.id.edtContactPhone)).setText("13900000005");
        ((EditText) add.findViewById(R.id.tv_contact_name)).setText("王五");
        ((EditText) add.findViewById(R.id.edtDetail)).setText("变压器异响");
        add.findViewById(R.id.btnNext).performClick();
        shadowOf(add).receiveResult(StartPath.next(ServiceChooseUser.class, 10), Activity.RESULT_OK, new Intent().putExtra("Users", "1"));
        waitFor("the report was not stored", () -> StubServer.collection("service_orders").size() == 3);
        JSONObject made = StubServer.collection("service_orders").get(2);
        assertEquals(301, made.getIntValue("MaintainEquipID"));
        assertEquals("1号变压器", made.getString("MaintainEquipName"));
    }

    @Test
    public void responsibleUnitFoundByNameIsSentWithTheDispatch() {
        Intent follow = new Intent(RuntimeEnvironment.getApplication(), ServiceFollowAddActivityYGC.class)
                .putExtra("ServiceID", 1L).putExtra("LinkCustomerName", "王五").putExtra("LinkPhone", "13900000005")
                .putExtra("IsNeedFollowType", true);
        ServiceFollowAddActivityYGC add = StartPath.open(follow);
        add.findViewById(R.id.tv_follow_type).performClick();
        waitFor("the follow types are not offered", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 派工
        add.findViewById(R.id.tv_response_unit).performClick();
        Intent asked = StartPath.next(SelectResponseUnitActivity.class, 5);
        SelectResponseUnitActivity units = StartPath.open(asked);
        final ListView list = ((PullToRefreshListView) units.findViewById(R.id.listView)).getRefreshableView();
        waitFor("the units are not listed", () -> StartPath.rows(list) == 2);
        ((EditText) units.findViewById(R.id.searchView)).setText("清源");
        units.findViewById(R.id.tv_search).performClick();
        waitFor("the search did not narrow the list", () -> StartPath.rows(list) == 1);
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        returned(add, asked, units);
        assertEquals("杭州清源水电安装有限公司", ((TextView) add.findViewById(R.id.tv_response_unit)).getText().toString());

        ((EditText) add.findViewById(R.id.edtProcessInfo)).setText("已派水电公司上门");
        add.findViewById(R.id.lnlSave).performClick();
        waitFor("the follow-up was not stored", () -> !StubServer.collection("service_follows").isEmpty());
        assertEquals(902, StubServer.collection("service_follows").get(0).getIntValue("PurveyCompanyID"));
    }
}
