package com.brirador.wygljava.mvpmodule.houseVisit;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

/**
 * Binds the survey screen's views, and the submit button to onViewClicked.
 */
public class HouseVisitSurveyActivity_ViewBinding<T extends HouseVisitSurveyActivity> implements Unbinder {
  protected T target;

  private View viewSubmit;

  public HouseVisitSurveyActivity_ViewBinding(final T target, View source) {
    this.target = target;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.lvSurveyTopic = Utils.findRequiredViewAsType(source, R.id.lv_survey_topic, "field 'lvSurveyTopic'", ListView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvMobilePhone = Utils.findRequiredViewAsType(source, R.id.tv_mobile_phone, "field 'tvMobilePhone'", TextView.class);
    target.tvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleView = null;
    target.lvSurveyTopic = null;
    target.tvCustomerName = null;
    target.tvMobilePhone = null;
    target.tvHouseName = null;
    target.tvSubmit = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    this.target = null;
  }
}
