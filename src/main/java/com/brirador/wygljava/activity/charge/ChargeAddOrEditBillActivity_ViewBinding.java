/*
 * Wires ChargeAddOrEditBillActivity to its layout in the ButterKnife style. The constructor looks
 * up each view by id, casts it into the activity's fields and attaches listeners that forward to
 * the activity's onCheckedChanged and onViewClicked. The views that get listeners are also kept in
 * this object, so unbind can detach those listeners and then clear every field. The constructor
 * must run after the layout is set, and unbind may run only once.
 */
package com.brirador.wygljava.activity.charge;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * T is the activity, or a subclass of it, whose package-visible fields are filled.
 */
public class ChargeAddOrEditBillActivity_ViewBinding<T extends ChargeAddOrEditBillActivity> implements Unbinder {
  protected T target;

  private View cbCompanyView;

  private View cbPersonalView;

  private View cbShortMessageView;

  private View cbEmailView;

  private View btnSaveView;

  /**
   * source is the root to search. Each required lookup throws, naming the field, when the id is
   * missing or the view has another type.
   */
  public ChargeAddOrEditBillActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", HomeTitleBar.class);
    target.etBillTitle = Utils.findRequiredViewAsType(source, R.id.et_bill_title, "field 'etBillTitle'", EditText.class);
    target.etTaxCode = Utils.findRequiredViewAsType(source, R.id.et_tax_code, "field 'etTaxCode'", EditText.class);
    // Looked up once as a View so the same reference can be cast into the field and also kept for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.cb_company, "field 'cbCompany' and method 'onCheckedChanged'");
    target.cbCompany = Utils.castView(view, R.id.cb_company, "field 'cbCompany'", CheckBox.class);
    cbCompanyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_personal, "field 'cbPersonal' and method 'onCheckedChanged'");
    target.cbPersonal = Utils.castView(view, R.id.cb_personal, "field 'cbPersonal'", CheckBox.class);
    cbPersonalView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.llTaxCode = Utils.findRequiredViewAsType(source, R.id.ll_tax_code, "field 'llTaxCode'", LinearLayout.class);
    target.cvBillInfo = Utils.findRequiredViewAsType(source, R.id.cv_bill_info, "field 'cvBillInfo'", CardView.class);
    target.cvPushMode = Utils.findRequiredViewAsType(source, R.id.cv_push_mode, "field 'cvPushMode'", CardView.class);
    view = Utils.findRequiredView(source, R.id.cb_short_message, "field 'cbShortMessage' and method 'onCheckedChanged'");
    target.cbShortMessage = Utils.castView(view, R.id.cb_short_message, "field 'cbShortMessage'", CheckBox.class);
    cbShortMessageView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_email, "field 'cbEmail' and method 'onCheckedChanged'");
    target.cbEmail = Utils.castView(view, R.id.cb_email, "field 'cbEmail'", CheckBox.class);
    cbEmailView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.tvPushMode = Utils.findRequiredViewAsType(source, R.id.tv_push_mode, "field 'tvPushMode'", TextView.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    btnSaveView = view;
    // DebouncingOnClickListener ignores repeated clicks that come in quick succession, so a fast
    // double tap reaches onViewClicked once.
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
    // A second call throws because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.etBillTitle = null;
    target.etTaxCode = null;
    target.cbCompany = null;
    target.cbPersonal = null;
    target.llTaxCode = null;
    target.cvBillInfo = null;
    target.cvPushMode = null;
    target.cbShortMessage = null;
    target.cbEmail = null;
    target.tvPushMode = null;
    target.etPhoneNumber = null;
    ((CompoundButton) cbCompanyView).setOnCheckedChangeListener(null);
    cbCompanyView = null;
    ((CompoundButton) cbPersonalView).setOnCheckedChangeListener(null);
    cbPersonalView = null;
    ((CompoundButton) cbShortMessageView).setOnCheckedChangeListener(null);
    cbShortMessageView = null;
    ((CompoundButton) cbEmailView).setOnCheckedChangeListener(null);
    cbEmailView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;

    this.target = null;
  }
}
