/*
 * Shows one category of an owner's holdings as a list. It reads a category code and a serialized
 * BOwnerInfoOtherQuery from the launching intent, titles the screen for that code, and hands both
 * to WorkOwnerHouseDetileListAdapter to fill the ListView.
 */
package com.brirador.wygljava.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.WorkOwnerHouseDetileListAdapter;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoOtherQuery;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class OwnerHouseDetilListActivity extends  BaseActivity{

  private BOwnerInfoOtherQuery ownerInfoOtherQuery;
  private WorkOwnerHouseDetileListAdapter adapter;
  private Integer Type;//0房产1车位2车辆
  private ListView listView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a_work_ownerinfo_house_detail);
    initView();
  }

  void initView(){
    Intent intent = getIntent();
    // A missing extra yields -1, which matches no case below, so the title is left unset while the
    // list is still built.
    Type = intent.getIntExtra("Type",-1);
    ownerInfoOtherQuery = (BOwnerInfoOtherQuery)intent.getSerializableExtra("BOwnerInfoOtherQuery");
    mTitleBar = (HomeTitleBar) findViewById(R.id.owner_info_house_title_lay);
    mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
    switch (Type){
      case 0:
        mTitleBar.setCenterTitle("房产信息");
          break;
      case 1:
        mTitleBar.setCenterTitle("车位信息");
        break;
      case 2:
        mTitleBar.setCenterTitle("车辆信息");
        break;
    }
    listView = (ListView) findViewById(R.id.owner_info_house_list);
    // The adapter gets the same Type code, and the query may be null, since getSerializableExtra
    // returns null when the extra is absent.
    adapter = new WorkOwnerHouseDetileListAdapter(OwnerHouseDetilListActivity.this,ownerInfoOtherQuery,Type);
    listView.setAdapter(adapter);
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

}
