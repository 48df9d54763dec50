package com.brirador.wygljava.views.basic_views.FilterSliderView;

import android.support.v4.app.Fragment;

/**
 * 筛选侧栏 (FilterSliderView) 里的附加条件面板: 数据以JSON传入, 清除时清空, 确定时交给监听检查
 */
public abstract class FilterSliderViewBaseFragment extends Fragment {

    public interface OnActionListener<T> {
        /**
         * @return false 时不关闭侧栏, 不执行筛选
         */
        boolean onConfirm(T dataSource);
    }

    private OnActionListener listener;

    public abstract void setData(String jsonString);

    public abstract Object getData();

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * 清除: 数据换成空的
     */
    public void clear() {
        setData(null);
    }

    @SuppressWarnings("unchecked")
    public boolean confirm() {
        return listener == null || listener.onConfirm(getData());
    }
}
