package com.brirador.wygljava.activity.assetsWarehouse;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

/** Binds the stock-count screen's views and its three click targets, as ButterKnife.bind looks it up. */
public class AssetsWarehouseCheckActivity_ViewBinding implements Unbinder {
  private AssetsWarehouseCheckActivity target;

  public AssetsWarehouseCheckActivity_ViewBinding(final AssetsWarehouseCheckActivity target, View source) {
    this.target = target;
    target.tlTab = Utils.findRequiredViewAsType(source, R.id.tlTab, "field 'tlTab'", TabLayout.class);
    target.vpPager = Utils.findRequiredViewAsType(source, R.id.vpPager, "field 'vpPager'", ViewPager.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.ivType, "field 'ivType'", ImageView.class);
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.searchContent, "field 'searchContent'", EditText.class);
    target.searchCancel = Utils.findRequiredViewAsType(source, R.id.searchCancel, "field 'searchCancel'", TextView.class);
    target.lnlSave = Utils.findRequiredViewAsType(source, R.id.lnlSave, "field 'lnlSave'", LinearLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.filterSliderView = Utils.findRequiredViewAsType(source, R.id.filterSliderView, "field 'filterSliderView'", FilterSliderView.class);
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    };
    for (int id : new int[]{R.id.lnlTopLeftBack, R.id.lnlSave, R.id.iv_scan}) {
      Utils.findRequiredView(source, id, "method 'onViewClicked'").setOnClickListener(click);
    }
  }

  @Override public void unbind() {
    target = null;
  }
}
