/*
 * Wires the authentication screen's layout into its activity. Each required view is looked up by
 * id in the source view, cast to its field type and stored on the target. The login button and
 * both agreement rows get click listeners that forward to onViewClicked. The three clickable views
 * are kept in fields so unbind can later detach their listeners. unbind clears the target's view
 * fields and those listeners; a second call throws IllegalStateException because target is null by
 * then.
 */
package com.brirador.wygljava.activity.hospital;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

public class LCHospitalAuthenticationActivity_ViewBinding<T extends LCHospitalAuthenticationActivity> implements Unbinder {
  protected T target;

  private View tvAuthLoginView;
  private View llAgreePublicInfoView;
  private View llAgreePersonalInfoView;

  public LCHospitalAuthenticationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout, and the quoted string names the
    // field in that error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.ivAgreePublicInfo = Utils.findRequiredViewAsType(source, R.id.iv_agree_public_info, "field 'ivAgreePublicInfo'", ImageView.class);
    target.ivAgreePersonalInfo = Utils.findRequiredViewAsType(source, R.id.iv_agree_personal_info, "field 'ivAgreePersonalInfo'", ImageView.class);
    // The login button is fetched once as a plain View, so the same instance serves as the typed
    // field and as the listener host.
    View view = Utils.findRequiredView(source, R.id.tv_auth_login, "field 'tvAuthLogin' and method 'onViewClicked'");
    target.tvAuthLogin = Utils.castView(view, R.id.tv_auth_login, "field 'tvAuthLogin'", TextView.class);
    tvAuthLoginView = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
      target.llWrapper = Utils.findRequiredViewAsType(source, R.id.ll_wrapper, "field 'llWrapper'", LinearLayout.class);

    // The agreement rows have no field of their own. Only their listener is bound, and each row is
    // kept so unbind can remove it.
    view = Utils.findRequiredView(source, R.id.ll_agree_public_info, "method 'onViewClicked'");
    llAgreePublicInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.ll_agree_personal_info, "method 'onViewClicked'");
    llAgreePersonalInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.tvDescription = null;
    target.ivAgreePublicInfo = null;
    target.ivAgreePersonalInfo = null;
    target.tvAuthLogin = null;
    target.llWrapper = null;
    tvAuthLoginView.setOnClickListener(null);
    tvAuthLoginView = null;
    llAgreePublicInfoView.setOnClickListener(null);
    llAgreePublicInfoView = null;
    llAgreePersonalInfoView.setOnClickListener(null);
    llAgreePersonalInfoView = null;

    this.target = null;
  }
}
