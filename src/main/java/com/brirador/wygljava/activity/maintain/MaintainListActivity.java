/*
 * Shows the current user's equipment maintenance plans in a pull-to-refresh list, with a
 * right-side drawer for filters and a search box for keyword filtering on the device.
 * runGetMaintainList sends the filter fields to the server. A successful response replaces
 * mTotalList, and filterKeywords then copies the matching entries into mMaintainList, which is the
 * list the adapter shows. The filter fields are public so MaintainFilterFragment can read and
 * write them. The list reloads on start, on pull-down, after filters are confirmed, and when a
 * detail screen returns RESULT_OK.
 */
package com.brirador.wygljava.activity.maintain;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.maintain.MaintainBean;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设备保养
 */
public class MaintainListActivity extends BaseActionBarActivity {

  @BindView(R.id.home_title_bar) HomeTitleBar titleBar;
  @BindView(R.id.search_view) SearchView searchView;
  @BindView(R.id.list_view) PullToRefreshListView listView;
  @BindView(R.id.filter_slider_view) FilterSliderView filterSliderView;
  @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
  @BindView(R.id.tv_empty) TextView tvEmpty;

  //筛选条件
  private String mBeginDate = DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd");
  /**
   * Null means no status filter; otherwise it holds STATUS_NEW or STATUS_FINISH, as set by
   * MaintainFilterFragment.confirmFilter.
   */
  public Integer mStatus; //状态：（未完成、已完成）
  public static final int STATUS_NEW = 1;
  public static final int STATUS_FINISH = 2;

  /**
   * Null means no finish-status filter. runGetMaintainList forces it to 1 whenever the status is
   * STATUS_NEW.
   */
  public Integer mFinishStatus; //完成状态：正常完成、故障完成
  public static final int FINISH_STATUS_NORMAL = 1;
  public static final int FINISH_STATUS_ERROR = 2;
  /**
   * Holds yyyy-MM-dd text from the filter panel, or an empty string when unset.
   */
  public String mPlanBeginDate = "";
  public String mPlanEndDate = "";
  private String mEquipName = "";
  /**
   * Search text that only filterKeywords applies; it is never sent with the request.
   */
  public String mKeywords = "";

  private static final int MAINTAIN_SUCCESS_RESULT = 100;

  private SimpleListAdapter<MaintainBean> mAdapter;

