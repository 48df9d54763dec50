package com.brirador.core.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment base of the MVP screens, the fragment twin of MvpActivity. A layout id of 0 makes a
 * fragment without a view.
 */
public abstract class MvpFragment extends Fragment {

    protected Context mContext;
    private final List<MvpPresenter> mPresenters = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** Hook for view binding, called with the inflated view. */
    protected void butterKnifeBind(View view) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            MvpPresenter.inject(this, mPresenters);
            initView();
            initData();
            return null;
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        butterKnifeBind(view);
        if (mPresenters.isEmpty()) {
            MvpPresenter.inject(this, mPresenters);
        }
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (MvpPresenter presenter : mPresenters) {
            presenter.detachView();
        }
    }
}
