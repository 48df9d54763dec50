package com.brirador.wygljava.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.WorkOwnerMessageDetileListAdapter;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoOtherQuery;
import com.brirador.wygljava.agent.data.entity.work.OwnerServerListE;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * An owner's service records (OwnerInfoActivity grid positions 3 to 5). Type picks the title and
 * the icon; the rows are the ServiceList of the query record from the intent.
 */
public class OwnerInfoMesssageActivity extends BaseActivity {

  private static final String[] TITLES = {"维修信息", "投诉信息", "建议信息"};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a_work_ownerinfo_house_detail);
    Intent intent = getIntent();
    int type = intent.getIntExtra("Type", -1);
    BOwnerInfoOtherQuery ownerInfoOtherQuery = (BOwnerInfoOtherQuery) intent.getSerializableExtra("BOwnerInfoOtherQuery");
    List<OwnerServerListE> list = ownerInfoOtherQuery == null || ownerInfoOtherQuery.ServiceList == null
        ? new ArrayList<OwnerServerListE>() : ownerInfoOtherQuery.ServiceList;
    mTitleBar = (HomeTitleBar) findViewById(R.id.owner_info_house_title_lay);
    mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
    if (type >= 3 && type <= 5)
      mTitleBar.setCenterTitle(TITLES[type - 3]);
    ListView listView = (ListView) findViewById(R.id.owner_info_house_list);
    listView.setAdapter(new WorkOwnerMessageDetileListAdapter(this, list, type));
  }
}
