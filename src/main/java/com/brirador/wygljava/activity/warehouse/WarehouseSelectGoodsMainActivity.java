/*
 * Lets the user pick warehouse goods through two fragment tabs and returns the choice to the
 * calling screen. onCreate builds the views and cursor, then initData reads the intent extras and
 * puts the list fragment in the content area. Tab clicks go through setfragment, which adds or
 * shows the target fragment and moves the cursor via setTopView. The chosen goods sit in the
 * shared IDs list. On confirm their IDs are joined, checked against the existing bill rows in
 * selected when SelectType is 1, sent through runSetCommonData and returned as the activity result
 * before finish.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.Warehouse.WarehouseSelectGoodsListFragment;
import com.brirador.wygljava.fragment.Warehouse.WarehouseSelectGoodsSearchFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WarehouseSelectGoodsMainActivity extends BaseActionBarActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * The index in this list is also the fragment tag and the tab position: 0 is the list fragment
     * and 1 is the search fragment.
     */
    private List<Fragment> lstFragment;
    /**
     * The fragment now on screen. setfragment hides it before showing the next one, and
     * onActivityResult forwards results only to it.
     */
    private Fragment nowFragment;

    //左上角
    private LinearLayout lnlTopBack;

    //底部布局
    private LinearLayout llyt_ok;
    private ImageView imvCursor;
    private RelativeLayout content;
    private TextView tv_comprehensive;
    private TextView tv_classification;
    public TextView tv_all;
    private int bmWidth;// 动画图片宽度
    private int offSet;// 动画图片偏移量
    private Animation animation;

    /**
     * Built on confirm from the IDs list and read by runSetCommonData, so it is only valid after a
     * confirm click.
     */
    private  String stringIDs;//选择的IDS
    /**
     * Read from the "type" extra. When it is 1, confirm rejects a pick already in selected, and
     * tab switches re-mark the chosen item in the fragment's rows.
     */
    public int SelectType = 0;
    /**
     * 选择的IDs
     */
    public List<WarehouseGoodsE> IDs = new ArrayList<WarehouseGoodsE>();
    /**
     * 存在的IDs
     */
    public List<WarehouseBillDataWithMaterialE> selected = new ArrayList<WarehouseBillDataWithMaterialE>();

    public Long ID ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_warehouse_select_goods_main);
        initView();

        initData();

    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);

        llyt_ok = (LinearLayout) findViewById(R.id.llyt_ok);
        imvCursor = (ImageView) findViewById(R.id.imvCursor);
        content = (RelativeLayout) findViewById(R.id.content);
        tv_comprehensive = (TextView) findViewById(R.id.tv_comprehensive);
        tv_classification = (TextView) findViewById(R.id.tv_classification);
        tv_all = (TextView) findViewById(R.id.tv_all);

        initCursor();

    }

    private void initData() {
        SelectType = getIntent().getIntExtra("type", 0);
        // selected keeps its empty list unless the caller passed "Selected", so the duplicate
        // check loop runs zero times when the extra is absent.
        if (getIntent().hasExtra("Selected"))
            selected = (List<WarehouseBillDataWithMaterialE>) getIntent().getSerializableExtra("Selected");
        lstFragment = new ArrayList<>();

        WarehouseSelectGoodsListFragment fragmentList = new WarehouseSelectGoodsListFragment();
        WarehouseSelectGoodsSearchFragment fragmentSearch = new WarehouseSelectGoodsSearchFragment();

        lstFragment.add(fragmentList);
        lstFragment.add(fragmentSearch);


        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments restored from saved state are removed, since new instances replace them.
        for (int i = 0; i < lstFragment.size(); i++) {
            Fragment restored = fragmentManager.findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                fragmentTransaction.remove(restored);
            }
        }
        // Only the first fragment is added up front, tagged "0". The second is added later by
        // setfragment with tag "1", which is why the restore loop checks both tags.
        fragmentTransaction.add(content.getId(), lstFragment.get(0), String.valueOf(0));
        fragmentTransaction.commit();

        nowFragment = lstFragment.get(0);
    }

    /**
     * 初始化动画
     */
    private void initCursor() {
        bmWidth = Utils.dp2px(this, 60);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        offSet = Utils.dp2px(this, 20);
        // Places the cursor at half the screen width minus dp2px(this, 80). widthPixels / 2 is
        // integer division, so a width of 1080 gives 540 before the subtraction.
        imvCursor.setTranslationX(dm.widthPixels / 2 - Utils.dp2px(this, 80));
    }
    private void setfragment(int position) {
        // There are three cases. If the target is added and visible, the transaction stays empty.
        // If it is added but hidden, the current fragment is hidden and the target shown. If it is
        // not yet added, it is added with its position as tag and the current one is hidden.
        // setTopView runs only when the visible tab actually changes.
        Fragment nextAddFragment = lstFragment.get(position);
        fragmentTransaction = fragmentManager.beginTransaction();
        if (nextAddFragment.isAdded() == true) {
            if (nextAddFragment.isVisible() == false) {
                fragmentTransaction.hide(nowFragment);
                fragmentTransaction.show(nextAddFragment);
                setTopView(position);
            }
        } else {
            fragmentTransaction.add(content.getId(), nextAddFragment, String.valueOf(position));
            fragmentTransaction.hide(nowFragment);
            setTopView(position);
        }
        fragmentTransaction.commit();
        // Assigned in every case, so the tab click handlers can cast nowFragment to the type that
        // matches the position they passed.
        nowFragment = nextAddFragment;
    }
    private void setTopView(int position) {
        if (position == 0) {
            tv_comprehensive.setTextColor(getResources().getColor(R.color.white));
            tv_classification.setTextColor(getResources().getColor(R.color.quality_list_item_text));
            // Both branches slide by offSet * 2 + bmWidth, the distance between the two tab
            // positions. Going to tab 0, the cursor starts shifted by that amount and returns to
            // its base; going to tab 1, it moves out by it. setFillAfter keeps the end position
            // drawn after the 150 ms run.
            animation = new TranslateAnimation(offSet * 2 + bmWidth,
                    0, 0, 0);
            animation.setDuration(150);
            animation.setFillAfter(true);
            imvCursor.startAnimation(animation);
        } else {
            tv_comprehensive.setTextColor(getResources().getColor(R.color.quality_list_item_text));
            tv_classification.setTextColor(getResources().getColor(R.color.white));
            animation = new TranslateAnimation(0, offSet * 2 + bmWidth, 0, 0);
            animation.setDuration(150);
            animation.setFillAfter(true);
            imvCursor.startAnimation(animation);
        }
    }

    /**
     * 更改常用物料 runSetCommonData
     */
    private void runSetCommonData() {
        BaseRequestBean<BWarehouseAbout> request = new BaseRequestBean<>();
        request.t = new BWarehouseAbout();
        // Sends the comma-joined stringIDs, so it must run after the confirm handler has built
        // that string.
        request.Data = request.t.SetGoodsCommonUseData(stringIDs);
        mHttpTask.doRequest(request);
    }

    @Override
    protected void onResume() {
        // Listeners are set on every resume. Each setOnClickListener call replaces the earlier one
        // on the same view, so they do not stack.
        super.onResume();
        //确定
        llyt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast and keeps the screen open.
                if (IDs.size() == 0) {
                    toastShow("请先选择",Toast.LENGTH_SHORT);
                } else {
                    List<Integer> integerList = new ArrayList<>();
                    for (WarehouseGoodsE goodsE : IDs) {
                        integerList.add(goodsE.ID);
                    }
                    // For example, chosen goods with ID 3 and 7 give "3,7".
                    stringIDs = StringUtils.join(integerList.toArray(), ",");
                    // 判断重复选择
                    if (SelectType == 1) {
                        // Only the first chosen item is compared with the MaterialID of each
                        // existing bill row. A match shows a toast and returns before the request
                        // is sent or a result is set.
                        for (int i = 0; i < selected.size(); i++) {
                            if (IDs.get(0).ID == selected.get(i).MaterialID) {
                                toastShow("出库单中已存在该物料，不能重复选择",Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                    }

                    //执行登记常用物料
                    runSetCommonData();
                    //返回选择结果
                    Intent intent = new Intent();
                    intent.putExtra("RESULT_IDS", stringIDs);
                    // RESULT_NAME comes from the first chosen item only, while RESULT_IDS and
                    // RESULT_LIST carry every chosen item.
                    intent.putExtra("RESULT_NAME", IDs.get(0).MaterialName);
                    intent.putExtra("RESULT_LIST", ((Serializable) IDs));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        //综合
        tv_comprehensive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After setfragment, nowFragment is the list fragment, so the casts below hold.
                // Each row is marked selected only if its ID equals the first chosen ID, and the
                // adapter is refreshed on every pass of the loop.
                setfragment(0);
                if(SelectType == 1 && IDs.size() > 0 ) {
                    for (int i = 0; i < ((WarehouseSelectGoodsListFragment) nowFragment).warehouseGoodsEs.size();i++) {
                        if (((WarehouseSelectGoodsListFragment) nowFragment).warehouseGoodsEs.get(i).ID == IDs.get(0).ID) {
                            ((WarehouseSelectGoodsListFragment) nowFragment).warehouseGoodsEs.get(i).isSelect = true;
                        } else {
                            ((WarehouseSelectGoodsListFragment) nowFragment).warehouseGoodsEs.get(i).isSelect = false;
                        }
                        ((WarehouseSelectGoodsListFragment) nowFragment).adapter.updateGoodslistActivity(((WarehouseSelectGoodsListFragment) nowFragment).warehouseGoodsEs);
                    }
                }
            }
        });

        //分类
        tv_classification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same re-marking as the list tab to the search fragment's rows, using
                // that fragment's own adapter method.
                setfragment(1);
                if(SelectType == 1 && IDs.size() > 0 ) {
                    for (int i = 0; i < ((WarehouseSelectGoodsSearchFragment) nowFragment).warehouseGoodsEs.size();i++) {
                        if (((WarehouseSelectGoodsSearchFragment) nowFragment).warehouseGoodsEs.get(i).ID == IDs.get(0).ID) {
                            ((WarehouseSelectGoodsSearchFragment) nowFragment).warehouseGoodsEs.get(i).isSelect = true;
                        } else {
                            ((WarehouseSelectGoodsSearchFragment) nowFragment).warehouseGoodsEs.get(i).isSelect = false;
                        }
                        ((WarehouseSelectGoodsSearchFragment) nowFragment).adapter.updatewWrehouseGoodsEs(((WarehouseSelectGoodsSearchFragment) nowFragment).warehouseGoodsEs);
                    }
                }
            }
        });
        //返回按钮
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the fragment on screen, not to a hidden one.
        nowFragment.onActivityResult(requestCode, resultCode, data);
    }
}
