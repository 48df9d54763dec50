package com.brirador.wygljava.activity.arrears;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

/** The bindings of ArrearsDetailActivity's @BindView fields and its @OnClick back button. */
public class ArrearsDetailActivity_ViewBinding implements Unbinder {
  private ArrearsDetailActivity target;

  private View viewTopBack;

  public ArrearsDetailActivity_ViewBinding(final ArrearsDetailActivity target, View source) {
    this.target = target;
    target.tlTab = Utils.findRequiredViewAsType(source, R.id.tlTab, "field 'tlTab'", TabLayout.class);
    target.vpPager = Utils.findRequiredViewAsType(source, R.id.vpPager, "field 'vpPager'", ViewPager.class);
    target.txvTopTitle = Utils.findRequiredViewAsType(source, R.id.txvTopTitle, "field 'txvTopTitle'", TextView.class);
    viewTopBack = Utils.findRequiredView(source, R.id.lnlTopBack, "method 'onViewClicked'");
    viewTopBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tlTab = null;
    target.vpPager = null;
    target.txvTopTitle = null;
    viewTopBack.setOnClickListener(null);
    viewTopBack = null;
    target = null;
  }
}
