package com.brirador.wygljava.house;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

/**
 * Binds the mark-location screen's title, floor-plan pager and page counter.
 */
public class CheckHouseMarkProblemLocationActivity_ViewBinding<T extends CheckHouseMarkProblemLocationActivity> implements Unbinder {
  protected T target;

  public CheckHouseMarkProblemLocationActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tvPage, "field 'tvPage'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleView = null;
    target.viewPager = null;
    target.tvPage = null;
    this.target = null;
  }
}
