/*
 * Connects CheckHouseProgressActivity's view fields to the inflated layout and routes five
 * clickable views to its onViewClicked. The constructor looks up each field by id in the source
 * view through ButterKnife's Utils, which rejects a missing view or the wrong type. Views that
 * take clicks are kept in fields so unbind can later remove their listeners. unbind nulls every
 * bound field on the activity and clears the listeners, and it can run only once per binding.
 */
package com.brirador.wygljava.house;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.ProgressView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.wygljava.R;

public class CheckHouseProgressActivity_ViewBinding<T extends CheckHouseProgressActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View view2131233346;

  private View view2131233757;

  private View view2131233344;

  private View view2131233340;

  private View view2131233342;

  /**
   * The activity's fields are filled in the order written, so any field read during this
   * constructor must already have been bound above it.
   */
  public CheckHouseProgressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", PullToRefreshScrollView.class);
    target.tvPageType = Utils.findRequiredViewAsType(source, R.id.tv_page_type, "field 'tvPageType'", TextView.class);
    target.nbBatch = Utils.findRequiredViewAsType(source, R.id.nb_batch, "field 'nbBatch'", NavigationBar.class);
    target.progressCompleteRate = Utils.findRequiredViewAsType(source, R.id.progress_complete_rate, "field 'progressCompleteRate'", ProgressView.class);
    target.progressPassRate = Utils.findRequiredViewAsType(source, R.id.progress_pass_rate, "field 'progressPassRate'", ProgressView.class);
    target.tvPassRate = Utils.findRequiredViewAsType(source, R.id.tv_pass_rate, "field 'tvPassRate'", TextView.class);
    target.tvCompleteRate = Utils.findRequiredViewAsType(source, R.id.tv_complete_rate, "field 'tvCompleteRate'", TextView.class);
    target.nbHouseState = Utils.findRequiredViewAsType(source, R.id.nb_house_state, "field 'nbHouseState'", NavigationBar.class);
    target.tvCheckHouseTotalProblemCount = Utils.findRequiredViewAsType(source, R.id.tv_check_house_total_problem_count, "field 'tvCheckHouseTotalProblemCount'", XTextView.class);
    // This view is both a field and a click target, so it is found once as a plain View, cast for
    // the field and kept for unbind.
    View view = Utils.findRequiredView(source, R.id.tv_check_house_total_problem, "field 'tvCheckHouseTotalProblem' and method 'onViewClicked'");
    target.tvCheckHouseTotalProblem = Utils.castView(view, R.id.tv_check_house_total_problem, "field 'tvCheckHouseTotalProblem'", XTextView.class);
    view2131233346 = view;
    // The debouncing listener filters rapid repeat clicks and forwards the tapped view to
    // onViewClicked, which dispatches by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCheckHouseNeedRepairCount = Utils.findRequiredViewAsType(source, R.id.tv_check_house_need_repair_count, "field 'tvCheckHouseNeedRepairCount'", XTextView.class);
    target.tvCheckHouseHasCompleteCount = Utils.findRequiredViewAsType(source, R.id.tv_check_house_has_complete_count, "field 'tvCheckHouseHasCompleteCount'", XTextView.class);
    target.tvCheckHouseHasOutputCount = Utils.findRequiredViewAsType(source, R.id.tv_check_house_has_output_count, "field 'tvCheckHouseHasOutputCount'", XTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_to_check_house, "field 'tvToCheckHouse' and method 'onViewClicked'");
    target.tvToCheckHouse = Utils.castView(view, R.id.tv_to_check_house, "field 'tvToCheckHouse'", TextView.class);
    view2131233757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The need-repair, has-complete and has-output views have no field on the activity; they are
    // bound for clicks only.
    view = Utils.findRequiredView(source, R.id.tv_check_house_need_repair, "method 'onViewClicked'");
    view2131233344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_house_has_complete, "method 'onViewClicked'");
    view2131233340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_house_has_output, "method 'onViewClicked'");
    view2131233342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.scrollView = null;
    target.tvPageType = null;
    target.nbBatch = null;
    target.progressCompleteRate = null;
    target.progressPassRate = null;
    target.tvPassRate = null;
    target.tvCompleteRate = null;
    target.nbHouseState = null;
    target.tvCheckHouseTotalProblemCount = null;
    target.tvCheckHouseTotalProblem = null;
    target.tvCheckHouseNeedRepairCount = null;
    target.tvCheckHouseHasCompleteCount = null;
    target.tvCheckHouseHasOutputCount = null;
    target.tvToCheckHouse = null;

    // Removing the listeners drops their references to the activity, which the anonymous listeners
    // capture as target.
    view2131233346.setOnClickListener(null);
    view2131233346 = null;
    view2131233757.setOnClickListener(null);
    view2131233757 = null;
    view2131233344.setOnClickListener(null);
    view2131233344 = null;
    view2131233340.setOnClickListener(null);
    view2131233340 = null;
    view2131233342.setOnClickListener(null);
    view2131233342 = null;

    this.target = null;
  }
}
