package com.brirador.core.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base of the MVP screens: sets the layout of getLayoutId(), binds the views, creates
 * the @InjectPresenter presenters, then runs initView() and initData().
 */
public abstract class MvpActivity extends AppCompatActivity {

    protected Context mContext;
    private final List<MvpPresenter> mPresenters = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** Hook for view binding, called right after the layout is set. */
    protected void butterKnifeBind() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        butterKnifeBind();
        MvpPresenter.inject(this, mPresenters);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (MvpPresenter presenter : mPresenters) {
            presenter.detachView();
        }
    }
}
