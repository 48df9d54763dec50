package com.brirador.wygljava.activity.assetsWarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.fragment.assetsWarehouse.AssetsWarehouseSelectGoodsListFragment;
import com.brirador.wygljava.fragment.assetsWarehouse.AssetsWarehouseSelectGoodsSearchFragment;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资产仓库选择物料：hosts the goods list and the goods search fragments (they read TYPE,
 * SelectType, IDs and tv_all) and returns RESULT_IDS, RESULT_NAME and RESULT_LIST.
 */
public class AssetsWarehouseSelectGoodsMainActivity extends BaseActionBarActivity {
    private FragmentManager fragmentManager;
    private List<Fragment> lstFragment;
    private Fragment nowFragment;
    private RelativeLayout content;
    private TextView tv_comprehensive;
    private TextView tv_classification;
    public TextView tv_all;
    public String TYPE = "";                          // 业务类型
    public int SelectType = 0;                        // 0 多选, 1 单选
    public List<WarehouseGoodsE> IDs = new ArrayList<WarehouseGoodsE>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_warehouse_select_goods_main);
        content = (RelativeLayout) findViewById(R.id.content);
        tv_comprehensive = (TextView) findViewById(R.id.tv_comprehensive);
        tv_classification = (TextView) findViewById(R.id.tv_classification);
        tv_all = (TextView) findViewById(R.id.tv_all);
        TYPE = getIntent().getStringExtra("TYPE");
        SelectType = getIntent().getIntExtra("SelectType", 0);
        lstFragment = new ArrayList<>();
        lstFragment.add(new AssetsWarehouseSelectGoodsListFragment());
        lstFragment.add(new AssetsWarehouseSelectGoodsSearchFragment());
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(content.getId(), lstFragment.get(0)).commit();
        nowFragment = lstFragment.get(0);

        ((LinearLayout) findViewById(R.id.lnlTopBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_comprehensive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setfragment(0);
            }
        });
        tv_classification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setfragment(1);
            }
        });
        ((LinearLayout) findViewById(R.id.llyt_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IDs.size() == 0) {
                    toastShow("请先选择", Toast.LENGTH_SHORT);
                    return;
                }
                List<Integer> integerList = new ArrayList<>();
                for (WarehouseGoodsE goodsE : IDs) {
                    integerList.add(goodsE.ID);
                }
                Intent intent = new Intent();
                intent.putExtra("RESULT_IDS", StringUtils.join(integerList.toArray(), ","));
                intent.putExtra("RESULT_NAME", IDs.get(0).MaterialName);
                intent.putExtra("RESULT_LIST", (Serializable) IDs);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setfragment(int position) {
        Fragment next = lstFragment.get(position);
        if (next == nowFragment) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (next.isAdded()) {
            transaction.show(next);
        } else {
            transaction.add(content.getId(), next);
        }
        transaction.hide(nowFragment).commit();
        tv_comprehensive.setTextColor(getResources().getColor(position == 0 ? R.color.white : R.color.quality_list_item_text));
        tv_classification.setTextColor(getResources().getColor(position == 1 ? R.color.white : R.color.quality_list_item_text));
        nowFragment = next;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        nowFragment.onActivityResult(requestCode, resultCode, data);
    }
}
