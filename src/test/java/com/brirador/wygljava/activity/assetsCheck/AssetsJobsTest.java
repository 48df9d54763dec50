package com.brirador.wygljava.activity.assetsCheck;

import static com.brirador.wygljava.StartPath.waitFor;
import static com.brirador.wygljava.activity.warehouse.WarehouseSteps.scanned;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * Fixed-asset jobs from their work menus, as zhangsan (user 1), against the stand-in server
 * seeded with count 1 (assets 501 and 502) and the card of asset 501.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");
    private MainActivity main;

    @Before
    public void inPrecinct() {
        main = user.main;
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
    }


    @Test
    public void assetCountIsDownloadedCheckedByScanAndUploaded() {
        AssetsCheckActivity counts = StartPath.menu(main, "7750", AssetsCheckActivity.class);
        waitFor("the counts are not listed", () -> StubServer.last("6001") != null);
        StartPath.settle(0.5);
        ListView list = ((PullToRefreshListView) counts.findViewById(R.id.lsvRecord)).getRefreshableView();
        list.performItemClick(null, 1, 1);

        AssetsCkeckListActivity assets = StartPath.open(StartPath.next(AssetsCkeckListActivity.class, 5));
        waitFor("the count's assets are not asked for", () -> StubServer.last("6002") != null);
        StartPath.settle(0.5);
        assets.findViewById(R.id.lnlDown).performClick();
        waitFor("the assets are not downloaded", () -> "2".equals(((TextView) assets.findViewById(R.id.txvDownCount)).getText().toString())
                && StubServer.last("6003") != null);
        StartPath.settle(0.5);

        assets.findViewById(R.id.lnlTopRightSM).performClick();
        scanned(assets, "501∝ZC-001∝办公电脑∝1");
        Intent opened = StartPath.next(AssetsCheckDetailActivity.class, 5);
        AssetsCheckDetailActivity check = StartPath.open(opened);
        ((EditText) check.findViewById(R.id.edtContent)).setText("在用完好");
        ((GridImageAdapter) ((GridView) check.findViewById(R.id.gvPhotos)).getAdapter()).addOneItem("/tmp/asset.jpg");
        check.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        shadowOf(assets).receiveResult(opened, Activity.RESULT_OK, null);
        assets.findViewById(R.id.lnlUp).performClick();
        waitFor("the result is not uploaded", () -> StubServer.last("6004") != null);
        JSONObject up = ((JSONArray) StubServer.last("6004").data).getJSONObject(0);
        assertEquals(51, up.getIntValue("ID"));
        assertEquals("在用完好", up.getString("Remark"));
        assertEquals(1, StubServer.collection("assets_check_items").get(0).getIntValue("MobileInventory"));
    }

    @Test
    public void scanOfACodeThatIsNoAssetsIsTurnedDown() {
        AssetsCheckActivity counts = StartPath.menu(main, "7750", AssetsCheckActivity.class);
        waitFor("the counts are not listed", () -> StubServer.last("6001") != null);
        StartPath.settle(0.5);
        ((PullToRefreshListView) counts.findViewById(R.id.lsvRecord)).getRefreshableView().performItemClick(null, 1, 1);
        AssetsCkeckListActivity assets = StartPath.open(StartPath.next(AssetsCkeckListActivity.class, 5));
        assets.findViewById(R.id.lnlTopRightSM).performClick();
        scanned(assets, "ZC-001");
        assertEquals("非资产二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assetCardOpensFromTheScan() {
        StartPath.tapWorkMenu(main, "7700K");
        scanned(main, "501∝ZC-001∝办公电脑∝1∝1");
        final AssetsScanResultActivity card = StartPath.open(StartPath.next(AssetsScanResultActivity.class, 5));
        waitFor("the card of asset 501 is not shown", () -> StartPath.withText(card.getWindow().getDecorView(), "工程部办公室") != null);
    }
}
