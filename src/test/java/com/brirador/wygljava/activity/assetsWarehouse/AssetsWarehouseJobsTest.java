package com.brirador.wygljava.activity.assetsWarehouse;

import static com.brirador.wygljava.StartPath.waitFor;
import static com.brirador.wygljava.activity.warehouse.WarehouseSteps.pull;
import static com.brirador.wygljava.activity.warehouse.WarehouseSteps.rows;
import static com.brirador.wygljava.activity.warehouse.WarehouseSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseSteps;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


/**
 * The assets warehouse from work menu 7750A, as zhangsan (user 1) in precinct 101, against the
 * stand-in server seeded with his functions, his two assets and the borrow and return bills of the precinct.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsWarehouseJobsTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }


    /** opens 7750A, chooses precinct 101 and waits for the user's five functions */
    private static AssetsWarehouseMainActivity home() {
        final AssetsWarehouseMainActivity home = WarehouseSteps.menu("7750A", AssetsWarehouseMainActivity.class);
        // the precinct is chosen first (the precinct screen answers 1)
        Intent precinct = StartPath.next(SettingPrecinctActivity.class, 5);
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        shadowOf(home).receiveResult(precinct, 1, null);
        final GridView functions = (GridView) home.findViewById(R.id.gv_menu);
        waitFor("the functions are not shown", () -> functions.getAdapter().getCount() == 5);
        return home;
    }

    /** taps the function at position of the home */
    private static void function(AssetsWarehouseMainActivity home, int position) {
        GridView functions = (GridView) home.findViewById(R.id.gv_menu);
        functions.performItemClick(functions.getAdapter().getView(position, null, functions), position, position);
    }

    @Test
    public void homeShowsTheFiguresOfTheUsersAssets() {
        final AssetsWarehouseMainActivity home = home();
        waitFor("the figures are not shown", () -> "共4件资产".equals(((TextView) home.findViewById(R.id.tv_all_num)).getText().toString()));
        assertEquals("￥5060.00", ((TextView) home.findViewById(R.id.tv_all_worth)).getText().toString());
    }

    /** picks the person of that name in the people picker that host started */
    private static void person(Activity host, String name) {
        Intent choosing = StartPath.next(AssetsWarehouseEMSAndGZDSelectAvtivity.class, 5);
        AssetsWarehouseEMSAndGZDSelectAvtivity people = StartPath.open(choosing);
        final long asked = StubServer.requests().stream().filter(r -> "3050007".equals(r.code)).count();
        ((EditText) people.findViewById(R.id.query)).setText(name);
        people.findViewById(R.id.tv_search).performClick();
        waitFor("the people are not asked for", () -> StubServer.requests().stream().filter(r -> "3050007".equals(r.code)).count() > asked);
        StartPath.settle(0.5);
        tap(pull(people, R.id.lv_data), 1);
        people.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        shadowOf(host).receiveResult(choosing, Activity.RESULT_OK, shadowOf(people).getResultIntent());
    }

    /** 7750C: the borrow bills of the precinct (unchecked, under review, returned) */
    private static AssetsWarehouseAssetsUseToDoListActivity borrowBills() {
        AssetsWarehouseMainActivity home = home();
        function(home, 1);
        AssetsWarehouseAssetsUseToDoListActivity bills = StartPath.open(StartPath.next(AssetsWarehouseAssetsUseToDoListActivity.class, 5));
        rows(pull(bills, R.id.lv_data), "3050126", 3);
        assertEquals("101", StubServer.last("3050126").map().getString("HouseId"));
        return bills;
    }

    @Test
    public void borrowBillOfAWarehousesAssetIsSavedListedAndOpened() {
        AssetsWarehouseAssetsUseToDoListActivity bills = borrowBills();
        bills.findViewById(R.id.iv_add).performClick();
        WarehouseSteps.chooseWarehouse(bills);
        Intent adding = StartPath.next(AssetsWarehouseUseToDoAddActivity.class, 5);
        final AssetsWarehouseUseToDoAddActivity add = StartPath.open(new Intent(adding)); // a copy: the screen reuses its intent for its picker
        // the warehouse's assets: the stapler (a low-value one) is taken, to be used in the office
        add.findViewById(R.id.lylt_add).performClick();
        Intent picking = StartPath.next(AssetsWarehouseAssetsUseToDoAddGoodsActivity.class, 5);
        AssetsWarehouseAssetsUseToDoAddGoodsActivity goods = StartPath.open(picking);
        ListView list = pull(goods, R.id.lv_data);
        rows(list, "3050017", 2);
        list.getAdapter().getView(2, null, list).findViewById(R.id.rl_status).performClick();
        goods.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        shadowOf(add).receiveResult(picking, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
        ListView lines = (ListView) add.findViewById(R.id.lv_data);
        ((EditText) lines.getAdapter().getView(0, null, lines).findViewById(R.id.edt_usepos)).setText("办公室");
        // the asset manager and the department head
        add.findViewById(R.id.tv_assetser0).performClick();
        person(add, "张三");
        add.findViewById(R.id.tv_deptLeader0).performClick();
        person(add, "张三");

        add.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the bill is not saved", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        assertEquals("张三", StubServer.last("3050127").map().getJSONObject("BillJson").getString("AssetManageName"));
        assertEquals("办公室", StubServer.last("3050127").map().getJSONArray("DetailJson").getJSONObject(0).getString("UsePlace"));
        shadowOf(bills).receiveResult(adding, Activity.RESULT_OK, null);
        rows(pull(bills, R.id.lv_data), "3050126", 4);
        tap(pull(bills, R.id.lv_data), 4);
        final AssetsWarehouseUseToDoDetailActivity detail = StartPath.open(StartPath.next(AssetsWarehouseUseToDoDetailActivity.class, 5));
        waitFor("the bill is not shown", () -> ((ListView) detail.findViewById(R.id.lv_data)).getAdapter().getCount() == 1);
        assertEquals("单号:LY-804", ((TextView) detail.findViewById(R.id.tv_bill_no)).getText().toString());
    }

    @Test
    public void borrowedAmountTypedAsALoneDecimalPointStepsOnFromNought() {
        AssetsWarehouseAssetsUseToDoListActivity bills = borrowBills();
        bills.findViewById(R.id.iv_add).performClick();
        WarehouseSteps.chooseWarehouse(bills);
        AssetsWarehouseUseToDoAddActivity add = StartPath.open(new Intent(StartPath.next(AssetsWarehouseUseToDoAddActivity.class, 5)));
        add.findViewById(R.id.lylt_add).performClick();
        Intent picking = StartPath.next(AssetsWarehouseAssetsUseToDoAddGoodsActivity.class, 5);
        AssetsWarehouseAssetsUseToDoAddGoodsActivity goods = StartPath.open(picking);
        ListView list = pull(goods, R.id.lv_data);
        rows(list, "3050017", 2);
        list.getAdapter().getView(2, null, list).findViewById(R.id.rl_status).performClick();
        goods.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        shadowOf(add).receiveResult(picking, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
        // the stapler's amount cleared to a lone ".", then stepped up
        ListView lines = (ListView) add.findViewById(R.id.lv_data);
        View line = lines.getAdapter().getView(0, null, lines);
        ((EditText) line.findViewById(R.id.edt_price2)).setText(".");
        line.findViewById(R.id.add2).performClick();
        assertEquals("1.0", ((EditText) line.findViewById(R.id.edt_price2)).getText().toString());
    }

    @Test
    public void goodsPickerSearchListsTheMaterialsOfTheKeyword() {
        AssetsWarehouseAssetsUseToDoListActivity bills = borrowBills();
        StubServer.collection("assets_materials").add(JSONObject.parseObject("{\"ID\": 62, \"MaterialCode\": \"ZC-003\", \"MaterialName\": \"投影仪\"}"));
        bills.findViewById(R.id.iv_add).performClick();
        WarehouseSteps.chooseWarehouse(bills);
        AssetsWarehouseUseToDoAddActivity add = StartPath.open(new Intent(StartPath.next(AssetsWarehouseUseToDoAddActivity.class, 5)));
        add.findViewById(R.id.lylt_add).performClick();
        AssetsWarehouseAssetsUseToDoAddGoodsActivity goods = StartPath.open(StartPath.next(AssetsWarehouseAssetsUseToDoAddGoodsActivity.class, 5));
        goods.findViewById(R.id.iv_type).performClick();
        AssetsWarehouseSelectGoodsMainActivity picker = StartPath.open(StartPath.next(AssetsWarehouseSelectGoodsMainActivity.class, 5));
        ListView list = pull(picker, R.id.lv_data);
        rows(list, "3050129", 2);
        EditText search = (EditText) picker.findViewById(R.id.search_content);
        search.setText("打印");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rows(list, "3050129", 1);
        assertEquals("打印", StubServer.last("3050129").map().getString("QueryCondition"));
    }

    /** the status the borrow list shows in row */
    private static String borrowStatus(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_mid1)).getText().toString();
    }

    @Test
    public void returnedBorrowBillIsVoidedAndUncheckedOneDeletedOnALongPress() {
        ListView list = pull(borrowBills(), R.id.lv_data);
        // the returned LY-0003 (3050133), then the unchecked LY-0001 (3050128)
        for (int row : new int[]{3, 1}) {
            list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rows(list, row == 3 ? "3050133" : "3050128", row == 3 ? 2 : 1);
        }
        assertEquals("审核中", borrowStatus(list, 1));
        assertEquals(2, StubServer.collection("assets_use_bills").size());
        assertEquals(5, StubServer.collection("assets_use_bills").get(1).getIntValue("CheckStatus"));
    }

    @Test
    public void borrowBillUnderReviewIsTakenBack() {
        AssetsWarehouseAssetsUseToDoListActivity bills = borrowBills();
        final ListView list = pull(bills, R.id.lv_data);
        assertEquals("审核中", borrowStatus(list, 2));
        tap(list, 2);
        Intent opening = StartPath.next(AssetsWarehouseUseToDoDetailActivity.class, 5);
        final AssetsWarehouseUseToDoDetailActivity detail = StartPath.open(opening);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_operate).getVisibility());
        detail.findViewById(R.id.btn_operate).performClick();
        waitFor("the bill is not taken back", () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        shadowOf(bills).receiveResult(opening, Activity.RESULT_OK, null);
        waitFor("the list does not show it unchecked", () -> "未审核".equals(borrowStatus(list, 2)));
    }

    @Test
    public void stockCountOfTheChosenWarehouseIsStartedAndAMaterialCounted() {
        AssetsWarehouseMainActivity home = home();
        function(home, 0);
        WarehouseSteps.chooseWarehouse(home);
        AssetsWarehouseInventoryActivity inventory = StartPath.open(StartPath.next(AssetsWarehouseInventoryActivity.class, 5));
        ListView plans = pull(inventory, R.id.rv_wait_count);
        rows(plans, "3050121", 1);
        assertEquals("1", StubServer.last("3050121").map().getString("StoreHouseId"));
        // a plan not open yet starts when no other count of the warehouse is open
        plans.getAdapter().getView(1, null, plans).findViewById(R.id.tv_start_count).performClick();
        AssetsWarehouseCheckActivity check = StartPath.open(StartPath.next(AssetsWarehouseCheckActivity.class, 5));
        assertEquals("1,2,3,5", StubServer.last("3050121").map().getString("SchemeStatus"));
        final TabLayout tabs = (TabLayout) check.findViewById(R.id.tlTab);
        waitFor("the figures are not shown", () -> "物料成本\n(0/1)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        rows(pull(check, R.id.rv_low_value), "3050122", 2);
        // the paper on the materials tab is counted as booked
        tabs.getTabAt(1).select();
        final ListView items = pull(check, R.id.rv_material_cost);
        rows(items, "3050122", 1);
        items.getAdapter().getView(1, null, items).findViewById(R.id.btn_check).performClick();
        AlertDialog count = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.TextView) StartPath.withText(count.getWindow().getDecorView(), "0.0")).setText("10");
        count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the count is not saved", () -> "物料成本\n(1/1)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        assertEquals("盘实", ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("已开盘", StubServer.collection("assets_count_plans").get(0).getString("SchemeStatus"));
    }

    @Test
    public void materialCountedAfterACalledOffCloseLeavesTheCountOpen() {
        AssetsWarehouseMainActivity home = home();
        function(home, 0);
        WarehouseSteps.chooseWarehouse(home);
        AssetsWarehouseInventoryActivity inventory = StartPath.open(StartPath.next(AssetsWarehouseInventoryActivity.class, 5));
        ListView plans = pull(inventory, R.id.rv_wait_count);
        rows(plans, "3050121", 1);
        plans.getAdapter().getView(1, null, plans).findViewById(R.id.tv_start_count).performClick();
        AssetsWarehouseCheckActivity check = StartPath.open(StartPath.next(AssetsWarehouseCheckActivity.class, 5));
        // 结盘 is tapped and called off, then the paper is counted
        check.findViewById(R.id.lnlSave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        final TabLayout tabs = (TabLayout) check.findViewById(R.id.tlTab);
        tabs.getTabAt(1).select();
        final ListView items = pull(check, R.id.rv_material_cost);
        rows(items, "3050122", 1);
        items.getAdapter().getView(1, null, items).findViewById(R.id.btn_check).performClick();
        AlertDialog count = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) StartPath.withText(count.getWindow().getDecorView(), "0.0")).setText("10");
        count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the count is not saved", () -> "物料成本\n(1/1)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        assertEquals("已开盘", StubServer.collection("assets_count_plans").get(0).getString("SchemeStatus"));
    }

    @Test
    public void queryListsTheAssetsOfTheChosenWarehouse() {
        AssetsWarehouseMainActivity home = home();
        function(home, 4);
        WarehouseSteps.chooseWarehouse(home);
        AssetsWarehouseAssetsListActivity assets = StartPath.open(StartPath.next(AssetsWarehouseAssetsListActivity.class, 5));
        rows(pull(assets, R.id.lv_data), "3050017", 2);
        assertEquals("1", StubServer.last("3050017").map().getString("StoreHouseID"));
    }

    /** 7750D: the return bills of the precinct */
    private static AssetsWarehouseGiveBackListActivity returns() {
        AssetsWarehouseMainActivity home = home();
        function(home, 2);
        AssetsWarehouseGiveBackListActivity bills = StartPath.open(StartPath.next(AssetsWarehouseGiveBackListActivity.class, 5));
        rows(pull(bills, R.id.lv_data), "3050134", 1);
        assertEquals("101", StubServer.last("3050134").map().getString("HouseId"));
        return bills;
    }

    @Test
    public void returnOfAHeldAssetIsSavedListedAndOpened() {
        AssetsWarehouseGiveBackListActivity bills = returns();
        bills.findViewById(R.id.iv_add).performClick();
        Intent adding = StartPath.next(AssetsWarehouseGiveBackoAddActivity.class, 5);
        final AssetsWarehouseGiveBackoAddActivity add = StartPath.open(new Intent(adding)); // a copy: the screen reuses its intent for its picker
        // the user's assets that may go back; a scanned code narrows them to that asset, which is ticked
        add.findViewById(R.id.lylt_add).performClick();
        Intent picking = StartPath.next(AssetsWarehouseGiveBackAddGoodsActivity.class, 5);
        AssetsWarehouseGiveBackAddGoodsActivity goods = StartPath.open(picking);
        ListView list = pull(goods, R.id.lv_data);
        rows(list, "3050138", 2);
        goods.findViewById(R.id.iv_scan).performClick();
        WarehouseSteps.scanned(goods, "名称:订书机\r\n编码:DZ-001-01");
        waitFor("the scan is not looked up", () -> StubServer.last("3050138").map().containsKey("AssetCode"));
        rows(list, "3050138", 1);
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_status).performClick();
        StartPath.withText(goods.getWindow().getDecorView(), "归还").performClick();
        shadowOf(add).receiveResult(picking, Activity.RESULT_OK, shadowOf(goods).getResultIntent());

        StartPath.withText(add.getWindow().getDecorView(), "提交").performClick();
        waitFor("the return is not saved", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        assertEquals("DZ-001-01", StubServer.last("3050135").map().getJSONArray("DetailJson").getJSONObject(0).getString("AssetCode"));
        shadowOf(bills).receiveResult(adding, Activity.RESULT_OK, null);
        rows(pull(bills, R.id.lv_data), "3050134", 2);
        // the saved return opens with its asset
        tap(pull(bills, R.id.lv_data), 2);
        AssetsWarehouseGiveBackDetailActivity detail = StartPath.open(StartPath.next(AssetsWarehouseGiveBackDetailActivity.class, 5));
        waitFor("the return is not shown", () -> ((ListView) detail.findViewById(R.id.lv_data)).getAdapter().getCount() == 1);
        assertEquals("单号:GH-852", ((TextView) detail.findViewById(R.id.tv_bill_no)).getText().toString());
    }

    @Test
    public void uncheckedReturnIsDeletedOnALongPress() {
        AssetsWarehouseGiveBackListActivity bills = returns();
        ListView list = pull(bills, R.id.lv_data);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows(list, "3050137", 0);
        assertEquals(0, StubServer.collection("assets_back_bills").size());
    }

    /** 7750E: the in-store bills of the chosen assets warehouse (1, 资产库) */
    private static AssetsWarehouseInStoreListActivity inStoreBills() {
        AssetsWarehouseMainActivity home = home();
        function(home, 3);
        WarehouseSteps.chooseWarehouse(home);
        AssetsWarehouseInStoreListActivity bills = StartPath.open(StartPath.next(AssetsWarehouseInStoreListActivity.class, 5));
        rows(pull(bills, R.id.lv_data), "3050015", 1);
        assertEquals("1", StubServer.last("3050015").map().getString("StoreHouseId"));
        return bills;
    }

    /** the add screen the list opens, with its project, company and warehouse chosen (the project and company pickers are other parts' screens: their answers are given) */
    private static AssetsWarehouseInAddAndChangeActivity inStoreHead(Intent adding) {
        AssetsWarehouseInAddAndChangeActivity add = StartPath.open(new Intent(adding)); // a copy: the screen reuses its intent for its pickers
        add.findViewById(R.id.tv_instore_projectName).performClick();
        shadowOf(add).receiveResult(StartPath.next(SettingPrecinctActivity.class, 5), 1,
                new Intent().putExtra("PrecinctID", 101).putExtra("PrecinctName", "阳光花园"));
        add.findViewById(R.id.tv_instore_dqcompany).performClick();
        shadowOf(add).receiveResult(StartPath.next(DepartmentSelectActivity.class, 5), Activity.RESULT_OK,
                new Intent().putExtra("DepartmentID", "1").putExtra("DepartmentName", "华南物业"));
        add.findViewById(R.id.tv_instore_come_from).performClick();
        WarehouseSteps.chooseWarehouse(add);
        return add;
    }

    /** the first line of the bill: its unit, rate and class (the third, fixed assets), and a photo */
    private static View inStoreLine(AssetsWarehouseInAddAndChangeActivity add) throws Exception {
        ListView lines = (ListView) add.findViewById(R.id.lv_data);
        View line = lines.getAdapter().getView(0, null, lines);
        ((EditText) line.findViewById(R.id.edt_unit)).setText("台");
        ((EditText) line.findViewById(R.id.edt_unitconvertrate)).setText("1");
        line.findViewById(R.id.tv_asset_type).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        File photo = File.createTempFile("asset", ".jpg");
        ((GridImageAdapter) ((GridView) line.findViewById(R.id.gvPhotos)).getAdapter()).addOneItem(photo.getPath());
        return line;
    }

    @Test
    public void purchasedAssetPutIntoStorageIsSaved() throws Exception {
        AssetsWarehouseInStoreListActivity bills = inStoreBills();
        bills.findViewById(R.id.iv_add).performClick();
        final AssetsWarehouseInAddAndChangeActivity add = inStoreHead(StartPath.next(AssetsWarehouseInAddAndChangeActivity.class, 5));
        add.findViewById(R.id.tv_is_gzrk).performClick();
        WarehouseSteps.param(add, "是");
        // the purchase bill brings its lines in
        add.findViewById(R.id.tv_instore_gzd).performClick();
        Intent choosing = StartPath.next(AssetsWarehouseEMSAndGZDSelectAvtivity.class, 5);
        AssetsWarehouseEMSAndGZDSelectAvtivity buys = StartPath.open(choosing);
        rows(pull(buys, R.id.lv_data), "3050008", 1);
        tap(pull(buys, R.id.lv_data), 1);
        buys.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        shadowOf(add).receiveResult(choosing, Activity.RESULT_OK, shadowOf(buys).getResultIntent());
        rows((ListView) add.findViewById(R.id.lv_data), "3050009", 1);
        // the receiver, buyer and accountant, the date received and the applying department
        for (int person : new int[]{R.id.tv_instore_person1, R.id.tv_instore_person2, R.id.tv_instore_person3}) {
            add.findViewById(person).performClick();
            person(add, "张三");
        }
        add.findViewById(R.id.tv_ysdate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.findViewById(R.id.tv_instore_department).performClick();
        shadowOf(add).receiveResult(StartPath.next(DepartmentSelectActivity.class, 5), Activity.RESULT_OK,
                new Intent().putExtra("DepartmentID", "1").putExtra("DepartmentName", "工程部"));
        inStoreLine(add);

        add.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the bill is not saved", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        JSONObject saved = StubServer.collection("assets_in_bills").get(StubServer.collection("assets_in_bills").size() - 1); // the bill as the server keeps it
        assertEquals(41, saved.getIntValue("FromBuyBillId"));
        assertEquals("411", saved.getJSONArray("DetailJson").getJSONObject(0).getString("FromDetailID"));
    }

    @Test
    public void assetPutIntoStorageWithItsPhotoIsSavedAndListed() throws Exception {
        AssetsWarehouseInStoreListActivity bills = inStoreBills();
        bills.findViewById(R.id.iv_add).performClick();
        Intent adding = StartPath.next(AssetsWarehouseInAddAndChangeActivity.class, 5);
        final AssetsWarehouseInAddAndChangeActivity add = inStoreHead(adding);
        // the kind of project and of storing, and not a purchase, from the pickers' lists
        add.findViewById(R.id.tv_instore_belong_precinct).performClick();
        WarehouseSteps.param(add, "项目");
        add.findViewById(R.id.tv_instore_BusType).performClick();
        WarehouseSteps.param(add, "赠品礼品入库");
        add.findViewById(R.id.tv_is_gzrk).performClick();
        WarehouseSteps.param(add, "否");
        // the asset is picked from the catalogue, then its row is filled in with a photo
        add.findViewById(R.id.iv_add).performClick();
        Intent picking = StartPath.next(AssetsWarehouseAssetsSelectAvtivity.class, 5);
        AssetsWarehouseAssetsSelectAvtivity catalogue = StartPath.open(picking);
        ListView assets = pull(catalogue, R.id.lv_data);
        rows(assets, "3050004", 1);
        tap(assets, 1);
        catalogue.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        shadowOf(add).receiveResult(picking, Activity.RESULT_OK, shadowOf(catalogue).getResultIntent());
        View line = inStoreLine(add);
        ((EditText) line.findViewById(R.id.edt_fatitle)).setText("华南物业");
        ((EditText) line.findViewById(R.id.edt_nccode)).setText("NC-61");
        ((EditText) line.findViewById(R.id.edt_price1)).setText("1800");

        add.findViewById(R.id.common_topbar_right_btn_bc).performClick();
       
        waitFor("the bill is not saved", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        JSONObject saved = StubServer.collection("assets_in_bills").get(StubServer.collection("assets_in_bills").size() - 1); // the bill as the server keeps it
        assertEquals(3, saved.getJSONArray("DetailJson").getJSONObject(0).getIntValue("AssetClass"));
        assertEquals("1", saved.getString("StoreHouseId"));
        assertEquals("9101", saved.getString("BusType"));
        shadowOf(bills).receiveResult(adding, Activity.RESULT_OK, null);
        ListView list = pull(bills, R.id.lv_data);
        rows(list, "3050015", 2);
        assertEquals("￥1800.00", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_right2)).getText().toString());
    }

    @Test
    public void steppingARedrawnInStoreLineGoesOnFromWhatWasEntered() {
        AssetsWarehouseInStoreListActivity bills = inStoreBills();
        bills.findViewById(R.id.iv_add).performClick();
        AssetsWarehouseInAddAndChangeActivity add = StartPath.open(new Intent(StartPath.next(AssetsWarehouseInAddAndChangeActivity.class, 5)));
        add.findViewById(R.id.iv_add).performClick();
        Intent picking = StartPath.next(AssetsWarehouseAssetsSelectAvtivity.class, 5);
        AssetsWarehouseAssetsSelectAvtivity catalogue = StartPath.open(picking);
        rows(pull(catalogue, R.id.lv_data), "3050004", 1);
        tap(pull(catalogue, R.id.lv_data), 1);
        catalogue.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        shadowOf(add).receiveResult(picking, Activity.RESULT_OK, shadowOf(catalogue).getResultIntent());
        ListView lines = (ListView) add.findViewById(R.id.lv_data);
        ((EditText) lines.getAdapter().getView(0, null, lines).findViewById(R.id.edt_price1)).setText("1800");
        // the line as the list draws it again: the price steps on from 1800, a cleared amount from 0
        View line = lines.getAdapter().getView(0, null, lines);
        line.findViewById(R.id.add1).performClick();
        ((EditText) line.findViewById(R.id.edt_price2)).setText("");
        line.findViewById(R.id.add2).performClick();
        assertEquals("￥1801.00", ((TextView) line.findViewById(R.id.tv_worth)).getText().toString());
    }

    /** the in-store bill the list opens (the unchecked purchase ZCRK-0001, made by the user) */
    private static AssetsWarehouseInStoreDetailActivity inStoreBill(AssetsWarehouseInStoreListActivity bills, Intent[] opening) {
        tap(pull(bills, R.id.lv_data), 1);
        opening[0] = StartPath.next(AssetsWarehouseInStoreDetailActivity.class, 5);
        final AssetsWarehouseInStoreDetailActivity detail = StartPath.open(opening[0]);
        waitFor("the bill is not shown", () -> "ZCRK-0001".equals(((TextView) detail.findViewById(R.id.tv_billID)).getText().toString()));
        assertEquals("未审核", ((TextView) detail.findViewById(R.id.tv_instore_status)).getText().toString());
        return detail;
    }

    @Test
    public void purchaseInStoreBillIsSentForApproval() {
        final AssetsWarehouseInStoreDetailActivity detail = inStoreBill(inStoreBills(), new Intent[1]);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_fqsh).getVisibility());
        detail.findViewById(R.id.btn_fqsh).performClick();
        waitFor("the bill is not under review", () -> "审核中".equals(((TextView) detail.findViewById(R.id.tv_instore_status)).getText().toString()));
        assertEquals("9001", StubServer.last("3050019").map().getString("BusType"));
    }

    @Test
    public void uncheckedInStoreBillIsDeletedFromItsDetail() {
        AssetsWarehouseInStoreListActivity bills = inStoreBills();
        Intent[] opening = new Intent[1];
        final AssetsWarehouseInStoreDetailActivity detail = inStoreBill(bills, opening);
        detail.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the bill is not deleted", () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        final long asked = StubServer.requests().stream().filter(r -> "3050015".equals(r.code)).count();
        shadowOf(bills).receiveResult(opening[0], Activity.RESULT_OK, null);
        final ListView list = pull(bills, R.id.lv_data);
        waitFor("the list still shows it", () -> StubServer.requests().stream().filter(r -> "3050015".equals(r.code)).count() > asked
                && StartPath.rows(list) == 0);
        assertEquals(0, StubServer.collection("assets_in_bills").size());
    }
}
