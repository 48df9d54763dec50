package com.brirador.wygljava.house.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.wygljava.R;

/**
 * Binds the floor-plan page's views, and its two finish buttons to onViewClicked.
 */
public class CheckHouseRoomModelFragment_ViewBinding<T extends CheckHouseRoomModelFragment> implements Unbinder {
  protected T target;

  private View viewCheck;
  private View viewReceive;

  public CheckHouseRoomModelFragment_ViewBinding(final T target, View source) {
    this.target = target;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    };
    viewCheck = Utils.findRequiredView(source, R.id.tv_check_complete, "field 'tvCheckComplete' and method 'onViewClicked'");
    target.tvCheckComplete = Utils.castView(viewCheck, R.id.tv_check_complete, "field 'tvCheckComplete'", TextView.class);
    viewCheck.setOnClickListener(click);
    viewReceive = Utils.findRequiredView(source, R.id.tv_receive_complete, "field 'tvReceiveComplete' and method 'onViewClicked'");
    target.tvReceiveComplete = Utils.castView(viewReceive, R.id.tv_receive_complete, "field 'tvReceiveComplete'", TextView.class);
    viewReceive.setOnClickListener(click);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.navigationBar = null;
    target.viewPager = null;
    target.tvCheckComplete = null;
    target.tvReceiveComplete = null;
    viewCheck.setOnClickListener(null);
    viewCheck = null;
    viewReceive.setOnClickListener(null);
    viewReceive = null;
    this.target = null;
  }
}
