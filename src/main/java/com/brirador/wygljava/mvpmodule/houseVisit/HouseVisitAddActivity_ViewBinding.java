/*
 * Connects the views of the add-visit layout to fields of HouseVisitAddActivity, and routes their
 * clicks and checked changes to onViewClicked and onRadioCheckLiveState. The constructor finds
 * each required view, casts it, stores it on the target and attaches listeners. Each view that
 * gets a listener is also kept here so unbind can detach it. unbind clears everything once; a
 * second call throws IllegalStateException.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;

public class HouseVisitAddActivity_ViewBinding<T extends HouseVisitAddActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * These fields hold the views that received listeners, kept only so unbind can remove those
   * listeners; each is null after unbind.
   */
  private View view2131233464;

  private View view2131231325;

  private View view2131232742;

  private View view2131232739;

  private View view2131232746;

  private View view2131232755;

  private View view2131230959;

  private View view2131231899;

  public HouseVisitAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The Utils.findRequired lookups throw if the id is missing from the layout, with the quoted
    // description naming the field or method involved.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    view = Utils.findRequiredView(source, R.id.tv_house_name, "field 'tvHouseName' and method 'onViewClicked'");
    target.tvHouseName = Utils.castView(view, R.id.tv_house_name, "field 'tvHouseName'", XTextView.class);
    view2131233464 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the next frame, so a quick
    // double tap doesn't reopen the picker or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPrecinctName = Utils.findRequiredViewAsType(source, R.id.tv_precinct_name, "field 'tvPrecinctName'", XTextView.class);
    target.tvVisitPeople = Utils.findRequiredViewAsType(source, R.id.tv_visit_people, "field 'tvVisitPeople'", XTextView.class);
    target.tvVisitDate = Utils.findRequiredViewAsType(source, R.id.tv_visit_date, "field 'tvVisitDate'", XTextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.rdgLiveState = Utils.findRequiredViewAsType(source, R.id.rdg_live_state, "field 'rdgLiveState'", RadioGroup.class);
    target.rdgCustomerType = Utils.findRequiredViewAsType(source, R.id.rdg_customer_type, "field 'rdgCustomerType'", RadioGroup.class);
    target.etCustomerName = Utils.findRequiredViewAsType(source, R.id.et_customer_name, "field 'etCustomerName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_customer_phone, "field 'etCustomerPhone' and method 'onViewClicked'");
    target.etCustomerPhone = Utils.castView(view, R.id.et_customer_phone, "field 'etCustomerPhone'", EditText.class);
    view2131231325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The radio buttons are not stored on the activity. All four share one handler, which tells
    // them apart by view id.
    view = Utils.findRequiredView(source, R.id.rb_live, "method 'onRadioCheckLiveState'");
    view2131232742 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioCheckLiveState(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_idle, "method 'onRadioCheckLiveState'");
    view2131232739 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioCheckLiveState(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_owner, "method 'onRadioCheckLiveState'");
    view2131232746 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioCheckLiveState(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_tenant, "method 'onRadioCheckLiveState'");
    view2131232755 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioCheckLiveState(p0, p1);
      }
    });
    // The start button and ll_customer_name get only a click listener and no target field.
    view = Utils.findRequiredView(source, R.id.btn_start_survey, "method 'onViewClicked'");
    view2131230959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_customer_name, "method 'onViewClicked'");
    view2131231899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the target's view fields, then detaches every listener, then drops the target, so the
   * views keep no path back to the activity.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the view fields below are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.tvHouseName = null;
    target.tvPrecinctName = null;
    target.tvVisitPeople = null;
    target.tvVisitDate = null;
    target.tvLocation = null;
    target.rdgLiveState = null;
    target.rdgCustomerType = null;
    target.etCustomerName = null;
    target.etCustomerPhone = null;

    view2131233464.setOnClickListener(null);
    view2131233464 = null;
    view2131231325.setOnClickListener(null);
    view2131231325 = null;
    ((CompoundButton) view2131232742).setOnCheckedChangeListener(null);
    view2131232742 = null;
    ((CompoundButton) view2131232739).setOnCheckedChangeListener(null);
    view2131232739 = null;
    ((CompoundButton) view2131232746).setOnCheckedChangeListener(null);
    view2131232746 = null;
    ((CompoundButton) view2131232755).setOnCheckedChangeListener(null);
    view2131232755 = null;
    view2131230959.setOnClickListener(null);
    view2131230959 = null;
    view2131231899.setOnClickListener(null);
    view2131231899 = null;

    this.target = null;
  }
}
