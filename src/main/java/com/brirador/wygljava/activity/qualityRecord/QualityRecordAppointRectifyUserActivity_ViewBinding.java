/*
 * Connects the activity's annotated fields and click handler to views in its layout. The
 * constructor looks up the four fields by ID, failing if one is missing or of the wrong type, and
 * routes clicks on the two assign buttons to onViewClicked through a debouncing listener. unbind
 * clears those fields and listeners and may run only once.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

public class QualityRecordAppointRectifyUserActivity_ViewBinding<T extends QualityRecordAppointRectifyUserActivity> implements Unbinder {
  /**
   * Held so unbind can null the fields of the same activity it bound.
   */
  protected T target;

  /**
   * Button views kept so unbind can detach their click listeners.
   */
  private View view2131233725;

  private View view2131233726;

  public QualityRecordAppointRectifyUserActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.cbSpecifyCount = Utils.findRequiredViewAsType(source, R.id.cb_specify_count, "field 'cbSpecifyCount'", CheckBox.class);
    target.tvSpecifyCount = Utils.findRequiredViewAsType(source, R.id.tv_specify_count, "field 'tvSpecifyCount'", TextView.class);
    view2131233725 = Utils.findRequiredView(source, R.id.tv_specify_all, "method 'onViewClicked'");
    view2131233725.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view2131233726 = Utils.findRequiredView(source, R.id.tv_specify_checked, "method 'onViewClicked'");
    view2131233726.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.listView = null;
    target.cbSpecifyCount = null;
    target.tvSpecifyCount = null;

    // Removing the listeners drops their references to the activity.
    view2131233725.setOnClickListener(null);
    view2131233725 = null;
    view2131233726.setOnClickListener(null);
    view2131233726 = null;

    // Clearing target last marks this binding as released.
    this.target = null;
  }
}
