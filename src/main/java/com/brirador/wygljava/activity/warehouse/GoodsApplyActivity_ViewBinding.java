/*
 * Binds views found in source into the fields of a GoodsApplyActivity and routes clicks on eleven
 * of them to target.onViewClicked, which must tell them apart by the clicked view. The constructor
 * looks up each view by resource ID and fails with the quoted field description if a view is
 * missing or of the wrong type. Each clickable view is also kept in a private field so that unbind
 * can later remove its listener. unbind undoes the constructor: it nulls every bound field on the
 * target, detaches the listeners and clears target, after which a second call throws.
 */
package com.brirador.wygljava.activity.warehouse;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

public class GoodsApplyActivity_ViewBinding<T extends GoodsApplyActivity> implements Unbinder {
	/**
	 * Set in the constructor and nulled by unbind, which uses null to detect that the bindings
	 * were already cleared.
	 */
	protected T target;

	/**
	 * Keeps the tv_cancel view so unbind can detach its listener after the target's fields are
	 * nulled; each private View field below does the same for one clickable view.
	 */
	private View view2131233329;

	/**
	 * Clickable iv_type view, held for listener removal in unbind.
	 */
	private View view2131231791;

	/**
	 * Clickable iv_add view, held for listener removal in unbind.
	 */
	private View view2131231723;

	/**
	 * Clickable tv_choice view, held for listener removal in unbind.
	 */
	private View view2131233353;

	/**
	 * Clickable tv_draw_user view, held for listener removal in unbind.
	 */
	private View view2131233415;

	/**
	 * Clickable tv_start view, held for listener removal in unbind.
	 */
	private View view2131233731;

	/**
	 * Clickable tv_end view, held for listener removal in unbind.
	 */
	private View view2131233424;

	/**
	 * Clickable btn_cancel view, held for listener removal in unbind.
	 */
	private View view2131230941;

	/**
	 * Clickable btn_ok view, held for listener removal in unbind.
	 */
	private View view2131230954;

	/**
	 * Clickable tv_un_verify view, held for listener removal in unbind.
	 */
	private View view2131233775;

	/**
	 * Clickable tv_verify view, held for listener removal in unbind.
	 */
	private View view2131233796;

	@UiThread
	public GoodsApplyActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
		target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
		// A view with a click handler is found untyped first so the same reference can be both
		// cast into the field and given a listener.
		view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
		target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
		view2131233329 = view;
		// DebouncingOnClickListener drops a click that arrives while an earlier one is still being
		// handled, so a rapid double tap calls onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_type, "field 'ivType' and method 'onViewClicked'");
		target.ivType = Utils.castView(view, R.id.iv_type, "field 'ivType'", ImageView.class);
		view2131231791 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// Views without click handlers are looked up and cast in one step.
		target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
		// Bound as a plain View, so no cast is made and any view type with this ID fits.
		target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
		target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
		target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
		view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
		target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
		view2131231723 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_choice, "field 'tvChoice' and method 'onViewClicked'");
		target.tvChoice = Utils.castView(view, R.id.tv_choice, "field 'tvChoice'", TextView.class);
		view2131233353 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_draw_user, "field 'tvDrawUser' and method 'onViewClicked'");
		target.tvDrawUser = Utils.castView(view, R.id.tv_draw_user, "field 'tvDrawUser'", TextView.class);
		view2131233415 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
		target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
		view2131233731 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onViewClicked'");
		target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
		view2131233424 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// The five check boxes get no listeners here.
		target.cbVerify = Utils.findRequiredViewAsType(source, R.id.cb_verify, "field 'cbVerify'", CheckBox.class);
		target.cbVerifyUn = Utils.findRequiredViewAsType(source, R.id.cb_verify_un, "field 'cbVerifyUn'", CheckBox.class);
		target.cbGoods = Utils.findRequiredViewAsType(source, R.id.cb_goods, "field 'cbGoods'", CheckBox.class);
		target.cbOther = Utils.findRequiredViewAsType(source, R.id.cb_other, "field 'cbOther'", CheckBox.class);
		target.cbBorrow = Utils.findRequiredViewAsType(source, R.id.cb_borrow, "field 'cbBorrow'", CheckBox.class);
		view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
		target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
		view2131230941 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
		target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
		view2131230954 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.llDrawerLayout = Utils.findRequiredViewAsType(source, R.id.ll_drawer_layout, "field 'llDrawerLayout'", LinearLayout.class);
		target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
		view = Utils.findRequiredView(source, R.id.tv_un_verify, "field 'tvUnVerify' and method 'onViewClicked'");
		target.tvUnVerify = Utils.castView(view, R.id.tv_un_verify, "field 'tvUnVerify'", TextView.class);
		view2131233775 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'onViewClicked'");
		target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
		view2131233796 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second call finds target null and throws instead of clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Nulling the fields drops the target's references to the bound views.
		target.titleView = null;
		target.etSearch = null;
		target.tvCancel = null;
		target.ivType = null;
		target.llLayout = null;
		target.view = null;
		target.listView = null;
		target.tvEmpty = null;
		target.ivAdd = null;
		target.tvChoice = null;
		target.tvDrawUser = null;
		target.tvStart = null;
		target.tvEnd = null;
		target.cbVerify = null;
		target.cbVerifyUn = null;
		target.cbGoods = null;
		target.cbOther = null;
		target.cbBorrow = null;
		target.btnCancel = null;
		target.btnOk = null;
		target.llDrawerLayout = null;
		target.drawerLayout = null;
		target.tvUnVerify = null;
		target.tvVerify = null;
		target.llBottom = null;

		// Each listener is removed before its holding field is nulled, since that field is the
		// only reference unbind has to the view.
		view2131233329.setOnClickListener(null);
		view2131233329 = null;
		view2131231791.setOnClickListener(null);
		view2131231791 = null;
		view2131231723.setOnClickListener(null);
		view2131231723 = null;
		view2131233353.setOnClickListener(null);
		view2131233353 = null;
		view2131233415.setOnClickListener(null);
		view2131233415 = null;
		view2131233731.setOnClickListener(null);
		view2131233731 = null;
		view2131233424.setOnClickListener(null);
		view2131233424 = null;
		view2131230941.setOnClickListener(null);
		view2131230941 = null;
		view2131230954.setOnClickListener(null);
		view2131230954 = null;
		view2131233775.setOnClickListener(null);
		view2131233775 = null;
		view2131233796.setOnClickListener(null);
		view2131233796 = null;

		// Clearing target last marks this binding as released.
		this.target = null;
	}
}
