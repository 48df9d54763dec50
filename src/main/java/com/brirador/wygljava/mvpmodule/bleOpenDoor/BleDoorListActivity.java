/*
 * Shows the doors of the current community that are in Bluetooth range. initData asks the
 * presenter to turn the stored precinct id into a community. convertCommunityId then saves that
 * project id and requests the door list, and loadBleDoorList scans nearby devices and keeps only
 * the list entries whose serial number the scan saw. The title's refresh button repeats the door
 * list request with the saved id. Picking an entry opens BleOpenDoorActivity with that door's
 * device fields and closes this screen.
 */
package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.intelligoo.sdk.LibDevModel;
import com.intelligoo.sdk.ScanCallback;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.hui_guan_jia.BleDoorBean;
import com.brirador.delegate.bean.hui_guan_jia.CommunityBean;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

public class BleDoorListActivity extends BaseActivity implements BleDoorListContract.View {

    @InjectPresenter
    BleDoorListPresenter mPresenter;

    ListView lvDoor;
    CommonTitleView titleView;


    private SimpleListAdapter<BleDoorBean> mAdapter;
    /**
     * mAllData holds every door the server returned. mOnlyData is the adapter's backing list and
     * holds only the doors the scan found.
     */
    private List<BleDoorBean> mAllData;
    private List<BleDoorBean> mOnlyData;

    /**
     * Project id from the community conversion. It stays 0 until convertCommunityId runs, so a
     * refresh before then asks for id 0.
     */
    private int convertId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_door_list;
    }


    @Override
    protected void initView() {
        titleView.setTitle("门禁列表").setRightText("刷新").setRightTextClickListener(v -> {
            showLoading();
            mPresenter.getBleDoorList(convertId);
        });
        initListView();
    }

    private void initListView() {
        mAllData = new ArrayList<>();
        mOnlyData = new ArrayList<>();
        mAdapter = new SimpleListAdapter<BleDoorBean>(mContext, mOnlyData, R.layout.item_ble_door) {
            @Override
            public void convert(ViewHolder helper, BleDoorBean item, int position) {
                helper.setText(R.id.tv_door_num, item.getName());
            }
        };
        lvDoor.setAdapter(mAdapter);
    }


    @Override
    protected void initData() {
        // Starts the chain: the result arrives in convertCommunityId, which then loads the door
        // list.
        mPresenter.getConvertCommunityInfo(0, LocalStoreSingleton.getInstance().getPrecinctID(), 1);
    }

    @Override
    public void loadBleDoorList(List<BleDoorBean> doorBeans) {
        mAllData.clear();
        mOnlyData.clear();
        mAllData.addAll(doorBeans);
        // Nothing is shown until the scan reports back; mOnlyData stays empty until then.
        LibDevModel.scanDevice(mContext, true, 1300, new ScanCallback() {
            @Override
            public void onScanResult(ArrayList<String> arrayList, ArrayList<Integer> arrayList1) {
                Log.e("" + arrayList.toString(), "" + arrayList1.toString());
                // For each scanned serial, only the first server entry with that serial is added.
                // A serial listed twice on the server appears once, but a serial repeated in the
                // scan result adds its entry again.
                for (String sn : arrayList) {
                    for (BleDoorBean bean : mAllData) {
                        if (sn.equals(bean.getProps().getSn())) {
                            mOnlyData.add(bean);
                            // When the scan finds exactly one device, it is opened right away by
                            // simulating a click on the first row.
                            if (arrayList.size() == 1) {
                                lvDoor.performItemClick(lvDoor.getChildAt(0), 0, lvDoor.getItemIdAtPosition(0));
                            }
                            break;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScanResultAtOnce(String s, int i) {

            }
        });
    }

    @Override
    public void convertCommunityId(CommunityBean communityId) {
        showLoading();
        mPresenter.getBleDoorList(communityId.getPorjectId());
        // Saved so that refresh and the open-door screen use the same community.
        convertId = communityId.getPorjectId();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes mOnlyData, the list the adapter shows.
        intent.putExtra("devSn", mOnlyData.get(position).getProps().getSn());
        intent.putExtra("devMac", mOnlyData.get(position).getProps().getMac());
        intent.putExtra("devType", mOnlyData.get(position).getProps().getType());
        intent.putExtra("eKey", mOnlyData.get(position).getProps().getEkey());
        intent.putExtra("convertId", convertId);
        intent.setClass(mContext, BleOpenDoorActivity.class);
        startActivity(intent);
        finish();
    }
}
