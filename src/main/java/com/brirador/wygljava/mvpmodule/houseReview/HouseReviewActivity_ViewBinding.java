/*
 * Binds HouseReviewActivity's title view and customer list from the inflated layout into the
 * activity's fields, and clears them again on unbind.
 */
package com.brirador.wygljava.mvpmodule.houseReview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

public class HouseReviewActivity_ViewBinding<T extends HouseReviewActivity> implements Unbinder {
  protected T target;

  /**
   * Utils.findRequiredViewAsType throws if either ID is missing from source or has another type,
   * so binding fails at once rather than leaving a null field.
   */
  public HouseReviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.lvHouseCustomer = Utils.findRequiredViewAsType(source, R.id.lv_house_customer, "field 'lvHouseCustomer'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.lvHouseCustomer = null;

    this.target = null;
  }
}