  /**
   * mTotalList holds the last server result, and mMaintainList holds the keyword-filtered subset
   * that the adapter displays.
   */
  private List<MaintainBean> mMaintainList = new ArrayList<>();
  private List<MaintainBean> mTotalList = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_maintain_list);
    ButterKnife.bind(this);

    // Views and the adapter are set up before initData, so the first response has an adapter to
    // notify.
    initView();
    initSlideBar();
    initAdapter();
    initData();
  }

  private void initData() {
    runGetMaintainList();
  }

  private void initView() {
    titleBar.setCenterTitle("设备保养");
    searchView.setHint("设备名称编号");
    listView.setEmptyView(tvEmpty);

    // Only pull-down is enabled, so the list reloads as a whole rather than loading pages.
    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        runGetMaintainList();
      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

      }
    });
  }

  @OnClick(R.id.title_bar_right_img) public void onViewClicked() {
    // openDrawer still works while initSlideBar keeps the drawer locked closed, so this button is
    // the only way to open it.
    drawerLayout.openDrawer(Gravity.RIGHT);
  }

  private void initSlideBar() {
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    // The panel is three quarters of the screen wide, with the division done first: 1080 px gives
    // 1080 / 4 = 270, times 3 = 810 px, and 1083 px also gives 810.
    filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
    filterSliderView.showMaintainFragment(this);
    filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
      @Override public void onClick(List<HxPopLeftE> lstFilterType) {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        // confirmFilter must run before the reload, so the request uses the panel's current
        // choices.
        filterSliderView.getMaintainFilterFragment().confirmFilter();

        runGetMaintainList();
      }
    });

    searchView.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs on every keystroke against the cached mTotalList, without sending a new
        // request.
        mKeywords = s.toString().trim();
        filterKeywords();
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
  }

  /**
   * Rebuilds mMaintainList in place from mTotalList, then notifies the adapter. An empty keyword
   * keeps every item. Otherwise an item matches when its name or its code contains the keyword as
   * a case-sensitive substring, and it is added once even if both match.
   */
  private void filterKeywords() {
    mMaintainList.clear();
    if (TextUtils.isEmpty(mKeywords)) {
      mMaintainList.addAll(mTotalList);
    } else {
      for (MaintainBean baseEquip : mTotalList) {
        if (!TextUtils.isEmpty(baseEquip.EquipName) && baseEquip.EquipName.contains(mKeywords)) {
          mMaintainList.add(baseEquip);
        } else if (!TextUtils.isEmpty(baseEquip.EquipCode) && baseEquip.EquipCode.contains(mKeywords)) {
          mMaintainList.add(baseEquip);
        }
      }
    }
    mAdapter.notifyDataSetChanged();
  }

  private void initAdapter() {
    listView.setAdapter(mAdapter = new SimpleListAdapter<MaintainBean>(mContext, mMaintainList, R.layout.adapter_maintain_list) {
      @Override public void convert(ViewHolder holder, MaintainBean item, int position) {
        // Order numbers are 1-based positions in the filtered list, so they are renumbered after
        // each search.
        holder.setText(R.id.tv_order, (position + 1) + "");
        holder.setText(R.id.tv_equip_name, item.EquipName);
        holder.setText(R.id.tv_equip_code, item.EquipCode);
        //状态
        TextView tvStatus = holder.getView(R.id.tv_status);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(10);

        tvStatus.setText(item.FinishStatusName);
        // Status is compared as the string "1" while FinishStatus is compared as an int. Status
        // "1" gets the action bar color; otherwise the badge is green when FinishStatus is 1 and
        // gray for any other value.
        if (item.Status.equals(String.valueOf(1))) {
          shape.setColor(mContext.getResources().getColor(R.color.text_action_bar_color));
        } else {  //2代表已完成
          if (item.FinishStatus == 1) {
            shape.setColor(mContext.getResources().getColor(R.color.normal_green));
          } else {
            shape.setColor(mContext.getResources().getColor(R.color.gray_98));
          }
        }

        tvStatus.setBackground(shape);

        holder.setText(R.id.tv_class_name, item.ClassCycName);
        holder.setText(R.id.tv_charge_user_name, item.ChargeUserName);
        holder.setText(R.id.tv_date, DataUtils.getDateStrFormat(item.BeginDate, "yyyy-MM-dd"));
        holder.setText(R.id.tv_address, item.Location);
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one more than the matching index in mMaintainList, so the first
        // row, at position 1, maps to index 0.
        MaintainBean data = mMaintainList.get(position - 1);

        Intent intent = new Intent(mContext, MaintainDetailActivity.class);
        intent.putExtra("extra_maintain_id", data.ID);
        // The detail screen receives only the plan ID; a RESULT_OK return triggers a reload in
        // onActivityResult.
        startActivityForResult(intent, MAINTAIN_SUCCESS_RESULT);
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == MAINTAIN_SUCCESS_RESULT && resultCode == RESULT_OK) {
      runGetMaintainList();
    }
  }

  private void runGetMaintainList() {
    dialogDismiss();
    showLoadingMessage();
    BaseRequestBean bean = new BaseRequestBean();
    MaintainBean baseEquip = new MaintainBean();
    bean.t = baseEquip;

    // Choosing STATUS_NEW overwrites mFinishStatus with 1 (FINISH_STATUS_NORMAL) and keeps that
    // value. As a result, the filter panel later shows the normal-finish button as checked.
    if (mStatus != null && mStatus == STATUS_NEW) {
      mFinishStatus = 1;
    }

    // mBeginDate is today's date as yyyy-MM-dd, fixed when the activity is created; the remaining
    // arguments are the current filter fields.
    bean.Data = baseEquip.getMaintainList(LocalStoreSingleton.getInstance().UserId, mBeginDate, mPlanBeginDate, mPlanEndDate, mFinishStatus, mStatus, mEquipName);
    mHttpTask.doRequest(bean);
  }

  @Override public void onHttpSuccess(BaseResponseData responseData, String appCode) {
    super.onHttpSuccess(responseData, appCode);
    // Only a response for appCode "203030" replaces the data. The current keyword is then
    // reapplied so the list matches the search box.
    if (appCode.equals("203030")) {
      mTotalList.clear();
      mTotalList.addAll(responseData.records);

      filterKeywords();
    }
  }

  @Override
  public void onHttpFinish() {
    // The refresh indicator is stopped 800 ms after the request finishes.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        listView.onRefreshComplete();
      }
    }, 800);
    super.onHttpFinish();
  }

  @Override public void onHttpFailure(BaseResponseData responseData, String appCode) {
    // On failure, the cached list and the shown list are left as they were.
    super.onHttpFailure(responseData, appCode);
    dialogDismiss();
  }
}
