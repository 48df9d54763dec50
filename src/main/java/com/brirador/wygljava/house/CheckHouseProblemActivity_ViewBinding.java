/*
 * Binds the title view of the activity from the source view. unbind clears that field and then
 * target, and a second call throws.
 */
package com.brirador.wygljava.house;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

public class CheckHouseProblemActivity_ViewBinding<T extends CheckHouseProblemActivity>
        implements Unbinder {
    protected T target;

    public CheckHouseProblemActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'",
                CommonTitleView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means bindings were already cleared, so unbind fails rather than running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;

        this.target = null;
    }
}
