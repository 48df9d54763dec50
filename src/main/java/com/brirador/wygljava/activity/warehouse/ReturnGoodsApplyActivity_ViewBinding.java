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

/**
 * Binds ReturnGoodsApplyActivity's view fields and sends clicks on its ten clickable views to
 * target.onViewClicked.
 */
public class ReturnGoodsApplyActivity_ViewBinding<T extends ReturnGoodsApplyActivity> implements Unbinder {
    protected T target;

    private static final int[] CLICKS = {R.id.tv_un_verify, R.id.tv_verify, R.id.tv_start, R.id.tv_end,
            R.id.btn_cancel, R.id.btn_ok, R.id.iv_type, R.id.tv_cancel, R.id.iv_add, R.id.tv_draw_user};

    @UiThread
    public ReturnGoodsApplyActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.tvUnVerify = Utils.findRequiredViewAsType(source, R.id.tv_un_verify, "field 'tvUnVerify'", TextView.class);
        target.tvVerify = Utils.findRequiredViewAsType(source, R.id.tv_verify, "field 'tvVerify'", TextView.class);
        target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
        target.llLayout1 = Utils.findRequiredViewAsType(source, R.id.ll_layout1, "field 'llLayout1'", LinearLayout.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
        target.cbVerify = Utils.findRequiredViewAsType(source, R.id.cb_verify, "field 'cbVerify'", CheckBox.class);
        target.cbVerifyUn = Utils.findRequiredViewAsType(source, R.id.cb_verify_un, "field 'cbVerifyUn'", CheckBox.class);
        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
        target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
        target.tvChoice = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'tvChoice'", TextView.class);
        target.llDrawerLayout = Utils.findRequiredViewAsType(source, R.id.ll_drawer_layout, "field 'llDrawerLayout'", LinearLayout.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'listView'", PullToRefreshListView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", Button.class);
        target.tvDrawUser = Utils.findRequiredViewAsType(source, R.id.tv_draw_user, "field 'tvDrawUser'", TextView.class);
        target.cbGoods = Utils.findRequiredViewAsType(source, R.id.cb_goods, "field 'cbGoods'", CheckBox.class);
        target.cbOther = Utils.findRequiredViewAsType(source, R.id.cb_other, "field 'cbOther'", CheckBox.class);
        target.cbBorrow = Utils.findRequiredViewAsType(source, R.id.cb_borrow, "field 'cbBorrow'", CheckBox.class);
        for (int id : CLICKS) {
            source.findViewById(id).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        for (int id : CLICKS) target.findViewById(id).setOnClickListener(null);
        target = null;
    }
}
